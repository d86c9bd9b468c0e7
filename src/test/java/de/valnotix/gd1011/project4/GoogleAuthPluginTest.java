/*
 * Robolectric tests of GoogleAuthPlugin: play seeds an AccountManager account and token, requests
 * a token for an account and scope, then idles the main looper until a token or error appears.
 * Game.run does the same from system properties and prints the token, the error and any consent
 * request code.
 */
package de.valnotix.gd1011.project4;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class GoogleAuthPluginTest {
    @Test
    public void failedRequestKeepsToken() {
        Game.play("a", "ta", "a", "sa");
        assertEquals("ta", GoogleAuthPlugin.getToken());
        Game.play("b", "tb", "b", "sb");
        // "c@x" matches no account, so the stub throws "No Google account c@x"; token and error
        // persist across play calls, so "tb" from the previous call survives.
        Game.play("b", "tb", "c@x", "sb");
        assertEquals("tb", GoogleAuthPlugin.getToken());
        assertTrue(GoogleAuthPlugin.getError().endsWith("c@x"));
    }

    @Test
    public void consentStartsRecovery() {
        // With no stored token the stub throws UserRecoverableAuthException "No consent to sb",
        // and the plugin starts its intent for result with request code 90002.
        assertEquals(90002, shadowOf(Game.play("a", null, "a", "sb")).getNextStartedActivityForResult().requestCode);
        assertTrue(GoogleAuthPlugin.getError().endsWith(" sb"));
    }

    // The Unity game's part: see the README.
    @RunWith(RobolectricTestRunner.class)
    public static class Game {
        @Test
        public void run() {
            var consent = shadowOf(play(System.getProperty("signedIn"), System.getProperty("token"),
                    System.getProperty("account"), System.getProperty("scope"))).getNextStartedActivityForResult();
            System.out.println("token: " + GoogleAuthPlugin.getToken() + "\nerror: " + GoogleAuthPlugin.getError()
                    + "\nconsent: " + (consent == null ? null : consent.requestCode));
        }

        // A null token: no consent.
        static Activity play(String signedIn, String token, String account, String scope) {
            Activity activity = Robolectric.setupActivity(Activity.class);
            // Runs AsyncTask work inline, so only main-looper messages remain to drain.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            Account google = new Account(signedIn, "com.google");
            AccountManager.get(activity).addAccountExplicitly(google, null, null);
            AccountManager.get(activity).setAuthToken(google, scope, token);
            GoogleAuthPlugin.requestToken(activity, account, scope);
            // At most 99 idle passes; the loop ends on the first pass that sees a token or error,
            // which may be left over from an earlier play call.
            int frames = 99;
            do {
                ShadowLooper.idleMainLooper();
            } while (--frames > 0 && GoogleAuthPlugin.getToken() == null && GoogleAuthPlugin.getError() == null);
            return activity;
        }
    }
}
