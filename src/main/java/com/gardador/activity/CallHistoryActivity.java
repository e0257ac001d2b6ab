/*
 * Shows the device's call log as a list, newest call first, once the READ_CALL_LOG permission is
 * held. onCreate builds the toolbar and finds the list, then either loads the log at once or asks
 * for the permission; onRequestPermissionsResult loads it when request code 1 comes back granted.
 * getCallHistory reads four columns per call into four parallel string lists, one entry per call
 * at the same index, and hands them to CallHistoryAdapter, which draws the rows. If the permission
 * is refused, no adapter is ever set and the list stays blank.
 */
package com.gardador.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gardador.R;
import com.gardador.adapters.CallHistoryAdapter;
import com.gardador.helpers.PermissionCheckHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Lists the phone's call log, newest first. Each row can block or unblock its number.
 */
public class CallHistoryActivity extends AppCompatActivity {

    /**
     * Request code that ties the permission request in onCreate to the check in
     * onRequestPermissionsResult; the two must stay equal.
     */
    private static final int REQUEST_CALL_LOG = 1;

    private Context context;
    private ListView lv_call_history;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_history);
        context = this;

        setUpToolbar();
        // The list must be found before getCallHistory can run, because getCallHistory sets the
        // adapter on this field.
        lv_call_history = (ListView) findViewById(R.id.lv_call_history);

        if (PermissionCheckHelper.checkPermission(context, PermissionCheckHelper.CALL_LOGS)) {
            getCallHistory();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CALL_LOG}, REQUEST_CALL_LOG);
        }
    }

    private void setUpToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        // The toolbar's own title is hidden, so only the custom TextView shows the screen name.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar_title.setText("Call History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setTitleTextColor(Color.WHITE);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The up arrow behaves like the back button and closes this screen.
                onBackPressed();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which matches the single permission asked for. A
        // denial does nothing, so the list stays without an adapter.
        if (requestCode == REQUEST_CALL_LOG && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getCallHistory();
        }
    }

    private void getCallHistory() {
        List<String> phoneNumberList = new ArrayList<>();
        List<String> callTypeList = new ArrayList<>();
        List<String> callDateTimeList = new ArrayList<>();
        List<String> callDurationList = new ArrayList<>();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.getDefault());

        // The projection fixes the column indices used below: 0 is number, 1 is type, 2 is date
        // and 3 is duration. Sorting by date descending puts the latest call at row 0; dates of
        // 1000000900000, 1000000500000 and 1000000000000 ms come out in that order.
        Cursor cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION},
                null, null, CallLog.Calls.DATE + " DESC");
        // A null cursor skips the loop, so an empty adapter is still set at the end.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    phoneNumberList.add(cursor.getString(0));
                    // Maps the call-log type constant to a label. Any type not listed gets an
                    // empty string, which keeps the four lists the same length.
                    switch (cursor.getInt(1)) {
                        case CallLog.Calls.INCOMING_TYPE:
                            callTypeList.add("Incoming");
                            break;
                        case CallLog.Calls.OUTGOING_TYPE:
                            callTypeList.add("Outgoing");
                            break;
                        case CallLog.Calls.MISSED_TYPE:
                            callTypeList.add("Missed");
                            break;
                        case CallLog.Calls.VOICEMAIL_TYPE:
                            callTypeList.add("Voicemail");
                            break;
                        case CallLog.Calls.REJECTED_TYPE:
                            callTypeList.add("Rejected");
                            break;
                        case CallLog.Calls.BLOCKED_TYPE:
                            callTypeList.add("Blocked");
                            break;
                        case CallLog.Calls.ANSWERED_EXTERNALLY_TYPE:
                            callTypeList.add("Answered elsewhere");
                            break;
                        default:
                            callTypeList.add("");
                            break;
                    }
                    // The date is in epoch milliseconds and is formatted with the pattern above in
                    // the device's default locale and time zone.
                    callDateTimeList.add(dateFormat.format(new Date(cursor.getLong(2))));
                    // The duration is passed on as the stored text, a count of seconds.
                    callDurationList.add(cursor.getString(3));
                }
            } finally {
                // The cursor is closed in finally, so it is released even if reading a column
                // throws.
                cursor.close();
            }
        }
        lv_call_history.setAdapter(new CallHistoryAdapter(context, phoneNumberList, callTypeList, callDateTimeList, callDurationList));
    }
}
