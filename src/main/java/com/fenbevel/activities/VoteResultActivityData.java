/*
 * Shows the outcome of a vote below an event header: each option's share of votes, whether it won,
 * and a coupon section when the vote carries one. It follows the same path as the voting screen.
 * setMainView finds the views and attaches the VoteResultAdapter, and onActivityCreated renders
 * the vote from _data. onChange re-reads the vote from DataManager by id_2 when a vote
 * notification arrives after a vote is shown.
 */
package com.fenbevel.activities;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbevel.R;
import com.fenbevel.models.DataManager;
import com.fenbevel.models.NotifyChange;
import com.fenbevel.models.TrackingData;
import com.fenbevel.models.Vote;
import com.fenbevel.ui.CouponBarLayout;
import com.fenbevel.ui.FeedEventHeaderLayout;

public class VoteResultActivityData extends LocalActivityBase
{
	private VoteResultAdapter voteResultAdapter;
	private ListView voteResultListView;
	private CouponBarLayout _couponBarLayout;
	private TextView _couponHeader;
	private Vote _vote;
	LinearLayout _couponContainer;
	Context _context;
	private FeedEventHeaderLayout _eventHeader;


	public void setMainView( View mainView )
	{
		_context = mainView.getContext();

		_eventHeader = new FeedEventHeaderLayout( _context );

		_couponBarLayout = (CouponBarLayout) mainView.findViewById( R.id.vote_layout_coupon_bar );

		voteResultAdapter = new VoteResultAdapter( _context );
		voteResultListView = (ListView) mainView.findViewById( R.id.vote_layout_lv );
		voteResultListView.addHeaderView( _eventHeader );
		voteResultListView.setAdapter( voteResultAdapter );

		_couponHeader = (TextView)mainView.findViewById( R.id.vote_layout_coupon_text );
		_couponBarLayout = (CouponBarLayout) mainView.findViewById( R.id.vote_layout_coupon_bar );
		_couponContainer = (LinearLayout)mainView.findViewById( R.id.vote_layout_coupon_container );
		_couponHeader = (TextView)mainView.findViewById( R.id.vote_layout_coupon_text );

		setFont();
	}

	@Override
	public void onActivityCreated( Bundle savedInstanceState )
	{
		super.onActivityCreated( savedInstanceState );

		_vote = (Vote)_data;
		// setVoteResult uses the header, adapter and coupon views, so setMainView must already
		// have run.
		setVoteResult( _vote );
	}

	@Override
	public void onChange( NotifyChange changeObject )
	{
		// A notification without the vote flag, or one that arrives before any vote is shown,
		// leaves the screen as it is.
		if( changeObject.vote && _vote != null )
		{
			_vote = DataManager.getInstance().getVoteById( _vote.id_2 );
			setVoteResult( _vote );
		}
	}

	@Override
	public TrackingData getPageTrackingData()
	{
		TrackingData trackingData = new TrackingData( _parentFragment.getContext() );

		String pageName = " vote: result";

		trackingData.initForPage( pageName, null );

		return trackingData;
	}


	public void setVoteResult( Vote vote )
	{
		_vote = vote;

		_eventHeader.setData( _vote );

		// The adapter gets the new vote before it is told to redraw, so its rows are rebuilt from
		// this vote's options and results.
		voteResultAdapter.setResult( _vote );
		voteResultAdapter.notifyDataSetChanged();

		//hide coupon container if the vote has no coupon
		if( _vote.Coupon == null )
		{
			// With no coupon, both the container and its heading are hidden, so no empty coupon
			// section remains on screen.
			_couponContainer.setVisibility( View.GONE );
			_couponHeader.setVisibility( View.GONE );
		}
		else
		{
			_couponHeader.setText("Vote correctly and win...");
			_couponHeader.setVisibility(View.VISIBLE);
			_couponContainer.setVisibility( View.VISIBLE );
			_couponBarLayout.setData( _vote.Coupon );
		}
	}

	public void setFont()
	{
		//Get fonts for use....
		DataManager dataManager = DataManager.getInstance();
		Typeface helveNeueBold = dataManager.getFonts( 1 );

		_couponHeader.setTypeface( helveNeueBold );
	}

}
