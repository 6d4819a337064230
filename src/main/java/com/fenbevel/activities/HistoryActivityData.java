/*
 * Lists the user's past orders and opens one of them when tapped. setMainView clears the order
 * list, caches the font, formatter and inflater, reads _data as a flag for issue mode, and wires
 * taps to push either the issue screen or the confirmation screen with the tapped order.
 * onActivityCreated reads the saved token and, 300 ms later, requests the order receipts. The
 * callback builds an Order, with its positive-quantity items, for each entry and appends it to
 * mOrders, then refreshes the adapter and sets the title from the count. An "Invalid Credentials"
 * error clears the stored login and pops back to the front screen.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.fenbevel.R;
import com.fenbevel.models.AppConstants;
import com.fenbevel.models.DataManager;
import com.fenbevel.models.ModelManager;
import com.fenbevel.models.Order;
import com.fenbevel.models.OrderItem;
import com.mk.library.activities.IStandardActivity;
import com.mk.library.tasks.TaskCompleteListener;
import com.mk.library.uiutilities.DialogUtilities;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryActivityData extends LocalActivityBase {

    ListView mListView;
    LayoutInflater mInflater;
    BaseAdapter mHistoryAdapter;
	Typeface mHelveticaConBold;
	TextView mTitle;
	DecimalFormat mDecimalFormat;
	Context mContext;
	/**
	 * Shared by the adapter and the receipt callback; setMainView clears it and only the callback
	 * adds to it.
	 */
	ArrayList<Order> mOrders = new ArrayList<Order>();
	/**
	 * Taken from _data; true sends taps to the issue screen, false to the order confirmation
	 * screen.
	 */
	boolean mAccessedFromIssue;

	/**
	 * getView uses mInflater, mHelveticaConBold, mDecimalFormat and mContext, which setMainView
	 * assigns before the adapter is attached.
	 */
	BaseAdapter historyAdapter = new BaseAdapter() {

        public int getCount() {
            return mOrders.size();
        }

        public Object getItem(int position) {
            return mOrders.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) convertView = mInflater.inflate(R.layout.history_row, parent, false);

			TextView timeLabel = (TextView)convertView.findViewById(R.id.history_row_time_label);
			TextView time = (TextView)convertView.findViewById(R.id.history_row_time);
			TextView totalLabel = (TextView)convertView.findViewById(R.id.history_row_total_label);
			TextView total = (TextView)convertView.findViewById(R.id.history_row_total);
			TextView transactionLabel = (TextView)convertView.findViewById(R.id.history_row_transaction_label);
			TextView transaction = (TextView)convertView.findViewById(R.id.history_row_transaction);
			TextView status = (TextView)convertView.findViewById(R.id.history_row_status);


			timeLabel.setTypeface(mHelveticaConBold);
			time.setTypeface(mHelveticaConBold);
			totalLabel.setTypeface(mHelveticaConBold);
			total.setTypeface(mHelveticaConBold);
			transactionLabel.setTypeface(mHelveticaConBold);
			transaction.setTypeface(mHelveticaConBold);
			status.setTypeface(mHelveticaConBold);


			final Order tmpOrder = mOrders.get(position);
			// The order is stored on the row so that the click listener can read it back from the
			// view.
			convertView.setTag(tmpOrder);

			// A positive refund is subtracted before formatting. Example: a grand total of 25.0
			// with a refund of 5.5 shows "$19.50"; a null or zero refund shows the grand total.
			if (tmpOrder.refund_amount != null && tmpOrder.refund_amount > 0) {
				String adjustedTotal = mDecimalFormat.format(tmpOrder.grand_total - tmpOrder.refund_amount);
				total.setText("$" + adjustedTotal);
			}
			else {
				total.setText("$" + mDecimalFormat.format(tmpOrder.grand_total));
			}

			// Shown as the M/d/yyyy date, two spaces, then the h:mm a time, both in the device's
			// default locale and time zone.
			SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a");
			String timeStr = timeFormat.format(tmpOrder.purchase_time);
			SimpleDateFormat dateFormat = new SimpleDateFormat("M/d/yyyy");
			String date = dateFormat.format(tmpOrder.purchase_time);
			time.setText(date + "  " + timeStr);

			transaction.setText(tmpOrder.invoice_item);

			// Green is the default; Failed switches to red, while Refunded and Issue Submitted
			// switch to gold.
			status.setTextColor(ContextCompat.getColor(mContext, R.color.color_green_dk));
			String statusTxt;
			// Codes 9, 11, 12, 13 and 14 each map to a fixed label; any other code, such as 10,
			// shows Issue Submitted when has_issue is set and Ordered otherwise.
			if (tmpOrder.status == 9) {
				statusTxt = "Pending";
			}
			else if (tmpOrder.status == 11) {
				statusTxt = "Failed";
				status.setTextColor(Color.RED);
			}
			else if (tmpOrder.status == 12) {
				statusTxt = "Claimed";
			}
			else if (tmpOrder.status == 13) {
				statusTxt = "Delivered";
			}
			else if (tmpOrder.status == 14) {
				statusTxt = "Refunded";
				status.setTextColor(ContextCompat.getColor(mContext, R.color.beer_me_gold));
			}
			else {
				if (tmpOrder.has_issue) {
					statusTxt = "Issue Submitted";
					status.setTextColor(ContextCompat.getColor(mContext, R.color.beer_me_gold));

				}
				else
					statusTxt = "Ordered";
			}

			status.setText(statusTxt);

            return convertView;
        }
    };



    @Override
    public void setMainView(View view) {

	    mOrders.clear();
		mContext = view.getContext();

	    mHelveticaConBold =  DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_BOLD_CONDENSED);

	    // _data must be a non-null Boolean here, because the cast unboxes it.
	    mAccessedFromIssue = (Boolean)_data;
	    // The "0.00" pattern always shows two decimals, so 7 becomes "7.00".
	    mDecimalFormat = new DecimalFormat("0.00");

	    mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	    mHistoryAdapter = historyAdapter;
	    mTitle = (TextView)view.findViewById((R.id.history_layout_title));
	    mTitle.setTypeface(mHelveticaConBold);
        mListView = (ListView)view.findViewById(R.id.history_layout_listView);
	    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			    // The order comes from the tapped row's tag rather than from the position.
			    Order tmpOrder = (Order)view.getTag();
			    if (mAccessedFromIssue) {
				    _parentFragment.pushWithImageOnly(Showgram2014Activity.OrderIssueId,tmpOrder,"","",true, false, R.drawable.back_toolbar_selector, false);

			    }
			    else {
				    _parentFragment.pushWithImageOnly(Showgram2014Activity.OrderConfirmId,tmpOrder,"","",true,false,R.drawable.back_toolbar_selector, false);
			    }
		    }

	    });

        mListView.setAdapter(mHistoryAdapter);
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The token is stored under "tokenKey", defaults to an empty string and is sent as the
		// "token" parameter.
		final SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		final SharedPreferences.Editor mEditor = myPrefs.edit();
		String token = myPrefs.getString("tokenKey", "");
		final ContentValues params = new ContentValues();
		params.put("token", token);

		// The request is posted on the list view's queue and starts 300 ms later.
		mListView.postDelayed(new Runnable() {
			public void run() {
				DataManager.getInstance().jsonExecuteGenericWithAction("venues/get_order_receipts_v2.json", params, (IStandardActivity)_parentFragment.getActivity(),
						new TaskCompleteListener() {
							@Override
							public void onComplete(Object data) {
								// A null or empty reply skips parsing and shows a connectivity
								// message; the title is still updated afterwards.
								if (data != null && !data.equals("")) {
									String dataStr = (String) data;
									try {
										JSONObject rootObj = new JSONObject(dataStr);
										// This endpoint uses the capitalized "Success" boolean and
										// an "error" string, unlike the other reply formats used
										// on this screen.
										boolean successful = rootObj.getBoolean("Success");
										if (successful) {
											JSONArray orderArray = rootObj.getJSONArray("data");
											for (int i = 0; i < orderArray.length(); i++) {
												JSONObject tmpObj = orderArray.getJSONObject(i);
												Order tmpOrder = (Order) ModelManager.instantiateObjectOfClass("Order", tmpObj.getJSONObject("Order"));
												JSONArray orderItemArray = tmpObj.getJSONArray("OrderItem");
												for (int j = 0; j < orderItemArray.length(); j++) {
													OrderItem tmpOrderItem = (OrderItem) ModelManager.instantiateObjectOfClass("OrderItem", orderItemArray.getJSONObject(j));
													// Items with zero or negative quantity are dropped.
													// Example: quantities 2, 0 and 1 leave two items on
													// the order.
													if (tmpOrderItem.quantity > 0)
														tmpOrder.OrderItem.add(tmpOrderItem);
												}
												mOrders.add(tmpOrder);
											}
										} else {
											final String error = rootObj.getString("error");

											AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
											alert.setTitle("Error");
											alert.setCancelable(false);
											alert.setMessage(error);
											alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int id) {
													// Only this exact error text clears the login. It
													// logs out of Facebook when authTypeKey is 1,
													// removes the token and auth type, commits, and pops
													// to the front screen; any other error only closes
													// the dialog.
													if (error.equals("Invalid Credentials")) {
														if (myPrefs.getInt("authTypeKey", 0) == 1) {
															LoginManager.getInstance().logOut();
														}
														mEditor.remove("tokenKey");
														mEditor.remove("authTypeKey");
														mEditor.commit();
														_parentFragment.popToFront();
													}
												}
											});
											alert.show();
										}
										// The adapter is refreshed after both branches, so any
										// orders added before a failure still appear.
										mHistoryAdapter.notifyDataSetChanged();

									} catch (Exception e) {
										// Any JSON or cast failure shows its message; orders
										// appended before the failure stay in the list.
										String error = e.getLocalizedMessage();
										DialogUtilities.showTextDialog(mContext, error, "Message");
									}
								} else {
									String error = "Network Connectivity Issue";
									DialogUtilities.showTextDialog(mContext, error, "Message");
								}
								// Set after every reply, failures included, from the number of
								// orders collected so far.
								if (mOrders.size() == 0) {
									mTitle.setText("NO ORDERS...");
								}
								else {
									mTitle.setText("CHOOSE AN ORDER...");
								}
							}
						});
			}
		}, 300);
	}
}
