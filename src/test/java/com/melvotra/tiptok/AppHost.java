package com.melvotra.tiptok;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part for the README's start command: starts the app as the launcher does (or with
 * the text of -Dshare shared into it, after -Dclip was copied), starts what it asks the system
 * for, runs the main looper and prints what the screen shows.
 */
public class AppHost extends AppRobolectricTest {
    @Test
    public void start() throws Exception {
        // The text is copied before launch so that the service and the download screen both see
        // it.
        if (System.getProperty("clip") != null) {
            copy(System.getProperty("clip"));
        }
        String shared = System.getProperty("share");
        Activity activity = launch(shared == null ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, shared));
        // Only one step is followed: the screen the launch asked for. Anything that screen starts
        // is not opened.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // An intent with no component, such as a chooser, is left unopened.
        if (next != null && next.getComponent() != null) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        // About 3 seconds of real time, idling the looper after each pause, so that results posted
        // from background threads are shown.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
        print(activity.getWindow().getDecorView(), "");
    }

    static void print(View view, String indent) {
        // Views that are hidden or gone are left out, together with all of their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" + (view.isEnabled() ? "" : " (disabled)") : "";
        // Only ids above 0 are named; NO_ID is -1.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
