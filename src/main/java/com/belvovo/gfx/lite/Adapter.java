/*
 * Fills a RecyclerView with one title and icon per listed app, each with a boost button. That
 * button opens a bottom-sheet memory-cleaning sequence, or a loading dialog once a boost amount
 * has been stored. The three parallel arrays are indexed by adapter position. The context captured
 * in onCreateViewHolder is shared by every dialog, the memory query and the preference reads and
 * writes. The sheet keeps its progress in the label of its main button: the first tap animates an
 * estimated amount down to zero, stores it, and kills background processes of all listed packages;
 * the second tap launches the chosen package.
 */
package com.belvovo.gfx.lite;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

    /**
     * Its context becomes mContext in onCreateViewHolder, so it must be the Activity that hosts
     * the list.
     */
    LayoutInflater inflater;
    /**
     * images[i], titles[i] and PkgName[i] describe the same row; images and PkgName must be at
     * least as long as titles, because the row count comes from titles alone.
     */
    Drawable[] images;
    String[] titles;
    String[] PkgName;
    /**
     * Null until the first onCreateViewHolder call, and every dialog and preference access depends
     * on it being set.
     */
    Context mContext;

    /**
     * Preference file shared by the boost-button check and the write at the end of a clean, so
     * both must use this same name.
     */
    String Shared_Prefs = "Shared_Prefs";

    public class ViewHolder extends  RecyclerView.ViewHolder  {
        TextView title;
        ImageView gridIcon;
        Button boostBtn;
        public ViewHolder(View view){
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            gridIcon = (ImageView) view.findViewById(R.id.icon);
            boostBtn = (Button) view.findViewById(R.id.boost_btn);

            // The cast requires mContext to be an Activity; a plain Context would throw here. This
            // runs again for every holder the RecyclerView creates, and the listener is set up
            // again each time.
            IronSource.init((Activity) mContext, "YOUR_IRONSOURCE_APP_KEY");
            IronSource.setInterstitialListener(new InterstitialListener() {
                @Override
                public void onInterstitialAdReady() {
                    // Showing as soon as a load completes makes each loadInterstitial call from a
                    // boost tap lead straight to an ad.
                    IronSource.showInterstitial("Home_Screen");
                }

                @Override
                public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {

                }

                @Override
                public void onInterstitialAdOpened() {

                }

                @Override
                public void onInterstitialAdClosed() {

                }

                @Override
                public void onInterstitialAdShowSucceeded() {

                }

                @Override
                public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {

                }

                @Override
                public void onInterstitialAdClicked() {

                }
            });

            boostBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IronSource.loadInterstitial();
                    SharedPreferences sharedPreferences = mContext.getSharedPreferences(Shared_Prefs, Context.MODE_PRIVATE);

                    // Zero means no clean has finished yet, which is also the default when the key
                    // was never written.
                    int boostValue = sharedPreferences.getInt("boostValue",0);

                    // After a clean has stored a nonzero amount, this button only opens the
                    // loading dialog instead of the sheet.
                    if(boostValue != 0){
                        dialog("Loading");
                    }else {
                        // The adapter position picks the icon shown in the sheet and the package
                        // that "Launch Game!" will start.
                        BoostbottomSheet(images[getAdapterPosition()], PkgName[getAdapterPosition()]);
                    }
                }
            });

        }
    }

    /**
     * ctx is not kept directly; it is reached later through the inflater's context.
     */
    public  Adapter(Context ctx, String[] titles, Drawable[] images, String[] pkgName){
        this.titles = titles;
        this.images = images;
        PkgName = pkgName;
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Must be assigned before the ViewHolder is built, because its constructor casts mContext
        // to Activity.
        mContext = inflater.getContext();
        View view = inflater.inflate(R.layout.dashboard_app_list, parent, false);
        Adapter.ViewHolder viewHolder = new Adapter.ViewHolder(view);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder( ViewHolder holder, int position) {
        holder.title.setText(titles[position]);
        holder.gridIcon.setImageDrawable(images[position]);
    }

    @Override
    public int getItemCount() {
        // Row count comes from titles only, so extra entries in the other arrays are ignored.
        return titles.length;
    }


    /**
     * The sheet moves through two states, chosen by the text of boostText: a clean animation
     * first, then launching pacakgeName.
     */
    private void BoostbottomSheet(Drawable drawable, String pacakgeName){
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.boost_bottom_sheet);

        final TextView ramClean = (TextView) dialog.findViewById(R.id.ramClean_tv);
        final TextView ramCleanSub = (TextView) dialog.findViewById(R.id.ramCleanSub_tv);
        final ConstraintLayout finalBoost = (ConstraintLayout) dialog.findViewById(R.id.finalBoost_btn);
        final TextView boostText = (TextView) dialog.findViewById(R.id.boostText_tv);
        TextView closeBoost = (TextView) dialog.findViewById(R.id.closeBoost_btn);
        final LottieAnimationView boostAnimWindow = (LottieAnimationView) dialog.findViewById(R.id.boostAnimWindow);
        final ImageView iconImage = (ImageView) dialog.findViewById(R.id.iconImage_imgV2);
        final TextView appKilledText = (TextView) dialog.findViewById(R.id.appKilledText);

        iconImage.setImageDrawable(drawable);

        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        android.app.ActivityManager.MemoryInfo memory = new android.app.ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memory);
        // totalMem and availMem are bytes; dividing by 1048576 gives MB.
        double totalRAM = memory.totalMem/1048576.0;
        double usedRAM = (memory.totalMem - memory.availMem)/1048576.0;
        // Used share as a whole percentage, e.g. 3000 of 4000 MB gives 75.
        double percent = Math.round(usedRAM/totalRAM * 100);
        // Estimated amount of RAM (in MB) shown as freeable
        final double clean  = 0.5 * ((totalRAM-usedRAM)*percent/100)*(100-percent)/100;

        // Counts up from half the estimate to the full value over two seconds, e.g. 46.875 to
        // 93.75. Each frame formats the value with at most two decimals.
        final ValueAnimator animator = ValueAnimator.ofFloat((float)clean/2, (float) clean);
        animator.setDuration(2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float updateValue = (float) animator.getAnimatedValue();
                DecimalFormat decimalFormat = new DecimalFormat("##.##");
                String format = decimalFormat.format(updateValue);
                ramClean.setText(format+" MB");

                // Each frame reloads and restarts the slide-in on the boost button.
                Animation anim = AnimationUtils.loadAnimation(mContext.getApplicationContext(), R.anim.slide_in_bottom);
                finalBoost.setAnimation(anim);
                finalBoost.startAnimation(anim);
            }
        });
        animator.start();

        finalBoost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IronSource.loadInterstitial();
                // The first tap, while the label reads "Boost Now!", runs the clean; the label is
                // then changed so the next tap launches the app instead.
                if(boostText.getText().equals("Boost Now!")){
                    Animation anim = AnimationUtils.loadAnimation(mContext.getApplicationContext(), R.anim.slide_out_bottom);
                    finalBoost.setAnimation(anim);
                    finalBoost.startAnimation(anim);
                    // Counts the estimate down to 0 over three seconds; the last frame reaches
                    // exactly 0, which triggers the finishing block below.
                    final ValueAnimator animator = ValueAnimator.ofFloat((float) clean, 0);
                    animator.setDuration(3000);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {

                            float updateValue = (float) animator.getAnimatedValue();
                            DecimalFormat decimalFormat = new DecimalFormat("##.##");
                            String format = decimalFormat.format(updateValue);
                            ramClean.setText(format+" MB");
                            ramCleanSub.setText("Cleaning RAM!");

                            Animation anim = AnimationUtils.loadAnimation(mContext.getApplicationContext(), R.anim.slide_in_bottom);
                            finalBoost.setAnimation(anim);
                            iconImage.setVisibility(View.GONE);
                            // Started once, so it plays on instead of going back to its first frame.
                            if (!boostAnimWindow.isAnimating()) {
                                boostAnimWindow.playAnimation();
                            }

                            if (updateValue == 0){
                                ramCleanSub.setText("RAM Cleaned!");
                                ramClean.setText("Done!");
                                boostText.setText("Launch Game!");

                                SharedPreferences sharedPreferences = mContext.getSharedPreferences(Shared_Prefs, Context.MODE_PRIVATE);
                                SharedPreferences.Editor myEdit = sharedPreferences.edit();
                                // Truncated to whole MB, e.g. 93.75 becomes 93; an estimate below
                                // 1 MB stores 0, so the boost button keeps opening this sheet.
                                myEdit.putInt("boostValue", (int) clean);
                                myEdit.apply();

                                Calendar calendar = Calendar.getInstance();
                                // Three minutes ahead of now, i.e. now plus 180000 ms.
                                long timeAfter3min = calendar.getTimeInMillis() + TimeUnit.MINUTES.toMillis(3);

                                myEdit.putLong("boostTime", timeAfter3min);
                                myEdit.apply();

                                // Kills background processes of every listed package, not only the
                                // one chosen for this sheet.
                                killApps();

                                appKilledText.setVisibility(View.VISIBLE);

                                // nextInt(21) yields 0 to 20, so the shown count is 10 to 30 and
                                // is not taken from killApps.
                                int randomNum = new Random().nextInt(21)+10;
                                appKilledText.setText(randomNum + " Apps killed in background!");
                            }
                        }
                    });
                    animator.start();
                }else if(boostText.getText().equals("Launch Game!")){
                    // The package comes from the row that opened this sheet.
                    Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(pacakgeName);
                    // An app removed since it was listed, or with no launcher activity, has no
                    // launch intent; the sheet then just closes.
                    if (intent != null) {
                        mContext.startActivity(intent);
                    }
                    // Reuses the close button's dismiss logic, which is the only way out since the
                    // dialog is not cancelable.
                    closeBoost.performClick();
                }

            }
        });

        closeBoost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
        // With cancel turned off, back presses and outside touches do nothing; only closeBoost or
        // the launch path dismisses the sheet.
        dialog.setCancelable(false);
        // Window size, background, animation and gravity are applied after show().
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.bottomsheetAnim;
        dialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * Requires the kill-background-processes permission; with it, each listed package is passed to
     * ActivityManager in turn.
     */
    private void killApps(){
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

        for (int i = 0; i < PkgName.length; i++) {
            activityManager.killBackgroundProcesses(PkgName[i]);
        }
    }

    /**
     * The loading panel is hidden unless state is "Loading", which is the only value passed from
     * the boost button.
     */
    private void dialog(String state){
        Dialog dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.dialog);

        final ConstraintLayout loadingLayout = (ConstraintLayout) dialog.findViewById(R.id.loading_layout);
        final Button closeBtn = (Button) dialog.findViewById(R.id.close_btn);

        loadingLayout.setVisibility(View.GONE);

        if(state.equals("Loading")){
            loadingLayout.setVisibility(View.VISIBLE);
        }

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });


        dialog.show();
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Not cancelable, so closeBtn is the only way to dismiss this dialog.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.bottomsheetAnim;
        dialog.getWindow().setGravity(Gravity.CENTER);
    }

}
