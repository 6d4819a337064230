/*
 * Builds the order footer from the beer_me_footer layout and gives its fee, total, maximum and
 * pay-button views one condensed bold font from the shared DataManager. Every constructor stores
 * the context and then calls initView. initView inflates the layout, looks up the views by id and
 * then calls setFont, which needs those lookups to be done first.
 */
package com.fenbevel.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbevel.R;
import com.fenbevel.models.AppConstants;
import com.fenbevel.models.DataManager;

public class UIBeerMeFooter extends RelativeLayout {
    Button mCreditCardPay;
    TextView mFees;
    TextView mFeesLabel;
    TextView mInSeatText;
    TextView mMaxText;
    TextView mTimeText;
    TextView mTotal;
    TextView mTotalLabel;
    TextView mValidText;

    /**
     * Set before initView runs in each constructor, because initView uses it to get the layout
     * inflater.
     */
    Context mContext;

    public UIBeerMeFooter(final Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public UIBeerMeFooter(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public UIBeerMeFooter(
            final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    public void initView()
    {
        final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
        );

        // Inflating with this as the root attaches the layout's views to the footer, so the
        // findViewById calls below can locate them.
        inflater.inflate(R.layout.beer_me_footer, this);

        // TextViews
        mMaxText =
                (TextView) findViewById(R.id.beer_me_footer_max_text);

        mFees =
                (TextView) findViewById(R.id.beer_me_footer_fees_value);
        mFeesLabel =
                (TextView) findViewById(R.id.beer_me_footer_fees_label);

        mTotal =
                (TextView) findViewById(R.id.beer_me_footer_total_value);
        mTotalLabel =
                (TextView) findViewById(R.id.beer_me_footer_total_label);

        // Button
        mCreditCardPay =
                (Button) findViewById(R.id.beer_me_footer_creditPayBtn);

        // Runs last, because setFont uses the fields assigned above and would hit a null view if
        // it were called before the lookups.
        setFont();

    }
    
    /**
     * Only the fees, total, pay button and maximum text get the font, and it is the font
     * DataManager returns for the HELVE_NUE_BOLD_CONDENSED key. Calling this before initView has
     * assigned these fields fails on a null view.
     */
    public void setFont() {
        final Typeface font2 = DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_BOLD_CONDENSED);
        mFees.setTypeface(font2);
        mFeesLabel.setTypeface(font2);

        mTotal.setTypeface(font2);
        mTotalLabel.setTypeface(font2);

        mCreditCardPay.setTypeface(font2);

        mMaxText.setTypeface(font2);
    }

}
