// The native engine that draws the game is not rebuilt here: each frame is a plain
// placeholder, a solid clear colour, grey while the game runs as the demo and green once
// it is the full version. The demo and Play Games sign-out state is real.
package com.dalranix.min;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GERenderer implements GLSurfaceView.Renderer {

	/**
	 * Written from other threads and read by onDrawFrame on the render thread, hence volatile; it
	 * starts true, so each new view begins as the demo.
	 */
	public volatile boolean m_bRunAsDemo = true;
	public volatile String m_strFullVersionID;
	public volatile boolean m_bGooglePlaySignedOut = false;

	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
	}

	public void onSurfaceChanged(GL10 gl, int nWidth, int nHeight)
	{
	}

	public void onDrawFrame(GL10 gl)
	{
		if (m_bRunAsDemo) GLES20.glClearColor(0.4f, 0.4f, 0.4f, 1.0f);
		else GLES20.glClearColor(0.0f, 0.6f, 0.2f, 1.0f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
	}

	/**
	 * The ID is written before the flag, so any thread that sees the flag false through this
	 * volatile write also sees the ID.
	 */
	public void MMDSetRunAsDemoVersionFalse(String strID)
	{
		m_strFullVersionID = strID;
		m_bRunAsDemo = false;
	}

	/**
	 * Only raises the flag; nothing in the renderer reads or clears it.
	 */
	public void nativeGooglePlaySignOut()
	{
		m_bGooglePlaySignedOut = true;
	}
}
