/*
 * Shows an optimize screen whose cleanup step is animated from 0 up to a random target over five
 * seconds. onCreate binds the cleanup, privacy and security widgets and keeps the privacy and
 * security ones in public fields. The cleanup widgets are only handed, with the animator and its
 * target, to OptimizeStep, which receives each animation frame. The back button is wired to
 * OptimizeClickListener with code 5.
 */
package com.belvovo.gfx.lite;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Random;


public class Optimize extends AppCompatActivity {

    public ProgressBar privacyProgress, securityProgress;
    public ImageView privacyImage, securityImage;
    public TextView privacySubText, securitySubText, optimiseText, optimiseSubText;
    public Optimize activity;

    /**
     * Returns a uniform int from min to max, both inclusive, with max as the first argument. For
     * example, randomInRange(55, 20) computes nextInt(36) + 20, giving 20 to 55. If max is below
     * min the bound is not positive, and Random.nextInt throws IllegalArgumentException.
     */
    public static int randomInRange(int max, int min) {
        Random random = new Random();
        return random.nextInt(max - min + 1) + min;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_optimize);

        this.activity = this;
        View view = getWindow().getDecorView();
        getWindow().setStatusBarColor(activity.getColor(R.color.home_card_color));

        optimiseText = view.findViewById(R.id.optimise_TV);
        optimiseSubText = view.findViewById(R.id.optimise_sub_TV);
        ProgressBar cleanupProgress = view.findViewById(R.id.cleanup_PB);
        ImageView cleanupImage = view.findViewById(R.id.cleanup_IMG);
        TextView cleanupSubText = view.findViewById(R.id.cleanup_sub_TV);
        privacyProgress = view.findViewById(R.id.privacy_PB);
        privacyImage = view.findViewById(R.id.privacy_IMG);
        privacySubText = view.findViewById(R.id.privacy_sub_TV);
        securityProgress = view.findViewById(R.id.security_PB);
        securityImage = view.findViewById(R.id.security_IMG);
        securitySubText = view.findViewById(R.id.security_sub_TV);
        view.findViewById(R.id.clean_back_BTN).setOnClickListener(new OptimizeClickListener(this, 5));

        // The target lands between 20 and 55. It is both the animator's end value and an argument
        // to OptimizeStep.
        int end = randomInRange(55, 20);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, end);
        valueAnimator.setDuration(5000);
        valueAnimator.addUpdateListener(new OptimizeStep(this, valueAnimator, end, cleanupProgress, cleanupImage, cleanupSubText));
        valueAnimator.start();
    }
}
