package app.core;

import android.content.pm.PackageManager;

import java.util.HashMap;

import app.callback.PermissionCallback;

/**
 * Dispatches the permission result to the registered listener.
 */
public final class PermissionDispatcher {
	/**
	 * Created on the first getInstance call.
	 */
	private static PermissionDispatcher instance;
	private final HashMap<Integer, PermissionCallback> callbacks = new HashMap<>();

	private PermissionDispatcher() {
	}

	public static PermissionDispatcher getInstance() {
		if (instance == null) {
			instance = new PermissionDispatcher();
		}
		return instance;
	}

	/**
	 * Registers the callback that hears the result of the request with this code.
	 */
	public void registerCallback(final int requestCode, final PermissionCallback callback) {
		callbacks.put(requestCode, callback);
	}

	/**
	 * The request code looks up the callback; codes with no callback are ignored.
	 */
	public void dispatchPermissionResult(final int requestCode, final String[] permissions, final int[] grantResults) {
		final PermissionCallback callback = callbacks.get(requestCode);
		if (callback != null) {
			// Granted only if every entry is PERMISSION_GRANTED; an empty grantResults array
			// counts as granted.
			boolean granted = true;
			for (int grantResult : grantResults) {
				if (grantResult != PackageManager.PERMISSION_GRANTED) {
					granted = false;
				}
			}
			if (granted) {
				callback.onGranted(permissions, grantResults);
			} else {
				callback.onDenied(permissions, grantResults);
			}
		}
	}
}
