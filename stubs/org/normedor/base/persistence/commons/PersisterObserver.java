// Stand-in for the authoring platform's persister observer.
package org.normedor.base.persistence.commons;

public interface PersisterObserver {
    void update(Object source, String schema);
}
