// Stand-in for the authoring platform's FTP server kind: files are copied to and from the
// connection's local folder.
package org.normedor.main.func.servers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.normedor.base.commons.util.bindata.BinData;

public class ServerKind {
    public boolean isConnected(ServerConnection connection) {
        return connection.isOpen();
    }

    public boolean upload(ServerConnection connection, File local, String remoteFolder) {
        if (!local.exists()) {
            return false;
        }
        File folder = remoteFolder == null ? connection.getFolder() : new File(connection.getFolder(), remoteFolder);
        copy(local, new File(folder, local.getName()));
        return true;
    }

    private void copy(File from, File to) {
        to.getParentFile().mkdirs();
        try {
            if (from.isDirectory()) {
                to.mkdirs();
                for (File child : from.listFiles()) {
                    copy(child, new File(to, child.getName()));
                }
            } else {
                Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public boolean download(ServerConnection connection, String path, OutputStream out) {
        File file = new File(connection.getFolder(), path);
        if (!file.isFile()) {
            return false;
        }
        try {
            BinData.transport(new FileInputStream(file), out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return true;
    }

    public void delete(ServerConnection connection, String path, boolean folder) {
        delete(new File(connection.getFolder(), path));
    }

    private void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    public boolean checkExist(ServerConnection connection, String path) {
        return new File(connection.getFolder(), path).exists();
    }
}
