/*
 * Shows a preference screen that stores its values in the named preference file rather than the
 * app's default one.
 */
package synolor.christopherharrell.hdgamesphere.v02;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Edits the settings in R.xml.preferences. They are kept in the preferences named HDGameSphere,
 * where HDGameSphereActivity reads them.
 */
public class EditPreferencesActivity extends PreferenceActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before addPreferencesFromResource, which binds the preferences to the
		// manager's current file.
		getPreferenceManager().setSharedPreferencesName("HDGameSphere");
		addPreferencesFromResource(R.xml.preferences);
	}
}
