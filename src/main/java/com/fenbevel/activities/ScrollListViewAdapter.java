package com.fenbevel.activities;

import android.view.View;
import android.widget.BaseAdapter;

// Base adapter that can supply a header and footer view and report data changes to a listener.
public abstract class ScrollListViewAdapter extends BaseAdapter  {

    IScrollListViewAdapterListener _listener = null;

    // Return a header view to add to the list.
    public View getHeader() {
        return null;
    }

    // Return a footer view to add to the list.
    public View getFooter() {
        return null;
    }

    // Set the listener that will handle data changes.
    public void setAdapterListener(IScrollListViewAdapterListener listener) {
        // Replaces any earlier listener, since only one is kept. Passing null stops notifications.
        _listener = listener;
    }

    /**
     * Forwards to the listener if one is set, and otherwise does nothing.
     */
    public void notifyDataChanged() {
        if (_listener != null) {
            _listener.notifyDataChanged();
        }
    }

    public interface IScrollListViewAdapterListener {
        void notifyDataChanged();
    }

}
