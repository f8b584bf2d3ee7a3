// Stand-in for the authoring platform's immutable set.
package org.normedor.base.commons.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class ImmSet<T> implements Iterable<T> {
    private final Set<T> items;

    public ImmSet(Collection<T> items) {
        this.items = new LinkedHashSet<T>(items);
    }

    public boolean contains(Object item) {
        return items.contains(item);
    }

    public int size() {
        return items.size();
    }

    public Iterator<T> iterator() {
        return items.iterator();
    }
}
