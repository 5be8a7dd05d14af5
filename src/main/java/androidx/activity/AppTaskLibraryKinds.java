/*
 * Runs one of many unrelated deferred jobs, chosen by the int kind c, against the object d, which
 * each branch casts to the type it needs. Most branches are UI follow-ups posted to run later:
 * drawable, toolbar, auto-scroll, pager, bottom sheet and soft keyboard. The others drain queued
 * work, refresh Room invalidation state, delegate a constrained WorkManager job, report a billing
 * timeout or scan asset-pack directories. Only kind 7 uses the helper a(), and only kind 4 reposts
 * itself. c and d are final and are the only state, so the same instance can run again, which the
 * auto-scroll branch relies on.
 */
package androidx.activity;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.a0_2;
import androidx.appcompat.widget.b2_2;
import androidx.lifecycle.n0_2;
import androidx.lifecycle.z_2;
import androidx.viewpager.widget.ViewPager;
import androidx.work.impl.workers.ConstraintTrackingWorker;
import androidx.work.q_2;

import com.bumptech.glide.manager.r_2;
import com.belvovo.gfx.lite.R;
import com.facebook.ads.MediaView;
import com.facebook.ads.internal.dynamicloading.DynamicLoaderFactory;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import ads.InterstitialHelper;
import assetpacks.PackLocation;
import assetpacks.PackServiceClient;
import assetpacks.PackStorage;
import assetpacks.PackUpdateTask;
import autoscroll.ListScrolling;
import autoscroll.RampScroller;
import autoscroll.ScrollHelper;
import billing.BillingConnection;
import billing.BillingResponse;
import billing.BillingResults;
import bottomsheet.SettleTracker;
import cleaner.DataCleaner;
import common.ResultCallback;
import concurrent.ListenableResult;
import constraints.ConstraintsTracker;
import drag.DragHelper;
import drawable.SwitchingDrawable;
import app.ui.SettingsApplyTask;
import app.ui.SettingsFragment;
import inject.LazyProvider;
import logging.PackLogger;
import pending.PendingAction;
import pending.PendingActions;
import queue.EventDispatcher;
import queue.QueuedEvent;
import room.TableChangeTracker;
import sqlite.SqliteDatabaseWrapper;
import tasks.ExecutorListener;
import viewcompat.ViewPosting;
import viewcompat.ViewState;
import workimpl.WorkManagerInstance;
import workspec.WorkSpecEntry;
import workstate.ThreadState;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.Lock;

/**
 * Library branches of com.belvovo.gfx.lite.utils.AppTask (kinds 0-12, 20, 22-28 and the default branch) and
 * its helper a().
 * Nothing creates these kinds; they read private members of library classes and stay out of the build.
 */
final class AppTaskLibraryKinds implements Runnable {
    /**
     * Branch selector, read once per run; any value without its own case (13-19, 21, negatives or
     * above 28) reaches the default branch.
     */
    public final int c;
    /**
     * Target of the job; each branch casts it to its own type, so pairing a kind with an object of
     * another type fails with ClassCastException at the first cast.
     */
    public final Object d;

    // Collects the ids of tables marked as invalidated and resets the marks when there were any.
    public final HashSet a() {
        // Reads column 0 of every row flagged invalidated = 1 into a set, and runs the tracker's
        // cleanupStatement update only when at least one row came back. Rows with ids 2 and 5 give
        // {2, 5} and run the update; no rows give an empty set and write nothing. Kind 7 calls
        // this with the database read lock held.
        HashSet set = new HashSet<>();
        Cursor cursor = ((TableChangeTracker) d).database
                .query(new a0_2("SELECT * FROM room_table_modification_log WHERE invalidated = 1;"));
        try {
            while (cursor.moveToNext()) {
                set.add(cursor.getInt(0));
            }
        } finally {
            // Closing in finally releases the cursor even when reading a row throws.
            cursor.close();
        }
        if (!set.isEmpty()) {
            ((TableChangeTracker) d).cleanupStatement.executeUpdateDelete();
        }
        return set;
    }

    /**
     * Every branch ends in its own return, so no case falls through; kind 12 never returns at all.
     */
    @Override
    public final void run() {
        switch (c) {
            case 0:
                // Only an IllegalStateException whose message is exactly the onSaveInstanceState
                // text is ignored; any other message is rethrown to the caller.
                try {
                    i_2.i((i_2) d);
                } catch (IllegalStateException e) {
                    if (!TextUtils.equals(e.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        throw e;
                    }
                }
                return;
            case 1: {
                SwitchingDrawable drawable = (SwitchingDrawable) d;
                // invalidateSelf follows animate(true) so the drawable is redrawn with the new
                // state.
                drawable.animate(true);
                drawable.invalidateSelf();
                return;
            }
            case 2: {
                b2_2 view = (b2_2) d;
                // The field is cleared before drawableStateChanged runs, so the refreshed state is
                // computed without it.
                view.n = null;
                view.drawableStateChanged();
                return;
            }
            case 3: {
                ActionMenuView menuView = ((Toolbar) d).c;
                // The toolbar's menu view and its presenter may each be null; the call is skipped
                // when either is missing.
                if (menuView != null) {
                    androidx.appcompat.widget.n_2 presenter = menuView.v;
                    if (presenter != null) {
                        presenter.n();
                    }
                }
                return;
            }
            case 4: {
                ScrollHelper helper = (ScrollHelper) d;
                // Frames do work only while animating is set; clearing it in the else branch is
                // what stops the self-reposting loop.
                if (helper.animating) {
                    // On the first frame after a reset the scroller restarts at the current time:
                    // stopTime -1 marks it as not stopping, and deltaTime = now makes the first
                    // elapsed time nearly zero.
                    if (helper.needsReset) {
                        helper.needsReset = false;
                        RampScroller scroller = helper.scroller;
                        long now = scroller.startTime = AnimationUtils.currentAnimationTimeMillis();
                        scroller.stopTime = -1L;
                        scroller.deltaTime = now;
                        scroller.stopValue = 0.5F;
                    }
                    RampScroller scroller = helper.scroller;
                    // The scroll counts as finished only after a stop time was set (stopTime > 0)
                    // and the ramp-down has also passed; stopTime 1000 with rampDownDuration 500
                    // keeps frames running until 1500.
                    boolean finished = scroller.stopTime > 0L
                            && AnimationUtils.currentAnimationTimeMillis() > scroller.stopTime + scroller.rampDownDuration;
                    if (!finished && helper.shouldAnimate()) {
                        // A single cancel event (action 3, ACTION_CANCEL) goes to the target view
                        // so the touch gesture in progress is dropped before the list is moved in
                        // code.
                        if (helper.needsCancel) {
                            helper.needsCancel = false;
                            long uptimeMillis = SystemClock.uptimeMillis();
                            MotionEvent event = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0F, 0.0F, 0);
                            helper.target.onTouchEvent(event);
                            event.recycle();
                        }
                        // A zero deltaTime is treated as a scroller that was never started; the
                        // reset step above sets it from the current time.
                        if (scroller.deltaTime == 0L) {
                            throw new RuntimeException("Cannot compute scroll delta before calling start()");
                        }
                        long now = AnimationUtils.currentAnimationTimeMillis();
                        float value = scroller.getValueAt(now);
                        long elapsed = now - scroller.deltaTime;
                        scroller.deltaTime = now;
                        // The factor 4v - 4v² peaks at v = 0.5. With value 0.5, 16 ms elapsed and
                        // targetVelocity 2, the factor is 1 and delta is 16 * 1 * 2 = 32. Values 0
                        // or 1 give 0, and the int cast truncates.
                        int delta = (int) (elapsed * (value * 4.0F + -4.0F * value * value) * scroller.targetVelocity);
                        ListScrolling.scrollListBy(helper.scrollTarget, delta);
                        View target = helper.target;
                        WeakHashMap animators = ViewState.animators;
                        // Reposts this same runnable for the next animation frame, which continues
                        // the loop until the finish check or shouldAnimate ends it.
                        ViewPosting.postOnAnimation(target, this);
                    } else {
                        helper.animating = false;
                    }
                }
                return;
            }
            case 5:
                ((DragHelper) d).setDragState(0);
                return;
            case 6: {
                Object pending;
                // The value is read and replaced with z_2.k_3 inside one synchronized block on a,
                // so the swap is atomic for other holders of that lock; e is then called with the
                // taken value outside the lock.
                synchronized (((z_2) d).a) {
                    pending = ((z_2) d).f;
                    ((z_2) d).f = z_2.k_3;
                }
                ((z_2) d).e(pending);
                return;
            }
            case 7: {
                TableChangeTracker tracker = (TableChangeTracker) d;
                HashSet invalidated = null;
                // The read side of closeLock is held through the whole check-and-query, so a
                // holder of the write side waits until the scan ends; finally releases it on every
                // path, including the early return.
                Lock lock = tracker.database.closeLock.readLock();
                try {
                    lock.lock();
                    // ensureInitialized is checked first, so an uninitialized tracker leaves the
                    // pending flag set. compareAndSet(true, false) then consumes the flag, so of
                    // several queued runs only the first after a request scans. A writable
                    // database already in a transaction also stops the run.
                    if (!tracker.ensureInitialized() || !tracker.pendingRefresh.compareAndSet(true, false)
                            || ((SqliteDatabaseWrapper) tracker.database.openHelper.writableDatabase()).delegate
                                    .inTransaction()) {
                        return;
                    }
                    // With write-ahead logging, the query and the cleanup update run in one
                    // explicit transaction, committed by setTransactionSuccessful before
                    // endTransaction; without it a() runs directly.
                    if (tracker.database.writeAheadLogging) {
                        SqliteDatabaseWrapper db = (SqliteDatabaseWrapper) tracker.database.openHelper.writableDatabase();
                        db.beginTransaction();
                        try {
                            invalidated = a();
                            db.setTransactionSuccessful();
                        } finally {
                            db.endTransaction();
                        }
                    } else {
                        invalidated = a();
                    }
                } catch (IllegalStateException | SQLiteException e) {
                    // Database errors are logged and leave invalidated null, so the observer step
                    // below is skipped.
                    Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e);
                } finally {
                    lock.unlock();
                }
                // Observers are examined only when at least one table id came back, and only while
                // holding the observers monitor.
                if (invalidated != null && !invalidated.isEmpty()) {
                    Object observerLock = tracker.observers;
                    synchronized (observerLock) {
                        Iterator iterator = tracker.observers.iterator();
                        if (iterator.hasNext()) {
                            // any registered observer ends in a NullPointerException
                            ((Map.Entry) iterator.next()).getValue();
                            throw null;
                        }
                    }
                }
                return;
            }
            case 8: {
                ViewPager viewPager = (ViewPager) d;
                // The scroll state is set to 0 before p() is called.
                viewPager.setScrollState(0);
                viewPager.p();
                return;
            }
            case 9: {
                ConstraintTrackingWorker worker = (ConstraintTrackingWorker) d;
                // The delegate's class name comes from the worker's input data under the
                // ARGUMENT_CLASS_NAME key.
                String className = worker.getInputData()
                        .b("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME");
                // Three cases end before any delegate runs, each passing a new m_2 to worker.f.i:
                // a null or empty class name, a factory that returns null for that name, and no
                // work spec for this worker's id.
                if (TextUtils.isEmpty(className)) {
                    q_2.p().o(ConstraintTrackingWorker.h, "No worker to delegate to.");
                    androidx.work.m_2 failure = new androidx.work.m_2();
                    worker.f.i(failure);
                } else if ((worker.g = worker.getWorkerFactory().a(worker.getApplicationContext(), className,
                        worker.c)) == null) {
                    q_2.p().i(ConstraintTrackingWorker.h, "No worker to delegate to.");
                    androidx.work.m_2 failure = new androidx.work.m_2();
                    worker.f.i(failure);
                } else {
                    // worker.g was assigned in the factory test above, so the startWork call below
                    // uses that same instance.
                    WorkSpecEntry spec = WorkManagerInstance.getInstance(worker.getApplicationContext()).workDatabase
                            .workSpecDao().getWorkSpec(worker.getId().toString());
                    if (spec == null) {
                        androidx.work.m_2 failure = new androidx.work.m_2();
                        worker.f.i(failure);
                    } else {
                        // The tracker is loaded with only this worker's spec, so
                        // areAllConstraintsMet checks this job's constraints alone.
                        ConstraintsTracker constraintsTracker = new ConstraintsTracker(worker.getApplicationContext(),
                                worker.getTaskExecutor(), worker);
                        constraintsTracker.replace(Collections.singletonList(spec));
                        if (constraintsTracker.areAllConstraintsMet(worker.getId().toString())) {
                            q_2.p().i(ConstraintTrackingWorker.h,
                                    String.format("Constraints met for delegate %s", className));
                            try {
                                // The delegate's result is not waited for here; a listener on the
                                // background executor receives it when it completes.
                                ListenableResult future = worker.g.startWork();
                                future.addListener(new androidx.appcompat.widget.j_2(10, worker, future),
                                        worker.getBackgroundExecutor());
                            } catch (Throwable e) {
                                q_2 logger = q_2.p();
                                String tag = ConstraintTrackingWorker.h;
                                logger.i(tag, String.format("Delegated worker %s threw exception in startWork.", className),
                                        e);
                                Object workerLock = worker.d;
                                synchronized (workerLock) {
                                    if (worker.e) {
                                        q_2.p().i(tag, "Constraints were unmet, Retrying.");
                                        androidx.work.n_2 retry = new androidx.work.n_2();
                                        worker.f.i(retry);
                                    } else {
                                        androidx.work.m_2 failure = new androidx.work.m_2();
                                        worker.f.i(failure);
                                    }
                                }
                            }
                        } else {
                            // Unmet constraints pass a new n_2, the same type the retry path above
                            // uses.
                            q_2.p().i(ConstraintTrackingWorker.h,
                                    String.format("Constraints not met for delegate %s. Requesting retry.", className));
                            androidx.work.n_2 retry = new androidx.work.n_2();
                            worker.f.i(retry);
                        }
                    }
                }
                return;
            }
            case 10: {
                BillingConnection connection = (BillingConnection) d;
                // The client's connectionState and service are cleared before the timeout is
                // logged and reported, so onSetupFinished already sees them reset.
                connection.client.connectionState = 0;
                connection.client.service = null;
                a0_2 logger = connection.client.logger;
                BillingResponse timeout = BillingResults.serviceTimeout;
                logger.F(com.bumptech.glide.c_2.k(24, 6, timeout));
                connection.onSetupFinished(timeout);
                return;
            }
            case 11: {
                com.bumptech.glide.p_2 target = (com.bumptech.glide.p_2) d;
                target.e.b(target);
                return;
            }
            case 12: {
                EventDispatcher dispatcher = (EventDispatcher) d;
                // Dispatches queued events without end. The InterruptedException catch sets the
                // thread's interrupt flag again and the outer loop resumes taking events, so this
                // kind never returns.
                while (true) {
                    try {
                        while (true) {
                            dispatcher.dispatch((QueuedEvent) dispatcher.queue.remove());
                        }
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
            case 20: {
                // The interstitial shows only while the action button does not already read LAUNCH
                // GAME and an ad is held in the static InterstitialHelper.interstitialAd.
                boolean launchReady = SettingsFragment.binding.actionButton.getText().equals("LAUNCH GAME");
                if (!launchReady) {
                    InterstitialHelper helper = ((SettingsApplyTask) d).fragment.interstitialHelper;
                    InterstitialAd ad = InterstitialHelper.interstitialAd;
                    if (ad != null) {
                        ad.show((Activity) helper.activity);
                    }
                }
                SettingsApplyTask task = (SettingsApplyTask) d;
                // The dialog is dismissed before the API-level branch. Below 33 (Android 13) the
                // button reads CLEARING DATA and data clearing starts. From 33 up it reads LAUNCH
                // GAME in the primary color right away.
                task.fragment.dialog.dismiss();
                if (Build.VERSION.SDK_INT < 33) {
                    SettingsFragment.binding.actionButton.setText("CLEARING DATA");
                    // A DataCleaner is constructed with the context before the static start is
                    // called with the same context.
                    new DataCleaner(task.fragment.context);
                    DataCleaner.start(task.fragment.context);
                } else {
                    SettingsFragment.binding.actionButton.setText("LAUNCH GAME");
                    SettingsFragment.binding.actionButton.setTextColor(task.fragment.context.getColor(R.color.primary));
                }
                return;
            }
            case 22: {
                MediaView mediaView = (MediaView) d;
                // The view is emptied and its component API dropped. A new media API is then
                // created from the constructor params' context, attached, and initialized with
                // those params and this view.
                mediaView.removeAllViews();
                mediaView.mAdComponentViewApi = null;
                mediaView.mMediaViewApi = DynamicLoaderFactory.makeLoader(mediaView.mConstructorParams.getContext())
                        .createMediaViewApi();
                mediaView.attachAdComponentViewApi(mediaView.mMediaViewApi);
                mediaView.mMediaViewApi.initialize(mediaView.mConstructorParams, mediaView);
                return;
            }
            case 23: {
                PendingActions pending = (PendingActions) d;
                // Actions run in list order and the list is cleared only after all have run; if
                // one throws, the clear is skipped and every action stays in the list.
                for (PendingAction action : (ArrayList<PendingAction>) pending.actions) {
                    action.execute();
                }
                pending.actions.clear();
                return;
            }
            case 24:
                // Only Exception is caught and logged under the Executor tag; an Error still
                // propagates out of run.
                try {
                    ((Runnable) d).run();
                } catch (Exception e) {
                    com.bumptech.glide.d_2.n("Executor", "Background execution failure.", e);
                }
                return;
            case 25: {
                SettleTracker tracker = (SettleTracker) d;
                // pending is cleared first. settle is then called again with the same targetState
                // while the bottom sheet's drag helper exists and continueSettling returns true.
                tracker.pending = false;
                DragHelper dragHelper = ((BottomSheetBehavior) tracker.behavior).M;
                if (dragHelper != null && dragHelper.continueSettling()) {
                    tracker.settle(tracker.targetState);
                } else {
                    BottomSheetBehavior behavior = (BottomSheetBehavior) tracker.behavior;
                    if (behavior.L == 2) {
                        behavior.D(tracker.targetState);
                    }
                }
                return;
            }
            case 26: {
                // "input_method" is the InputMethodManager service name, and flag 1 is
                // SHOW_IMPLICIT, a non-forced request to show the keyboard for this view.
                View view = (View) d;
                ((InputMethodManager) view.getContext().getSystemService("input_method")).showSoftInput(view, 1);
                return;
            }
            case 27: {
                PackStorage storage = (PackStorage) d;
                // Directories whose listFiles() returns null are skipped.
                for (File directory : (ArrayList<File>) storage.packDirectories()) {
                    if (directory.listFiles() != null) {
                        PackStorage.removeStaleVersions(directory);
                        // When the app version differs from the newest version folder, an empty
                        // stale.tmp is created inside that folder. App version 12 with newest 11
                        // gives directory/11/stale.tmp; equal versions write nothing. A failed
                        // create only logs a warning.
                        long latest = PackStorage.latestVersion(directory, false);
                        if (storage.appVersion.value() != latest) {
                            File marker = new File(new File(directory, String.valueOf(latest)), "stale.tmp");
                            try {
                                marker.createNewFile();
                            } catch (IOException e) {
                                PackStorage.logger.warn("Could not write staleness marker.", new Object[0]);
                            }
                        }
                        // After the marker step, each child entry of the pack directory gets its
                        // own stale-version pass.
                        File[] children = directory.listFiles();
                        for (File child : children) {
                            PackStorage.removeStaleVersions(child);
                        }
                    }
                }
                return;
            }
            case 28: {
                PackUpdateTask task = (PackUpdateTask) d;
                PackServiceClient client = (PackServiceClient) ((LazyProvider) task.serviceProvider).get();
                PackStorage storage = task.storage;
                HashMap map = new HashMap<>();
                PackLogger logger = PackStorage.logger;
                // A pack gets a location only when packPath returns a path that contains an assets
                // directory. An IOException from getCanonicalPath ends the whole scan, keeping
                // only the packs found before it.
                HashMap<String, PackLocation> locations = new HashMap<>();
                try {
                    for (File directory : (ArrayList<File>) storage.packDirectories()) {
                        String path = storage.packPath(directory.getName());
                        PackLocation location;
                        if (path != null) {
                            File assets = new File(path, "assets");
                            if (assets.isDirectory()) {
                                String canonicalPath = assets.getCanonicalPath();
                                location = new PackLocation(path, canonicalPath);
                            } else {
                                logger.warn("Failed to find assets directory: %s", assets);
                                location = null;
                            }
                        } else {
                            location = null;
                        }
                        if (location != null) {
                            locations.put(directory.getName(), location);
                        }
                    }
                } catch (IOException e) {
                    logger.warn("Could not process directory while scanning installed packs: %s", e);
                }
                // packInfo is queried only for packs that got a location, and that name-to-info
                // map is what syncPacks receives.
                for (String name : locations.keySet()) {
                    map.put(name, storage.packInfo(name));
                }
                androidx.emoji2.text.s_2 result = client.syncPacks(map);
                LazyProvider executorProvider = (LazyProvider) task.executorProvider;
                Executor executor = (Executor) executorProvider.get();
                // Two listeners are registered on the result, each with an executor fetched from
                // the provider: first the ResultCallback for storage, then n0_2.s, with result.i()
                // called after each registration.
                ResultCallback callback = new ResultCallback(storage, 23);
                ((r_2) result.e).l(new ExecutorListener(executor, callback));
                result.i();
                Executor failureExecutor = (Executor) executorProvider.get();
                n0_2 failureListener = n0_2.s;
                ((r_2) result.e).l(new ExecutorListener(failureExecutor, failureListener));
                result.i();
                return;
            }
            // Sets inProgress to TRUE only for the thread running this job, since the value lives
            // in a ThreadLocal.
            default:
                ((ThreadLocal) ((ThreadState) d).inProgress).set(Boolean.TRUE);
                return;
        }
    }
}
