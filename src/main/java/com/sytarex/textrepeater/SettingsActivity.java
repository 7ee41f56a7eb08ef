/*
 * Shows the options declared in the settings XML resource as a list; the preference framework
 * saves every change, so no saving code is needed here.
 */
package com.sytarex.textrepeater;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings Activity, it stores the options that MainActivity reads from the default SharedPreferences.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.settings);
    }
}
