/*
 * Base for offset tests: each subclass decides in shouldTrigger how a page offset compares with
 * the stored threshold, and IndicatorAnimator asks it when to start.
 */
package ui.intro.indicator;

import com.heinrichreimersoftware.materialintro.view.InkPageIndicator;

public abstract class ThresholdCondition {

    final InkPageIndicator indicator;
    protected float threshold;

    public ThresholdCondition(InkPageIndicator indicator, float threshold) {
        this.indicator = indicator;
        this.threshold = threshold;
    }

    abstract boolean shouldTrigger(float positionOffset);
}
