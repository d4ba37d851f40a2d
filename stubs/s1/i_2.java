// Stand-in for Material Components' shape appearance model (shrunk to s1.i_2): a shape with
// rounded corners.
package s1;

public final class i_2 {
    /** Corner radius in dp. */
    public final float cornerRadius;

    public i_2(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }
}
