/*
 * Lets the user switch notifications on or off, switch a custom time window on or off, and pick
 * that window's start and end times, then writes all of it to SessionManager when the save icon is
 * tapped. setupView loads the saved values into the switches, the two time labels and four working
 * fields. The time dialogs opened from onClick change only those fields and labels, and each
 * checks the new time against the other end of the window. The notification switch gates the
 * custom switch, the custom switch shows or hides an overlay view, and nothing is stored until the
 * save case in onClick runs.
 */
package com.gardador.activity;

import android.app.TimePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.gardador.R;
import com.gardador.utils.SessionManager;

/**
 * Acts as the click listener for the save icon, both time labels and the overlay view; onClick
 * tells them apart by view id.
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView tv_start_time, tv_end_time;
    private Switch sw_custom_notification, sw_notification;
    private ImageView iv_save_settings;
    /**
     * Working start (min) and end (max) of the custom window as 24-hour hours and minutes; loaded
     * from SessionManager in setupView, replaced by accepted dialog picks and written back only on
     * save.
     */
    private int minSelectedHour = 0;
    private int minSelectedMinute = 0;
    private int maxSelectedHour = 0;
    private int maxSelectedMinute = 0;
    private SessionManager sessionManager;
    private View view_timer_disable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        sessionManager = new SessionManager(this);
        setupView();
    }

    private void setupView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        iv_save_settings = (ImageView) findViewById(R.id.iv_save_settings);
        iv_save_settings.setOnClickListener(this);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        sw_notification = (Switch) findViewById(R.id.sw_notification);
        // Turning notifications off also unchecks and disables the custom switch, whose own
        // listener then shows the overlay. This listener reads sw_custom_notification, which is
        // assigned further down but before the saved state is applied, the first point at which
        // this listener can fire.
        sw_notification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                if (isChecked) {
                    sw_custom_notification.setEnabled(true);

                } else {
                    sw_custom_notification.setChecked(false);
                    sw_custom_notification.setEnabled(false);
                }
            }
        });

        // Shown while custom notification is off; its clicks reach onClick, which has no case for
        // its id, so taps on it do nothing.
        view_timer_disable = findViewById(R.id.view_timer_disable);
        view_timer_disable.setOnClickListener(this);

        sw_custom_notification = (Switch) findViewById(R.id.sw_custom_notification);
        // getSupportActionBar returns the toolbar here only because setSupportActionBar already
        // ran above.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setTitleTextColor(Color.WHITE);
        toolbar_title.setText("Settings");
        // The up arrow behaves like the back button, so leaving this way does not save.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        sw_custom_notification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    enableTimePicker();
                } else {
                    disableTimePickers();
                }
            }
        });
        // Both listeners are attached before these calls, so restoring the saved state runs the
        // same enable and disable logic as a user tap; a Switch calls its listener only when its
        // checked state actually changes.
        sw_notification.setChecked(sessionManager.isNotificationEnable());
        sw_custom_notification.setChecked(sessionManager.isCustomNotificationEnable());
        setTimeInTextView(sessionManager.getStartHour(), sessionManager.getStartMin(), tv_start_time);
        setTimeInTextView(sessionManager.getEndHour(), sessionManager.getEndMin(), tv_end_time);

        // The working fields must match the labels, because the dialogs open at these values and
        // validate against them.
        minSelectedHour = sessionManager.getStartHour();
        minSelectedMinute = sessionManager.getStartMin();
        maxSelectedHour = sessionManager.getEndHour();
        maxSelectedMinute = sessionManager.getEndMin();

        tv_start_time.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);
    }

    /**
     * Pads each part to two digits: 9 and 5 give "09:05", while 14 and 30 give "14:30".
     */
    private void setTimeInTextView(int hour, int min, TextView textView) {
        String hr, m;
        if (String.valueOf(hour).length() < 2) {
            hr = "0" + String.valueOf(hour);
        } else {
            hr = String.valueOf(hour);
        }
        if (String.valueOf(min).length() < 2) {
            m = "0" + String.valueOf(min);
        } else {
            m = String.valueOf(min);
        }
        textView.setText(hr + ":" + m);
    }

    /**
     * Only the overlay's visibility changes; the time labels keep their click listeners.
     */
    private void disableTimePickers() {
        view_timer_disable.setVisibility(View.VISIBLE);
    }

    private void enableTimePicker() {
        view_timer_disable.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // The start dialog opens at the current start and keeps a pick only if it is strictly
            // earlier than the current end, comparing hours first and then minutes: with the end
            // at 18:00, 17:59 is kept, while 18:00 or 19:10 is refused with a toast and the fields
            // and label stay as they were.
            case R.id.tv_start_time:
                TimePickerDialog startTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // With the end at 00:00 no pick passes either branch, so the start can
                        // change only after the end is moved.
                        if (maxSelectedHour > selectedHour) {
                            setTimeInTextView(selectedHour, selectedMinute, tv_start_time);
                            minSelectedHour = selectedHour;
                            minSelectedMinute = selectedMinute;
                        } else if (maxSelectedHour == selectedHour && maxSelectedMinute > selectedMinute) {
                            setTimeInTextView(selectedHour, selectedMinute, tv_start_time);
                            minSelectedHour = selectedHour;
                            minSelectedMinute = selectedMinute;
                        } else {
                            Toast.makeText(SettingActivity.this, "start time should be less then end time", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, minSelectedHour, minSelectedMinute, true);//Yes 24 hour time
                startTimePicker.setTitle("Select start time");
                startTimePicker.show();
                break;
            // Mirrors the start case: the end pick must be strictly later than the current start,
            // so with a start of 08:30, 08:45 is kept and 08:30 is refused. Both checks work
            // within one day, so a window that crosses midnight, such as 22:00 to 06:00, cannot be
            // entered.
            case R.id.tv_end_time:
                TimePickerDialog endTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        if (minSelectedHour < selectedHour) {
                            setTimeInTextView(selectedHour, selectedMinute, tv_end_time);
                            maxSelectedHour = selectedHour;
                            maxSelectedMinute = selectedMinute;
                        } else if (minSelectedHour == selectedHour && minSelectedMinute < selectedMinute) {
                            setTimeInTextView(selectedHour, selectedMinute, tv_end_time);
                            maxSelectedHour = selectedHour;
                            maxSelectedMinute = selectedMinute;
                        } else {
                            Toast.makeText(SettingActivity.this, "end time should be greater then start time", Toast.LENGTH_SHORT).show();
                        }

                    }
                }, maxSelectedHour, maxSelectedMinute, true);//Yes 24 hour time
                endTimePicker.setTitle("Select end time");
                endTimePicker.show();
                break;
            // Writes the switches' checked states and the four working fields; in this activity
            // this is the only place SessionManager is written.
            case R.id.iv_save_settings:
                sessionManager.setNotificationEnable(sw_notification.isChecked());
                sessionManager.setCustomNotificationEnable(sw_custom_notification.isChecked());
                sessionManager.setStartHour(minSelectedHour);
                sessionManager.setStartMin(minSelectedMinute);
                sessionManager.setEndHour(maxSelectedHour);
                sessionManager.setEndMin(maxSelectedMinute);
                Toast.makeText(this, "Settings saved", Toast.LENGTH_SHORT).show();
                break;

        }
    }
}
