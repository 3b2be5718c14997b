/*
 * Runnable base class whose run calls safeRun and logs anything thrown.
 */
package com.dralatec.traceback;

/**
 * A task whose failure is logged and never ends the thread that runs it.
 */
public abstract class SafeRunnable implements Runnable {
    private static final String TAG = "SafeRunnable";

    @Override
    public final void run() {
        // Catches Throwable, so Errors are logged and swallowed too; whoever calls run never sees
        // a failure.
        try {
            safeRun();
        } catch (Throwable t) {
            LogUtils.LogError(TAG, "task failed", t);
        }
    }

    public abstract void safeRun() throws Exception;
}
