// Stand-in for the authoring platform's master persister: runs the persister registered for a
// schema and tells the options' observers before and after.
package org.normedor.base.persistence.persister;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.normedor.base.commons.util.ImmList;
import org.normedor.base.persistence.commons.PersistenceOptions;
import org.normedor.base.persistence.commons.PersistenceUtil;
import org.normedor.base.persistence.commons.PersisterObserver;

public class MasterPersister {
    public interface Persister<S, T> {
        void persist(S source, T target, PersistenceOptions options) throws IOException;
    }

    private static final Map<String, Persister<?, ?>> PERSISTERS = new HashMap<String, Persister<?, ?>>();

    public static void register(String schema, Persister<?, ?> persister) {
        PERSISTERS.put(schema, persister);
    }

    @SuppressWarnings("unchecked")
    public static void persist(Object source, Object target, PersistenceOptions options, String schema)
            throws IOException {
        Persister<Object, Object> persister = (Persister<Object, Object>) PERSISTERS.get(schema);
        if (persister == null) {
            throw new IncorrectFormatException("No persister for " + schema);
        }
        tell((ImmList<PersisterObserver>) options.get(PersistenceUtil.BEFORE_OBSERVERS), source, schema);
        persister.persist(source, target, options);
        tell((ImmList<PersisterObserver>) options.get(PersistenceUtil.AFTER_OBSERVERS), source, schema);
    }

    private static void tell(ImmList<PersisterObserver> observers, Object source, String schema) {
        if (observers != null) {
            for (PersisterObserver observer : observers) {
                observer.update(source, schema);
            }
        }
    }
}
