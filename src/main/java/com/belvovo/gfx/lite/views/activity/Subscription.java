/*
 * Shows the subscription plans screen. onCreate makes the system bars transparent over a
 * background drawable and looks up the plan containers and price labels. It then connects a
 * BillingManager with this activity as listener and shows a loading dialog plus a bottom sheet
 * kept in static fields of c_2. Both billing callbacks post their work to the main thread: a
 * "done" status runs an AppTask, and purchase updates are handed on with the list. Any other
 * status only shows a toast.
 */
package com.belvovo.gfx.lite.views.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.j_2;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.c_2;
import com.belvovo.gfx.lite.R;
import com.belvovo.gfx.lite.utils.AppTask;
import com.belvovo.gfx.lite.utils.LoadingDialog;

import base.BaseActivity;
import base.ClickListener;

import app.billing.BillingManager;
import app.billing.PurchaseListener;
import app.billing.StatusListener;

import ui.DismissDialogListener;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import databinding.BottomSheetBinding;

import java.util.ArrayList;

// Subscription Screen
public class Subscription extends BaseActivity implements StatusListener, PurchaseListener {

    public BillingManager billingManager;
    /**
     * These views are filled only by findViewById in onCreate and stay null before it runs.
     */
    public TextView oneMonthCostPerMonth, threeMonthsCostPerMonth;
    public ConstraintLayout weeklyLayout, oneMonthLayout, threeMonthsLayout;
    public TextView weeklyPayment, oneMonthPayment, threeMonthsPayment;
    public TextView weeklyCostPerMonth;
    /**
     * Shown in onCreate and not dismissed anywhere in this class.
     */
    public LoadingDialog loadingDialog;



    @Override
    public final void onBackPressed() {
        // Back only closes this screen, with no result or further navigation.
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);

        Drawable background = getDrawable(R.drawable.subscription_background);

        Window mWindow = getWindow();
        // Bar colours set below take effect only with this flag, and transparent bars let the
        // background drawable show behind them.
        mWindow.addFlags(
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        mWindow.setStatusBarColor(getResources().getColor(android.R.color.transparent));
        mWindow.setNavigationBarColor(getResources().getColor(android.R.color.transparent));
        mWindow.setBackgroundDrawable(background);


        weeklyLayout = findViewById(R.id.weekly);
        oneMonthLayout = findViewById(R.id.one_month);
        threeMonthsLayout = findViewById(R.id.three_months);

        weeklyPayment = findViewById(R.id.weekly_payment);
        weeklyCostPerMonth = findViewById(R.id.weekly_cost_per_month);
        oneMonthPayment = findViewById(R.id.one_month_payment);
        oneMonthCostPerMonth = findViewById(R.id.one_month_cost_per_month);
        threeMonthsPayment = findViewById(R.id.three_months_payment);
        threeMonthsCostPerMonth = findViewById(R.id.three_months_cost_per_month);

        // Listeners are assigned only when unset, and startConnection comes last so its status
        // reaches onStatus.
        billingManager = new BillingManager(this);
        if (billingManager.statusListener == null) {
            billingManager.statusListener = this;
        }
        if (billingManager.purchaseListener == null) {
            billingManager.purchaseListener = this;
        }
        billingManager.startConnection();

        loadingDialog = new LoadingDialog(this);
        // Shown right after the connection starts, while billing is still connecting.
        loadingDialog.show();


        // open dialog for reason of charging
        c_2.a = new BottomSheetDialog(this, R.style.BottomSheetTheme);
        c_2.a.setCancelable(true);
        c_2.a.setDismissWithAnimation(true);
        c_2.b = BottomSheetBinding.inflate(LayoutInflater.from(this));
        c_2.a.setContentView(c_2.b.getRoot());
        c_2.b.understandButton.setOnClickListener(new DismissDialogListener(1));
        c_2.a.show();

        findViewById(R.id.button_close).setOnClickListener(new ClickListener(this, 6));
    }

    @Override
    public final void onStatus(String status) {
        // Unlike the splash screen, this match is case-sensitive, so "Done" falls to the last
        // branch, and both non-done branches show the same toast.
        if (status.equals("done")) {
            // Posting to the main looper runs the task on the UI thread, whichever thread delivers
            // the status.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new AppTask(this, 19));
        } else if (status.equals("error")) {
            Toast.makeText(this, "Error getting billing services", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Error getting billing services", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onPurchasesUpdated(ArrayList purList) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // The list is passed on unchanged and handled on the main thread, like the status task.
        mainHandler.post(new j_2(18, this, purList));
    }
}
