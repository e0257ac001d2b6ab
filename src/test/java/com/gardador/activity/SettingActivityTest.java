/*
 * Checks the settings screen. It covers the start and end times of a custom notification window
 * picked through time dialogs, and the main notification switch that turns that window off. It
 * also checks that changes reach SessionManager only when the save icon is clicked. Times show as
 * zero-padded HH:mm, defaulting to 09:00 and 23:00. The view_timer_disable overlay is visible
 * while the custom switch is off.
 */
package com.gardador.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.gardador.R;
import com.gardador.utils.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Clicks the time view, sets the newest dialog to the given hour and minute, and confirms with
     * the positive button, as a user would.
     */
    private static void pick(SettingActivity activity, int id, int hour, int minute) {
        activity.findViewById(id).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String text(SettingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsAreSavedOnlyWithTheSaveIcon() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SessionManager session = new SessionManager(activity);
        Switch custom = (Switch) activity.findViewById(R.id.sw_custom_notification);
        assertEquals("09:00", text(activity, R.id.tv_start_time));
        assertEquals("23:00", text(activity, R.id.tv_end_time));
        // The overlay covers the time views while the custom window is off, and it hides as soon
        // as the switch is checked.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_timer_disable).getVisibility());

        custom.setChecked(true);
        assertEquals(View.GONE, activity.findViewById(R.id.view_timer_disable).getVisibility());
        pick(activity, R.id.tv_start_time, 8, 5);
        pick(activity, R.id.tv_end_time, 20, 30);
        assertEquals("08:05", text(activity, R.id.tv_start_time));
        assertEquals("20:30", text(activity, R.id.tv_end_time));
        // After picking, the screen shows the new times, but the session still holds the defaults,
        // such as start hour 9, until save is clicked.
        assertFalse(session.isCustomNotificationEnable());
        assertEquals(9, session.getStartHour());

        activity.findViewById(R.id.iv_save_settings).performClick();
        assertTrue(session.isCustomNotificationEnable());
        assertEquals(8, session.getStartHour());
        assertEquals(5, session.getStartMin());
        assertEquals(20, session.getEndHour());
        assertEquals(30, session.getEndMin());
    }

    @Test
    public void startMustComeBeforeEnd() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

        // A start of 23:00 equals the default end, so it is refused with a toast. 22:59 is one
        // minute earlier and is accepted.
        pick(activity, R.id.tv_start_time, 23, 0);
        assertEquals("start time should be less then end time", ShadowToast.getTextOfLatestToast());
        pick(activity, R.id.tv_start_time, 22, 59);
        assertEquals("22:59", text(activity, R.id.tv_start_time));

        // An end of 22:59 equals the new start and is refused. 21:00 is before the start, so the
        // end text stays 23:00.
        pick(activity, R.id.tv_end_time, 22, 59);
        assertEquals("end time should be greater then start time", ShadowToast.getTextOfLatestToast());
        pick(activity, R.id.tv_end_time, 21, 0);
        assertEquals("23:00", text(activity, R.id.tv_end_time));
    }

    @Test
    public void notificationsOffTurnsTheCustomWindowOff() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Switch custom = (Switch) activity.findViewById(R.id.sw_custom_notification);
        custom.setChecked(true);

        ((Switch) activity.findViewById(R.id.sw_notification)).setChecked(false);
        // Turning notifications off also unchecks and disables the custom switch and shows the
        // overlay again.
        assertFalse(custom.isChecked());
        assertFalse(custom.isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_timer_disable).getVisibility());

        // Saved and opened again, the window switch comes back off and disabled.
        activity.findViewById(R.id.iv_save_settings).performClick();
        // A new activity reads the saved values, so both switches come back off and the custom one
        // is still disabled.
        SettingActivity reopened = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Switch restored = (Switch) reopened.findViewById(R.id.sw_custom_notification);
        assertFalse(((Switch) reopened.findViewById(R.id.sw_notification)).isChecked());
        assertFalse(restored.isChecked());
        assertFalse(restored.isEnabled());
    }
}
