/*
 * Shows a leaderboard screen: a list whose header holds the ways to earn points and the column
 * titles, plus a nickname panel that stays visible while no nickname is known. setMainView finds
 * the views, adds the header, sets the adapter and registers the scroll and layout listeners.
 * onActivityCreated reads the stored nickname and either shows the panel or loads the leaderboard.
 * Saving a nickname runs updateUser, which on success stores the name, hides the panel and calls
 * LoadLeaderBoardData. LoadLeaderBoardData replaces _leaderBoard and refreshes the adapter, and
 * the adapter builds its rows from that field, so it is the state shared by the network callbacks
 * and the list.
 */
package com.fenbevel.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbevel.R;
import com.fenbevel.models.AppConstants;
import com.fenbevel.models.BaseModel;
import com.fenbevel.models.DataManager;
import com.fenbevel.models.GenericModel;
import com.fenbevel.models.LeaderBoard;
import com.fenbevel.models.LeaderBoardUser;
import com.fenbevel.models.ModelManager;
import com.fenbevel.models.TrackingData;
import com.fenbevel.models.User;
import com.fenbevel.ui.BoomRewards;
import com.mk.library.activities.IStandardActivity;
import com.mk.library.tasks.TaskCompleteListener;
import com.mk.library.uiutilities.DialogUtilities;

import org.json.JSONObject;

public class BoomStatsActivityData extends LocalActivityBase{
	LinearLayout _listviewHeader;
	TextView _headerRank;
	TextView _headerNickname;
	TextView _headerPoints;
	TextView _earnBoomsText;
	TextView _votingText;
	TextView _tweetingText;
	TextView _instagramText;
	TextView _signupText;
	TextView _boomText;
	TextView _facebookText;
	LinearLayout _setNicknameLayoutContainer;
	EditText _newNameEditText;
	Button _saveNicknameBtn;
	/**
	 * Holds the nickname last typed or read from DataManager; while it is null or empty, the
	 * layout listener keeps showing and placing the nickname panel.
	 */
	String _nickName;
	BoomRewards _pointsLayout;
	View _topWhiteLine;
	ListView _boomStatsListView;
	Context _context;
	LayoutInflater mInflater;
	/**
	 * A fresh LeaderBoard before any load; each successful load replaces the whole object rather
	 * than changing its contents.
	 */
	LeaderBoard _leaderBoard = new LeaderBoard();

	@Override
	public void setMainView(View view) {

		// The context is kept for inflating rows, showing toasts and dialogs, and reaching the
		// input method service from the callbacks.
		_context = view.getContext();
		// ADJUST_PAN makes the window pan to keep the focused field visible when the keyboard
		// opens, instead of resizing the layout underneath it.
		_parentFragment.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		mInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_boomStatsListView = (ListView)view.findViewById(R.id.boom_stats_layout_listview);
		_setNicknameLayoutContainer = (LinearLayout)view.findViewById(R.id.boom_stats_layout_nickname_container);
		_newNameEditText = (EditText) view.findViewById(R.id.boom_stats_layout_nickname_edit_text);
		_saveNicknameBtn = (Button)view.findViewById(R.id.boom_stats_layout_nickname_save_btn);
		_saveNicknameBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Empty text is refused with a dialog; any other text, even spaces only, is sent
				// to the server.
				_nickName = _newNameEditText.getText().toString();
				if (_nickName != null && !_nickName.equals("")) {
					// updateUser reads the edit text itself and its request finishes later, so the
					// keyboard closes before the result is known.
					updateUser();

					// Hide the keyboard.
					Activity act = (Activity) v.getContext();
					InputMethodManager imm = (InputMethodManager) _context.getSystemService(Context.INPUT_METHOD_SERVICE);
					// The keyboard is dismissed through the window token of whatever view
					// currently has focus in the activity.
					imm.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(), 0);
				}
				else {
					DialogUtilities.showTextDialog(_context, "", "Nickname required!");
				}
			}
		});

        //set header view
		LayoutInflater inflater = _parentFragment.getActivity().getLayoutInflater();


		// Inflated with the list as parent so the list's layout params apply, but not attached,
		// because addHeaderView attaches it below.
		final View headerScoreboard = inflater.inflate(R.layout.boom_stats_scoreboard_layout, _boomStatsListView, false);
		_earnBoomsText = (TextView)headerScoreboard.findViewById(R.id.earn_booms);
		_votingText = (TextView)headerScoreboard.findViewById(R.id.boom_stats_scoreboard_voting);
		_tweetingText = (TextView)headerScoreboard.findViewById(R.id.boom_stats_scoreboard_tweeting);
		_instagramText = (TextView)headerScoreboard.findViewById(R.id.boom_stats_scoreboard_instagram);
		_signupText = (TextView)headerScoreboard.findViewById(R.id.boom_stats_scoreboard_signup);
		_boomText = (TextView)headerScoreboard.findViewById(R.id.boom_stats_scoreboard_boom);
		_facebookText = (TextView)headerScoreboard.findViewById(R.id.boom_stats_scoreboard_facebook);
		_topWhiteLine = headerScoreboard.findViewById(R.id.boom_stats_layout_top_line);

		_headerRank = (TextView)headerScoreboard.findViewById(R.id.scoreboard_header_rank);
		_headerNickname = (TextView)headerScoreboard.findViewById(R.id.scoreboard_header_nicknames);
		_headerPoints = (TextView)headerScoreboard.findViewById(R.id.scoreboard_header_points);

		_pointsLayout = (BoomRewards)headerScoreboard.findViewById(R.id.boom_rewards_layout);
		_pointsLayout.showPastInfo(false);

		// The header is added before setAdapter, which older Android versions require for header
		// views; it takes list position 0, and the adapter's rows follow it.
		_boomStatsListView.addHeaderView(headerScoreboard, null, true);

		// The column-title strip inside the header; its height is subtracted when placing the
		// nickname panel.
		_listviewHeader = (LinearLayout)headerScoreboard.findViewById(R.id.scoreboard_header_listview_header);

		_boomStatsListView.setAdapter(boomStatsAdapter);
		_boomStatsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView listView, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// Only the first visible child is measured, so the offset below assumes every row
				// has that child's height.
				View view = listView.getChildAt(0);
				if (view != null)
				{
					// Estimated scroll distance: rows above times row height, plus the part of the
					// first row scrolled off. Example: first visible position 2, child height 100,
					// top -30 gives 30 + 200 = 230, and with a 10 pixel white line the shadow is
					// shown.
					int scrolly = -view.getTop() + listView.getFirstVisiblePosition()
							* view.getHeight();
					int height = _topWhiteLine.getHeight();
					if (scrolly > height) {
						_parentFragment.showShadow(true);
					}
					else {
						_parentFragment.showShadow(false);
					}
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

		});


		ViewTreeObserver vto = headerScoreboard.getViewTreeObserver();
		// Runs after every layout pass of the header. While no nickname is set, it moves focus to
		// the field and places the panel over the header so that its top meets the column strip.
		// Example: header height 600 and strip height 50 put the panel at Y = 550.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {


			@Override
			public void onGlobalLayout() {
				if (_nickName == null || _nickName.equals("")) {
					int height = headerScoreboard.getHeight();
					int listviewHeaderHeight = _listviewHeader.getHeight();
					_newNameEditText.requestFocus();
					_setNicknameLayoutContainer.setVisibility(View.VISIBLE);
					_setNicknameLayoutContainer.setY(height-listviewHeaderHeight);
				}
			}


		});
		// Runs last because it sets typefaces on the header views found above.
		setFonts();

	}

	/**
	 * Depends on setMainView having already assigned the panel and edit text fields.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A stored, non-empty nickname skips the panel and loads the leaderboard at once;
		// otherwise nothing loads until a nickname is saved.
		_nickName = DataManager.getInstance().getNickname();
		if (_nickName == null || _nickName.equals("")) {
			_setNicknameLayoutContainer.setVisibility(View.VISIBLE);
			_newNameEditText.requestFocus();
		}
		else {
			LoadLeaderBoardData();
		}
	}

	@Override
	public TrackingData getPageTrackingData() {
		// The page name reported depends on whether the nickname panel is on screen; isShown is
		// also false when any ancestor is hidden.
		TrackingData trackingData = new TrackingData(_parentFragment.getContext());
		String pageName = "";
		if (_setNicknameLayoutContainer.isShown()) {
			pageName = " leaderboard: nickname";
		}
		else {
			pageName = " leaderboard: details";
		}
		trackingData.initForPage(pageName, null);
		return trackingData;
	}

	/**
	 * Bold condensed is used for headings, the save button and the column titles; the roman face
	 * is used for the earning labels.
	 */
	public void setFonts() {
		Typeface helveNueBoldCon =  DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_BOLD_CONDENSED);
		Typeface helveNueRom =  DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_ROM);
		_earnBoomsText.setTypeface(helveNueBoldCon);
		_saveNicknameBtn.setTypeface(helveNueBoldCon);
		_votingText.setTypeface(helveNueRom);
		_tweetingText.setTypeface(helveNueRom);
		_instagramText.setTypeface(helveNueRom);
		_signupText.setTypeface(helveNueRom);
		_boomText.setTypeface(helveNueRom);
		_facebookText.setTypeface(helveNueRom);
		_headerRank.setTypeface(helveNueBoldCon);
		_headerNickname.setTypeface(helveNueBoldCon);
		_headerPoints.setTypeface(helveNueBoldCon);

	}

	/**
	 * Sends an empty User model to the leaderboard endpoint and fills the list from the reply.
	 */
	public void LoadLeaderBoardData() {
		User updateUser = new User();

		DataManager.getInstance().jsonExecuteGeneric(updateUser, "leader_board_get_api.json", (IStandardActivity) getActivity(),
				new TaskCompleteListener() {
					@Override
					public void onComplete(Object data) {
						if (data != null ) {
							String result = (String)data;
							// Success is judged by a substring match on the raw text, so any reply
							// that contains the word is parsed. The LeaderBoard object is built by
							// class name through ModelManager, and if parsing throws, the old
							// _leaderBoard stays and no message appears.
							if (result.contains("success")) {
								try {
		   	 		            	JSONObject responseData = new JSONObject(result);
	   	 								JSONObject userData = responseData.getJSONObject("LeaderBoard");
	   	        						BaseModel leaderObj = (BaseModel)ModelManager.instantiateObjectOfClass("LeaderBoard", userData);
	   	 								_leaderBoard = (LeaderBoard) leaderObj;
										//populate the table

										boomStatsAdapter.notifyDataSetChanged();
		   	 					} catch (Exception e) {
		   	 					}
							}
							else {
								// A reply without the success marker and a null reply show the
								// same toast.
								Toast.makeText(_context, "Error getting leaderboard data", Toast.LENGTH_SHORT).show();
							}
						}
						else {
							Toast.makeText(_context, "Error getting leaderboard data", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Wraps the typed nickname in a GenericModel named User and sends it to the update endpoint.
	 */
	public void updateUser() {
		GenericModel genericModel = new GenericModel("User");
		genericModel.add("nickname", _newNameEditText.getText().toString());
		DataManager.getInstance().jsonExecuteGeneric(genericModel, "update_api.json", (IStandardActivity) getActivity(),
				new TaskCompleteListener() {
					@Override
					public void onComplete(Object data) {
						if (data != null ) {
							String result = (String)data;
							try {
		   	 		            	JSONObject responseData = new JSONObject(result);
									// The success flag is read as a string and compared with
									// "true"; a missing key throws and ends in the error toast.
									String success = responseData.getString("success");

									if (success.equals("true")) {
										JSONObject userData = responseData.getJSONObject("User");
		   	   							BaseModel userObj = (BaseModel)ModelManager.instantiateObjectOfClass("User", userData);
		   	   							User tmpUser = (User)userObj;
		   	   							// The nickname that is stored comes from the User object
		   	   							// in the reply, not from the typed text.
		   	   							DataManager.getInstance().setNickname(tmpUser.nickname);

		   	   							// The panel is hidden before the reload so that the
		   	   							// leaderboard list shows in its place.
		   	   							_setNicknameLayoutContainer.setVisibility(View.GONE);

		   	   							LoadLeaderBoardData();
									}
									else {
										// When the server refuses the name, its message is shown
										// and the panel stays open for another try.
										String message = responseData.getString("message");
										DialogUtilities.showTextDialog(_context,
                                                "Choose a different name",
												message);
									}

							} catch (Exception e) {
								Toast.makeText(_context, "Error setting nickname. Try again!", Toast.LENGTH_SHORT).show();
							}
						}
						else {
							Toast.makeText(_context, "Error setting nickname. Try again!", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Rows come from _leaderBoard.LeaderBoardUser, and the count is 0 only while _leaderBoard is
	 * null. Positions index that list directly, because the ListView handles the header itself.
	 */
	BaseAdapter boomStatsAdapter = new BaseAdapter() {

		public int getCount() {
			return _leaderBoard == null ? 0 : _leaderBoard.LeaderBoardUser.size();
		}

		public Object getItem(int position) {
			return _leaderBoard.LeaderBoardUser.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			Typeface helveNueBoldCon =  DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_BOLD_CONDENSED);
			// Recycled rows are reused; new rows are inflated without a parent.
			if (convertView == null) convertView = mInflater.inflate(R.layout.boom_stats_row, null);

			final LeaderBoardUser tmpLeaderBoardUser = _leaderBoard.LeaderBoardUser.get(position);

			TextView rank = (TextView)convertView.findViewById(R.id.boom_stats_row_rank);
			// Rank and points go through String.valueOf, since setText with an int would look the
			// number up as a string resource id.
			rank.setText(String.valueOf(tmpLeaderBoardUser.rank));
			rank.setTypeface(helveNueBoldCon);

			TextView name = (TextView)convertView.findViewById(R.id.boom_stats_row_name);
			name.setText(tmpLeaderBoardUser.nickname);
			name.setTypeface(helveNueBoldCon);

			TextView booms = (TextView)convertView.findViewById(R.id.boom_stats_row_booms);
			booms.setText(String.valueOf(tmpLeaderBoardUser.points));
			booms.setTypeface(helveNueBoldCon);

			return convertView;
		}
	};

	//hide keyboard on exit
	@Override
	public void onDestroyView() {
		// The keyboard is closed 50 ms later using the activity captured now, and only if some
		// view still has focus.
		super.onDestroyView();
		final Activity act = (Activity)_context;
		_newNameEditText.postDelayed(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) _context.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (act.getCurrentFocus() != null) {
					imm.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(), 0);
				}
			}
		}, 50);
	}
}
