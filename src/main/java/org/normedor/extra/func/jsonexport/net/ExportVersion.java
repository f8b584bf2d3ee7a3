package org.normedor.extra.func.jsonexport.net;

import java.io.File;
import java.util.List;

import org.normedor.base.commons.util.bindata.BinData;
import org.normedor.base.commons.util.position.ImmSize;
import org.normedor.base.persistence.commons.PersistenceOptions;
import org.normedor.extra.func.convert.ConvertionObserver;
import org.normedor.main.app.commons.book.BookView;
import org.normedor.main.app.commons.progress.ProgressMonitor;
import org.normedor.main.func.servers.resources.AccountH;
import org.normedor.main.func.servers.view.ConnectionsPalette;

/**
 * A version of the JSON export: how a book is exported, uploaded and its media converted.
 */
public interface ExportVersion {

    /**
     * Returns the id of this version.
     * @return the id
     */
    String getId();

    /**
     * Returns the location of the download info html of an export.
     * @param localDir the export folder, or the book location on the server
     * @param onServer true for the location on the server
     * @return the location of the html file
     */
    String getDownloadInfo(String localDir, boolean onServer);

    /**
     * Returns the location of the book's cover.
     * @param bookLocation the book location
     * @param onServer true for the location on the server
     * @return the location of the cover
     */
    String getCoverLocation(String bookLocation, boolean onServer);

    /**
     * Exports the book into the given folder.
     * @param view the book
     * @param initOptions the initial options, or null
     * @param file the export folder
     * @param meta the meta information of the book
     * @param isMainBook true if the file is the main book file
     * @param monitor the progress monitor, or null
     * @return the options used
     */
    PersistenceOptions export(BookView view, PersistenceOptions initOptions, File file, JsonBookInfo meta,
            boolean isMainBook, ProgressMonitor monitor);

    /**
     * Exports the current page first and the other pages in the background.
     * @param view the book
     * @param initOptions the initial options, or null
     * @param file the export folder
     * @return the options used
     */
    PersistenceOptions exportBackground(BookView view, PersistenceOptions initOptions, File file);

    /**
     * Uploads an exported book to the server.
     * @param bookResourceName the name of the book on the server
     * @param info the book's library entry
     * @param options the options of the export
     * @param palette the connections
     * @param account the account to upload to
     * @return true on success
     */
    boolean uploadExported(String bookResourceName, JsonBookInfo info, PersistenceOptions options,
            ConnectionsPalette palette, AccountH account);

    /**
     * Converts media for this version.
     * @param originalData the media
     * @param converted the location of the result
     * @param observers the conversion observers
     * @param dimentions the size of the result
     * @return true on success
     * @throws InterruptedException when the conversion is interrupted
     */
    boolean convert(BinData originalData, String converted, List<ConvertionObserver> observers,
            ImmSize dimentions) throws InterruptedException;

    /**
     * Returns the temporary location to export a book in.
     * @param bookResourceName the book's name
     * @return the location
     */
    File getTempStorage(String bookResourceName);

    /**
     * Returns the path of the book on the server.
     * @param bookResourceName the book's name
     * @return the remote path
     */
    String getRemotePath(String bookResourceName);

    /**
     * Tells whether the export has a manifest file.
     * @return true if it has one
     */
    boolean hasManifestFile();

    /**
     * Returns the audio format of the export.
     * @return the format, or null for any
     */
    String getAudioFormat();
}
