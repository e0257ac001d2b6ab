package com.gardador;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;

import com.gardador.activity.HomeActivity;
import com.gardador.gcm.RegistrationIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a user would: the stand-in server, then the launcher HomeActivity under
 * Robolectric, doing the host's part (the device's id, and starting the service the activity asks
 * for). Once the home
 * screen has its deals it writes a PNG of the screen. Not a test: run it with
 * mvn -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    @Test
    public void run() throws Exception {
        TestSupport.start();
        // A phone has an ANDROID_ID; Robolectric's has none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5d1e7c0a93b24f68");
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent service = shadowOf(activity).getNextStartedService();
        if (service != null) {
            Robolectric.buildIntentService(RegistrationIntentService.class, service).create().startCommand(0, 1);
        }
        final LinearLayout cards = (LinearLayout) activity.findViewById(R.id.ll_reff_home_deal);
        TestSupport.waitFor(() -> cards.getChildCount() > 0);

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen with " + cards.getChildCount() + " deals written to " + png.getAbsolutePath());
    }
}
