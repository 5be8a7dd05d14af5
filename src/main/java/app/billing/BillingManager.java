/*
 * Wraps a billing client for three subscription SKUs and, through a second constructor, resolves
 * the Crashlytics automatic data collection setting. The two constructors fill the same
 * Object-typed fields with different kinds of values, so each method casts those fields to the
 * types its own constructor stores. In the billing path, startConnection either binds the service
 * or reports failure by calling c. On success, c queries details for the SKU list and hands them
 * to a ResultCallback. d forwards purchase updates and consumes them, and setSubscriptionPlan
 * launches the purchase flow for one SKU.
 */
package app.billing;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.BaseBundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.widget.a0_2;
import androidx.appcompat.widget.j_2;

import b6.g_2;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.internal.play_billing.zzfe;
import com.google.android.gms.internal.play_billing.zzff;
import com.google.android.gms.tasks.TaskCompletionSource;

import f2.a_2;
import f2.b_2;
import f2.c_2;
import f2.d_2;
import f2.e_2;
import f2.f_2;
import f2.h_2;
import f2.l_2;
import f2.m_2;
import f2.o_2;
import f2.p_2;
import f2.r_2;
import f2.s_2;
import f2.t;

import callbacks.ConsumeCallback;
import callbacks.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class BillingManager implements l_2, d_2 {

	/**
	 * True only when the collection setting came from manifest meta-data; bombOfFightingObserver
	 * uses it to name the source in its log line.
	 */
	public boolean usesManifestFlag;
	/**
	 * An Activity in the billing path, used for Toasts and the purchase flow; a
	 * TaskCompletionSource in the Crashlytics path, completed once collection is found enabled.
	 */
	public final Object context;
	/**
	 * A c_2 created with this instance as its listener in the billing path; SharedPreferences in
	 * the Crashlytics path.
	 */
	public final Object billingClient;
	/**
	 * SKU ids in the billing path, indexed by plan number; the g_2 app in the Crashlytics path,
	 * consulted when no explicit setting exists.
	 */
	public final Object skus;
	/**
	 * Must hold a List of SkuDetails before setSubscriptionPlan runs, since the billing
	 * constructor leaves it null and the loop there reads its size; in the Crashlytics path it is
	 * a plain lock object.
	 */
	public Object skuDetailsList;
	public Object initTask;
	/**
	 * Crashlytics path: the explicit Boolean from preferences or manifest, or null to defer to the
	 * app-wide value.
	 */
	public Object listener;
	/**
	 * Both listeners are dereferenced without null checks by c, d and setSubscriptionPlan, so they
	 * must be assigned before the connection starts.
	 */
	public StatusListener statusListener;
	public PurchaseListener purchaseListener;

	public BillingManager(Activity ctx) {
		this.usesManifestFlag = false;
		this.context = ctx;
		if (ctx == null) {
			throw new IllegalArgumentException("Please provide a valid Context.");
		}
		this.billingClient = new c_2(ctx, this);
		// The insertion order weekly, one_month, three_month defines plan numbers 0, 1 and 2 for
		// setSubscriptionPlan.
		this.skus = new ArrayList<>();
		((ArrayList) this.skus).add("weekly");
		((ArrayList) this.skus).add("one_month");
		((ArrayList) this.skus).add("three_month");
	}

	// Reads the Crashlytics data collection setting from preferences, then from the manifest
	public BillingManager(g_2 app) {
		this.skuDetailsList = new Object();
		this.context = new TaskCompletionSource<>();
		this.usesManifestFlag = false;
		this.initTask = new TaskCompletionSource<>();
		app.a();
		Context appContext = app.a;
		this.skus = app;
		this.billingClient = appContext.getSharedPreferences("com.google.firebase.crashlytics", 0);
		Boolean enabled;
		// A value stored in preferences takes priority, and the manifest is never read in that
		// case.
		if (((SharedPreferences) this.billingClient).contains("firebase_crashlytics_collection_enabled")) {
			this.usesManifestFlag = false;
			enabled = ((SharedPreferences) this.billingClient).getBoolean("firebase_crashlytics_collection_enabled", true);
		} else {
			enabled = null;
		}
		if (enabled == null) {
			Boolean manifestValue;
			try {
				PackageManager packageManager = appContext.getPackageManager();
				if (packageManager != null) {
					// Flag 128 is PackageManager.GET_META_DATA, without which metaData would not
					// be populated.
					ApplicationInfo applicationInfo = packageManager.getApplicationInfo(appContext.getPackageName(), 128);
					if (applicationInfo != null) {
						BaseBundle metaData = applicationInfo.metaData;
						if (metaData != null && metaData.containsKey("firebase_crashlytics_collection_enabled")) {
							manifestValue = applicationInfo.metaData.getBoolean("firebase_crashlytics_collection_enabled");
						} else {
							manifestValue = null;
						}
					} else {
						manifestValue = null;
					}
				} else {
					manifestValue = null;
				}
			} catch (PackageManager.NameNotFoundException e) {
				Log.e("FirebaseCrashlytics", "Could not read data collection permission from manifest", e);
				// A missing package leaves the setting unresolved instead of failing construction.
				manifestValue = null;
			}
			// Example: meta-data false gives usesManifestFlag true and enabled false; absent
			// meta-data leaves enabled null, so checkCollectionEnabled defers to the app's global
			// value.
			if (manifestValue == null) {
				this.usesManifestFlag = false;
				enabled = null;
			} else {
				this.usesManifestFlag = true;
				enabled = Boolean.TRUE.equals(manifestValue);
			}
		}
		this.listener = enabled;
		// If collection resolves to disabled, the task stays pending.
		synchronized (this.skuDetailsList) {
			if (this.checkCollectionEnabled()) {
				((TaskCompletionSource) this.context).trySetResult(null);
			}
			return;
		}
	}

	/**
	 * An explicit value in listener overrides g() of the app; every call also logs which source
	 * decided.
	 */
	public final synchronized boolean checkCollectionEnabled() {
		boolean enabled;
		if ((Boolean) this.listener != null) {
			enabled = (Boolean) this.listener;
		} else {
			enabled = ((g_2) this.skus).g();
		}
		this.bombOfFightingObserver(enabled);
		return enabled;
	}

	/**
	 * The source is the global Firebase setting when listener is null, the manifest flag when
	 * usesManifestFlag is set, otherwise API; the line is written only when debug level 3 is
	 * loggable.
	 */
	public final void bombOfFightingObserver(boolean enabled) {
		String state = enabled ? "ENABLED" : "DISABLED";
		String message = String.format("Crashlytics automatic data collection %s by %s.", state,
				(Boolean) this.listener == null ? "global Firebase setting"
				: this.usesManifestFlag ? "firebase_crashlytics_collection_enabled manifest flag" : "API");
		if (Log.isLoggable("FirebaseCrashlytics", 3)) {
			Log.d("FirebaseCrashlytics", message, null);
		}
	}

	// Called when billing setup finishes; on success queries the subscription details
	public final void c(h_2 result) {
		// Code 0 reports done and queries subscription details; codes 2, 3 and 6 report error; any
		// other code produces no status.
		int responseCode = result.a;
		if (responseCode == 0) {
			this.statusListener.onStatus("done");
			m_2 skuDetailsParams = new m_2(0);
			List skuList = (List) this.skus;
			skuDetailsParams.b = new ArrayList<>(skuList);
			skuDetailsParams.a = "subs";
			// An empty SKU list skips the query entirely.
			if (!skuList.isEmpty()) {
				b_2 client = (b_2) this.billingClient;
				String skuType = skuDetailsParams.a;
				if (skuType == null) {
					throw new IllegalArgumentException("SKU type must be set");
				}
				List skuNames = skuDetailsParams.b;
				if (skuNames == null) {
					throw new IllegalArgumentException("SKU list must be set");
				}
				m_2 queryParams = new m_2();
				queryParams.a = skuType;
				queryParams.b = skuNames;
				ResultCallback callback = new ResultCallback(this, 16);
				c_2 clientImpl = (c_2) client;
				// When h() is false, the failure is logged and the callback receives null instead
				// of details, so ResultCallback has to accept null.
				if (!clientImpl.h()) {
					clientImpl.t.F(com.bumptech.glide.c_2.k(2, 8, p_2.l));
					callback.onResult(null);
				} else {
					String queryType = queryParams.a;
					List querySkus = queryParams.b;
					if (TextUtils.isEmpty(queryType)) {
						zzb.zzj("BillingClient", "Please fix the input params. SKU type can't be empty.");
						clientImpl.t.F(com.bumptech.glide.c_2.k(49, 8, p_2.f));
						callback.onResult(null);
					} else if (querySkus == null) {
						zzb.zzj("BillingClient", "Please fix the input params. The list of SKUs can't be empty.");
						clientImpl.t.F(com.bumptech.glide.c_2.k(48, 8, p_2.e));
						callback.onResult(null);
					} else if (clientImpl.w(new s_2(clientImpl, queryType, querySkus, callback), 30000L,
							new j_2(clientImpl, callback, 12), clientImpl.s()) == null) {
						h_2 timeoutResult = clientImpl.u();
						clientImpl.t.F(com.bumptech.glide.c_2.k(25, 8, timeoutResult));
						callback.onResult(null);
					}
				}
			}
		} else if (responseCode == 2 || responseCode == 6 || responseCode == 3) {
			this.statusListener.onStatus("error");
		}
	}

	// Consumes every purchase that is not pending
	public final void d(h_2 result, List purchases) {
		// Nothing happens unless the code is 0 and the list is non-null; the listener gets a copy
		// before any consumption starts.
		if (result.a == 0 && purchases != null) {
			this.purchaseListener.onPurchasesUpdated(new ArrayList(purchases));
			for (Purchase purchase : (List<Purchase>) purchases) {
				// purchaseState 4 means the purchase is pending
				if ((purchase.c.optInt("purchaseState", 1) != 4 ? 1 : 2) == 1) {
					Toast.makeText((Activity) this.context, "Restart app to see changes", Toast.LENGTH_LONG).show();
					JSONObject purchaseJson = purchase.c;
					// A token missing under both keys yields an empty string, which the isEmpty
					// check below rejects.
					String purchaseToken = purchaseJson.optString("token", purchaseJson.optString("purchaseToken"));
					if (purchaseToken == null) {
						throw new IllegalArgumentException("Purchase token must be set");
					}
					a_2 consumeParams = new a_2();
					consumeParams.b = purchaseToken;
					b_2 client = (b_2) this.billingClient;
					ConsumeCallback callback = new ConsumeCallback(this, 16);
					c_2 clientImpl = (c_2) client;
					// Each failed check logs and moves to the next purchase with continue, and the
					// callback is not invoked on those paths.
					if (!clientImpl.h()) {
						clientImpl.t.F(com.bumptech.glide.c_2.k(2, 3, p_2.l));
						continue;
					}
					if (TextUtils.isEmpty(consumeParams.b)) {
						zzb.zzj("BillingClient", "Please provide a valid purchase token.");
						clientImpl.t.F(com.bumptech.glide.c_2.k(26, 3, p_2.i));
						continue;
					}
					if (!clientImpl.z) {
						clientImpl.t.F(com.bumptech.glide.c_2.k(27, 3, p_2.b));
						continue;
					}
					// As in c, a null result from w is logged, and the loop goes on to the next
					// purchase.
					if (clientImpl.w(new t(clientImpl, consumeParams, callback, 0), 30000L,
							new j_2(clientImpl, callback, 11), clientImpl.s()) == null) {
						h_2 timeoutResult = clientImpl.u();
						clientImpl.t.F(com.bumptech.glide.c_2.k(25, 3, timeoutResult));
					}
				}
			}
		}
	}

	/**
	 * plan indexes skus, and the loop keeps the last SkuDetails whose productId matches, falling
	 * back to plan itself when none does. Example: details arriving as one_month, weekly,
	 * three_month with plan 0 (weekly) select index 1.
	 */
	public final void setSubscriptionPlan(int plan) {
		Object client = this.billingClient;
		int detailsIndex = plan;
		for (int i = 0; i < ((List) this.skuDetailsList).size(); i++) {
			if (((SkuDetails) ((List) this.skuDetailsList).get(i)).b.optString("productId").equals(((List) this.skus).get(plan))) {
				detailsIndex = i;
			}
		}
		// Any exception while building or launching the flow is caught and ignored, so that case
		// produces no status message.
		try {
			if (((b_2) client).h()) {
				e_2 flowParamsBuilder = new e_2();
				SkuDetails details = (SkuDetails) ((List) this.skuDetailsList).get(detailsIndex);
				ArrayList params = new ArrayList<>();
				params.add(details);
				flowParamsBuilder.e = params;
				f_2 flowParams = flowParamsBuilder.b();
				int responseCode = ((b_2) client).i((Activity) this.context, flowParams).a;
				// Code 1 reports cancellation, codes 2, 3 and 6 map to messages, and 0 or any
				// other code reports nothing.
				if (responseCode != 1) {
					if (responseCode == 2) {
						this.statusListener.onStatus("Network error.");
						return;
					}
					if (responseCode == 3) {
						this.statusListener.onStatus("Billing not supported for type of request");
						return;
					}
					if (responseCode == 6) {
						this.statusListener.onStatus("Error completing request");
						return;
					}
				} else {
					this.statusListener.onStatus("Request Canceled");
				}
			}
		} catch (Exception e) {}
	}

	public final void startConnection() {
		c_2 billingClientImpl = (c_2) this.billingClient;
		// With an already valid connection, an event is logged and c runs directly with p_2.k,
		// which starts the details query.
		if (billingClientImpl.h()) {
			zzb.zzi("BillingClient", "Service connection is valid. No need to re-initialize.");
			a0_2 eventLogger = billingClientImpl.t;
			zzfe event = zzff.zzv();
			event.zzi(6);
			eventLogger.G((zzff) event.zzc());
			this.c(p_2.k);
		} else {
			int connectionState = billingClientImpl.o;
			int errorCode = 1;
			// Per the log messages, an o of 1 means connecting and 3 means closed; both report
			// through c without binding.
			if (connectionState == 1) {
				zzb.zzj("BillingClient", "Client is already in the process of connecting to billing service.");
				a0_2 eventLogger = billingClientImpl.t;
				h_2 result = p_2.d;
				eventLogger.F(com.bumptech.glide.c_2.k(37, 6, result));
				this.c(result);
			} else if (billingClientImpl.o == 3) {
				zzb.zzj("BillingClient",
						"Client was already closed and can't be reused. Please create another instance.");
				a0_2 eventLogger = billingClientImpl.t;
				h_2 result = p_2.l;
				eventLogger.F(com.bumptech.glide.c_2.k(38, 6, result));
				this.c(result);
			} else {
				// Setting o to 1 before binding makes a second call during setup take the
				// connecting branch.
				billingClientImpl.o = 1;
				a0_2 receiverRegistry = billingClientImpl.r;
				IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
				filter.addAction("com.android.vending.billing.ALTERNATIVE_BILLING");
				r_2 purchaseReceiver = (r_2) receiverRegistry.e;
				Context receiverContext = (Context) receiverRegistry.d;
				// The receiver is registered only while its c flag is false, and the flag is then
				// set, so repeated connects register once.
				if (!purchaseReceiver.c) {
					receiverContext.registerReceiver((r_2) purchaseReceiver.d.e, filter);
					purchaseReceiver.c = true;
				}
				zzb.zzi("BillingClient", "Starting in-app billing setup.");
				billingClientImpl.v = new o_2(billingClientImpl, this);
				Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
				intent.setPackage("com.android.vending");
				List<ResolveInfo> services = billingClientImpl.s.getPackageManager().queryIntentServices(intent, 0);
				// Only the first resolved service is used, and only if it belongs to
				// com.android.vending.
				if (services != null && !services.isEmpty()) {
					ServiceInfo serviceInfo = services.get(0).serviceInfo;
					if (serviceInfo != null) {
						String packageName = serviceInfo.packageName;
						String name = serviceInfo.name;
						if ("com.android.vending".equals(packageName) && name != null) {
							ComponentName componentName = new ComponentName(packageName, name);
							Intent bindIntent = new Intent(intent);
							bindIntent.setComponent(componentName);
							bindIntent.putExtra("playBillingLibraryVersion", billingClientImpl.p);
							// Flag 1 is Context.BIND_AUTO_CREATE; on a successful bind the method
							// returns without calling c.
							if (billingClientImpl.s.bindService(bindIntent, billingClientImpl.v, 1)) {
								zzb.zzi("BillingClient", "Service was bonded successfully.");
								return;
							}
							zzb.zzj("BillingClient", "Connection to Billing service is blocked.");
							errorCode = 39;
						} else {
							zzb.zzj("BillingClient", "The device doesn't have valid Play Store.");
							errorCode = 40;
						}
					}
				} else {
					// errorCode stays 1 when a service resolves without serviceInfo; 39, 40 and 41
					// mark a blocked bind, a wrong package and no service.
					errorCode = 41;
				}
				// Every failed bind resets o to 0, so a later call tries again, and reports p_2.c
				// through c.
				billingClientImpl.o = 0;
				zzb.zzi("BillingClient", "Billing service unavailable on device.");
				a0_2 eventLogger = billingClientImpl.t;
				h_2 result = p_2.c;
				eventLogger.F(com.bumptech.glide.c_2.k(errorCode, 6, result));
				this.c(result);
			}
		}
	}
}
