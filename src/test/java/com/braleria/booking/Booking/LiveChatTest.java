/*
 * Opens the details screen and taps its chat icon (the view with id iv_Booking_MapView). It takes
 * the latest popup window the application showed and checks that the web view inside it loaded the
 * same address the stub server reports under "LiveChatPath".
 */
package com.braleria.booking.Booking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.PopupWindow;

import com.braleria.booking.AppHost;
import com.braleria.properties.booking.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The chat icon on the details screen opens the live chat page the server named at the app's start. */
@RunWith(RobolectricTestRunner.class)
public class LiveChatTest {

    @Test
    public void chatIconOpensTheServersLiveChatPage() throws Exception {
        BookingDetails screen = DetailsFlow.openDetails(AppHost.start());
        // Tapping this view shows the chat popup that the next line reads from the application's
        // shadow.
        screen.findViewById(R.id.iv_Booking_MapView).performClick();
        PopupWindow chat = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        WebView page = chat.getContentView().findViewById(R.id.wv_survey);
        // Compares with the stub's own status value rather than a fixed address, so the expected
        // URL follows what the stub serves.
        assertEquals(StubServer.serviceStatus("LiveChatPath"), shadowOf(page).getLastLoadedUrl());
    }
}
