/*
 * Shows the results of one trivia question. setMainView builds a list with a header text view and
 * a TriviaResultAdapter. onActivityCreated then casts the screen's _data to a Trivia and passes it
 * to setTriviaResult, which fills the header, the event title layout and the adapter.
 * setTriviaResult depends on setMainView having run first, and a null trivia leaves every view as
 * it was.
 */
package com.fenbevel.activities;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbevel.R;
import com.fenbevel.models.DataManager;
import com.fenbevel.models.Trivia;
import com.fenbevel.ui.ShowgramEventTitleLayout;

public class TriviaResultActivityData extends LocalActivityBase {

	public static final String TAG = TriviaResultActivityData.class
			.getSimpleName();
	private TextView headerText;
	ShowgramEventTitleLayout _showgramEventTitleLayout;
	private ListView triviaResultListView;
	private TriviaResultAdapter triviaResultAdapter;
	private Trivia _trivia;

	@Override
	public void setMainView(View view) {
		_parentFragment.enableSlidingMenuOnThisView();
		_showgramEventTitleLayout = (ShowgramEventTitleLayout) view
				.findViewById(R.id.trivia_result_layout_showgram_event_title_layout);

		triviaResultListView = (ListView) view
				.findViewById(R.id.trivia_results_layout_lv);
		triviaResultAdapter = new TriviaResultAdapter(view.getContext());

		LayoutInflater inflater = (LayoutInflater) view.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View headerView = inflater.inflate(R.layout.header_text_view, null,
				false);

		// The header is added before setAdapter because older Android versions only accept headers
		// in that order.
		triviaResultListView.addHeaderView(headerView);
		headerText = (TextView) headerView.findViewById(R.id.header_text_view_text);
		triviaResultListView.setAdapter(triviaResultAdapter);

		setFont();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setTriviaResult((Trivia) _data);
	}

	public void setTriviaResult(Trivia trivia) {
		_trivia = trivia;
		if (_trivia != null) {

			headerText.setText(_trivia.description);
			_showgramEventTitleLayout.setData(_trivia);

			// setResult only swaps the adapter's reference, so the next line's
			// notifyDataSetChanged is what redraws the rows.
			triviaResultAdapter.setResult(_trivia);
			triviaResultAdapter.notifyDataSetChanged();

		}
	}
	/**
	 * Uses the shared font from DataManager, and headerText must already be set by setMainView.
	 */
	public void setFont() {
		Typeface carrosserieRegular = DataManager.getInstance().getFont();
	
		headerText.setTypeface(carrosserieRegular);
	}

}
