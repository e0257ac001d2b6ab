/*
 * Robolectric tests of blocking numbers in BlockCallsListActivity, checking both the dialogs shown
 * and the rows in BlacklistDAO's table. Each test opens the activity with from=0. block types a
 * number and presses submit. blocked reads the stored numbers back straight from the database
 * rather than through the screen.
 */
package com.gardador.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gardador.R;
import com.gardador.helpers.BlacklistDAO;
import com.gardador.models.Blacklist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BlockCallsListActivityTest {

    private static BlockCallsListActivity open(String from) {
        // The activity reads the from extra; these tests pass 0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BlockCallsListActivity.class).putExtra("from", from);
        return Robolectric.buildActivity(BlockCallsListActivity.class, intent).setup().get();
    }

    private static List<String> blocked() {
        List<String> numbers = new ArrayList<>();
        for (Blacklist blacklist : new BlacklistDAO(RuntimeEnvironment.getApplication()).getAllBlacklist()) {
            numbers.add(blacklist.phoneNumber);
        }
        return numbers;
    }

    private static String block(BlockCallsListActivity activity, String number) {
        ((EditText) activity.findViewById(R.id.phone_et)).setText(number);
        activity.findViewById(R.id.submit_btn).performClick();
        // Returns the message of the latest AlertDialog, which is how the screen reports whether a
        // block succeeded or was refused.
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void blockNumberStoresItWithTheCountryCode() {
        BlockCallsListActivity activity = open("0");

        assertEquals("Phone Number added to block list successfully !!", block(activity, "9810012345"));
        assertEquals("", ((EditText) activity.findViewById(R.id.phone_et)).getText().toString());
        // A ten-digit number is stored with +91 in front, and the field is cleared after success.
        assertEquals("[+919810012345]", blocked().toString());
    }

    @Test
    public void blockNumberRefusesAllButTenOrElevenDigits() {
        BlockCallsListActivity activity = open("0");
        // An empty string, nine digits, twelve digits, a hyphen and a leading plus are all
        // refused, and the table stays empty.
        for (String bad : new String[]{"", "981001234", "981001234567", "98100-1234", "+919810012345"}) {
            assertEquals(bad, "Please enter valid phone no !!", block(activity, bad));
        }
        assertEquals("[]", blocked().toString());
    }

    @Test
    public void blockListShowsNumbersAndUnblocksOne() {
        BlockCallsListActivity activity = open("0");
        block(activity, "9810012345");
        // An eleven-digit number with a leading 0 also gets +91 prefixed, giving +9109820012345.
        block(activity, "09820012345");
        ((ViewPager) activity.findViewById(R.id.view_Pager)).setCurrentItem(1);

        ListView list = (ListView) activity.findViewById(R.id.lv_block_list);
        shadowOf(list).populateItems();
        // There are two rows, in id order, so the second number blocked is at index 1.
        assertEquals(2, list.getChildCount());
        assertEquals("+9109820012345", ((TextView) list.getChildAt(1).findViewById(R.id.tv_phone)).getText().toString());

        list.getChildAt(0).findViewById(R.id.tv_unBlock_no).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Answering no leaves both rows in the table.
        dialog.findViewById(R.id.tv_no).performClick();
        assertEquals(2, blocked().size());
        list.getChildAt(0).findViewById(R.id.tv_unBlock_no).performClick();
        // Answering yes on row 0 removes +919810012345, and the fragment reloads its list.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();

        assertEquals("[+9109820012345]", blocked().toString());
        shadowOf(list).populateItems();
        assertEquals(1, list.getChildCount());
    }
}
