/*
 * Caches the child views of one feed row so other code can reach them through plain fields instead
 * of repeated findViewById lookups. bindView must be called once with the inflated row before any
 * field is read, because every field stays null until then. The field types must match the
 * layout's widget types, since each lookup is cast directly.
 */
package com.fenbevel.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbevel.R;
import com.mk.library.ui.ImageViewDelayLoad;

public class ViewHolder {

    public TextView subTitle;
    public TextView time;
    public TextView iconDescription;
    public TextView title;
    public ImageView backgroundImg;
    public RelativeLayout container;
    public RelativeLayout iconContainer;
    public TextView completedTitle;
    public View topDash;
    public View bottomDash;
    public ImageViewDelayLoad sponsorImage;
    public ImageViewDelayLoad rightImage;
    public ImageViewDelayLoad preview;
    public ImageView playBtn;
    public LinearLayout mainContainer;
    public LinearLayout sponsorContainer;
    public LinearLayout titleContainer;
    public View divider;

    /**
     * Fills every field from the given row by resource id. A view whose id is absent from the
     * layout leaves its field null, and a widget of a different class throws ClassCastException at
     * the cast.
     */
    public void bindView(View v) {
        sponsorImage = ((ImageViewDelayLoad) v.findViewById(R.id.showgram_feed_row_sponsor));
        rightImage =  ((ImageViewDelayLoad) v.findViewById(R.id.showgram_feed_row_image));
        subTitle =  ((TextView) v.findViewById(R.id.showgram_feed_row_subtitle));
        title =  ((TextView) v.findViewById(R.id.showgram_feed_row_title));
        backgroundImg = ((ImageView) v.findViewById(R.id.showgram_feed_background_img));
        iconDescription =  ((TextView) v.findViewById(R.id.showgram_feed_row_image_description));
        mainContainer = ((LinearLayout) v.findViewById(R.id.showgram_feed_main_container));
        playBtn = ((ImageView) v.findViewById(R.id.showgram_feed_row_play_btn));
        container = ((RelativeLayout) v.findViewById(R.id.showgram_feed_container));
        preview = ((ImageViewDelayLoad) v.findViewById(R.id.showgram_feed_video_preview));
        completedTitle = ((TextView) v.findViewById(R.id.showgram_feed_row_completed));
        topDash = v.findViewById(R.id.showgram_feed_row_top_dash);
        bottomDash = v.findViewById(R.id.showgram_feed_row_bottom_dash);
        titleContainer = ((LinearLayout)v.findViewById(R.id.showgram_feed_title_container));
        iconContainer = ((RelativeLayout)v.findViewById(R.id.showgram_feed_row_icon_container));
        sponsorContainer = ((LinearLayout)v.findViewById(R.id.showgram_feed_row_sponsor_container));
        // topDash is dereferenced here, so the row layout must contain that id. Each bind resets
        // it to visible, whatever state a previous use of the same row left it in.
        topDash.setVisibility(View.VISIBLE);

        divider = v.findViewById(R.id.showgram_feed_row_divider);



    }
}
