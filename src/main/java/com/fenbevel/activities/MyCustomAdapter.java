/*
 * Feeds a pinned-section ListView from one ordered list of rows, each pairing an event item with a
 * numeric row kind and a show-past flag. Callers fill the list with addItem, addSection and
 * addAdMarvelItem, then notify the list. getView picks a layout for each row kind and reuses a
 * recycled row's holder, stored under a kind-specific tag key. It then hands the row to the item's
 * own getView or setView to fill. getItemViewType returns the stored kind so the ListView only
 * passes back rows of the same layout, and separator rows are the ones the list pins at the top. A
 * viewType field, set while binding and kept between calls, decides whether the first row's drop
 * shadow shows.
 */
package com.fenbevel.activities;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hb.views.PinnedSectionListView;
import com.fenbevel.R;
import com.fenbevel.helper.ViewHolder;
import com.fenbevel.models.AdMarvelFeedItem;
import com.fenbevel.models.AppConstants;
import com.fenbevel.models.CheckpointUnitSectionEventItem;
import com.fenbevel.models.DataManager;
import com.fenbevel.models.EventItem;
import com.mk.library.ui.ImageViewDelayLoad;

import java.util.ArrayList;

public class MyCustomAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    public ArrayList<CheckpointUnitSectionEventItem> data = new ArrayList<CheckpointUnitSectionEventItem>();

    private LayoutInflater mInflater;

    /**
     * Row kinds. Each value is both the layout choice in getView and the recycling type, so all
     * must stay within 0..10 to fit getViewTypeCount.
     */
    public final static int TYPE_ADMARVEL = 0;
    public final static int TYPE_SEPARATOR = 1;
    public final static int TYPE_SHOWGRAM = 2;
    public final static int TYPE_TICKETFEED = 3;
    public final static int TYPE_BANNER = 4;
    public final static int TYPE_VIDEO = 5;
    public final static int TYPE_VOTE = 6;
    public final static int TYPE_INFORMATION = 7;
    public final static int TYPE_SOCIAL = 8;
    public final static int TYPE_BEER_ME = 9;
    public final static int TYPE_NEXT_EVENT = 10;

    /**
     * Backing list read by getCount, getItem and getView. Its order is the on-screen order, and it
     * starts empty until callers add rows.
     */
    private ArrayList<ItemData> mData = new ArrayList<ItemData>();

    /**
     * One row: the item that fills it, its kind, and, for separators, whether the header's
     * past-info text shows.
     */
    public class ItemData {
        EventItem _data;
        int _type;
        boolean _showPast;

        public ItemData(EventItem data, int type, boolean showPast) {
            _data = data;
            _type = type;
            _showPast = showPast;
        }

    }

    /**
     * Several getView branches set this field and it keeps its value between calls. The shadow
     * check at the end of getView therefore sees the value left by the latest branch that set it.
     * The information and vote branches leave it unchanged.
     */
    int viewType = TYPE_ADMARVEL;

    int _count = 0;

    /**
     * Only the inflater is taken from the context; the context itself is not kept in a field.
     */
    public MyCustomAdapter(Context context) {

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Appends to the end; the list is not redrawn until the caller calls notifyDataSetChanged.
     */
    public void addItem(final EventItem data, int type) {

        mData.add(new ItemData(data, type, false));

    }

    /**
     * Inserts before the row now at index, shifting later rows down. index must be within
     * 0..getCount() or ArrayList throws IndexOutOfBoundsException.
     */
    public void addItem(final EventItem data, int type, int index) {
        mData.add(index, new ItemData(data, type, false));
    }

    /**
     * Separator rows are the ones isItemViewTypePinned marks as pinned headers.
     */
    public void addSection(final EventItem data, boolean showPast) {
        mData.add(new ItemData(data, TYPE_SEPARATOR, showPast));
    }

    /**
     * Places the ad at index 3 so it is the fourth row, or at the end when fewer than four rows
     * exist. With two rows it goes to index 2; with ten rows it goes to index 3 and the former
     * fourth row moves to index 4. An indexed addItem made later can still push it down.
     */
    public void addAdMarvelItem(final EventItem data) {
        if (this.getCount() < 4) {
            mData.add(this.getCount(), new ItemData(data, TYPE_ADMARVEL, false));
        } else {
            mData.add(3, new ItemData(data, TYPE_ADMARVEL, false));
        }

    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position)._data;
    }

    /**
     * Ids are just positions, so an id does not follow its item when rows are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each branch inflates its layout only when no recycled row is given; otherwise it reuses
     * convertView, which the ListView supplies only from rows of the same kind. Holders are stored
     * with keyed tags, which Android keeps apart from the plain tag set to the event at the end.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View tmpView = null;
        ViewHolder holder;

        final ItemData tmpData = mData.get(position);
        final EventItem evt = tmpData._data;

        int type = tmpData._type;
        if (type == TYPE_SOCIAL) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.social_feed_row, parent, false);
            }
            // The click listener is set on every bind, so a recycled row opens the item it shows now.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DataManager.getInstance().pushSocialDetailsView(evt);
                }
            });
        } else if (type == TYPE_INFORMATION) {
            // Views are looked up and fonts applied once, when the row is first inflated; later
            // binds read the holder back from the R.string.information tag key.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.information_feed_row, parent, false);
                holder = new ViewHolder();

                Typeface helveNueBoldCon = DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_BOLD_CONDENSED);

                holder.sponsorImage = (ImageViewDelayLoad) convertView.findViewById(R.id.showgram_feed_row_sponsor);
                holder.rightImage = (ImageViewDelayLoad) convertView.findViewById(R.id.showgram_feed_row_image);
                holder.subTitle = (TextView) convertView.findViewById(R.id.showgram_feed_row_subtitle);
                holder.title = (TextView) convertView.findViewById(R.id.showgram_feed_row_title);
                holder.title.setTypeface(helveNueBoldCon);
                holder.subTitle.setTypeface(helveNueBoldCon);

                holder.iconDescription = (TextView) convertView.findViewById(R.id.showgram_feed_row_image_description);
                holder.mainContainer = (LinearLayout) convertView.findViewById(R.id.showgram_feed_main_container);
                holder.topDash = convertView.findViewById(R.id.showgram_feed_row_top_dash);
                holder.bottomDash = convertView.findViewById(R.id.showgram_feed_row_bottom_dash);
                holder.titleContainer = (LinearLayout) convertView.findViewById(R.id.showgram_feed_title_container);
                holder.iconContainer = (RelativeLayout) convertView.findViewById(R.id.showgram_feed_row_icon_container);
                holder.sponsorContainer = (LinearLayout) convertView.findViewById(R.id.showgram_feed_row_sponsor_container);
                
                holder.completedTitle = (TextView) convertView.findViewById(R.id.showgram_feed_row_completed);
                
                convertView.setTag(R.string.information, holder);
            } else {
                holder = (ViewHolder) convertView.getTag(R.string.information);
            }

            // Drop-shadow view for the first-row check at the end. Only the information, vote,
            // banner and showgram branches set it.
            tmpView = convertView.findViewById(R.id.showgram_feed_row_drop_shadow);
            // The item fills the row itself through the holder's views.
            evt.getView(convertView, holder);
        } else if (type == TYPE_VOTE) {
            if (convertView == null) {

                convertView = mInflater.inflate(R.layout.play_feed_row, parent, false);
                holder = new ViewHolder();

                Typeface helveNueBoldCon = DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_BOLD_CONDENSED);

                holder.sponsorImage = (ImageViewDelayLoad) convertView.findViewById(R.id.showgram_feed_row_sponsor);
                holder.rightImage = (ImageViewDelayLoad) convertView.findViewById(R.id.showgram_feed_row_image);
                holder.subTitle = (TextView) convertView.findViewById(R.id.showgram_feed_row_subtitle);
                holder.title = (TextView) convertView.findViewById(R.id.showgram_feed_row_title);
                holder.title.setTypeface(helveNueBoldCon);
                holder.subTitle.setTypeface(helveNueBoldCon);

                holder.iconDescription = (TextView) convertView.findViewById(R.id.showgram_feed_row_image_description);

                holder.mainContainer = (LinearLayout) convertView.findViewById(R.id.showgram_feed_main_container);
                holder.playBtn = (ImageView) convertView.findViewById(R.id.showgram_feed_row_play_btn);
                holder.preview = (ImageViewDelayLoad) convertView.findViewById(R.id.showgram_feed_video_preview);

                holder.completedTitle = (TextView) convertView.findViewById(R.id.showgram_feed_row_completed);
                holder.titleContainer = (LinearLayout) convertView.findViewById(R.id.showgram_feed_title_container);
                holder.iconContainer = (RelativeLayout) convertView.findViewById(R.id.showgram_feed_row_icon_container);
                holder.sponsorContainer = (LinearLayout) convertView.findViewById(R.id.showgram_feed_row_sponsor_container);

                // Stored under R.string.voting, a key distinct from the information key.
                convertView.setTag(R.string.voting, holder);
            } else {
                holder = (ViewHolder) convertView.getTag(R.string.voting);
            }

            evt.getView(convertView, holder);
            tmpView = convertView.findViewById(R.id.showgram_feed_row_drop_shadow);

        } else if (type == TYPE_VIDEO) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.video_feed_row, parent, false);
                holder = new ViewHolder();

                Typeface helveNueBoldCon = DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_BOLD_CONDENSED);

                holder.sponsorImage = (ImageViewDelayLoad) convertView.findViewById(R.id.showgram_feed_row_sponsor);
                holder.rightImage = (ImageViewDelayLoad) convertView.findViewById(R.id.showgram_feed_row_image);

                holder.subTitle = (TextView) convertView.findViewById(R.id.showgram_feed_row_subtitle);
                holder.title = (TextView) convertView.findViewById(R.id.showgram_feed_row_title);
                holder.title.setTypeface(helveNueBoldCon);
                holder.subTitle.setTypeface(helveNueBoldCon);

                holder.iconDescription = (TextView) convertView.findViewById(R.id.showgram_feed_row_image_description);

                holder.preview = (ImageViewDelayLoad) convertView.findViewById(R.id.showgram_feed_video_preview);

                holder.sponsorContainer = (LinearLayout) convertView.findViewById(R.id.showgram_feed_row_sponsor_container);
                
                // Video rows share the R.string.information key with information rows; they do not
                // clash because a recycled view only comes back for the same view type.
                convertView.setTag(R.string.information, holder);
            } else {
                holder = (ViewHolder) convertView.getTag(R.string.information);
            }

            evt.getView(convertView, holder);
        } else if (type == TYPE_TICKETFEED) {
            // Ticket rows keep only time, title and two containers in the holder; both text views
            // take the condensed bold font.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = mInflater.inflate(R.layout.ticket_feed_layout, parent, false);
                Typeface helveNueBoldCon = DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_BOLD_CONDENSED);

                holder.time = (TextView) convertView.findViewById(R.id.ticket_feed_time);
                holder.time.setTypeface(helveNueBoldCon);

                holder.title = (TextView) convertView.findViewById(R.id.ticket_feed_row_title);
                holder.title.setTypeface(helveNueBoldCon);

                holder.container = (RelativeLayout) convertView.findViewById(R.id.ticket_feed_container);

                holder.sponsorContainer = (LinearLayout) convertView.findViewById(R.id.ticket_feed_row_sponsor_container);

                convertView.setTag(R.string.choose_your_team, holder);
            } else {
                holder = (ViewHolder) convertView.getTag(R.string.choose_your_team);
            }
            evt.getView(convertView, holder);
        } else if (type == TYPE_BEER_ME) {
            // Uses the same play_feed_row layout as vote rows, but with a different tag key and
            // extra holder fields such as the background image and divider.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.play_feed_row, parent, false);


                Typeface helveNueBoldCon = DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_BOLD_CONDENSED);

                holder.sponsorImage = (ImageViewDelayLoad) convertView.findViewById(R.id.showgram_feed_row_sponsor);
                holder.rightImage = (ImageViewDelayLoad) convertView.findViewById(R.id.showgram_feed_row_image);
                holder.backgroundImg = (ImageView) convertView.findViewById(R.id.showgram_feed_background_img);
                holder.subTitle = (TextView) convertView.findViewById(R.id.showgram_feed_row_subtitle);
                holder.title = (TextView) convertView.findViewById(R.id.showgram_feed_row_title);
                holder.title.setTypeface(helveNueBoldCon);
                holder.subTitle.setTypeface(helveNueBoldCon);


                holder.iconDescription = (TextView) convertView.findViewById(R.id.showgram_feed_row_image_description);

                holder.mainContainer = (LinearLayout) convertView.findViewById(R.id.showgram_feed_main_container);
                holder.container = (RelativeLayout) convertView.findViewById(R.id.showgram_feed_container);
                holder.playBtn = (ImageView) convertView.findViewById(R.id.showgram_feed_row_play_btn);
                holder.preview = (ImageViewDelayLoad) convertView.findViewById(R.id.showgram_feed_video_preview);

                holder.completedTitle = (TextView) convertView.findViewById(R.id.showgram_feed_row_completed);
                holder.completedTitle.setTypeface(helveNueBoldCon);
                
                holder.titleContainer = (LinearLayout) convertView.findViewById(R.id.showgram_feed_title_container);
                holder.iconContainer = (RelativeLayout) convertView.findViewById(R.id.showgram_feed_row_icon_container);
                holder.sponsorContainer = (LinearLayout) convertView.findViewById(R.id.showgram_feed_row_sponsor_container);
                holder.divider = convertView.findViewById(R.id.showgram_feed_row_divider);

                convertView.setTag(R.string.alert_checkbox_key, holder);
            } else {
                holder = (ViewHolder) convertView.getTag(R.string.alert_checkbox_key);
            }

            // Changes the shared field read by the shadow check in later binds; this branch itself
            // sets no shadow view.
            viewType = TYPE_VOTE;
            evt.getView(convertView, holder);
        } else if (type == TYPE_ADMARVEL) {
            // A fresh ad row is the ad item's own view; a recycled one is returned as is, without
            // rebinding. Items of this kind must be AdMarvelFeedItem or the cast throws
            // ClassCastException.
            if (convertView == null) {
                convertView = ((AdMarvelFeedItem) tmpData._data).getView();
            }
            viewType = TYPE_SHOWGRAM;
        } else if (type == TYPE_BANNER) {
            // Banner and showgram rows are filled by the item's setView and keep no holder.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.banner_feed_row, parent, false);
            }
            viewType = TYPE_TICKETFEED;
            tmpView = convertView.findViewById(R.id.showgram_feed_row_drop_shadow);
            evt.setView(convertView, true);

        } else if (type == TYPE_SHOWGRAM) {
            if (convertView == null)
                convertView = mInflater.inflate(R.layout.showgram_feed_row, parent, false);

            viewType = TYPE_BANNER;
            tmpView = convertView.findViewById(R.id.showgram_feed_row_drop_shadow);
            evt.setView(convertView, true);
        } else if (type == TYPE_NEXT_EVENT) {
            // The fresh holder is empty and passed to the item unchanged; on reuse the holder is
            // read from the R.string.next_game tag key.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.upcoming_event_row, parent, false);

            } else {

                holder = (ViewHolder) convertView.getTag(R.string.next_game);
            }
            viewType = TYPE_TICKETFEED;
            evt.getView(convertView, holder);
        } else {
            // Any other kind, in practice a separator, is drawn as a section header showing the
            // checkpoint name.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.section_header, parent, false);
            }

            // Leaves the shared field at TYPE_VIDEO, so an information or vote row bound next
            // shows no shadow, even at position 0.
            viewType = TYPE_VIDEO;
            TextView sectionTitle = (TextView) convertView.findViewById(R.id.section_header_text);
            sectionTitle.setTypeface(DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_BOLD_CONDENSED));
            sectionTitle.setText(tmpData._data.CheckpointUnitInstance.name);

            TextView pastInfoText = (TextView) convertView.findViewById(R.id.section_header_past_info_text);
            pastInfoText.setTypeface(DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_BOLD_CONDENSED));
            // The past-info text shows only for sections added with showPast true; GONE removes
            // its space otherwise.
            if (tmpData._showPast)
                pastInfoText.setVisibility(View.VISIBLE);

            else
                pastInfoText.setVisibility(View.GONE);
        }

        // The shadow shows only on the top row, and only when the shared viewType isn't
        // TYPE_VIDEO. Other rows hide it with INVISIBLE, so the row keeps its layout space.
        // Example: a showgram row at position 0 sets viewType to TYPE_BANNER, so its shadow shows;
        // the same row at position 2 hides it.
        if (tmpView != null) {
            if (position == 0 && viewType != TYPE_VIDEO)
                tmpView.setVisibility(View.VISIBLE);
            else
                tmpView.setVisibility(View.INVISIBLE);
        }

        // The plain tag carries the event so click handlers can read the item from the view; the
        // keyed holder tags are separate and untouched.
        convertView.setTag(evt);

        return convertView;
    }

    /**
     * Only empties the rows; callers must notify the list afterwards.
     */
    public void clearAll() {
        mData.clear();
    }

    /**
     * Must cover kinds 0..10, since ListView keeps one recycle pool per type and expects
     * getItemViewType to stay below this count.
     */
    @Override
    public int getViewTypeCount() {
        return 11;
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position)._type;
    }

    /**
     * PinnedSectionListView calls this to decide which rows stick to the top while scrolling; only
     * separators do.
     */
    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == TYPE_SEPARATOR;
    }

    public void setCount(int c) {
        _count = c;
    }
}
