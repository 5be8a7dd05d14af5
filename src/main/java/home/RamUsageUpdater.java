package home;

import android.app.ActivityManager;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * Home's RAM header: used and total RAM, the used percent and its bar, refreshed every two
 * seconds while the header is on screen (a detached view never runs the next refresh).
 */
public final class RamUsageUpdater implements Runnable {
    public static final long REFRESH_MS = 2000;
    public final TextView ramText;
    public final TextView percentText;
    public final ProgressBar progressBar;

    public RamUsageUpdater(TextView ramText, TextView percentText, ProgressBar progressBar) {
        this.ramText = ramText;
        this.percentText = percentText;
        this.progressBar = progressBar;
    }

    public final void start() {
        run();
    }

    @Override
    public final void run() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) ramText.getContext().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        long used = info.totalMem - info.availMem;
        int percent = (int) Math.round(used * 100.0 / info.totalMem);
        ramText.setText(String.format(Locale.US, "%.1f GB / %.1f GB", used / 1073741824.0, info.totalMem / 1073741824.0));
        percentText.setText(percent + "%");
        progressBar.setProgress(percent);
        ramText.postDelayed(this, REFRESH_MS);
    }
}
