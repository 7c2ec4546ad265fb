/*
 * Launches the game: after the GEActivityGPGS setup it shows a new GL surface, and it pauses and
 * resumes that surface with the activity.
 */
package uk.co.childishthings.cricketcaptain2022;

import android.os.Bundle;

import com.dalranix.min.GEActivityGPGS;
import com.dalranix.min.GEGLSurfaceView;

public class MainActivity extends GEActivityGPGS {

	public static MainActivity App;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		App = this;
		// Overwrites the shared static view on every create.
		m_GLView = new GEGLSurfaceView(this);
		setContentView(m_GLView);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		m_GLView.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		m_GLView.onResume();
	}
}
