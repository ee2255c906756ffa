package com.melvotra.tiptok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Starts the app and its screens as the system does, under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRobolectricTest {
    /**
     * Static so that tests can reach the service; each launch replaces it.
     */
    static ClipboardMonitorService service;

    /** Starts MainActivity with the intent and runs the service that it started. */
    static MainActivity launch(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        // This takes the service start out of the queue. Robolectric does not run it by itself, so
        // it is created and started by hand here.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        service = Robolectric.buildService(ClipboardMonitorService.class, started).create().startCommand(0, 0).get();
        return activity;
    }

    /** Starts the screen that the app asked for last, checking that it is of the given type. */
    static <T extends Activity> T follow(Class<T> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // This fails when the app started no activity or started another one than the given type.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static void copy(String text) {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", text));
    }

    /** Runs the main looper until the condition holds, for 30 seconds at most. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 300 rounds of 100 ms give 30 seconds. Each idle runs what background threads have posted
        // to the main thread.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more, so a timeout fails the test.
        assertTrue(condition.getAsBoolean());
    }
}
