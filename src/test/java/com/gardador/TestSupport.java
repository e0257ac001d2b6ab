package com.gardador;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/** Starts the stand-in server once for the whole test run and points the app at it; finds what the screen shows. */
public final class TestSupport {

    private TestSupport() {
    }

    public static void start() {
        // Robolectric loads the app's classes anew for each sandbox, so the one server is kept in the
        // JVM's system properties, which every sandbox shares.
        if (System.getProperties().get("gardador.standin.users") == null) {
            try {
                StandInServer server = StandInServer.start(0, Paths.get("stubs/server"));
                System.setProperty("gardador.api.url", "http://127.0.0.1:" + server.port() + "/GardaDor/api/user/");
                System.setProperty("gardador.deals.url", "http://127.0.0.1:" + server.port() + "/");
                System.getProperties().put("gardador.standin.users", server.users());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The users registered with the stand-in server, by deviceId: {userId, sessionKey, mode, name, fbId, fbToken, gcmToken, adsId}. */
    @SuppressWarnings("unchecked")
    public static Map<String, String[]> users() {
        return (Map<String, String[]>) System.getProperties().get("gardador.standin.users");
    }

    /** Runs the main looper, its clock going on with real time, until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out");
    }

    /** Whether the view or one below it is a TextView showing the text. */
    public static boolean showsText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
