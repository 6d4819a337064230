/*
 * Renders each trivia option as a result row with the option name, a percentage label and a
 * progress bar filled to the option's result value. The bar is marked selected when the option is
 * the correct answer. setResult only stores the trivia, so the owner calls notifyDataSetChanged
 * afterwards.
 */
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
import com.fenbevel.models.Trivia;
import com.fenbevel.models.TriviaOption;

public class TriviaResultAdapter extends BaseAdapter {
	public static final String TAG = TriviaResultAdapter.class.getSimpleName();
	Trivia _trivia = null;
	LayoutInflater mInflater;

	public TriviaResultAdapter(Context context) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return _trivia == null ? 0 : _trivia.TriviaOption.size();
	}

	@Override
	public Object getItem(int position) {
		// With three options, position 3 or any position while no trivia is set returns null
		// instead of throwing.
		return _trivia == null || position >= _trivia.TriviaOption.size() ? null
				: _trivia.TriviaOption.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled row is reused, so every field below is set on each call to overwrite the
		// previous option's values.
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.trivia_result_row, null);
		
		
		Typeface carrosserieRegular = DataManager.getInstance().getFont();
	
		
		
		ProgressBar prog = (ProgressBar) convertView
				.findViewById(R.id.trivia_results_row_pb_percentage);
		TextView textViewAnswer = (TextView) convertView
				.findViewById(R.id.trivia_results_row_tv_answer);
		TextView textViewPercent = (TextView) convertView
				.findViewById(R.id.trivia_results_row_tv_percentage);

		TriviaOption vOpt = _trivia.TriviaOption.get(position);
		int result = vOpt.result;
		textViewAnswer.setText(vOpt.name);
		textViewAnswer.setTypeface(carrosserieRegular);
		// One value drives both views: a result of 42 shows "42%" and sets the bar's progress to
		// 42.
		textViewPercent.setText(String.valueOf(result) + "%");
		textViewPercent.setTypeface(carrosserieRegular);
		prog.setProgress(result);
		// Selected is set in both branches so that a recycled row which last showed the correct
		// option does not keep that state.
		if (vOpt.correct) {
			prog.setSelected(true);
		} else {
			prog.setSelected(false);
		}
		return convertView;
	}

	public void setResult(Trivia trivia) {
		_trivia = trivia;
	}
}
