/*
 * Drives the camera flash as a steady torch or a timed strobe, depending on the action of each
 * start command. START_STROBE opens the camera, resets the counter and takes the blink count. A
 * worker thread then switches between the torch-on and torch-off parameter sets, sleeping between
 * phases, and stops the service once enough phases have run. The camera, its two prepared
 * parameter sets and the active flag are shared by the command handler and that thread. onDestroy
 * stops the preview and releases the camera.
 */
package com.ixlevia.safestcallnotifier;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.SurfaceHolder;

import com.crashlytics.android.Crashlytics;
import com.ixlevia.safestcallnotifier.UserInterface.MainFragment;

import java.io.IOException;

public class FlashLightService extends Service implements SurfaceHolder.Callback{
	private Camera mCamera;
	private boolean hasFlash;
	MediaPlayer mMediaPlayer;
	Parameters mParamsOn;
	Parameters mParamsOff;
	Thread mStrobeThread;
	/**
	 * Each phase sleeps 50 ms times this value, so the default of 3 gives 150 ms phases and a 300
	 * ms blink.
	 */
	int mStrobeSpeed=3;
	/**
	 * Counts phases, not blinks, and the loop stops at mStrobeMax * 2.
	 */
	int mStrobeCount=0;
	int mStrobeMax=1;
	/**
	 * It is volatile because the command handler writes it and the strobe thread polls it;
	 * clearing it ends the loop after the current phase.
	 */
	private volatile boolean mActive = false;
	private boolean mSwap = true;
	public static String START_FLASH_LIGHT ="start_flashflight";
	public static String STOP_FLASH_LIGHT ="stop_flashlight";
	public static String STOP_STROBE ="stop_strobe";
	public static String START_STROBE ="start_strobe";
	public static String STROBE_VAL = "strobe_value";
	
	CompatSurfaceTexture mSurfaceTexture = new CompatSurfaceTexture();
	SurfaceHolder mHolder;
	


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	
	private final Runnable mRunnable = new Runnable() {
		@Override
		@SuppressLint("NewApi")
		public void run() {

			// With mStrobeMax 1 the loop runs twice: torch on and sleep, then torch off and sleep,
			// after which the count reaches 2 and the service stops itself.
			while (mActive && mStrobeCount < (mStrobeMax * 2)) 
			{
				if(mSwap)
				{
					try {
						lowLevelOn();
						mSwap = false;
						Thread.sleep(50*mStrobeSpeed);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else
				{
					try {
						lowLevelOff();
						mSwap = true;
						Thread.sleep(50*mStrobeSpeed);
					} catch (Exception e) {
						e.printStackTrace();
						Crashlytics.logException(e);
					}
				}
			
				mStrobeCount++;
			
				if (mStrobeCount >= ( mStrobeMax * 2)) 
				{ 
					// stopSelf leads to onDestroy, which releases the camera, and the loop
					// condition now fails, so the thread exits.
					stopSelf();
				}
			}
		}
	};
	
	    @SuppressLint("NewApi")
		private final void lowLevelOn() {
	    	
	    	try{
	        // On these two models the parameters are set before the preview starts. Other devices
	        // start the preview first and, from Honeycomb on, attach the offscreen SurfaceTexture.
	        if (Build.MODEL.equals("GT-P1000") || Build.MODEL.equals("SM-C101") ) 
	        {
	            mCamera.setParameters(mParamsOn);
	            mCamera.startPreview();
	            mCamera.autoFocus(new AutoFocusCallback() {
	                @Override
	                public void onAutoFocus(boolean paramBoolean, Camera paramCamera) {
	                }
	                });
	        } else 
	        {
	            mCamera.startPreview();
	            mCamera.setParameters(mParamsOn);
	            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
	            mCamera.setPreviewTexture((SurfaceTexture) mSurfaceTexture.mCompatObject);
	        mCamera.autoFocus(new AutoFocusCallback() {
	                @Override
	                public void onAutoFocus(boolean paramBoolean, Camera paramCamera) {
	                }
	            });
	        }
	    	}
	    	catch(Exception err)
	    	{
	    		// Errors while switching on are only logged, so the strobe loop still counts the
	    		// phase.
	    		Crashlytics.logException(err);
	    	}
	    }

	    /**
	     * Unlike lowLevelOn, this lets exceptions reach its caller, and the strobe loop catches
	     * and logs them.
	     */
	    private final void lowLevelOff() 
	    {
	        mCamera.setParameters(mParamsOff);
	        mCamera.startPreview();
	    }

		@Override
		public void onDestroy() {
			if(mCamera!=null){
				mCamera.stopPreview();
				mCamera.release();
				mCamera = null;
			}
		}
		
		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			super.onStartCommand(intent, flags, startId);
			String action;
			// An empty action skips everything. A null action passes this test, matches no branch,
			// and only reaches the thread start.
			if (intent != null	&& !"".equals(action = intent.getAction())) 
			{
				if(START_FLASH_LIGHT.equals(action))
				{
					// Clearing mActive makes a running strobe loop exit after its current phase.
					mActive = false;
					turnOnFlash(true);
				}
				if(STOP_FLASH_LIGHT.equals(action))
				{
					mActive = false;
					turnOffFlash(true);
				}
				if(START_STROBE.equals(action))
				{
					getCamera();
					mActive = true;
					mStrobeCount = 0;
					// A missing extra gives 0, so the loop exits at once with no blink and without
					// stopping the service.
					mStrobeMax = intent.getIntExtra(STROBE_VAL, 0);
					
				}
				if(STOP_STROBE.equals(action))
				{
						mActive = false;
						turnOnFlash(true);
				}

					
				//Start a strobe thread unless one is still running.
				if (mStrobeThread == null || !mStrobeThread.isAlive()) {
					mStrobeThread = new Thread(mRunnable);
					mStrobeThread.setPriority(Thread.MAX_PRIORITY);
					mStrobeThread.start();
				} 
				mHolder = MainFragment.mHolder;
			}
			// If the system kills the service it is not recreated, so any strobe still in progress
			// is dropped.
			return Service.START_NOT_STICKY;
		}
		@SuppressLint("NewApi")
		private void turnOnFlash(boolean playSound) 
		{
			// The camera is reopened when any of the three is missing; if that fails, the request
			// is ignored.
			if(mCamera==null || mParamsOn==null || mParamsOff == null)
			{
				
				if(!getCamera())
				{
					return;
				}
			}
			lowLevelOn();
		}
		private void turnOffFlash(boolean playSound) 
		{
			// getCamera runs only when the camera or the off parameters are missing. Whenever the
			// block runs, the camera ends up released and null, so the next start opens it again.
			if((mCamera!=null && mParamsOff !=null) || getCamera())
			{
				mCamera.setParameters(mParamsOff);
				mCamera.stopPreview();
				mCamera.release();
				mCamera = null;
			}
		}
		/**
		 * Opens the camera and prepares the torch on/off parameters
		 * if they are not ready yet.
		 * 
		 * @return true if the camera was opened by this call
		 */
		
		private boolean getCamera()
		{
			// Returns false both on failure and when everything was already prepared, so
			// turnOnFlash checks the fields itself before calling.
			boolean bRet = false;
			if (mCamera == null|| mParamsOn==null || mParamsOff == null) 
			{
				try {
					mCamera = Camera.open();
					mCamera.setPreviewDisplay(mHolder);
					mParamsOn = mCamera.getParameters();
					mParamsOff = mCamera.getParameters();
					mParamsOn.setFlashMode(Parameters.FLASH_MODE_TORCH);	
					mParamsOff.setFlashMode(Parameters.FLASH_MODE_OFF);
					bRet = true;
				} catch (RuntimeException e) {
					// Camera.open throws a RuntimeException when the camera is unavailable, and
					// false is returned.
					Log.e("Camera Error. Failed to Open. Error: ", e.getMessage());
					Crashlytics.logException(e);
				} catch (IOException e) 
				{
					// The camera opened, so release it for the next open.
					mCamera.release();
					mCamera = null;
					Log.e("Camera Error. Failed to set preview. Error: ", e.getMessage());
					Crashlytics.logException(e);
				}
			}
			return bRet;
		}
		public class CompatSurfaceTexture 
		{
			public Object mCompatObject;

			@SuppressLint("NewApi")
			public CompatSurfaceTexture() {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					// On older versions mCompatObject stays null, and lowLevelOn uses it only
					// behind the same version check.
					mCompatObject = new SurfaceTexture(0);
				}
			}	
		}


		@Override
		public void surfaceCreated(SurfaceHolder holder) 
		{
			// Keeps the holder for later getCamera calls and attaches it to a camera that is
			// already open; any error is ignored.
			mHolder = holder;
			try{	
				if(mCamera!=null)
					mCamera.setPreviewDisplay(mHolder);
			}catch(Exception err)
			{
				//ignore any errors from the camera.
			}
		}


		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
		{
			
		}


		@Override
		public void surfaceDestroyed(SurfaceHolder holder) 
		{
			// The camera stays open: only the preview stops and the holder is cleared, so a later
			// getCamera passes a null holder.
			if(mCamera!=null)
				mCamera.stopPreview();
			mHolder = null;
			
		}

}
