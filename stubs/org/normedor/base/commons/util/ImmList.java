// Stand-in for the authoring platform's immutable list.
package org.normedor.base.commons.util;

public interface ImmList<T> extends Iterable<T> {
    ImmList<T> add(T item);
}
