/*
 * Exports books into a local folder and uploads them through an AccountH rooted at a per-test
 * server folder, then reads the server's library.xml back with LibraryXml.fromXml. Uploading the
 * same book again under another name asks for confirmation, answered by a line fed to System.in,
 * which tearDown restores. An account whose folder does not exist must leave the disk untouched
 * and the palette disconnected. The last test round-trips LibraryXml through its XML text and
 * checks that an entry with an existing id replaces the old one in its place.
 */
package org.normedor.extra.func.jsonexport.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.normedor.base.commons.util.ImmSet;
import org.normedor.base.commons.util.position.ImmSize;
import org.normedor.base.model.book.BookH;
import org.normedor.base.persistence.commons.PersistenceOptions;
import org.normedor.extra.func.jsonexport.model.ExportInfoH;
import org.normedor.main.app.commons.book.BookView;
import org.normedor.main.func.servers.resources.AccountH;
import org.normedor.main.func.servers.view.ConnectionsPalette;

public class UploadTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ExportVersion version = ExportTest.version();
    /**
     * Kept so tearDown can restore standard input after a test has replaced it for the confirm
     * dialog.
     */
    private final InputStream stdin = System.in;
    private File server;
    private AccountH account;
    private ConnectionsPalette palette;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own empty server folder, so library.xml starts absent.
        server = folder.newFolder("server");
        account = new AccountH(server);
        palette = new ConnectionsPalette(account);
    }

    @After
    public void tearDown() {
        System.setIn(stdin);
    }

    /**
     * Exports to local/name, then uploads the result. The export id comes from the book, so
     * passing the same BookH twice uploads under the same id; the location is always "/" plus the
     * name.
     */
    private boolean upload(BookH book, String name, String title) {
        JsonBookInfo info = new JsonBookInfo(ExportInfoH.getExportId(book), version.getId(), title, "Ann", "/" + name);
        File file = new File(folder.getRoot(), "local/" + name);
        // The options returned by export are handed on unchanged to uploadExported.
        PersistenceOptions options = version.export(new BookView(book), null, file, info, true, null);
        return version.uploadExported(name, info, options, palette, account);
    }

    /**
     * Reads library.xml from the server root as UTF-8 and returns its books in the order
     * LibraryXml gives them.
     */
    private ImmSet<JsonBookInfo> library() throws Exception {
        return LibraryXml.fromXml(new String(Files.readAllBytes(new File(server, "library.xml").toPath()), "UTF-8"))
                .getBooks();
    }

    @Test
    public void uploadAddsEachBookToTheLibrary() throws Exception {
        // A title with accented letters checks that library.xml keeps non-ASCII text when written
        // and read as UTF-8.
        assertTrue(upload(BookH.create("Été", 2, new ImmSize(10, 10)), "first", "Été"));
        // On the server each book gets a folder of its own name, holding name.html beside a name
        // folder with book.json, the same layout the local export uses.
        assertTrue(new File(server, "first/first.html").isFile());
        assertTrue(new File(server, "first/first/book.json").isFile());
        assertEquals("Été", library().iterator().next().getTitle());

        assertTrue(upload(BookH.create("Other", 1, new ImmSize(10, 10)), "second", "Other"));
        assertEquals(2, library().size());
        // The server root must hold only the two book folders and library.xml, with no leftover
        // files.
        assertEquals(new HashSet<String>(Arrays.asList("first", "second", "library.xml")),
                new HashSet<String>(Arrays.asList(server.list())));
        // library.xml must not be left behind in the system temporary directory.
        assertFalse(new File(System.getProperty("java.io.tmpdir"), "library.xml").exists());
    }

    @Test
    public void reuploadUnderAnotherTitleAsksForConfirmation() throws Exception {
        BookH book = BookH.create("Old", 1, new ImmSize(10, 10));
        upload(book, "first", "Old");

        // The confirm dialog reads one line; only ok, yes or y confirm, so "no" cancels the
        // re-upload.
        System.setIn(new ByteArrayInputStream("no\n".getBytes()));
        // The upload still reports true when cancelled; the next two checks show that nothing
        // changed on the server.
        assertTrue(upload(book, "second", "New"));
        assertFalse(new File(server, "second").exists());
        assertEquals("Old", library().iterator().next().getTitle());

        System.setIn(new ByteArrayInputStream("yes\n".getBytes()));
        // After confirming, the entry with this export id is replaced, not added. The old folder
        // first is removed and the new one written.
        assertTrue(upload(book, "second", "New"));
        assertEquals(1, library().size());
        JsonBookInfo entry = library().iterator().next();
        assertEquals("New", entry.getTitle());
        assertEquals("/second", entry.getBookLocation());
        assertFalse(new File(server, "first").exists());
        assertTrue(new File(server, "second/second.html").isFile());
    }

    @Test
    public void failedConnectionUploadsNothing() {
        File missing = new File(folder.getRoot(), "missing");
        // The account points at a folder that was never created.
        account = new AccountH(missing);
        palette = new ConnectionsPalette(account);
        // The upload reports true although the connection fails; the checks below show that no
        // folder was created and the palette stays disconnected.
        assertTrue(upload(BookH.create("Lost", 1, new ImmSize(10, 10)), "lost", "Lost"));
        assertFalse(missing.exists());
        assertFalse(palette.isConnected(account));
    }

    @Test
    public void libraryXmlReadsBackWhatItWritesAndReplacesEqualEntries() {
        // The title holds an ampersand, angle brackets and double quotes and the author holds an
        // angle bracket, so the XML text must escape them to read back unchanged.
        JsonBookInfo tricky = new JsonBookInfo("id1", "json", "Tom & Jerry <\"1\">", "A > B", "/tom");
        LibraryXml library = new LibraryXml().addBook(tricky).addBook(new JsonBookInfo("id2", "json", "B", "C", "/b"));
        ImmSet<JsonBookInfo> books = LibraryXml.fromXml(library.toString()).getBooks();
        assertEquals(2, books.size());
        // The first entry read back is the first one added, so reading keeps the order of
        // insertion.
        JsonBookInfo read = books.iterator().next();
        // The fields are also compared one by one, because the test below treats an entry with id1
        // and different fields as the same entry.
        assertEquals(tricky, read);
        assertEquals(tricky.getTitle(), read.getTitle());
        assertEquals(tricky.getAuthor(), read.getAuthor());
        assertEquals(tricky.getBookLocation(), read.getBookLocation());

        // Adding an entry with the existing id1 replaces the old one in first place, so the
        // library still holds two books, Renamed then B.
        Iterator<JsonBookInfo> replaced = library.addBook(new JsonBookInfo("id1", "json", "Renamed", "A", "/t"))
                .getBooks().iterator();
        assertEquals("Renamed", replaced.next().getTitle());
        assertEquals("B", replaced.next().getTitle());
        assertFalse(replaced.hasNext());
    }
}
