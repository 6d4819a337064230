// Stand-in for com.hb.views.PinnedSectionListView (no served artifact in this package). A working
// replacement: a ListView that keeps the current section's header row (a row whose view type the
// adapter reports as pinned) drawn at the top while the list scrolls, pushed up by the next header,
// and passes a tap on it to the item click listener. scrollUPDown() gives the list's vertical
// scroll offset in pixels.
package com.hb.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pins the header row of the current section at the top of the list. The scroll listener installed
 * in init calls updatePinned, which searches back from the first visible row for a pinned view
 * type, binds and measures that row through bindPinned, and sets how far the next header pushes it
 * up. dispatchDraw paints that row over the list, and dispatchTouchEvent turns a tap on it into an
 * item click. A listener given to setOnScrollListener is called after this work.
 */
public class PinnedSectionListView extends ListView {

    /** An adapter whose rows of some view types are section headers to pin. */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private PinnedSectionListAdapter _pinnedAdapter;
    private OnScrollListener _delegateScrollListener;

    private View _pinnedView;
    private int _pinnedViewType = -1;
    private int _pinnedPosition = -1;
    private int _pinnedOffset;

    private final SparseIntArray _rowHeights = new SparseIntArray();

    private boolean _pinnedTouch;
    private float _downX, _downY;
    private int _touchSlop;

    private final DataSetObserver _dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            resetPinned();
        }

        @Override
        public void onInvalidated() {
            resetPinned();
        }
    };

    public PinnedSectionListView(Context context) {
        super(context);
        init(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        _touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (_delegateScrollListener != null) {
                    _delegateScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updatePinned(firstVisibleItem, visibleItemCount);
                if (_delegateScrollListener != null) {
                    _delegateScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        _delegateScrollListener = l;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (_pinnedAdapter != null) {
            _pinnedAdapter.unregisterDataSetObserver(_dataObserver);
        }
        // An adapter that does not implement PinnedSectionListAdapter is accepted here and nothing
        // is pinned, whereas the library throws IllegalArgumentException for it in debug builds.
        _pinnedAdapter = adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
        if (_pinnedAdapter != null) {
            _pinnedAdapter.registerDataSetObserver(_dataObserver);
        }
        resetPinned();
        super.setAdapter(adapter);
    }

    /**
     * The vertical scroll offset of the list in pixels: the heights of the rows above the first
     * visible one (rows never seen count as the average seen height) plus how far that row is
     * scrolled out.
     */
    public int scrollUPDown() {
        View first = getChildAt(0);
        if (first == null) {
            return 0;
        }
        int firstPosition = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            _rowHeights.put(firstPosition + i, getChildAt(i).getHeight());
        }
        int known = 0;
        for (int i = 0; i < _rowHeights.size(); i++) {
            known += _rowHeights.valueAt(i);
        }
        int average = known / _rowHeights.size();
        int offset = getPaddingTop() - first.getTop();
        for (int position = 0; position < firstPosition; position++) {
            offset += _rowHeights.get(position, average) + getDividerHeight();
        }
        return offset;
    }

    private void resetPinned() {
        _pinnedView = null;
        _pinnedViewType = -1;
        _pinnedPosition = -1;
        _rowHeights.clear();
    }

    private boolean isPinnedPosition(ListAdapter adapter, int position) {
        int type = adapter.getItemViewType(position);
        return type >= 0 && _pinnedAdapter.isItemViewTypePinned(type);
    }

    private void updatePinned(int firstVisibleItem, int visibleItemCount) {
        ListAdapter adapter = getAdapter();
        View first = getChildAt(0);
        if (_pinnedAdapter == null || adapter == null || first == null || firstVisibleItem >= adapter.getCount()) {
            _pinnedPosition = -1;
            return;
        }
        int section = -1;
        for (int position = firstVisibleItem; position >= 0; position--) {
            if (isPinnedPosition(adapter, position)) {
                section = position;
                break;
            }
        }
        if (section < 0 || (section == firstVisibleItem && first.getTop() >= getPaddingTop())) {
            _pinnedPosition = -1;
            return;
        }
        if (section != _pinnedPosition || _pinnedView == null
                || _pinnedView.getWidth() != getWidth() - getPaddingLeft() - getPaddingRight()) {
            bindPinned(adapter, section);
        }
        // The next header pushes the pinned one up as it reaches it.
        _pinnedOffset = 0;
        int pinnedHeight = _pinnedView.getHeight();
        int last = Math.min(firstVisibleItem + visibleItemCount, adapter.getCount());
        for (int position = section + 1; position < last; position++) {
            if (isPinnedPosition(adapter, position)) {
                View next = getChildAt(position - firstVisibleItem);
                if (next != null) {
                    int top = next.getTop() - getPaddingTop();
                    if (top < pinnedHeight) {
                        _pinnedOffset = top - pinnedHeight;
                    }
                }
                break;
            }
        }
    }

    private void bindPinned(ListAdapter adapter, int position) {
        int type = adapter.getItemViewType(position);
        View recycled = type == _pinnedViewType ? _pinnedView : null;
        View view = adapter.getView(position, recycled, this);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null && lp.height > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        }
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        _pinnedView = view;
        _pinnedViewType = type;
        _pinnedPosition = position;
    }

    /**
     * No shadow is drawn below the pinned header, unlike the library, which draws one unless
     * setShadowVisible(false) is called.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (_pinnedView != null && _pinnedPosition >= 0) {
            canvas.save();
            canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            canvas.translate(getPaddingLeft(), getPaddingTop() + _pinnedOffset);
            _pinnedView.draw(canvas);
            canvas.restore();
        }
    }

    private boolean isOnPinned(float x, float y) {
        if (_pinnedView == null || _pinnedPosition < 0) {
            return false;
        }
        float top = getPaddingTop() + _pinnedOffset;
        return x >= getPaddingLeft() && x < getWidth() - getPaddingRight()
                && y >= top && y < top + _pinnedView.getHeight();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isOnPinned(ev.getX(), ev.getY())) {
                    _pinnedTouch = true;
                    _downX = ev.getX();
                    _downY = ev.getY();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (_pinnedTouch && (Math.abs(ev.getX() - _downX) > _touchSlop || Math.abs(ev.getY() - _downY) > _touchSlop)) {
                    // A drag that starts on the pinned header scrolls the list as usual.
                    _pinnedTouch = false;
                    MotionEvent down = MotionEvent.obtain(ev);
                    down.setAction(MotionEvent.ACTION_DOWN);
                    down.setLocation(_downX, _downY);
                    super.dispatchTouchEvent(down);
                    down.recycle();
                    return super.dispatchTouchEvent(ev);
                }
                if (_pinnedTouch) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (_pinnedTouch) {
                    _pinnedTouch = false;
                    ListAdapter adapter = getAdapter();
                    if (adapter != null && _pinnedPosition >= 0 && _pinnedPosition < adapter.getCount()
                            && adapter.isEnabled(_pinnedPosition)) {
                        playSoundEffect(android.view.SoundEffectConstants.CLICK);
                        performItemClick(_pinnedView, _pinnedPosition, adapter.getItemId(_pinnedPosition));
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (_pinnedTouch) {
                    _pinnedTouch = false;
                    return true;
                }
                break;
            default:
                if (_pinnedTouch) {
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
