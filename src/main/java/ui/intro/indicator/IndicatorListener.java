/*
 * Marker interface that extends k_2 without adding members.
 */
package ui.intro.indicator;

import androidx.viewpager.widget.k_2;

public interface IndicatorListener extends k_2 {
}
