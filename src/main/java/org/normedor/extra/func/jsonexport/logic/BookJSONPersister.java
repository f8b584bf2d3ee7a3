package org.normedor.extra.func.jsonexport.logic;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.normedor.base.commons.util.position.ImmSize;
import org.normedor.base.model.book.BookH;
import org.normedor.base.model.book.PageH;
import org.normedor.base.model.resources.r4.ResourceRefR4;
import org.normedor.base.model.resources.r4.resources.ResourceR4;
import org.normedor.base.persistence.commons.PersistenceOptions;
import org.normedor.base.persistence.persister.MasterPersister;
import org.normedor.main.app.commons.book.BookView;
import org.normedor.main.app.commons.page.RootPageView;

/**
 * Persists a book into its JSON: title, page size and pages. With a current page set, only that
 * page is encoded and the others name their page files.
 */
public class BookJSONPersister implements MasterPersister.Persister<BookView, JSONObject> {

    /** The schema of this persister. */
    public static final String SCHEMA = "book|jsonObject|json";

    @Override
    public void persist(BookView view, JSONObject bookJson, PersistenceOptions options) throws IOException {
        BookH book = view.model().get();
        RootPageView current = (RootPageView) options.get(JSONExportUtil.CURRENT_PAGE);
        ImmSize size = book.getPageSize();
        bookJson.put("title", ResourceR4.KEY_TITLE.get(book.getAccess()));
        bookJson.put("width", size.getWidth());
        bookJson.put("height", size.getHeight());

        JSONArray pages = new JSONArray();
        Map<ResourceRefR4, Long> positions = new HashMap<ResourceRefR4, Long>();
        for (ResourceRefR4 ref : book.getPages()) {
            RootPageView pageView = view.getPageView(ref);
            JSONObject pageJson = new JSONObject();
            if (current == null || ref.equals(current.model().get().getRef())) {
                MasterPersister.persist(pageView, pageJson, options, PageJSONPersister.SCHEMA);
            } else {
                // Must match the name createPageFile writes, or the reference would point at no
                // file.
                pageJson.put("file", getPageFileName(book, ref));
            }
            pages.put(pageJson);
            // Recorded for every page, including those only named by file, so the map covers the
            // whole book.
            positions.put(ref, PageH.KEY_AUDIO_POSITION.get(pageView.model().get().getAccess()));
        }
        bookJson.put("pages", pages);

        // Only books with background audio synced to their pages publish the positions; otherwise
        // AUDIO_POSITIONS stays as it was.
        if (!ResourceRefR4.NONE_REF.equals(book.getBgAudioResourceRef()) && book.getSyncAudioToPages()) {
            options.set(JSONExportUtil.AUDIO_POSITIONS, positions);
        }
    }

    /**
     * Writes a page's JSON into its page file in the export folder.
     * @param book the book
     * @param pageView the page
     * @param pageJson the page's JSON
     * @param options the options of the export
     * @throws IOException when the file cannot be written
     */
    public static void createPageFile(BookH book, RootPageView pageView, JSONObject pageJson,
            PersistenceOptions options) throws IOException {
        String name = getPageFileName(book, pageView.model().get().getRef());
        // Needs EXPORT_FOLDER, so createFileHierarchy must have run on these options first.
        File pageFile = new File(JSONLocationsUtils.getExportFolder(options), name);
        JSONExportUtil.copyTextToFilePath(pageJson.toString(), pageFile.getPath());
    }

    private static String getPageFileName(BookH book, ResourceRefR4 ref) {
        // One-based: the page at index 2 is written as "page3.json".
        return "page" + (book.getIndexOf(ref) + 1) + ".json";
    }
}
