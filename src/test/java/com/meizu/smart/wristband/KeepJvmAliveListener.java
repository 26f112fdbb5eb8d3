/*
 * Gives the JVM a default uncaught-exception handler at the start of the test run. That handler
 * only prints the thread name and the stack trace.
 */
package com.meizu.smart.wristband;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/** Bugly's crash handler ends the JVM on an uncaught exception unless an earlier handler exists. */
public class KeepJvmAliveListener extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        // A handler that is already set is left in place.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                System.err.print("Exception in thread \"" + thread.getName() + "\" ");
                e.printStackTrace();
            });
        }
    }
}
