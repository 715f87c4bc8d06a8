// Stand-in for Tencent Bugly's CrashReport (served as com.tencent.bugly:crashreport, a host service that
// uploads crashes to Bugly's servers). The served one cannot run under the JVM: once initialised, an
// uncaught exception on any thread makes it end the whole process (System.exit), taking a test run with
// it. This one keeps the part the app can have here: in the process the strategy allows, it logs each
// uncaught exception and then hands it on to the handler that was there before. Nothing is uploaded.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    private static final String TAG = "CrashReport";

    public static class UserStrategy {
        private boolean uploadProcess = true;

        public UserStrategy(Context context) {
        }

        /** Whether this process reports crashes. */
        public UserStrategy setUploadProcess(boolean uploadProcess) {
            this.uploadProcess = uploadProcess;
            return this;
        }
    }

    /**
     * isDebug is ignored here, while the library uses it to turn on its own debug log output.
     */
    public static void initCrashReport(Context context, final String appId, boolean isDebug, UserStrategy strategy) {
        if (strategy != null && !strategy.uploadProcess) {
            return;
        }
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable error) {
                Log.e(TAG, "crash in " + thread.getName() + " (app " + appId + ")", error);
                if (previous != null) {
                    previous.uncaughtException(thread, error);
                } else {
                    // What the JVM does with no handler at all.
                    System.err.print("Exception in thread \"" + thread.getName() + "\" ");
                    error.printStackTrace(System.err);
                }
            }
        });
    }
}
