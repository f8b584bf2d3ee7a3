// Stand-in for the authoring platform's immutable size.
package org.normedor.base.commons.util.position;

public class ImmSize {
    private final float width;
    private final float height;

    public ImmSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
