/*
 * Static helpers for Robolectric tests. Both act on process-wide state, the ButterKnife flag and
 * the main looper, so what they leave behind carries over to whichever test runs next.
 */
package com.dorratra.app.logomakers;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import butterknife.internal.DebouncingOnClickListener;

/** What several test classes need: ButterKnife's clicks turned back on, and a bounded wait. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * ButterKnife's click listeners ignore clicks until a runnable they post to the main looper
     * has run; a test that ends right after a click would leave them off for the next test.
     */
    public static void enableClicks() throws Exception {
        // setBoolean with a null target works only because the field is static. getDeclaredField
        // throws NoSuchFieldException if the field is renamed, which fails the calling test.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** Runs the main looper until work from background threads makes the condition true (up to 60 s). */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // The deadline is real time. Each pass advances the looper's clock by 50 ms and then
        // sleeps 50 ms of real time, so background threads can finish before the condition is
        // checked again.
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.call()) {
                // One more idle after success runs whatever main-thread tasks the finished work
                // posted, so the caller sees their effects.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }
}
