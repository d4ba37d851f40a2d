// Stand-in for Material Components' ShapeAppearanceModel: a shape whose corners are all rounded
// by one size, in pixels.
package com.google.android.material.shape;

public class ShapeAppearanceModel {
    final float cornerSize;

    /** A shape with square corners. */
    public ShapeAppearanceModel() {
        this(0);
    }

    private ShapeAppearanceModel(float cornerSize) {
        this.cornerSize = cornerSize;
    }

    /** A copy of this shape with every corner rounded by cornerSize pixels. */
    public ShapeAppearanceModel withCornerSize(float cornerSize) {
        return new ShapeAppearanceModel(cornerSize);
    }
}
