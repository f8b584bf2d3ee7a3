// Stand-in for the authoring platform's resource: the keys every resource has.
package org.normedor.base.model.resources.r4.resources;

import org.normedor.base.model.resources.r4.keys.Key;
import org.normedor.base.model.resources.r4.keys.SimpleKey;

public class ResourceR4 {
    public static final Key<String> KEY_KIND = new SimpleKey<String>("kind", String.class, "");
    public static final Key<String> KEY_TITLE = new SimpleKey<String>("title", String.class, "");
}
