/*
 * Plays animators in parallel and adds an idle animator that lasts until the latest child ends, so
 * the whole set runs that long.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;

import java.util.List;

public class AnimatorUtils {

    public static void playTogetherWithDelay(AnimatorSet set, List<Animator> items) {
        long totalDuration = 0;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            Animator animator = items.get(i);
            totalDuration = Math.max(totalDuration, animator.getStartDelay() + animator.getDuration());
        }
        // Its duration is the longest delay plus duration; for example 100+200 and 0+250 give 300.
        // The list must be mutable because this animator is inserted at index 0.
        Animator wait =  ValueAnimator.ofInt(0, 0);
        wait.setDuration(totalDuration);
        items.add(0, wait);
        set.playTogether(items);
    }
}
