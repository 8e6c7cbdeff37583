/*
 * Declares an activity with no members, relying only on AppCompatActivity's behaviour.
 */
package com.braleria.booking.unregistered;

import androidx.appcompat.app.AppCompatActivity;

public class RegistrationOTPScreenActivity extends AppCompatActivity {
}
