package app.ui;

/**
 * Runs one small task, selected by kind, against target. Kind 8: target is the Dashboard page, and
 * the RAM readout starts again on a worker thread (DashboardTask mode 0).
 */
public final class DashboardRefresh implements Runnable {
    public final Object target;
    public final int kind;

    public DashboardRefresh(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 8:
                new Thread(new DashboardTask((DashboardFragment) target, 0)).start();
                break;
        }
    }
}
