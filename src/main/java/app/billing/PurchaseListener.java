/*
 * Receives a copy of each successful purchase update before consumption starts.
 */
package app.billing;

import java.util.ArrayList;

public interface PurchaseListener {
	public void onPurchasesUpdated(ArrayList purchases);
}
