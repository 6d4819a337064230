// Stand-in for pl.polidea.view.ZoomView (no served artifact). A working replacement: a FrameLayout
// whose content can be zoomed (pinch, between the minimum pinch zoom and the maximum zoom) and
// panned (drag), and zoomed by code with setZoom or an animated smoothZoomTo. The zoom is applied
// to the children as a view transform, so taps still reach them where they are drawn. Positions
// given to smoothZoomTo are in the unzoomed content coordinates of this view.
package pl.polidea.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class ZoomView extends FrameLayout {

    private float _zoom = 1.0f;
    private float _maxZoom = 2.0f;
    private float _minPinchZoom = 1.0f;
    // The content point shown at the centre of this view; NaN until known.
    private float _centerX = Float.NaN;
    private float _centerY = Float.NaN;

    private ValueAnimator _animator;
    private OnTouchListener _touchListener;

    private final int _touchSlop;
    private boolean _dragging;
    private boolean _pinching;
    private float _lastX, _lastY;
    private float _downX, _downY;
    private float _pinchStartDistance;
    private float _pinchStartZoom;

    public ZoomView(Context context) {
        this(context, null);
    }

    public ZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public float getMaxZoom() {
        return _maxZoom;
    }

    public void setMaxZoom(float maxZoom) {
        _maxZoom = Math.max(1.0f, maxZoom);
        if (_zoom > _maxZoom) {
            setZoom(_maxZoom);
        }
    }

    public void setMinPinchZoom(float minPinchZoom) {
        _minPinchZoom = minPinchZoom;
    }

    public void setZoom(float zoom) {
        stopAnimation();
        _zoom = clampZoom(zoom, 1.0f);
        applyTransform();
    }

    /** Animates to the given zoom with the content point (x, y) brought to the centre. */
    public void smoothZoomTo(float zoom, float x, float y) {
        stopAnimation();
        ensureCenter();
        final float startZoom = _zoom;
        final float startX = _centerX;
        final float startY = _centerY;
        final float endZoom = clampZoom(zoom, 1.0f);
        final float endX = clampCenter(x, endZoom, getWidth(), contentWidth());
        final float endY = clampCenter(y, endZoom, getHeight(), contentHeight());
        _animator = ValueAnimator.ofFloat(0f, 1f);
        _animator.setDuration(300);
        _animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                _zoom = startZoom + (endZoom - startZoom) * f;
                _centerX = startX + (endX - startX) * f;
                _centerY = startY + (endY - startY) * f;
                applyTransform();
            }
        });
        _animator.start();
    }

    /**
     * A FrameLayout normally keeps this listener and calls it only when the layout handles a touch
     * itself, after its children decline it. Here it is never handed to super, so the View never
     * calls it. dispatchTouchEvent calls it first for every event, and a true answer there keeps
     * that event from the children and from the zoom and pan handling.
     */
    @Override
    public void setOnTouchListener(OnTouchListener l) {
        // Kept here so the listener sees every touch before the zoom and pan handling.
        _touchListener = l;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        applyTransform();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyTransform();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (_touchListener != null && _touchListener.onTouch(this, ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                return false;
            case MotionEvent.ACTION_POINTER_DOWN:
                startPinch(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (ev.getPointerCount() > 1 || Math.abs(ev.getX() - _downX) > _touchSlop
                        || Math.abs(ev.getY() - _downY) > _touchSlop) {
                    _dragging = true;
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                startPinch(ev);
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                if (ev.getPointerCount() == 2) {
                    // Back to a one-finger drag with the finger that stays.
                    int remaining = ev.getActionIndex() == 0 ? 1 : 0;
                    _pinching = false;
                    _lastX = ev.getX(remaining);
                    _lastY = ev.getY(remaining);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (_pinching && ev.getPointerCount() > 1) {
                    float distance = distance(ev);
                    if (_pinchStartDistance > 0) {
                        float focusX = (ev.getX(0) + ev.getX(1)) / 2;
                        float focusY = (ev.getY(0) + ev.getY(1)) / 2;
                        zoomAround(clampZoom(_pinchStartZoom * distance / _pinchStartDistance, _minPinchZoom), focusX, focusY);
                    }
                } else {
                    float dx = ev.getX() - _lastX;
                    float dy = ev.getY() - _lastY;
                    if (_dragging || Math.abs(ev.getX() - _downX) > _touchSlop || Math.abs(ev.getY() - _downY) > _touchSlop) {
                        _dragging = true;
                        ensureCenter();
                        _centerX -= dx / _zoom;
                        _centerY -= dy / _zoom;
                        applyTransform();
                    } else {
                        return true;
                    }
                }
                _lastX = ev.getX();
                _lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                _dragging = false;
                _pinching = false;
                return true;
            default:
                return true;
        }
    }

    private void startTouch(MotionEvent ev) {
        stopAnimation();
        _dragging = false;
        _pinching = false;
        _downX = _lastX = ev.getX();
        _downY = _lastY = ev.getY();
    }

    private void startPinch(MotionEvent ev) {
        if (ev.getPointerCount() == 2) {
            stopAnimation();
            _pinching = true;
            _dragging = true;
            _pinchStartDistance = distance(ev);
            _pinchStartZoom = _zoom;
        }
    }

    private static float distance(MotionEvent ev) {
        float dx = ev.getX(0) - ev.getX(1);
        float dy = ev.getY(0) - ev.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /** Changes the zoom keeping the content point under (focusX, focusY) of this view in place. */
    private void zoomAround(float zoom, float focusX, float focusY) {
        ensureCenter();
        float contentX = _centerX + (focusX - getWidth() / 2f) / _zoom;
        float contentY = _centerY + (focusY - getHeight() / 2f) / _zoom;
        _zoom = zoom;
        _centerX = contentX - (focusX - getWidth() / 2f) / _zoom;
        _centerY = contentY - (focusY - getHeight() / 2f) / _zoom;
        applyTransform();
    }

    private float clampZoom(float zoom, float min) {
        return Math.max(Math.min(zoom, _maxZoom), Math.min(min, _maxZoom));
    }

    private void stopAnimation() {
        if (_animator != null) {
            _animator.cancel();
            _animator = null;
        }
    }

    private void ensureCenter() {
        if (Float.isNaN(_centerX) || Float.isNaN(_centerY)) {
            _centerX = getWidth() / 2f;
            _centerY = getHeight() / 2f;
        }
    }

    private float contentWidth() {
        float width = getWidth();
        for (int i = 0; i < getChildCount(); i++) {
            width = Math.max(width, getChildAt(i).getRight());
        }
        return width;
    }

    private float contentHeight() {
        float height = getHeight();
        for (int i = 0; i < getChildCount(); i++) {
            height = Math.max(height, getChildAt(i).getBottom());
        }
        return height;
    }

    /** Keeps the content edges from leaving the view. */
    private static float clampCenter(float center, float zoom, float viewSize, float contentSize) {
        float half = viewSize / (2f * zoom);
        if (contentSize - half < half) {
            return contentSize / 2f;
        }
        return Math.max(half, Math.min(center, contentSize - half));
    }

    private void applyTransform() {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        ensureCenter();
        _centerX = clampCenter(_centerX, _zoom, getWidth(), contentWidth());
        _centerY = clampCenter(_centerY, _zoom, getHeight(), contentHeight());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Content point p shows at (p - center) * zoom + viewCentre.
            child.setPivotX(0);
            child.setPivotY(0);
            child.setScaleX(_zoom);
            child.setScaleY(_zoom);
            child.setTranslationX((child.getLeft() - _centerX) * _zoom + getWidth() / 2f - child.getLeft());
            child.setTranslationY((child.getTop() - _centerY) * _zoom + getHeight() / 2f - child.getTop());
        }
    }
}
