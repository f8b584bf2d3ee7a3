// Stand-in for the authoring platform's property: a value read with get().
package org.normedor.core.prolib.interfaces;

public interface Prop<T> {
    T get();
}
