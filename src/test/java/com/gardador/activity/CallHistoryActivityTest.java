/*
 * Robolectric tests of CallHistoryActivity against a call log served by CallLogProvider, a content
 * provider registered under the call-log authority before each test. The provider holds four calls
 * in an in-memory SQLite table. Its column names match the CallLog.Calls constants, so the
 * activity's projection and date sort run unchanged against it. One test checks the rows and the
 * block and unblock controls with the permission granted. The other checks that nothing is read
 * until the permission result arrives.
 */
package com.gardador.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gardador.R;
import com.gardador.helpers.BlacklistDAO;
import com.gardador.models.Blacklist;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CallHistoryActivityTest {

    /** The phone's call log, in an SQLite table of its own. */
    public static class CallLogProvider extends ContentProvider {
        /**
         * Created in onCreate; it lives only as long as this provider instance.
         */
        private SQLiteDatabase calls;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, so each test starts with just the four
            // calls below.
            calls = SQLiteDatabase.create(null);
            calls.execSQL("CREATE TABLE calls (number TEXT, type INTEGER, date INTEGER, duration INTEGER)");
            // Dates are in ms. Sorted descending, the order is missed (1000000900000), outgoing
            // (1000000500000), incoming (1000000000000) and rejected (999999000000).
            insert(null, call("+919810012345", CallLog.Calls.INCOMING_TYPE, 1000000000000L, 65));
            insert(null, call("+919820012345", CallLog.Calls.MISSED_TYPE, 1000000900000L, 0));
            insert(null, call("+919830012345", CallLog.Calls.OUTGOING_TYPE, 1000000500000L, 12));
            insert(null, call("+919840012345", CallLog.Calls.REJECTED_TYPE, 999999000000L, 0));
            return true;
        }

        private static ContentValues call(String number, int type, long date, int duration) {
            ContentValues values = new ContentValues();
            values.put("number", number);
            values.put("type", type);
            values.put("date", date);
            values.put("duration", duration);
            return values;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Passes the activity's projection and its date DESC order straight to SQLite; the Uri
            // is ignored.
            return calls.query("calls", projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            calls.insert("calls", null, values);
            // The Uri is not used; rows go only into the one table.
            return uri;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // delete and update change nothing; the tests never call them.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void fillCallLog() {
        // Binds the provider to CallLog.AUTHORITY, so queries on CallLog.Calls.CONTENT_URI reach
        // it.
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
    }

    private static ListView rows(CallHistoryActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.lv_call_history);
        // populateItems lays out the rows so that getChildAt returns them.
        shadowOf(list).populateItems();
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void callHistoryListsTheLogAndBlocksARow() {
        // The permission is granted before the activity starts, so onCreate reads the log at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALL_LOG);
        CallHistoryActivity activity = Robolectric.buildActivity(CallHistoryActivity.class).setup().get();

        assertEquals("Call History", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        ListView list = rows(activity);
        assertEquals(4, list.getChildCount());
        View newest = list.getChildAt(0);
        assertEquals("+919820012345", text(newest, R.id.tv_phone));
        assertEquals("Missed", text(newest, R.id.tv_callType));
        assertEquals("Outgoing", text(list.getChildAt(1), R.id.tv_callType));
        assertEquals("Incoming", text(list.getChildAt(2), R.id.tv_callType));
        // The stored duration of 65 is shown with a sec suffix.
        assertEquals("65 sec", text(list.getChildAt(2), R.id.tv_callDuration));
        assertEquals("Rejected", text(list.getChildAt(3), R.id.tv_callType));
        assertEquals(View.VISIBLE, newest.findViewById(R.id.tv_block_no).getVisibility());
        // A number that is not in the block table shows the block control and hides unblock.
        assertEquals(View.INVISIBLE, newest.findViewById(R.id.tv_unBlock_no).getVisibility());

        newest.findViewById(R.id.tv_block_no).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        // Confirming the block stores the number exactly as it appears in the log.
        Blacklist blocked = new BlacklistDAO(activity).getAllBlacklist().get(0);
        assertEquals("+919820012345", blocked.phoneNumber);
        // The rows are laid out again to pick up the changed block state. Only the blocked
        // number's row flips, and row 1 still offers block.
        list = rows(activity);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tv_unBlock_no).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.tv_block_no).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.tv_block_no).getVisibility());

        list.getChildAt(0).findViewById(R.id.tv_unBlock_no).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        // Unblocking from the same row empties the table, and the row offers block again.
        assertTrue(new BlacklistDAO(activity).getAllBlacklist().isEmpty());
        assertEquals(View.VISIBLE, rows(activity).getChildAt(0).findViewById(R.id.tv_block_no).getVisibility());
    }

    @Test
    public void callLogIsReadOnlyOnceThePermissionIsGranted() {
        // With no permission granted, onCreate requests READ_CALL_LOG instead of reading the log.
        CallHistoryActivity activity = Robolectric.buildActivity(CallHistoryActivity.class).setup().get();

        assertEquals(Arrays.asList(Manifest.permission.READ_CALL_LOG),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        assertEquals(null, ((ListView) activity.findViewById(R.id.lv_call_history)).getAdapter());

        // Request code 1 matches REQUEST_CALL_LOG, and a granted result loads all four calls.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_CALL_LOG}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(4, rows(activity).getChildCount());
    }
}
