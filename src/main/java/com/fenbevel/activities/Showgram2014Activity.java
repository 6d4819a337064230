/*
 * Hosts a stack of screens inside one fragment and routes the user between them. onActivityCreated
 * registers every screen id with its layout, title and data class, and later code refers to
 * screens only by those ids through setRoot, pushWithImageOnly and pop. The root screen is chosen
 * from the current event held by EventManager, and _loadState remembers which root was set so
 * repeated checks from onResume and onChange do not reset it. Venue data from DataManager drives
 * the status bar colour, sponsor image and slide menu, which are rebuilt when venue data arrives
 * or changes. Taps on feed items and menu entries push screens, call the server for votes, or hand
 * off to other apps through intents.
 */
package com.fenbevel.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.adobe.mobile.Analytics;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.fenbevel.R;
import com.fenbevel.models.BaseModel;
import com.fenbevel.models.Camera;
import com.fenbevel.models.Coupon;
import com.fenbevel.models.DataManager;
import com.fenbevel.models.Delivery;
import com.fenbevel.models.Event;
import com.fenbevel.models.EventItem;
import com.fenbevel.models.EventManager;
import com.fenbevel.models.FacebookLike;
import com.fenbevel.models.Information;
import com.fenbevel.models.Map;
import com.fenbevel.models.MenuOptions;
import com.fenbevel.models.ModelManager;
import com.fenbevel.models.NextEvent;
import com.fenbevel.models.NotifyChange;
import com.fenbevel.models.Signup;
import com.fenbevel.models.TeamMessage;
import com.fenbevel.models.TicketFeedEventItem;
import com.fenbevel.models.TrackingData;
import com.fenbevel.models.Usher;
import com.fenbevel.models.Venue;
import com.fenbevel.models.Video;
import com.fenbevel.models.Vote;
import com.fenbevel.models.VoteOption;
import com.fenbevel.models.VoteUser;
import com.fenbevel.social.InteractManager;
import com.fenbevel.social.MultipleLoginActivityData;
import com.fenbevel.social.SocialFeedItem;
import com.mk.library.activities.IStandardActivity;
import com.mk.library.activities.StandardFragment;
import com.mk.library.services.IEventNotification;
import com.mk.library.tasks.TaskCompleteListener;
import com.mk.library.ui.ImageViewDelayLoad;
import com.mk.library.uiutilities.DialogUtilities;
import com.mk.library.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives feed-item clicks, vote choices, change notifications and slide-menu picks through the
 * implemented interfaces, and answers each by pushing one of the registered screens.
 */
public class Showgram2014Activity extends VenueAppStandardFragmentNotifier implements IEventNotification, IStandardActivity
        , Showgram2014ActivityData.IShowgramActivityData
        , VoteActivityData.IVoteActivityData
        ,StandardFragment.IMenuSelected {

    /**
     * Screen keys passed to addViewToAnimator and then to setRoot or pushWithImageOnly. Each must
     * be unique and must be registered in onActivityCreated before anything pushes it.
     */
    public static final int ShowgramId = 0;
    public static final int UpComingId = 2;
    public static final int StatsId = 3;
    public static final int VoteId = 5;
    public static final int SignUpId = 7;
    public static final int SignupConfirmation = 9;
    public static final int VoteResultId = 8;
    public static final int MapId = 12;
    public static final int InfoId=14;
    public static final int SocialMediaId = 27;
    public static final int SocialMediaPostId = 26;
    public static final int CouponId = 13;
    public static final int UpComingDetailsId = 15;
    public static final int BuyTicketId = 16;
    public static final int InternalWebviewId = 29;
    public static final int BoomStatsId = 31;
    public static final int SettingsId = 32;
    public static final int MultipleLoginId = 33;
    public static final int NonGameDayId = 34;
    public static final int VideoPlayerId = 35;
    public static final int BeerMeId = 36;
    public static final int OrderInfoId = 37;
    public static final int OrderConfirmId = 38;
    public static final int AccountId = 41;
    public static final int HistoryId = 42;
    public static final int OrderIssueId = 43;

    public static int VenuePickerButton = 24;
    public static int RedeemButton = 23;

    /**
     * Static, so it holds only the manager created by the most recent onActivityCreated call, and
     * each new creation replaces it.
     */
    public static CallbackManager mCallbackManager;

    public String _instagramAccessToken = "";
    public String _twitterAccessToken = "";

    /**
     * Values stored in _loadState. doCheckLoadedViews compares against them so that the root
     * screen is only set again when the mode actually changes.
     */
    public static final int ModeNotLoaded = 0;
    public static final int ModeCurrentEventLoaded = 1;
    public static final int ModeUpcommingEventsLoaded = 2;
    public static final int ModeOffSeason = 3;
    public static final int NonGameDay = 4;
    /**
     * Starts as ModeNotLoaded and is set back to it in onDestroyView. It is read and written
     * inside synchronized(this) in doCheckLoadedViews.
     */
    int _loadState = ModeNotLoaded;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FacebookSdk.sdkInitialize(this.getContext());
        mCallbackManager = CallbackManager.Factory.create();
        // Keeps the soft keyboard hidden when the fragment first shows, even if a screen in the
        // stack has a focused text field.
        this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Each call ties a screen id to its layout, title string resource and data class. Every
        // push elsewhere in this class uses one of these ids, so a screen must be added here
        // before it can be shown. VoteId and VoteResultId share vote_layout but use different data
        // classes.
        Showgram2014ActivityData.addViewToAnimator(this, ShowgramId, R.layout.showgram_2014_layout, R.string.showgram, false, true, Showgram2014ActivityData.class);
        UpComingEventActivityData.addViewToAnimator(this, UpComingId, R.layout.upcoming_event_2014_layout, R.string.upcoming_events, false, true, UpComingEventActivityData.class);
        NonGameDayActivityData.addViewToAnimator(this, NonGameDayId, R.layout.non_gameday_layout, R.string.showgram, false, true, NonGameDayActivityData.class);
        VoteActivityData.addViewToAnimator(this, VoteId, R.layout.vote_layout, R.string.showgram, false, true, VoteActivityData.class);
        SignupActivityData.addViewToAnimator(this, SignUpId, R.layout.sign_up_layout, R.string.showgram, false, true, SignupActivityData.class);
        SignupConfirmationActivityData.addViewToAnimator(this, SignupConfirmation, R.layout.sign_up_confirmation_layout, R.string.confirmation, false, true, SignupConfirmationActivityData.class);
        VoteResultActivityData.addViewToAnimator(this, VoteResultId, R.layout.vote_layout, R.string.vote_results, false, true, VoteResultActivityData.class);
        MapActivityData2014.addViewToAnimator(this, MapId, R.layout.map_layout, R.string.map, false, true, MapActivityData2014.class);
        InformationActivityData.addViewToAnimator(this, InfoId, R.layout.information_layout, R.string.information, false, true, InformationActivityData.class);
        UpcomingEventDetailsData.addViewToAnimator(this, UpComingDetailsId, R.layout.upcoming_event_details_2014_layout, R.string.event_details, false, true, UpcomingEventDetailsData.class);
        SocialMediaActivityData.addViewToAnimator(this, SocialMediaId, R.layout.social_media_layout, R.string.facebook, false, true, SocialMediaActivityData.class);
        SocialMediaPostActivityData.addViewToAnimator(this, SocialMediaPostId, R.layout.social_meida_post_layout, R.string.information, false, true, SocialMediaPostActivityData.class);
        CouponActivityData.addViewToAnimator(this, CouponId, R.layout.coupon_layout, R.string.inches, false, true, CouponActivityData.class);
        InternalWebviewActivityData.addViewToAnimator(this, InternalWebviewId, R.layout.internal_webview_layout, R.string.about, false, true, InternalWebviewActivityData.class);
        BoomStatsActivityData.addViewToAnimator(this, BoomStatsId, R.layout.boom_stats_layout, R.string.about, false, true, BoomStatsActivityData.class);
        SettingsActivityData.addViewToAnimator(this, SettingsId, R.layout.settings_layout, R.string.about, false, true, SettingsActivityData.class);
        MultipleLoginActivityData.addViewToAnimator(this, MultipleLoginId, R.layout.multiple_login_layout, R.string.about, false, true, MultipleLoginActivityData.class);
        VideoPlayerActivityData.addViewToAnimator(this, VideoPlayerId, R.layout.video_player_layout, R.string.about, false, true, VideoPlayerActivityData.class);
        OrderInfoActivityData.addViewToAnimator(this, OrderInfoId, R.layout.order_info_layout, R.string.about, false, true, OrderInfoActivityData.class);
        BeerMeActivityData.addViewToAnimator(this, BeerMeId, R.layout.beer_me_layout, R.string.about, false, true, BeerMeActivityData.class);
        OrderConfirmationActivityData.addViewToAnimator(this, OrderConfirmId, R.layout.order_confirmation_layout, R.string.about, false, true, OrderConfirmationActivityData.class);
        AccountActivityData.addViewToAnimator(this, AccountId, R.layout.account_layout, R.string.about, false, true, AccountActivityData.class);
        HistoryActivityData.addViewToAnimator(this, HistoryId, R.layout.history_layout, R.string.about, false, true, HistoryActivityData.class);
        OrderIssueActivityData.addViewToAnimator(this, OrderIssueId, R.layout.order_issue_layout, R.string.about, false, true, OrderIssueActivityData.class);

        // Uses whatever venue is cached at this point. If none is cached yet, only the menu is
        // built, and onGetVenueDataComplete or onChange builds the rest later.
        setupToolbarAndMenu();
        // Registers this fragment so slide-menu picks reach onMenuSelected.
        addIMenuSelected(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A root screen is only chosen once a venue is cached. Without one, the choice waits for a
        // venue or event change to arrive through onChange.
        final Venue tmpVenue = DataManager.getInstance().getVenue();
        if (tmpVenue != null) {
            doCheckLoadedViews();
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the remembered mode because the screens were torn down with the view. This makes
        // the next doCheckLoadedViews set a root again instead of skipping it.
        _loadState = ModeNotLoaded;

    }
    private void doCheckLoadedViews() {
        // Locks on the fragment so reading and then setting _loadState happens as one step when
        // this is reached from both onResume and onChange.
        synchronized (this) {
            final Venue tmpVenue = DataManager.getInstance().getVenue();
            final Event tmpCurrentEvt = EventManager.getInstance().getCurrentEvent();
            if (tmpVenue != null) {
                // Null checks come before the Boolean unboxing. Example: with an event whose
                // non_game is false, whose status is not StatusNotReady, and with the state still
                // ModeNotLoaded, the Showgram screen becomes the root. If the same event is later
                // flagged non_game true, the second branch switches to the non-game-day screen. If
                // non_game is null, neither of the first two branches runs.
                if (tmpCurrentEvt != null && tmpCurrentEvt.non_game != null && tmpCurrentEvt.non_game==false && _loadState != ModeCurrentEventLoaded && !tmpCurrentEvt.status.equals(BaseModel.StatusNotReady)) {

                    loadAnimatorViews(ModeCurrentEventLoaded);
                    _loadState = ModeCurrentEventLoaded;
                } else if (tmpCurrentEvt != null && tmpCurrentEvt.non_game != null && tmpCurrentEvt.non_game==true && _loadState != NonGameDay) {
                    loadAnimatorViews(NonGameDay);
                    _loadState = NonGameDay;
                } else if (_loadState != ModeUpcommingEventsLoaded && _loadState != NonGameDay && tmpCurrentEvt == null) {
                    loadAnimatorViews(NonGameDay);
                    _loadState = NonGameDay;

                }
            }
        }
    }

    public void loadAnimatorViews(int mode) {
        // Only NonGameDay and ModeCurrentEventLoaded map to a root screen. Any other mode leaves
        // the stack unchanged. The root gets no data and empty titles.
        if (mode == NonGameDay) {
            this.setRoot(NonGameDayId, null, "", "");
        } else if (mode == ModeCurrentEventLoaded) {
            this.setRoot(ShowgramId, null, "", "");
        }
    }
    public void setupToolbarAndMenu(){
        Venue tmpVenue = DataManager.getInstance().getVenue();
        if (tmpVenue != null) {
            // Runs only for a non-empty colour. The string must be one Color.parseColor accepts,
            // such as "#cc0033", or that call throws IllegalArgumentException.
            if (tmpVenue.team_color != null && !tmpVenue.team_color.equals("")) {
                Activity act = (Activity) getContext();
                // Status bar colouring needs API 21 or higher. The translucent flag must be
                // cleared and the draw-system-bar flag set for setStatusBarColor to show. The
                // header is coloured on every version.
                if (Build.VERSION.SDK_INT >= 21) {
                    act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    act.getWindow().setStatusBarColor(Color.parseColor(tmpVenue.team_color));
                }
                setHeaderBackground(tmpVenue.team_color);
            }
            // Copied into finals so the click listener can use them. Tapping the sponsor image
            // opens its URL in the internal web view screen.
            final String titleSponsor = tmpVenue.title_sponsor;
            final String titleSponsorUrl = tmpVenue.title_sponsor_url;
            ImageViewDelayLoad venueSponsor = setImageDelayLoad(titleSponsor);
            venueSponsor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pushWithImageOnly(InternalWebviewId, titleSponsorUrl, "", "", true, true, R.drawable.back_toolbar_selector, false);
                }
            });
        }
        // Runs even without a venue. In that case the menu holds only the fixed entries.
        buildMenuOptions();

    }

    @Override
    public void onEventItemClick(EventItem typeEvent) {
        String className;
        if (typeEvent instanceof SocialFeedItem){
            SocialFeedItem feedItem = (SocialFeedItem) typeEvent;
            className = " Homepage:" + feedItem.interactItem.getName();
        }
        else {
            className = " Homepage:" + typeEvent.getClass().getSimpleName();
        }
        TrackingData trackData = new TrackingData(getContext());
        trackData.initForAction(className, null);
        Analytics.trackAction(trackData.name, trackData.data);
        if (typeEvent instanceof Delivery) {
            Venue tmpVenue = DataManager.getInstance().getVenue();
            // Ordering opens only when the venue has delivery enabled, carries Delivery data and
            // has a non-empty payment publishable key. Otherwise the Delivery item shows its own
            // alert.
            if (tmpVenue!= null && tmpVenue.delivery_status!= null && tmpVenue.delivery_status && tmpVenue.Delivery != null && tmpVenue.stripe_publishable_key!= null && !tmpVenue.stripe_publishable_key.equals("")) {
                final HashMap<String, Object> dataMap = new HashMap<String, Object>();
                SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(this.getContext());
                // A stored "tokenKey" decides which view the order screen starts in. An empty
                // token gives the splash state, and any other value gives the full order view.
                // onMenuSelected reads the same preference key.
                String token = myPrefs.getString("tokenKey","");
                if (token.equals("")) {
                    dataMap.put("orderViewKey",OrderInfoActivityData.kOrderSplashState);
                }
                else {
                    dataMap.put("orderViewKey", OrderInfoActivityData.kOrderAllViewState);
                }
                // False here, while the menu path to the same screen passes true, so that screen
                // can tell which route opened it.
                dataMap.put("accessedFromMenu",false);
                pushWithImageOnly(OrderInfoId, dataMap, "Back", "Vote", true, true, R.drawable.back_toolbar_selector, false);
            } else {
                Delivery delivery = (Delivery) typeEvent;
                delivery.showAlert(getContext(), getActivity(), tmpVenue);
            }
            }
            else if (typeEvent instanceof TicketFeedEventItem) {
            TicketFeedEventItem ticketFeedEventItem = (TicketFeedEventItem) typeEvent;
            Showgram2014Activity.this.pushWithImageOnly(UpComingDetailsId, ticketFeedEventItem.mEvent, "< Back", "", true, true, R.drawable.back_toolbar_selector, false);
        } else if (typeEvent instanceof NextEvent) {
            NextEvent nextEvent = (NextEvent) typeEvent;
            Showgram2014Activity.this.pushWithImageOnly(UpComingDetailsId, nextEvent.mEvent, "< Back", "", true, true, R.drawable.back_toolbar_selector, false);
        } else if (typeEvent instanceof FacebookLike) {
            final FacebookLike tmpFacebookLike = (FacebookLike) typeEvent;
            // Asks for confirmation before liking. The like is only sent when the item is not
            // already marked liked. Completion is handled in onFacebookLikeComplete, which sets
            // liked.
            DialogUtilities.showConfirmTextDialog(this.getContext(), "Are you sure you want to like this post?", "Facebook Like",
                    new DialogUtilities.IDialogConfirmListener() {
                        @Override
                        public void onResult(boolean confirmed) {
                            if (confirmed) {
                                if (tmpFacebookLike.liked == false)
                                    InteractManager.getInstance().likeFacebookObject(tmpFacebookLike);
                                else {
                                    DialogUtilities.showTextDialog(Showgram2014Activity.this.getContext(), "Post already liked.", tmpFacebookLike.name);
                                }
                            }
                        }
                    });
        } else if (typeEvent instanceof SocialFeedItem) {
            SocialFeedItem socialFeedItem = (SocialFeedItem) typeEvent;
            Showgram2014Activity.this.pushWithImageOnly(SocialMediaId, socialFeedItem.interactItemDetails, "Back", "", true, true, R.drawable.back_toolbar_selector, false);
        } else if (typeEvent instanceof Vote) {
            final Vote tmpVote = (Vote) typeEvent;
            // A vote that is already used or no longer active shows results instead of the ballot.
            // Fresh results are fetched from the server first.
            if (tmpVote.used || !tmpVote.active) {
                Analytics.trackAction("milb:Android:ballparks:showgram:CHECK_VOTING_RESULTS", null);
                DataManager.getInstance().updateModel(tmpVote, "get_api.json", (IStandardActivity) this.getActivity(), new TaskCompleteListener() {
                    @Override
                    public void onComplete(Object data) {
                        if (data != null) {
                            Vote returnedVote = (Vote)data;
                            // The server copy does not carry the user's choice, so the choice is
                            // taken from the cached vote. Example: cached options with id_2 4 and
                            // 7, where only 7 has a non-null voted, give option_id 7, and option 7
                            // in the returned vote is marked voted. A value of 0 means no choice
                            // was found, so nothing is marked.
                            int option_id = 0;
                            Vote origVote = DataManager.getInstance().getVoteById(returnedVote.id_2);
                            for (VoteOption vOpt : origVote.VoteOption){
                                if (vOpt.voted != null)
                                    option_id = vOpt.id_2;
                            }
                            // Keeps the coupon attached to the cached vote on the copy shown in
                            // the results screen.
                            if (origVote.Coupon != null){
                                returnedVote.Coupon = origVote.Coupon;
                            }
                            if (option_id != 0){
                                VoteOption tmpVoteOption = returnedVote.getVoteOptionById(returnedVote, option_id);
                                tmpVoteOption.voted = true;
                            }
                            // Both copies are marked used and saved, so later taps on this vote
                            // take the results path again.
                            origVote.used = true;
                            returnedVote.used = true;
                            DataManager.getInstance().save(Showgram2014Activity.this.getContext());
                            Showgram2014Activity.this.pushWithImageOnly(VoteResultId, returnedVote, "Back", "Vote Result", true, true, R.drawable.back_toolbar_selector, false);

                        } else
                            Toast.makeText(Showgram2014Activity.this.getContext(), "Vote Result error", Toast.LENGTH_LONG).show();



                    }
                });

            } else {
                try {
                    Showgram2014Activity.this.pushWithImageOnly(VoteId, typeEvent, "Back", "Vote", true, true, R.drawable.back_toolbar_selector, false);
                } catch (Exception e1) {
                }
            }
        } else if (typeEvent instanceof Signup) {
            Signup tmpSignup = (Signup) typeEvent;
            // A completed signup opens the confirmation screen. Any other signup opens the form.
            if (tmpSignup.completed)
            {
                Showgram2014Activity.this.pushWithImageOnly(SignupConfirmation, typeEvent, "Back", "Sign Up", true, true, R.drawable.back_toolbar_selector, false);
            }
            else
                Showgram2014Activity.this.pushWithImageOnly(SignUpId, typeEvent, "Back", "Sign Up", true, true, R.drawable.back_toolbar_selector, false);
        } else if (typeEvent instanceof Map) {
            Showgram2014Activity.this.pushWithImageOnly(MapId, typeEvent, "Back", "Map", true, true, R.drawable.back_toolbar_selector, false);
        } else if (typeEvent instanceof Information) {
            Showgram2014Activity.this.pushWithImageOnly(InfoId, typeEvent, "Back", "Info", true, true, R.drawable.back_toolbar_selector, false);
        } else if (typeEvent instanceof TeamMessage) {
            Showgram2014Activity.this.pushWithImageOnly(InfoId, typeEvent, "Back", "Info", true, true, R.drawable.back_toolbar_selector, false);
        } else if (typeEvent instanceof Coupon) {
            Showgram2014Activity.this.pushWithImageOnly(CouponId, typeEvent, "Back", "Your Coupon", true, true, R.drawable.back_toolbar_selector, false);
        }  else if (typeEvent instanceof Video) {
            Showgram2014Activity.this.pushWithImageOnly(VideoPlayerId, typeEvent, "Back", "Video", true, true, R.drawable.back_toolbar_selector, false);
        } else if (typeEvent instanceof Camera) {
            Showgram2014Activity.this.pushWithImageOnly(SocialMediaPostId, typeEvent, "< Back", "", true, true, R.drawable.back_toolbar_selector, false);
        }

    }

    @Override
    public void onVoteOptionClick(final Vote tmpVote, final VoteOption tmpVoteOption, final int selectedIndex) {
        // Sends the vote id and the chosen option id. The response arrives in onComplete as a JSON
        // string.
        VoteUser voteUser = new VoteUser();
        voteUser.vote_id = tmpVote.id_2;
        voteUser.vote_option_id = tmpVoteOption.id_2;
        DataManager.getInstance().jsonExecuteGeneric(voteUser, "update_api.json", (IStandardActivity) this.getActivity(), new TaskCompleteListener() {
            @Override
            public void onComplete(Object data) {
                String _return = (String) data;
                Vote tmpVote = null;
                try {
                    JSONObject rootObj = new JSONObject(_return);
                    // A "reward" key in the response triggers the boom display before the vote is
                    // parsed.
                    if (rootObj.has("reward")) {
                        DataManager.getInstance().showBoom();
                    }
                    // If parsing fails, tmpVote stays null and the user sees the error toast
                    // instead of results.
                    JSONObject tmpObj = rootObj.getJSONObject("Vote");
                    tmpVote = (Vote) ModelManager.instantiateObjectOfClass("Vote", tmpObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (tmpVote != null) {
                    tmpVote.used = true;
                    // Marks the chosen option by its position, not its id, so the returned options
                    // must be in the same order as on the ballot. Example: selectedIndex 1 marks
                    // the second option as voted.
                    for (int i = 0; i < tmpVote.VoteOption.size(); i++) {
                        if (i == selectedIndex) {
                            VoteOption tmpOpt = tmpVote.VoteOption.get(i);
                            tmpOpt.voted = true;
                        }
                    }
                    // Marks the cached vote as used and saves it, so feed taps afterwards route to
                    // the results path in onEventItemClick.
                    Vote origVote = DataManager.getInstance().getVoteById(tmpVote.id_2);
                    if (origVote != null) {
                        origVote.used = true;
                        DataManager.getInstance().save(Showgram2014Activity.this.getContext());
                    }
                    // The vote flag tells other change listeners that vote state changed.
                    NotifyChange changeObject = new NotifyChange();
                    changeObject.vote = true;
                    DataManager.getInstance().notifyOnChange(changeObject);
                        // Pops the ballot before pushing results, so Back goes to the screen that
                        // opened the vote rather than the ballot.
                        Showgram2014Activity.this.pop();
                        Showgram2014Activity.this.pushWithImageOnly(VoteResultId, tmpVote, "Back", "Vote Result", true, true, R.drawable.back_toolbar_selector, false);
                } else
                    Toast.makeText(Showgram2014Activity.this.getContext(), "Vote Result error", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onChange(NotifyChange changeObject) {
        // When both flags are set, doCheckLoadedViews runs twice. The second run changes nothing
        // because _loadState already matches the mode the first run chose.
        if (changeObject.event) {
            doCheckLoadedViews();
        }
        if (changeObject.venue) {
            doCheckLoadedViews();
            setupToolbarAndMenu();
        }
    }

    @Override
    public void onEvent(Object data) {

    }

    @Override
    public void onGetVenueDataComplete() {
        // The splash is removed before the toolbar and menu are rebuilt from the newly loaded
        // venue.
        removeSplashView();
        setupToolbarAndMenu();
    }

    /**
     * Builds a new adapter on every call and replaces the old one. The fixed order is account,
     * camera, external scoreboard app, coupons, map (only when the venue has a map), tickets,
     * social feeds, the venue's Usher entries, and settings. The name strings double as the keys
     * onMenuSelected compares, so renaming one here without changing it there breaks that entry.
     */
    public void buildMenuOptions(){

        Venue _currentVenue = DataManager.getInstance().getVenue();
        SliderMenuSettingsAdapter _slidingMenuAdapter = new SliderMenuSettingsAdapter(Showgram2014Activity.this.getContext());

        MenuOptions myAccount = new MenuOptions();
        myAccount.name = "My Account";
        myAccount.icon = R.drawable.menu_my_account;
        myAccount.color = "#333333";
        _slidingMenuAdapter.addMenuOptions(myAccount);

        MenuOptions photoOption = new MenuOptions();
        photoOption.name = "Camera & Stickers";
        photoOption.icon = R.drawable.menu_camera;
        photoOption.color = "#333333";
        _slidingMenuAdapter.addMenuOptions(photoOption);

        MenuOptions milbOption = new MenuOptions();
        milbOption.name = "MiLB First Pitch";
        milbOption.icon = R.drawable.menu_first_pitch;
        milbOption.color = "#cc0033";
        _slidingMenuAdapter.addMenuOptions(milbOption);

        MenuOptions couponOption = new MenuOptions();
        couponOption.name = "Coupons";
        couponOption.icon = R.drawable.menu_coupons;
        couponOption.color = "#006600";
        _slidingMenuAdapter.addMenuOptions(couponOption);

        if(_currentVenue != null && _currentVenue.map != null) {
            MenuOptions mapOption = new MenuOptions();
            mapOption.name = "Map";
            mapOption.icon = R.drawable.menu_maps;
            mapOption.color = "#339999";
            _slidingMenuAdapter.addMenuOptions(mapOption);
        }

        MenuOptions ticketsOption = new MenuOptions();
        ticketsOption.name = "Tickets";
        ticketsOption.icon = R.drawable.menu_tickets;
        ticketsOption.color = "#66cc99";
        _slidingMenuAdapter.addMenuOptions(ticketsOption);

        MenuOptions socialMedia = new MenuOptions();
        socialMedia.name = "Social Media Feeds";
        socialMedia.icon = R.drawable.menu_social;
        socialMedia.color = "#00cccc";
        _slidingMenuAdapter.addMenuOptions(socialMedia);

        if (_currentVenue != null && _currentVenue.Usher != null) {
            ArrayList<Usher> usherList = _currentVenue.Usher;
            // Sorts the venue's own list in place, so the cached venue keeps this order
            // afterwards. Each Usher's index must be non-null for compareTo to work.
            Collections.sort(usherList, new Comparator<Usher>() {
                public int compare(Usher arg0, Usher arg1) {
                    return arg0.index.compareTo(arg1.index);
                }
            });
            for (Usher tmpUsher : usherList) {
                _slidingMenuAdapter.addMenuOptions(tmpUsher);
            }
        }

        MenuOptions settingsOption = new MenuOptions();
        settingsOption.name = "Settings";
        settingsOption.icon = R.drawable.menu_settings;
        settingsOption.color = "#999999";
        _slidingMenuAdapter.addMenuOptions(settingsOption);

        setAdapter(_slidingMenuAdapter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the interact timer whenever the fragment is no longer visible.
        InteractManager.getInstance().stopThreadTimer();
    }

    @Override
    public void onFacebookLikeComplete(FacebookLike fbLikeObj){
        // Saving the liked flag makes later taps on the same item report that the post is already
        // liked.
        fbLikeObj.liked = true;
        DataManager.getInstance().save(Showgram2014Activity.this.getContext());
    }

    @Override
    public void onMenuSelected(Object selection) {
        // A String selection is only tracked as " Menu" and opens nothing.
        if (selection instanceof String ) {
            TrackingData trackingData = new TrackingData(this.getContext());
            trackingData.initForAction(" Menu", null);
            Analytics.trackAction(trackingData.name, trackingData.data);
        } else {
            MenuOptions menuOption = new MenuOptions();
            String name ="";
            if (selection instanceof MenuOptions) {
                menuOption = (MenuOptions) selection;
                // Entries are matched by their display name, which must equal the name set in
                // buildMenuOptions.
                if (menuOption.name.equals("My Account")) {
                    SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(this.getContext());
                    String token = myPrefs.getString("tokenKey","");
                    // Without a stored token, the order screen opens in its splash state with
                    // accessedFromMenu set to true. With a token, the account screen opens.
                    if (token.equals("")) {
                        final HashMap<String, Object> dataMap = new HashMap<String, Object>();
                        dataMap.put("accessedFromMenu",true);
                        dataMap.put("orderViewKey",OrderInfoActivityData.kOrderSplashState);
                        pushWithImageOnly(OrderInfoId, dataMap, "< Back", "", true, true, R.drawable.back_toolbar_selector, false);
                    }
                    else {
                        pushWithImageOnly(AccountId, false, "< Back", "", true, true, R.drawable.back_toolbar_selector, false);
                    }
                }
                else if (menuOption.name.equals("Tickets"))
                {
                    name = menuOption.name;
                    Showgram2014Activity.this.pushWithImageOnly(UpComingId, false, "< Back", "", true, true, R.drawable.back_toolbar_selector, false);
                }
                else if (menuOption.name.equals("Map"))
                {
                    name = menuOption.name;
                    Showgram2014Activity.this.pushWithImageOnly(MapId, null, "< Back", "", true, true, R.drawable.back_toolbar_selector, false);
                }
                else if (menuOption.name.equals("Coupons"))
                {
                    name = menuOption.name;
                    Showgram2014Activity.this.pushWithImageOnly(CouponId, null, "< Back", "", true, true, R.drawable.back_toolbar_selector, false);
                }
                else if (menuOption.name.equals("Facebook"))
                {
                    name = menuOption.name;
                    EventItem eventItem = InteractManager.getInstance().getFacebookDetails();
                    Showgram2014Activity.this.pushWithImageOnly(SocialMediaId,eventItem,"< Back", "", true,true,R.drawable.back_toolbar_selector,false);
                }
                else if (menuOption.name.equals("Twitter"))
                {
                    name = menuOption.name;
                    EventItem eventItem = InteractManager.getInstance().getTwitterDetails();
                    Showgram2014Activity.this.pushWithImageOnly(SocialMediaId,eventItem,"< Back", "", true,true,R.drawable.back_toolbar_selector,false);
                }
                else if (menuOption.name.equals("Instagram"))
                {
                    name = menuOption.name;
                    EventItem eventItem = InteractManager.getInstance().getInstagramDetails();
                    Showgram2014Activity.this.pushWithImageOnly(SocialMediaId,eventItem,"< Back","",true,true,R.drawable.back_toolbar_selector,false);
                }
                else if (menuOption.name.equals("Settings"))
                {
                    name = menuOption.name;
                    String dummyData = "Settings";
                    Showgram2014Activity.this.pushWithImageOnly(SettingsId,dummyData,"< Back","",true,false,R.drawable.back_toolbar_selector,false);
                }
                else if (menuOption.name.equals("Camera & Stickers"))
                {
                    name = menuOption.name;
                    Showgram2014Activity.this.pushWithImageOnly(SocialMediaPostId, false, "< Back", "", true, true, R.drawable.back_toolbar_selector, false);
                }
                else if (menuOption.name.equals("MiLB First Pitch"))
                {
                    launchFirstPitch();
                }
                else if (menuOption.name.equals("Social Media Feeds"))
                {
                    // The social feeds entry opens the social media screen with the details from
                    // getInstagramDetails.
                    EventItem eventItem = InteractManager.getInstance().getInstagramDetails();
                    Showgram2014Activity.this.pushWithImageOnly(SocialMediaId,eventItem,"< Back","",true,false,R.drawable.back_toolbar_selector,false);
                }
            } else if (selection instanceof Usher) {
                Usher tmpUsher = (Usher) selection;
                // The Usher's type name picks the action, and details holds a URL, phone number or
                // email address to match that type. Links opened outside the app go to the browser
                // through ACTION_VIEW after Util.fixUrl.
                if (tmpUsher.UsherType != null && tmpUsher.UsherType.name.equals("Open Out of App")){
                    name = tmpUsher.UsherType.name;
                    String url = tmpUsher.details;
                    Uri uriUrl = Uri.parse(Util.fixUrl(url));
                    Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                    this.getActivity().startActivity(launchBrowser);
                }
                else if (tmpUsher.UsherType != null && tmpUsher.UsherType.name.equals("Open in App")){
                    name = tmpUsher.UsherType.name;
                    Showgram2014Activity.this.pushWithImageOnly(InternalWebviewId, tmpUsher.details, "", "", true, true, R.drawable.back_toolbar_selector, false);
                }
                else if (tmpUsher.UsherType != null && tmpUsher.UsherType.name.equals("Phone Number")){
                    final TelephonyManager telephonyManager = ((TelephonyManager)getContext().getSystemService(Context.TELEPHONY_SERVICE));
                    // Devices with no telephony only get a toast. Otherwise ACTION_DIAL opens the
                    // dialer with the number filled in, without placing the call.
                    if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE)
                    {
                        Toast.makeText(getContext(), "Action not supported by device", Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:"+tmpUsher.details));
                        this.getActivity().startActivity(intent);
                    }
                }
                else if (tmpUsher.UsherType != null && tmpUsher.UsherType.name.equals("Email"))
                {
                    name = tmpUsher.UsherType.name;
                    String emailAddress = tmpUsher.details;
                    Intent mailIntent = new Intent(Intent.ACTION_VIEW);
                    // The address is encoded so characters such as spaces or plus signs survive
                    // inside the mailto URI.
                    Uri data = Uri.parse("mailto:" + Uri.encode(emailAddress));
                    mailIntent.setData(data);
                    this.getActivity().startActivity(mailIntent);
                }
                // Tracking is sent for every Usher tap. name stays empty for phone numbers and for
                // unknown types.
                TrackingData trackingData = new TrackingData(this.getContext());
                trackingData.initForAction(name, null);
                Analytics.trackAction(trackingData.name, trackingData.data);
            }
        }

    }

    /**
     * Checks whether the scoreboard app's package is installed. If it is, its scoreboard activity
     * is launched directly by component name. If not, the store page for that package opens.
     */
    public void launchFirstPitch() {

        PackageManager mPm = this.getActivity().getPackageManager();
        PackageInfo info = null;
        try {
            info = mPm.getPackageInfo("com.bamnetworks.mobile.android.gameday.milb", 0);
        }catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Boolean installed = (info != null);

        if (installed == true) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.setComponent(new ComponentName("com.bamnetworks.mobile.android.gameday.milb", "com.bamnetworks.mobile.android.gameday.scoreboard.ScoreboardActivity"));
            startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets the store open in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id="+ "com.bamnetworks.mobile.android.gameday.milb"));
            startActivity(intent);
        }
    }
}
