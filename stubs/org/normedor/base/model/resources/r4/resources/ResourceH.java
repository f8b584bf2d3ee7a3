// Stand-in for the authoring platform's resource helper, with the registry of helpers by kind.
package org.normedor.base.model.resources.r4.resources;

import java.util.HashMap;
import java.util.Map;

import org.normedor.base.model.resources.r4.ResourceRefR4;
import org.normedor.base.model.resources.r4.access.ResourceAccess;

public class ResourceH {
    private static final Map<String, Class<? extends ResourceH>> HELPERS =
            new HashMap<String, Class<? extends ResourceH>>();

    private final ResourceAccess access;

    public ResourceH(ResourceAccess access) {
        this.access = access;
    }

    public static void registerHelper(String kind, Class<? extends ResourceH> helperClass) {
        HELPERS.put(kind, helperClass);
    }

    public static ResourceH getHelper(ResourceAccess access) {
        Class<? extends ResourceH> helperClass = HELPERS.getOrDefault(ResourceR4.KEY_KIND.get(access), ResourceH.class);
        try {
            return helperClass.getConstructor(ResourceAccess.class).newInstance(access);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public ResourceAccess getAccess() {
        return access;
    }

    public ResourceRefR4 getRef() {
        return access.getRef();
    }

    public boolean isTransient() {
        return false;
    }
}
