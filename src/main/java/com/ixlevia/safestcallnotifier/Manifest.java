package com.ixlevia.safestcallnotifier;

/** Permission names used by the app */
public final class Manifest {
	public static final class permission {

		/**
		 * Holds the same string as the platform FLASHLIGHT permission name.
		 */
		public static final String FLASHLIGHT = "android.permission.FLASHLIGHT";
	}
}
