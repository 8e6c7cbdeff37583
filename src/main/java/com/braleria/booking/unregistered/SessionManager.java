package com.braleria.booking.unregistered;

import android.os.Handler;
import android.os.Message;

public class SessionManager {

	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	public static boolean expired = false;

	public static void startTimer() {
		// Removing any pending expiry first means repeated calls restart the 30-minute (1,800,000
		// ms) window instead of stacking.
		handler.removeCallbacks(expiryTask);
		handler.postDelayed(expiryTask, 30 * 60 * 1000);
	}

	public static void cancelTimer() {
		handler.removeCallbacks(expiryTask);
	}

	private static Runnable expiryTask = new Runnable() {
		public void run() {
			expired = true;

		}
	};

}
