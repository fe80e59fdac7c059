package app.gallery;

import android.os.Process;

/**
 * A Runnable that sets its thread's priority to {@link Process#THREAD_PRIORITY_BACKGROUND}
 * on {@link #run()} before calling {@link #onRun()} to do the actual work.
 */
public abstract class PriorityRunnable implements Runnable {

    /**
     * Final, so subclasses cannot skip the priority change; their work goes in onRun.
     */
    @Override
    public final void run() {
        // Set on the thread that runs this, before onRun, so all of onRun's work runs at
        // background priority.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        onRun();
    }

    public abstract void onRun();
}
