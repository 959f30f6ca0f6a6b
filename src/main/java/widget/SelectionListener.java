/*
 * A single callback carrying the position of the chosen option.
 */
package widget;

/**
 * Told which option of a ThreeStatePreference was chosen.
 */
public interface SelectionListener {
    void onSelected(int position);
}
