// Stand-in for the authoring platform's resource access: here the resource itself, an in-memory
// node with its key values and named children.
package org.normedor.base.model.resources.r4.access;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.normedor.base.model.resources.r4.ResourceRefR4;

public class ResourceAccess {
    private final ResourceRefR4 ref;
    private final Map<String, Object> values = new HashMap<String, Object>();
    private final Map<String, ResourceAccess> children = new LinkedHashMap<String, ResourceAccess>();

    public ResourceAccess(ResourceRefR4 ref) {
        this.ref = ref;
    }

    public ResourceRefR4 getRef() {
        return ref;
    }

    public ResourceAccess open(ResourceRefR4 childRef, Object options) {
        ResourceAccess found = this;
        for (String name : childRef.getPath().split("/")) {
            if (!name.isEmpty()) {
                found = found.children.get(name);
            }
        }
        return found;
    }

    public ResourceAccess makeChild(String name) {
        ResourceAccess child = new ResourceAccess(new ResourceRefR4(ref.getPath() + "/" + name));
        children.put(name, child);
        return child;
    }

    public Collection<ResourceAccess> getChildren() {
        return children.values();
    }

    public Object getRaw(String key) {
        return values.get(key);
    }

    public void setRaw(String key, Object value) {
        values.put(key, value);
    }
}
