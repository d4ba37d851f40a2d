// Stand-in for Material Components' Shapeable (shrunk to s1.m_2): takes a shape model.
package s1;

public interface m_2 {
    void setShapeAppearanceModel(i_2 model);
}
