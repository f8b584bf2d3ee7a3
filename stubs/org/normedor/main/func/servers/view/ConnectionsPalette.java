// Stand-in for the authoring platform's server connections palette: a connection succeeds when
// the account's folder exists.
package org.normedor.main.func.servers.view;

import java.util.LinkedHashMap;
import java.util.Map;

import org.normedor.main.func.servers.ServerConnection;
import org.normedor.main.func.servers.resources.AccountH;

public class ConnectionsPalette {
    public enum ConnectResult { SUCCESS, FAILURE }

    private final Map<AccountH, ServerConnection> connections = new LinkedHashMap<AccountH, ServerConnection>();

    public ConnectionsPalette(AccountH... accounts) {
        for (AccountH account : accounts) {
            connections.put(account, new ServerConnection(account.getFolder()));
        }
    }

    public Map<AccountH, ServerConnection> getAccountsConnections() {
        return connections;
    }

    public boolean isConnected(AccountH account) {
        return connections.get(account).isOpen();
    }

    public ConnectResult connect(AccountH account) {
        boolean exists = account.getFolder().isDirectory();
        connections.get(account).setOpen(exists);
        return exists ? ConnectResult.SUCCESS : ConnectResult.FAILURE;
    }

    public void disconnect(AccountH account) {
        connections.get(account).setOpen(false);
    }
}
