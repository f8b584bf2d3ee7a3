// Stand-in for the authoring platform's file entries: files under the data folder that the
// system property normedor.data names (by default .normedor in the user's home).
package org.normedor.core.modularity;

import java.io.File;

public class FileEntryManager {
    private static final FileEntryManager INSTANCE = new FileEntryManager();

    public static FileEntryManager get() {
        return INSTANCE;
    }

    public File getWritableFileEntry(String path) {
        String home = new File(System.getProperty("user.home"), ".normedor").getPath();
        File entry = new File(System.getProperty("normedor.data", home), path);
        entry.getParentFile().mkdirs();
        return entry;
    }
}
