/*
 * Backs a list of call-log rows built from four parallel lists of strings and lets the user block
 * or unblock each row's number in the blacklist store. Each getView call reloads the whole
 * blacklist through BlacklistDAO into the static blockList and into blockArrayList. It then shows
 * either the block or the unblock label, depending on whether the row's number is listed. The
 * confirm dialogs write to the DAO and call notifyDataSetChanged, so the next getView pass rereads
 * the store and flips the labels. The unblock dialog relies on blackListDao and blockList as set
 * by an earlier getView.
 */
package com.gardador.adapters;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardador.R;
import com.gardador.helpers.BlacklistDAO;
import com.gardador.models.Blacklist;

import java.util.ArrayList;
import java.util.List;

public class CallHistoryAdapter extends BaseAdapter {

    private Context context;
    private List<String> phoneNUmberList;
    private List<String> calltypeList;
    private List<String> callDateTimeList;
    private List<String> callDurationList;
    private LayoutInflater inflater;
    private BlacklistDAO blackListDao;
    /**
     * Static, so every instance of this adapter shares one cached copy of the blacklist, and each
     * getView overwrites it.
     */
    private static List<Blacklist> blockList;
    private List<String> blockArrayList = new ArrayList<>();

    /**
     * The four lists are read at the same position, so each of the others needs at least as many
     * entries as phoneNUmberList, whose size sets the row count.
     */
    public CallHistoryAdapter(Context context, List<String> phoneNUmberList, List<String> calltypeList, List<String> callDateTimeList, List<String> callDurationList) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.callDateTimeList = callDateTimeList;
        this.phoneNUmberList = phoneNUmberList;
        this.calltypeList = calltypeList;
        this.callDurationList = callDurationList;

    }

    @Override
    public int getCount() {
        return phoneNUmberList.size();
    }

    @Override
    public Object getItem(int position) {

        return phoneNUmberList.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row view is inflated on every call; convertView is not reused.
        View vi = inflater.inflate(R.layout.item_call_history, null);
        blackListDao = new BlacklistDAO(context);
        blockList = blackListDao.getAllBlacklist();
        // blockArrayList outlives each call, so it is cleared before refilling; otherwise numbers
        // from earlier rows would pile up.
        blockArrayList.clear();
        for (int i = 0; i < blackListDao.getAllBlacklist().size(); i++) {
            blockArrayList.add(blackListDao.getAllBlacklist().get(i).phoneNumber);
        }
        TextView tv_phone = (TextView) vi.findViewById(R.id.tv_phone);
        TextView tv_callType = (TextView) vi.findViewById(R.id.tv_callType);
        TextView tv_callDate = (TextView) vi.findViewById(R.id.tv_callDate);
        TextView tv_callDuration = (TextView) vi.findViewById(R.id.tv_callDuration);
        TextView tv_block_no = (TextView) vi.findViewById(R.id.tv_block_no);
        TextView tv_unBlock_no = (TextView) vi.findViewById(R.id.tv_unBlock_no);
        tv_phone.setText(phoneNUmberList.get(position));
        tv_callType.setText(calltypeList.get(position));
        tv_callDate.setText(callDateTimeList.get(position));
        tv_callDuration.setText(callDurationList.get(position) + " sec");

        // Matching ignores case. The first match shows the unblock label and stops the loop, while
        // each miss shows the block label. With an empty blacklist the loop body never runs, so
        // both labels keep the visibility set in the item layout.
        for (int i = 0; i < blockArrayList.size(); i++) {
            if (phoneNUmberList.get(position).equalsIgnoreCase(blockArrayList.get(i))) {
                tv_unBlock_no.setVisibility(View.VISIBLE);
                tv_block_no.setVisibility(View.INVISIBLE);
                break;
            } else {
                tv_unBlock_no.setVisibility(View.INVISIBLE);
                tv_block_no.setVisibility(View.VISIBLE);
            }

        }
        tv_block_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBlockNoDialog(position);
            }
        });
        tv_unBlock_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showUnBlockNoDialog(position);

            }
        });
        return vi;
    }

    /**
     * Reuses the dialog_exit layout, with its question text replaced, as a yes/no confirmation.
     */
    private void showUnBlockNoDialog(final int position) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.dialog_exit);

        TextView tv_want_to_exit = (TextView) dialog.findViewById(R.id.tv_want_to_exit);
        tv_want_to_exit.setText("Are you sure you \n want to Unblock ?");

        dialog.show();

        dialog.findViewById(R.id.tv_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.tv_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Deletes the first blacklist entry whose number matches the row, both from the
                // store and from the cached list. The break comes right after remove, so the
                // shifted indexes are never read.
                for (int i = 0; i < blockList.size(); i++) {
                    if (phoneNUmberList.get(position).equalsIgnoreCase(blockList.get(i).phoneNumber)) {
                        blackListDao.delete(blockList.get(i));
                        blockList.remove(i);
                        break;
                    }

                }
                // Redraws the list; each getView then reloads the blacklist, so the row shows the
                // block label again.
                notifyDataSetChanged();
                dialog.dismiss();
                showDialog("Phone Number removed from block list successfully !!");
            }
        });
    }

    private void showBlockNoDialog(final int position) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.dialog_exit);

        TextView tv_want_to_exit = (TextView) dialog.findViewById(R.id.tv_want_to_exit);
        tv_want_to_exit.setText("Are you sure you \n want to block ?");

        dialog.show();

        dialog.findViewById(R.id.tv_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.tv_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new entry carries only the row's number; notifyDataSetChanged below makes
                // the row show the unblock label once getView rereads the store.
                Blacklist phone = new Blacklist();
                phone.phoneNumber = phoneNUmberList.get(position);
                blackListDao.create(phone);
                notifyDataSetChanged();
                dialog.dismiss();
                showDialog("Phone Number added to block list successfully !!");
            }
        });


    }

    /**
     * A plain message box whose only button, Okay, closes it.
     */
    private void showDialog(String msg) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage(msg);
        alertDialogBuilder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }
}
