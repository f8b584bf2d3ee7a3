// Stand-in for the authoring platform's simple resource key.
package org.normedor.base.model.resources.r4.keys;

public class SimpleKey<T> extends Key<T> {
    public SimpleKey(String id, Class<T> type, T defaultValue) {
        super(id, type, defaultValue);
    }
}
