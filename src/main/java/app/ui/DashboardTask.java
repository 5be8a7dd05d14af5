/*
 * Reads device RAM and shows it on the dashboard in two steps. Mode 0 only posts a mode-1 copy to
 * the main looper. Any other mode queries ActivityManager, writes total, used and percentage into
 * DashboardFragment's static binding, then queues DashboardRefresh five seconds later. It needs
 * DashboardFragment.context and binding set before it runs.
 */
package app.ui;

import android.app.ActivityManager;
import android.os.Handler;
import android.os.Looper;

public final class DashboardTask implements Runnable {

    public final DashboardFragment fragment;
    /**
     * 0 moves to the main thread; any other value does the read and the view update.
     */
    public final int mode;

    public DashboardTask(DashboardFragment fragment, int mode) {

        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void run() {

        switch (this.mode) {

            case 0:


                new Handler(Looper.getMainLooper()).post(new DashboardTask(this.fragment, 1));

                break;

            default:

                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                ((ActivityManager) DashboardFragment.context.getSystemService("activity")).getMemoryInfo(memoryInfo);

                // Sizes in MB
                long availableMemory = memoryInfo.availMem / 1048576L;
                // Integer division truncates to whole MB first: 3221225472 available and
                // 8589934592 total bytes give 3072 and 8192 MB, so 5120 MB is used.
                long totalMemoryLong = memoryInfo.totalMem / 1048576L;
                double usedMemory = totalMemoryLong - availableMemory;
                double totalMemory = totalMemoryLong;

                // With those numbers, 5120 / 8192 * 100 = 62.5, which rounds to 63 and shows as
                // "63%".
                int usagePercentage = Math.toIntExact(Math.round(usedMemory / totalMemory * 100.0));
                String usageText = usagePercentage + "%";

                // %.2f uses the default locale, so 8192 / 1024 shows as "8.00 GB", or "8,00 GB"
                // under locales with a comma separator.
                DashboardFragment.binding.totalRam.setText(String.format("%.2f", Double.valueOf(totalMemory / 1024.0)) + " GB");
                DashboardFragment.binding.usedRam.setText(String.format("%.2f", Double.valueOf(usedMemory / 1024.0)) + " GB");
                DashboardFragment.binding.ramUsagePercentage.setText(usageText);
                DashboardFragment.binding.ramUsageProgressbar.setProgress(usagePercentage, true);

                // The no-argument Handler binds to the current looper, which is the main one in
                // this branch. DashboardRefresh is queued there to run after 5000 ms.
                new Handler().postDelayed(new DashboardRefresh(this.fragment, 8), 5000L);
                break;
        }
    }
}
