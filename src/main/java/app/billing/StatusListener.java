/*
 * Receives short status and error messages from billing setup and purchase flows.
 */
package app.billing;

public interface StatusListener {
	public void onStatus(String status);
}
