/*
 * Four integer identifiers held as compile-time constants, which javac copies into each class that
 * reads them.
 */
package app.resources;

public final class DrawableIds {
    public static final int primaryIcon           = 2130837505;
    public static final int secondaryIcon         = 2130837506;
    public static final int highlightIcon         = 2130837517;
    public static final int shadowIcon            = 2130837518;
}
