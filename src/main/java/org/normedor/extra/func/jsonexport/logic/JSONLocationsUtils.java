package org.normedor.extra.func.jsonexport.logic;

import java.io.File;

import org.normedor.base.persistence.commons.PersistenceOptions;

/**
 * The locations of an export: the export folder holding the book JSON, and the html file beside it.
 */
public class JSONLocationsUtils {

    /** The absolute path of the book's html file. */
    public static final String BOOK_HTML_ABS_PATH = "jsonexport.book-html-path";
    /** The export folder. */
    public static final String EXPORT_FOLDER = "jsonexport.export-folder";
    /** The name of the book JSON in the export folder. */
    public static final String BOOK_JSON_NAME = "book.json";

    /**
     * Makes the export folder and records the export's paths in the options.
     * @param file the export folder
     * @param options the options
     * @param isMainBook true if the file is the main book file
     */
    public static void createFileHierarchy(File file, PersistenceOptions options, boolean isMainBook) {
        // The result is not checked; an existing folder is accepted as it is.
        file.mkdirs();
        // Stored absolute, so the paths derived from it are absolute too.
        options.set(EXPORT_FOLDER, file.getAbsoluteFile());
        // A sibling of the folder: "/out/book" gives "/out/book.html".
        options.set(BOOK_HTML_ABS_PATH, file.getAbsolutePath() + ".html");
    }

    /**
     * @param options the options of the export
     * @return the export folder
     */
    public static File getExportFolder(PersistenceOptions options) {
        // Null until createFileHierarchy has run on these options.
        return (File) options.get(EXPORT_FOLDER);
    }

    /**
     * @param options the options of the export
     * @return the absolute path of the book JSON
     */
    public static String getBookJSONAbsolutePath(PersistenceOptions options) {
        return new File(getExportFolder(options), BOOK_JSON_NAME).getPath();
    }

    /**
     * @param options the options of the export
     * @return the absolute path of the book's html file
     */
    public static String getBookHTMLAbsolutePath(PersistenceOptions options) {
        return (String) options.get(BOOK_HTML_ABS_PATH);
    }
}
