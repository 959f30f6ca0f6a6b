/*
 * Implements IndicatorListener with an empty b, so that callback does nothing.
 */
package ui.intro.indicator;

public class IndicatorListenerAdapter implements IndicatorListener {

    public IndicatorListenerAdapter() {

    }

    @Override
    public void b(int position) { }
}
