/*
 * Runs the registration service's onHandleIntent and waits until SessionManager is marked GCM
 * updated. It then checks that a token and an advertising id were stored and reported in the user
 * record for the device.
 */
package com.gardador.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.gardador.TestSupport;
import com.gardador.utils.SessionManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegistrationIntentServiceTest {

    @BeforeClass
    public static void startServer() {
        TestSupport.start();
    }

    @Test
    public void registrationStoresTokenAndAdIdAndMarksGcmUpdated() {
        RegistrationIntentService service = Robolectric.buildIntentService(RegistrationIntentService.class).create().get();
        SessionManager session = new SessionManager(service);
        // This device id is the key under which the test support's users map is read below.
        session.setDeviceId("device-guest");

        service.onHandleIntent(new Intent());
        TestSupport.waitFor(session::getIsGCMUpdated);

        assertFalse(session.getGCmToken().isEmpty());
        assertFalse(session.getAdvertId().isEmpty());
        // Index 2 is the login type, 6 the token and 7 the advertising id, each matching what the
        // session holds.
        String[] user = TestSupport.users().get("device-guest");
        assertEquals("guest", user[2]);
        assertEquals(session.getGCmToken(), user[6]);
        assertEquals(session.getAdvertId(), user[7]);
    }
}
