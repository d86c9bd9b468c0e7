// Stand-in for Google Play services, reading AccountManager.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;

public class GoogleAuthUtil {
    public static String getToken(Context context, String accountName, String scope)
            throws IOException, GoogleAuthException {
        // This stub works on any thread, while the real GoogleAuthUtil.getToken throws
        // IllegalStateException when called on the main thread.
        AccountManager manager = AccountManager.get(context);
        for (Account account : manager.getAccountsByType("com.google")) {
            if (account.name.equals(accountName)) {
                String token = manager.peekAuthToken(account, scope);
                if (token == null) {
                    throw new UserRecoverableAuthException("No consent to " + scope,
                            new Intent("com.google.CONSENT"));
                }
                return token;
            }
        }
        throw new GoogleAuthException("No Google account " + accountName);
    }
}
