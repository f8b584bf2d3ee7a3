// Stand-in for the authoring platform's extension: the object a module registers in an extension point.
package org.normedor.core.modularity;

public class SophieExtension<T> {
    private final T object;

    public SophieExtension(T object) {
        this.object = object;
    }

    public T getObject() {
        return object;
    }
}
