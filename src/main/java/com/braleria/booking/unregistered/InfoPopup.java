package com.braleria.booking.unregistered;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A small popup beside an info icon that shows its items (an icon with an optional title), for
 * example where to find the tenant number. It closes on a touch outside.
 */
public class InfoPopup {

    private final Context context;
    private final LinearLayout itemLayout;
    private final PopupWindow popupWindow;

    public InfoPopup(Context context) {
        this.context = context;
        itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        popupWindow = new PopupWindow(itemLayout, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void addItem(InfoItem item) {
        ImageView icon = new ImageView(context);
        icon.setImageDrawable(item.getIcon());
        itemLayout.addView(icon);
        if (item.getTitle() != null && item.getTitle().length() > 0) {
            TextView title = new TextView(context);
            title.setText(item.getTitle());
            itemLayout.addView(title);
        }
    }

    /** Shows the items below the given view. */
    public void show(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }
}
