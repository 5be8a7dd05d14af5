// Stand-in for the store's billing service interface: the billing stand-in (f2.c_2) talks only to a service
// that answers in this process (binder.queryLocalInterface); there is no store on this device.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Answers are Bundles with "RESPONSE_CODE" (0 OK) and, per call, "DETAILS_LIST" (product JSON),
 * "INAPP_PURCHASE_DATA_LIST" / "INAPP_DATA_SIGNATURE_LIST" (purchase JSON and signatures).
 */
public interface IInAppBillingService extends IInterface {
    String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

    /** skus holds "ITEM_ID_LIST". */
    Bundle getSkuDetails(String packageName, String type, Bundle skus) throws RemoteException;

    Bundle getPurchases(String packageName, String type) throws RemoteException;

    int consumePurchase(String packageName, String purchaseToken) throws RemoteException;

    /** Starts buying sku; the store reports the purchase by the PURCHASES_UPDATED broadcast. */
    Bundle getBuyIntent(String packageName, String sku, String type) throws RemoteException;
}
