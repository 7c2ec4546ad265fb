// Stand-in for the Play Games sign-in helper, which no registry serves: it signs the
// player in with the device's first Google account and keeps that account in the app's
// SharedPreferences, where the Play Games stand-ins read it.
package com.google.games.basegameutils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;

public abstract class BaseGameActivity extends Activity {

    public boolean isSignedIn() {
        return getSharedPreferences("games", MODE_PRIVATE).contains("account");
    }

    /**
     * No account picker or consent screen appears here, unlike Play Games sign-in.
     */
    public void beginUserInitiatedSignIn() {
        Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
        if (accounts.length == 0) {
            onSignInFailed();
            return;
        }
        getSharedPreferences("games", MODE_PRIVATE).edit().putString("account", accounts[0].name).apply();
        onSignInSucceeded();
    }

    public abstract void onSignInSucceeded();

    public abstract void onSignInFailed();
}
