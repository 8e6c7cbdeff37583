/*
 * One test starts the onboarding slider directly, presses Next, and builds the home screen from
 * the intent that is started. It then checks the first property row's name and yearly rent.
 */
package com.braleria.booking.unregistered;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.braleria.booking.AppHost;
import com.braleria.properties.booking.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The onboarding slider, started as the host starts a declared activity: Next opens the e-services home, whose list shows each building and its rent. */
@RunWith(RobolectricTestRunner.class)
public class SliderTest {

    @Test
    public void nextOpensTheHomeScreen() throws Exception {
        AppHost.start();
        SliderActivityPhase2 slider = Robolectric.buildActivity(SliderActivityPhase2.class).setup().get();
        slider.findViewById(R.id.tv_Slider_Layout_phase2_NextButton).performClick();
        // The home screen start is waited for up to 5000 ms.
        Intent home = AppHost.nextStarted(slider, 5000);
        assertEquals(HomeScreenPhase2.class.getName(), home.getComponent().getClassName());
        // The slider marks the home screen as opened without a log-in by passing "no".
        assertEquals("no", home.getStringExtra("login"));
        HomeScreenPhase2 screen = Robolectric.buildActivity(HomeScreenPhase2.class, home).setup().get();
        ListView rows = screen.findViewById(R.id.lv_HomeScreen_phase2_propertyList);
        // The adapter is set later, so the test waits for it before building row 0's view.
        AppHost.waitUntil(20000, () -> rows.getAdapter() != null);
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("Barsha Heights Residences", AppHost.text(first, R.id.tv_Searchlistitems_propertyname));
        // The price row shows currency, amount and period in one string.
        assertEquals("AED 42000 /YEAR", AppHost.text(first, R.id.tv_Searchlistitems_price));
    }
}
