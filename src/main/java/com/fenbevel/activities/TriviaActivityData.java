/*
 * Shows a trivia question as a list. setMainView builds the list with an inflated header view and
 * an adapter. onActivityCreated then passes _data as a Trivia to setTrivia, which fills the title
 * layout, header text, optional coupon bar and adapter. A tap on an option, tagged with its
 * TriviaOption, goes to the parent fragment through ITriviaActivityData.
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
import com.fenbevel.models.TriviaOption;
import com.fenbevel.ui.CouponBarLayout;
import com.fenbevel.ui.ShowgramEventTitleLayout;

public class TriviaActivityData extends LocalActivityBase{
    /**
     * Callback the hosting fragment must implement; the option click listener casts
     * _parentFragment to it, so any other host throws ClassCastException on the first tap.
     */
    public interface ITriviaActivityData {
        void onTriviaOptionClick(Trivia trivia, TriviaOption triviaOption);
    }

    private Trivia _trivia;
    private ListView triviaListView;
    private TriviaListViewAdapter triviaAdapter;
    private TextView _header;
    ShowgramEventTitleLayout _showgramEventTitleLayout;
    CouponBarLayout _couponBarLayout;

    @Override
    public void setMainView(View v) {
        _showgramEventTitleLayout = (ShowgramEventTitleLayout) v.findViewById(R.id.trivia_layout_showgram_event_title_layout);
        triviaListView = (ListView) v.findViewById(R.id.trivia_layout_lv);
        triviaAdapter = new TriviaListViewAdapter(v.getContext());
        LayoutInflater inflater = (LayoutInflater) v.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The header is inflated without a parent and added with addHeaderView before setAdapter,
        // the order older ListView versions require.
        View headerTextView = inflater.inflate(R.layout.header_text_view, null, false);
        _header = (TextView) headerTextView.findViewById(R.id.header_text_view_text);
        _couponBarLayout = (CouponBarLayout) v.findViewById(R.id.trivia_layout_coupon_bar);



        triviaListView.addHeaderView(headerTextView);
        triviaListView.setAdapter(triviaAdapter);

        triviaAdapter.setTriviaClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Trivia comes from the adapter and the option from the tapped view's tag,
                // which the adapter is expected to set.
                Trivia tmpTrivia = triviaAdapter.getTrivia();
                TriviaOption tmpTriviaOption = (TriviaOption) v.getTag();
                ITriviaActivityData parent = (ITriviaActivityData) _parentFragment;
                parent.onTriviaOptionClick(tmpTrivia, tmpTriviaOption);
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // _data must be a Trivia, and setMainView must already have run, because setTrivia writes
        // into the views it bound.
        setTrivia ((Trivia) _data);
    }

    public void setTrivia(Trivia trivia) {

        _trivia = trivia;
        _showgramEventTitleLayout.setData(_trivia);

        // The coupon bar is shown and filled only when the trivia has a coupon.
        if (_trivia.Coupon == null) {
            _couponBarLayout.setVisibility(View.GONE);
        } else {
            _couponBarLayout.setVisibility(View.VISIBLE);
            _couponBarLayout.setData(_trivia.Coupon);
        }

        _header.setText(_trivia.description);
        triviaAdapter.setTrivia(_trivia);
        triviaAdapter.notifyDataSetChanged();

    }

    public Trivia getTrivia() {
        return _trivia;
    }


    /**
     * Changes only the header's typeface; it must be called after setMainView, since _header is
     * null before that.
     */
    public void setFont() {
        Typeface carrosserieRegular = DataManager.getInstance().getFont();
        _header.setTypeface(carrosserieRegular);

    }
}
