// Stand-in for the authoring platform's FTP connection: a server folder, open or not.
package org.normedor.main.func.servers;

import java.io.File;

public class ServerConnection {
    private final File folder;
    private boolean open;

    public ServerConnection(File folder) {
        this.folder = folder;
    }

    public File getFolder() {
        return folder;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
