// Stand-in for the authoring platform's resource reference: a path of child names.
package org.normedor.base.model.resources.r4;

import java.util.Objects;
import java.util.UUID;

public class ResourceRefR4 {
    public static final ResourceRefR4 NONE_REF = new ResourceRefR4(null);

    private final String path;

    public ResourceRefR4(String path) {
        this.path = path;
    }

    public static ResourceRefR4 generateRandomSub(String prefix) {
        return new ResourceRefR4(prefix + UUID.randomUUID());
    }

    public ResourceRefR4 getThisChildRef() {
        return new ResourceRefR4(path.substring(path.lastIndexOf('/') + 1));
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourceRefR4 && Objects.equals(path, ((ResourceRefR4) other).path);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(path);
    }
}
