// Stand-in for the authoring platform's message dialog input.
package org.normedor.main.dialogs.input;

import java.awt.Component;

public class MessageDialogInput {
    public enum MessageType { INFORMATION, WARNING }

    private final String message;
    private final String title;
    private final MessageType type;

    public MessageDialogInput(Component parent, String message, String title, MessageType type) {
        this.message = message;
        this.title = title;
        this.type = type;
    }

    @Override
    public String toString() {
        return type + " " + title + ": " + message;
    }
}
