package org.normedor.extra.func.jsonexport.logic;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * The option keys of the JSON export and its file utilities.
 */
public class JSONExportUtil {

    /** The book's library entry, a JsonBookInfo. */
    public static final String META_DATA = "jsonexport.meta-data";
    /** True when the export is of the main book. */
    public static final String IS_MAIN_BOOK_FLAG = "jsonexport.is-main-book";
    /** The export version that exports. */
    public static final String EXPORT_VERSION = "jsonexport.export-version";
    /** The view of the exported book. */
    public static final String CURRENT_BOOK = "jsonexport.current-book";
    /** The only page encoded in the book JSON, null for all. */
    public static final String CURRENT_PAGE = "jsonexport.current-page";
    /** The one-based number of the current page. */
    public static final String CURRENT_PAGE_NUMBER = "jsonexport.current-page-number";
    /** The audio position of each page, when the book's audio is synced to its pages. */
    public static final String AUDIO_POSITIONS = "jsonexport.audio-positions";

    /**
     * Writes a text to a file in UTF-8.
     * @param text the text
     * @param path the file's path
     * @throws IOException when the file cannot be written
     */
    public static void copyTextToFilePath(String text, String path) throws IOException {
        // Creates the file or truncates an existing one; the parent folder must already exist.
        Files.write(Paths.get(path), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Copies a stream to a file and closes the stream.
     * @param source the stream
     * @param path the file's path
     */
    public static void copyBinDataToFilePath(InputStream source, String path) {
        // The stream is closed here whether or not the copy succeeds.
        try (InputStream in = source) {
            // Without REPLACE_EXISTING an existing target would make the copy fail.
            Files.copy(in, Paths.get(path), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            // Unchecked so callers without an IOException clause can use it; the cause is kept.
            throw new UncheckedIOException(e);
        }
    }
}
