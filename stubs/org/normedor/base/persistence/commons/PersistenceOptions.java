// Stand-in for the authoring platform's persistence options: values by key.
package org.normedor.base.persistence.commons;

import java.util.HashMap;
import java.util.Map;

public class PersistenceOptions {
    private final Map<String, Object> values = new HashMap<String, Object>();

    public static PersistenceOptions getSaveOptions() {
        return new PersistenceOptions();
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }
}
