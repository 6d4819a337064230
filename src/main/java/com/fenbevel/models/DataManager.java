package com.fenbevel.models;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.fenbevel.R;
import com.fenbevel.activities.Showgram2014Activity;
import com.fenbevel.activities.VenuePickerActivity;
import com.fenbevel.social.InteractManager;
import com.mk.library.activities.IStandardActivity;
import com.mk.library.services.IEventNotification;
import com.mk.library.tasks.SimpleTask;
import com.mk.library.tasks.TaskCompleteListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DataManager {
	public final static transient String DataStoreFile = "datastore.dat";
	public final static transient String SettingsStoreFile = "settings.data";
	public final static String PROPERTY_REG_ID = "registration_id";
	  public static final String EXTRA_MESSAGE = "message";
	  private static final String PROPERTY_APP_VERSION = "appVersion";
	  public final static String TAG = "DataManager";
	  private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	
	static DataManager _instance = null;
	Venue _venue;
	View _view;
	Context _context;
	User _user;
	Handler _mainThread;
	IEventNotification _couponBadgeListener;
	int _currentView;
	Signup _testSignUp;
	// service thread
	IThreadCompleteListener _updateThreadListener = null;
	boolean _doContinue = false;
	private Timer _threadPollingTimer;
	boolean _updateIsRunning;
	
	boolean _isFrontFacing;
	
	boolean _loaded = false;
	ServerApi _api = new ServerApi();
	ArrayList<IDataManagerListener> _dataManagerListener = new ArrayList<IDataManagerListener>();
	Typeface _carrosserieMedium = null;
	Typeface _helveNueBold = null;
	Typeface _helveNueBoldCondensed= null;
	Typeface _helveNueRom = null;
	transient String _uuid;
	String _chosenVenueIdentifier = null;
	VenueDataList _venueDataList= null;
	String _modelDataSyn = "";
	public TaskCompleteListener _listener;
	boolean _isShuttingDown = false;
	boolean _prevent = false;
	/**
	 * This is used as a lock object. Java interns string literals, so any other code that
	 * synchronizes on the same literal text shares this monitor.
	 */
	String _threadWaitLock = "ThreadWaitLock";
	/**
	 * Polling period in milliseconds until the server supplies thread_wait_time.
	 */
	long thread_wait_timer = 15000;
	Hashtable<Integer, String> _values = new Hashtable<Integer, String>();
	String SENDER_ID = "YOUR_GCM_SENDER_ID";
	GoogleCloudMessaging gcm;
	String regid;
	boolean isNewVenue = false;
	
	boolean isInflated = false;
	boolean isBoomShowing = false;
	
	int _angle;
	UserSetting userSetting;
	/**
	 * Repeats the login call until a User parses. The 2 s sleep also runs after the successful
	 * attempt, so every login takes at least 2 s.
	 */
	protected SimpleTask userLoginTask = new SimpleTask() {
		BaseModel _return = null;
		
		@Override
		public Object getData() {
			return _return;
		}
		
		@Override
		public void performTask() {
			boolean success = false;
			while (!success) {
				try {
					String jsonStr;
					
					if (_inputData != null) {
						jsonStr = _api.getJsonUpdateModel((BaseModel) _model, (String)_inputData);
					}else{
						jsonStr = _api.getJsonUpdateModel((BaseModel) _model);
					}
					
					String userStr = new JSONObject(jsonStr).getString("User");
					JSONObject tmpObj = new JSONObject(userStr);
					_return = (BaseModel) ModelManager.instantiateObjectOfClass("User", tmpObj);
					
					if (_return != null) {
						success = true;
					}
				} catch (Exception e) {
					
				}
				
				
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
		}

		@Override
		public boolean shouldShowDialog() {
			return false;
		}
		
	};
	
	
	/**
	 * Fetches the chosen venue and keeps retrying until it parses. Between attempts it logs in
	 * again and waits 3 s. On success the venue is cached to disk under its identifier, and its
	 * server_time becomes the starting point for polling.
	 */
	SimpleTask getVenueDataTask = new SimpleTask() {
		Boolean _success = false;
		@Override
		public Object getData() {
			return _success;
		}

		@Override
		public void performTask() {
			SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(_context);
			SharedPreferences.Editor prefsEditor = myPrefs.edit();
			
			_success = false;
			while (!_success) {
				try {
					
					String venueData = _api.getJsonString(_chosenVenueIdentifier);
					JSONObject jsonObj = new JSONObject(venueData).getJSONObject("Venue");
					_venue = ((Venue) ModelManager.instantiateObjectOfClass("Venue", jsonObj));
					if (_venue != null) {						
						save(_activity.getContext());
						prefsEditor.putLong("prefKeyMili", _venue.server_time);
						prefsEditor.commit();
						
						_success = true;
					}
				} catch (Exception e) {
					
				}
				
				if (!_success) {
					try {
						loadUserSynchronous();
						Thread.sleep(3000);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
		}
	};
	
	/**
	 * Background poller for the chosen venue. Each pass asks the server for changes since the
	 * stored "prefKeyMili" time, merges them into _venue, and then blocks on _threadWaitLock until
	 * the polling timer wakes it. It leaves the loop only when _doContinue is false at a wake-up,
	 * and then reports onThreadStopped on the main thread.
	 */
	Runnable runnable = new Runnable() {

		public void run() {
			ModifyRequest request = new ModifyRequest();
			SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(_context);
			SharedPreferences.Editor prefsEditor = myPrefs.edit();
			
			long prevDate = myPrefs.getLong("prefKeyMili", 0);
			
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(prevDate);
			request.modified = calendar.getTime();
			
			_updateIsRunning = true;
			boolean thread_read_success = false;
			
			while(_doContinue) {				
				try {
					request.identifier = _venue.identifier;

					// The request time moves forward only after a pass that succeeded, and
					// calendar itself is moved only when a change was merged. A failed pass
					// repeats the same "modified since" time on the next tick, so no changes are
					// skipped.
					if (thread_read_success) {
						request.modified = calendar.getTime();
					}

					thread_read_success = false;
					
					String venueData = _api.getJsonUpdateModel(request, 
							"venue_modified_all_api_v2.json");
					
					JSONObject venueObj = new JSONObject(venueData);
					// An explicit success=false from the server is treated as a lost login. This
					// loop logs in again every 5 s until that works, and it does not check
					// _doContinue, so a stop request waits until the login succeeds.
					if (venueObj.has("success") && !venueObj.getBoolean("success")) {
						boolean bTryAgain = true;
						while(bTryAgain) {
							try {
								bTryAgain = !loadUserSynchronous();
								
							} catch (Exception e) {
								
							}
							
							if (bTryAgain) {
								Thread.sleep(5000);
							}
							
						}
					} else {
						JSONObject jsonObj = venueObj.getJSONObject("Venue");
						
						Venue tmpVenue = new Venue();
						
						tmpVenue = ((Venue) ModelManager.instantiateObjectOfClass("Venue", jsonObj));
						
						if (tmpVenue != null) {
							boolean didFindChange = false;
							
							// Only the version 2 path reports whether anything changed. After a
							// version 1 merge didFindChange stays false, so the stored time is
							// never advanced by that path.
							if (tmpVenue.version == 2) {
								didFindChange = processVenueChangedV2(tmpVenue);
							} else {
								processVenueChangedV1(tmpVenue);
							}
							
							// The server's own success flag is used only when a change was also
							// found. Otherwise the pass counts as read, so the next request reuses
							// calendar, which has not moved.
							if (venueObj.has("success") && didFindChange) {
								thread_read_success = venueObj.getBoolean("success");
							} else {
								thread_read_success = true;
							}
							
							// The server sends thread_wait_time in seconds. For example, 20
							// becomes 20000 ms; that differs from the 15000 default, so the timer
							// is rebuilt with the new period. A value of 0 or less keeps the
							// current period, since the timer needs a positive one.
							long tempWaitTimer = tmpVenue.thread_wait_time * 1000L;
							
							if (tempWaitTimer > 0 && tempWaitTimer != thread_wait_timer) {
								thread_wait_timer = tempWaitTimer;
								doStartThreadTimer();
							}
													
							// The time is advanced in two places: calendar feeds the next request
							// in this loop, and the preference is the starting point after a
							// restart or reload.
							if (thread_read_success && tmpVenue.was_modified && didFindChange) {							
								long prevsDate = myPrefs.getLong("prefKeyMili", 0);
								
								
								calendar.setTimeInMillis(tmpVenue.server_time);
								
								prefsEditor.putLong("prefKeyMili", tmpVenue.server_time);
								prefsEditor.commit();
															
								if (prevsDate != tmpVenue.server_time) {
									
								}
							}
							
						}
					}
				} catch (Exception e) { }
				
				//
				// wait until the polling timer releases the thread
				//
				try {
					// unlockThread on each timer tick ends this wait. A notify sent while the
					// thread is not waiting is lost, and the pass simply runs on the following
					// tick.
					synchronized (_threadWaitLock) {
						_threadWaitLock.wait();									
					}
				} catch (InterruptedException e) {
					
				}
				
			}
			
			_updateIsRunning = false;
			
			_mainThread.post( new Runnable() 
			{
				public void run() 
				{
					if (_updateThreadListener != null) {
						_updateThreadListener.onThreadStopped();
					}
				}
			});
		}
	};
	
	
	/**
	 * Lazy and unsynchronized, so the first call must come from one thread only.
	 */
	public static DataManager getInstance() {
		if (_instance == null) {
			_instance = new DataManager();
		}
		
		return _instance;
	}

	
	public void setIsShuttingDown() {
		_isShuttingDown = true;
	}
	
	/**
	 * Writes to <files>/<chosen venue identifier>/datastore.dat using Java serialization. _venue must be
	 * non-null. Write errors, including a non-serializable field, are swallowed.
	 */
	public void save(Context ctx) {
		ctx.getFilesDir().getAbsolutePath();
		File mapsDir;
		mapsDir = new File( ctx.getFilesDir().getAbsolutePath() + "/" + _chosenVenueIdentifier);
		
		
		mapsDir.mkdirs();
		
		try {
			
			File mypath = new File(mapsDir.getAbsolutePath(), DataStoreFile);
			
        	ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(
        			mypath.getAbsolutePath()));
        
        	out.writeObject( _venue);
        		
                    
            out.close();
	     } catch (IOException e) {
	     }
	}
	
    /**
     * Clears _venue first, so a missing or unreadable file leaves it null. getVenueData treats
     * null as "fetch from server". Nothing is read when no venue is chosen or when loading is
     * prevented.
     */
    public void load(Context ctx) {
    	_venue = null;
    	
    	if (_chosenVenueIdentifier != null && !_chosenVenueIdentifier.equals("") && !_prevent) {
    		File mapsDir;
    		mapsDir = new File( ctx.getFilesDir().getAbsolutePath() + "/" + _chosenVenueIdentifier);
    		
    		String path = mapsDir.getAbsolutePath() + "/" + DataStoreFile;
    		Log.d("New Fix", "venue load path= " + path);
    		
    		try {
                ObjectInputStream in = new ObjectInputStream(new FileInputStream( path ));
                _venue = (Venue)in.readObject();
    
                in.close();
                
 	        } catch (Exception e) { }
    	}
    }

	/**
	 * The cached file takes precedence. The network is used only when load leaves _venue null.
	 * Either path ends by notifying listeners and starting the poller.
	 */
	public void getVenueData(final IStandardActivity act) {
		
		load(act.getContext());
		
		if (_venue == null) {
			SimpleTask.GenerateTask(getVenueDataTask, act, new TaskCompleteListener() {					
				@Override
				public void onComplete(Object data) {
					NotifyChange changeObject = new NotifyChange();
					boolean success = (Boolean) data;
					
					if (success) {
						if (isNewVenue) {
							InteractManager.getInstance().clearSocialMedia();
							InteractManager.getInstance().startTimer();
							isNewVenue = false;
							changeObject.new_venue = true;
						}
						
						notifyInitialGetVenueDataComplete();
						changeObject.event = true;
						
						// Flags the venue as changed only if coupon evaluation does not throw.
						try {
							if (_venue.Coupon != null) {
								evaluateCoupon();
							}
							
							changeObject.venue = true;							
						} catch (Exception e) {
							
						}
						
						_loaded = true;
						startThread();
						notifyOnChange(changeObject);
					} else {
						// Retries from login after 3 s.
						_mainThread.postDelayed(new Runnable() {		
							@Override
							public void run() {
								loadUser(act);
							}
						}, 3000);
					}
				}
			});
		} else {			
			// A cached venue resets the polling baseline to its own server_time, so changes made
			// since it was saved are requested on the first pass.
			SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(_context);
			SharedPreferences.Editor prefsEditor = myPrefs.edit();
			prefsEditor.putLong("prefKeyMili", _venue.server_time);
			prefsEditor.commit();
			
			if (isNewVenue) {
				InteractManager.getInstance().clearSocialMedia();
				InteractManager.getInstance().startTimer();
				isNewVenue = false;
			}
			
			notifyInitialGetVenueDataComplete();
			if (_venue.Coupon != null) {
				evaluateCoupon();
			}
			
			NotifyChange changeObject = new NotifyChange();
			changeObject.venue = true;
			notifyOnChange(changeObject);
			
			startThread();
		}
	}
	
	public void sendPost(String url, HashMap<String, Object> params, IStandardActivity act, TaskCompleteListener listener) {
		SimpleTask taskModel = sendPost(url, params);
    	SimpleTask.GenerateTask(taskModel, act, listener);
	}
	
	public void jsonExecuteGenericWithAction(String url, ContentValues params, IStandardActivity act, TaskCompleteListener listener) {
		SimpleTask taskModel = postWithParams(url, params);
		SimpleTask.GenerateTask(taskModel, act, listener);
	}
	
	public void jsonExecuteGeneric(IBaseModel model, String service, IStandardActivity act, TaskCompleteListener listener) {
    	SimpleTask taskModel = createNewModelGeneric();
    	SimpleTask.GenerateTask(taskModel, act, model, service, listener);
	}
	
	public void updateModel(ArrayList<SignupUser> model, String service, IStandardActivity act, TaskCompleteListener listener) {
    	SimpleTask taskModel = createNewModelArray();
    	SimpleTask.GenerateTask(taskModel, act, model, service, listener);
	}
	 
	public void updateModel(IBaseModel model, IStandardActivity act, TaskCompleteListener listener) {
    	SimpleTask taskModel = createNewModel();
    	SimpleTask.GenerateTask(taskModel, act, model, listener);
	}

    public void updateModel(IBaseModel model, String service, IStandardActivity act, TaskCompleteListener listener) {
    	SimpleTask taskModel = createNewModel();
    	SimpleTask.GenerateTask(taskModel, act, model, service, listener);
	}
	
	public SimpleTask createNewModelArray() {
		SimpleTask returnSimple = new SimpleTask() {
			String _return = null;
			
			@Override
			public Object getData() {
				return _return;
			}
			
			@Override
			public boolean shouldShowDialog() {
				return true;
			}
			
			@Override
			public void performTask() {
				try {
					_return = _api.getJsonUpdateModelArray((ArrayList<SignupUser>)_model, (String)_inputData);
				} catch (Exception e) {
					
				}
			}
		};
		
		return returnSimple;
	}
	
	public SimpleTask sendPost(final String url, final HashMap<String, Object> params) {
    	SimpleTask returnSimple = new SimpleTask() {
			String _return = "";
			
			@Override
			public Object getData() {
				return _return;
			}
			
			@Override
			public void performTask() {
				try {
					_return = _api.sendPost(url, params);
				} catch (Exception e) {
					
				}
			}
    	};
    	
    	return returnSimple;
	}
	
	public SimpleTask postWithParams(final String url, final ContentValues params) {
		SimpleTask returnSimple = new SimpleTask() {
			String _return = "";
			
			@Override
			public Object getData() {
				return _return;
			}
			
			@Override
			public void performTask() {
				try {
					_return = _api.postUrlCallWithParams(url, params);
				} catch (Exception e) {
					
				}
			}
    	};
    	
    	return returnSimple;
	}
	
	/**
	 * Instantiates a model for every root key except the reward totals. With several keys the last
	 * one parsed wins, and JSONObject key order is not fixed. A non-object value throws and ends
	 * the loop.
	 */
	public SimpleTask createNewModel() {
		SimpleTask returnSimple = new SimpleTask() {
			BaseModel _return = null;
			
			@Override
			public void performTask() {

				try {
					String jsonStr;
					
					if (_inputData != null) {
						jsonStr = _api.getJsonUpdateModel((BaseModel) _model, (String)_inputData);
					} else {
						jsonStr = _api.getJsonUpdateModel((BaseModel) _model);
					}
					
					
					JSONObject rootObj = new JSONObject(jsonStr);
					
					Iterator<String> iter = rootObj.keys();
					while (iter.hasNext()) {
						String strKey = iter.next();
						
						if (!strKey.equals("reward") && !strKey.equals("total_reward")) {
							JSONObject tmpObj = rootObj.getJSONObject(strKey);
							_return = (BaseModel) ModelManager.instantiateObjectOfClass(strKey, tmpObj );
							
						}
					}
				} catch (Exception e) {
				}
	}
			
	@Override
			public Object getData() {
				return _return;
			}
		};
    	
	return returnSimple;
	}	
	
	public SimpleTask  createNewModelGeneric() {		
		SimpleTask returnSimple = new SimpleTask() {
			String _return = null;
			
			@Override
			public void performTask() {
				try {
	
					if (_inputData != null) {
						_return = _api.getJsonUpdateModel((BaseModel)_model, (String)_inputData);
					}else {
						_return = _api.getJsonUpdateModel((BaseModel)_model);
					}
				} catch (Exception e) {
				
				}
			}
			
			@Override
			public Object getData() {
				return _return;
			}
		};
		
		return returnSimple;
	}

	public void pushWebView(String url) {
		// _context must be a FragmentActivity whose "feed" fragment is a Showgram2014Activity;
		// otherwise the casts throw.
		FragmentActivity fragAct = (FragmentActivity)_context;
		Fragment currFrag = (Fragment) fragAct.getSupportFragmentManager().findFragmentByTag("feed");
		Showgram2014Activity castFrag = (Showgram2014Activity)currFrag;
		castFrag.pushWithImageOnly(29, url, "", "", true, false, R.drawable.back_toolbar_selector, false);
		
	}
	
	public void showInternalNotification(String message, String icon) {
		FragmentActivity fragAct = (FragmentActivity)_context;
		Fragment currFrag = (Fragment) fragAct.getSupportFragmentManager().findFragmentByTag("feed");
		Showgram2014Activity castFrag = (Showgram2014Activity)currFrag;
		castFrag.showPushContainer(message, icon);
	}

	public void pushSocialDetailsView(EventItem eventItem) {
		FragmentActivity fragAct = (FragmentActivity)_context;
		Fragment currFrag = (Fragment) fragAct.getSupportFragmentManager().findFragmentByTag("feed");
		Showgram2014Activity castFrag = (Showgram2014Activity)currFrag;
		castFrag.pushWithImageOnly(27, eventItem, "", "", true, false, R.drawable.back_toolbar_selector, false);
	}

	public void setListener(TaskCompleteListener listener) {
		_listener = listener;
	}
	
	/**
	 * Blocking network call, for background threads only. Returns false when no User parses, and
	 * throws on network or JSON errors.
	 */
	public boolean loadUserSynchronous() throws Exception {
		boolean loaded = false;
		User user = new User();
    	user.username = getUuidName(_context);
    	user.password = getUuidPassword(_context);
    	user.device_type = 1;
    	user.debug = false;
    	
    	user.version = 4;
    	user.hash_key = "HASH_KEY_PLACEHOLDER";
				
		String jsonStr = _api.getJsonUpdateModel((BaseModel) user, "user_login_or_create_api_v2.json");								
		String userStr = new JSONObject(jsonStr).getString("User");
		JSONObject tmpObj = new JSONObject(userStr);
		BaseModel tmpReturn = (BaseModel) ModelManager.instantiateObjectOfClass("User", tmpObj);
		
		if (tmpReturn != null) {
			loaded = true;
		}
		
		return loaded;
	}
	
	/**
	 * Credentials are random UUIDs kept in preferences, so the same install always logs in with
	 * the same pair.
	 */
	public void loadUser(final IStandardActivity act) {
		User user = new User();
    	user.username = getUuidName(act.getContext());
    	user.password = getUuidPassword(act.getContext());
    	user.device_type = 1;
    	user.debug = false;
    	
    	user.version = 4;
    	user.hash_key = "HASH_KEY_PLACEHOLDER";
    	
    	load(act.getContext());

    	// get if the user is registered
    	SimpleTask.GenerateTask(userLoginTask, act, user, "user_login_or_create_api_v2.json", new TaskCompleteListener() {					
			@Override
			public void onComplete(Object data) {
				if (data != null) {
					_user = (User)data;
					
					// A null or -1 id_2 counts as a failed login and is retried after 3 s.
					if (_user != null && _user.id_2 != null && _user.id_2 != -1) {
						// attempt to register device again
						registerDevice();
						
						// An empty identifier means no venue has been chosen yet. The picker
						// result comes back on request code 200. This relies on setContext having
						// set the identifier.
						if (_chosenVenueIdentifier.equals("")) {
							Intent loadVenuePickerIntent = new Intent(act.getContext(), VenuePickerActivity.class);												
							loadVenuePickerIntent.putExtra("venuePickerFirstTime", true);
							((Activity) act.getContext()).startActivityForResult(loadVenuePickerIntent, 200);
						} else {
							getVenueData(act);
						}
									
					}
					else {
						_mainThread.postDelayed(new Runnable() {		
							@Override
							public void run() {
								loadUser(act);
							}
						}, 3000);
					}
				} else {
					_mainThread.postDelayed(new Runnable() {		
						@Override
						public void run() {
							loadUser(act);
						}
					}, 3000);
				}
			}
		});
	}
	
	public void loadVenue(final IStandardActivity act) {
		load(act.getContext());
	}

	public Venue getVenue() {
		return _venue;
	}
	
	/**
	 * A null rewards value counts as 0.
	 */
	public int getBoomCount() {
		return (_venue.rewards == null) ? 0 : _venue.rewards;
	}
	
	public User getUser() {
		return _user;
	}
	
	public void setNickname(String nickname) {
		_user.nickname = nickname;
	}
	
	public String getNickname() {
		String retString = "";
		
		if (_user != null) {
			if (_user.nickname != null) {
				retString = _user.nickname;
			}
		}
		
		return retString;
	}

	
	public void addIDataListener(IDataManagerListener listener) {
		_dataManagerListener.add(listener);
	}
	
	public void removeIDataListener(IDataManagerListener listener) {
		_dataManagerListener.remove(listener);
	}
	
	/**
	 * Generated once and stored. A stored empty string is treated as missing and replaced.
	 */
	public String getUuidName(Context ctx) {
		String newString = "";
		SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		newString = myPrefs.getString("prefKeyName", "");
				
		if (newString.equals("")) {
			SharedPreferences.Editor prefsEditor = myPrefs.edit();
			newString = UUID.randomUUID().toString();
			prefsEditor.putString("prefKeyName", newString);
			prefsEditor.commit();
		}
			
		return newString;
	}
	
	public String getUuidPassword(Context ctx) {
		String newString = "";
		SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		newString = myPrefs.getString("prefKeyPassword", "");
				
		if (newString.equals("")) {
			SharedPreferences.Editor prefsEditor = myPrefs.edit();
			newString = UUID.randomUUID().toString();
			prefsEditor.putString("prefKeyPassword", newString);
			prefsEditor.commit();
		}
			
		return newString;
	}

	public void notifyInitialGetVenueDataComplete()
	{
		_mainThread.post( new Runnable() 
		{
			public void run() 
			{
				for (IDataManagerListener listener : _dataManagerListener) {
					listener.onGetVenueDataComplete();
				}
			}
		});
	}
	
	
	/**
	 * Listeners run on the main thread, which requires setHandler first. Add and remove them on
	 * the main thread too, so the list does not change during this loop.
	 */
	public void notifyOnChange(final NotifyChange changeObject)
	{
		_mainThread.post( new Runnable() 
		{
			public void run() 
			{
				for (IDataManagerListener listener : _dataManagerListener) {
					listener.onChange(changeObject);
				}
			}
		});
	}
	
	public void notifyBoomCountChange()
	{
		_mainThread.post(new Runnable()
		{
			public void run()
			{
				for (IDataManagerListener listener : _dataManagerListener) {
					listener.onBoomCountChange();
				}
			}
		});
	}
	
	<T> BaseModel getBaseModelById(ArrayList<T> dataArray, Integer theId) {
		BaseModel returnObj = null;
		
		for (T inModel : dataArray) {
			BaseModel model = (BaseModel)inModel;
			
			if (model.id_2.equals(theId)) {
				returnObj = model;
				break;
			}
		}
		
		return returnObj;
	}
	
	/**
	 * Merges newArray into origArray by id_2. An item that already exists is removed if its status
	 * is deleted, inactive or not ready, and updated otherwise. An unknown item is added only if
	 * it is active or a template. The result is true whenever newArray has at least one item,
	 * whether or not anything was merged.
	 */
	public <T> boolean evaluateModelChange(ArrayList<T> origArray, ArrayList<T> newArray) {
		boolean didChange = false;

		for (T inObj : newArray) {
			BaseModel obj = (BaseModel)inObj;			
			BaseModel tmpObj = getBaseModelById(origArray, obj.id_2);
			
			if (tmpObj != null) {
				if (obj.status.equals(BaseModel.StatusDeleted ) ||  
					obj.status.equals(BaseModel.ModelInactive)  || 
					obj.status.equals(BaseModel.StatusNotReady)) {
					origArray.remove(tmpObj);
				} else {
					tmpObj.updateFrom(obj);
				}
			} else {
				if (obj.status.equals(BaseModel.ModelActive) || 
					obj.status.equals(BaseModel.ModelTemplate)) {
					origArray.add((T) obj);
				}
			}
			
			didChange = true;
		}
		
		return didChange;
	}
	
	private synchronized void processVenueChangedV1(Venue tmpVenue) {
		boolean venueChange = false;
		boolean eventChange = false;			
		
		// update venue
		if (!_venue.isEqualToVenue(tmpVenue)) {
			venueChange = true;
		}
		
		if (venueChange && tmpVenue != null) {
			_venue.updateFrom(tmpVenue);
		}
		
		boolean didInteractChange = false;
		// update social media
		if (tmpVenue.SocialMediaProfile != null) {
			if (_venue.SocialMediaProfile != null) {
				_venue.SocialMediaProfile.updateFrom(tmpVenue.SocialMediaProfile);
			} else {
				_venue.SocialMediaProfile = tmpVenue.SocialMediaProfile;
			}
			
			didInteractChange = true;
			venueChange = didInteractChange;
		}
						
		for(Event evt : tmpVenue.Event) {
			Event tmpEvt = getEventId(evt.id_2);
			
			if (tmpEvt == null) {
				_venue.Event.add(evt);
				eventChange = true;
				venueChange = eventChange;
			}
			else {
				eventChange = false; 
				if (!tmpEvt.isEqualToEvent(evt)) {
					eventChange = true;
				}
				
				if (eventChange && evt.status == BaseModel.StatusDeleted) {
					_venue.Event.remove(tmpEvt);
				}
				
				if (evt.Game != null && evt.Game.id_2 != 0) {
					venueChange = true;
					eventChange = venueChange;
				}
				
				if (evt.EventHighlightOption != null) {
					venueChange = true;
					eventChange = venueChange;
				}
				
				if (eventChange) {
					tmpEvt.updateFrom(evt);
					venueChange = true;
				}
				
				if (evt.Trivia != null && evt.Trivia.size() > 0) {									
					boolean bTriviaChanged = evaluateModelChange(tmpEvt.Trivia, evt.Trivia);
					
					// Same as venueChange = venueChange || bTriviaChanged. The blocks below follow
					// the same pattern.
					if (!venueChange && !bTriviaChanged) {
						venueChange = false;
					} else {
						venueChange = true;
					}
				}
								
				if (evt.Vote != null && evt.Vote.size() > 0) {
					boolean bVoteChanged = evaluateModelChange(tmpEvt.Vote, evt.Vote);
					
					if (!venueChange && !bVoteChanged) {
						venueChange = false;
					} else {
						venueChange = true;
					}
				}
				
				if (evt.Signup != null && evt.Signup.size() > 0) {
					boolean bSignupChanged = evaluateModelChange(tmpEvt.Signup, evt.Signup);
					
					if (!venueChange && !bSignupChanged) {
						venueChange = false;
					} else {
						venueChange = true;
					}
				}
				
				if (evt.Map != null && evt.Map.size() > 0) {
					boolean bMapChanged = evaluateModelChange(tmpEvt.Map, evt.Map);
					
					if (!venueChange && !bMapChanged) {
						venueChange = false;
					} else {
						venueChange = true;
					}
				}
				
				if (evt.Information != null && evt.Information.size() > 0) {
					boolean bInformationChanged =  evaluateModelChange(tmpEvt.Information, evt.Information);
					
					if (!venueChange && !bInformationChanged) {
						venueChange = false;
					} else {
						venueChange = true;
					}
				}
				
				if (evt.Video != null && evt.Video.size() > 0) {
					boolean bVideoChanged = evaluateModelChange(tmpEvt.Video, evt.Video);
					
					if (!venueChange && !bVideoChanged) {
						venueChange = false;
					} else {
						venueChange = true;
					}
				}
				
				if (evt.Banner != null && evt.Banner.size() > 0) {
					boolean bBannerChanged  = evaluateModelChange(tmpEvt.Banner, evt.Banner);
					
					if (!venueChange && !bBannerChanged) {
						venueChange = false;
					} else {
						venueChange = true;
					}
				}
				
				if (evt.Camera != null && evt.Camera.size() > 0) {
					boolean bCameraChanged  = evaluateModelChange(tmpEvt.Camera, evt.Camera);
					
					if (!venueChange && !bCameraChanged) {
						venueChange = false;
					} else {
						venueChange = true;
					}
				}
			}			
		}

		
		// loop through all the current events
		if (tmpVenue.Event != null) {
			// Iterates over a copy so events can be removed from _venue.Event inside the loop.
			ArrayList<Event> eventArray = new ArrayList<Event>(_venue.Event);
			
			for(Event evt : eventArray) {
				if (!tmpVenue.Event.contains(evt)) {
					_venue.Event.remove(evt);
					eventChange = true;
				}
			}
		} 
		
		
		if (tmpVenue.Usher != null && tmpVenue.Usher.size() > 0) {			
			boolean didChange = evaluateModelChange(_venue.Usher, tmpVenue.Usher);
			if (!venueChange && !didChange) {
				venueChange = false;
			} else {
				venueChange = true;
			}
		}
		
		
		if (tmpVenue.Coupon != null && tmpVenue.Coupon.size() > 0) {
			boolean didChange = evaluateModelChange(_venue.Coupon, tmpVenue.Coupon);
			if (!venueChange && !didChange) {
				venueChange = false;
			} else {
				venueChange = true;
			}
		}
		
		if (tmpVenue.NewsUpdate != null && tmpVenue.NewsUpdate.size() > 0) {
			boolean didChange = evaluateModelChange(_venue.NewsUpdate, tmpVenue.NewsUpdate);
			if (!venueChange && !didChange) {
				venueChange = false;
			} else {
				venueChange = true;
			}			
		}
		
		// Version 1 changes are written to disk only when some flag set venueChange. No listeners
		// are notified from this path.
		if (venueChange && _context != null) {
			DataManager.getInstance().save(_context);
		}
	}
	
	/**
	 * Runs only when the server marks the venue as modified. Each part sets its own flag on
	 * changeObject. CheckpointUnit and PhotoOverlayImage report through the event flag. The return
	 * value tells the poller whether to advance its stored time.
	 */
	private synchronized boolean processVenueChangedV2(Venue tmpVenue) {
		boolean eventChange = false;
		
		// initialize social
		//
		if (_venue.social_web_base == null) {
			_venue.social_web_base = "";
		}
		
		NotifyChange changeObject = new NotifyChange();
		
		if (tmpVenue.was_modified) {
			// update venue
			changeObject.venue = !_venue.isEqualToVenue(tmpVenue);
			
			if (changeObject.venue && tmpVenue != null) {
				if (!_venue.social_web_base.equals(tmpVenue.social_web_base)) {
					changeObject.social_web = true;
				}
				_venue.updateFrom(tmpVenue);
			}
			
			// update social media
			if (tmpVenue.SocialMediaProfile != null) {
				if (_venue.SocialMediaProfile != null) {
					_venue.SocialMediaProfile.updateFrom(tmpVenue.SocialMediaProfile);
				} else {
					_venue.SocialMediaProfile = tmpVenue.SocialMediaProfile;
				}
				
				changeObject.interact = true;
			}
			
			// update delivery
			if (tmpVenue.Delivery!= null) {
				if (_venue.Delivery!= null) {
					_venue.Delivery.updateFrom(tmpVenue.Delivery);
				} else {
					_venue.Delivery= tmpVenue.Delivery;
				}
				
				changeObject.delivery = true;
			}
			
			// update orderSettings
			if (tmpVenue.OrderSetting != null) {
				if (_venue.OrderSetting != null) {
					_venue.OrderSetting.updateFrom(tmpVenue.OrderSetting);
				} else {
					_venue.OrderSetting = tmpVenue.OrderSetting;
				}
				
				changeObject.order_settings = true;
			}
							
			for(Event evt : tmpVenue.Event) {
				Event tmpEvt = getEventId(evt.id_2);
				
				if (tmpEvt == null) {
					_venue.Event.add(evt);
					changeObject.event= true;
				}
				else {
					eventChange = false; 
					if (!tmpEvt.isEqualToEvent(evt)) {
						eventChange = true;
					}
					
					if (eventChange && (evt.status == BaseModel.StatusDeleted || evt.status == BaseModel.StatusNotReady)) {
						_venue.Event.remove(tmpEvt);
					}
					
					if (evt.Game != null && evt.Game.id_2 != 0) {
						eventChange = true;
						changeObject.game = eventChange;
					}
					
					if (evt.EventHighlightOption != null) {
						eventChange = true;
					}
					
					if (eventChange) {
						tmpEvt.updateFrom(evt);
						changeObject.event = true;
					}
					
					if (evt.Trivia != null && evt.Trivia.size() > 0) {									
						changeObject.trivia = evaluateModelChange(tmpEvt.Trivia, evt.Trivia);						
					}
									
					if (evt.Vote != null && evt.Vote.size() > 0) {
						changeObject.vote = evaluateModelChange(tmpEvt.Vote, evt.Vote);
					}
					
					if (evt.Signup != null && evt.Signup.size() > 0) {
						changeObject.signup = evaluateModelChange(tmpEvt.Signup, evt.Signup);
					}
					
					if (evt.Map != null && evt.Map.size() > 0) {
						changeObject.map = evaluateModelChange(tmpEvt.Map, evt.Map);
					}
					
					if (evt.Information != null && evt.Information.size() > 0) {
						changeObject.information = evaluateModelChange(tmpEvt.Information, evt.Information);
					}
					
					if (evt.Video != null && evt.Video.size() > 0) {
						changeObject.video = evaluateModelChange(tmpEvt.Video, evt.Video);
					}
					
					if (evt.Camera != null && evt.Camera.size() > 0) {
						changeObject.camera = evaluateModelChange(tmpEvt.Camera, evt.Camera);
					}
					
					if (evt.Banner != null && evt.Banner.size() > 0) {
						changeObject.banner = evaluateModelChange(tmpEvt.Banner, evt.Banner);
					}
					
					if (evt.FacebookLike != null && evt.FacebookLike.size() > 0) {
						changeObject.facebook_like = evaluateModelChange(tmpEvt.FacebookLike, evt.FacebookLike);
					}
					
					if (evt.TeamMessage!= null && evt.TeamMessage.size() > 0) {
						changeObject.team_message = evaluateModelChange(tmpEvt.TeamMessage, evt.TeamMessage);
					}
				}			
			}
					
			if (tmpVenue.Usher != null && tmpVenue.Usher.size() > 0) {			
				changeObject.usher = evaluateModelChange(_venue.Usher, tmpVenue.Usher);
			}
			
			if (tmpVenue.FanTypeOption != null && tmpVenue.FanTypeOption.size() > 0) {			
				changeObject.fanTypeOption = evaluateModelChange(_venue.FanTypeOption, tmpVenue.FanTypeOption);
			}
			
			if (tmpVenue.Coupon != null && tmpVenue.Coupon.size() > 0) {
				changeObject.coupon = evaluateModelChange(_venue.Coupon, tmpVenue.Coupon);
			}
			
			if (tmpVenue.NewsUpdate != null && tmpVenue.NewsUpdate.size() > 0) {
				changeObject.news = evaluateModelChange(_venue.NewsUpdate, tmpVenue.NewsUpdate);
			}
			
			if (tmpVenue.CheckpointUnit != null && tmpVenue.CheckpointUnit.size() > 0) {
				changeObject.event = evaluateModelChange(_venue.CheckpointUnit, tmpVenue.CheckpointUnit);
			}
			
			if (tmpVenue.PhotoOverlayImage != null && tmpVenue.PhotoOverlayImage.size() > 0) {
				changeObject.event = evaluateModelChange(_venue.PhotoOverlayImage, tmpVenue.PhotoOverlayImage);
			}
			
			if (tmpVenue.Map != null && tmpVenue.Map.size() > 0) {
				changeObject.map = evaluateModelChange(_venue.Map, tmpVenue.Map);
			}
			
			if (tmpVenue.SocialMediaFlag != null && tmpVenue.SocialMediaFlag.size() > 0) {
				changeObject.social_media_flag = evaluateModelChange(_venue.SocialMediaFlag, tmpVenue.SocialMediaFlag);
			}
						
			// Saves and notifies only when some flag is set. The venue flag is forced on, so
			// listeners always refresh the venue as well.
			boolean didAnythingChange = changeObject.didChange();
			if (didAnythingChange && _context != null) {
				DataManager.getInstance().save(_context);
				
				changeObject.venue = true;
				notifyOnChange(changeObject);
			}
		}
		
		return changeObject.didChange();
	} 
	
	public void unlockThread() {
		try {
			synchronized (_threadWaitLock) {
				_threadWaitLock.notify();									
			}
		} catch (Exception e) {
			
		} 
	}
	
	/**
	 * Called from the polling thread. The second start, posted to the main thread, cancels and
	 * replaces the first one.
	 */
	public void doStartThreadTimer() {
		startTimer(thread_wait_timer);
		
		_mainThread.post(new Runnable() {
			
			@Override
			public void run() {
				startTimer(thread_wait_timer);				
			}
		});
	}
	
	public void stopThreadTimer()
	{	
		if(_threadPollingTimer != null)
    	{	         
    		_threadPollingTimer.cancel();
    		_threadPollingTimer = null;
    	}
    }
	
	/**
	 * The first tick fires at once (delay 0), then every interval ms. The interval must be
	 * positive, because Timer rejects zero or negative periods with IllegalArgumentException. Any
	 * existing timer is cancelled first, so only one timer remains after each call.
	 */
	public void startTimer(long interval) {
    	stopThreadTimer();
    	
        _threadPollingTimer = new Timer();
        
    	_threadPollingTimer.scheduleAtFixedRate(new TimerTask() {				
			@Override
			public void run() {
				unlockThread();
			}
		}, 0, interval);
	}
	
	
	/**
	 * _doContinue must be set before the thread starts, or the loop exits on its first check. Each
	 * call starts a new thread.
	 */
	public void startThread() {
		_doContinue = true;
		Thread sendDataThread;
		sendDataThread = new Thread( runnable );
		sendDataThread.start();
		
		startTimer(thread_wait_timer);
	}
	
	public void setRewards(int rewards) {
		_venue.rewards = rewards;
	}
	
	/**
	 * Only clears the flag. The poller leaves its loop at its next wake-up, so callers also call
	 * unlockThread, as setVenueIdentifier does.
	 */
	public void stopThread() {
		_doContinue = false;
	}

	/**
	 * Must be called before anything that uses _context. An empty identifier means no venue has
	 * been chosen.
	 */
	public void setContext(Context ctx) {
		_context = ctx;
		
		_carrosserieMedium = Typeface.createFromAsset(ctx.getAssets(), "fonts/Carrosserie_Light.otf");
		_helveNueBold = Typeface.createFromAsset(ctx.getAssets(), "fonts/HelveNeuBol.ttf");
		_helveNueBoldCondensed = Typeface.createFromAsset(ctx.getAssets(), "fonts/HelveNeuBolCon.ttf");
		_helveNueRom = Typeface.createFromAsset(ctx.getAssets(), "fonts/HelveNeuRom.ttf");

		_chosenVenueIdentifier = PreferenceManager.getDefaultSharedPreferences(_context).getString("prefKeyIdentifier", "");
	}
	
	/**
	 * Styles 1 to 3 map to fonts; any other value returns null.
	 */
	public Typeface getFonts(int style) {
		Typeface chosenFont = null;
		 
		if (style == 1) {
			chosenFont = _helveNueBold;
		} else if (style == 2) {
			chosenFont = _helveNueBoldCondensed;
		} else if (style == 3) {
			chosenFont = _helveNueRom;
		} 
		
		return chosenFont;
	}
	
	public Typeface getFont() {
		return _carrosserieMedium;
	}
	public void setBadgeListener(IEventNotification listener) {
		_couponBadgeListener = listener;
	}
	
	public void notifyCouponBadgeCount(final int count)
	{
		_mainThread.post(new Runnable()
		{
			public void run()
			{
			}
		});
	}
	
	
	public void setHandler(Handler handler) {
		_mainThread = handler;
	}
	
	public Handler getHandler() {
		return _mainThread;
	}
	
	
	public void setCurrentView(int currentView) {
		_currentView = currentView;
	}
	
	/**
	 * A coupon is dropped only when its expiration is in the past and not today. For example, a
	 * coupon that expired yesterday at 23:00 is removed, but one that expired today at 09:00 stays
	 * until the date changes. The venue is saved only if something was removed.
	 */
	public void evaluateCoupon() {
		ArrayList<Coupon> removeCoupon = new ArrayList<Coupon>();
		
		for (Coupon newCoupon : _venue.Coupon) {
			Calendar expirationDate = Calendar.getInstance();
			expirationDate.setTime(newCoupon.expiration);
			long expire = expirationDate.getTimeInMillis();
			long now = System.currentTimeMillis();
									
			Calendar cal1 = Calendar.getInstance();
			Calendar cal2 = Calendar.getInstance();
			
			cal1.setTime(newCoupon.expiration);
			
		    boolean sameDay = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                    		cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
		    
			if (now > expire && !sameDay) {
				// drop coupons that expired before today
				removeCoupon.add(newCoupon);
			}
			
			if (newCoupon.is_new && now <= expire) {
			}
		}
		
		_venue.Coupon.removeAll(removeCoupon);
		
		if (removeCoupon.size() > 0) {
			save(_context);
		}
	}
	
	public synchronized void removeEvents(ArrayList<Event> removedEvents) {
		_venue.Event.removeAll(removedEvents);
		save(_context);
	}
	
	public Event getEventId(int theId) {
		Event returnEvent = null;
		
		for (Event tmpEvent : _venue.Event) {
			if (tmpEvent.id_2 == (theId)) {
				returnEvent = tmpEvent;
				break;
			}
		}
		
		return returnEvent;
	}
	
	/**
	 * Sorts _venue.Event itself by start time, not a copy. It returns events that start later or
	 * on today's date, so a game that began this morning is still listed. The poller's merges,
	 * which add and remove events, hold the same lock.
	 */
	public synchronized ArrayList<Event> getEvents() {
		ArrayList<Event> returnEvents = new ArrayList<Event>() ;
		
		ArrayList<Event> sortedEvents = _venue.Event;
		
		Collections.sort(sortedEvents, new Comparator<Event>() {
			@Override
			public int compare(Event arg0, Event arg1) {
				return arg0.start.compareTo(arg1.start);
			}
		});
		
		ArrayList<Event> futureEvents = new ArrayList<Event>();
		
		for(Event tmpEvent : sortedEvents) {
			Calendar gameDate = Calendar.getInstance();
			gameDate.setTime(tmpEvent.start);
			long gameStart = gameDate.getTimeInMillis();
			long now = System.currentTimeMillis();
			
			Calendar cal1 = Calendar.getInstance();
			Calendar cal2 = Calendar.getInstance();
			
			cal1.setTime(tmpEvent.start);
			
		    boolean sameDay = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                              cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
		    
			if ((now < gameStart || sameDay)) {
				futureEvents.add(tmpEvent);
			}
		}
		
		
		return futureEvents;
	}
	
	public ArrayList<FanTypeOption> getFanTypeOption() {
		return _venue.FanTypeOption;
	}
	
	public ArrayList<Usher> getUsher() {
		return _venue.Usher;
	}
	
	public Coupon getCouponId(int theId) {
		Coupon returnCoupon = null;
		
		for (Coupon tmpCoupon : _venue.Coupon) {
			if (tmpCoupon.id_2 == (theId)) {
				returnCoupon =  tmpCoupon;
				break;
			}
		}
				
		return returnCoupon;
	}
	
	public Signup getSignupById(int theId) {
		Signup returnSignup = null;
		
		for (Event evt : _venue.Event) {
			for (EventItem evtItem : evt.Signup) {
				Signup signup = (Signup)evtItem;
				
				if (signup.id_2 == (theId)) {
					returnSignup = (Signup)evtItem;
					break;
				}
			}
			
			if (returnSignup != null) {
				break;
			}
		}
		
		return returnSignup;
	}
	
	public Vote getVoteById(int theId) {
		Vote returnVote = null;
		
		for (Event evt : _venue.Event) {
			for (EventItem evtItem : evt.Vote) {
				Vote vote = (Vote)evtItem;
				
				if (vote.id_2 == (theId)) {
					returnVote = (Vote)evtItem;
					break;
				}
			}
			
			if (returnVote != null) {
				break;
			}
		}
		
		return returnVote;
	}
	
	public Trivia getTriviaById(int theId) {
		Trivia returnTrivia = null;
		
		for (Event evt : _venue.Event) {
			for (EventItem evtItem : evt.Trivia) {
				Trivia trivia = (Trivia)evtItem;
				
				if (trivia.id_2 == theId) {
					returnTrivia = (Trivia)evtItem;
					break;
				}
			}
			
			if (returnTrivia != null) {
				break;
			}
		}
		
		return returnTrivia;
	}
	
	public Map getMapById(int theId) {
		Map returnMap = null;
		
		for (Event evt : _venue.Event) {
			for (EventItem evtItem : evt.Map) {
				Map map = (Map)evtItem;
				
				if (map.id_2 == theId) {
					returnMap= (Map)evtItem;
					break;
				}
			}
			
			if (returnMap!= null) {
				break;
			}
		}
		
		return returnMap;
	}
	
	public Information getInformationById(int theId) {
		Information returnInformation = null;
		
		for (Event evt : _venue.Event) {
			for (EventItem evtItem : evt.Information) {
				Information info = (Information)evtItem;
				
				if (info.id_2 == theId) {
					returnInformation = (Information)evtItem;
					break;
				}
			}
			
			if (returnInformation!= null) {
				break;
			}
		}
		
		return returnInformation;
	}

	/**
	 * Switching from one venue to another first stops the poller. It stops the timer, clears the
	 * flag and wakes the thread, then waits about 1 s per round while _updateIsRunning is true. It
	 * gives up after 11 rounds, blocking the calling thread for about 11 s at most.
	 */
	public void setVenueIdentifier(VenueData tmpVenueData) {
		isNewVenue = true;
		
		if (!_chosenVenueIdentifier.equals("")) {

    		stopThreadTimer();
			
			stopThread();
			unlockThread();
			
			int counter = 0;
			
			while(_updateIsRunning) {
				unlockThread();
				
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {					
					e.printStackTrace();
				}
				
				counter++;
				
				if (counter > 10) {
					break;
				}
			} 
			
			SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(_context);
			SharedPreferences.Editor prefsEditor = myPrefs.edit();
			prefsEditor.putString("prefKeyIdentifier", tmpVenueData.identifier);
			// Stored text has a leading space and a trailing colon. For example, location "City"
			// and name "Hall" give " City Hall:".
			prefsEditor.putString("clubName", " " + tmpVenueData.location + " " + tmpVenueData.name + ":");
			prefsEditor.commit();
			
			_chosenVenueIdentifier = tmpVenueData.identifier;
			// Called directly here, not through _updateThreadListener. It reloads the venue with
			// isNewVenue set.
			changeVenueThreadListener.onThreadStopped();
		} else {
			_chosenVenueIdentifier = tmpVenueData.identifier;
			SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(_context);
			SharedPreferences.Editor prefsEditor = myPrefs.edit();
			prefsEditor.putString("prefKeyIdentifier", tmpVenueData.identifier);
			prefsEditor.putString("clubName", " " + tmpVenueData.location + " " + tmpVenueData.name + ":");
			prefsEditor.commit();
			
			// The very first choice has no poller to stop. _context must implement
			// IStandardActivity for this cast.
			getVenueData((IStandardActivity) _context);
		}
	}
	
	public String getVenueIdentifier () {
		return _chosenVenueIdentifier;
	}
	
	public void setVenueDataList(VenueDataList venueDataList) {
		_venueDataList = venueDataList;
	}
	
	public VenueDataList getVenueDataList() {
		return _venueDataList;
	}
	
	/**
	 * Marks the venue as new so that getVenueData clears the social media state and restarts its
	 * timer.
	 */
	IThreadCompleteListener changeVenueThreadListener = new IThreadCompleteListener() {
			public void onThreadStopped() {
			_updateThreadListener = null; 
			isNewVenue = true;
			getVenueData((IStandardActivity)_context);
		}
	};
	

	
	public void setPreventLoad(boolean prevent) {
		_prevent = prevent;
	}
	
	public void setSignup(Signup signup) {
		_testSignUp = signup;
	}
	
	public Signup getSignup() {
		return _testSignUp;
	}
	
	public void setValues(Hashtable<Integer, String> values) {
		_values = values;
	}
	
	public Hashtable<Integer, String> getValues() {
		return _values;
	}
	 
	public void setAngle(int angle) {
		_angle = angle;
	}
	
	public int getAngle() {
		return _angle;
	}
	
	
	//
	// show the boom slam image and then remove it after a period of time
	//
	public void showBoom() {
		final Activity parent = (Activity) _context; 
	    Window window = parent.getWindow();
	    View view = window.getDecorView().findViewById(android.R.id.content);    
	    final FrameLayout rootLayout = (FrameLayout)view.findViewById(android.R.id.content);
		
		_mainThread.post(new Runnable() {
			@Override
			public void run() {
				// The overlay is inflated only once per showing, so repeated calls reuse the same
				// views.
				if (!isInflated) {
					    View.inflate(parent, R.layout.boom_plus_layout, rootLayout);
				    
				    isInflated = true;
				}
				
				final ImageView mImageView = (ImageView) rootLayout.findViewById(R.id.boom_plus_layout_background);
				mImageView.setVisibility(View.VISIBLE);
				mImageView.setImageResource(R.drawable.done);
			    mImageView.setScaleType(ImageView.ScaleType.CENTER);
			}
		});
		
		// After 2 s this removes whatever child is last in the content root. Nothing else may be
		// added there meanwhile, or that child is removed instead of the overlay.
		Thread t = new Thread() {
			public void run() {
				try {
				    sleep(2000);
					_mainThread.post(new Runnable() {
						@Override
						public void run() {
							
							if (isInflated) {
								rootLayout.removeViewAt((rootLayout.getChildCount() -1));
								isInflated = false;
							}
						}
					});
				} catch (InterruptedException ie) {  ie.printStackTrace(); }
		    }
		};
		
		t.start();
	}
	
	/**
	 * Sets the stored total and then draws "+booms" as a cut-out. SRC_OUT clears the image pixels
	 * where the text falls.
	 */
	public void showBoom(final int booms, final int totalBooms) {
		final Activity parent = (Activity) _context; 
	    Window window = parent.getWindow();
	    View view = window.getDecorView().findViewById(android.R.id.content);    
	    final FrameLayout rootLayout = (FrameLayout)view.findViewById(android.R.id.content);
	    _venue.rewards = totalBooms;
		_mainThread.post(new Runnable() {
			@Override
			public void run() {
				if (!isInflated) {
					    View.inflate(parent, R.layout.boom_plus_layout, rootLayout);
				    
				    isInflated = true;
				}
				
				final ImageView mImageView = (ImageView) rootLayout.findViewById(R.id.boom_plus_layout_background);
				mImageView.setVisibility(View.VISIBLE);
				Bitmap original = BitmapFactory.decodeResource(_context.getResources(),
			            R.drawable.done);
				Bitmap result = Bitmap.createBitmap(original.getWidth(),
				        original.getHeight(), Bitmap.Config.ARGB_8888);
				
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			    paint.setStyle(Paint.Style.FILL);
			    int scaledSize = _context.getResources().getDimensionPixelSize(R.dimen.boom_font_size);
			    paint.setTextSize(scaledSize);
			    paint.setTypeface(Typeface.create(_helveNueBold, Typeface.BOLD));
			    paint.setTextAlign(Paint.Align.CENTER);
			    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
			    
			    Canvas mCanvas = new Canvas(result);
			    mCanvas.drawBitmap(original, 0, 0, null);
			    
			    int xPos = (mCanvas.getWidth() / 2);
			    // Centres the text vertically. For a height of 200, ascent of -30 and descent of
			    // 8: 100 - (-22 / 2) = 111.
			    int yPos = (int) ((mCanvas.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2)) ;  
			    
			    mCanvas.drawText("+" + String.valueOf(booms) , xPos, yPos, paint);
			    mImageView.setImageBitmap(result);
			    mImageView.setScaleType(ImageView.ScaleType.CENTER);
			    
			    notifyBoomCountChange();
			    
			    // isBoomShowing is only ever set to true here, so every call after the first shows
			    // the big image with double the count; for example, 5 booms shows "+10".
			    if (isBoomShowing) {
			    	final ImageView mImageView2 = (ImageView) rootLayout.findViewById(R.id.boom_plus_layout_background2);
			    	mImageView2.setVisibility(View.VISIBLE);
			    	mImageView.setVisibility(View.GONE);
			    	
			    	Bitmap original2 = BitmapFactory.decodeResource(_context.getResources(),
				            R.drawable.big_boom);
					Bitmap result2 = Bitmap.createBitmap(original2.getWidth(),
					        original2.getHeight(), Bitmap.Config.ARGB_8888);
					
					Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
				    paint2.setStyle(Paint.Style.FILL);
				    int scale2 = _context.getResources().getDimensionPixelSize(R.dimen.boom_font_size);
				    paint2.setTextSize(scale2);
				    paint2.setTypeface(Typeface.create(_helveNueBold, Typeface.BOLD));
				    paint2.setTextAlign(Paint.Align.CENTER);
				    paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
				    
				    Canvas mCanvas2 = new Canvas(result2);
				    mCanvas2.drawBitmap(original2, 0, 0, null);
				    
				    int xPos2 = (mCanvas2.getWidth() / 2);
				    int yPos2 = (int) ((mCanvas2.getHeight() / 2) - ((paint2.descent() + paint2.ascent()) / 2)) ;  
				    int doublebooms = 2 * booms;
				    mCanvas2.drawText("+" + String.valueOf(doublebooms) , xPos2, yPos2, paint2);
				    mImageView2.setImageBitmap(result2);
				    mImageView2.setScaleType(ImageView.ScaleType.CENTER);
				    
				    notifyBoomCountChange();
			    }
			    
			    isBoomShowing = true;
			}
		});
		
		Thread t = new Thread() {
			public void run() {
				try {
				    sleep(2000);
					_mainThread.post(new Runnable() {
						@Override
						public void run() {
							if (isInflated) {
								rootLayout.removeViewAt((rootLayout.getChildCount() -1));
								isInflated = false;
							}
						}
					});
				} catch (InterruptedException ie) {  ie.printStackTrace(); }
		    }
		};
		
		t.start();
	}
	
	/**
	 * Reloads from file when the cache is empty. If the file gives nothing either, it builds six
	 * alerts, all on, and saves them.
	 */
	public UserSetting getUserSettings() {		
		if (userSetting == null || userSetting.UserAlertSetting.size() == 0) {
			userSetting = loadUserSettings();
			
			if (userSetting == null || userSetting.UserAlertSetting.size() == 0) {
				userSetting = new UserSetting();
				
				// message alerts
				UserAlertSetting messageAlert = new UserAlertSetting();
				messageAlert.type = "Message Alerts";
				messageAlert.field = "alert_message";
				
				// Looked up by name at runtime; getIdentifier returns 0 if the drawable does not
				// exist.
				int drawableImageId = _context.getResources().getIdentifier("settings_messages", "drawable", _context.getPackageName()); 
				messageAlert.icon = drawableImageId;
				messageAlert.value = true;
				
				// coupon alerts
				UserAlertSetting couponAlert = new UserAlertSetting();
				couponAlert.type = "Coupon Alerts";
				couponAlert.field = "alert_coupon";
				couponAlert.icon = R.drawable.settings_coupon;
				couponAlert.value = true;
				
				// vote alerts
				UserAlertSetting voteAlert = new UserAlertSetting();
				voteAlert.type = "Votes Alerts";
				voteAlert.field = "alert_vote";
				voteAlert.icon = R.drawable.settings_vote;
				voteAlert.value = true;
				
				// sign up alerts
				UserAlertSetting signupAlert = new UserAlertSetting();
				signupAlert.type = "Sign Up Alerts";
				signupAlert.field = "alert_signup";
				signupAlert.icon = R.drawable.settings_signup;
				signupAlert.value = true;
				
				UserAlertSetting weatherAlert = new UserAlertSetting();
				weatherAlert.type = "Weather Alerts";
				weatherAlert.field = "alert_weather";
				weatherAlert.icon = R.drawable.settings_weather;
				weatherAlert.value = true;
				
				UserAlertSetting upcomingAlert = new UserAlertSetting();
				upcomingAlert.type = "Future Game Alerts";
				upcomingAlert.field = "alert_upcoming";
				upcomingAlert.icon = R.drawable.settings_future_game;
				upcomingAlert.value = true;
				
				userSetting.UserAlertSetting.add(messageAlert);
				userSetting.UserAlertSetting.add(couponAlert);
				userSetting.UserAlertSetting.add(voteAlert);
				userSetting.UserAlertSetting.add(signupAlert);
				userSetting.UserAlertSetting.add(weatherAlert);
				userSetting.UserAlertSetting.add(upcomingAlert);
				
				saveUserSettings(userSetting);
			}
		} 
		
		return userSetting;
	}
	
	public void saveUserSettings(UserSetting settings) {
		// The cache is replaced before writing, so it holds the new settings even if the write
		// fails.
		userSetting = settings;
		
		try {
			FileOutputStream fos = _context.openFileOutput(SettingsStoreFile, Context.MODE_PRIVATE);
            
			ObjectOutputStream out = new ObjectOutputStream(fos);
        
        	out.writeObject(settings);
            out.flush();
        	out.close();
                  
        	fos.close();
        	
		 } catch (IOException e) {
		}
	}
	
	public UserSetting loadUserSettings()  {
		// A missing file raises FileNotFoundException, an IOException, so the result is null.
		userSetting = null;
		
		try {							
			FileInputStream fis = _context.openFileInput( SettingsStoreFile);
			 
			ObjectInputStream in = new ObjectInputStream(fis);
			userSetting = (UserSetting) in.readObject();
	
			in.close();
			 
		    fis.close();
		   
		} catch (IOException | ClassNotFoundException e) {
		}
		
		return userSetting;
	}
	
	public void registerDevice() {
        // Check device for Play Services APK. If check succeeds, proceed with
        //  GCM registration.
        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(_context);
            String prevRegistrationId = getGCMPreferences(_context).getString(PROPERTY_REG_ID, ""); 
            regid = getRegistrationId(_context);

            // getRegistrationId returns "" when nothing is stored or the app version changed.
            // Registration therefore runs in those two cases.
            if (regid.isEmpty() || !regid.equals(prevRegistrationId)) {
                registerInBackground();
            }
            
        } else {
            Log.i(TAG, "No valid Google Play Services APK found.");
            
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
        }
	}
	
	private boolean checkPlayServices() {
	    // _context must be an Activity to show the resolution dialog. Both failure cases return
	    // false.
	    final Activity act = (Activity)_context;
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(_context);
	    if (resultCode != ConnectionResult.SUCCESS) {
	        if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
	            GooglePlayServicesUtil.getErrorDialog(resultCode, act,
	                    PLAY_SERVICES_RESOLUTION_REQUEST).show();
	        } else {
	            Log.i(TAG, "This device is not supported.");
	            return false;
	        }
	        return false;
	    }
	    return true;
	}
	
	private String getRegistrationId(Context context) {
	    SharedPreferences prefs = getGCMPreferences(_context);
	    String registrationId = prefs.getString(PROPERTY_REG_ID, "");
	    if (registrationId.isEmpty()) {
	        Log.i(TAG, "Registration not found.");
	        return "";
	    }
	    // Check if app was updated; if so, it must clear the registration ID
	    // since the existing regID is not guaranteed to work with the new
	    // app version.
	    int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
	    int currentVersion = getAppVersion(_context);
	    if (registeredVersion != currentVersion) {
	        Log.i(TAG, "App version changed.");
	        return "";
	    }
	    return registrationId;
	}
	
	private SharedPreferences getGCMPreferences(Context context) {
		 SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(_context);
		 
		 return myPrefs;
	}
	
	private static int getAppVersion(Context context) {
	    try {
	        PackageInfo packageInfo = context.getPackageManager()
	                .getPackageInfo(context.getPackageName(), 0);
	        return packageInfo.versionCode;
	    } catch (PackageManager.NameNotFoundException e) {
	        throw new RuntimeException("Could not get package name: " + e);
	    }
	}
	
	/**
	 * gcm.register blocks on the network, so it runs on an AsyncTask background thread.
	 */
	private void registerInBackground() {
	    new AsyncTask() {
	        @Override
	        protected Object doInBackground(Object... params) {
	            String msg = "";
	            try {
	                if (gcm == null) {
	                    gcm = GoogleCloudMessaging.getInstance(_context);
	                }
	                regid = gcm.register(SENDER_ID);
	                msg = "Device registered, registration ID=" + regid;

	                // send the registration ID to the server
	                sendRegistrationIdToBackend();
	            } catch (IOException ex) {
	                msg = "Error :" + ex.getMessage();
	            }
	            return msg;
	        }

	    }.execute(null, null, null);
	}
	
	private void sendRegistrationIdToBackend() {
    	// send the reg ID to the server
		String jsonStr = "";
		GenericModel genericModel = new GenericModel("User");

		genericModel.add("device_id", regid);		
		genericModel.add("device_type", "1");                	

		try {
			jsonStr = _api.getJsonUpdateModel(genericModel, "update_api.json");								
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			// The ID is stored only after the server confirms it. If the request failed, jsonStr
			// is "", parsing throws, nothing is stored, and the next registerDevice tries again.
			if (new JSONObject(jsonStr).getString("success").equals("true")) {
				storeRegistrationId(_context, regid);
			}
			
		} catch (JSONException e) {					
			e.printStackTrace();
		}
		

	}
	
	private void storeRegistrationId(Context context, String regId) {
	    final SharedPreferences prefs = getGCMPreferences(_context);
	    int appVersion = getAppVersion(context);
	    Log.i(TAG, "Saving regId on app version " + appVersion);
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putString(PROPERTY_REG_ID, regId);
	    // The app version is stored with the ID so that an update forces registration again.
	    editor.putInt(PROPERTY_APP_VERSION, appVersion);
	    editor.commit();
	}
	
	public void setIsFrontFacingCamera(boolean isFrontFacing) {
		this._isFrontFacing = isFrontFacing;
	}
	
	public boolean getIsFrontFacing() {
		return _isFrontFacing;
	}

	interface IThreadCompleteListener {
		void onThreadStopped();
	}
}
