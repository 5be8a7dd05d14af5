/*
 * Hosts a RAM "boost" dashboard page that shows ad banners and interstitials, live memory
 * statistics, and a grid of the apps the user saved. When the view is created, a background task
 * scans the installed launchable non-system apps, and that scan gates both action buttons through
 * isListReady. A repeating timer redraws the RAM figures from ActivityManager. A boost run in the
 * bottom sheet stores a freed-MB estimate and an expiry time in SharedPreferences. getRamStats
 * subtracts that amount from used RAM until the expiry passes, and then the keys are cleared.
 */
package com.belvovo.gfx.lite;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class Dashboard extends Fragment {

    /**
     * Bundle keys that newInstance writes and onCreate reads back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    Context mContext;

    Adapter adapter;

    /**
     * Every read and write of boostValue, boostTime, appPkg and the version keys in this class
     * goes through this one preferences file.
     */
    String Shared_Prefs = "Shared_Prefs";

    TextView totalRam;
    TextView usedRam;
    TextView ramPercent;
    ProgressBar ramUsage;
    ImageButton boost_btn;
    TextView msg_tv;
    RecyclerView dataList;
    ImageView noApps;
    ListView list;
    /**
     * The first arrays of each pair are sized to every installed package and filled only up to a
     * counter. The second arrays hold just the filled entries and feed the app-list dialog.
     */
    String[] maintitle ,maintitle2 ;
    Drawable[] imgid,imgid2;
    String[] packName,packName2;

    /**
     * Set false when the view is created and true from the background scan thread; volatile so the
     * UI thread sees the change. Both buttons refuse to act until it is true.
     */
    volatile Boolean isListReady;

    /**
     * Package names of the grid entries in the order they were handed to Adapter, rebuilt on each
     * getDashBoardAppList call.
     */
    String[] pkgName;

    public Dashboard() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Dashboard.
     */
    public static Dashboard newInstance(String param1, String param2) {
        Dashboard fragment = new Dashboard();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // With no stored oldVersion the default 1 is used, so on such installs the two setting
        // keys below are cleared every time the fragment is created.
        SharedPreferences prefs = getContext().getSharedPreferences(Shared_Prefs,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        int ver = 2150;
        int oldVer = prefs.getInt("oldVersion",1);

        if(ver > oldVer){
            editor.remove("overheat_switch");
            editor.remove("noti");
            editor.apply();
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for later casts to Activity for the ad calls, so the hosting context must be an
        // Activity.
        mContext = context;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_boost, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Uses getView(), which only returns the inflated layout once onCreateView has returned,
        // so these lookups must stay in onViewCreated or later.
        ExtendedFloatingActionButton addFbtn = getView().findViewById(R.id.add_fbtn);
        IronSource.init((Activity) mContext, "YOUR_IRONSOURCE_APP_KEY");

        FrameLayout container = (FrameLayout) getView().findViewById(R.id.bannerContainer);
        // A SMART-sized banner is added to the container before its listener is set and before
        // loadBanner runs, so the layout is in place when a load completes.
        IronSourceBannerLayout banner = IronSource.createBanner((Activity) mContext, ISBannerSize.SMART);
        container.addView(banner);
        banner.setBannerListener(new BannerListener() {
            @Override
            public void onBannerAdLoaded() {
                // called after successful banner ad load
            }

            @Override
            public void onBannerAdLoadFailed(IronSourceError ironSourceError) {
            }

            @Override
            public void onBannerAdClicked() {
                // Called after a banner has been clicked.
            }

            @Override
            public void onBannerAdScreenPresented() {
                // Called when a banner is about to present a full screen content.
            }

            @Override
            public void onBannerAdScreenDismissed() {
                // Called after a full screen content has been dismissed
            }

            @Override
            public void onBannerAdLeftApplication() {
                // Called when a user would be taken out of the application context.
            }
        });
        IronSource.loadBanner(banner);

        IronSource.init((Activity) mContext, "YOUR_IRONSOURCE_APP_KEY");
        // Every ready interstitial is shown at once. Loads are only requested from the boost
        // button, so an ad appears shortly after each boost tap.
        IronSource.setInterstitialListener(new InterstitialListener() {
            /**
             * Invoked when the interstitial ad was loaded successfully; shows it right away.
             */
            @Override
            public void onInterstitialAdReady() {
                IronSource.showInterstitial("Home_Screen");
            }

            /**
             * Invoked when the interstitial ad failed to load.
             * @param ironSourceError - An object which represents the reason of the load failure.
             */
            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
            }

            /**
             * Invoked when the Interstitial Ad Unit has opened.
             */
            @Override
            public void onInterstitialAdOpened() {

            }

            /*
             * Invoked when the ad was opened and shown successfully.
             */
            @Override
            public void onInterstitialAdShowSucceeded() {

            }

            /**
             * Invoked when the ad was failed to show.
             * @param ironSourceError - An object which represents the reason of show failure.
             */
            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
            }

            /*
             * Invoked when end user clicked on the interstitial ad.
             */
            @Override
            public void onInterstitialAdClicked() {

            }

            /**
             * Invoked when the interstitial ad closed and the user went back to the application screen.
             */
            @Override
            public void onInterstitialAdClosed() {

            }
        });
        totalRam    = getView().findViewById(R.id.totalRam1_tv);
        usedRam     = getView().findViewById(R.id.usedRam1_tv);
        ramPercent     = getView().findViewById(R.id.ramPercent1_tv);
        ramUsage    = getView().findViewById(R.id.ramUsage1_pb);
        boost_btn   = getView().findViewById(R.id.boost_igbtn);
        msg_tv      = getView().findViewById(R.id.msg_tv);
        dataList    = getView().findViewById(R.id.dashBoard_listView);
        noApps      = getView().findViewById(R.id.noAppsImage);

        // Reset before the scan starts so a recreated view waits for a fresh app list.
        isListReady = false;

        // The package scan runs off the UI thread because querying labels and icons for every
        // package can be slow. Its results land in the instance arrays.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                getInstalledApps(mContext);
            }
        });

        // An expired boost is cleared here so that the first RAM figures drawn on a new visit do
        // not still include it.
        Calendar ct = Calendar.getInstance();
        long curTime = ct.getTimeInMillis();

        SharedPreferences preferences = getContext().getSharedPreferences(Shared_Prefs, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        int boostValue = preferences.getInt("boostValue",0);
        long boostTime = preferences.getLong("boostTime",0);

        if(boostValue!=0){
            if(boostTime <= curTime){
                editor.remove("boostValue");
                editor.apply();
                editor.remove("boostTime");
                editor.apply();
            }
        }

        // Checks isListReady every 500 ms and cancels once it is true. Otherwise onFinish restarts
        // it every 3 s, so it keeps polling until the scan finishes.
        new CountDownTimer(3000, 500) {
            @Override
            public void onTick(long l) {
                if(isListReady){
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                start();
            }
        }.start();

        // Draws the saved-app grid once immediately. The bottom sheet's timer redraws it while
        // that sheet is open.
        getDashBoardAppList();

        // Loaded once and reused on every tap, so repeated taps restart the same spin animation.
        Animation anim = AnimationUtils.loadAnimation(mContext.getApplicationContext(),
                R.anim.spin_motion);

        boost_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests an interstitial on every tap; showing happens in onInterstitialAdReady.
                IronSource.loadInterstitial();
                boost_btn.startAnimation(anim);
                if(isListReady){

                    // A nonzero boostValue before boostTime means a boost is still within its time
                    // window.
                    if(preferences.getInt("boostValue",0) != 0 && preferences.getLong("boostTime",0) > Calendar.getInstance().getTimeInMillis()){
                        // An active boost opens the non-cancelable loading dialog instead of
                        // letting the user boost again.
                        dialog("Loading");


                    } else {
                        bottomSheet("boost");

                    }

                } else {
                    Toast.makeText(mContext,"Getting app list Ready! please wait...",Toast.LENGTH_SHORT).show();
                }

            }
        });

        addFbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isListReady){
                    // The appList mode hides the boost section and stretches the list to 600 dp.
                    bottomSheet("appList");
                } else {
                    Toast.makeText(mContext,"Getting app list Ready! please wait...",Toast.LENGTH_SHORT).show();
                }

            }
        });

        // onTick fires right away and then every 5 s; onFinish restarts the timer, so RAM stats
        // refresh until onPause or onDestroy cancels it. onResume runs after this assignment, so
        // ramStatsTimer is set by then.
        ramStatsTimer = new CountDownTimer(10000, 5000) {
            @Override
            public void onTick(long l) {

                getRamStats();
            }
            @Override
            public void onFinish()
            {
                start();
            }
        }.start();

    }
    /**
     * Assigned in onViewCreated, which runs before onPause, onResume and onDestroy use it.
     */
    CountDownTimer ramStatsTimer;
    @Override
    public void onDestroy() {
        // Cancelling stops further ticks from touching views that are being torn down.
        ramStatsTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        ramStatsTimer.cancel();
        super.onPause();
        IronSource.onPause((Activity) mContext);
    }

    @Override
    public void onResume() {
        ramStatsTimer.start();
        super.onResume();
        IronSource.onResume((Activity) mContext);
    }

    /**
     * Both branches turn bytes into GiB by dividing by 1024³. Example: totalMem 4294967296 and
     * availMem 1073741824 give 4 GB total, 3 GB used and 75%. With a stored boostValue of 512 MB,
     * used becomes 3 − 512/1024 = 2.5 GB and the percentage becomes Math.round(62.5) = 63.
     */
    private void getRamStats(){
        try {
            ActivityManager actManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            actManager.getMemoryInfo(memInfo);
            double availMem = memInfo.availMem;
            double totalMem = memInfo.totalMem;

            SharedPreferences prefs = getContext().getSharedPreferences(Shared_Prefs,Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();

            // Stored as an int number of MB, but read into a double so that boostValue/1024 below
            // is a fractional division and not an integer one.
            double boostValue = prefs.getInt("boostValue",0);

            // A boost past its boostTime ends here too, so it runs out while the page stays open.
            if(boostValue != 0 && prefs.getLong("boostTime",0) <= Calendar.getInstance().getTimeInMillis()){
                editor.remove("boostValue");
                editor.remove("boostTime");
                editor.apply();
                boostValue = 0;
            }

            if(boostValue != 0){

                // The boosted amount (MB) is subtracted from the used RAM shown
                double totalRam = totalMem / (1024.0 * 1024 * 1024);
                double usedRam1 = totalMem - availMem;
                double usedRam = ((usedRam1 / (1024.0 * 1024 * 1024)) - (boostValue/1024) );

                // Math.round returns a long, so this rounds to the nearest whole percent before
                // the cast to int.
                double ramUsagePercent = (Math.round((usedRam /totalRam)*100));

                int ramUsagePercent1 = (int)ramUsagePercent;

                this.totalRam.setText("Total RAM Size : "+ new DecimalFormat("##.##").format(totalRam) + " GB" );
                this.usedRam.setText("Used RAM Size : "+ new DecimalFormat("##.##").format(usedRam) + " GB");

                // Math.abs keeps the bar and the label non-negative even if the boost subtraction
                // pushes the used figure below zero.
                ramUsage.setProgress(Math.abs(ramUsagePercent1));

                ramPercent.setText(new DecimalFormat("##").format(Math.abs(ramUsagePercent1)) + "%");

            } else {
                double totalRam = totalMem / (1024.0 * 1024 * 1024);
                double usedRam = totalMem - availMem;
                usedRam = usedRam / (1024.0 * 1024 * 1024);

                double ramUsagePercent = (Math.round((usedRam /totalRam)*100));

                int ramUsagePercent1 = (int)ramUsagePercent;

                this.totalRam.setText("Total RAM Size : "+ new DecimalFormat("##.##").format(totalRam) + " GB" );
                this.usedRam.setText("Used RAM Size : "+ new DecimalFormat("##.##").format(usedRam) + " GB");

                ramUsage.setProgress(Math.abs(ramUsagePercent1));

                ramPercent.setText(new DecimalFormat("##").format(Math.abs(ramUsagePercent1)) + "%");

            }
        } catch (Exception e){
            // Any failure, such as a view or context that is no longer available, restarts the
            // timer from zero instead of letting the exception reach the timer thread.
            ramStatsTimer.cancel();
            ramStatsTimer.start();
        }
    }

    /**
     * A single dialog layout serves both modes: "boost" shows the estimate section above the app
     * list, and "appList" shows only the list at a fixed 600 dp. Any other type leaves both
     * sections hidden.
     */
    private void bottomSheet(String type){


        Dialog bottomSheet = new Dialog(mContext);
        bottomSheet.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bottomSheet.setContentView(R.layout.boost_sheet);

        ConstraintLayout boostLayout = bottomSheet.findViewById(R.id.boost_layout);
        ConstraintLayout appListLayout = bottomSheet.findViewById(R.id.appList_layout);
        TextView ramCleanTv2 = bottomSheet.findViewById(R.id.ramClean_tv2);
        TextView ramCleanSub = bottomSheet.findViewById(R.id.ramCleanSub_tv2);
        ConstraintLayout finalBoostBtn = bottomSheet.findViewById(R.id.finalBoost_btn);
        TextView boostText = bottomSheet.findViewById(R.id.boostText_tv);
        TextView closeTv = bottomSheet.findViewById(R.id.closeBoost_btn2);
        LottieAnimationView boostAnimW = bottomSheet.findViewById(R.id.boostAnimWindow3);
        ImageView checkBoost2 = bottomSheet.findViewById(R.id.iconImage_imgV);
        TextView appKilledTv = bottomSheet.findViewById(R.id.appKilledText2);

        // The list is built from the exact-sized second arrays, so it only contains apps that the
        // background scan kept.
        MyListAdapter ml = new MyListAdapter(getActivity(), maintitle2, packName2, imgid2);
        list = (ListView) bottomSheet.findViewById(R.id.list);
        list.setAdapter(ml);

        boostLayout.setVisibility(View.GONE);
        appListLayout.setVisibility(View.GONE);

        if(type.equals("boost")){
            boostLayout.setVisibility(View.VISIBLE);
            appListLayout.setVisibility(View.VISIBLE);
        } else if(type.equals("appList")){
            appListLayout.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = appListLayout.getLayoutParams();
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 600, getResources().getDisplayMetrics());
            appListLayout.setLayoutParams(params);
        }

        // While the sheet is showing, the dashboard grid is rebuilt every 500 ms so changes made
        // in the list show up behind it. Once the sheet is gone the next tick cancels the timer,
        // and before that onFinish restarts it every 3 s.
        new CountDownTimer(3000, 500) {
            @Override
            public void onTick(long l) {
                if(bottomSheet.isShowing() && bottomSheet != null){

                    getDashBoardAppList();

                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                start();
            }
        }.start();

        ActivityManager actManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);
        double availMem = memInfo.availMem;
        double totalMem = memInfo.totalMem;

        // Unlike getRamStats, these figures are in MB (divided by 1024²), because the estimate is
        // shown and stored in MB.
        double totalRam = totalMem / (1024.0 * 1024);
        double usedRam = totalMem - availMem;
        usedRam = usedRam / (1024.0 * 1024);

        // Estimated amount of RAM (MB) that a boost would free
        double ramUsagePercent = (Math.round((usedRam /totalRam)*100));
        // Example: 4096 MB total and 3072 MB used give 75%, so (4096 − 3072) × 0.75 × 0.25 = 192,
        // which is halved to 96 MB on the next line. The product peaks at 50% usage and shrinks
        // toward 0 as usage nears 0% or 100%.
        double ramCleanInt = (totalRam - usedRam) * (ramUsagePercent/100) * ((100-ramUsagePercent)/100);

        ramCleanInt = 0.5 * ramCleanInt;

        // Counts up from half the estimate to the full estimate over 2 s (48 → 96 MB in the
        // example above). This number is the one the boost later counts down from and stores.
        ValueAnimator dummy = ValueAnimator.ofFloat((float)ramCleanInt/2, (float)ramCleanInt);
        dummy.setDuration(2000);

        dummy.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Read from the animator itself, so each frame shows the value for that exact
                // frame.
                float value = (float) dummy.getAnimatedValue();

                ramCleanTv2.setText(String.valueOf(new DecimalFormat("##.##").format(value)+" MB"));

                // The slide-in starts with the count-up only, so it plays through once.
                if(valueAnimator.getAnimatedFraction() == 0){
                    Animation appear = AnimationUtils.loadAnimation(mContext.getApplicationContext(),
                            R.anim.slide_in_bottom);

                    finalBoostBtn.setAnimation(appear);
                    finalBoostBtn.startAnimation(appear);
                }

            }
        });

        dummy.start();

        // A final copy is needed because the click listener and the nested animator listener
        // capture it.
        double finalRamCleanInt = ramCleanInt;

        finalBoostBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The label acts as the state: "Boost Now!" starts the clean-up and "Boosted" only
                // closes the sheet. Any other text makes the tap do nothing.
                if(boostText.getText().equals("Boost Now!")){

                    Animation bye = AnimationUtils.loadAnimation(mContext.getApplicationContext(),
                            R.anim.slide_out_bottom);

                   finalBoostBtn.setAnimation(bye);
                   finalBoostBtn.startAnimation(bye);

                    // Counts the displayed MB from the estimate down to zero over 5 s, with the
                    // finishing work keyed to the final value.
                    ValueAnimator cleanerAnim = ValueAnimator.ofFloat((float)finalRamCleanInt, 0f);
                    cleanerAnim.setDuration(5000);

                    Animation textAnim = AnimationUtils.loadAnimation(mContext.getApplicationContext(),
                            R.anim.text_scale);

                    boostText.setAnimation(textAnim);
                    boostText.startAnimation(textAnim);


                    cleanerAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            float value = (float) cleanerAnim.getAnimatedValue();
                            ramCleanTv2.setText(String.valueOf(new DecimalFormat("##.##").format(value)+" MB"));
                            ramCleanSub.setText("Cleaning RAM!");

                            Animation appear = AnimationUtils.loadAnimation(mContext.getApplicationContext(),
                                    R.anim.slide_in_bottom);

                            finalBoostBtn.setAnimation(appear);

                            boostAnimW.setVisibility(View.VISIBLE);
                            checkBoost2.setVisibility(View.GONE);
                            boostAnimW.playAnimation();

                            // For a float animator, the final frame computes start + (0 − start),
                            // which is exactly 0f, so this block runs when the count-down ends.
                            if(value == 0){
                                ramCleanSub.setText("RAM Cleaned!");
                                ramCleanTv2.setText("Done!");
                                boostText.setText("Boosted");

                                SharedPreferences preferences = getContext().getSharedPreferences(Shared_Prefs, Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = preferences.edit();
                                // Cast to int here, so the 96 MB example is stored as 96.
                                // getRamStats subtracts 96/1024 = 0.09375 GB from used RAM until
                                // boostTime.
                                editor.putInt("boostValue",(int) finalRamCleanInt);
                                editor.apply();

                                Calendar ct = Calendar.getInstance();
                                long curTime = ct.getTimeInMillis();

                                // Despite the variable name, the expiry is three minutes from now,
                                // not an hour. Once that time has passed, the next RAM refresh or
                                // visit removes both boost keys.
                                long afterOneHour = curTime + TimeUnit.MINUTES.toMillis(3);

                                editor.putLong("boostTime",afterOneHour);
                                editor.apply();


                                appKilledTv.setVisibility(View.VISIBLE);
                                // nextInt(21) gives 0 to 20, so the number shown ranges from 10 to
                                // 30 inclusive.
                                int appKilled = 10 + new Random().nextInt(21);
                                appKilledTv.setText(appKilled + " Apps killed in background!");
                            }

                        }
                    });

                    cleanerAnim.start();

                } else if(boostText.getText().equals("Boosted")) {
                    // Goes through the close button's listener so dismissal follows one path.
                    closeTv.performClick();
                }

            }
        });

        closeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(bottomSheet != null && bottomSheet.isShowing()){
                    bottomSheet.dismiss();
                }
            }
        });

        // The window is sized, made transparent, animated and moved to the bottom only after
        // show(), because the dialog window is set up at that point.
        bottomSheet.show();
        bottomSheet.getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        bottomSheet.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        bottomSheet.getWindow().getAttributes().windowAnimations = R.style.bottomsheetAnim;
        bottomSheet.getWindow().setGravity(Gravity.BOTTOM);

    }

    /**
     * Only "Loading" reveals the content section. "Close" and any other type show the dialog with
     * that section hidden. Because it is not cancelable, the close button is the only way to
     * dismiss it.
     */
    private void dialog(String type){
        final Dialog dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.dialog);

        ConstraintLayout loadingLayout = dialog.findViewById(R.id.loading_layout);
        Button closeBtn = dialog.findViewById(R.id.close_btn);

        loadingLayout.setVisibility(View.GONE);

        if(type.equals("Loading")){
            loadingLayout.setVisibility(View.VISIBLE);
        } else if(type.equals("Close")){
        }

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
        dialog.getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.bottomsheetAnim;
        dialog.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * Runs on a background thread. The skipped own package, launchable apps without an icon, and
     * packages whose lookup throws are all left out of both the set and the arrays. System apps
     * that can be launched go into the returned set but not into the arrays. Example: 200 packages
     * with 40 launchable non-system apps leave j = 40, so the second arrays have length 40.
     */
    public Set<PackageInfo> getInstalledApps(Context context) {
        PackageManager manager = context.getPackageManager();
        List<PackageInfo> apps = manager.getInstalledPackages(PackageManager.GET_META_DATA);
        Set<PackageInfo> installedApps = new HashSet<PackageInfo>();

        maintitle = new String[apps.size()];
        packName = new String[maintitle.length];
        imgid = new Drawable[maintitle.length];

        int j = 0;

        Drawable androidIcon = manager.getDefaultActivityIcon();

        for (PackageInfo appInfo : apps) {
            try {
                if (context.getPackageName().equals(appInfo.packageName)) {
                    continue;
                }

                Intent intent = manager.getLaunchIntentForPackage(appInfo.packageName);
                // Calling getActivityIcon can throw NameNotFoundException. The catch below logs it
                // and skips the package.
                if (intent != null && manager.getActivityIcon(intent) != null) {
                    installedApps.add(appInfo);

                    // Only non-system apps are offered in the list
                    if((appInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM){

                    } else {
                        maintitle[j] = manager.getApplicationLabel(appInfo.applicationInfo).toString();
                        packName[j] = appInfo.packageName;
                        imgid[j] = manager.getApplicationIcon(appInfo.packageName);

                        j++;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.i("MyTag", "Unknown package name " + appInfo.packageName);
            }
        }

        // The first arrays are only valid up to index j−1, so those entries are copied into
        // exact-sized arrays that the list adapter can use without null gaps.
        maintitle2 = new String[j];
        packName2 = new String[maintitle2.length];
        imgid2 = new Drawable[maintitle2.length];

        for(int i=0;i<j;i++){
            maintitle2[i] = maintitle[i];
            packName2[i] = packName[i];
            imgid2[i] = imgid[i];
        }

        // Set only after the copies are complete, so a button that sees true finds the second
        // arrays filled.
        isListReady = true;

        return installedApps;
    }



    /**
     * Runs on the UI thread on every call, including every 500 ms while the bottom sheet is open.
     * Packages in the saved appPkg set that are no longer installed are dropped, and the grid is
     * rebuilt from the rest, three columns wide. An empty or missing set shows the placeholder
     * image instead.
     */
    private void getDashBoardAppList(){

        SharedPreferences prefs = getContext().getSharedPreferences(Shared_Prefs,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        Set<String> pkg1  = prefs.getStringSet("appPkg",new HashSet<>());

        Set<String> enabledPkg = new HashSet<>();

        if(pkg1.size() != 0){

            for(String pkg2 : pkg1){
                if(isAppAvail(pkg2)){
                    enabledPkg.add(pkg2);
                }
            }

        }

        if(enabledPkg.size() != 0){

            noApps.setVisibility(View.GONE);
            dataList.setVisibility(View.VISIBLE);

            String[] AppsName = new String[enabledPkg.size()];
            Drawable[] AppTheme = new Drawable[enabledPkg.size()];

            pkgName = new String[enabledPkg.size()];

            int i = 0;

            for(String pkg3 : enabledPkg){

                // Fetched once per package inside the loop. A package whose info lookup throws is
                // logged, and the index i does not move forward for it.
                PackageManager pm = getContext().getPackageManager();
                try {
                    AppsName[i] = (String) pm.getApplicationLabel(pm.getApplicationInfo(pkg3, PackageManager.GET_META_DATA));
                    AppTheme[i] = pm.getApplicationIcon(pm.getApplicationInfo(pkg3,PackageManager.GET_META_DATA));
                    pkgName[i] = pkg3;
                    i++;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }

            // A new adapter and layout manager replace the old ones on each call, so the grid
            // always reflects the latest saved set.
            adapter = new Adapter(mContext,AppsName,AppTheme,pkgName);

            GridLayoutManager LayoutManager = new GridLayoutManager(
                    mContext,3, RecyclerView.VERTICAL,false);

            dataList.setLayoutManager(LayoutManager);
            dataList.setAdapter(adapter);

        } else if (enabledPkg.size() == 0){
            noApps.setVisibility(View.VISIBLE);
            dataList.setVisibility(View.GONE);
        }

    }

    /**
     * Returns false only when the package manager reports the name as unknown. The string
     * concatenation turns a null name into the text "null", which normally fails the same way.
     */
    private boolean isAppAvail(String pkg3) {
        try {
            PackageInfo mPackageinfo =    mContext.getPackageManager().getPackageInfo(""+ pkg3, PackageManager.GET_META_DATA);
            return true;

        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

    }

}
