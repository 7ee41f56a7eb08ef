// Stand-in for androidx.appcompat's AppCompatActivity, which no registry here serves: the framework's
// Activity holds every member MainActivity calls.
package androidx.appcompat.app;

import android.app.Activity;

/**
 * Unlike the library class, this adds nothing to Activity: no compat theme or action bar support.
 */
public class AppCompatActivity extends Activity {
}
