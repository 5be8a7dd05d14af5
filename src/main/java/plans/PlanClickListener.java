package plans;

import android.view.View;

import com.belvovo.gfx.lite.views.activity.Subscription;

/**
 * A tap on one of Subscription's plans: plan 0 weekly, 1 one month, 2 three months.
 */
public final class PlanClickListener implements View.OnClickListener {
    public final Subscription subscription;
    public final int plan;

    public PlanClickListener(Subscription subscription, int plan) {
        this.subscription = subscription;
        this.plan = plan;
    }

    @Override
    public final void onClick(View view) {
        subscription.billingManager.setSubscriptionPlan(plan);
    }
}
