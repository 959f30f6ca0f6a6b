/*
 * Condition that fires once the page offset rises above the threshold; with threshold 0.5, offset
 * 0.6 triggers and 0.5 does not.
 */
package ui.intro.indicator;

import com.heinrichreimersoftware.materialintro.view.InkPageIndicator;

public class BackwardThresholdAnimator extends ThresholdCondition {

    final InkPageIndicator indicator;

    public BackwardThresholdAnimator(InkPageIndicator indicator, float threshold) {
        super(indicator, threshold);
        this.indicator = indicator;
    }

    @Override
    boolean shouldTrigger(float positionOffset) {
        return (positionOffset > threshold);
    }
}
