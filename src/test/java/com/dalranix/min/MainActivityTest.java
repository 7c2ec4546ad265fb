/*
 * Launches MainActivity and checks three things: it registers itself in App, its content's first
 * child is the static GL view, and that view's renderer starts as the demo.
 */
package com.dalranix.min;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import androidx.test.core.app.ActivityScenario;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import org.junit.Test;
import org.junit.runner.RunWith;

import uk.co.childishthings.cricketcaptain2022.MainActivity;

@RunWith(AndroidJUnit4.class)
public class MainActivityTest {

	@Test
	public void startsAsTheDemoWithTheEngineView() {
		try (ActivityScenario<MainActivity> scenario = ActivityScenario.launch(MainActivity.class)) {
			scenario.onActivity(activity -> {
				assertSame(activity, MainActivity.App);
				ViewGroup content = activity.findViewById(android.R.id.content);
				// The cast fails the test if the first child is some other view.
				GEGLSurfaceView view = (GEGLSurfaceView) content.getChildAt(0);
				assertSame(view, GEActivityGPGS.m_GLView);
				assertTrue(view.GetRenderer() != null && view.GetRenderer().m_bRunAsDemo);
			});
		}
	}
}
