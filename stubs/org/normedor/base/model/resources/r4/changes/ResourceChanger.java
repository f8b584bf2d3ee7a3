// Stand-in for the authoring platform's resource changer: changes a resource in memory.
package org.normedor.base.model.resources.r4.changes;

import org.normedor.base.model.resources.r4.ResourceRefR4;
import org.normedor.base.model.resources.r4.access.ResourceAccess;
import org.normedor.base.model.resources.r4.keys.Key;

public class ResourceChanger {
    private final ResourceAccess access;

    public ResourceChanger(ResourceAccess access) {
        this.access = access;
    }

    public ResourceChanger getSub(ResourceRefR4 ref) {
        return new ResourceChanger(access.open(ref, null));
    }

    public void makeResource(ResourceRefR4 ref) {
        access.makeChild(ref.getPath());
    }

    public <T> void setRaw(Key<T> key, T value) {
        access.setRaw(key.getId(), value);
    }
}
