package org.normedor.extra.func.jsonexport.net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.json.JSONException;
import org.json.JSONObject;
import org.normedor.base.commons.structures.ImmTreeList;
import org.normedor.base.commons.util.ImmList;
import org.normedor.base.commons.util.ImmSet;
import org.normedor.base.commons.util.bindata.BinData;
import org.normedor.base.commons.util.bindata.BinSourceNotFoundException;
import org.normedor.base.commons.util.position.ImmSize;
import org.normedor.base.dialogs.DialogManager;
import org.normedor.base.model.book.BookH;
import org.normedor.base.model.resources.r4.ResourceRefR4;
import org.normedor.base.persistence.commons.PersistenceOptions;
import org.normedor.base.persistence.commons.PersistenceUtil;
import org.normedor.base.persistence.commons.PersisterObserver;
import org.normedor.base.persistence.persister.IncorrectFormatException;
import org.normedor.base.persistence.persister.MasterPersister;
import org.normedor.core.logging.SophieLog;
import org.normedor.core.modularity.FileEntryManager;
import org.normedor.core.modularity.SophieExtension;
import org.normedor.core.prolib.list.ProList;
import org.normedor.extra.func.convert.ConvertionObserver;
import org.normedor.extra.func.jsonexport.JsonExportModule;
import org.normedor.extra.func.jsonexport.logic.BookJSONPersister;
import org.normedor.extra.func.jsonexport.logic.JSONExportLogic;
import org.normedor.extra.func.jsonexport.logic.JSONExportUtil;
import org.normedor.extra.func.jsonexport.logic.JSONLocationsUtils;
import org.normedor.extra.func.jsonexport.progress.AfterExportObserver;
import org.normedor.extra.func.jsonexport.progress.BeforeExportObserver;
import org.normedor.main.app.commons.book.BookView;
import org.normedor.main.app.commons.page.RootPageView;
import org.normedor.main.app.commons.progress.ProgressMonitor;
import org.normedor.main.dialogs.input.ConfirmDialogInput;
import org.normedor.main.dialogs.input.MessageDialogInput;
import org.normedor.main.func.servers.ServerConnection;
import org.normedor.main.func.servers.ServerKind;
import org.normedor.main.func.servers.resources.AccountH;
import org.normedor.main.func.servers.view.ConnectionsPalette;

public abstract class BaseExportVersion implements ExportVersion {

    /**
     * Specific message for inform of errors.
     */
    private static final String MSG_EXISTS_ON_SERVER = "You are trying to upload a new version of the book: %s - %s.\n"
            + "This action will delete the old book. In case you want to upload both versions,\n"
            + "save the book under a different name an export the new book.";

    /**
     * Schema for persisting the download information into the book.html file.
     */
    public static final String JSON_TO_HTML_SCHEMA = "jsonObject|text:html|json";

    /**
     * Suffix for the cover of the book.
     */
    public static final String COVER_SUFFIX = "_cover.gif";

    /**
     * Schema for exporting a book.
     */
    private static final String BOOK_TO_JSON_SCHEMA = "book|jsonObject|json";

    /**
     * Name of the flag file that locks the library on the server.
     */
    private static final String LIB_FLAG = "lib106ede78e4a0-46df847f5858df0968a8.flag";

    /**
     * Folder for stored pre-converted files.
     */
    public static final String APP_TMP = "tmp/";

    @Override
    public String toString() {
        return getId();
    }

    @Override
    public String getCoverLocation(String bookLocation, boolean onServer) {
        assert bookLocation != null;

        if (onServer) {
            assert bookLocation.startsWith("/");
            // On the server the location is the leading-slash path repeated, e.g. "/b" gives
            // "/b/b_cover.gif", meaning a folder named after the book holding the cover.
            return bookLocation + bookLocation + COVER_SUFFIX;
        }

        return bookLocation + COVER_SUFFIX;
    }

    /**
     * Creates the files needed by the export.
     * 
     * @param view the book which gets exported
     * @param initOptions the initializing options if specified
     * @param file the location of the main book that contains the book, null if the export targets a new location
     * @param meta the meta information of the book
     * @param isMainBook true if the given file is the main book file, false otherwise
     * @param monitor Progress record for Exporter - displaying progress bar of the export.
     *      The monitor will be canceled after this method.
     * @return the persistence options used during export
     */
    @Override
    public PersistenceOptions export(BookView view, PersistenceOptions initOptions, File file,
            JsonBookInfo meta, boolean isMainBook, ProgressMonitor monitor) {
        assert view != null && file != null;

        // Options are filled with the main-book flag and this version, and the file hierarchy is
        // created before anything is persisted into it.
        final PersistenceOptions options = setupExport(file, isMainBook, initOptions);
        options.set(JSONExportUtil.META_DATA, meta);

        // ********************************************
        // Setup Progress monitoring
        // ********************************************
        if (monitor != null) {
            PersisterObserver beforeObserver = new BeforeExportObserver(monitor);
            PersisterObserver afterObserver = new AfterExportObserver(monitor);

            // Separate lists are built for before and after observers so each phase reports only
            // to its own observer.
            ImmList<PersisterObserver> observers = ImmTreeList.empty();
            observers = observers.add(beforeObserver);
            options.set(PersistenceUtil.BEFORE_OBSERVERS, observers);

            observers = ImmTreeList.empty();
            observers = observers.add(afterObserver);
            options.set(PersistenceUtil.AFTER_OBSERVERS, observers);
        }

        // ************************************************
        // Transform BookView to BookJSON and save it in *.json
        // Also create *.html file for the minimized example of Proplayer
        // ************************************************
        JSONObject bookJson = new JSONObject();
        try {
            // The book JSON must be complete before the download info is built from it and written
            // out.
            MasterPersister.persist(view, bookJson, options, BOOK_TO_JSON_SCHEMA);
            JSONObject info = createDownloadInfo(bookJson, options);

            // Send content of *.json to the corresponding absolute path.
            String bookJSONAbsolutePath = JSONLocationsUtils.getBookJSONAbsolutePath(options);
            JSONExportUtil.copyTextToFilePath(bookJson.toString(), bookJSONAbsolutePath);

            // Create the empty html file used for the minimized player.
            String bookHTMLAbsPath = JSONLocationsUtils.getBookHTMLAbsolutePath(options);
            File bookHtml = new File(bookHTMLAbsPath);
            // The html file has to exist on disk before the download info is persisted into it; an
            // existing file is reused.
            bookHtml.createNewFile();

            // Put zipped json information in the *.html file.
            options.set(JSONExportUtil.CURRENT_BOOK, view);
            MasterPersister.persist(info, bookHtml, options, JSON_TO_HTML_SCHEMA);
            saveDownloadInfo(info, options, isMainBook);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        return options;
    }

    /**
     * General setup for an export from a file.
     * @param file the file to export
     * @param isMainBook true if the given file is the main book file, false otherwise
     * @param initData the initial data for options
     * @return the filled options
     */
    private PersistenceOptions setupExport(File file, boolean isMainBook, PersistenceOptions initData) {
        PersistenceOptions options;
        if (initData == null) {
            options = PersistenceOptions.getSaveOptions();
        } else {
            options = initData;
        }
        options.set(JSONExportUtil.IS_MAIN_BOOK_FLAG, isMainBook);
        options.set(JSONExportUtil.EXPORT_VERSION, this);

        // ************************************************
        // Create .html-file path for general information about the book.
        // Create new folder for every page of the book.
        // ************************************************
        JSONLocationsUtils.createFileHierarchy(file, options, isMainBook);
        return options;
    }

    /**
     * Exports the book by generating a separate file for each page and pointing at them.
     * 
     * @param view the book which gets exported
     * @param initOptions the initializing options if specified
     * @param file the location of the main book that contains the book, null if the export targets a new location
     * @return the persistence options used during export
     */
    @Override
    public PersistenceOptions exportBackground(final BookView view, PersistenceOptions initOptions, File file) {
        // Background export always treats the file as the main book.
        final PersistenceOptions options = setupExport(file, true, initOptions);

        RootPageView currentPage = view.getCurrentPageView();
        // Only the current page is encoded in the first pass so the user gets it before the rest.
        options.set(JSONExportUtil.CURRENT_PAGE, currentPage);

        JSONObject bookJson = new JSONObject();
        try {
            MasterPersister.persist(view, bookJson, options, BOOK_TO_JSON_SCHEMA);
            JSONObject info = createDownloadInfo(bookJson, options);

            // Send content of *.json to the corresponding absolute path.
            String bookJSONAbsolutePath = JSONLocationsUtils.getBookJSONAbsolutePath(options);
            JSONExportUtil.copyTextToFilePath(bookJson.toString(), bookJSONAbsolutePath);

            // Create the empty html file used for the minimized player.
            String bookHTMLAbsPath = JSONLocationsUtils.getBookHTMLAbsolutePath(options);
            File bookHtml = new File(bookHTMLAbsPath);
            bookHtml.createNewFile();

            // Put zipped json information in the *.html file.
            MasterPersister.persist(info, bookHtml, options, JSON_TO_HTML_SCHEMA);

            final BookH book = view.model().get();
            final ResourceRefR4 ref = currentPage.model().get().getRef();
            // Page numbers here are one-based; getIndexOf returns a zero-based index.
            int pageNumber = book.getIndexOf(ref) + 1;
            options.set(JSONExportUtil.CURRENT_PAGE_NUMBER, pageNumber);
            // Make sure that there is no encoding of the edit part.
            options.set(JSONExportUtil.CURRENT_PAGE, null);

            // Exports the remaining pages, moving outwards from the current one in both directions.
            Thread backgroundExporter = new Thread(new Runnable() {

                @Override
                public void run() {
                    Integer number = (Integer) options.get(JSONExportUtil.CURRENT_PAGE_NUMBER);
                    int allPages = book.getPageCount();
                    // Starting from the current page (index number - 1), i walks back from the
                    // page before it and j forward from the page after it, alternating so nearby
                    // pages finish first. For page 3 of 5, the order is indices 1, 3, 0, 4.
                    int i = number - 2;
                    int j = number;

                    while (i >= 0 || j < allPages) {
                        if (i >= 0) {
                            exportPage(view, options, book, i);
                            i--;
                        }
                        if (j < allPages) {
                            exportPage(view, options, book, j);
                            j++;
                        }
                    }
                }
            });

            // A daemon thread does not keep the application alive, so closing the program can
            // leave pages unexported.
            backgroundExporter.setDaemon(true);
            backgroundExporter.start();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return options;
    }

    /**
     * Exports the page at the given index.
     * 
     * @param view the book view
     * @param options the persistence options
     * @param book the book to export
     * @param pageIndex the zero-based index of the page
     */
    void exportPage(BookView view, PersistenceOptions options, BookH book, int pageIndex) {
        ResourceRefR4 pageRef = book.getPages().get(pageIndex);
        RootPageView pageView = view.getPageView(pageRef);
        JSONObject pageJson = new JSONObject();
        ImmSize pageSize = book.getPageSize();
        
        ResourceRefR4 audioResourceRef = book.getBgAudioResourceRef();
        // Pages are synced to audio only when a background audio resource is set and syncing is
        // turned on in the book.
        boolean sync = !ResourceRefR4.NONE_REF.equals(audioResourceRef);
        sync &= book.getSyncAudioToPages();
        
        try {
            pageJson.put("width", pageSize.getWidth());
            pageJson.put("height", pageSize.getHeight());
            MasterPersister.persist(pageView, pageJson, options, "page|jsonObject|json");
            pageJson.put("lodaded", true);
            if (sync) {
                @SuppressWarnings("unchecked")
                Map<ResourceRefR4, Long> poses = (Map<ResourceRefR4, Long>) options.get(JSONExportUtil.AUDIO_POSITIONS);
                // The position map is expected in the options under AUDIO_POSITIONS when sync is
                // on.
                Long position = poses.get(pageRef);
                pageJson.put("audioPosition", position);
                // With synced audio, pages must not loop, so the persisted looping flag is
                // replaced with false.
                pageJson.getJSONObject("lifeCycle").remove("looping");
                pageJson.getJSONObject("lifeCycle").put("looping", false);
            }
            BookJSONPersister.createPageFile(book, pageView, pageJson, options);
        } catch (JSONException e) {
            // Errors are only printed, so one failing page does not stop the background export of
            // the others.
            e.printStackTrace();
        } catch (IncorrectFormatException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the download information JSON.
     * 
     * @param bookJson the json of the book
     * @param options options of the persistance
     * @return the download information JSON
     * @throws IOException thrown if anything happens with IO
     */
    public abstract JSONObject createDownloadInfo(JSONObject bookJson, PersistenceOptions options) throws IOException;

    /**
     * Modifies the download information.
     * 
     * @param info the download information json
     * @param options options of the persistance
     * @param isMainBook Flag, true if given the file is main book file, false otherwise
     * @throws IOException thrown if anything happens with IO
     */
    public abstract void saveDownloadInfo(JSONObject info, PersistenceOptions options, boolean isMainBook)
            throws IOException;

    @Override
    public boolean hasManifestFile() {
        return false;
    }

    /**
     * This method will connect to the current ftp server. It will display standard messages to the user,
     * if the server is disconnected.
     * @param account the account to connect to
     * @param palette the current ftp palette
     * @return true if we could connect to the server (or we are still connected), false if the connection failed.
     */
    private boolean connect(AccountH account, ConnectionsPalette palette) {
        ConnectionsPalette.ConnectResult connect = palette.connect(account);
        if (!ConnectionsPalette.ConnectResult.SUCCESS.equals(connect)) {

            MessageDialogInput input = new MessageDialogInput(null,
                    "Server connection cannot be established. Check your credentials or network connection and try "
                            + "again.",
                    "Connect to ftp server", MessageDialogInput.MessageType.WARNING);

            DialogManager.get().showDialog(input);
            // Disconnecting after a failure leaves the palette in a clean state before the next
            // attempt.
            palette.disconnect(account);
            return false;
        }
        return true;
    }

    /**
     * Update the library after successfully creation of new book.
     * 
     * @param info the book information to be save into the library
     * @param tmp a temporary folder representing the book in the new location
     * @param connection used connection
     * @param kind the remote storage
     */
    private void updateLibrary(JsonBookInfo info, String tmp, ServerConnection connection, ServerKind kind) {

        // The flag is polled up to 400 times, two seconds apart, which is about 13 minutes; after
        // that it is treated as stale and removed.
        int i = 400;
        while (kind.checkExist(connection, LIB_FLAG)) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                SophieLog.error(e);
            }
            i--;
            // Avoid blocking when something happens and the flag is not deleted, ignore
            // if it does not exist.
            if (i == 0) {
                // A false flag lets the delete go through when the flag is already gone, instead
                // of failing.
                kind.delete(connection, LIB_FLAG, false);
            }
        }

        try {
            // save a flag that other instances must wait to modify library.xml.
            String tmpDir = System.getProperty("java.io.tmpdir");
            File tmpFlag = new File(tmpDir, LIB_FLAG);
            if (!tmpFlag.exists()) {
                tmpFlag.createNewFile();
            }
            // Uploading the flag marks the library as locked while library.xml is being read and
            // rewritten.
            kind.upload(connection, tmpFlag, null);

            // The library is read only after the flag is set, so a concurrent writer's change is
            // not lost.
            LibraryXml libraryXml = getLibrary(connection, kind);

            int before = libraryXml.getBooks().size();
            libraryXml = libraryXml.addBook(info);
            int after = libraryXml.getBooks().size();

            // Adding a book should never shrink the list; fewer entries would mean existing books
            // were dropped.
            assert before <= after : "The library XML will be corrupted now...";

            String xml = libraryXml.toString();
            OutputStream out = null;
            try {
                File xmlFile = new File(tmp, "library.xml");
                out = new FileOutputStream(xmlFile);
                // The XML is encoded as UTF-8, as getLibrary decodes it.
                InputStream in = new ByteArrayInputStream(xml.getBytes("UTF-8"));
                BinData.transport(in, out);
                kind.upload(connection, xmlFile, null);
            } catch (IOException e) {
                SophieLog.error(e);
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        SophieLog.error(e);
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            // Suppressing logging, it may occur.
        } finally {
            // The flag and the local XML copy are removed even after a failure, so other instances
            // are not blocked.
            kind.delete(connection, LIB_FLAG, false);
            File xmlFile = new File(tmp, "library.xml");
            xmlFile.delete();
        }
    }

    /**
     * Reads the library from the server.
     *
     * @param connection the connection to use for reading library.xml
     * @param kind the kind of remote storage to be used
     * @return the library read from the server, a new empty one if there is no library.xml.
     */
    private LibraryXml getLibrary(ServerConnection connection, ServerKind kind) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        LibraryXml libraryXml = null;

        try {
            // When no library.xml is present on the server, an empty library is started.
            boolean hasLibrary = kind.download(connection, "library.xml", stream);
            if (hasLibrary) {
                String xml = stream.toString("UTF-8");
                libraryXml = LibraryXml.fromXml(xml);
            } else {
                libraryXml = new LibraryXml();
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                SophieLog.error("Stream containing library information can not be closed!", e);
            }
        }
        return libraryXml;
    }

    /**
     * Uploads an already exported book to the server
     * @param bookResourceName the name and path of the book to be uploaded
     * @param info the information associated with the book's identification
     * @param options the persistence options used in order to obtain the persistor's options
     * @param palette the palette used to open the ftp connection with the account
     * @param account the account used to upload the file to
     * @return true on successful upload, false otherwise
     */
    @Override
    public boolean uploadExported(String bookResourceName, JsonBookInfo info, PersistenceOptions options,
            ConnectionsPalette palette, AccountH account) {

        // get the ftp accounts and check which one the client asked
        Map<AccountH, ServerConnection> connections = palette.getAccountsConnections();
        ServerConnection connection = connections.get(account);
        ServerKind kind = account.kind().get();

        // Do not reconnect if the system already has connection and is still active.
        if (!palette.isConnected(account) || !kind.isConnected(connection)) {
            if (!connect(account, palette)) {
                // When the connection fails, the method returns true after the warning is shown.
                return true;
            }
        }

        LibraryXml library = getLibrary(connection, kind);

        // The id is compared with this export version applied, so the same book under another
        // version is a different library entry.
        JsonBookInfo versionInfo = info.modifyVersion(this);
        ImmSet<JsonBookInfo> libBooks = library.getBooks();
        // path of the old book to delete when its title changed, null otherwise.
        String deleteOld = null;

        if (libBooks.contains(versionInfo)) {
            for (JsonBookInfo libBook : libBooks) {
                // compareTo equal to zero identifies the same book entry even though title or
                // author may differ.
                if (libBook.compareTo(versionInfo) == 0) {
                    if (!libBook.getTitle().equals(versionInfo.getTitle())
                            || !libBook.getAuthor().equals(versionInfo.getAuthor())) {
                        String oldTitle = libBook.getTitle();
                        String oldAuthor = libBook.getAuthor();
                        String msg = String.format(MSG_EXISTS_ON_SERVER, oldTitle, oldAuthor);

                        ConfirmDialogInput confirm = new ConfirmDialogInput(null, msg, "Book exists on the server",
                                JOptionPane.OK_CANCEL_OPTION);
                        ConfirmDialogInput.Response response = (ConfirmDialogInput.Response) DialogManager.get()
                                .showDialog(confirm);
                        if (response == ConfirmDialogInput.Response.CANCEL) {
                            // Cancel returns true, so the caller does not go on to report a
                            // failure.
                            return true;
                        }

                        if (!libBook.getTitle().equals(versionInfo.getTitle())) {
                            // The leading slash is removed to turn the stored location into a
                            // server path for the later delete.
                            deleteOld = libBook.getBookLocation().substring(1);
                        }
                    }
                    break;
                }
            }
        }

        String htmlPath = (String) options.get(JSONLocationsUtils.BOOK_HTML_ABS_PATH);
        String remotePath = getRemotePath(bookResourceName);
        // The local export folder is the html path without its extension.
        String localDir = htmlPath.replace(".html", "");

        // transfer html file to remote location
        String dwInfoPath = getDownloadInfo(localDir, false);
        File dwInfo = new File(dwInfoPath);
        boolean uploaded = kind.upload(connection, dwInfo, remotePath);
        String coverPath = getCoverLocation(localDir, false);
        File cover = new File(coverPath);
        // The cover upload result is not checked; only the download info and the version-specific
        // parts decide success.
        kind.upload(connection, cover, remotePath);

        // uploading of specific parts, like image conversions (e.g.).
        uploaded = uploaded && uploadSpecific(kind, connection, options, htmlPath, remotePath);

        // do the appropriate modification in the library on remote
        if (uploaded) {
            String tmp = System.getProperty("java.io.tmpdir");

            // The library is updated only after the content is uploaded, so a failed upload never
            // leaves an entry pointing at missing files.
            updateLibrary(versionInfo, tmp, connection, kind);
            if (deleteOld != null) {
                // The old folder is deleted only after the new entry is in the library.
                kind.delete(connection, deleteOld, true);
            }

            MessageDialogInput input = new MessageDialogInput(null,
                    "The book will be exported as HTML Webpage on the requested server", "Save on ftp server",
                    MessageDialogInput.MessageType.INFORMATION);

            DialogManager.get().showDialog(input);
            return true;
        } else {
            MessageDialogInput input = new MessageDialogInput(null,
                    "The book could not be exported as HTML on the requested server at the moment.",
                    "Save on ftp server", MessageDialogInput.MessageType.INFORMATION);

            DialogManager.get().showDialog(input);
        }
        return uploaded;
    }

    /**
     * Uploads specific parts of the export version (whatsoever is specific for the export version)
     * This being done following a general export action from the sophie application
     * @param kind the kind of remote storage to be used
     * @param connection the connection to be used for uploading
     * @param options the persistence options used
     * @param htmlPath the local path for the player.html file
     * @param remotePath the target path on the remote location
     * @return true if successfully uploaded all content to the server
     */
    protected abstract boolean uploadSpecific(ServerKind kind, ServerConnection connection,
            PersistenceOptions options, String htmlPath, String remotePath);

    /**
     * Converts the given media location into the desired format.
     *
     * @param originalData original data of the media
     * @param converted location of the converted data
     * @param observers the observers that listen for the conversion progress of the file.
     * @param dimentions size of the output image interval
     * @return true if the operation succeeded, false otherwise
     * @throws InterruptedException when interrupted by the user using the <code>observers</code>
     */
    @Override
    public boolean convert(BinData originalData, String converted, List<ConvertionObserver> observers,
            ImmSize dimentions) throws InterruptedException {

        File convertedFile = new File(converted);
        // An already converted file at the target is reused without converting again.
        if (convertedFile.exists()) {
            return true;
        }

        String dims = "" + (int) dimentions.getWidth() + "x" + (int) dimentions.getHeight();
        // The cache key includes the version id and output size, e.g. "tmp/" + id + "320x240" +
        // name, so different sizes do not share a cached file.
        String storedPath = APP_TMP + getId() + dims + convertedFile.getName();
        File stored = FileEntryManager.get().getWritableFileEntry(storedPath);

        File mediaFile;
        try {
            mediaFile = File.createTempFile("media", "");
            // A non-empty cached copy is copied to the target instead of converting; an empty file
            // counts as a failed earlier store.
            if (stored.exists() && stored.length() > 0) {
                FileOutputStream to = new FileOutputStream(new File(converted));
                InputStream from = new FileInputStream(stored);
                BinData.transport(from, to);
                SophieLog.info("Using stored pre-converted file : " + storedPath);
                return true;
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        boolean result;
        try {
            InputStream source = originalData.getStream();
            JSONExportUtil.copyBinDataToFilePath(source, mediaFile.getAbsolutePath());
            result = convertSpecific(mediaFile, converted, observers, dimentions);
        } catch (BinSourceNotFoundException e) {
            result = false;
        } catch (InterruptedException e) {
            if (stored.exists()) {
                // The cache entry is removed when conversion is interrupted, so a partial file is
                // not reused later.
                stored.delete();
            }
            throw e;
        }

        if (result) {
            try {
                FileInputStream from = new FileInputStream(new File(converted));
                FileOutputStream to = new FileOutputStream(stored);

                // A failure to cache the result is only logged; the conversion itself still counts
                // as done.
                BinData.transport(from, to);
            } catch (IOException e) {
                SophieLog.error("Could not store converted file : ", e);
            }
            mediaFile.delete();
        }

        return result;
    }

    /**
     * Finds the export version with the given id among the registered extensions.
     *
     * @param versionId the id of the given version in the extension point
     * @return the ExportVersion associated with the string id, null if there is no export version
     *              associated with the given id
     */
    public static ExportVersion getExportVersion(String versionId) {
        JsonExportModule module = JsonExportModule.get();
        JsonExportModule.ServerExportVersionsExtensionPoint pt = module.getExportVersionsExtPt();
        ProList<SophieExtension<ExportVersion>> exts = pt.extensions().get();

        for (SophieExtension<ExportVersion> ext : exts) {
            ExportVersion version = ext.getObject();
            // The first extension whose id matches is returned; a null versionId throws here.
            if (versionId.equals(version.getId())) {
                return version;
            }
        }

        return null;
    }

    /**
     * Convert a file specifically for the current export version.
     *
     * @param mediaFile The file that will convert.
     * @param converted the convert video
     * @param observers the observers that listen for the conversion progress of the file.
     * @param dimentions size of the output video
     * @return true if the file was converted successfully, false otherwise
     * @throws InterruptedException thrown if the user interrupts the conversion
     */
    protected abstract boolean convertSpecific(File mediaFile, String converted, List<ConvertionObserver> observers,
            ImmSize dimentions) throws InterruptedException;

    /**
     * Returns the temp file location that will be used to generate the book in.
     *
     * @param bookResourceName
     *            the book's resource name.
     * @return the temp file location associated with the given name on this
     *         system.
     */
    @Override
    public File getTempStorage(String bookResourceName) {

        String tmp = System.getProperty("java.io.tmpdir");
        File tmpFile = new File(tmp, bookResourceName);
        // The temp location passes through fixFileName so that the book name can be used as a file
        // name.
        return JSONExportLogic.fixFileName(tmpFile);
    }

    @Override
    public String getRemotePath(String bookResourceName) {
        return bookResourceName;
    }

    /**
     * Helper recursive deletion.
     * @param toDelete the file to delete
     */
    protected void delete(File toDelete) {
        if (!toDelete.exists()) {
            return;
        }

        // Files are marked for deletion when the JVM exits, not deleted now, in reverse order of
        // marking; a folder is marked before its children so it is removed after them.
        toDelete.deleteOnExit();
        if (toDelete.isDirectory()) {
            for (File file : toDelete.listFiles()) {
                delete(file);
            }
        }
    }

    @Override
    public String getAudioFormat() {

        return null;
    }

}
