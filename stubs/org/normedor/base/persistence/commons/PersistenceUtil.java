// Stand-in for the authoring platform's persistence keys: the observers told around each persist.
package org.normedor.base.persistence.commons;

public class PersistenceUtil {
    public static final String BEFORE_OBSERVERS = "before-observers";
    public static final String AFTER_OBSERVERS = "after-observers";
}
