/*
 * JUnit rule placed around tests. before() starts CloudServer and points the server system
 * property at it, and after() restores or clears that property, then stops the server. await and
 * awaitError subscribe, collect values and pump the Robolectric main looper, because app streams
 * such as fetchLatestVersion deliver on the main thread.
 */
package com.meizu.smart.wristband;

import android.os.Looper;

import com.meizu.smart.wristband.models.newwork.NetWorkApi;

import org.junit.rules.ExternalResource;

import java.util.ArrayList;
import java.util.List;

import cloud.CloudServer;
import rx.Observable;
import rx.Subscription;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the replacement cloud server on a loopback port and points the app at it
 * (wristband.server); {@link #await} runs the main looper until an app call ends.
 */
public class CloudServerRule extends ExternalResource {
    /**
     * Set by before() and valid only until after() stops the server.
     */
    public int port;
    /**
     * Holds the property value found at start, or null when it was unset, so after() can choose
     * between restoring and clearing.
     */
    private String before;

    @Override
    protected void before() throws Throwable {
        port = CloudServer.start(0);
        before = System.getProperty(NetWorkApi.SERVER_PROPERTY);
        System.setProperty(NetWorkApi.SERVER_PROPERTY, "http://127.0.0.1:" + port);
    }

    @Override
    protected void after() {
        if (before == null) {
            System.clearProperty(NetWorkApi.SERVER_PROPERTY);
        } else {
            System.setProperty(NetWorkApi.SERVER_PROPERTY, before);
        }
        CloudServer.stop();
    }

    /** Subscribes and idles the main looper until the stream ends; an error is thrown back. */
    public static <T> List<T> await(Observable<T> observable) {
        List<T> values = new ArrayList<>();
        Throwable error = run(observable, values);
        if (error != null) {
            // The original throwable becomes the cause, so its stack trace shows in the test
            // failure.
            throw new AssertionError(error.getMessage(), error);
        }
        return values;
    }

    /** The error the stream ends with; fails when it ends without one. */
    public static Throwable awaitError(Observable<?> observable) {
        Throwable error = run(observable, new ArrayList<>());
        if (error == null) {
            throw new AssertionError("the call succeeded");
        }
        return error;
    }

    private static <T> Throwable run(Observable<T> observable, List<T> values) {
        // One-element arrays let the lambdas write results back, since captured locals must be
        // effectively final.
        Throwable[] error = new Throwable[1];
        boolean[] done = new boolean[1];
        Subscription subscription = observable.subscribe(values::add,
                e -> { error[0] = e; done[0] = true; }, () -> done[0] = true);
        long end = System.currentTimeMillis() + 20000;
        // done is checked after each idle, with a 10 ms sleep between rounds so background threads
        // can post work; the loop gives up after 20 seconds.
        while (!done[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Unsubscribing also on timeout stops a stream that never ended from delivering into later
        // tests.
        subscription.unsubscribe();
        if (!done[0]) {
            throw new AssertionError("no answer in 20 s");
        }
        return error[0];
    }
}
