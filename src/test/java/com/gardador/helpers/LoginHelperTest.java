/*
 * Tests LoginHelper in two ways. First, the registration it sends is tagged fb when the session is
 * logged in and guest otherwise. Second, its callback sets the GCM-updated flag only when the
 * helper was built with 0 and the answer has a SUCCESS status.
 */
package com.gardador.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.gardador.TestSupport;
import com.gardador.utils.SessionManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginHelperTest {

    @BeforeClass
    public static void startServer() {
        TestSupport.start();
    }

    @Test
    public void loggedInUsersRegisterAsFbOthersAsGuest() {
        Context context = RuntimeEnvironment.getApplication();
        SessionManager session = new SessionManager(context);
        // The device id and login flag change between the two helpers. Each registration is then
        // found under the id set before that helper was built, and both are awaited together.
        session.setDeviceId("device-mode-guest");
        new LoginHelper(context, 1);
        session.setDeviceId("device-mode-fb");
        session.setIsLoggedIn(true);
        new LoginHelper(context, 1);

        TestSupport.waitFor(() -> TestSupport.users().containsKey("device-mode-guest") && TestSupport.users().containsKey("device-mode-fb"));
        assertEquals("guest", TestSupport.users().get("device-mode-guest")[2]);
        assertEquals("fb", TestSupport.users().get("device-mode-fb")[2]);
    }

    @Test
    public void onlyASuccessfulRegistrationMarksGcmUpdated() {
        Context context = RuntimeEnvironment.getApplication();
        SessionManager session = new SessionManager(context);

        // Built with 1, the helper leaves the flag unset even on a SUCCESS answer.
        new LoginHelper(context, 1).callback.callback("{\"status\":\"SUCCESS\"}");
        assertFalse(session.getIsGCMUpdated());
        LoginHelper registration = new LoginHelper(context, 0);
        // Failure and null answers leave the flag unset. Only the SUCCESS answer on the helper
        // built with 0 sets it.
        registration.callback.callback("{\"status\":\"Failure\"}");
        registration.callback.callback(null);
        assertFalse(session.getIsGCMUpdated());
        registration.callback.callback("{\"status\":\"SUCCESS\",\"userId\":\"1\"}");
        assertTrue(session.getIsGCMUpdated());
    }
}
