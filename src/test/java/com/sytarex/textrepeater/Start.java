/*
 * Drives MainActivity in Robolectric for MainActivityTest and for the run entry point. launch must
 * come first: it installs a fresh paused executor for AsyncTask. After that, click presses a
 * button, and no task runs until finishTask.
 */
package com.sytarex.textrepeater;

import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command, not a test: launches MainActivity as the launcher does, types -Dtext and -Dcount,
 * clicks the button whose text is -Dbutton, lets the repeat task finish and prints what the app produced.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * Shared static state, replaced on each launch. MainActivityTest reads it to check whether a
     * task is still queued.
     */
    static PausedExecutorService executor;

    static ActivityController<MainActivity> launch() {
        executor = new PausedExecutorService();
        // Installed before the activity is built, so every AsyncTask it starts lands in this
        // executor.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        // setup() takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Types the text and count into their fields and clicks the button with the given text. */
    static void click(MainActivity activity, String text, String count, String button) {
        ((EditText) activity.findViewById(R.id.myText)).setText(text);
        ((EditText) activity.findViewById(R.id.numRepetitions)).setText(count);
        ArrayList<View> buttons = new ArrayList<>();
        // The search matches any view whose text contains the given string, ignoring case.
        activity.getWindow().getDecorView().findViewsWithText(buttons, button, View.FIND_VIEWS_WITH_TEXT);
        // The first match is clicked. If nothing matches, get(0) throws.
        buttons.get(0).performClick();
    }

    /** Runs the started repeat task in the background, then its result on the main thread. */
    static void finishTask() {
        // Background work runs first, so that idling the main looper then delivers the task's
        // result and toasts.
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String clipboardText(MainActivity activity) {
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        // Gives null when nothing was ever copied, which the tests use as "no copy".
        return clipboard.hasPrimaryClip() ? clipboard.getPrimaryClip().getItemAt(0).getText().toString() : null;
    }

    @Test
    public void run() {
        MainActivity activity = launch().get();
        // With no properties the text and count are empty and Copy is pressed.
        click(activity, System.getProperty("text", ""), System.getProperty("count", ""),
                System.getProperty("button", "Copy"));
        finishTask();
        // A started intent means Share was used. Otherwise the clipboard is printed, which may be
        // null.
        Intent shared = shadowOf(activity).getNextStartedActivity();
        System.out.println(shared != null ? "Shared: [" + shared.getStringExtra(Intent.EXTRA_TEXT) + "]"
                : "Clipboard: [" + clipboardText(activity) + "]");
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
    }
}
