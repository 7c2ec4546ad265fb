/*
 * Launches MainActivity under Robolectric and exercises its Play Games actions, signing in through
 * a Google account added to the shadow AccountManager. Screens are identified by the request code
 * of the next activity started for result: 9003 for achievements and 9004 for leaderboards. The
 * tests also check the extras that the achievements and leaderboards Intents carry.
 */
package com.dalranix.min;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;

import androidx.test.core.app.ActivityScenario;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import uk.co.childishthings.cricketcaptain2022.MainActivity;

@RunWith(AndroidJUnit4.class)
public class PlayGamesTest {

	private static final String PLAYER = "player@example.com";

	private static void onMainActivity(ActivityScenario.ActivityAction<MainActivity> job) {
		try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
			scenario.onActivity(job);
		}
	}

	private static IntentForResult signIn(MainActivity activity) {
		shadowOf(AccountManager.get(activity)).addAccount(new Account(PLAYER, "com.google"));
		// Action 0 while signed out signs in and then, as the first test shows, opens the
		// achievements screen.
		activity.GooglePlayAction(0);
		return nextScreen(activity);
	}

	private static IntentForResult nextScreen(MainActivity activity) {
		// Idles the main looper so that posted task listeners start their screens. The shadow
		// returns null when nothing was started, and each call consumes the recorded start.
		shadowOf(getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	@Test
	public void signInNeedsAGoogleAccountThenOpensAchievements() {
		onMainActivity(activity -> {
			// With no Google account, action 1 opens nothing and leaves the player signed out.
			activity.GooglePlayAction(1);
			assertNull(nextScreen(activity));
			assertFalse(activity.isSignedIn());

			assertEquals(9003, signIn(activity).requestCode);
			// The engine asks for the player from its GL thread.
			assertEquals(PLAYER, CompletableFuture.supplyAsync(activity::getGooglePlayPlayerID).join());
			assertEquals(PLAYER, CompletableFuture.supplyAsync(activity::getGooglePlayPlayerDisplayName).join());
		});
	}

	@Test
	public void signedInActionsOpenLeaderboardsAndAchievements() {
		onMainActivity(activity -> {
			signIn(activity);
			activity.GooglePlayAction(0);
			assertEquals(9004, nextScreen(activity).requestCode);
			activity.GooglePlayAction(1);
			assertEquals(9003, nextScreen(activity).requestCode);
		});
	}

	@Test
	public void achievementsAndScoresAreKeptOnlyWhenSignedIn() {
		onMainActivity(activity -> {
			// Sent before sign-in, so neither this achievement nor the score of 10 is expected to
			// survive.
			activity.GooglePlayUnlockAchievement("early");
			activity.GooglePlaySetLeaderboardScore("runs", 10);
			signIn(activity);
			activity.GooglePlayUnlockAchievement("century");
			activity.GooglePlaySetLeaderboardScore("runs", 120);
			// A lower later score must not replace 120; the single extra checked below means only
			// the "runs" board was stored.
			activity.GooglePlaySetLeaderboardScore("runs", 80);

			activity.GooglePlayAction(1);
			assertEquals(List.of("century"), nextScreen(activity).intent.getStringArrayListExtra("unlocked"));
			activity.GooglePlayAction(0);
			Intent leaderboards = nextScreen(activity).intent;
			assertEquals(1, leaderboards.getExtras().size());
			assertEquals(120, leaderboards.getLongExtra("runs", 0));
		});
	}

	@Test
	public void signOutAndAchievementToastOnlyWhenSignedOut() {
		onMainActivity(activity -> {
			GERenderer renderer = GEActivityGPGS.m_GLView.GetRenderer();
			activity.GooglePlaySignOut();
			((GEActivityGPGS) activity).achievementToast("Century");
			assertTrue(renderer.m_bGooglePlaySignedOut);
			assertEquals("Achievement Unlocked: Century", ShadowToast.getTextOfLatestToast());

			// Clears both the flag and the recorded toasts, so the signed-in half starts from
			// nothing.
			renderer.m_bGooglePlaySignedOut = false;
			ShadowToast.reset();
			signIn(activity);
			activity.GooglePlaySignOut();
			((GEActivityGPGS) activity).achievementToast("Century");
			assertFalse(renderer.m_bGooglePlaySignedOut);
			assertNull(ShadowToast.getLatestToast());
		});
	}
}
