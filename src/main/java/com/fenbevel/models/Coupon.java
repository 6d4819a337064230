/*
 * Models a coupon as an event feed item. updateFrom merges server data into an existing instance
 * and then hands off to the EventItem merge. getView binds the coupon to a recycled ViewHolder
 * row, and setView fills a feed row whose views it finds by id. Both binders show the name as the
 * subtitle, hide the title, show the coupon icon and the sponsor logo, and make the logo open the
 * sponsor URL in a web view. getView also resets state a reused row may carry and splits the row
 * width by layout weights.
 */
package com.fenbevel.models;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbevel.R;
import com.fenbevel.helper.ViewHolder;
import com.mk.library.ui.ImageViewDelayLoad;

import java.util.Date;

public class Coupon extends EventItem {

    private static final long serialVersionUID = 1L;

    public String description;
    public String fine_print;
    public Date expiration;
    public String name;
    public String barcode;
    /**
     * Flags start as new, not locked, not unlocked and not redeemed; updateFrom copies only
     * locked, so is_new, did_unlock and redeemed keep their local values across merges.
     */
    public Boolean is_new = true;
    public Boolean locked = false;
    public Boolean did_unlock = false;
    public Boolean redeemed = false;
    public Integer coupon_unlock_type_id;
    public Integer event_id;
    /**
     * The like fields are not copied by updateFrom, so each keeps the value this instance already
     * holds.
     */
    public String like_message;
    public String like_url;
    public Integer like_count;
    public Integer like_count_received;

    public CouponUnlockType CouponUnlockType;

    public Coupon() {

    }

    @Override
    public void updateFrom(BaseModel inModel) {

        // The cast throws ClassCastException if inModel is not a Coupon; the fields below are
        // copied by reference, nulls included.
        Coupon inItem = (Coupon)inModel;
        this.description = inItem.description;
        this.fine_print = inItem.fine_print;
        this.expiration = inItem.expiration;
        this.name = inItem.name;
        this.barcode = inItem.barcode;
        this.locked = inItem.locked;
        this.coupon_unlock_type_id = inItem.coupon_unlock_type_id;
        this.event_id = inItem.event_id;



        // A missing local unlock type takes the incoming object; otherwise an incoming one is
        // merged into the existing object, which keeps its identity, and an incoming null leaves
        // the local one in place.
        if (this.CouponUnlockType == null)
            this.CouponUnlockType = inItem.CouponUnlockType;
        else if (inItem.CouponUnlockType != null) {
            if (this.CouponUnlockType != null)
                this.CouponUnlockType.updateFrom(inItem.CouponUnlockType);
            else
                this.CouponUnlockType = inItem.CouponUnlockType;
        }


        // The EventItem merge then copies name, description and index and merges
        // CheckpointUnitInstance and Sponsor by the same local-null rule.
        super.updateFrom(inModel);
    }


    @Override
    public int getViewType() {
        // The literal 7 is the same value as EventItem.TYPE_INFORMATION.
        return 7;
    }

    @Override
    public int getColor()
    {
        return R.color.coupon_color;
    }


    @Override
    public int getIcon()
    {
        return R.drawable.coupons;
    }

    @Override
    public void getView(final View view, ViewHolder holder) {

        // The bold font is fetched from the DataManager singleton by an AppConstants key.
        Typeface helveticaBoldcon = DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_BOLD_CONDENSED);


        holder.subTitle.setTypeface(helveticaBoldcon);
        holder.subTitle.setAllCaps(true);
        holder.subTitle.setTextColor(view.getContext().getResources().getColor(R.color.dark_gray_text));
        holder.subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        // A null name is replaced with an empty string on the model itself, so the row text is
        // never null and later reads of name see the empty string.
        if(this.name == null){
            this.name = "";
        }
        holder.subTitle.setText(this.name);

        holder.rightImage.setImageResource(getIcon());
        holder.title.setVisibility(View.GONE);
        holder.title.setTextColor(Color.WHITE);

        holder.sponsorContainer.setVisibility(View.VISIBLE);

        // Without a logo the sponsor image is cleared, so a reused row shows no other sponsor.
        if(this.Sponsor != null && this.Sponsor.logo != null) {
            holder.sponsorImage.reloadDisplay(this.Sponsor.logo);
        } else {
            holder.sponsorImage.reloadDisplay((String) null);
        }

        // The sponsor link is clickable only when the URL is non-empty and is not the literal text
        // "undefined". The listener a reused row held is cleared first.
        holder.sponsorImage.setOnClickListener(null);
        holder.sponsorImage.setClickable(false);
        if(this.Sponsor != null  && this.Sponsor.url != null && !this.Sponsor.url.equals("") && !this.Sponsor.url.equals("undefined")) {

            final String url = this.Sponsor.url;
            holder.sponsorImage.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    DataManager.getInstance().pushWebView(url);
                }
            });
        }

        //set icon description
        holder.iconDescription.setVisibility(View.GONE);
        holder.topDash.setVisibility(View.VISIBLE);
        holder.bottomDash.setVisibility(View.VISIBLE);

        holder.titleContainer.setBackgroundColor(Color.WHITE);
        holder.iconContainer.setBackgroundColor(Color.WHITE);

        holder.completedTitle.setVisibility(View.GONE);

        holder.titleContainer.setBackgroundColor(Color.WHITE);

        try {
            // Weights 0.53, 0.27 and 0.20 with zero widths add to 1.0, so on a 1000 px row the
            // title, sponsor and icon areas get about 530, 270 and 200 px. An exception here is
            // swallowed and the steps after it are skipped.
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.53f);
            holder.titleContainer.setLayoutParams(titleParams);

            LinearLayout.LayoutParams sponsorParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.27f);
            holder.sponsorContainer.setLayoutParams(sponsorParams);

            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.20f);
            holder.iconContainer.setLayoutParams(iconParams);

        } catch(Exception ex){

        }

    }


    @Override
    public void setView(final View view, boolean isFeed) {


        // Only feed rows are bound; with isFeed false the method changes nothing. Views are looked
        // up by id on each call rather than taken from a ViewHolder.
        if (isFeed) {
            ImageViewDelayLoad sponsorImage = (ImageViewDelayLoad) view.findViewById(R.id.showgram_feed_row_sponsor);
            ImageViewDelayLoad rightImage = (ImageViewDelayLoad) view.findViewById(R.id.showgram_feed_row_image);
            TextView subTitle = (TextView) view.findViewById(R.id.showgram_feed_row_subtitle);
            TextView title = (TextView) view.findViewById(R.id.showgram_feed_row_title);
            TextView iconDescription = (TextView) view.findViewById(R.id.showgram_feed_row_image_description);

            LinearLayout mainContainer = (LinearLayout)view.findViewById(R.id.showgram_feed_main_container);
            View topDash = view.findViewById(R.id.showgram_feed_row_top_dash);
            View bottomDash = view.findViewById(R.id.showgram_feed_row_bottom_dash);

            topDash.setVisibility(View.VISIBLE);
            bottomDash.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            //set row background
            mainContainer.setBackgroundColor(Color.WHITE);

            subTitle.setTextColor(view.getContext().getResources().getColor(R.color.dark_gray_text));
            subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);


            if(name == null){
                name = "";
            }
            subTitle.setText(name);

            rightImage.setImageResource(getIcon());
            title.setVisibility(View.GONE);
            title.setTextColor(Color.WHITE);

            // The logo is loaded and the click listener attached only when the same conditions as
            // in getView hold; otherwise these views are left as they are.
            if(Sponsor != null && Sponsor.logo != null) {
                sponsorImage.reloadDisplay(Sponsor.logo);

            }
            if(Sponsor != null  && Sponsor.url != null && !Sponsor.url.equals("") && !Sponsor.url.equals("undefined")) {
                final String url = Sponsor.url;
                sponsorImage.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        DataManager.getInstance().pushWebView(url);
                    }
                });
            }

            //set icon description
            iconDescription.setVisibility(View.GONE);

        }


    }
}
