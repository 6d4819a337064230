package com.fenbevel.activities;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.fenbevel.R;
import com.fenbevel.models.DataManager;
import com.fenbevel.models.Vote;
import com.fenbevel.models.VoteOption;

/**
 * Supplies one button row per option of the current vote.
 */
public class VoteListViewAdapter extends BaseAdapter
{
	public static final String TAG = "VoteListViewAdapter";
	View.OnClickListener _buttonClickListener;
	LayoutInflater mInflater;
	Vote _vote = null;


	public VoteListViewAdapter(Context context)
	{
		mInflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
	}

	/**
	 * All rows share this one listener. Set it before rows are built, since getView passes the
	 * current value to each button.
	 */
	public void setButtonClickListener( View.OnClickListener listener )
	{
		_buttonClickListener = listener;
	}


	/**
	 * The number of items in the list is the number of options of the vote.
	 *
	 * @see android.widget.ListAdapter#getCount()
	 */
	public int getCount()
	{
		// Reports 0 rows until setVote is called, so getItem and getView never see a null vote.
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
	 * Fills a row button with the vote option, tagging it with the option and
	 * its index for the click listener.
	 *
	 * @see android.widget.ListAdapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	public View getView( int position, View convertView, ViewGroup parent )
	{
		// re-use the row view if possible
		if( convertView == null )
		{
			convertView = mInflater.inflate( R.layout.vote_row, null );
		}

		Button btn = (Button)convertView.findViewById( R.id.vote_row_btn );

		DataManager dataManager = DataManager.getInstance();
		Typeface helveNeuBoldCon = dataManager.getFonts( 2 );

		//set button with vote option
		VoteOption vOpt	= _vote.VoteOption.get( position );
		btn.setText( vOpt.name );
		btn.setOnClickListener( _buttonClickListener );
		btn.setTypeface( helveNeuBoldCon );
		// Tags are rewritten on every bind because recycled rows carry the previous option. The
		// click listener in VoteActivityData reads them back with the same keys.
		btn.setTag( R.string.vote_opt_index_key, position );
		btn.setTag( R.string.vote_opt_key, vOpt );

		return convertView;
	}

	public void setVote( Vote vote )
	{
		_vote = vote;
	}

	public Vote getVote() { return _vote; }
}
