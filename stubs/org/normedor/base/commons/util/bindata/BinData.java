// Stand-in for the authoring platform's binary data: here the data of a file.
package org.normedor.base.commons.util.bindata;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BinData {
    private final File file;

    public BinData(File file) {
        this.file = file;
    }

    public InputStream getStream() throws BinSourceNotFoundException {
        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            throw new BinSourceNotFoundException(file.getPath());
        }
    }

    public static void transport(InputStream in, OutputStream out) throws IOException {
        try (in; out) {
            in.transferTo(out);
        }
    }
}
