/*
 * Hosts an OpenGL ES 2.0 surface drawn by a single GERenderer, which callers reach through
 * GetRenderer.
 */
package com.dalranix.min;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class GEGLSurfaceView extends GLSurfaceView {

	private final GERenderer m_Renderer;

	public GEGLSurfaceView(Context context)
	{
		super(context);
		// Must precede setRenderer, which starts the render thread.
		setEGLContextClientVersion(2);
		m_Renderer = new GERenderer();
		setRenderer(m_Renderer);
	}

	public GERenderer GetRenderer()
	{
		return m_Renderer;
	}
}
