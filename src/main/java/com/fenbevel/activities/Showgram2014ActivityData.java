/*
 * Runs the home feed screen: setMainView wires the views, filter tabs, header scoreboard and a
 * sectioned list adapter, and onActivityCreated then starts media loading, caches venue and event
 * through loadData and builds the feed with loadEventItems. Filter clicks, pull-to-refresh and
 * change notifications all end in loadEventItems, which clears the adapter and refills it in a
 * fixed order. Scrolling toggles the parent's shadow and slides the filter tabs in or out, guarded
 * by _tabShowing and _tabIsAnimating. refresh_inning is shared state: at -1 the feed starts at the
 * current checkpoint, otherwise every checkpoint is listed until loadData sees the checkpoint
 * change.
 */
package com.fenbevel.activities;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hb.views.PinnedSectionListView;
import com.fenbevel.R;
import com.fenbevel.models.AdMarvelFeedItem;
import com.fenbevel.models.AppConstants;
import com.fenbevel.models.CheckpointUnitInstance;
import com.fenbevel.models.DataManager;
import com.fenbevel.models.Delivery;
import com.fenbevel.models.Event;
import com.fenbevel.models.EventItem;
import com.fenbevel.models.EventManager;
import com.fenbevel.models.FacebookLike;
import com.fenbevel.models.NextEvent;
import com.fenbevel.models.NotifyChange;
import com.fenbevel.models.TicketFeedEventItem;
import com.fenbevel.models.TrackingData;
import com.fenbevel.models.Venue;
import com.fenbevel.social.InteractManager;
import com.fenbevel.ui.ScoreboardLayout;

import java.util.ArrayList;

/**
 * _parentFragment comes from LocalActivityBase and must implement IShowgramActivityData, because
 * the item click handler casts it to that interface.
 */
public class Showgram2014ActivityData extends LocalActivityBase implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * View type handed to the adapter for the social item, which is added without asking the item
     * for its own type.
     */
    public static final int TYPE_SOCIAL = 8;

    Context _context;
    public MyCustomAdapter _showgramAdapter;
    PinnedSectionListView _showgramListView;
    ScoreboardLayout _headerScoreboard;
    RelativeLayout _filterTabs;
    LinearLayout _filterContainer;
    TextView _allFeedTab;
    TextView _infoFeedTab;
    TextView _playFeedTab;
    LinearLayout _pullNotice;
    TextView _pullText;
    View _topWhiteLine;
    TextView _pastInfo;
    LinearLayout _pastInfoContainer;
    SwipeRefreshLayout _swipeLayout;

    Event _currentEvent;
    Venue _currentVenue;
    AdMarvelFeedItem adFeed;
    ObjectAnimator objAnim;

    /**
     * These codes are passed unchanged as _currentFilter to getCurrentEventItems, which does the
     * actual filtering.
     */
    private final int _allFilter = 0;
    private final int _infoFilter = 1;
    private final int _playFilter = 2;
    private int _currentFilter = _allFilter;

    /**
     * Set by showPullNotice and read in onScrollStateChanged, so no scroll-state check passes
     * while the notice is fading in or waiting.
     */
    boolean _isAnimating = false;
    boolean _pulledShow = false;

    boolean filterShowing = false;

    /**
     * Baseline for the tab show/hide direction test; it is only moved when the scroll reading
     * changes by more than 3.
     */
    int oldScroll = 0;

    /**
     * -1 means the feed skips earlier checkpoints; onRefresh stores the current checkpoint index
     * here, and loadData sets it back to -1 once the checkpoint index no longer matches.
     */
    int refresh_inning = -1;
    /**
     * _tabShowing records where the tabs ended up; _tabIsAnimating stops a second slide from
     * starting while one runs.
     */
    boolean _tabShowing=true;
    boolean _tabIsAnimating=false;

    /**
     * The parent fragment receives feed item taps through this interface; a parent that does not
     * implement it makes the click handler throw ClassCastException.
     */
    public interface IShowgramActivityData {
        public void onEventItemClick(EventItem clickedItem);

    }


    @Override
    public void setMainView(View mainView) {
        // This context is reused later for the adapter, the ad item, resources and saving, so
        // setMainView must run before onActivityCreated.
        _context = mainView.getContext();
        _filterContainer = (LinearLayout) mainView.findViewById(R.id.showgram_filter_top);
        _swipeLayout = (SwipeRefreshLayout) mainView.findViewById(R.id.showgram_swipe_container);

        _allFeedTab = (TextView) mainView.findViewById(R.id.showgram_filter_all);
        _infoFeedTab = (TextView) mainView.findViewById(R.id.showgram_filter_info);
        _playFeedTab = (TextView) mainView.findViewById(R.id.showgram_filter_play);

        //add click listeners to the filter tabs
        _allFeedTab.setOnClickListener(Showgram2014ActivityData.this);
        _infoFeedTab.setOnClickListener(Showgram2014ActivityData.this);
        _playFeedTab.setOnClickListener(Showgram2014ActivityData.this);

        _filterTabs = (RelativeLayout ) mainView.findViewById(R.id.showgram_filter_tabs);

        // Pull-to-refresh calls back into onRefresh below.
        _swipeLayout.setOnRefreshListener(this);

        _showgramListView = (PinnedSectionListView) mainView.findViewById(R.id.showgram_event_lv);
        _showgramListView.setHeaderDividersEnabled(false);

        _pullNotice = (LinearLayout) mainView.findViewById(R.id.showgram_pull_notice);
        _pullText = (TextView) mainView.findViewById(R.id.showgram_pull_text);

        //enable the sliding menu on this view
        _parentFragment.enableSlidingMenuOnThisView();

        // The scoreboard is built in code and added as a non-selectable header, so taps on it
        // never reach the item click listener.
        _headerScoreboard = new ScoreboardLayout(_context);

        // The header is added before the adapter is set, which older Android versions require for
        // addHeaderView.
        _showgramListView.addHeaderView(_headerScoreboard, null, false);

        // The height of this separator inside the scoreboard is the scroll distance at which the
        // parent's shadow switches on.
        _topWhiteLine = _headerScoreboard.findViewById(R.id.top_separator);
        _showgramAdapter = new MyCustomAdapter(mainView.getContext());
        _showgramListView.setAdapter(_showgramAdapter);
        _showgramListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Each row's tag is cast to EventItem, so every clickable row the
                                // adapter builds needs an EventItem tag.
                                EventItem clickedItem = (EventItem) view.getTag();
                                IShowgramActivityData callingActivity = (IShowgramActivityData)_parentFragment;
                                callingActivity.onEventItemClick(clickedItem);
                        }
        });

        _showgramListView.setOnScrollListener(new AbsListView.OnScrollListener(){
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Scroll events are ignored while the parent shows a different view, so the shadow
                // and tabs are left alone there.
                if(_parentFragment.getCurrentViewId()!=Showgram2014Activity.ShowgramId)
                    return;
                View v = view.getChildAt(0);
                int scrolly = 0;
                if(v != null){
                    // Scroll offset is estimated assuming equal row heights: first visible
                    // position 2, row height 100 and top -30 give 30 + 200 = 230.
                    scrolly = (-v.getTop()) + view.getFirstVisiblePosition() * v.getHeight();
                    int hei = _topWhiteLine.getHeight();
                    if(scrolly>hei){
                        _parentFragment.showShadow(true);
                    }else{
                        _parentFragment.showShadow(false);
                    }
                    // Keeps the pull notice pinned just below the bottom of the scoreboard header
                    // as it scrolls.
                    float position = _headerScoreboard.getY()+_headerScoreboard.getHeight();
                    _pullNotice.setY(position);
                }
                // A reading below the baseline brings the tabs back in and a reading above it
                // hides them; neither starts while a tab animation runs.
                int newScroll = _showgramListView.scrollUPDown();
                int diff = Math.abs(oldScroll-newScroll);

                if(newScroll<oldScroll && !_tabShowing && !_tabIsAnimating){
                    animateTabsViewIn();
                }else if(newScroll>oldScroll && _tabShowing && !_tabIsAnimating){
                    animateTabsViewOut();
                }

                // Small changes do not move the baseline: from 10, a reading of 12 still runs the
                // direction test but oldScroll stays 10.
                if(diff>3) {
                    oldScroll = newScroll;
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only acts when the list is at the top, no refresh view is active and the pull
                // notice is not animating; it then sets _pulledShow once when idle and able to
                // scroll down.
                if (!_swipeLayout.canChildScrollUp() && refresh_inning == -1){
                    if(!_isAnimating) {
                        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                            if (view.canScrollVertically(1)) {
                                if (!_pulledShow) {
                                    _pulledShow = true;
                                }
                            }
                        }
                    }
                }
            }
        });
        setFonts();
    }

    public void animateTabsViewIn(){
        // Both playTogether calls add to the same set, so over 500 ms the tabs move up by their
        // own height from where they are now and fade from 0 to 1.
        AnimatorSet setIn = new AnimatorSet();
        setIn.playTogether(objAnim = ObjectAnimator.ofFloat(_filterTabs, "y", _filterTabs.getY(), _filterTabs.getY()-_filterTabs.getHeight()).setDuration(500));
        setIn.playTogether(objAnim = ObjectAnimator.ofFloat(_filterTabs, "alpha", 0, 1).setDuration(500));

        setIn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                _tabIsAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                _tabIsAnimating = false;
                _tabShowing = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        setIn.start();
    }

    public void animateTabsViewOut(){
        AnimatorSet setOut = new AnimatorSet();
        // Start and end are read at call time, so the tabs move down one height from their current
        // spot while fading from 1 to 0; the end listener marks them hidden.
        float tranY = _filterTabs.getY();
        setOut.playTogether(objAnim = ObjectAnimator.ofFloat(_filterTabs, "y", tranY, _filterTabs.getY()+_filterTabs.getHeight()).setDuration(500));
        setOut.playTogether(objAnim = ObjectAnimator.ofFloat(_filterTabs, "alpha", 1, 0).setDuration(500));

        setOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                _tabIsAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                _tabIsAnimating = false;
                _tabShowing = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        setOut.start();
    }

    /**
     * Fades the notice in over 500 ms, keeps it for 2000 ms, then fades it out and sets it GONE
     * when that fade ends.
     */
    public void showPullNotice(){
        _isAnimating = true;
        AnimatorSet set3 = new AnimatorSet();
        set3.playSequentially(objAnim = ObjectAnimator.ofFloat(_pullNotice, "alpha", 0, 1).setDuration(500));
        set3.start();
        _pullNotice.setVisibility(View.VISIBLE);

        _pullNotice.postDelayed(new Runnable() {
            @Override
            public void run() {
                objAnim = ObjectAnimator.ofFloat(_pullNotice, "alpha", 1, 0).setDuration(500);
                objAnim.start();
                objAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        _pullNotice.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                // _isAnimating is cleared as soon as the fade-out starts, not when it finishes.
                _isAnimating = false;
            }
        },2000);
    }

    @Override
    public void onRefresh() {
        // After a one-second delay on a Handler for the calling thread, the current checkpoint
        // index goes into refresh_inning so loadEventItems lists every checkpoint.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Event currEvent = EventManager.getInstance().getCurrentEvent();
                if(currEvent!=null) {
                    refresh_inning = currEvent.Game.CheckpointUnitInstance.index;
                    loadEventItems();
                }
                // The spinner is stopped even when there is no current event and nothing was
                // reloaded.
                _swipeLayout.setRefreshing(false);
            }
        },1000);
    }

    @Override
    public void onRootResume() {
        super.onRootResume();
        // The adapter exists only after setMainView, so a resume before that is skipped.
        if (_showgramAdapter != null) {
            _showgramAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Media loading and its timer start before the first feed build, which reads Instagram
        // details from InteractManager.
        InteractManager.getInstance().loadMediaData();
        InteractManager.getInstance().startTimer();

        _parentFragment.removeSplashView();
        // The ad item is created once and reused by every later reload of the feed.
        if(adFeed==null)
            adFeed = new AdMarvelFeedItem(_context);

        loadData();
        loadEventItems();
        float scale = _context.getResources().getDisplayMetrics().density;
        // Converts dp to pixels with rounding: at density 2.0, 80 dp is 160 px and 35 dp is 70 px,
        // so the spinner moves from 160 to 230.
        int pixels = (int) (80 * scale + 0.5f);
        int trans = (int) (35 * scale + 0.5f);
        _swipeLayout.setProgressViewOffset(true, pixels, pixels + trans);
        checkPendingOrders(_context);
    }

    @Override
    public TrackingData getPageTrackingData() {
        TrackingData trackingData = new TrackingData(_parentFragment.getContext());
        String pageName = " Homepage:";
        trackingData.initForPage(pageName, null);
        return trackingData;
    }

    /**
     * Caches venue and current event, refreshes the scoreboard, applies the team color, and makes
     * sure the event has a checkpoint before loadEventItems dereferences it.
     */
    public void loadData() {
        _currentVenue = DataManager.getInstance().getVenue();
        _currentEvent = EventManager.getInstance().getCurrentEvent();

        _headerScoreboard.setData();

        // A null venue, a null color string or one parseColor rejects all fall into the catch,
        // which uses navy instead.
        try{
            int bkgndColor = Color.parseColor(_currentVenue.team_color);
            _filterContainer.setBackgroundColor(bkgndColor);
            _swipeLayout.setColorSchemeColors(bkgndColor,bkgndColor);
        }catch(Exception e){
            int bkgndColor = _context.getResources().getColor(R.color.navy);
            _filterContainer.setBackgroundColor(bkgndColor);
            _swipeLayout.setColorSchemeColors(bkgndColor);
        }

        if(_currentEvent!=null) {
            if(_currentEvent.Game.CheckpointUnitInstance==null){
                // Placeholder checkpoint with index 0; id_2 of 1 also makes loadEventItems add the
                // ticket item.
                _currentEvent.Game.CheckpointUnitInstance = new CheckpointUnitInstance();
                _currentEvent.Game.CheckpointUnitInstance.id_2 = 1;
                _currentEvent.Game.CheckpointUnitInstance.index = 0;
                _currentEvent.Game.CheckpointUnitInstance.label = "";
                _currentEvent.Game.CheckpointUnitInstance.name_short = "";
                _currentEvent.Game.CheckpointUnitInstance.name = "";
            }

            // For example, after a refresh at checkpoint 4, a current index of 5 resets
            // refresh_inning to -1 and the feed again starts at the current checkpoint.
            if(refresh_inning!= _currentEvent.Game.CheckpointUnitInstance.index)
                refresh_inning = -1;
        }
    }

    public void loadEventItems() {
        // This local shadows the _currentEvent field and is fetched fresh; its Game and checkpoint
        // are dereferenced below without null checks.
        Event _currentEvent = EventManager.getInstance().getCurrentEvent();
        _showgramAdapter.clearAll();

        if(_currentEvent!=null) {
            if (_currentVenue != null && _currentVenue.Delivery != null) {
                Delivery delivery = _currentVenue.Delivery;
                _showgramAdapter.addItem(delivery, delivery.getViewType());
            }

            // Checkpoint id_2 of 1 or 2 adds the ticket item at position 0, ahead of the delivery
            // item added just before.
            if (_currentEvent.Game.CheckpointUnitInstance.id_2 == 1 || _currentEvent.Game.CheckpointUnitInstance.id_2 == 2) {
                TicketFeedEventItem ticketItem = new TicketFeedEventItem(_context);
                _showgramAdapter.addItem(ticketItem, ticketItem.getViewType(), 0);
            }

            EventItem socialItem = InteractManager.getInstance().getInstagramDetails();
            _showgramAdapter.addItem(socialItem, TYPE_SOCIAL);

            ArrayList<EventItem> tmpItems = EventManager.getInstance().getCurrentEventItems(_currentEvent.Game.CheckpointUnitInstance, _currentFilter);

            // Starting at -2 makes the first item open a section, since no real index equals it.
            int prev = -2;
            // Items before the current checkpoint are skipped and counted; with current index 5
            // and items at 3, 3, 5, 5, 6, count is 2 and sections open at 5 and 6.
            if (refresh_inning == -1) {
                int count = 0;
                boolean button = true;
                for (EventItem items : tmpItems) {
                    if (items.CheckpointUnitInstance.index < _currentEvent.Game.CheckpointUnitInstance.index) {
                        count += 1;
                        continue;
                    }
                    int curr = items.CheckpointUnitInstance.index;
                    if (prev != curr) {
                        // Only the first section gets true, so just one section header carries the
                        // button.
                        _showgramAdapter.addSection(items, button);
                        button = false;
                        _showgramAdapter.addItem(items, items.getViewType());
                    } else {
                        _showgramAdapter.addItem(items, items.getViewType());
                    }
                    prev = curr;
                }
                _showgramAdapter.setCount(count);
            } else {
                // After a refresh every item is listed and no section gets the button; a section
                // opens whenever the index differs from the item before, so items must arrive
                // grouped by checkpoint.
                for (EventItem items : tmpItems) {
                    int curr = items.CheckpointUnitInstance.index;
                    if (prev != curr) {
                        _showgramAdapter.addSection(items, false);
                        _showgramAdapter.addItem(items, items.getViewType());
                    } else {
                        _showgramAdapter.addItem(items, items.getViewType());
                    }
                    prev = curr;
                }
            }
        }

        // The ad item is added even when there is no current event, after all event items.
        _showgramAdapter.addAdMarvelItem(adFeed);

        // The next event, when present, always ends the feed.
        Event nextEvent = EventManager.getInstance().getNextEvent();
        if (nextEvent != null) {
            NextEvent nextEventItem = new NextEvent(_context);
            nextEventItem.mEvent = nextEvent;
            _showgramAdapter.addItem(nextEventItem, nextEventItem.getViewType());

        }

        _showgramAdapter.notifyDataSetChanged();
    }
    @Override
    public void onChange(NotifyChange changeObject) {
        if(changeObject.social_web) {
        }
        // loadData runs first, so venue, event and checkpoint are current before the feed is
        // rebuilt. An event with no Game (a new club's non-game day) gets the non-game-day root.
        Event changedEvent = EventManager.getInstance().getCurrentEvent();
        // When the current event exists but has no Game, a change notice leaves the feed as it is.
        if (( changeObject.event ||  changeObject.venue ||  changeObject.delivery) && (changedEvent == null || changedEvent.Game != null)){
            loadData();
            loadEventItems();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing keeps the ad item alive for resume; it is only destroyed in onDestroy.
        if(adFeed!=null){
            adFeed.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(adFeed!=null){
            adFeed.destroy();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The ad stays in the feed for the screen's return; it is destroyed in onDestroy.
        if(adFeed!=null){
            adFeed.pause();
        }
    }

    @Override
    public void onFacebookLikeComplete(FacebookLike fbLikeObj) {
        // The passed object is marked liked first; saving and redrawing happen only when a stored
        // like with the same id exists.
        fbLikeObj.liked = true;
        FacebookLike fbObj = EventManager.getInstance().getFacebookLikeById(fbLikeObj.id_2);
        if (fbObj != null) {
            fbObj.liked = true;
            DataManager.getInstance().save(_context);
            _showgramAdapter.notifyDataSetChanged();
        }
    }

    public void setFonts() {
        // get custom fonts
        Typeface helveNeuBolCon = DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_BOLD_CONDENSED);

        _allFeedTab.setTypeface(helveNeuBolCon);
        _infoFeedTab.setTypeface(helveNeuBolCon);
        _playFeedTab.setTypeface(helveNeuBolCon);
        _pullText.setTypeface(helveNeuBolCon);
    }

    @Override
    public void onClick(View v) {
        // The tapped tab becomes transparent with white text and the other two white with gray
        // text, then the filter is stored and the feed rebuilt.
        switch(v.getId()) {
            case R.id.showgram_filter_all:
                _allFeedTab.setBackgroundColor(Color.TRANSPARENT);
                _allFeedTab.setTextColor(Color.WHITE);
                _infoFeedTab.setTextColor(_context.getResources().getColor(R.color.settings_light_gray));
                _infoFeedTab.setBackgroundColor(Color.WHITE);
                _playFeedTab.setTextColor(_context.getResources().getColor(R.color.settings_light_gray));
                _playFeedTab.setBackgroundColor(Color.WHITE);
                _currentFilter = _allFilter;
                animateListView();
                break;
            case R.id.showgram_filter_info:
                _infoFeedTab.setBackgroundColor(Color.TRANSPARENT);
                _infoFeedTab.setTextColor(Color.WHITE);
                _allFeedTab.setTextColor(_context.getResources().getColor(R.color.settings_light_gray));
                _allFeedTab.setBackgroundColor(Color.WHITE);
                _playFeedTab.setTextColor(_context.getResources().getColor(R.color.settings_light_gray));
                _playFeedTab.setBackgroundColor(Color.WHITE);
                _currentFilter = _infoFilter;
                animateListView();
                break;
            case R.id.showgram_filter_play:
                _playFeedTab.setBackgroundColor(Color.TRANSPARENT);
                _playFeedTab.setTextColor(Color.WHITE);
                _allFeedTab.setTextColor(_context.getResources().getColor(R.color.settings_light_gray));
                _allFeedTab.setBackgroundColor(Color.WHITE);
                _infoFeedTab.setTextColor(_context.getResources().getColor(R.color.settings_light_gray));
                _infoFeedTab.setBackgroundColor(Color.WHITE);
                _currentFilter = _playFilter;
                animateListView();
                break;
        }
    }
    public void animateListView(){
        // Each row fades in while sliding down from one of its own heights above, over 200 ms.
        AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(0, 1);
        animation.setDuration(200);
        set.addAnimation(animation);
        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(200);
        set.addAnimation(animation);
        // A delay of 0.25 staggers rows by a quarter of the animation duration, about 50 ms each.
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.25f);
        // The feed is rebuilt with the new filter before the layout animation is set, so the new
        // rows play it on the next layout.
        loadEventItems();
        _showgramListView.setLayoutAnimation(controller);
    }
}
