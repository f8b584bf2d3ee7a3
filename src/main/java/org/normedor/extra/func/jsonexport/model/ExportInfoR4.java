package org.normedor.extra.func.jsonexport.model;

import org.normedor.base.model.resources.r4.keys.Key;
import org.normedor.base.model.resources.r4.keys.SimpleKey;
import org.normedor.base.model.resources.r4.resources.ResourceR4;

/**
 * A Resource for ExportInfo.
 * <p>
 * Contains a UUID for the book/application the book belongs to.
 * <p>
 * Has no export-presentation.
 */
public class ExportInfoR4 extends ResourceR4{
    
    /**
     * The kind of this resource.
     */
    public static final String KIND = "export_info";
    /** The helper-class of this resource. */
    public static final Class<ExportInfoH> HELPER_CLASS = ExportInfoH.class;
    /** THe default title of this resource - Export Info. */
    public static final String DEFAULT_TITLE = "ExportInfo";
    /** The key holding the export id*/
    public static final Key<String> KEY_EXPORT_ID = new SimpleKey<String>("export-id", String.class, "");
}
