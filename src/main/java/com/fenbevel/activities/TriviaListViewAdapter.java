/*
 * Turns the option list of one Trivia into a ListView of bold buttons, one per option. setTrivia
 * only stores the trivia, so the caller must call notifyDataSetChanged afterwards.
 * setTriviaClickListener supplies one listener that every button shares, and that listener learns
 * which option was clicked from the button's tag.
 */
package com.fenbevel.activities;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.fenbevel.R;
import com.fenbevel.models.Trivia;
import com.fenbevel.models.TriviaOption;

public class TriviaListViewAdapter extends BaseAdapter{
	public static final String TAG = TriviaListViewAdapter.class.getSimpleName();
	Trivia _trivia = null;
	LayoutInflater mInflater;
	View.OnClickListener _triviaClickListener;
	
	
	public TriviaListViewAdapter (Context context){
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	
	}
	public void setTriviaClickListener(View.OnClickListener clicked){
		_triviaClickListener = clicked;
	}
	
	@Override
	public int getCount() {
		 // Returning 0 while no trivia is set keeps the list from asking getView or getItem for
		 // rows that have no data.
		 return _trivia == null ? 0 : _trivia.TriviaOption.size() ;
	}

	@Override
	public Object getItem(int position) {
		
		return _trivia.TriviaOption.get(position);
	}

	
	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		
		// A recycled row passed in by the list is reused, and a new row is inflated only when
		// there is none.
		if(convertView == null)
			convertView = mInflater.inflate(R.layout.trivia_layout_row, null);
		
		Button btn1 = (Button) convertView.findViewById(R.id.trivia_layout_row_btn);

		TriviaOption tOpt = _trivia.TriviaOption.get(position);
		
		btn1.setText(tOpt.name);
		// All rows share one listener, so the tag set on the next line carries the TriviaOption
		// and the listener reads it with v.getTag().
		btn1.setOnClickListener(_triviaClickListener);
		btn1.setTag(tOpt);
		btn1.setTypeface(null, Typeface.BOLD);
		return convertView;
	} 
	
	public void setTrivia(Trivia trivia){
		_trivia = trivia;
	}
	public Trivia getTrivia() {
		return _trivia;
	}
}
