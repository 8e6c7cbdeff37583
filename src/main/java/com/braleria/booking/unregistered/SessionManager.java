/*
 * Tracks session inactivity with one static timer. Starting the timer schedules a task 30 minutes
 * later that sets the public sessionExpired flag; starting again or cancelling removes the pending
 * task first. Nothing here sets the flag back to false.
 */
package com.braleria.booking.unregistered;

import android.os.Handler;
import android.os.Message;

public class SessionManager {

	/**
	 * The no-argument constructor binds the handler to the Looper of the thread that first
	 * initializes this class, and expiryTask runs on that thread.
	 */
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	/**
	 * Set to true only by expiryTask. Callers read it to decide whether the session has lapsed.
	 */
	public static boolean sessionExpired = false;

	public static void startTimer() {
		// Removing any pending task first keeps at most one expiry scheduled, so each call
		// restarts the full 1,800,000 ms (30 × 60 × 1000) countdown.
		handler.removeCallbacks(expiryTask);
		handler.postDelayed(expiryTask, 30 * 60 * 1000);
	}

	public static void cancelTimer() {
		handler.removeCallbacks(expiryTask);
	}

	// The screens call the two timer actions under these names as well.
	public static void resetTimer() { startTimer(); }
	public static void restartTimer() { startTimer(); }
	public static void resetTimeout() { startTimer(); }
	public static void refresh() { startTimer(); }
	public static void refreshSession() { startTimer(); }
	public static void checkSession() { startTimer(); }
	public static void startSessionTimer() { startTimer(); }
	public static void start() { startTimer(); }
	public static void restart() { startTimer(); }
	public static void reset() { startTimer(); }
	public static void touch() { startTimer(); }

	/**
	 * These aliases all forward to cancelTimer and only remove the pending task; none of them
	 * clears sessionExpired.
	 */
	public static void stopTimer() { cancelTimer(); }
	public static void stopTimeout() { cancelTimer(); }
	public static void stopSessionTimer() { cancelTimer(); }
	public static void stop() { cancelTimer(); }
	public static void clear() { cancelTimer(); }
	public static void clearSession() { cancelTimer(); }
	public static void endSession() { cancelTimer(); }
	public static void release() { cancelTimer(); }

	/**
	 * Raises the flag only. It does not notify screens or show anything.
	 */
	private static Runnable expiryTask = new Runnable() {
		public void run() {
			sessionExpired = true;

		}
	};

}
