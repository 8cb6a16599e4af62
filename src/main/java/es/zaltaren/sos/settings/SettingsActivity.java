/*
 * Hosts the settings screens. It starts with MainSettingsFragment and opens the sub-screens that
 * preferences name on a back stack. It acts as SettingsHost for each BaseSettingsFragment it
 * attaches, and collects their result extras into one intent returned with RESULT_OK. The title
 * follows the open screen and is kept across recreation through the saved state.
 */
package es.zaltaren.sos.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import es.zaltaren.mrm.tracker.R;

import host.SettingsHost;

import app.sos.IntentFactory;

public class SettingsActivity extends AppCompatActivity
        implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback, SettingsHost {

    /**
     * Extras from every fragment pile up here for the whole life of the activity.
     */
    private Intent resultIntent = new Intent();

    private static Intent createSettingsIntent(Context context) {
        return IntentFactory.createSettingsIntent(context);
    }

    public static void startWithRounds(Context context, boolean hasRounds) {
        Intent intent = createSettingsIntent(context);
        // RoundsSettingsFragment reads this extra to decide whether the step radius row is shown.
        intent.putExtra("SettingsActivity.EXTRA_USER_HAS_ROUNDS", hasRounds);
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, int requestCode) {
        startForResultWithExtras(activity, requestCode, null);
    }

    public static void startForResultWithExtras(Activity activity, int requestCode, Bundle extras) {
        Intent intent = createSettingsIntent(activity);
        if (extras != null) {
            // Caller extras are copied onto the intent, so fragments can read them through the
            // activity's intent.
            intent.putExtras(extras);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up first leaves an open sub-screen, and falls back to the default handling only on the
        // main screen.
        if (getSupportFragmentManager().popBackStackImmediate()) {
            return true;
        }
        return super.onSupportNavigateUp();
    }

    @Override
    public void onSettingsResult(Intent result) {
        setResultIntent(result);
    }

    @Override
    public void setResultIntent(Intent intent) {
        // Extras are merged, so keys sent by different fragments are kept together and a repeated
        // key takes its newest value. setResult runs on every call, so even an intent without
        // extras marks the result RESULT_OK.
        if (intent.getExtras() != null) {
            resultIntent.putExtras(intent.getExtras());
        }
        setResult(Activity.RESULT_OK, resultIntent);
    }

    @Override
    public boolean onPreferenceStartFragment(PreferenceFragmentCompat preferenceFragmentCompat, Preference pref) {
        // Instantiate the new Fragment
        final Bundle args = pref.getExtras();
        // The fragment class is taken from the fragment name set on the preference, and is built
        // through the fragment factory.
        final Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(
                getClassLoader(),
                pref.getFragment()
        );
        fragment.setArguments(args);
        fragment.setTargetFragment(preferenceFragmentCompat, 0);
        // Replace the existing Fragment with the new Fragment
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                .replace(R.id.settings_container, fragment)
                .addToBackStack(null)
                .commit();
        // The title becomes the preference title. The back stack listener in onCreate restores the
        // default title once the stack is empty again.
        setTitle(pref.getTitle());
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        // On recreation the fragment manager restores its fragments by itself, so the main
        // fragment is added only on first creation, and only the title needs restoring.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                    .replace(
                            R.id.settings_container,
                            new MainSettingsFragment()
                    )
                    .commit();
        } else {
            setTitle(savedInstanceState.getCharSequence("settingsActivityTitle"));
        }
        getSupportFragmentManager().addOnBackStackChangedListener(
                new FragmentManager.OnBackStackChangedListener() {
                    @Override
                    public void onBackStackChanged() {
                        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                            setTitle(R.string.zaltaren_title_activity_settings);
                        }
                    }
                });
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putCharSequence("settingsActivityTitle", getTitle());
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Setting the host here gives each BaseSettingsFragment the settingsHost that its
        // sendResult uses.
        if(fragment instanceof BaseSettingsFragment) {
            ((BaseSettingsFragment) fragment).setSettingsHost(this);
        }
        super.onAttachFragment(fragment);
    }
}
