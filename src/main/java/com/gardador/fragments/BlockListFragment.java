/*
 * Shows every blocked number from BlacklistDAO in a list and lets the user remove one. The DAO is
 * created in onCreateView. The list is rebuilt from the database on each onResume and after each
 * confirmed unblock, so the screen follows the table rather than an in-memory copy. Tapping a
 * row's unblock control opens a yes/no dialog, and only yes deletes the row.
 */
package com.gardador.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gardador.R;
import com.gardador.helpers.BlacklistDAO;
import com.gardador.models.Blacklist;

/**
 * Lists the blocked numbers. Each can be unblocked after a yes/no confirmation.
 */
public class BlockListFragment extends Fragment {

    private Context context;
    private BlacklistDAO blackListDao;
    private ListView lv_block_list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_block_list, container, false);

        context = getActivity();
        // There is one DAO per view. onResume and the dialog both use it, so onCreateView must
        // have run first.
        blackListDao = new BlacklistDAO(context);

        lv_block_list = (ListView) rootView.findViewById(R.id.lv_block_list);
        // When the table is empty, the tv_empty view is shown in place of the list.
        lv_block_list.setEmptyView(rootView.findViewById(R.id.tv_empty));

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also called by BlockCallsListActivity when this tab is selected
        loadBlockList();
    }

    private void loadBlockList() {
        // A fresh adapter is built on every load. The layout resource 0 is never used, because
        // getView inflates item_block_list itself. Rows come in the DAO's id order.
        lv_block_list.setAdapter(new ArrayAdapter<Blacklist>(context, 0, blackListDao.getAllBlacklist()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // convertView is ignored, so each row is inflated anew.
                View vi = LayoutInflater.from(context).inflate(R.layout.item_block_list, parent, false);
                // Final so the click listener can pass this exact entry, with its database id, to
                // the dialog.
                final Blacklist blacklist = getItem(position);
                ((TextView) vi.findViewById(R.id.tv_phone)).setText(blacklist.phoneNumber);
                vi.findViewById(R.id.tv_unBlock_no).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showUnBlockNoDialog(blacklist);
                    }
                });
                return vi;
            }
        });
    }

    private void showUnBlockNoDialog(final Blacklist blacklist) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Reuses the exit-confirmation layout; only its message text is replaced below.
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
                // Deletes by the entry's id, then reloads, so the list is rebuilt from the table
                // without that row before the dialog closes.
                blackListDao.delete(blacklist);
                loadBlockList();
                dialog.dismiss();
            }
        });
    }
}
