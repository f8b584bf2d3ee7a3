// Stand-in for the authoring platform's resource key: reads the stored value, else the default.
package org.normedor.base.model.resources.r4.keys;

import org.normedor.base.model.resources.r4.access.ResourceAccess;

public abstract class Key<T> {
    private final String id;
    private final Class<T> type;
    private final T defaultValue;

    protected Key(String id, Class<T> type, T defaultValue) {
        this.id = id;
        this.type = type;
        this.defaultValue = defaultValue;
    }

    public String getId() {
        return id;
    }

    public T get(ResourceAccess access) {
        Object value = access.getRaw(id);
        return value == null ? defaultValue : type.cast(value);
    }
}
