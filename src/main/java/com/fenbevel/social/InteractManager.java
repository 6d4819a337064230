package com.fenbevel.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.adobe.mobile.Analytics;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.fenbevel.models.DataManager;
import com.fenbevel.models.EventItem;
import com.fenbevel.models.FacebookLike;
import com.fenbevel.models.GenericModel;
import com.fenbevel.models.IInteractManagerListener;
import com.fenbevel.models.ServerApi;
import com.fenbevel.models.Venue;
import com.mk.library.activities.IStandardActivity;
import com.mk.library.tasks.SimpleTask;
import com.mk.library.tasks.TaskCompleteListener;
import com.mk.library.util.CalendarUtility;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.Media;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.services.MediaService;
import com.twitter.sdk.android.core.services.StatusesService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.mime.TypedFile;

/**
 * Holds one handler per feed type plus listeners that are told when loads and posts finish. Call
 * setContext and setHandler first: the like, post and notify methods use _context and _mainThread
 * without null checks.
 */
public class InteractManager {
	public static final String PACKAGENAME = "com.fenbevel.social.";
	public static final transient String InteractStoreFile = "interactstore.dat";
	
	static InteractManager _instance = null;
	ArrayList<IInteractManagerListener> _interactManagerListener = new ArrayList<IInteractManagerListener>();
	Context _context;
	
	File _file;
	Handler _mainThread;

	String _twitterMessage;
	String instagram_tag;
	String twitter_tag;
	
	public TwitterAuthClient mTwitterAuthClient = new TwitterAuthClient();
	
	public Hashtable<Integer,ISocialMedia> _socialReg = new Hashtable<Integer,ISocialMedia>();

    public InteractMedia _interactMedia = new InteractMedia();
    public ArrayList<TwitterMedia> _twitterMedia = new ArrayList<TwitterMedia>();
    public ArrayList<InstagramMedia> _instagramMedia = new ArrayList<InstagramMedia>();
	public ArrayList<FacebookMedia> _facebookMedia = new ArrayList<FacebookMedia>();
	
	
	
	String _listenerSyn = "";
	
	private Timer _socialMediaTimer; 
	
	
	
	boolean  hasAccess = false ;
	long thread_wait_timer = 15 * 1000;
	
	public InteractManager(){
		// Code elsewhere calls get() on these six keys with no null check, so each key must stay
		// registered here.
		_socialReg.put(ISocialMedia.cTwitterType, new SocialMediaTwitter());
		_socialReg.put(ISocialMedia.cTwitterDetailsType, new SocialMediaTwitterDetails());
		_socialReg.put(ISocialMedia.cInstagramType, new SocialMediaInstagram());
		_socialReg.put(ISocialMedia.cInstagramDetailsType, new SocialMediaInstagramDetails());
		_socialReg.put(ISocialMedia.cFacebookType, new SocialMediaFacebook());
		_socialReg.put(ISocialMedia.cFacebookDetailsType, new SocialMediaFacebookDetails());
		
	}
	
	
	/**
	 * Built on first call. The null check has no lock, so the first call should come from one
	 * thread.
	 */
	public static InteractManager getInstance(){
		if (_instance == null){
			_instance = new InteractManager();
			
			
		}
		return _instance;
		
	}
	
	
	/**
	 * Returns null both for an unregistered id and when the handler's getData returns null.
	 */
	public Object getData(Integer id){
		if (_socialReg.containsKey(id)){
			return _socialReg.get(id).getData();
		}
		return null;
	}
	
	
	/**
	 * Runs on the Timer thread when started from startTimer. Only the three list handlers fetch;
	 * the details handlers are not fetched here.
	 */
	public void fetchAllFeeds(){
		// if there is data set in venue, we don't fetch the content
		Venue tmpVenue = (Venue)DataManager.getInstance().getVenue();
		if (tmpVenue != null && tmpVenue.social_web_base != null && !tmpVenue.social_web_base.equals("")){
		} else {
			// else we fetch the content from external api
			 _socialReg.get(ISocialMedia.cFacebookType).fetch(1);
			 _socialReg.get(ISocialMedia.cInstagramType).fetch(1);
			 _socialReg.get(ISocialMedia.cTwitterType).fetch(1);
		}

	}
	
	

	
	/**
	 * The list order is Twitter, Facebook, Instagram. Each entry pairs a list handler with its
	 * details handler.
	 */
	public ArrayList<EventItem> getSocialFeedItems(){
        ArrayList<EventItem> feedItems = new ArrayList<EventItem>();

        SocialFeedItem feedItemTwitter = new SocialFeedItem();
        feedItemTwitter.interactItem = _socialReg.get(ISocialMedia.cTwitterType);
        feedItemTwitter.interactItemDetails = _socialReg.get(ISocialMedia.cTwitterDetailsType);

        SocialFeedItem feedItemFacebook = new SocialFeedItem();
		feedItemFacebook.interactItem = _socialReg.get(ISocialMedia.cFacebookType);
		feedItemFacebook.interactItemDetails = _socialReg.get(ISocialMedia.cFacebookDetailsType);

        SocialFeedItem feedItemInstagram = new SocialFeedItem();
		feedItemInstagram.interactItem = _socialReg.get(ISocialMedia.cInstagramType);
		feedItemInstagram.interactItemDetails = _socialReg.get(ISocialMedia.cInstagramDetailsType);
		

        feedItems.add(feedItemTwitter);
        feedItems.add(feedItemFacebook);
        feedItems.add(feedItemInstagram);
        
		return feedItems;
    }
	
	/**
	 * These casts need the registered details handlers to extend SocialMediaImpl, or a
	 * ClassCastException is thrown.
	 */
	public SocialMediaImpl getFacebookDetails(){
		return (SocialMediaImpl)_socialReg.get(ISocialMedia.cFacebookDetailsType);
	}
	public SocialMediaImpl getTwitterDetails(){
		return (SocialMediaImpl)_socialReg.get(ISocialMedia.cTwitterDetailsType);
	}
	public SocialMediaImpl getInstagramDetails(){
		return (SocialMediaImpl)_socialReg.get(ISocialMedia.cInstagramDetailsType);
	}
	

	public void setContext(Context ctx){
		_context = ctx;
	}
	
	

	//Instagram

    String _instagramPostId;
    public void authorizeInstagram() {
        Intent instagramLoginIntent = new Intent(_context, InstagramLoginActivity.class);
        _context.startActivity(instagramLoginIntent);

	}

    String _instagram_accessToken;
	/**
	 * The post id and token go into fields because the shared likeInstagramPostTask reads them
	 * there. A second call before the first task runs overwrites them. An empty token opens the
	 * login screen with the media attached instead of liking.
	 */
	public void likeInstagramPost(InstagramMedia instagramMedia){
        _instagramPostId = instagramMedia.instagram_Id;

        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(_context);
        _instagram_accessToken = myPrefs.getString("prefKeyInstagramKey", "");


        if (_instagram_accessToken.equals("")){

            Intent instagramLoginIntent = new Intent(_context, InstagramLoginActivity.class);
            instagramLoginIntent.putExtra("selectedInstagramMedia", instagramMedia);
            _context.startActivity(instagramLoginIntent);
            return;

        }

        // _context must implement IStandardActivity. A null response or bad JSON is ignored, and
        // no listener is told.
        SimpleTask.GenerateTask(likeInstagramPostTask,(IStandardActivity)_context,new TaskCompleteListener(){
            @Override
            public void onComplete(Object data) {
                String response = (String)data;
                if (response != null) {
                    try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject meta = jsonObject.getJSONObject("meta");
                    // getString also returns "200" when the server sends the code as a number.
                    if (meta.getString("code").equals("200")){
                        // Only the local count is raised by one. The feed is not fetched again.
                        instagramMedia.likes = instagramMedia.likes+1;
                        SocialMediaImpl s = getInstagramDetails();
                        SocialMediaInstagramDetails socInstagram = (SocialMediaInstagramDetails)s;
                        socInstagram.plusBoom(instagramMedia);
                        notifyInstagramLoadComplete();
                    }
                    } catch (JSONException e){}
                }
            }
        });
    }


    /**
     * The launch intent only tests whether Instagram is installed. If it is missing, the store
     * page opens instead.
     */
    public void postToInstagram(Activity activity, String message, File file){
        PackageManager pm = activity.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage("com.instagram.android");
        if (intent != null)
        {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setPackage("com.instagram.android");
            shareIntent.setType("image/*");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = Uri.fromFile(file);
            try
            {
                shareIntent.putExtra(Intent.EXTRA_TEXT, message);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            }
            catch(NullPointerException ee)
            {
                ee.printStackTrace();
            }
            Analytics.trackAction("milb:Android:ballparks:social_media:post:POSt_INSTAGRAM",null);

            activity.startActivity(Intent.createChooser(shareIntent, "Share to"));
        }
        else
        {
            //ask user to install instagram
            Intent intentt = new Intent(Intent.ACTION_VIEW);
            intentt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentt.setData(Uri.parse("market://details?id=com.instagram.android"));
            activity.startActivity(intentt);
        }

    }


	//Facebook
	String _facebook_accessToken;
    public void authorizeFacebook(){
        Intent FacebookLoginIntent = new Intent(_context, FacebookLoginActivity.class);
        // This differs from deauthorizeFacebook only in this extra: 0 here, 1 there.
        FacebookLoginIntent.putExtra("facebookAuthorizeLabel", 0);
        _context.startActivity(FacebookLoginIntent);

    }

    public void deauthorizeFacebook(){
        Intent FacebookLoginIntent = new Intent(_context, FacebookLoginActivity.class);
        FacebookLoginIntent.putExtra("facebookAuthorizeLabel", 1);
        _context.startActivity(FacebookLoginIntent);

    }


    public void likeFacebookObject(final FacebookLike fbLikeObj){
    }
    /**
     * Posts with the stored token: the photo and message to me/photos, or the message alone to
     * me/feed. The outcome goes to notifyFacebookPostComplete, as a tweet's does. With no stored
     * token the login screen opens and the post counts as failed, so it can be tried again.
     */
    public void postToFacebook(File file, String message){
        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(_context);
        _facebook_accessToken = myPrefs.getString("facebookAcessToken2", "");
        if (_facebook_accessToken.equals("")){
            authorizeFacebook();
            notifyFacebookPostComplete(false);
            return;
        }

        Bundle params = new Bundle();
        params.putString("access_token", _facebook_accessToken);
        String graphPath = "me/feed";
        if (file != null) {
            graphPath = "me/photos";
            params.putString("caption", message);
            try {
                FileInputStream fis = new FileInputStream(file);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = fis.read(buffer)) != -1) {
                    bytes.write(buffer, 0, read);
                }
                fis.close();
                params.putByteArray("source", bytes.toByteArray());
            } catch (IOException e) {
                notifyFacebookPostComplete(false);
                return;
            }
        } else {
            params.putString("message", message);
        }

        new GraphRequest(null, graphPath, params, HttpMethod.POST, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                notifyFacebookPostComplete(response.getError() == null);
            }
        }).executeAsync();
    }



    /**
     * The stored screen name is removed before notifying, so the details reload sees the
     * logged-out state.
     */
    public void deauthorizeTwitter(){
        Twitter.getSessionManager().clearActiveSession();
        Twitter.logOut();

        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(_context);
        SharedPreferences.Editor editor = myPrefs.edit();
        editor.remove("twitterScreenName");
        editor.commit();
          notifyTwitterLoadComplete();
    }

    /**
     * context must be an Activity. The calling Activity forwards onActivityResult to
     * mTwitterAuthClient so these callbacks run. On success the post resumes only when both
     * message and photo are non-null. Otherwise listeners just get a load-complete notice. tags
     * must be non-null when a post resumes.
     */
    public void authorizeTwitter(Context context,final String message, final File photo, final ArrayList<String> tags) {
        mTwitterAuthClient.authorize((Activity)context, new com.twitter.sdk.android.core.Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> twitterSessionResult) {
                // Success
                twitterSessionResult.toString();
                SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(_context);
                SharedPreferences.Editor editor = myPrefs.edit();
                editor.putString("twitterScreenName", twitterSessionResult.data.getUserName());
                editor.commit();

                Toast.makeText(_context, "Logged in as " + twitterSessionResult.data.getUserName() ,Toast.LENGTH_SHORT).show();

                if (message != null && photo != null){
                    postToTwitter(message,tags,photo);
                } else {
                    notifyTwitterLoadComplete();
                }
            }

            @Override
            public void failure(TwitterException e) {
                // Failure
                e.printStackTrace();
                notifyTwitterLoadComplete();

            }
        });
    }

    /**
     * message and tags must be non-null. Each tag not already in message, compared ignoring case,
     * is appended with a space. Example: "Fun at #MiLB" with ["#milb", "#Bats"] becomes "Fun at
     * #MiLB #Bats". The check uses the original message, so a tag listed twice is appended twice.
     */
    public void postToTwitter(String message,ArrayList<String> tags,File file){
        String finalMessage = message;

        for (String tag : tags){
            String caseTag = tag.toLowerCase();
            if (!message.toLowerCase().contains(caseTag)){
                finalMessage = finalMessage.concat(" " + tag);
            }
        }

        TwitterSession session = (TwitterSession) Twitter.getSessionManager().getActiveSession();

        final String tweet = finalMessage;
        if (session != null) {
            // The photo is uploaded first, and the status carries its media id. If the upload
            // fails, the post counts as failed.
            if (file != null) {
                TypedFile typedFile = new TypedFile("application/octet-stream", file);
                MediaService ms = TwitterCore.getInstance().getApiClient(session).getMediaService();
                ms.upload(typedFile, null, null,new com.twitter.sdk.android.core.Callback<Media>() {
                    @Override
                    public void success(Result<Media> mediaResult) {
                        StatusesService statusesService = TwitterCore.getInstance().getApiClient(session).getStatusesService();
                        statusesService.update(tweet,
                                null,false,null,null,null,true,false,mediaResult.data.mediaIdString,
                                new com.twitter.sdk.android.core.Callback<Tweet>() {
                                    @Override
                                    public void success(Result<Tweet> tweetResult) {
                                        // Success
                                        notifyTwitterPostComplete(true);
                                    }
                                    @Override
                                    public void failure(TwitterException e) {
                                        notifyTwitterPostComplete(false);
                                    }
                                });
                    }

                    @Override
                    public void failure(TwitterException e) {
                        notifyTwitterPostComplete(false);
                    }
                });
            } else {
                StatusesService statusesService = TwitterCore.getInstance().getApiClient(session).getStatusesService();
                statusesService.update(tweet,
                        null, false, null, null, null, true, false, null,
                        new com.twitter.sdk.android.core.Callback<Tweet>() {
                            @Override
                            public void success(Result<Tweet> tweetResult) {
                                // Success
                                notifyTwitterPostComplete(true);
                            }

                            @Override
                            public void failure(TwitterException e) {
                                notifyTwitterPostComplete(false);
                            }
                        });
            }
        }else { // No Auth Session
            // finalMessage already holds the tags, so the same check on retry adds none of them
            // again.
            authorizeTwitter(_context,finalMessage,file,tags);

        }

    }


    /**
     * The input is whole seconds since the epoch, and a non-numeric string throws
     * NumberFormatException. Example: 45 minutes ago gives "45m", 90 minutes gives "1h" because
     * TimeUnit truncates, and 30 hours gives a month-day date. A future time gives negative
     * minutes such as "-5m".
     */
    public String convertTimeSincePost(String millisecnonds){

        long createdTimeMili = Long.parseLong(millisecnonds);

        Date nowDate = new Date(System.currentTimeMillis());
        Date createdDate = new Date(createdTimeMili*1000);

        long difference = nowDate.getTime() - createdDate.getTime();
        long hours = TimeUnit.MILLISECONDS.toHours(difference);
        long mins = TimeUnit.MILLISECONDS.toMinutes(difference);

        String time = "";
        if (hours < 1) {
            time = String.valueOf(mins)+"m";

        } else if (hours < 24){
            time = String.valueOf(hours)+"h";

        } else {
            Date date = new Date(createdTimeMili*1000);
            time = CalendarUtility._mmddTextFormat.get().format(date);

        }


        return time;

    }

	
	/**
	 * Duplicates are kept, so a listener added twice is notified twice. remove drops only one
	 * copy.
	 */
	public void addIInteractManagerListener(IInteractManagerListener listener){
		synchronized (_listenerSyn){
			_interactManagerListener.add(listener);
		}
		
	}

	public void removeIInteractManagerListener(IInteractManagerListener listener){
		synchronized (_listenerSyn){
			_interactManagerListener.remove(listener);
		}
	}
	
	
	
	public void setHandler(Handler handler){
		_mainThread = handler;
	}

	/**
	 * Sent as "id" to perform_action.json to claim points for the post.
	 */
	String FACEBOOK_POST_ID = "0";
	String TWITTER_POST_ID = "1";
	String INSTAGRAM_POST_ID = "2";
	/**
	 * Points are requested before listeners are notified, and only on success.
	 */
	public void notifyFacebookPostComplete(final boolean success){
        if (success){
            getPostPoints(FACEBOOK_POST_ID, null);
        }

		_mainThread.post(new Runnable(){
			@Override
			public void run(){
				for (IInteractManagerListener listener:new ArrayList<IInteractManagerListener>(_interactManagerListener)){
					listener.onFacebookPostComplete(success);
				}
				
			}
		});
	}

    public void notifyTwitterPostComplete(final boolean success){
        if (success){
            getPostPoints(TWITTER_POST_ID, null);
        }
        _mainThread.post(new Runnable(){
            @Override
            public void run(){
                for (IInteractManagerListener listener:new ArrayList<IInteractManagerListener>(_interactManagerListener)){
                    listener.onTwitterPostComplete(success);
                }

            }
        });
    }

    public void notifyFacebookLikeComplete(final FacebookLike fbLikeObj){
        _mainThread.post(new Runnable(){
            @Override
            public void run(){
                for (IInteractManagerListener listener:_interactManagerListener){
                    listener.onFacebookLikeComplete(fbLikeObj);
                }

            }
        });
    }

    public void notifyTwitterLoadComplete(){
        _mainThread.post(new Runnable(){
            @Override
            public void run(){
            	// loadData runs on the handler thread before the listeners, so they see refreshed
            	// details.
            	SocialMediaTwitterDetails twitterDetails = (SocialMediaTwitterDetails)_socialReg.get(ISocialMedia.cTwitterDetailsType);
            	twitterDetails.loadData();
                for (IInteractManagerListener listener:_interactManagerListener){
                    listener.onTwitterLoadComplete();
                }


            }

        });
    }

	public void notifyInstagramLoadComplete(){
		_mainThread.post(new Runnable(){
			@Override
			public void run(){
				SocialMediaInstagramDetails intagramDetails = (SocialMediaInstagramDetails)_socialReg.get(ISocialMedia.cInstagramDetailsType);
				intagramDetails.loadData();
				for (IInteractManagerListener listener:_interactManagerListener){
					listener.onInstagramLoadComplete();
				}


			}

		});
	}

    public void notifyFacebookLoadComplete(){
        _mainThread.post(new Runnable(){
            @Override
            public void run(){
            	SocialMediaFacebookDetails facebookDetails = (SocialMediaFacebookDetails)_socialReg.get(ISocialMedia.cFacebookDetailsType);
            	facebookDetails.loadData();

                for (IInteractManagerListener listener:_interactManagerListener){
                    listener.onFacebookLoadComplete();
                }


            }

        });
    }
	

	
	
	
	public Context getContext(){
		return _context;
	}
	
	public Handler getHandler(){
		return _mainThread;
	}

	public void stopThreadTimer(){
		if(_socialMediaTimer != null){
			_socialMediaTimer.cancel();
			_socialMediaTimer = null;
		}
	}



	
	/**
	 * Any earlier timer is cancelled, so at most one runs. The first fetch starts at once, then
	 * every interval, on the Timer thread.
	 */
	public void startTimer(){
		stopThreadTimer();
		_socialMediaTimer = new Timer();
		// 2 * 60 * 1000 = 120000 ms, which is two minutes.
		long interval = 2 * 60 * 1000;
		_socialMediaTimer.scheduleAtFixedRate(new TimerTask(){
			@Override
			public void run() {
				fetchAllFeeds();				
			}
		}, 0, interval);        
	}
	
	
	public void loadMediaData(){
		_socialReg.get(ISocialMedia.cFacebookType).getData();
		_socialReg.get(ISocialMedia.cInstagramType).getData();
		_socialReg.get(ISocialMedia.cTwitterType).getData();
	}
	
	/**
	 * The timer is stopped first so no new scheduled fetch starts after clearing. A fetch already
	 * running is not interrupted by Timer.cancel.
	 */
	public void clearSocialMedia(){
		stopThreadTimer();
		_socialReg.get(ISocialMedia.cFacebookType).clearSocialMedia();
	    _socialReg.get(ISocialMedia.cFacebookDetailsType).clearSocialMedia();

		_socialReg.get(ISocialMedia.cInstagramType).clearSocialMedia();
		_socialReg.get(ISocialMedia.cInstagramDetailsType).clearSocialMedia();

		_socialReg.get(ISocialMedia.cTwitterType).clearSocialMedia();
		_socialReg.get(ISocialMedia.cTwitterDetailsType).clearSocialMedia();


	}
	
	
	
	
	
	/**
	 * This one task instance is shared by every like. It takes the post id and token from the
	 * manager's fields when it runs.
	 */
	SimpleTask likeInstagramPostTask = new SimpleTask(){

		String _return = "";
		@Override
		public void performTask() {

            try {
                String instagramUrl = "https://api.instagram.com/v1/media/"+_instagramPostId+"/likes?access_token="+_instagram_accessToken;
                _return = _api.postUrlCall(instagramUrl);
            }
            catch(Exception e){ _return = null; }

		}
		
		@Override
		public Object getData() {
			return _return;
		}
		
	};
	
	
	
	ServerApi _api = new ServerApi();
    /**
     * _context must be an Activity that implements IStandardActivity. If intent is non-null, it
     * starts 2500 ms after the reply even when parsing failed.
     */
    public void getPostPoints(String id, final Intent intent){
        Activity act = (Activity)_context;
        GenericModel genericModel = new GenericModel("social_media_data");
        genericModel.add("id", id);
        DataManager.getInstance().jsonExecuteGeneric(genericModel, "perform_action.json", (IStandardActivity)act,new TaskCompleteListener(){
            @Override
            public void onComplete(Object data) {
            	String dataStr = (String)data;
            	try{
            		JSONObject rootObj = new JSONObject(dataStr);
            		// The key "reward" gates the update, but the total comes from "total_reward".
            		// If that key is absent, getInt throws and the catch below handles it. Two posts'
            		// answers may come back in either order: an older, smaller total does not win.
            		if(rootObj.has("reward")){
	            		int totalRewards = rootObj.getInt("total_reward");
	            		DataManager.getInstance().setRewards(Math.max(totalRewards, DataManager.getInstance().getBoomCount()));
	            		DataManager.getInstance().showBoom();
            		}
            	} catch(JSONException je){
            		je.printStackTrace();
            	} catch(Exception e){
            		e.printStackTrace();
            	}
        		if(intent !=null){
        			// The delay of 2500 ms leaves time for showBoom before the next screen opens.
        			_mainThread.postDelayed(new Runnable(){
        				public void run(){
        					act.startActivity(intent);
        				}
        			},2500);
        		}

            }
        });
    }


	
	
}
