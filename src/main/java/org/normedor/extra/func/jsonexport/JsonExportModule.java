package org.normedor.extra.func.jsonexport;

import org.normedor.base.model.resources.r4.resources.ResourceH;
import org.normedor.base.persistence.persister.MasterPersister;
import org.normedor.core.modularity.SophieExtension;
import org.normedor.core.prolib.interfaces.Prop;
import org.normedor.core.prolib.list.ProList;
import org.normedor.extra.func.jsonexport.logic.BookJSONPersister;
import org.normedor.extra.func.jsonexport.logic.HTMLPersister;
import org.normedor.extra.func.jsonexport.logic.PageJSONPersister;
import org.normedor.extra.func.jsonexport.model.ExportInfoR4;
import org.normedor.extra.func.jsonexport.net.BaseExportVersion;
import org.normedor.extra.func.jsonexport.net.ExportVersion;
import org.normedor.extra.func.jsonexport.net.JsonExportVersion;

/**
 * The JSON export module. Its start registers the export-info kind, the export's persisters and
 * the module's export version.
 */
public class JsonExportModule {

    /**
     * Created once by get(); a second construction would register the helper, persisters and
     * export version again.
     */
    private static JsonExportModule instance;

    private final ServerExportVersionsExtensionPoint exportVersionsExtPt = new ServerExportVersionsExtensionPoint();

    private JsonExportModule() {
        ResourceH.registerHelper(ExportInfoR4.KIND, ExportInfoR4.HELPER_CLASS);
        MasterPersister.register(BookJSONPersister.SCHEMA, new BookJSONPersister());
        MasterPersister.register(PageJSONPersister.SCHEMA, new PageJSONPersister());
        MasterPersister.register(BaseExportVersion.JSON_TO_HTML_SCHEMA, new HTMLPersister());
        // The constructor fills the nested point's private list directly, so the module's own
        // version is always the first one in it.
        exportVersionsExtPt.extensions.add(new SophieExtension<ExportVersion>(new JsonExportVersion()));
    }

    /**
     * Returns the module, started on the first call.
     * @return the module
     */
    public static synchronized JsonExportModule get() {
        if (instance == null) {
            instance = new JsonExportModule();
        }
        return instance;
    }

    /** @return the extension point of the export versions */
    public ServerExportVersionsExtensionPoint getExportVersionsExtPt() {
        return exportVersionsExtPt;
    }

    /**
     * The extension point where the export versions are registered.
     */
    public static class ServerExportVersionsExtensionPoint {

        private final ProList<SophieExtension<ExportVersion>> extensions = new ProList<SophieExtension<ExportVersion>>();

        /** @return the registered export versions */
        public Prop<ProList<SophieExtension<ExportVersion>>> extensions() {
            // Returns the live list held by this point, not a copy, so versions added through it
            // are seen by every caller.
            return () -> extensions;
        }
    }
}
