/*
 * Tests MainActivity under Robolectric through the helpers in Start. launch sends repeat tasks to
 * a paused executor, so each click starts a task that waits until finishTask runs it and its
 * result. Each test then checks the clipboard, the next started intent or the latest toast.
 * Settings are changed by clicking rows of a real SettingsActivity. The changes reach MainActivity
 * only after a pause and resume, which the tests always do before checking.
 */
package com.sytarex.textrepeater;

import static com.sytarex.textrepeater.Start.click;
import static com.sytarex.textrepeater.Start.clipboardText;
import static com.sytarex.textrepeater.Start.finishTask;
import static com.sytarex.textrepeater.Start.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.Preference;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Clicks the option with the given key on the settings screen, as a user does. */
    private static void toggleSetting(String key) {
        // A fresh SettingsActivity is set up on each call, but the stored values carry over, so
        // calling this twice with one key flips that option back.
        ListView list = Robolectric.setupActivity(SettingsActivity.class).getListView();
        for (int i = 0; i < list.getCount(); i++) {
            // Every row in a PreferenceActivity list is a Preference. A key that matches no row
            // clicks nothing and fails silently.
            if (key.equals(((Preference) list.getItemAtPosition(i)).getKey())) {
                // A row click with its position is what PreferenceActivity treats as a tap on that
                // option, so no real row view is needed.
                list.performItemClick(null, i, i);
            }
        }
    }

    @Test
    public void copyPutsRepeatedTextOnClipboard() {
        MainActivity activity = launch().get();
        click(activity, "hi", "3", "Copy");
        // Without this the task stays queued and the clipboard stays empty.
        finishTask();

        // With the default settings each copy is followed by one space: "hi" times 3 gives "hi hi
        // hi ".
        assertEquals("hi hi hi ", clipboardText(activity));
        assertEquals(activity.getString(R.string.clipboard_copied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsRepeatedText() {
        MainActivity activity = launch().get();
        click(activity, "hi", "3", "Share");
        finishTask();

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertEquals("hi hi hi ", sent.getStringExtra(Intent.EXTRA_TEXT));
        // Sharing leaves the clipboard untouched.
        assertNull(clipboardText(activity));
    }

    @Test
    public void missingTextOrCountShowsItsToastAndStartsNothing() {
        MainActivity activity = launch().get();
        // Each row holds the text, the count and the name of the string resource its toast must
        // show. A blank text counts as missing, and both "0" and an empty count count as no
        // repetitions.
        String[][] inputs = {{" ", "3", "write_something"}, {"hi", "0", "set_repetitions"}, {"hi", "", "set_repetitions"}};
        for (String[] input : inputs) {
            click(activity, input[0], input[1], "Copy");
            finishTask();
            // Looks up the string id by name, so rows can hold plain strings.
            int message = activity.getResources().getIdentifier(input[2], "string", activity.getPackageName());
            assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
        }
        // Checked once after all three rows: none of them copied or shared anything.
        assertNull(clipboardText(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void menuOpensSettingsWithThreeOptions() {
        MainActivity activity = launch().get();
        // Fills a RoboMenu from the activity before the settings item is clicked.
        activity.onCreateOptionsMenu(new RoboMenu(activity));
        shadowOf(activity).clickMenuItem(R.id.settings);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        ListView options = Robolectric.buildActivity(SettingsActivity.class, started).setup().get().getListView();
        // The three options are the keys toggled in the next test: repetitions_limit, auto_trim
        // and auto_space.
        assertEquals(3, options.getCount());
    }

    @Test
    public void eachOptionChangedInSettingsChangesTheResultOnReturn() {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        EditText count = activity.findViewById(R.id.numRepetitions);
        count.setText("123456789");
        // By default the count field keeps only four characters.
        assertEquals("1234", count.getText().toString());

        click(activity, " hi ", "2", "Copy");
        finishTask();
        // By default the text is trimmed: " hi " becomes "hi", then "hi " twice.
        assertEquals("hi hi ", clipboardText(activity));

        toggleSetting("repetitions_limit");
        toggleSetting("auto_trim");
        // The pause and resume make MainActivity pick up the changed settings; the checks below
        // rely on it.
        controller.pause().resume();
        count.setText("123456789");
        assertEquals("123456789", count.getText().toString());
        click(activity, "hi", "999999999", "Copy");
        finishTask();
        // With the limit lifted the field takes nine digits, and a count that large is refused
        // with a toast instead of a result.
        assertEquals(activity.getString(R.string.too_many_repetitions), ShadowToast.getTextOfLatestToast());
        click(activity, " hi ", "2", "Copy");
        finishTask();
        // Untrimmed, each copy is " hi " plus a space, " hi  ", so two give " hi   hi  ".
        assertEquals(" hi   hi  ", clipboardText(activity));

        toggleSetting("auto_trim");
        toggleSetting("auto_space");
        controller.pause().resume();
        click(activity, " hi ", "2", "Copy");
        finishTask();
        // Trimming is back on and the spaces are off, so "hi" and "hi" join into "hihi".
        assertEquals("hihi", clipboardText(activity));
    }

    @Test
    public void copyThenShareWithTheSameInputSharesTheStoredResult() {
        MainActivity activity = launch().get();
        click(activity, "hi", "3", "Copy");
        finishTask();
        click(activity, "hi", "3", "Share");

        // Share is pressed without finishTask. No task is queued and the intent is already there,
        // so the stored result from Copy is reused.
        assertFalse(Start.executor.hasQueuedTasks());
        assertEquals("hi hi hi ", shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void closingTheDialogCopiesNothingAndTheNextPressRepeatsAnew() {
        MainActivity activity = launch().get();
        click(activity, "hi", "3", "Copy");
        // The dialog is closed before the task runs.
        ShadowProgressDialog.getLatestDialog().dismiss();
        finishTask();
        assertNull(clipboardText(activity));

        // The same input again starts a new task, since the closed run stored nothing.
        click(activity, "hi", "3", "Copy");
        finishTask();
        assertEquals("hi hi hi ", clipboardText(activity));
    }

    @Test
    public void bannerShowsOnceTheAdHasLoaded() {
        // Built without visible(), so the window is never attached and the stub AdView's posted
        // load callback does not run.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start().resume();
        View banner = controller.get().findViewById(R.id.banner1);
        assertEquals(View.GONE, banner.getVisibility());

        // Attaching the window lets the posted callback run, and the test expects the banner to be
        // shown then.
        controller.visible();
        assertEquals(View.VISIBLE, banner.getVisibility());
    }
}
