// Stand-in for the Vungle SDK's result callback: no ads, no network; only the member InstalledAppsTask calls.
package com.vungle.warren;

/**
 * Receives the result of a file check: true when the file exists.
 */
public interface f_2 {
    void h(Boolean exists);
}
