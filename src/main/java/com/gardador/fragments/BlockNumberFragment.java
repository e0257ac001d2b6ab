/*
 * Lets the user type a phone number and add it to the blacklist store through BlacklistDAO.
 * onCreateView inflates the layout, keeps the hosting activity as context, creates the DAO and
 * routes both buttons to onClick, so onClick relies on those fields being set first. Submit
 * validates the text, saves it with a +91 prefix, confirms in a dialog, hides the keyboard and
 * clears the field; reset only clears it.
 */
package com.gardador.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gardador.R;
import com.gardador.helpers.BlacklistDAO;
import com.gardador.models.Blacklist;
import com.gardador.utils.CommonFunctions;

public class BlockNumberFragment extends Fragment implements View.OnClickListener {

    /**
     * Last trimmed text read on submit; only onClick writes it.
     */
    private String blockNumber = "";

    private EditText phone_et;
    private TextView submit_btn;
    private TextView reset_btn;

    private Context context;
    private BlacklistDAO blackListDao;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bolck_number, container, false);

        // The activity is used both for the DAO and for every dialog, so the fragment must be
        // attached when its view is created.
        context = getActivity();
        blackListDao = new BlacklistDAO(context);

        // find view
        phone_et = (EditText) rootView.findViewById(R.id.phone_et);

        reset_btn = (TextView) rootView.findViewById(R.id.reset_btn);
        submit_btn = (TextView) rootView.findViewById(R.id.submit_btn);

        reset_btn.setOnClickListener(this);
        submit_btn.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by reference to the views found in onCreateView.
        if (v == submit_btn) {
            blockNumber = phone_et.getText().toString().trim();
            if (!blockNumber.equalsIgnoreCase("")) {
                // The pattern accepts only 10 or 11 digits: " 9876543210 " passes after trim,
                // while "98765-43210" or a 12-digit number gets the error dialog.
                if (blockNumber.length() >= 10 && blockNumber.matches("^[0-9]{10,11}$")) {
                    Blacklist number = new Blacklist();
                    // Input 9876543210 is stored as +919876543210; the prefix is added whatever
                    // the length, so 11 digits give a 14-character value.
                    number.phoneNumber = "+91" + blockNumber;
                    blackListDao.create(number);
                    showMessageDialog("Phone Number added to block list successfully !!");
                    CommonFunctions.hideSoftKeyboard(context, phone_et);
                    reset();
                } else {
                    showMessageDialog("Please enter valid phone no !!");
                }
            } else {
                showMessageDialog("Please enter valid phone no !!");
            }

        } else if (v == reset_btn) {
            reset();
        }
    }

    private void reset() {
        phone_et.setText("");
    }

    /**
     * Modal message with a single Okay button that only dismisses it, built on the stored context.
     */
    private void showMessageDialog(String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
