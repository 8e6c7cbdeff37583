/*
 * Stand-in for the iOS-style progress dialog library (com.gmail.samehadar:iosdialog), which no
 * registry serves: a plain android.app.Dialog showing a spinner and a message. Builder members keep
 * the one-letter names the app calls: h(colour) background, d(colour) text, e(message),
 * b(cancelable), f(gravity of the message), a() builds.
 */
package com.gmail.samehadar.iosdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class IOSDialog extends Dialog {

    IOSDialog(Context context, int backgroundColor, int textColor, String message, int gravity) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setTextColor(textColor);
        messageView.setGravity(gravity);
        layout.addView(messageView);
        setContentView(layout);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(backgroundColor));
        }
    }

    public static class Builder {
        private final Context context;
        private int backgroundColor = 0xFF333333;
        private int textColor = 0xFFFFFFFF;
        private String message = "";
        private boolean cancelable = true;
        private int gravity = Gravity.CENTER;

        public Builder(Context context) {
            this.context = context;
        }

        /** Background colour, as a colour resource. */
        public Builder h(int colorRes) {
            backgroundColor = context.getResources().getColor(colorRes);
            return this;
        }

        /** Message text colour, as a colour resource. */
        public Builder d(int colorRes) {
            textColor = context.getResources().getColor(colorRes);
            return this;
        }

        /** Message text. */
        public Builder e(String message) {
            this.message = message;
            return this;
        }

        /** Whether back or an outside touch may close the dialog. */
        public Builder b(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** Gravity of the message text. */
        public Builder f(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /** Builds the dialog; the caller shows it. */
        public IOSDialog a() {
            IOSDialog dialog = new IOSDialog(context, backgroundColor, textColor, message, gravity);
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
