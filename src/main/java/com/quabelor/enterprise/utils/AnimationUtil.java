/*
 * Static helpers for view animations: a shared text animation, a delayed fade-in, an endless
 * pulse, and an endless rotation returned as an AnimatorSet so that stopRotatingAnimation can end
 * it. The static block loads the text animation when the class is first used, so
 * QuabeLor.getAppContext must already return a context by then.
 */
package com.quabelor.enterprise.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.TextView;

import com.quabelor.enterprise.R;
import com.quabelor.enterprise.QuabeLor;

public class AnimationUtil {
    /**
     * One Animation instance is shared by every view passed to the textAnimation methods.
     */
    private static Animation textAnimation;
    private static final String TAG = "AnimationUtil";

    static{
        Context appContext = QuabeLor.getAppContext();
        textAnimation = AnimationUtils.loadAnimation(appContext, R.anim.text);
    }

    public static void textAnimation(Button button) {
        button.startAnimation(textAnimation);
    }

    public static void textAnimation(TextView view) {
        view.startAnimation(textAnimation);
    }

    public static void startAnimation(View v) {
        final Animation a = new AlphaAnimation(0.0f, 1.0f);
        a.setDuration(500);
        // The view starts fading in 250 ms after the call and is fully visible at 750 ms.
        a.setStartOffset(250);
        v.startAnimation(a);
    }

    public static void startPulseAnimation(View v) {
        final Animation a = new AlphaAnimation(0.0f, 1.0f);
        a.setDuration(1000);
        int ii = Animation.INFINITE;
        a.setRepeatCount(ii);
        // With REVERSE and INFINITE repeats, alpha goes from 0 to 1 and back to 0 every 2 seconds,
        // until the view's animation is cleared.
        a.setRepeatMode(Animation.REVERSE);
        v.startAnimation(a);
    }

    public static AnimatorSet startRotatingAnimation(View view) {

        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, View.ROTATION, 0, 360).setDuration(1000);
        alpha.setRepeatCount(ObjectAnimator.INFINITE);
        alpha.setRepeatMode(ObjectAnimator.RESTART);
        // The reversed interpolation makes each turn run from 360 down to 0 degrees, so the view
        // turns the opposite way to the declared 0-to-360.
        alpha.setInterpolator(new ReverseInterpolator());

        AnimatorSet set = new AnimatorSet();
        set.playTogether(alpha);
        set.start();
        alpha.start();
        return set;
    }

    public static void stopRotatingAnimation(AnimatorSet animSet) {
        // Listeners are removed first so that end() does not trigger their end callbacks.
        animSet.removeAllListeners();
        animSet.end();
        animSet.cancel();
    }

    public static class ReverseInterpolator implements Interpolator {
        @Override
        public float getInterpolation(final float paramFloat) {
            // Mirrors progress: 0 maps to 1, 0.25 to 0.75 and 1 to 0.
            return Math.abs(paramFloat - 1f);
        }
    }
}
