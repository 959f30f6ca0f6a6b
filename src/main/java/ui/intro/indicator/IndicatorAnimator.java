/*
 * Value animator that starts itself the first time onProgress receives an offset its
 * ThresholdCondition accepts.
 */
package ui.intro.indicator;

import android.animation.ValueAnimator;

import com.heinrichreimersoftware.materialintro.view.InkPageIndicator;

public abstract class IndicatorAnimator extends ValueAnimator {

    final InkPageIndicator indicator;
    protected ThresholdCondition condition;
    protected boolean started;

    public IndicatorAnimator(InkPageIndicator indicator, ThresholdCondition condition) {
        super();
        this.indicator = indicator;
        this.condition = condition;
        this.started = false;
    }

   public void onProgress(float offset) {
        if (!started && condition.shouldTrigger(offset)) {
            this.start();
            // The flag keeps later offsets from restarting the animation; nothing here clears it,
            // so each instance starts at most once through onProgress.
            this.started = true;
        }
    }
}
