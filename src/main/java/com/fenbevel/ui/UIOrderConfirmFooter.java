/*
 * Builds the order-receipt footer that shows seat location, masked card details, fee and tax
 * amounts, the total and a colored status for an Order. Each constructor runs initView, which
 * inflates the layout, looks up every TextView and the refund container, and then applies one
 * shared bold condensed typeface. setOrder fills those views and must run after initView, because
 * it writes to the fields initView assigns. The Order-taking constructor does both steps, while
 * the layout-inflation constructors leave the values empty until setOrder is called.
 */
package com.fenbevel.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbevel.R;
import com.fenbevel.models.AppConstants;
import com.fenbevel.models.DataManager;
import com.fenbevel.models.Order;

import java.text.DecimalFormat;
import java.util.Currency;
import java.util.Locale;

public class UIOrderConfirmFooter extends LinearLayout {
    /**
     * Shared by every money value so each one prints with exactly two decimals, for example 3.5 as
     * "3.50".
     */
    DecimalFormat mDecimalFormat;

    TextView mRow, mRowLabel, mSection, mSectionLabel, mTaxesFees, mTaxesFeesLabel,
            mRefund, mRefundLabel, mStatus, mStatusLabel, mFees, mFeesLabel,
            mSeat, mSeatLabel, mTotal, mTotalLabel, mCardBrand, mCardNumber, mExpDate, mCVV, mCardHolderName, mTransactionId, mInstructions;

    Context mContext;
    RelativeLayout mRefundContainer;


    /**
     * Used when the view is declared in a layout file; it only inflates and styles, so setOrder
     * must be called separately.
     */
    public UIOrderConfirmFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        initView();
    }

    public UIOrderConfirmFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }


    /**
     * Builds a fully populated footer in code by inflating first and then filling from the given
     * order.
     */
    public UIOrderConfirmFooter(Context context, Order order) {
        super(context);
        mContext = context;
        initView();
        setOrder(order);
    }



    /**
     * Inflating into this view before any findViewById call is required, since the ids only exist
     * after the order_confirm_footer layout is attached.
     */
    public void initView() {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.order_confirm_footer, this);
        mDecimalFormat = new DecimalFormat("0.00");
        mDecimalFormat.setCurrency(Currency.getInstance(Locale.US));


        mRefundContainer = (RelativeLayout) findViewById(R.id.order_confirm_footer_refund_container);
        mTotalLabel = (TextView) findViewById(R.id.order_confirm_footer_totalLabel);
        mTotal = (TextView) findViewById(R.id.order_confirm_footer_totalValue);
        mSectionLabel = (TextView) findViewById(R.id.order_confirm_footer_sectionLabel);
        mSection = (TextView) findViewById(R.id.order_confirm_footer_sectionValue);
        mRowLabel = (TextView) findViewById(R.id.order_confirm_footer_rowLabel);
        mRow = (TextView) findViewById(R.id.order_confirm_footer_rowValue);
        mFees = (TextView) findViewById(R.id.order_confirm_footer_feesValue);
        mFeesLabel = (TextView) findViewById(R.id.order_confirm_footer_feesLabel);

        mTaxesFees = (TextView) findViewById(R.id.order_confirm_footer_taxesValue);
        mTaxesFeesLabel = (TextView) findViewById(R.id.order_confirm_footer_taxesLabel);

        mRefund = (TextView) findViewById(R.id.order_confirm_footer_refundValue);
        mRefundLabel = (TextView) findViewById(R.id.order_confirm_footer_refundLabel);

        mStatusLabel = (TextView) findViewById(R.id.order_confirm_footer_statusLabel);
        mStatus = (TextView) findViewById(R.id.order_confirm_footer_statusValue);

        mSeatLabel = (TextView) findViewById(R.id.order_confirm_footer_seatLabel);
        mSeat = (TextView) findViewById(R.id.order_confirm_footer_seatValue);

        mCardBrand = (TextView) findViewById(R.id.order_confirm_footer_cardBrand);
        mCardNumber = (TextView) findViewById(R.id.order_confirm_footer_cardNumber);
        mExpDate = (TextView) findViewById(R.id.order_confirm_footer_expDate);
        mCVV = (TextView) findViewById(R.id.order_confirm_footer_cvv);
        mCardHolderName = (TextView) findViewById(R.id.order_confirm_footer_cardHolderName);
        mTransactionId = (TextView) findViewById(R.id.order_confirm_footer_transactionId);
        mInstructions = (TextView) findViewById(R.id.order_confirm_footer_instructions);

        // Runs last because it sets the typeface on views that are only assigned by the lookups
        // above.
        setFont();

    }


    /**
     * Only the last four digits, the brand and the holder name come from the order; expiry and CVV
     * are shown as fixed asterisks.
     */
    public void setOrder(Order pOrder) {

        mSection.setText(pOrder.section);
        mSeat.setText(pOrder.seat);
        mRow.setText(pOrder.row);




        mCardBrand.setText(pOrder.card_brand);
        // The prefix and asterisks are fixed text, so only last_four changes, for example "1234"
        // shows as "ACCT:************1234".
        mCardNumber.setText("ACCT:************" + pOrder.last_four);
        mExpDate.setText("EXP:****");
        mCVV.setText("CVV:***");

        mCardHolderName.setText("CARD HOLDER: " + pOrder.first_name + " " + pOrder.last_name);
        mTransactionId.setText("Transaction Id: \n" + pOrder.invoice_item);
        mTaxesFees.setText("$" + mDecimalFormat.format(pOrder.taxes));
        mFees.setText("$" + mDecimalFormat.format(pOrder.order_fee));

        // refund_amount is a boxed value that may be null; only a positive refund shows the refund
        // row and lowers the total, so grand_total 25.00 with refund 5.00 shows "$20.00" and
        // "-$5.00", while null or zero hides the row and shows "$25.00".
        if (pOrder.refund_amount != null && pOrder.refund_amount > 0) {
            mRefundContainer.setVisibility(View.VISIBLE);
            mTotal.setText("$" + mDecimalFormat.format(pOrder.grand_total - pOrder.refund_amount));
            mRefund.setText("-$" + mDecimalFormat.format(pOrder.refund_amount));
        } else {
            mRefundContainer.setVisibility(View.GONE);
            mTotal.setText("$" + mDecimalFormat.format(pOrder.grand_total ));
        }

        String statusTxt ="";

        // Green is set first as the default, so any status branch that does not set a color still
        // clears red or gold left from an earlier setOrder call on the same view.
        mStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_green_dk));

        // Status codes 9, 11, 12, 13 and 14 each map to a fixed label; any other code falls
        // through to the issue check below.
        if (pOrder.status == 9){
            statusTxt="Pending";
        }else if (pOrder.status == 11){
            statusTxt="Failed";
            mStatus.setTextColor(Color.RED);
        }else if (pOrder.status == 12){
            statusTxt="Claimed";
        }else if (pOrder.status == 13){
            statusTxt="Delivered";
        }else if (pOrder.status == 14){
            statusTxt="Refunded";
            mStatus.setTextColor(ContextCompat.getColor(mContext, R.color.beer_me_gold));
        }else{
            // has_issue is a boxed flag, so null counts as no issue and the status reads "Ordered"
            // in green.
            if (pOrder.has_issue != null && pOrder.has_issue == true) {
                statusTxt = "Issue Submitted";
                mStatus.setTextColor(ContextCompat.getColor(mContext, R.color.beer_me_gold));
            } else {
                statusTxt = "Ordered";
            }
        }

        mStatus.setText(statusTxt);

    }


    /**
     * Fetches the bold condensed typeface once from the DataManager singleton and applies it to
     * every label and value view, including the instructions text.
     */
    public void setFont() {
        Typeface font = DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_BOLD_CONDENSED);
        mTotalLabel.setTypeface(font);
        mTotal.setTypeface(font);
        mSectionLabel.setTypeface(font);
        mSection.setTypeface(font);

        mRowLabel.setTypeface(font);
        mRow.setTypeface(font);

        mSeatLabel.setTypeface(font);
        mSeat.setTypeface(font);

        mCardBrand.setTypeface(font);
        mCardNumber.setTypeface(font);
        mExpDate.setTypeface(font);
        mCVV.setTypeface(font);
        mCardHolderName.setTypeface(font);
        mTransactionId.setTypeface(font);
        mInstructions.setTypeface(font);

        mTaxesFees.setTypeface(font);
        mTaxesFeesLabel.setTypeface(font);

        mRefund.setTypeface(font);
        mRefundLabel.setTypeface(font);

        mStatusLabel.setTypeface(font);
        mStatus.setTypeface(font);

        mFees.setTypeface(font);
        mFeesLabel.setTypeface(font);

    }

}
