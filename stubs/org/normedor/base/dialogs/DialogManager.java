// Stand-in for the authoring platform's dialogs, on the console: prints each dialog; a confirm
// dialog reads a line from standard input, where ok, yes or y confirm and anything else cancels.
package org.normedor.base.dialogs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.normedor.main.dialogs.input.ConfirmDialogInput;

public class DialogManager {
    private static final DialogManager INSTANCE = new DialogManager();

    public static DialogManager get() {
        return INSTANCE;
    }

    public Object showDialog(Object input) {
        System.out.println(input);
        if (!(input instanceof ConfirmDialogInput)) {
            return null;
        }
        String answer = null;
        try {
            answer = new BufferedReader(new InputStreamReader(System.in)).readLine();
        } catch (IOException e) {
            // An unreadable input cancels.
        }
        boolean ok = answer != null && answer.trim().toLowerCase().matches("ok|yes|y");
        return ok ? ConfirmDialogInput.Response.OK : ConfirmDialogInput.Response.CANCEL;
    }
}
