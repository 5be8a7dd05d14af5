package com.belvovo.gfx.lite;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Drives one step of Optimize: the bar and its text follow the animator; at the end the step's
 * done image and text show and the next step starts (cleanup, then privacy, then security).
 */
public final class OptimizeStep implements ValueAnimator.AnimatorUpdateListener {
    public final Optimize activity;
    public final ValueAnimator animator;
    public final int end;
    public final ProgressBar progressBar;
    public final ImageView doneImage;
    public final TextView subText;

    public OptimizeStep(Optimize activity, ValueAnimator animator, int end, ProgressBar progressBar, ImageView doneImage, TextView subText) {
        this.activity = activity;
        this.animator = animator;
        this.end = end;
        this.progressBar = progressBar;
        this.doneImage = doneImage;
        this.subText = subText;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int value = (int) (float) (Float) valueAnimator.getAnimatedValue();
        progressBar.setProgress(value);
        subText.setText(value + "%");
        if (valueAnimator.getAnimatedFraction() < 1f) {
            return;
        }
        // This step is done: its image replaces the bar and its text says what was done.
        progressBar.setVisibility(View.INVISIBLE);
        doneImage.setVisibility(View.VISIBLE);
        if (progressBar == activity.privacyProgress) {
            subText.setText("No privacy issues found");
            next(activity.securityProgress, activity.securityImage, activity.securitySubText);
        } else if (progressBar == activity.securityProgress) {
            subText.setText("Your device is secure");
            activity.optimiseText.setText("Optimized");
            activity.optimiseSubText.setText("Your device is optimized");
        } else {
            subText.setText(end + "% junk cleaned");
            next(activity.privacyProgress, activity.privacyImage, activity.privacySubText);
        }
    }

    /** Starts the next step: its bar fills to 100 over 2000 ms. */
    private void next(ProgressBar bar, ImageView image, TextView text) {
        ValueAnimator step = ValueAnimator.ofFloat(0, 100);
        step.setDuration(2000);
        step.addUpdateListener(new OptimizeStep(activity, step, 100, bar, image, text));
        step.start();
    }
}
