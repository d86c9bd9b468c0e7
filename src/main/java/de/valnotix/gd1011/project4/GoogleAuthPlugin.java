/*
 * Fetches an OAuth access token for an account and scope on a background AsyncTask and keeps the
 * outcome in static fields that callers poll through getToken and getError. A failure stores the
 * exception text in mError. A user-recoverable failure also launches the recovery intent with
 * REQUEST_CODE_TOKEN_AUTH, so the result arrives in the activity's onActivityResult. Neither field
 * is reset when a new request starts, so values from an earlier call stay readable until
 * overwritten.
 */
package de.valnotix.gd1011.project4;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;

import java.io.IOException;

public class GoogleAuthPlugin {
    protected static final String TAG = "GoogleAuthPlugin";
    protected static final int REQUEST_CODE_TOKEN_AUTH = 90002;

    /**
     * Written from the task's threads (mError in doInBackground, mToken in onPostExecute) and read
     * by any caller; volatile makes each write visible without locking.
     */
    private static volatile String mToken;
    private static volatile String mError;

    public static void requestToken(final Activity activity, final String accountName, final String scope) {
        Log.d(TAG, "Request Token");
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(final Void... params) {

                String token = null;

                Log.d(TAG, "Request Token: Start Background Task.");
                Log.d(TAG, accountName + " " + scope);

                try {
                    token = GoogleAuthUtil.getToken(activity, accountName,
                            scope);

                } catch (IOException transientEx) {
                    // network or server error, the call is expected to succeed if you try again later.
                    Log.e(TAG, transientEx.toString());
                    mError = transientEx.toString();

                } catch (UserRecoverableAuthException e) {
                    // the user can resolve this, e.g. by granting consent, through the recovery intent
                    Log.e(TAG, e.toString());
                    Intent recover = e.getIntent();
                    mError = e.toString();

                    // This run still returns null, so it stores no token.
                    activity.startActivityForResult(recover, REQUEST_CODE_TOKEN_AUTH);

                } catch (GoogleAuthException authEx) {
                    // Failure. The call is not expected to ever succeed so it should not be
                    // retried.
                    Log.e(TAG, authEx.toString());
                    mError = authEx.toString();
                }

                Log.d(TAG, "Request Token: Got token.");
                Log.d(TAG, "Token: " + (token != null ? "<present>" : null));

                return token;
            }


            @Override
            protected void onPostExecute(final String token) {
                Log.i(TAG, "Access token retrieved:" + (token != null));
                // Only a non-null token is stored, so a failed request keeps any token from an
                // earlier success.
                if (token != null) {
                    mToken = token;
                }
            }
        };
        // execute the task to request the access token
        task.execute();
    }

    /**
     * Returns null until the first successful request has finished.
     */
    public static String getToken() {
        return mToken;
    }

    public static String getError() {
        return mError;
    }
}
