/*
 * Inflates a static layout and labels its text with the current venue's Twitter search hashtag,
 * using font 2 from the shared DataManager. Both constructors run initView, which calls
 * reloadDisplay to inflate the layout, find the text view and then fill it from the venue data.
 */
package com.fenbevel.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbevel.R;
import com.fenbevel.models.DataManager;
import com.fenbevel.models.Venue;

public class TwitterFeed extends RelativeLayout {
    LayoutInflater mInflater;
    TextView _message;
    TextView _username;
    TextView _defaultText;

    public TwitterFeed(final Context context) {
        super( context);
        mInflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
        initView();
    }

    public TwitterFeed(final Context context, final AttributeSet attrs) {
        super( context, attrs);
        mInflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
        initView();
    }

    public void initView() {
        reloadDisplay();
    }

    public void reloadDisplay() {
        final LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate( R.layout.twitter_feed_layout_static, this);

        // The view is found by id only after the inflate call above has added the layout to this
        // view.
        final TextView text = (TextView) this.findViewById( R.id.twitter_feed_layout_static_text);

        // Set Font
        final Typeface font2 = DataManager.getInstance().getFonts( 2);
        text.setTypeface( font2);

        // Set Text
        final Venue venue = DataManager.getInstance().getVenue();
        // If the venue, its social profile or its hashtag is null, the text stays as the layout
        // defines it.
        if (venue != null) {
            if (venue.SocialMediaProfile != null) {

                if (venue.SocialMediaProfile.twitter_search_hash_tag != null) {
                    String hashtag = venue.SocialMediaProfile.twitter_search_hash_tag;
                    // The check looks for "#" anywhere in the string, so "jazz" becomes "#jazz
                    // tweets" and "#jazz" becomes "#jazz tweets" without a second "#".
                    if (!hashtag.contains( "#")) hashtag = "#" + hashtag;
                    hashtag = hashtag + " tweets";
                    text.setText( hashtag);
                }

            }

        }

    }
}
