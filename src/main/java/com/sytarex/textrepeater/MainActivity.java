package com.sytarex.textrepeater;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Main Activity
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Main EditText where the user types the text to repeat.
     */
    EditText text;
    EditText numRepet;
    String repeatedText;
    String result;
    int numReps;
    Animation shake;
    AdView mainBanner;
    SharedPreferences settings;
    RepeatTask repeatTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        //Initialize vars
        text = findViewById(R.id.myText);
        numRepet = findViewById(R.id.numRepetitions);
        repeatedText = "";
        result = "";
        shake = AnimationUtils.loadAnimation(this, R.anim.shake_it);

        //Initialize ad
        mainBanner = findViewById(R.id.banner1);

        AdRequest adRequest = new AdRequest.Builder().build();
        mainBanner.loadAd(adRequest);
        // The banner is made visible only after an ad has loaded.
        mainBanner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mainBanner.setVisibility(View.VISIBLE);
            }
        });

        settings = PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        boolean repetitionsLimit = settings.getBoolean("repetitions_limit", true);

        // This runs in onResume so a changed setting applies on return from SettingsActivity. A
        // limit of 4 digits allows at most 9999 repetitions. Forgetting the repeated text makes the
        // next press repeat anew with the current options.
        repeatedText = "";
        numRepet.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(repetitionsLimit ? 4 : 9)
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A task still running here, as on rotation, is cancelled and its dialog closed, so
        // neither outlives this activity.
        if (repeatTask != null) {
            repeatTask.cancel(true);
            repeatTask.progressDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.settings) {
            // Show Settings Activity
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }

        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate main menu
        getMenuInflater().inflate(R.menu.main_menu, menu);

        return true;
    }

    /**
     * Return an int value from a given String.
     * @param s The String to transform to an int value.
     * @return Transformed value.
     */
    private int getIntByString(String s) {
        if (s.trim().isEmpty()) {
            return 0;
        } else {
            // The length filter from onResume allows at most 9 digits, so 999,999,999 is the
            // largest value and it fits in an int. Text that is not a number throws
            // NumberFormatException.
            return Integer.valueOf(s);
        }
    }

    /**
     * This is the generation method, it triggers the repeat operation in the background
     * if it was needed.
     * @param view The view that was clicked, could be the Copy or the Share button.
     */
    public void generate(View view) {
        // The text is checked before the count, so only the first problem is reported and shaken.
        if (text.getText().toString().trim().isEmpty()) {
            // Show error and shake EditText if the text to repeat is empty.
            Toast.makeText(this, getString(R.string.write_something), Toast.LENGTH_SHORT).show();
            text.startAnimation(shake);
        } else if (getIntByString(numRepet.getText().toString()) <= 0) {
            // Show error and shake EditText if the repetitions are empty.
            Toast.makeText(this, getString(R.string.set_repetitions), Toast.LENGTH_SHORT).show();
            numRepet.startAnimation(shake);
        } else if (numReps != getIntByString(numRepet.getText().toString())
                || !repeatedText.equals(text.getText().toString())) {
            // Update values.
            repeatedText = text.getText().toString();
            numReps = getIntByString(numRepet.getText().toString());

            // Get options.
            boolean spacesAfterRepetition = settings.getBoolean("auto_space", true);
            boolean trimText = settings.getBoolean("auto_trim", true);

            // Trigger the repeat operation; the result is shared or copied once it is ready.
            repeatTask = new RepeatTask(numReps, spacesAfterRepetition, trimText, (Button) view);
            repeatTask.execute(repeatedText);
        } else {
            // The text and count are unchanged, so the stored result is shared or copied again.
            handOnResult((Button) view);
        }
    }

    /**
     * Shares or copies the repeated text in result.
     * @param button The clicked button, Share or Copy.
     */
    private void handOnResult(Button button) {
        // If the clicked button was the Share button, the device´s share
        // method is used, otherwise the text is copied to the clipboard.
        if (button.getText().equals(getString(R.string.share))) {
            // Prepare and start sharing intent
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, result);
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        } else {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // The repeated text is used both as the clip's label and as its content.
            ClipData clip = ClipData.newPlainText(result, result);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(MainActivity.this, getString(R.string.clipboard_copied), Toast.LENGTH_SHORT).show();
        }
    }

    private class RepeatTask extends AsyncTask<String, Integer, String> {

        private int repetitions;
        private boolean autoSpaces;
        private boolean autoTrim;
        private Button button;
        private ProgressDialog progressDialog;

        public RepeatTask(int repetitions, boolean autoSpaces, boolean autoTrim, Button button) {
            this.repetitions = repetitions;
            this.autoSpaces = autoSpaces;
            this.autoTrim = autoTrim;
            this.button = button;
        }

        @Override
        protected void onPreExecute() {
            // Create a waiting ProgressDialog.
            progressDialog = new ProgressDialog(MainActivity.this);
            // Closing the dialog cancels the task. A cancelled AsyncTask skips onPostExecute, so
            // nothing is copied or shared.
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // A dialog closed before the result leaves the input without one, so the next
                    // press repeats it anew; a task running on in the background can't delay that.
                    if (getStatus() != Status.FINISHED) {
                        repeatedText = "";
                    }
                    cancel(true);
                }
            });
            progressDialog.setMax(repetitions);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setTitle(R.string.repeating);
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected String doInBackground(String... strings) {
            String text = strings[0];

            try {
                // generate only starts a task with a count above zero, so this size is never negative.
                char[] chars = new char[repetitions];

                // A string of NUL characters, one per repetition, each replaced by the text below.
                String result = new String(chars);

                // Every char of a new array is NUL, so each one is swapped for the text in a single
                // pass, giving exactly repetitions copies. For example, 3 repetitions of " hi " with
                // trim and spaces on give "hi hi hi ", with a trailing space.
                return result.replace("\0", (autoTrim ? text.trim() : text) + (autoSpaces ? " " : ""));
            } catch (OutOfMemoryError e) {
                // Without the repetitions limit the count can ask for more than memory holds.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            progressDialog.dismiss();
            if (s == null) {
                // Nothing is shared or copied, and the next press repeats anew.
                repeatedText = "";
                Toast.makeText(MainActivity.this, getString(R.string.too_many_repetitions), Toast.LENGTH_SHORT).show();
            } else {
                result = s;
                handOnResult(button);
            }
        }
    }
}
