package org.normedor.extra.func.jsonexport.logic;

import java.io.File;

/**
 * The logic of the JSON export.
 */
public class JSONExportLogic {

    /**
     * Replaces the characters that cannot stand in a file name.
     * @param file the file
     * @return the same file with a usable name
     */
    public static File fixFileName(File file) {
        // Replaces \ / : * ? " < > | with "_" in the name only, keeping the parent; "my:book?"
        // becomes "my_book_".
        return new File(file.getParentFile(), file.getName().replaceAll("[\\\\/:*?\"<>|]", "_"));
    }
}
