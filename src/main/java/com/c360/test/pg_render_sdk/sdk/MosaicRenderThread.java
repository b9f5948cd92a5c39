/*
 * Runs a dedicated thread that creates an offscreen OpenGL ES 2 context on a 32x32 pbuffer and
 * sets up this thread's renderer pointer with the SDK key and a background image from assets. It
 * then runs queued PGMosaicAction objects one at a time on that context. Callers submit actions
 * through setAction and are woken by notify on the action object once it has run. Startup is
 * signalled by notify on the shared lock after mRendererPointer is set. StopRenderThread ends the
 * loop, after which the context and renderer are released.
 */
package com.c360.test.pg_render_sdk.sdk;

import android.content.Context;
import android.opengl.EGL14;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL11;

/**
 * Render thread that owns an offscreen EGL context and runs queued mosaic actions on it
 */

class MosaicRenderThread extends Thread {
	private static String LOG_TAG = "MosaicRenderThread";
	
	private String mSDKKey = null;
	private Object mActionLock = null;
	private Context mAppContext = null;
	
	// OpenGL stuff
	private EGL10					m_EglInstance;
	private EGLDisplay 			m_EglDisplay;
	/**
	 * eglChooseConfig is asked for at most one config, and the first slot is the one used.
	 */
	private EGLConfig[]     		m_aEglConfigs = new EGLConfig[1];
	private int[]					m_aEglNumConfig = new int[1];
	private int[]					m_aEglVersion = new int[2];
	private EGLConfig 				m_EglConfig; 
	private EGLContext 				m_EglContext;
	private EGLSurface 				m_EglPBSurface;
	private int []					m_aContextAttribList = { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE }; 
	/**
	 * The pbuffer exists only so the context can be made current without a window.
	 */
	private int []					m_aPbufferAttribList = { EGL10.EGL_WIDTH, 32, EGL10.EGL_HEIGHT, 32, EGL10.EGL_NONE };
	private int []					m_aEglAttrib = { EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
													         EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, 
													         EGL10.EGL_RED_SIZE, 8, 
													         EGL10.EGL_GREEN_SIZE, 8, 
													         EGL10.EGL_BLUE_SIZE, 8, 
													         EGL10.EGL_ALPHA_SIZE, 8, 
													         EGL10.EGL_NONE };
	private GL11					m_Gl;
	
	private BlockingQueue<PGMosaicAction>	m_CommandQueue = null;	// Mosaic action queue

	private long	mRendererPointer = 0;
	
	/**
	 * The loop checks this only between actions, because take() blocks. After StopRenderThread,
	 * the thread exits once the next queued action has run.
	 */
	private boolean                           m_bKeepRunning = false;

	MosaicRenderThread(String key, Context context, Object lock)
	{
		mSDKKey = key;
		mAppContext = context;
		mActionLock = lock;
		
		// Capacity is 512, so setAction blocks while the queue is full.
		m_CommandQueue = new ArrayBlockingQueue<PGMosaicAction>(512);
	}
	
	// Reads and clears the pending EGL error
	private void checkEglError() {
		m_EglInstance.eglGetError();
	}

	// Reads and clears the pending GL error
	private void checkGlError() {
		m_Gl.glGetError();
	}
	
	private void enableCurrentGLContext()
	{
		m_EglInstance.eglMakeCurrent(m_EglDisplay, m_EglPBSurface, m_EglPBSurface, m_EglContext);
	}
	
	private void initGLContext()
	{
		m_EglInstance = (EGL10)EGLContext.getEGL();  
		m_EglDisplay = m_EglInstance.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		m_EglInstance.eglInitialize(m_EglDisplay, m_aEglVersion);
				 
		m_EglInstance.eglChooseConfig(m_EglDisplay, m_aEglAttrib, m_aEglConfigs, 1, m_aEglNumConfig);
		m_EglConfig = m_aEglConfigs[0];
		m_EglContext = m_EglInstance.eglCreateContext(m_EglDisplay, m_EglConfig, EGL10.EGL_NO_CONTEXT, m_aContextAttribList);
		m_EglPBSurface = m_EglInstance.eglCreatePbufferSurface(m_EglDisplay, m_EglConfig, m_aPbufferAttribList);
		enableCurrentGLContext();
		m_Gl = (GL11)m_EglContext.getGL();
		checkEglError();
	}

	private void releaseContext()
	{
		m_EglInstance.eglMakeCurrent(m_EglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
		m_EglInstance.eglDestroyContext(m_EglDisplay, m_EglContext);
		m_EglContext = null;
		m_EglInstance.eglDestroySurface(m_EglDisplay, m_EglPBSurface);
		m_EglPBSurface = null;
		// The renderer pointer is looked up per thread, so releaseContext must run on this thread.
		RenderPointerManager.getCurrentThreadPointer().destroyPointer();
	}

	public long GetSdkRendererPointer()
	{
		return mRendererPointer;
	}
	
	public void StopRenderThread()
	{
		m_bKeepRunning = false;
	}
	
	@Override
	public void run() 
	{	
		// Without a lock there is no way to signal startup, so no context or renderer is created.
		if (mActionLock == null)
		{
			return;
		}
		
		// Setup runs under the lock so that a starter waiting on it wakes only after
		// mRendererPointer is valid.
		synchronized (mActionLock) 
		{
			byte[] LoadBackground = null;
			try
			{
				InputStream LoadBackgroundIS = mAppContext.getResources().getAssets().open("load_background.jpg");
				// available() is taken as the whole asset size. If opening fails, LoadBackground
				// stays null and null is passed on.
				LoadBackground = new byte[LoadBackgroundIS.available()];  
				LoadBackgroundIS.read(LoadBackground);  
				LoadBackgroundIS.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			initGLContext();
			RenderPointerManager.getCurrentThreadPointer().initRenderPointer(mSDKKey, mAppContext, LoadBackground);
			mRendererPointer = RenderPointerManager.getCurrentThreadPointer().getRendererPointer();
			m_bKeepRunning = true;
			mActionLock.notify();
		}
		
		enableCurrentGLContext();

		while (m_bKeepRunning)
		{
			PGMosaicAction action = null;
			
			try 
			{
				// If take() is interrupted, action stays null and the loop simply checks
				// m_bKeepRunning again.
				action = m_CommandQueue.take();
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}

			if(action != null)
			{
				
				action.run();

				checkGlError();
				
				// Notify waiting thread
				synchronized(action)
				{
					action.notify();
				}
			}
		}
		
		releaseContext();
	}
	
	/**
	 * Synchronizing on the thread object serializes producers that call put.
	 */
	public synchronized void setAction(PGMosaicAction action)
	{
		try 
		{
			m_CommandQueue.put(action);
		} 
		catch (InterruptedException e) 
		{
			e.printStackTrace();
		}
	}
}
