/*
 * Checks the JSON export of a book through the ExportVersion registered under
 * JsonExportVersion.ID. A foreground export must leave book.json in the target folder. It must
 * also leave a sibling .html file whose script holds the download info, base64-encoded and
 * gzip-compressed, matching the info file beside book.json. A background export must have
 * book.json readable when it returns, then write the page files on another thread, starting with
 * the current page and working outwards. Removing the book persister must make export fail with an
 * IncorrectFormatException as cause; the test then puts a persister back in the static registry.
 */
package org.normedor.extra.func.jsonexport.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.normedor.base.commons.structures.ImmTreeList;
import org.normedor.base.commons.util.position.ImmSize;
import org.normedor.base.model.book.BookH;
import org.normedor.base.model.book.PageH;
import org.normedor.base.model.resources.r4.ResourceRefR4;
import org.normedor.base.model.resources.r4.changes.ResourceChanger;
import org.normedor.base.persistence.commons.PersistenceOptions;
import org.normedor.base.persistence.commons.PersistenceUtil;
import org.normedor.base.persistence.commons.PersisterObserver;
import org.normedor.base.persistence.persister.IncorrectFormatException;
import org.normedor.base.persistence.persister.MasterPersister;
import org.normedor.extra.func.jsonexport.JsonExportModule;
import org.normedor.extra.func.jsonexport.logic.BookJSONPersister;
import org.normedor.extra.func.jsonexport.model.ExportInfoH;
import org.normedor.main.app.commons.book.BookView;
import org.normedor.main.app.commons.page.RootPageView;
import org.normedor.main.app.commons.progress.ProgressMonitor;

public class ExportTest {

    /**
     * TemporaryFolder gives each test a fresh root directory and deletes it afterwards, so the
     * folder names used below never collide between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ExportVersion version = version();

    /**
     * Calls JsonExportModule.get() before the lookup, so whatever the module sets up on first use
     * is in place when getExportVersion searches by JsonExportVersion.ID; UploadTest reuses this
     * helper.
     */
    static ExportVersion version() {
        JsonExportModule.get();
        return BaseExportVersion.getExportVersion(JsonExportVersion.ID);
    }

    /**
     * Reads the whole file as UTF-8 and parses it as one JSON object. A missing file gives an
     * IOException and a partly written one a JSONException; the polling loop below relies on both.
     */
    static JSONObject read(File file) throws IOException {
        return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void exportWritesTheBookJsonAndTheInfoInTheHtml() throws Exception {
        // Two pages of 640 by 480; the asserts below expect height 480 and a second page titled
        // "Page 2".
        BookH book = BookH.create("Tales", 2, new ImmSize(640, 480));
        // The id is taken from the book itself, and the exported info must carry the same value
        // back.
        String exportId = ExportInfoH.getExportId(book);
        JsonBookInfo meta = new JsonBookInfo(exportId, JsonExportVersion.ID, "Tales", "Ann", "/tales");
        List<String> steps = new ArrayList<String>();
        // Records every step string the export reports; they are checked with containsAll, so
        // order and extra steps do not matter.
        ProgressMonitor monitor = new ProgressMonitor() {
            public void report(String step) {
                steps.add(step);
            }
        };
        // The export goes into the folder tales, and the html file is expected next to it as
        // tales.html, not inside it.
        File file = new File(folder.getRoot(), "tales");
        version.export(new BookView(book), null, file, meta, true, monitor);

        JSONObject bookJson = read(new File(file, "book.json"));
        assertEquals("Tales", bookJson.getString("title"));
        assertEquals(480, bookJson.getInt("height"));
        JSONArray pages = bookJson.getJSONArray("pages");
        assertEquals(2, pages.length());
        assertEquals("Page 2", pages.getJSONObject(1).getString("title"));
        assertFalse(pages.getJSONObject(1).getJSONObject("lifeCycle").getBoolean("looping"));

        String html = new String(Files.readAllBytes(new File(folder.getRoot(), "tales.html").toPath()), "UTF-8");
        // Captures the run of base64 characters directly before the first closing script tag in
        // the page.
        Matcher zipped = Pattern.compile(">([A-Za-z0-9+/=]+)</script>").matcher(html);
        assertTrue(zipped.find());
        // The captured text is decoded from base64, gunzipped and parsed as JSON, giving the info
        // object that is embedded in the page.
        byte[] gzip = Base64.getDecoder().decode(zipped.group(1));
        JSONObject info;
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(gzip))) {
            info = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        assertEquals(exportId, info.getString("exportId"));
        assertEquals("Ann", info.getString("author"));
        assertEquals(2, info.getInt("pageCount"));
        // The embedded info points at book.json by a path relative to the html file,
        // tales/book.json, although the location given in meta was /tales.
        assertEquals("tales/book.json", info.getString("book"));
        // similar compares JSON content, not key order, so the embedded info and the file
        // DOWNLOAD_INFO_NAME must hold the same keys and values.
        assertTrue(info.similar(read(new File(file, JsonExportVersion.DOWNLOAD_INFO_NAME))));
        assertTrue(steps.containsAll(Arrays.asList("Exporting book|jsonObject|json", "Exported page|jsonObject|json",
                "Exported jsonObject|text:html|json")));
    }

    @Test
    public void exportBackgroundWritesTheOtherPagesNearestFirstWithSyncedAudio() throws Exception {
        BookH book = BookH.create("Song", 5, new ImmSize(320, 200));
        // Sets background audio and turns on syncing audio to pages; the later check of
        // audioPosition depends on this set-up.
        new ResourceChanger(book.getAccess()).setRaw(BookH.KEY_BG_AUDIO, new ResourceRefR4("/audio"));
        new ResourceChanger(book.getAccess()).setRaw(BookH.KEY_SYNC_AUDIO, true);
        for (ResourceRefR4 ref : book.getPages()) {
            ResourceChanger page = new ResourceChanger(book.getAccess().open(ref, null));
            page.setRaw(PageH.KEY_LOOPING, true);
            // Each page gets an audio position of 1000 times its zero-based index, so page4.json,
            // the page at index 3, must report 3000.
            page.setRaw(PageH.KEY_AUDIO_POSITION, 1000L * book.getIndexOf(ref));
        }
        BookView view = new BookView(book);
        // Index 2 is the third page, "Page 3"; the background export starts from it.
        view.setCurrentPage(2);
        // Synchronized because the observer is also called from the thread that writes the
        // remaining pages.
        List<Integer> order = Collections.synchronizedList(new ArrayList<Integer>());
        // Only page views are recorded, by their zero-based index; the book itself also passes
        // through persist and is ignored here.
        PersisterObserver observer = (source, schema) -> {
            if (source instanceof RootPageView) {
                order.add(book.getIndexOf(((RootPageView) source).model().get().getRef()));
            }
        };
        PersistenceOptions options = PersistenceOptions.getSaveOptions();
        // MasterPersister tells the AFTER_OBSERVERS list after each persist, so order lists pages
        // in the order they finished writing.
        options.set(PersistenceUtil.AFTER_OBSERVERS, ImmTreeList.<PersisterObserver>empty().add(observer));
        File file = new File(folder.getRoot(), "song");
        // book.json is read straight after this call returns, while the page files are polled for
        // below.
        version.exportBackground(view, options, file);

        JSONArray pages = read(new File(file, "book.json")).getJSONArray("pages");
        assertEquals("Page 3", pages.getJSONObject(2).getString("title"));
        // The first page's entry names its own file page1.json, numbered from one like the page
        // refs, while its position in the array starts at zero.
        assertEquals("page1.json", pages.getJSONObject(0).getString("file"));

        // The last page is written last; once it can be read, the daemon thread is done.
        JSONObject page4 = null;
        // A JSONException covers a page file that exists but is still being written. The assertion
        // on i limits the wait to about 1000 tries of 10 ms, roughly ten seconds.
        for (int i = 0; page4 == null; i++) {
            try {
                read(new File(file, "page5.json"));
                page4 = read(new File(file, "page4.json"));
            } catch (IOException | JSONException e) {
                assertTrue(i < 1000);
                Thread.sleep(10);
            }
        }
        // Nearest first: the current index 2, then 1 and 3 at distance one, then 0 and 4 at
        // distance two; within a distance the lower index comes first.
        assertEquals(Arrays.asList(2, 1, 3, 0, 4), order);
        assertEquals("Page 4", page4.getString("title"));
        assertEquals(320, page4.getInt("width"));
        assertTrue(page4.getBoolean("lodaded"));
        assertEquals(3000L, page4.getLong("audioPosition"));
        // Looping was set true on every page, yet with synced audio the exported lifeCycle is
        // expected to say false.
        assertFalse(page4.getJSONObject("lifeCycle").getBoolean("looping"));
    }

    @Test
    public void exportWithoutAPersisterFailsWithIncorrectFormat() {
        // Removing the persister for the book schema makes MasterPersister.persist throw
        // IncorrectFormatException before any observer or persister runs.
        MasterPersister.register(BookJSONPersister.SCHEMA, null);
        try {
            BookView view = new BookView(BookH.create("None", 1, new ImmSize(10, 10)));
            // Null meta and null monitor are passed here; the failure must come from the missing
            // persister, not from these arguments.
            version.export(view, null, new File(folder.getRoot(), "none"), null, true, null);
            // fail throws an AssertionError, which is not a RuntimeException, so the catch below
            // cannot swallow it.
            fail("export ran without a book persister");
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof IncorrectFormatException);
        } finally {
            // The persister registry is a static map shared by every test in the JVM, so a new
            // BookJSONPersister is put back even when the assertions fail.
            MasterPersister.register(BookJSONPersister.SCHEMA, new BookJSONPersister());
        }
    }
}
