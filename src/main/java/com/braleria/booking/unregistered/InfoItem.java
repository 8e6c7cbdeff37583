package com.braleria.booking.unregistered;

import android.graphics.drawable.Drawable;

/**
 * One entry of an InfoPopup: an id, a title and an icon.
 */
public class InfoItem {

    private int id;
    private String title;
    private Drawable icon;

    public InfoItem(int id, String title, Drawable icon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }
}
