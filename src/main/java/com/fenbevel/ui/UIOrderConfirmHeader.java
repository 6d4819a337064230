/*
 * Builds the order-confirmation header that shows a thank-you message and the purchase date and
 * time. initView inflates the layout, looks up the three text views and sets their font, and
 * setData then fills the message from the current venue's order settings and formats the given
 * date. The Date constructor runs both steps; the layout constructors leave the message and time
 * empty until setData is called.
 */
package com.fenbevel.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbevel.R;
import com.fenbevel.models.AppConstants;
import com.fenbevel.models.DataManager;
import com.fenbevel.models.Venue;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Order confirm header view
 */
public class UIOrderConfirmHeader extends LinearLayout {

    TextView mheader, mdateTime, mconfirmMessage;

    Context mContext;
    String date = "";

    public UIOrderConfirmHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public UIOrderConfirmHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }


    /**
     * Inflates before calling setData, since setData writes to views that initView looks up.
     */
    public UIOrderConfirmHeader(Context context, Date d) {
        super(context);
        mContext = context;
        initView();
        setData(d);

    }


    public void initView() {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.order_confirm_header, this);

        mheader = (TextView) findViewById(R.id.order_confirm_header_text);
        mdateTime = (TextView) findViewById(R.id.order_confirm_header_dateTime);
        mconfirmMessage = (TextView) findViewById(R.id.order_confirm_header_confirmMessage);
        setFont();

    }


    /**
     * Reads the venue from the DataManager singleton each time, so the message reflects whatever
     * venue is current when this runs.
     */
    public void setData(Date d) {

        Venue tmpVenue = DataManager.getInstance().getVenue();
        // The stored message is used only when the venue, its settings and the message all exist
        // and id_2 is nonzero; otherwise the fixed thank-you text is shown.
        if (tmpVenue == null || tmpVenue.OrderSetting == null || tmpVenue.OrderSetting.id_2 == 0 || tmpVenue.OrderSetting.confirm_message == null) {
            mconfirmMessage.setText("Thank you for your business");
        } else {
            mconfirmMessage.setText(tmpVenue.OrderSetting.confirm_message);
        }

        // Both patterns use the device's default locale and time zone; "h:mm a" gives a 12-hour
        // time such as "3:05 PM" for 15:05, and "M/d/yyyy" leaves the month and day unpadded.
        String purchaseTime = new SimpleDateFormat("h:mm a").format(d);
        String purchaseDate = new SimpleDateFormat("M/d/yyyy").format(d);


        String dateStr = "Date/Time   " + purchaseDate + "   " + purchaseTime;

        mdateTime.setText(dateStr);


    }

    /**
     * Uses the same bold condensed typeface as the footer so the header and footer match.
     */
    public void setFont() {
        Typeface font = DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_BOLD_CONDENSED);
        mheader.setTypeface(font);
        mdateTime.setTypeface(font);
        mconfirmMessage.setTypeface(font);
    }

}
