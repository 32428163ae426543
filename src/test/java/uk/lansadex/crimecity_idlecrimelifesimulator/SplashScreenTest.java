/*
 * Drives the splash screen under Robolectric through its first-run flow: privacy-policy consent,
 * then username entry, then the hand-off to MainActivity one second later. The tests share the
 * "stats" preferences, whose privacyPolicyAgreed and username keys decide which panel a launch
 * shows, so each test seeds them before calling launch(). assertGameStarts advances the main
 * looper in two steps so the hand-off is shown to happen neither early nor late.
 */
package uk.lansadex.crimecity_idlecrimelifesimulator;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    /**
     * Used directly to seed the flags before a launch and to check what the splash screen saved.
     */
    SharedPreferences stats = RuntimeEnvironment.getApplication().getSharedPreferences("stats", 0);

    // As the launcher does.
    static SplashScreen launch() {
        Intent i = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        // Fails if the launcher intent stops resolving to SplashScreen.
        assertEquals(SplashScreen.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(SplashScreen.class, i).setup().get();
    }

    // A second later, not before.
    static void assertGameStarts(SplashScreen s) {
        // At 900 ms nothing may have been started yet; the remaining 100 ms must bring the
        // MainActivity intent.
        idleMainLooper(900, MILLISECONDS);
        assertNull(shadowOf(s).peekNextStartedActivity());
        idleMainLooper(100, MILLISECONDS);
        Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(s.isFinishing());
        // Building MainActivity from the captured intent checks that the hand-off target can
        // start.
        Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    @Test
    public void firstLaunchShowsOnlyPrivacyPolicy() {
        SplashScreen s = launch();
        assertTrue(s.findViewById(R.id.privacyPolicy).isShown());
        assertFalse(s.findViewById(R.id.enterUsername).isShown());

        s.findViewById(R.id.ppView).performClick();
        Intent view = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://privacy-policy.example/privacy/", view.getDataString());
    }

    @Test
    public void agreeIsStoredThenAsksForUsernameOrStartsGame() {
        SplashScreen s = launch();
        s.findViewById(R.id.ppAgree).performClick();
        assertTrue(stats.getBoolean("privacyPolicyAgreed", false));
        assertFalse(s.findViewById(R.id.privacyPolicy).isShown());
        assertTrue(s.findViewById(R.id.enterUsername).isShown());

        // Resetting agreement brings the privacy panel back; with a username already stored,
        // agreeing skips the username panel.
        stats.edit().putBoolean("privacyPolicyAgreed", false).putString("username", "Vito").commit();
        s = launch();
        s.findViewById(R.id.ppAgree).performClick();
        assertGameStarts(s);
    }

    @Test
    public void laterLaunchAsksForUsernameUntilSavedThenGoesStraightToGame() {
        stats.edit().putBoolean("privacyPolicyAgreed", true).commit();
        SplashScreen s = launch();
        assertTrue(s.findViewById(R.id.enterUsername).isShown());

        // Clicking the username panel itself must hide a soft keyboard opened on the field.
        InputMethodManager imm = s.getSystemService(InputMethodManager.class);
        imm.showSoftInput(s.findViewById(R.id.usernameEt), 0);
        s.findViewById(R.id.enterUsername).performClick();
        assertFalse(shadowOf(imm).isSoftInputVisible());

        // With the field empty, saving stores nothing and the panel stays even after a full
        // second.
        s.findViewById(R.id.saveUsername).performClick();
        idleMainLooper(1000, MILLISECONDS);
        assertTrue(s.findViewById(R.id.enterUsername).isShown());
        assertFalse(stats.contains("username"));
        assertNull(shadowOf(s).peekNextStartedActivity());

        // A lone space is accepted and stored unchanged, not trimmed to empty.
        s.<EditText>findViewById(R.id.usernameEt).setText(" ");
        s.findViewById(R.id.saveUsername).performClick();
        assertEquals(" ", stats.getString("username", ""));
        assertFalse(s.findViewById(R.id.enterUsername).isShown());
        assertGameStarts(s);
        // Once both keys are stored, a new launch goes straight to the game.
        assertGameStarts(launch());
    }
}
