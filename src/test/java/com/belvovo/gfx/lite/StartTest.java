/*
 * Robolectric tests for the app's start: the splash screen's billing check, the subscription
 * screen, and Home with its Files page. The start test walks the screens in order with no billing
 * service present. It saves each screen through show as a PNG, drawn with native graphics on a
 * 360×720 dp screen, and uses the visible texts that show returns for its checks. The other tests
 * install Store, an in-process IInAppBillingService Binder that the billing code binds to, and
 * which records the product type queried and the products bought. Store answers arrive on a worker
 * thread, so the tests poll the main looper with short sleeps until the expected result appears.
 */
package com.belvovo.gfx.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.android.vending.billing.IInAppBillingService;
import com.belvovo.gfx.lite.utils.LoadingDialog;
import com.belvovo.gfx.lite.views.activity.SplashActivity;
import com.belvovo.gfx.lite.views.activity.Subscription;

import filesserver.FilesServer;
import sync.GfxFiles;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: splash, billing, subscription screen. start() is the README's start command: it follows
 * the screens from the launcher, saves each as target/screens/*.png and prints the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class StartTest {

    /**
     * Counts the toasts already drawn into a screenshot, so that show draws only a toast that
     * appeared since the previous screenshot; it is reset before each test.
     */
    private static int toastsSeen;

    @Before
    public void setUp() {
        toastsSeen = 0;
        // This static is set to false before each test, so the tests that check it start from the
        // same value and one test's result does not carry into the next.
        com.bumptech.glide.c_2.c = false;
    }

    @Test
    public void start() throws Exception {
        // The files server's sample files, where the Files page reads its list.
        FilesServer files = FilesServer.samples(0).start();
        // The Files page reads its server address from MySharedPref under files_server, so the
        // sample server's base URL plus /files is stored there before any screen starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("MySharedPref", 0).edit()
                .putString("files_server", files.base + "/files").commit();
        // Clearing the static list and adapter makes the wait in startTour depend on a list loaded
        // in this run, not one left over from an earlier test.
        GfxFiles.files = null;
        GfxFiles.adapter = null;
        try {
            startTour();
        } finally {
            // The server is stopped even when a check in the tour fails.
            files.stop();
        }
    }

    private void startTour() throws Exception {
        // No store on this device: billing is unavailable, so the splash opens the subscription screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // show only idles and draws, so the intent the splash started is still queued when it is
        // read below.
        show("1-splash", splash);
        Intent toSubscription = shadowOf(splash).getNextStartedActivity();
        assertEquals(Subscription.class.getName(), toSubscription.getComponent().getClassName());
        // The status "start" marks the screen as opened from the splash, which later makes its
        // close button open Home.
        assertEquals("start", toSubscription.getStringExtra("status"));
        assertTrue(splash.isFinishing());

        Subscription subscription = Robolectric.buildActivity(Subscription.class, toSubscription).setup().get();
        idle();
        // With no billing service bound, the screen reports the failure as a toast, which show
        // also draws into the next screenshot.
        assertEquals("Error getting billing services", ShadowToast.getTextOfLatestToast());
        assertTrue(com.bumptech.glide.c_2.a.isShowing());
        String texts = show("2-subscription", subscription);
        // The collected texts are passed as the failure message, so a failing check prints every
        // visible text.
        assertTrue(texts, texts.contains("Weekly") && texts.contains("1 Month") && texts.contains("3 Months"));
        assertTrue(texts, texts.contains("How you are charged"));

        // The sheet's button closes it; the loading dialog closes itself.
        com.bumptech.glide.c_2.b.understandButton.performClick();
        // Advancing the clock by LoadingDialog.SHOW_MILLIS lets the loading dialog's delayed
        // dismissal run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LoadingDialog.SHOW_MILLIS));
        assertFalse(com.bumptech.glide.c_2.a.isShowing());
        assertFalse(subscription.loadingDialog.dialog.isShowing());
        show("3-subscription-plans", subscription);

        // Unpaid, the plans stay untapped: nothing reaches a store.
        subscription.weeklyLayout.performClick();
        // With no store bound, tapping a plan starts no activity.
        assertNull(shadowOf(subscription).getNextStartedActivity());

        subscription.findViewById(R.id.button_close).performClick();
        // Because this screen came from the splash with status start, closing it opens Home.
        Intent toHome = shadowOf(subscription).getNextStartedActivity();
        assertEquals(Home.class.getName(), toHome.getComponent().getClassName());
        assertTrue(subscription.isFinishing());
        assertFalse(com.bumptech.glide.c_2.c);
        // Home is built from the same intent that the subscription screen started.
        Home home = Robolectric.buildActivity(Home.class, toHome).setup().get();
        show("4-home", home);

        // The Files page, once its list has come from the server.
        home.viewPager.setCurrentItem(1, false);
        // The list arrives asynchronously from the sample server, so this loop runs the main
        // looper and waits up to 500 × 10 ms, five seconds, until the adapter holds at least the
        // three sample files.
        for (int i = 0; i < 500 && (GfxFiles.adapter == null || GfxFiles.adapter.getItemCount() < 3); i++) {
            idle();
            Thread.sleep(10);
        }
        // A further 100 ms of looper time lets the list lay out and draw before the screenshot is
        // taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        String listed = show("5-files", home);
        assertTrue(listed, listed.contains("UserCustom.ini") && listed.contains("EnjoyCJZC.ini") && listed.contains("Active.sav"));
    }

    @Test
    public void paidAnswerGoesToHomeAsPremium() throws Exception {
        // The store is installed before the splash starts so that the splash's billing connection
        // binds to it.
        Store store = Store.install();
        // getPurchases returns this JSON, and purchaseState 0 is expected to count as paid.
        store.purchases.add("{\"productId\":\"one_month\",\"purchaseToken\":\"t1\",\"purchaseState\":0}");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash has to hear from the store first, so this polls instead of reading the next
        // intent once.
        Intent next = awaitStarted(splash);
        assertEquals(Home.class.getName(), next.getComponent().getClassName());
        assertTrue(com.bumptech.glide.c_2.c);
        // The splash asked for purchases of type subs.
        assertEquals("subs", store.queriedType);
    }

    @Test
    public void pendingPurchaseIsNotPremium() throws Exception {
        Store store = Store.install();
        store.purchases.add("{\"productId\":\"weekly\",\"purchaseToken\":\"t2\",\"purchaseState\":4}");
        // Set to true beforehand, so that false at the end shows the splash cleared it.
        com.bumptech.glide.c_2.c = true;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(Home.class.getName(), awaitStarted(splash).getComponent().getClassName());
        // A pending purchase is not premium.
        assertFalse(com.bumptech.glide.c_2.c);
    }

    @Test
    public void eachPlanBuysItsOwnProductAndCloseJustFinishes() throws Exception {
        Store store = Store.install();
        // Opened without the status extra, unlike the path from the splash.
        Subscription subscription = Robolectric.buildActivity(Subscription.class).setup().get();
        // Product details come back from the Store asynchronously, so this waits up to two seconds
        // for the billing manager to hold them.
        for (int i = 0; i < 200 && subscription.billingManager.skuDetailsList == null; i++) {
            idle();
            Thread.sleep(10);
        }
        assertNotNull(subscription.billingManager.skuDetailsList);
        idle();
        subscription.weeklyLayout.performClick();
        subscription.oneMonthLayout.performClick();
        subscription.threeMonthsLayout.performClick();
        // Each plan buys only its own product id, in click order: weekly, one_month, three_month.
        assertEquals(List.of("weekly", "one_month", "three_month"), store.bought);

        // The store reports the purchase: the screen shows it and the user is premium.
        Intent updated = new Intent("com.android.vending.billing.PURCHASES_UPDATED");
        // The broadcast uses the same keys that Store uses for purchases: response code 0 and a
        // JSON purchase list.
        updated.putExtra("RESPONSE_CODE", 0);
        updated.putStringArrayListExtra("INAPP_PURCHASE_DATA_LIST",
                new ArrayList<>(List.of("{\"productId\":\"weekly\",\"purchaseToken\":\"t3\",\"purchaseState\":0}")));
        // Sent through the application, so any receiver registered for PURCHASES_UPDATED gets it
        // on the next idle.
        RuntimeEnvironment.getApplication().sendBroadcast(updated);
        idle();
        assertTrue(com.bumptech.glide.c_2.c);
        assertEquals("Subscription active", ShadowToast.getTextOfLatestToast());

        // Not opened from the splash: close starts nothing.
        subscription.findViewById(R.id.button_close).performClick();
        // Unlike in the tour, no Home is started, and close only finishes this screen.
        assertNull(shadowOf(subscription).getNextStartedActivity());
        assertTrue(subscription.isFinishing());
    }

    /**
     * Runs every task due now on the paused main looper without advancing its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the store's answers (a worker thread posts them to the main looper). */
    private static Intent awaitStarted(Activity activity) throws InterruptedException {
        // Up to 300 tries 10 ms apart, about three seconds, idling before each check so that store
        // answers posted to the main looper are handled.
        for (int i = 0; i < 300; i++) {
            idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(10);
        }
        // Reaching this line means no activity started within the wait.
        throw new AssertionError("no screen was opened");
    }

    /** Saves the screen (its window, then its dialogs) as a PNG and prints and returns its texts. */
    private static String show(String name, Activity activity) throws Exception {
        // Idling first runs pending layout and UI work, so the drawing matches what the screen
        // shows.
        idle();
        View decor = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a width or height of zero, so a decor view not yet laid out
        // still gets a 1×1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        StringBuilder texts = new StringBuilder();
        collect(decor, texts);
        // Only dialogs that are still showing and belong to this activity are drawn, so dialogs
        // from earlier screens are skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && activityOf(dialog.getContext()) == activity) {
                View view = dialog.getWindow().getDecorView();
                // Each dialog first dims the picture with black at alpha 96 of 255 and is then
                // drawn centered; save and restore undo the translation before the next dialog.
                canvas.drawColor(Color.argb(96, 0, 0, 0));
                canvas.save();
                canvas.translate((bitmap.getWidth() - view.getWidth()) / 2f, (bitmap.getHeight() - view.getHeight()) / 2f);
                view.draw(canvas);
                canvas.restore();
                collect(view, texts);
            }
        }
        // A toast has no view to draw (text toasts): draw its text where it shows.
        if (ShadowToast.shownToastCount() > toastsSeen) {
            // Recording the count now keeps the same toast out of later screenshots.
            toastsSeen = ShadowToast.shownToastCount();
            String toast = ShadowToast.getTextOfLatestToast();
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // 14 times the display density is 14 dp expressed in pixels.
            paint.setTextSize(14 * activity.getResources().getDisplayMetrics().density);
            // The box adds 16 px of padding on each side of the text, and the baseline sits at 80%
            // of the height; on a 1000 px tall bitmap, y is 800 and the box spans 770 to 814.
            float width = paint.measureText(toast) + 32, y = bitmap.getHeight() * 0.8f;
            paint.setColor(Color.DKGRAY);
            canvas.drawRoundRect((bitmap.getWidth() - width) / 2, y - 30, (bitmap.getWidth() + width) / 2, y + 14, 20, 20, paint);
            paint.setColor(Color.WHITE);
            // The text starts 16 px inside the left edge of the box, matching the padding.
            canvas.drawText(toast, (bitmap.getWidth() - width) / 2 + 16, y, paint);
            texts.append("\n  [toast] ").append(toast);
        }
        // A path relative to the process working directory; mkdirs creates it when it is missing
        // and does nothing when it already exists.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Each screen's texts are printed under its name and activity class.
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + "):" + texts);
        return texts.toString();
    }

    /**
     * Dialog contexts are often wrappers such as a themed context, so this unwraps ContextWrapper
     * layers until it reaches an Activity, and returns null when the chain ends without one.
     */
    private static Activity activityOf(android.content.Context context) {
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    private static void collect(View view, StringBuilder texts) {
        // An invisible or gone view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Texts are appended depth-first in child order, one per line, and empty ones are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** A store answering in this process, the only kind the billing stand-in talks to: here it sells. */
    static final class Store extends Binder implements IInAppBillingService {
        /**
         * The purchases that getPurchases returns; each call hands back a copy, so adding to this
         * list later does not change an answer already given.
         */
        final List<String> purchases = new ArrayList<>();
        /**
         * Product ids passed to getBuyIntent, in the order of the calls.
         */
        final List<String> bought = new ArrayList<>();
        /**
         * The last type passed to getPurchases; it is volatile because the store is called from a
         * billing worker thread while the test thread reads it.
         */
        volatile String queriedType;

        Store() {
            // attachInterface makes queryLocalInterface return this object, so the billing code's
            // asInterface call gets it directly in the same process instead of a proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Makes the billing bind intent resolve to the store's component and hands this Binder to
         * anything that binds that component; it has to be called before the billing code
         * connects.
         */
        static Store install() {
            Store store = new Store();
            ComponentName component = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
            ResolveInfo info = new ResolveInfo();
            info.serviceInfo = new ServiceInfo();
            info.serviceInfo.packageName = component.getPackageName();
            info.serviceInfo.name = component.getClassName();
            // For the ResolveInfo to be found, this intent must match the action and package that
            // the billing code binds with.
            Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
            android.app.Application app = RuntimeEnvironment.getApplication();
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
            shadowOf(app).setComponentNameAndServiceForBindService(component, store);
            return store;
        }

        @Override
        public Bundle getSkuDetails(String packageName, String type, Bundle skus) {
            ArrayList<String> details = new ArrayList<>();
            // Answers with one JSON detail for each requested id, echoing the requested type.
            for (String sku : skus.getStringArrayList("ITEM_ID_LIST")) {
                details.add("{\"productId\":\"" + sku + "\",\"type\":\"" + type + "\"}");
            }
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", 0);
            answer.putStringArrayList("DETAILS_LIST", details);
            return answer;
        }

        @Override
        public Bundle getPurchases(String packageName, String type) {
            // The type is recorded for tests to check, as paidAnswerGoesToHomeAsPremium does with
            // subs.
            queriedType = type;
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", 0);
            answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(purchases));
            return answer;
        }

        @Override
        public int consumePurchase(String packageName, String purchaseToken) {
            // Always reports response code 0, whatever the token.
            return 0;
        }

        @Override
        public Bundle getBuyIntent(String packageName, String sku, String type) {
            // Records the product and answers with RESPONSE_CODE 0 as its only entry.
            bought.add(sku);
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", 0);
            return answer;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
