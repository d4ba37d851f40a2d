// Stand-in for Material Components' Shapeable: takes a shape model.
package com.google.android.material.shape;

public interface Shapeable {
    void setShapeAppearanceModel(ShapeAppearanceModel model);

    ShapeAppearanceModel getShapeAppearanceModel();
}
