// Stand-in for the authoring platform's page: the keys of a page that the export reads.
package org.normedor.base.model.book;

import org.normedor.base.model.resources.r4.access.ResourceAccess;
import org.normedor.base.model.resources.r4.keys.Key;
import org.normedor.base.model.resources.r4.keys.SimpleKey;
import org.normedor.base.model.resources.r4.resources.ResourceH;

public class PageH extends ResourceH {
    public static final String KIND = "page";
    public static final Key<Boolean> KEY_LOOPING = new SimpleKey<Boolean>("looping", Boolean.class, false);
    public static final Key<Long> KEY_AUDIO_POSITION = new SimpleKey<Long>("audio-position", Long.class, 0L);

    public PageH(ResourceAccess access) {
        super(access);
    }
}
