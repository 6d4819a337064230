/*
 * Lets the user report a problem with one past order. setMainView fills a header with the order's
 * adjusted total, purchase date and time, invoice id and a coloured status label, and wires the
 * send button. Pressing send with text hides the keyboard and calls sendIssue, which posts the
 * stored token, the description and the order id to the create_order_issue endpoint through
 * DataManager. The JSON reply either confirms and returns to the front screen, or shows the
 * server's error and clears the stored login when that error is "Invalid Credentials".
 */
package com.fenbevel.activities;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbevel.R;
import com.fenbevel.models.AppConstants;
import com.fenbevel.models.DataManager;
import com.fenbevel.models.Order;
import com.mk.library.activities.IStandardActivity;
import com.mk.library.tasks.TaskCompleteListener;
import com.mk.library.uiutilities.DialogUtilities;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Locale;

import org.json.JSONObject;

public class OrderIssueActivityData extends LocalActivityBase {

    TextView mTitle, mTotal, mDate, mInvoice, mStatus;
    EditText mIssueText;
    Context mContext;
    Button mSend;
    Order mOrder;
    /**
     * Used to read "tokenKey" in sendIssue and to clear the login after an "Invalid Credentials"
     * reply.
     */
    SharedPreferences myPrefs;
    SharedPreferences.Editor mEditor;

    @Override
    public void setMainView(View view) {
        Typeface helveticaBoldCon = DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_BOLD_CONDENSED);
        mContext = view.getContext();
        myPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        mEditor = myPrefs.edit();

        mTitle = (TextView) view.findViewById(R.id.order_issue_layout_title);
        mTitle.setTypeface(helveticaBoldCon);
        mTotal = (TextView) view.findViewById(R.id.order_issue_layout_order_total);
        mTotal.setTypeface(helveticaBoldCon);
        mDate = (TextView) view.findViewById(R.id.order_issue_layout_order_date);
        mDate.setTypeface(helveticaBoldCon);
        mInvoice = (TextView) view.findViewById(R.id.order_issue_layout_order_invoice);
        mInvoice.setTypeface(helveticaBoldCon);
        mStatus = (TextView) view.findViewById(R.id.order_issue_layout_order_status);
        mStatus.setTypeface(helveticaBoldCon);
        mIssueText = (EditText) view.findViewById(R.id.order_issue_layout_edit);
        mIssueText.setTypeface(helveticaBoldCon);
        mSend = (Button) view.findViewById(R.id.order_issue_layout_sendBtn);
        mSend.setTypeface(helveticaBoldCon);
        mSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String message = mIssueText.getText().toString();
                // Only a completely empty field is rejected; text made only of spaces passes and
                // is sent.
                if (message.equals("") || message.length() == 0) {
                    Toast.makeText(mContext, "Please describe the issue", Toast.LENGTH_LONG).show();
                } else {
                    // Hide keyboard
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mIssueText.getWindowToken(), 0);
                    sendIssue(message);
                }

            }
        });
        DecimalFormat f = new DecimalFormat("0.00");
        f.setCurrency(Currency.getInstance(Locale.US));
        mOrder = (Order) _data;
        // Without an Order in _data the header fields keep their layout text, but the send button
        // is still wired.
        if (mOrder != null) {
            // Header
            if (mOrder.refund_amount != null && mOrder.refund_amount > 0) {
                String adjustedTotal = f.format(mOrder.grand_total - mOrder.refund_amount);
                mTotal.setText("Total: $" + adjustedTotal);
            } else {
                mTotal.setText("Total: $" + f.format(mOrder.grand_total));
            }

            // Both patterns format the same purchase_time. The label shows the date first, then
            // the 12-hour time with AM/PM, using the device's default locale.
            String timeStr = new SimpleDateFormat("h:mm a").format(mOrder.purchase_time);
            String date = new SimpleDateFormat("M/d/yyyy").format(mOrder.purchase_time);
            mDate.setText("Time: " + date + " " + timeStr);
            mInvoice.setText("Invoice Id: " + mOrder.invoice_item);
            // Green is the default colour; only Failed (red), Refunded and Issue Submitted (gold)
            // override it.
            mStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_green_dk));
            String statusTxt;
            // Status codes are checked before has_issue, so an order with status 13 and has_issue
            // true still reads "Delivered". has_issue matters only for codes outside 9 and 11 to
            // 14, and anything else reads "Ordered".
            if (mOrder.status == 9) {
                statusTxt = "Pending";
            } else if (mOrder.status == 11) {
                statusTxt = "Failed";
                mStatus.setTextColor(Color.RED);
            } else if (mOrder.status == 12) {
                statusTxt = "Claimed";
            } else if (mOrder.status == 13) {
                statusTxt = "Delivered";
            } else if (mOrder.status == 14) {
                statusTxt = "Refunded";
                mStatus.setTextColor(ContextCompat.getColor(mContext, R.color.beer_me_gold));
            } else if (mOrder.has_issue != null && mOrder.has_issue) {
                statusTxt = "Issue Submitted";
                mStatus.setTextColor(ContextCompat.getColor(mContext, R.color.beer_me_gold));
            } else {
                statusTxt = "Ordered";
            }
            mStatus.setText(statusTxt);
        }
    }

    public void sendIssue(final String message){
        // Falls back to an empty token when "tokenKey" is absent.
        String token = myPrefs.getString("tokenKey", "");
        ContentValues contentValues= new ContentValues();
        contentValues.put("token",token);
        contentValues.put("description",message);
        contentValues.put("order_id",String.valueOf(mOrder.id_2));
        // The callback receives the raw reply as an Object. Null or an empty string counts as a
        // connectivity failure; anything else is parsed as JSON.
        DataManager.getInstance().jsonExecuteGenericWithAction("order_issues/create_order_issue.json", contentValues, (IStandardActivity) _parentFragment.getActivity(), new TaskCompleteListener() {
            @Override
            public void onComplete(Object value) {
                if (value != null && !value.equals("")) {
                    String dataStr = (String) value;
                    try {
                        JSONObject rootObj = new JSONObject(dataStr);
                        // getBoolean throws if "success" is missing or not a boolean, which lands
                        // in the catch below and shows the exception's message.
                        boolean successful = rootObj.getBoolean("success");
                        if (successful) {
                            Toast.makeText(mContext, "Your issue has been submitted", Toast.LENGTH_LONG).show();
                            _parentFragment.popToFront();
                        } else {
                            // On failure the reply must carry an "error" string. The same text
                            // goes into a simple dialog and into a non-cancelable alert, so two
                            // dialogs appear.
                            final String error = rootObj.getString("error");
                            DialogUtilities.showTextDialog(mContext, error, "Error");
                            AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
                            alert.setTitle("Error");
                            alert.setCancelable(false);
                            alert.setMessage(error);
                            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Only the exact text "Invalid Credentials" clears the stored
                                    // token and auth type and leaves the screen; other errors just
                                    // close the alert.
                                    if (error.equals("Invalid Credentials")) {
                                        mEditor.remove("tokenKey");
                                        mEditor.remove("authTypeKey");
                                        mEditor.commit();
                                        _parentFragment.popToFront();
                                    }
                                }
                            });
                            alert.show();
                        }
                    } catch (Exception e) {
                        final String error = e.getLocalizedMessage();
                        DialogUtilities.showTextDialog(mContext, error, "Message");
                    }
                } else {
                    String error = "Network Connectivity Issue";
                    DialogUtilities.showTextDialog(mContext, error, "Message");
                }

            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
