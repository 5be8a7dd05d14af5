/*
 * Thread factory with two modes. The no-argument constructor makes PriorityThreads named
 * fonts-androidx with threadCount fixed at 10. The DelayTimer constructor makes default-factory
 * threads named WorkManager-WorkTimer-thread-N.
 */
package font;

import scheduling.DelayTimer;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    public final int mode;
    public final Object prefix;
    // In mode 0 this holds the priority of the created threads
    public int threadCount;

    public NamedThreadFactory(DelayTimer timer) {
        this.mode = 1;
        this.prefix = timer;
        this.threadCount = 0;
    }

    public NamedThreadFactory() {
        this.mode = 0;
        this.prefix = "fonts-androidx";
        this.threadCount = 10;
    }

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        switch (this.mode) {
            case 0:
                return new PriorityThread(runnable, (String) this.prefix, this.threadCount);
            default:
                Thread newThread = Executors.defaultThreadFactory().newThread(runnable);
                // Each call names the thread with the current count and then increments it, so
                // successive threads are numbered 0, 1, 2 and so on.
                newThread.setName("WorkManager-WorkTimer-thread-" + this.threadCount);
                this.threadCount++;
                return newThread;
        }
    }
}
