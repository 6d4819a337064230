package com.fenbevel.activities;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenbevel.R;
import com.fenbevel.models.DataManager;
import com.fenbevel.models.Vote;
import com.fenbevel.models.VoteOption;

/**
 * Supplies one result row per option, showing its share of votes and whether it won or was chosen.
 */
public class VoteResultAdapter extends BaseAdapter
{
	public static final   String		TAG = "VoteResultAdapter";
	     LayoutInflater mInflater;
	     Vote _vote = null;
	//-----------------------public-----------------------//

	public VoteResultAdapter( Context context )
	{
		mInflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
	}

	/**
	 * The number of items in the list is the number of options of the vote.
	 *
	 * @see android.widget.ListAdapter#getCount()
	 */
	public int getCount()
	{
		return ( _vote == null ) ? 0 : _vote.VoteOption.size();
	}

	/**
	 * Returns the vote option shown in the given row.
	 *
	 * @see android.widget.ListAdapter#getItem(int)
	 */
	public Object getItem( int position )
	{
		return _vote.VoteOption.get( position );
	}

	/**
	 * Use the array index as a unique id.
	 *
	 * @see android.widget.ListAdapter#getItemId(int)
	 */
	public long getItemId( int position )
	{
		return position;
	}

	/**
	 * Fills a result row with the option's name, its percentage of votes and
	 * whether the user voted for it or it won.
	 *
	 * @see android.widget.ListAdapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	public View getView( int position, View convertView, ViewGroup parent )
	{
		DataManager dataManager = DataManager.getInstance();
		Typeface helveNeuBoldCon = dataManager.getFonts( 2 );
		Typeface helveNeuRom = dataManager.getFonts( 3 );

		// re-use the row view if possible
		if( convertView == null )
		{
			// Inflating with parent and false gives the row the list's layout params without
			// attaching it.
			convertView = mInflater.inflate( R.layout.vote_results_row, parent, false );
		}

		ProgressBar prog = (ProgressBar)convertView.findViewById( R.id.vote_results_row_pb_percentage );

		TextView textViewAnswer = (TextView)convertView.findViewById( R.id.vote_results_row_tv_answer );
		textViewAnswer.setTypeface( helveNeuBoldCon );

		TextView textViewPercent = (TextView)convertView.findViewById( R.id.vote_results_row_tv_percentage );
		textViewPercent.setTypeface( helveNeuRom );

		TextView textViewYouVoted = (TextView)convertView.findViewById( R.id.vote_results_row_you_voted );
		textViewYouVoted.setTypeface( helveNeuRom );

		VoteOption vOpt = _vote.VoteOption.get( position );
		// result feeds both the label and the bar. For example, 42 shows "42% of fans" and sets
		// progress to 42.
		int percent = vOpt.result;

		// A recycled row may still show another option's label, so it starts empty.
		textViewYouVoted.setText( "" );
		// voted is a Boolean that can be null. The null check keeps the comparison from unboxing
		// null and throwing.
		if( vOpt.voted != null && vOpt.voted == true )
		{
			textViewYouVoted.setText( "You voted" );
		}
		// The checks run in order and each overwrites the label. A chosen winning option therefore
		// ends as "You voted correctly", not "Winner!".
		if( vOpt.correct )
		{
			textViewYouVoted.setText( "Winner!" );
			prog.setBackgroundResource( R.color.vote_correct_color_extra_dark );
			prog.setProgressDrawable( convertView.getContext().getResources().getDrawable( R.drawable.vote_color_progress ) );
		}
		else
		{
			// a recycled winner's row loses the winner background
			prog.setBackgroundResource( 0 );
		}
		if( vOpt.correct && vOpt.voted != null && vOpt.voted == true )
		{
			textViewYouVoted.setText( "You voted correctly" );
		}


		//update progress bar
		textViewAnswer.setText( vOpt.name );
		textViewPercent.setText( String.valueOf( percent ) + "% of fans" );
		prog.setProgress( percent );
		// Selection is set both ways on every bind because recycled rows keep the previous
		// option's state.
		if( vOpt.correct )
			prog.setSelected( true );
		else
			prog.setSelected( false );

		return convertView;
	}

	public void setResult( Vote vote )
	{
		_vote = vote;
	}
}
