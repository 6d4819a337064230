/*
 * Shows a vote's options as a list of buttons under an event header, with an optional coupon
 * section, and hands the chosen option to the parent fragment. setMainView looks up the views and
 * wires the adapter's click listener. onActivityCreated then takes the vote from _data and renders
 * it through setVote, and onChange re-reads it from DataManager when votes change. setVote relies
 * on the views that setMainView creates, so setMainView has to run first.
 */
package com.fenbevel.activities;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.adobe.mobile.Analytics;
import com.fenbevel.R;
import com.fenbevel.models.DataManager;
import com.fenbevel.models.NotifyChange;
import com.fenbevel.models.TrackingData;
import com.fenbevel.models.Vote;
import com.fenbevel.models.VoteOption;
import com.fenbevel.ui.CouponBarLayout;
import com.fenbevel.ui.FeedEventHeaderLayout;

public class VoteActivityData extends LocalActivityBase
{
	/**
	 * The parent fragment must implement this, because the click listener casts it to this type;
	 * if it does not, a click throws ClassCastException.
	 */
	public interface IVoteActivityData
	{
		void onVoteOptionClick( Vote vote, VoteOption voteOption, int index );
	}

	private VoteListViewAdapter voteAdapter;
	private View			 _listviewShadow;
	private ListView		 voteListView;
	private CouponBarLayout	 _couponBarLayout;
	private TextView	   _couponHeader;
	private LinearLayout   _couponContainer;
	private Vote			 _vote;
	Context				_context;
	private FeedEventHeaderLayout _eventHeader;


	public void setMainView( View mainView )
	{
		_context = mainView.getContext();

		_eventHeader = new FeedEventHeaderLayout( _context );

		voteAdapter = new VoteListViewAdapter( _context );
		voteListView = (ListView) mainView.findViewById( R.id.vote_layout_lv );
		// The header row is added before the adapter is set, an order that older ListView versions
		// require.
		voteListView.addHeaderView( _eventHeader );
		voteListView.setAdapter( voteAdapter );

		_couponBarLayout = (CouponBarLayout) mainView.findViewById( R.id.vote_layout_coupon_bar );
		_couponContainer = (LinearLayout)mainView.findViewById( R.id.vote_layout_coupon_container );
		_couponHeader = (TextView)mainView.findViewById( R.id.vote_layout_coupon_text );
		_listviewShadow = mainView.findViewById( R.id.vote_layout_lv_shadow );

		voteAdapter.setButtonClickListener( new View.OnClickListener()
		{
			public void onClick( View v )
			{
				Vote tmpVote = voteAdapter.getVote();
				// VoteListViewAdapter.getView sets both tags on each row's button, so every button
				// carries its own option and list index.
				VoteOption tmpVoteOption = (VoteOption) v.getTag( R.string.vote_opt_key );
				int tmpOptIndex = (Integer) v.getTag( R.string.vote_opt_index_key );

				// The option is marked before it is handed on, so a result list built from this
				// same object can show it as the user's choice.
				tmpVoteOption.voted = true;

				Analytics.trackAction( "milb:Android:ballparks:showgram:VOTE", null );

				IVoteActivityData parent = (IVoteActivityData) _parentFragment;

				parent.onVoteOptionClick( tmpVote, tmpVoteOption, tmpOptIndex );
			}
		} );

		setFont();
	}


	@Override
	public void onChange( NotifyChange changeObject )
	{
		// Nothing happens until a vote is shown. After that, the vote is reloaded by its id_2, so
		// the latest copy from DataManager replaces the old one.
		if (changeObject.vote && _vote != null)
		{
			_vote = DataManager.getInstance().getVoteById( _vote.id_2 );
			setVote( _vote );
		}
	}

	@Override
	public void onActivityCreated( Bundle savedInstanceState )
	{
		super.onActivityCreated( savedInstanceState );

		_vote = (Vote)_data;
		setVote( _vote );
	}


	@Override
	public TrackingData getPageTrackingData()
	{
		TrackingData trackingData = new TrackingData( _parentFragment.getContext() );

		String pageName = " vote";

		trackingData.initForPage( pageName, null );

		return trackingData;
	}


	public void setVote( Vote vote )
	{
		_vote = vote;

		_eventHeader.setData( _vote );

		voteAdapter.notifyDataSetChanged();
		voteAdapter.setVote( _vote );

		//hide coupon container if the vote has no coupon
		if( _vote.Coupon == null )
		{
			_couponContainer.setVisibility(View.GONE);
			_couponHeader.setVisibility(View.GONE);
			_listviewShadow.setVisibility( View.GONE );
		}
		else
		{
			_couponHeader.setText("Vote correctly and win...");
			_couponHeader.setVisibility(View.VISIBLE);
			_couponContainer.setVisibility(View.VISIBLE);
			_listviewShadow.setVisibility( View.VISIBLE );

			_couponBarLayout.setData( _vote.Coupon );
		}
	}


	public void setFont()
	{
		//Get fonts for use....
		DataManager dataManager = DataManager.getInstance();
		Typeface helveNeueBold               = dataManager.getFonts( 1 );

		_couponHeader.setTypeface( helveNeueBold );
	}
}
