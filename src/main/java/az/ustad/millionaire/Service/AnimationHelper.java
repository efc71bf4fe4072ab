/*
 * Builds and starts fade animations on views.
 */
package az.ustad.millionaire.Service;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Alpha animations that keep their end state; a null view is ignored.
 */
public class AnimationHelper {

    public static AlphaAnimation SetAlphaAnimation(float from, float to, int duration, int startOffset) {
        AlphaAnimation animation = new AlphaAnimation(from, to);
        animation.setDuration(duration);
        animation.setStartOffset(startOffset);
        // fillAfter keeps the final alpha after the animation ends; without it the view would jump
        // back to full opacity.
        animation.setFillAfter(true);
        return animation;
    }

    public static void StartBasicAlphaAnimation(View view, float from, float to, int duration, int startOffset) {
        if (view == null) {
            return;
        }
        view.startAnimation(SetAlphaAnimation(from, to, duration, startOffset));
    }

    /**
     * Pulses between the two values until the view's animation is cleared.
     */
    public static void StartBasicAlphaAnimationInfinite(View view, float from, float to, int duration, int startOffset) {
        if (view == null) {
            return;
        }
        AlphaAnimation animation = SetAlphaAnimation(from, to, duration, startOffset);
        // With REVERSE the animation runs from to to and then back again. For example, from 1, to
        // 0.3 and duration 500 dim the view over 500 ms, then restore it over the next 500 ms, and
        // repeat.
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
    }
}
