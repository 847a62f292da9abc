/*
 * A test helper that polls a condition and drains the main looper between polls.
 */
package com.brivavex.pokemap;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper, as the app's UI thread would, until the condition holds (15 s at most). */
public class Idle {
    public static void until(BooleanSupplier condition) throws InterruptedException {
        // A condition that already holds returns at once. Otherwise each 25 ms pass runs the tasks
        // posted so far, such as runOnUiThread calls from background threads.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
