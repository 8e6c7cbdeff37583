package com.braleria.booking.unregistered;

/**
 * State shared by the screens: the screen on top (set in onResume, read by the side menu) and
 * whether the menu panel builds its toolbar and drawer.
 */
public class AnalyticsState {
	/**
	 * All fields are static, so one value is shared by every screen for the life of the process.
	 */
	public static String currentScreen;
	public static boolean hasToolbar;
	public static boolean hasDrawer;
	public static boolean trackingEnabled;
}
