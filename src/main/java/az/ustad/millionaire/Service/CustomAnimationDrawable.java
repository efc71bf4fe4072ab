package az.ustad.millionaire.Service;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;

/**
 * Starts an AnimationDrawable that is already a view's background and calls onAnimationFinish on
 * the main thread once its frames have run.
 */
public abstract class CustomAnimationDrawable {

    private final AnimationDrawable mAnimation;

    public CustomAnimationDrawable(AnimationDrawable animation) {
        mAnimation = animation;
    }

    public void start() {
        mAnimation.start();

        int duration = 0;
        for (int i = 0; i < mAnimation.getNumberOfFrames(); i++) {
            duration += mAnimation.getDuration(i);
        }

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                onAnimationFinish();
            }
        }, duration);
    }

    public abstract void onAnimationFinish();
}
