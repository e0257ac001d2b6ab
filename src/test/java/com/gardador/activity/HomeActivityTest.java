package com.gardador.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardador.R;
import com.gardador.StandIn;
import com.gardador.gcm.RegistrationIntentService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @BeforeClass
    public static void startServer() {
        StandIn.start();
    }

    @Test
    public void startShowsHomeAndStartsRegistration() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();

        assertEquals("Call Recharge", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), service.getComponent().getClassName());
        LinearLayout cards = (LinearLayout) activity.findViewById(R.id.ll_reff_home_deal);
        StandIn.waitFor(() -> cards.getChildCount() == 5);
    }
}
