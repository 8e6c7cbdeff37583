/*
 * Two integer identifiers held as compile-time constants, inlined into each class that reads them.
 */
package app.resources;

public final class ViewIds {
    public static final int contentView            = 2131361794;
    public static final int toolbarView            = 2131361810;
}
