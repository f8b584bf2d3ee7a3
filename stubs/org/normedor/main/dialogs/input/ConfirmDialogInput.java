// Stand-in for the authoring platform's confirm dialog input.
package org.normedor.main.dialogs.input;

import java.awt.Component;

public class ConfirmDialogInput {
    public enum Response { OK, CANCEL }

    private final String message;
    private final String title;

    public ConfirmDialogInput(Component parent, String message, String title, int optionType) {
        this.message = message;
        this.title = title;
    }

    @Override
    public String toString() {
        return title + ": " + message + "\nConfirm (yes/no)?";
    }
}
