/*
 * Turns the play_feed_row layout into a fixed-height header for the current venue's delivery
 * option. initView inflates the row, sets the main container to 85 dp on a beer_me_background,
 * hides the subtitle and completed lines and left-aligns the title. It then fills the icon, title
 * colour, text and size and the sponsor logo from DataManager's venue Delivery. A click handler is
 * added only for a non-empty sponsor URL. setFont runs last.
 */
package com.fenbevel.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbevel.R;
import com.fenbevel.models.AppConstants;
import com.fenbevel.models.DataManager;
import com.fenbevel.models.Delivery;
import com.mk.library.ui.ImageViewDelayLoad;

public class UIDeliveryHeader extends RelativeLayout {

    TextView mBottomText;
    LinearLayout mMainContainer;
    TextView mMiddleText;
    ImageViewDelayLoad mRightIcon;
    LinearLayout mSponsorContainer;
    ImageViewDelayLoad mSponsorIcon;
    TextView mTopText;

    Context mContext;

    public UIDeliveryHeader(final Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public UIDeliveryHeader(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public UIDeliveryHeader(
            final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    public void initView()
    {
        // Setup UI elements
        final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
        );

        inflater.inflate(R.layout.play_feed_row, this);

        mMainContainer = (LinearLayout) findViewById(R.id.showgram_feed_main_container);
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Converts 85 dp to pixels, rounding to nearest: at density 1.5 this gives 127.5 + 0.5 =
        // 128, and at density 2.0 it gives 170.5, which truncates to 170.
        final int pixels = (int) (85 * scale + 0.5f);
        final RelativeLayout.LayoutParams mainContainerParams =
                new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, pixels);
        mMainContainer.setLayoutParams(mainContainerParams);
        mMainContainer.setBackgroundResource(R.drawable.beer_me_background);

        // Ad Container
        mSponsorContainer = (LinearLayout) findViewById(
                R.id.showgram_feed_row_sponsor_container);
        mSponsorContainer.setBackgroundColor(Color.TRANSPARENT);

        // Ad Logo
        mSponsorIcon = (ImageViewDelayLoad) findViewById(
                R.id.showgram_feed_row_sponsor);

        // Top Text
        mTopText = (TextView) findViewById(R.id.showgram_feed_row_title);
        // The cast needs the title's parent in the layout to be a LinearLayout, because the
        // gravity is set through LinearLayout params.
        LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) mTopText.getLayoutParams();
        titleParams.gravity = Gravity.LEFT;
        mTopText.setLayoutParams(titleParams);

        // Middle Text
        mMiddleText = (TextView) findViewById(R.id.showgram_feed_row_subtitle);
        mMiddleText.setVisibility(View.GONE);

        // Bottom Text
        mBottomText = (TextView) findViewById(R.id.showgram_feed_row_completed);
        mBottomText.setVisibility(View.GONE);

        // Icon Image
        mRightIcon = (ImageViewDelayLoad) findViewById(R.id.showgram_feed_row_image);

        // This needs DataManager to have a venue, because this line sits before the try block and
        // a null venue is not caught by it.
        final Delivery delivery = (DataManager.getInstance().getVenue().Delivery);

        // A null delivery, sponsor or sponsor URL throws inside this block and skips the rest of
        // it. Steps already done stay applied, so with a null Sponsor the icon, colour, text and
        // size are set but no logo is shown.
        try {
            // Set icon
            mRightIcon.setImageResource(delivery.getIcon());
            // Set header text
            mTopText.setTextColor(ContextCompat.getColor(mContext,delivery.getColor()));

            mTopText.setText(delivery.name);
            // The size is given in scaled pixels, so it follows the user's font-size setting.
            mTopText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);

            // Logo
            mSponsorIcon.reloadDisplay(delivery.Sponsor.logo);
            // Click Logo
            if (!(delivery.Sponsor.url.equals(""))) {
                // The listener is attached only when the URL is not empty. A null URL throws at
                // the check and ends up in the catch below, so no listener is added.
                mSponsorIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // delivery.Sponsor.url is read again when the logo is clicked, through the
                        // captured final delivery.
                        DataManager.getInstance().pushWebView(delivery.Sponsor.url);
                    }
                });
            }
        } catch (final NullPointerException e) {
        }

        // This call is outside the try, so the title font is set even when the delivery data is
        // incomplete.
        setFont();

    }
    
    /**
     * Only the title gets the font here, because the subtitle and completed lines are hidden in
     * initView.
     */
    public void setFont() {
        final Typeface font2 = DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_BOLD_CONDENSED);
        mTopText.setTypeface(font2);
    }

}
