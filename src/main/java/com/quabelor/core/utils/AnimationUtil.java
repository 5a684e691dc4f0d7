/*
 * Static helpers that start view animations: fade-ins, an endless pulse, an endless rotation that
 * can be stopped later, animated alpha changes and a resource-defined text animation. Each helper
 * builds its own animation and starts it on the given view. The only state kept between calls is
 * in the static fields text and mContext.
 */
package com.quabelor.core.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.quabelor.core.R;

public class AnimationUtil {
    private static final String TAG = "AnimationUtil";

    private static Animation text;
    private static Context mContext;

     public AnimationUtil(Context c)
    {
        mContext=c;
    }

    /**
     * The fade runs from invisible to opaque over 500 ms, after a 250 ms delay.
     */
    public static void startAnimation(View viewToAnimate){
        AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
        alphaAnim.setDuration(500);
        alphaAnim.setStartOffset(250);
        viewToAnimate.startAnimation(alphaAnim);
    }

    /**
     * REVERSE repeat mode makes the view fade in and then out, each leg taking 1000 ms, without
     * end.
     */
    public static void startPulseAnimation(View viewToAnimate){
        AlphaAnimation rotate = new AlphaAnimation(0.0f, 1.0f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setRepeatMode(Animation.REVERSE);
        viewToAnimate.startAnimation(rotate);

    }

    /**
     * The caller keeps the returned set and passes it to stopRotatingAnimation. With
     * ReverseInterpolator, each 1000 ms turn runs from 360 down to 0 degrees.
     */
    public static AnimatorSet startRotatingAnimation(View viewToAnimate) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(viewToAnimate, View.ROTATION, 0f, 360f).setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new ReverseInterpolator());

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animator);
        set.start();
        animator.start();

        return set;
    }

    /**
     * Listeners are removed first so that no end or cancel callback runs while stopping.
     */
    public static void stopRotatingAnimation(AnimatorSet set) {
        set.removeAllListeners();
        set.end();
        set.cancel();
    }

    /*works only in change of the visibility level of the view*/
    public static void setAlphaAnimated(final View view, float fromAlpha, final float toAlpha, int duration) {
        view.setAlpha(fromAlpha);
        view.animate().alpha(toAlpha).setDuration(duration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setAlpha(toAlpha);
            }
        });
    }

    public static void textAnimation(View v, Context context){
        mContext=context;
        text = AnimationUtils.loadAnimation(context, R.anim.text);
        v.startAnimation(text);
    }

    /**
     * Mirrors time: input 0 gives 1, 0.25 gives 0.75 and 1 gives 0, so the animation plays
     * backwards.
     */
    public static class ReverseInterpolator implements Interpolator {

        @Override
        public float getInterpolation(float input) {
            return Math.abs(input - 1f);
        }
    }

}
