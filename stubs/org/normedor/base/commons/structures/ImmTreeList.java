// Stand-in for the authoring platform's immutable list: add gives a new list.
package org.normedor.base.commons.structures;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.normedor.base.commons.util.ImmList;

public class ImmTreeList<T> implements ImmList<T> {
    private final List<T> items;

    private ImmTreeList(List<T> items) {
        this.items = items;
    }

    public static <T> ImmTreeList<T> empty() {
        return new ImmTreeList<T>(new ArrayList<T>());
    }

    public ImmList<T> add(T item) {
        List<T> added = new ArrayList<T>(items);
        added.add(item);
        return new ImmTreeList<T>(added);
    }

    public Iterator<T> iterator() {
        return items.iterator();
    }
}
