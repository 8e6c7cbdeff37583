package com.braleria.booking.unregistered;

import android.util.Patterns;

/** Input checks used by the service request form. */
public class ValidationUtils {

    /** True when the text has the form of an e-mail address. */
    public static boolean isValidEmail(String email) {
        // Null gives false instead of throwing. The whole text must match, so text with leading or
        // trailing spaces fails.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
