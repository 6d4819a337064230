/*
 * Shows a read-only confirmation of a placed order: a list with a header built from the purchase
 * time, one row per ordered item, a footer built from the whole order, and an OK button that
 * returns to the front screen. setMainView caches the context, inflater, list and button.
 * onActivityCreated then reads the Order from _data and attaches the header, the footer and the
 * adapter. The adapter reads mOrder on every call, so it only works once onActivityCreated has
 * assigned it.
 */
package com.fenbevel.activities;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbevel.R;
import com.fenbevel.models.AppConstants;
import com.fenbevel.models.DataManager;
import com.fenbevel.models.Order;
import com.fenbevel.models.OrderItem;
import com.fenbevel.models.TrackingData;
import com.fenbevel.ui.UIOrderConfirmFooter;
import com.fenbevel.ui.UIOrderConfirmHeader;

import java.text.DecimalFormat;
import java.util.Currency;
import java.util.Locale;

public class OrderConfirmationActivityData extends LocalActivityBase {

    Order mOrder;
    Context mContext;
    ListView orderConfirmListView;
    UIOrderConfirmHeader mConfirmHeader;
    UIOrderConfirmFooter mConfirmFooter;
    LayoutInflater mInflater;
    Button mOkBtn;

    @Override
    public void setMainView(View view) {
        _parentFragment.showShadow(true);
        mContext = view.getContext();
        // Kept for the adapter's getView, which inflates a row only when the list hands over no
        // recycled view.
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        orderConfirmListView = (ListView) view.findViewById(R.id.order_confirmation_layout_listview);
        mOkBtn = (Button) view.findViewById(R.id.order_confirmation_layout_okBtn);
        mOkBtn.setTypeface(DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_BOLD_CONDENSED));
        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _parentFragment.popToFront();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Relies on setMainView having run first, since mContext and orderConfirmListView are
        // assigned only there; _data must hold an Order.
        mOrder = (Order)_data;
        mConfirmHeader = new UIOrderConfirmHeader(mContext, mOrder.purchase_time);
        orderConfirmListView.addHeaderView(mConfirmHeader);
        mConfirmFooter = new UIOrderConfirmFooter(mContext, mOrder);
        orderConfirmListView.addFooterView(mConfirmFooter);
        // Header and footer are added before setAdapter, the order older ListView versions
        // require. The adapter comes last so its first getCount sees the assigned mOrder.
        orderConfirmListView.setAdapter(orderConfirmAdapter);

    }

    /**
     * Positions here exclude the header, so position 0 is the first OrderItem; the ListView
     * offsets header and footer itself.
     */
    BaseAdapter orderConfirmAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mOrder.OrderItem.size();
        }

        @Override
        public Object getItem(int position) {
            return mOrder.OrderItem.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.order_confirm_row, parent, false);
            }
            // A recycled row still shows an earlier item, so quantity, price and name are all
            // rewritten below.
            OrderItem orderItem = mOrder.OrderItem.get(position);
            Typeface helveticaBoldCon = DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_BOLD_CONDENSED);
            TextView qty = (TextView) convertView.findViewById(R.id.order_confirm_row_qty);
            TextView price = (TextView) convertView.findViewById(R.id.order_confirm_row_price);
            TextView productName= (TextView) convertView.findViewById(R.id.order_confirm_row_product);
            qty.setTypeface(helveticaBoldCon);
            price.setTypeface(helveticaBoldCon);
            productName.setTypeface(helveticaBoldCon);

            DecimalFormat f = new DecimalFormat("0.00");
            f.setCurrency(Currency.getInstance(Locale.US));

            qty.setText(orderItem.quantity + "x");
            // The "0.00" pattern always gives two decimals, so a product_price of 3.5 shows as
            // "$3.50" and a quantity of 2 as "2x".
            price.setText("$" + f.format(orderItem.product_price));
            productName.setText(orderItem.product_name);
            return convertView;
        }
    };

    @Override
    public TrackingData getPageTrackingData(){
        TrackingData trackingData = new TrackingData(_parentFragment.getContext());
        // A fixed page name, unlike OrderInfoActivityData, which reports its class name.
        String pageName = "BeerMeOrderConfirmationPage";
        trackingData.initForPage(pageName, null);
        return trackingData;
    }
}
