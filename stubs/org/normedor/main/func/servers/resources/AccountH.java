// Stand-in for the authoring platform's server account: here the folder that stands for the server.
package org.normedor.main.func.servers.resources;

import java.io.File;

import org.normedor.core.prolib.interfaces.Prop;
import org.normedor.main.func.servers.ServerKind;

public class AccountH {
    private final File folder;
    private final ServerKind kind = new ServerKind();

    public AccountH(File folder) {
        this.folder = folder;
    }

    public File getFolder() {
        return folder;
    }

    public Prop<ServerKind> kind() {
        return () -> kind;
    }
}
