/*
 * Holds one integer resource identifier constant for a drawable.
 */
package app.drawables;

public final class DrawableIds {

    public static final int abc_vector_test = 0x7f080056;
}
