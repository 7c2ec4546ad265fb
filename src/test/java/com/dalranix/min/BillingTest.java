/*
 * Launches MainActivity under Robolectric and drives the billing entry points and the
 * onPurchasesUpdated callback directly, with hand-built results and purchases. Each test checks
 * the toast text and the renderer's demo flag and full-version ID. It takes the renderer from the
 * static view that onCreate set.
 */
package com.dalranix.min;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import androidx.test.core.app.ActivityScenario;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import uk.co.childishthings.cricketcaptain2022.MainActivity;

@RunWith(AndroidJUnit4.class)
public class BillingTest {

	private interface Job {
		void run(MainActivity activity, GERenderer renderer);
	}

	/**
	 * Runs the job on the main thread once the activity is resumed; closing the scenario destroys
	 * the activity, so each test launches a new one.
	 */
	private static void onMainActivity(Job job) {
		try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
			scenario.onActivity(activity -> job.run(activity, GEActivityGPGS.m_GLView.GetRenderer()));
		}
	}

	private static BillingResult result(int nResponseCode) {
		return BillingResult.newBuilder().setResponseCode(nResponseCode).build();
	}

	/**
	 * Builds a purchase from raw JSON: package "p" gives product "p.game". The billing library
	 * reads purchaseState 4 as pending and 0 as purchased.
	 */
	private static Purchase purchase(String strPackage, int nState) {
		try {
			return new Purchase("{\"packageName\":\"" + strPackage + "\",\"productId\":\"" + strPackage + ".game\","
					+ "\"purchaseState\":" + nState + ",\"purchaseToken\":\"token\"}", "signature");
		} catch (JSONException e) {
			// Turns the checked exception into a test failure, so callers need no throws clause.
			throw new AssertionError(e);
		}
	}

	@Test
	public void withoutPlayStoreTheGameStaysTheDemo() {
		onMainActivity((activity, renderer) -> {
			assertNull(ShadowToast.getLatestToast());
			GEActivityGPGS.StartPurchase();
			// Runs anything StartPurchase posted to the main looper before the checks.
			shadowOf(getMainLooper()).idle();
			assertNull(shadowOf(activity).getNextStartedActivity());
			assertTrue(renderer.m_bRunAsDemo);
		});
	}

	@Test
	public void restoreFindsNoPurchase() {
		onMainActivity((activity, renderer) -> {
			// No looper idle is needed here, because the result and its toast come back before
			// CheckPurchased returns.
			assertFalse(GEActivityGPGS.CheckPurchased());
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Could not find purchase"));
			assertTrue(renderer.m_bRunAsDemo);
		});
	}

	@Test
	public void purchasedEndsTheDemoAndPendingDoesNot() {
		onMainActivity((activity, renderer) -> {
			String strPackage = activity.getPackageName();
			activity.onPurchasesUpdated(result(BillingResponseCode.OK), List.of(purchase(strPackage, 4)));
			assertTrue(renderer.m_bRunAsDemo);
			assertNull(ShadowToast.getLatestToast());

			// The full-version ID expected is the package name, not the product ID "p.game".
			activity.onPurchasesUpdated(result(BillingResponseCode.OK), List.of(purchase(strPackage, 0)));
			assertFalse(renderer.m_bRunAsDemo);
			assertEquals(strPackage, renderer.m_strFullVersionID);
			assertEquals("Successfully Purchased", ShadowToast.getTextOfLatestToast());
		});
	}

	@Test
	public void eachFailedPurchaseHasItsToast() {
		onMainActivity((activity, renderer) -> {
			// codes[i] pairs with toasts[i], so SERVICE_TIMEOUT is expected to show the
			// unknown-error text. A null purchase list is passed for every failure.
			int[] codes = { BillingResponseCode.USER_CANCELED, BillingResponseCode.SERVICE_UNAVAILABLE,
					BillingResponseCode.SERVICE_DISCONNECTED, BillingResponseCode.SERVICE_TIMEOUT };
			String[] toasts = { "Purchase cancelled by user", "Purchase failed : Network unavailable : check network settings",
					"Purchase failed : Playstore unavailable : try again later", "Purchase failed unknown error" };
			for (int i = 0; i < codes.length; i++) {
				activity.onPurchasesUpdated(result(codes[i]), null);
				assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			}
			assertTrue(renderer.m_bRunAsDemo);

			activity.onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED), null);
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You have already purchased"));
			// An already-owned item sets the ID to the package name plus "_ap", so "p" becomes
			// "p_ap", even with no purchase list.
			assertEquals(activity.getPackageName() + "_ap", renderer.m_strFullVersionID);
		});
	}
}
