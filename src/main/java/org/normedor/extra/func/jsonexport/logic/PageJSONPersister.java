/*
 * Fills a page's JSON object with the page's title and a lifeCycle object that holds its looping
 * flag, both read from the page model's resource access.
 */
package org.normedor.extra.func.jsonexport.logic;

import org.json.JSONObject;
import org.normedor.base.model.book.PageH;
import org.normedor.base.model.resources.r4.access.ResourceAccess;
import org.normedor.base.model.resources.r4.resources.ResourceR4;
import org.normedor.base.persistence.commons.PersistenceOptions;
import org.normedor.base.persistence.persister.MasterPersister;
import org.normedor.main.app.commons.page.RootPageView;

/**
 * Persists a page into its JSON: title and life cycle.
 */
public class PageJSONPersister implements MasterPersister.Persister<RootPageView, JSONObject> {

    /** The schema of this persister. */
    public static final String SCHEMA = "page|jsonObject|json";

    @Override
    public void persist(RootPageView pageView, JSONObject pageJson, PersistenceOptions options) {
        ResourceAccess page = pageView.model().get().getAccess();
        pageJson.put("title", ResourceR4.KEY_TITLE.get(page));
        // JSONObject.put returns the same object, so the nested lifeCycle is built and filled in
        // one expression.
        pageJson.put("lifeCycle", new JSONObject().put("looping", PageH.KEY_LOOPING.get(page)));
    }
}
