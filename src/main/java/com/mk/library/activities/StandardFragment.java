/*
 * Builds a reusable fragment screen frame and offers methods to fill and change it. The frame
 * holds a header with a title or image, left and right toolbars, a content area, a right-side
 * drawer menu, a splash image, a shadow and a timed message banner. onCreateView must run first,
 * because it binds every view field that the other methods use. Toolbar buttons are inflated from
 * one button layout, added to the left or right toolbar and stored in one id-keyed map, and
 * toolbar changes re-run layoutHeader so the title sits between the toolbars. A click in the
 * drawer list goes through notifyMenuSelected, which closes the drawer and then calls the
 * registered listener after a delay.
 */
package com.mk.library.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.ViewDragHelper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mk.library.R;
import com.mk.library.ui.ImageViewDelayLoad;
import com.mk.library.ui.RelativeLayoutThatDetectsSoftKeyboard;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class StandardFragment extends Fragment implements IStandardActivityToolbar, IStandardActivity {

    /*Use this interface to get updates when the user selects an item from the menu*/
    public interface IMenuSelected {
        /**
         * Receives the tag object of the drawer row that was clicked, about 300 ms after the
         * click.
         */
        void onMenuSelected(Object objSelected);
    }

	/* I suggest you modify this value if you want*/
    public static int MenuButton = 25;

	/*When dealing with dialog, we need to set a ID for it, so if you need some specific IDs use this*/
    public static final int PROGRESS_DIALOG_IND = 0;

    public static final boolean do_log = false;

    private boolean _isActive = false;
    /**
     * Text for the progress dialog, stored by showDialog and read back in onCreateDialog; an empty
     * or null value makes onCreateDialog return no dialog.
     */
    public String _dialogMessageIND = "";
    protected FrameLayout _contentLayout;
    /**
     * Menu listeners. addIMenuSelected clears the list before adding, so the list holds at most
     * one listener.
     */
    ArrayList<IMenuSelected> _menuSelectedListener = new ArrayList<IMenuSelected>();
    RelativeLayout _headerLayout;
    RelativeLayout _footerLayout;
    ImageView _image;
    ImageViewDelayLoad _imageSponsor;
    LinearLayout _leftToolbar, _rightToolbar;
    LinearLayout _adLayoutTop;
    LinearLayout _adLayoutBottom;
    TextView _title;
    ImageView _splash;
    View _shadow;
    LinearLayout _pushContainer;
    TextView _pushText;
    ImageView _pushIcon;
    public boolean _isAdShowing = false;
    RelativeLayoutThatDetectsSoftKeyboard _mainKeyboardDetect;
    private ListView _sliderMenuListView;
    private DrawerLayout mDrawerLayout;

    /**
     * If true, an authentication is needed before entering that page
     */
    protected boolean requiresAuth() {
        return false;
    }

    /**
     * If true, an ad will be shown on the body of this view
     */
    protected boolean showAd() {
        return true;
    }

    /**
     * If true, an ad will be shown on the top of this Content Layout, between the header and the body
     */
    protected boolean showAdTop() {
        return false;
    }

    public boolean isActive() {
        return _isActive;
    }

    public void showDialog(String message) {
        // The message must be stored before the activity call, because the dialog is built from
        // _dialogMessageIND when the activity creates it.
        _dialogMessageIND = message;
        this.getActivity().showDialog(PROGRESS_DIALOG_IND);
    }

    public void dismissDialog() {
        try {
            // Exceptions are swallowed, so calling this when no progress dialog is showing just
            // does nothing.
            this.getActivity().dismissDialog(PROGRESS_DIALOG_IND);
        } catch (Exception ex) {
        }
    }

    public Context getContext() {
        return this.getActivity();
    }

    public boolean isValidActivity() {
        return true;
    }

    public void showAd(boolean b) {

    }

    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        // Skips an empty message, so showDialog("") or a null message leaves no dialog to show.
        if (_dialogMessageIND == null || _dialogMessageIND.equals("")) {
            return dialog;
        }
        switch (id) {
            case PROGRESS_DIALOG_IND:
                // The dialog is indeterminate, with an empty title, and the user cannot cancel it,
                // so only dismissDialog closes it.
                dialog = ProgressDialog.show(this.getActivity(), "", _dialogMessageIND, true);
                dialog.setCancelable(false);
                break;
            default:
                dialog = _dialogs.get(id);

        }
        return dialog;
    }

    /**
     * Maps each toolbar id to its item, for the left and right toolbars together; an id is present
     * here only while its view is attached.
     */
    Hashtable<Integer, ToolbarItem> _toolbarItems = new Hashtable<Integer, ToolbarItem>();

    /**
     * Extra dialogs for ids other than PROGRESS_DIALOG_IND. onCreateView empties this map, so
     * entries must be added after the view is created.
     */
    protected Hashtable<Integer, Dialog> _dialogs = new Hashtable<Integer, Dialog>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false, because the Fragment framework attaches the returned
        // view to the container.
        View vw = inflater.inflate(R.layout.base_activity_layout, container, false);
        // Internal message banner
        _pushContainer = (LinearLayout) vw.findViewById(R.id.internal_message_linear_layout);
        _pushText = (TextView) vw.findViewById(R.id.internal_message_text);
        _pushIcon = (ImageView) vw.findViewById(R.id.internal_message_icon);
        _title = (TextView) vw.findViewById(R.id.header_title);
        _image = (ImageView) vw.findViewById(R.id.header_image);
        _imageSponsor = (ImageViewDelayLoad) vw.findViewById(R.id.header_image_delay_load);
        // Screens with a density of 1.5 or less get a fixed sponsor image size of 40 by 200 dp.
        // The +0.5f rounds to the nearest pixel: at scale 1.5 this gives 60 by 300 px, and at
        // scale 1.0 it gives 40 by 200 px. Denser screens keep the size from the layout.
        final float scale = getContext().getResources().getDisplayMetrics().density;
        if (scale < 1.5
                || scale == 1.5) {
            int pixels = (int) (40 * scale + 0.5f);
            int pixelsWidth = (int) (200 * scale + 0.5f);
            _imageSponsor.getLayoutParams().height = pixels;
            _imageSponsor.getLayoutParams().width = pixelsWidth;
        }
        _contentLayout = (FrameLayout) vw.findViewById(R.id.base_activity_layout_content);
        _headerLayout = (RelativeLayout) vw.findViewById(R.id.base_activity_layout_header);
        _shadow = vw.findViewById(R.id.base_activity_layout_shadow);
        _leftToolbar = (LinearLayout) vw.findViewById(R.id.standard_tab_toolbar_left);
        _rightToolbar = (LinearLayout) vw.findViewById(R.id.standard_tab_toolbar_right);
        mDrawerLayout = (DrawerLayout) vw.findViewById(R.id.drawer_layout);
        _sliderMenuListView = (ListView) vw.findViewById(R.id.slider_menu_layout_listview);

        // Every callback is empty, so this listener adds no behaviour of its own.
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerStateChanged(int newState) {
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }
        });
        try {
            // Widen the edge area from which the right drawer can be swiped open
            Field mDragger = mDrawerLayout.getClass().getDeclaredField("mRightDragger");
            mDragger.setAccessible(true);
            ViewDragHelper draggerObj = (ViewDragHelper) mDragger.get(mDrawerLayout);
            Field mEdgeSize = draggerObj.getClass().getDeclaredField("mEdgeSize");
            mEdgeSize.setAccessible(true);
            int edge = mEdgeSize.getInt(draggerObj);
            mEdgeSize.setInt(draggerObj, edge * 3);
        } catch (Exception e) {
            e.printStackTrace();
        }

        _splash = (ImageView) vw.findViewById(R.id.home_layout_splash);

        // Empties any extra dialogs left from a previous view, so ids in _dialogs never point at
        // dialogs built for an earlier view.
        this.clearDialogs();
        return vw;
    }

    public void disableMenu() {
        // Locking the drawer closed stops both swiping and programmatic opening. The menu button
        // is removed too, so nothing is left that could open it.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        this.removeToolBarItem(StandardFragment.MenuButton);
    }

    /**
     * This method will enable the sliding menu. Make sure you override this method to add it to the
     * toolbar
     */
    public void enableSlidingMenuOnThisView() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        this.addToolBarItemRight(StandardFragment.MenuButton, R.drawable.menu_tab_selector, false,
                new OnClickListener() {

                    public void onClick(View v) {
                        toggleMenu();

                    }
                });
    }

    public void toggleMenu() {
        // The drawer is on the right edge, so Gravity.RIGHT is used both to test its state and to
        // move it.
        if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            mDrawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            mDrawerLayout.openDrawer(Gravity.RIGHT);
        }
    }

    public void setAdapter(BaseAdapter adapter) {
        // Row clicks pass the clicked row's tag to notifyMenuSelected, so the adapter must set a
        // tag on each row view. A row without a tag passes null to the listener.
        this._sliderMenuListView.setAdapter(adapter);
        this._sliderMenuListView.setOnItemClickListener(new ListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Extract the object from the clicked view
                Object selected = view.getTag();

                notifyMenuSelected(selected);
            }
        });
    }

    /**
     * Removes every tracked item's view from the left toolbar but keeps them in _toolbarItems. It
     * then toggles the drawer, which closes it when it is open after a row click. The listener
     * call is posted 300 ms later on the UI thread through _title's handler, so the listener runs
     * once the drawer has begun closing.
     */
    public void notifyMenuSelected(final Object selected) {
        clearLeftToolBars();
        toggleMenu();
        _title.postDelayed(new Runnable() {

            public void run() {
                for (IMenuSelected listener : _menuSelectedListener) {
                    listener.onMenuSelected(selected);
                }
            }
        }, 300);
    }

    /**
     * Replaces any listener already registered rather than adding a second one.
     */
    public void addIMenuSelected(IMenuSelected listener) {
        this._menuSelectedListener.clear();
        this._menuSelectedListener.add(listener);
    }

    public void removeIMenuSelected(IMenuSelected listener) {
        this._menuSelectedListener.remove(listener);
    }

    public void clearDialogs() {
        this._dialogs.clear();
    }

    public void adWhirlGeneric() {
    }

    /**
     * Places the title: centered in the header, or pinned next to a toolbar when it would overlap
     * one. measure(0, 0) uses an UNSPECIFIED spec, so each view gets its content size and
     * getMeasuredWidth is valid even before a layout pass.
     */
    private void layoutHeader() {

        _contentLayout.measure(0, 0);
        _title.measure(0, 0);
        _image.measure(0, 0);
        _headerLayout.measure(0, 0);
        _leftToolbar.measure(0, 0);
        _rightToolbar.measure(0, 0);
        DisplayMetrics metrics = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float density = metrics.density;

        // Half the screen width in dp, used only to check that the screen metrics are nonzero
        // before the title is moved off center.
        int width = (int) (metrics.widthPixels / (density * 2));

        int leftToolbarWidth = _leftToolbar.getMeasuredWidth(); // Getting the left toolbar width
        int rightToolbarWidth = _rightToolbar.getMeasuredWidth(); // Getting the right toolbar width
        int leftToolbarLeft = _leftToolbar.getLeft(); // Getting the left toolbar's left edge
        int rightToolbarMargin = 12;
        int titleWidth = _title.getMeasuredWidth();

        Rect bounds = new Rect();
        Paint textPaint = _title.getPaint();
        String stringValue = _title.getText().toString();
        // The title's rendered text width comes from its paint bounds, not from the view width, so
        // padding does not push the title off center.
        textPaint.getTextBounds(stringValue, 0, stringValue.length(), bounds);
        int textWidth = bounds.width();

        // Example: at 1080 px wide with text 300 px wide, a centered title spans 390 to 690. With
        // a right toolbar 150 px wide and a margin of 12, the title may reach only 1080 - 162 =
        // 918.
        int centeredTitleLeft = metrics.widthPixels / 2 - textWidth / 2;

        int lastLeftToolbarRight = _leftToolbar.getRight();

        int leftToolbarRight = leftToolbarLeft + leftToolbarWidth;

        int centeredTitleRight = metrics.widthPixels / 2 + textWidth / 2;
        int maxTitleRight = metrics.widthPixels - (rightToolbarMargin + rightToolbarWidth);

        boolean centerTitle = true;
        int leftId = _leftToolbar.getId();
        int rightId = _rightToolbar.getId();
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Continuing the example, if the left toolbar ends at 420 it overlaps the centered left
        // edge 390, so the title goes right of the left toolbar with a 4 px margin.
        if (leftToolbarRight > centeredTitleLeft && width != 0) {
            titleLayoutParams.addRule(RelativeLayout.RIGHT_OF, leftId); // Text will take the right of this id
            titleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            titleLayoutParams.leftMargin = 4;

            centerTitle = false;
        }
        // Has no effect when the right toolbar is empty, because then rightToolbarWidth is 0. When
        // both rules apply, the title is held between the two toolbars.
        if (centeredTitleRight > maxTitleRight && width != 0 && rightToolbarWidth != 0) {
            titleLayoutParams.addRule(RelativeLayout.LEFT_OF, rightId); // Text will take the left of this id
            titleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            titleLayoutParams.rightMargin = 4;

            centerTitle = false;
        }
        // Centering is used only when neither overlap rule matched, because CENTER_IN_PARENT would
        // fight the RIGHT_OF and LEFT_OF rules.
        if (centerTitle) {
            titleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        }

        // New LayoutParams replace the old ones, so rules from an earlier call do not build up.
        _title.setLayoutParams(titleLayoutParams);
    }

    public String getToolbarTitle() {
        return _title.getText().toString();
    }

    public void setTitle(String title) {
        _title.setText(title);
        // Title position depends on its text width, so each text change must be followed by a new
        // layout.
        layoutHeader();
    }

    public void setImage(int resImg) {
        _image.setImageResource(resImg);
        layoutHeader();
        // The title is hidden after the layout pass, so the image takes its place in the header.
        _title.setVisibility(View.GONE);

    }

    /**
     * Assign a new image to be loaded in sponsor place
     */
    public ImageViewDelayLoad setImageDelayLoad(String imgUrl) {
        // The sponsor image is returned so the caller can work with the loading view directly; the
        // title is hidden the same way as in setImage.
        _imageSponsor.reloadDisplay(imgUrl);
        _title.setVisibility(View.GONE);

        return _imageSponsor;
    }

    public void setTitle(int res) {
        _title.setText(this.getResources().getString(res));
        layoutHeader();
    }

    public void showHeader(boolean b) {
        if (b) {

            _headerLayout.setVisibility(View.VISIBLE);

        } else {
            _headerLayout.setVisibility(View.GONE);


        }
    }

    public void setStandardActivityContent(int res) {
        // Inflates into _contentLayout with attachToRoot, so each call adds the layout after any
        // content already there rather than replacing it.
        LayoutInflater.from(this.tryParentContext()).inflate(res, _contentLayout);
    }

    public void setStandardActivityContent(Context ctx, int res) {

        LayoutInflater.from(ctx).inflate(res, _contentLayout);

    }

    // ////////////////////////////////////////////////////////////////////////
    // METHODS TO REGISTER TO BE CALLED BY THE TAB LAYOUT
    // ////////////////////////////////////////////////////////////////////////
    // region IStandardActivityToolbar implementation
    // ////////////////////////////////////////////////////////////////////////
    public Hashtable<Integer, ToolbarItem> getToolbars() {
        return _toolbarItems;
    }

    public void onUserInteraction() {

    }

    @Override
    public void setToolBars(Hashtable<Integer, ToolbarItem> items) {

        this.clearToolBars();
        Enumeration<Integer> enumer = items.keys();
        while (enumer.hasMoreElements()) {
            ToolbarItem item = items.get(enumer.nextElement());

            // A View can have only one parent and addView throws if it already has one, so each
            // view is first removed from its current parent. This matters when the items came from
            // another screen's getToolbars.
            ViewParent vp = item.view.getParent();
            if (vp != null) {
                ((ViewGroup) vp).removeView(item.view);
            }
            if (item.left) {

                _leftToolbar.addView(item.view);
            } else {

                _rightToolbar.addView(item.view);
            }

            _toolbarItems.put(item.id, item);
        }
        layoutHeader();
    }

    /**
     * Clears left toolbar items
     */
    public void clearLeftToolBars() {
        // clear existing
        Enumeration<Integer> enumer = this._toolbarItems.keys();
        while (enumer.hasMoreElements()) {
            ToolbarItem item = this._toolbarItems.get(enumer.nextElement());
            _leftToolbar.removeView(item.view);
        }
        layoutHeader();
    }

    /**
     * Clears Left and right toolbars
     */
    public void clearToolBars() {
        // clear existing
        Enumeration<Integer> enumer = this._toolbarItems.keys();
        while (enumer.hasMoreElements()) {
            ToolbarItem item = this._toolbarItems.get(enumer.nextElement());
            _leftToolbar.removeView(item.view);
            _rightToolbar.removeView(item.view);
        }
        this._toolbarItems.clear();
        layoutHeader();
    }

    @Override
    public void removeToolBarItem(Integer id) {
        if (this._toolbarItems.containsKey(id)) {
            ToolbarItem item = this._toolbarItems.get(id);
            item.view.setOnClickListener(null);// Force to remove all the listeners
            _leftToolbar.removeView(item.view);
            _rightToolbar.removeView(item.view);
            this._toolbarItems.remove(id);
            item.view = null;
            item.img = null;
            item.title = null;
            layoutHeader();
        }
    }

    @Override
    public void addToolBarItemLeft(Integer id, String title, OnClickListener listener) {
        // Every add method starts by removing the old item with this id, so each id maps to one
        // view at most and adding it again replaces the button.
        this.removeToolBarItem(id);
        Context base = this.tryParentContext();
        LayoutInflater inflater = LayoutInflater.from(base);
        View v = inflater.inflate(R.layout.toolbar_btn, null);

        ToolbarItem item = new ToolbarItem();

        item.id = id;
        item.left = true;
        item.title = (TextView) v.findViewById(R.id.toolbar_layout_text);
        item.title.setVisibility(View.VISIBLE);
        item.title.setText(title);
        item.view = v;
        _leftToolbar.setOnClickListener(listener);
        _leftToolbar.addView(v);

        _toolbarItems.put(id, item);
        // setPadding takes raw pixels, so these paddings do not scale with screen density.
        v.setPadding(8, 2, 8, 2);
        v.invalidate();
        layoutHeader();
    }

    public void
    addToolBarItemLeft(Integer id, String title, boolean selectedStyle, int resId, OnClickListener listener) {
        this.removeToolBarItem(id);
        Context base = this.tryParentContext();
        LayoutInflater inflater = LayoutInflater.from(base);
        View v = inflater.inflate(R.layout.toolbar_btn, null);
        LinearLayout lv = (LinearLayout) v.findViewById(R.id.toolbar_layout_container);

        v.setBackgroundResource(resId);
        if (!selectedStyle) {
            lv.setBackgroundResource(resId);
        } else {
            lv.setBackgroundResource(resId);
        }

        ToolbarItem item = new ToolbarItem();
        item.id = id;
        item.left = true;
        item.title = (TextView) v.findViewById(R.id.toolbar_layout_text);
        item.title.setVisibility(View.GONE);
        item.title.setText(title);
        item.view = v;

        _leftToolbar.addView(v);
        // Listener must be set in the parent (container)
        _leftToolbar.setOnClickListener(listener);

        _toolbarItems.put(id, item);

        v.setPadding(8, 2, 8, 2);
        v.invalidate();
        layoutHeader();

    }

    public void
    addToolBarItemRight(Integer id, int resid, boolean selectedStyle, OnClickListener listener) {
        this.removeToolBarItem(id);
        Context base = this.tryParentContext();
        LayoutInflater inflater = LayoutInflater.from(base);
        View v = inflater.inflate(R.layout.toolbar_btn, null);
        LinearLayout lv = (LinearLayout) v.findViewById(R.id.toolbar_layout_container);
        lv.setPadding(0, 0, 0, 0);
        lv.setGravity(Gravity.RIGHT);
        _rightToolbar.setGravity(Gravity.CENTER);

        if (!selectedStyle) {
            lv.setBackgroundResource(resid);
        }

        ToolbarItem item = new ToolbarItem();
        item.id = id;
        item.left = false;
        item.img = (ImageView) v.findViewById(R.id.toolbar_layout_img);
        item.img.setPadding(8, 2, 0, 2);
        item.img.setBackgroundResource(resid);

        item.title = (TextView) v.findViewById(R.id.toolbar_layout_text);
        item.title.setVisibility(View.GONE);
        item.view = v;
        _rightToolbar.addView(v);
        // Listener must be set in the parent (container)
        _rightToolbar.setOnClickListener(listener);

        _toolbarItems.put(id, item);

        v.setPadding(2, 0, 2, 0);
        v.invalidate();
        layoutHeader();

    }

    @Override
    public void addToolBarItemLeft(int resid, Integer id, String title, OnClickListener listener) {
        this.removeToolBarItem(id);
        Context base = this.tryParentContext();
        LayoutInflater inflater = LayoutInflater.from(base);
        View v = inflater.inflate(R.layout.toolbar_btn, null);

        v.setBackgroundResource(resid);

        ToolbarItem item = new ToolbarItem();
        item.id = id;
        item.left = true;
        item.title = (TextView) v.findViewById(R.id.toolbar_layout_text);
        item.title.setVisibility(View.VISIBLE);
        item.title.setText(title);
        item.view = v;
        v.setOnClickListener(listener);
        _leftToolbar.addView(v);

        _toolbarItems.put(id, item);

        v.setPadding(0, 2, 8, 2);
        v.invalidate();
        layoutHeader();
    }

    @Override
    public void addToolBarItemLeft(Drawable background, Integer id, String title,
                                   OnClickListener listener) {
        this.removeToolBarItem(id);
        Context base = this.tryParentContext();
        LayoutInflater inflater = LayoutInflater.from(base);
        View v = inflater.inflate(R.layout.toolbar_btn, null);

        v.setBackground(background);

        ToolbarItem item = new ToolbarItem();
        item.id = id;
        item.left = true;
        item.title = (TextView) v.findViewById(R.id.toolbar_layout_text);
        item.title.setVisibility(View.VISIBLE);
        item.title.setText(title);
        item.view = v;
        v.setOnClickListener(listener);
        _leftToolbar.addView(v);

        _toolbarItems.put(id, item);

        v.setPadding(8, 2, 8, 2);
        v.invalidate();
        layoutHeader();
    }

    public void
    addToolBarBackImgLeft(Integer id, int backIconId, OnClickListener listener) {
        this.removeToolBarItem(id);

        Context base = this.tryParentContext();
        LayoutInflater inflater = LayoutInflater.from(base);
        View v = inflater.inflate(R.layout.toolbar_btn, null);

        ToolbarItem item = new ToolbarItem();
        item.id = id;
        item.left = true;
        item.title = (TextView) v.findViewById(R.id.toolbar_layout_text);
        item.title.setVisibility(View.GONE);

        item.img = (ImageView) v.findViewById(R.id.toolbar_layout_img);
        item.img.setImageResource(backIconId);
        item.img.setVisibility(View.VISIBLE);

        item.view = v;
        v.setOnClickListener(listener);
        _leftToolbar.addView(v);

        _toolbarItems.put(id, item);

        v.setPadding(8, 2, 8, 2);
        v.invalidate();
        layoutHeader();
    }

    @Override
    public void addToolBarItemImgLeft(Integer id, int resid, OnClickListener listener) {
        this.removeToolBarItem(id);
        Context base = this.tryParentContext();
        LayoutInflater inflater = LayoutInflater.from(base);
        View v = inflater.inflate(R.layout.toolbar_btn, null);

        v.setBackgroundResource(R.drawable.toolbar_bg_selector);

        ToolbarItem item = new ToolbarItem();
        item.id = id;
        item.left = true;
        item.title = (TextView) v.findViewById(R.id.toolbar_layout_text);
        item.title.setVisibility(View.GONE);

        item.img = (ImageView) v.findViewById(R.id.toolbar_layout_img);
        item.img.setImageResource(resid);
        item.img.setVisibility(View.VISIBLE);

        item.view = v;
        v.setOnClickListener(listener);
        _leftToolbar.addView(v);

        _toolbarItems.put(id, item);

        v.setPadding(8, 2, 8, 2);
        v.invalidate();
        layoutHeader();
    }

    /**
     * Like the other image-only left button, but the caller chooses the background; padding is a
     * fixed 1 px on each side.
     */
    public void addToolBarItemImgLeft(Integer id, int resid, int imgBackId, OnClickListener listener) {

        this.removeToolBarItem(id);
        Context base = this.tryParentContext();
        LayoutInflater inflater = LayoutInflater.from(base);
        View v = inflater.inflate(R.layout.toolbar_btn, null);

        v.setBackgroundResource(imgBackId);

        ToolbarItem item = new ToolbarItem();
        item.id = id;
        item.left = true;
        item.title = (TextView) v.findViewById(R.id.toolbar_layout_text);
        item.title.setVisibility(View.GONE);

        item.img = (ImageView) v.findViewById(R.id.toolbar_layout_img);
        item.img.setImageResource(resid);
        item.img.setVisibility(View.VISIBLE);

        item.view = v;
        v.setOnClickListener(listener);
        _leftToolbar.addView(v);

        _toolbarItems.put(id, item);

        v.setPadding(1, 1, 1, 1);
        v.invalidate();
        layoutHeader();
    }

    /**
     * Right-side twin of the selector-background image button, with the listener attached to the
     * button itself.
     */
    public void addToolBarItemImgRight(Integer id, int resid, OnClickListener listener) {
        this.removeToolBarItem(id);
        Context base = this.tryParentContext();
        LayoutInflater inflater = LayoutInflater.from(base);
        View v = inflater.inflate(R.layout.toolbar_btn, null);

        v.setBackgroundResource(R.drawable.toolbar_bg_selector);

        ToolbarItem item = new ToolbarItem();
        item.id = id;
        item.left = false;
        item.title = (TextView) v.findViewById(R.id.toolbar_layout_text);
        item.title.setVisibility(View.GONE);

        item.img = (ImageView) v.findViewById(R.id.toolbar_layout_img);
        item.img.setImageResource(resid);
        item.img.setVisibility(View.VISIBLE);

        item.view = v;
        v.setOnClickListener(listener);
        _rightToolbar.addView(v);

        _toolbarItems.put(id, item);

        v.setPadding(8, 2, 8, 2);
        v.invalidate();
        layoutHeader();
    }

    @Override
    public void addToolBarItemRight(Integer id, String title, OnClickListener listener) {
        this.removeToolBarItem(id);
        Context base = this.tryParentContext();
        LayoutInflater inflater = LayoutInflater.from(base);
        View v = inflater.inflate(R.layout.toolbar_btn, null);

        ToolbarItem item = new ToolbarItem();
        item.id = id;
        item.left = false;
        item.title = (TextView) v.findViewById(R.id.toolbar_layout_text);
        item.title.setVisibility(View.VISIBLE);
        item.title.setText(title);
        item.view = v;
        v.setOnClickListener(listener);
        _rightToolbar.addView(v);

        _toolbarItems.put(id, item);

        v.setPadding(8, 2, 8, 2);
        v.invalidate();
        layoutHeader();
    }

    /**
     * Text right button whose background comes from resid.
     */
    public void addToolBarItemRight(Integer id, String title, int resid, OnClickListener listener) {
        this.removeToolBarItem(id);
        Context base = this.tryParentContext();
        LayoutInflater inflater = LayoutInflater.from(base);
        View v = inflater.inflate(R.layout.toolbar_btn, null);

        v.setBackgroundResource(resid);

        ToolbarItem item = new ToolbarItem();
        item.id = id;
        item.left = false;
        item.title = (TextView) v.findViewById(R.id.toolbar_layout_text);
        item.title.setVisibility(View.VISIBLE);
        item.title.setText(title);
        item.view = v;
        v.setOnClickListener(listener);
        _rightToolbar.addView(v);

        _toolbarItems.put(id, item);

        v.setPadding(8, 2, 8, 2);
        v.invalidate();
        layoutHeader();
    }

    /**
     * Inflates any layout the caller names as a right toolbar item and returns it, so the caller
     * can bind its own views and listeners. The item has no title or image, so
     * updateToolBarItemText and updateToolBarItem leave it unchanged.
     */
    public View addToolBarViewRight(Integer id, int resid) {
        this.removeToolBarItem(id);
        Context base = this.tryParentContext();
        LayoutInflater inflater = LayoutInflater.from(base);
        View v = inflater.inflate(resid, null);

        ToolbarItem item = new ToolbarItem();
        item.id = id;
        item.left = false;
        item.view = v;

        _rightToolbar.addView(v);

        _toolbarItems.put(id, item);

        v.setPadding(8, 2, 8, 2);
        v.invalidate();
        layoutHeader();
        return v;

    }

    @Override
    public void updateToolBarItemText(Integer id, String title) {
        if (_toolbarItems.containsKey(id)) {
            ToolbarItem item = _toolbarItems.get(id);
            if (item.title != null) {
                item.title.setText(title);
            }
        }
        layoutHeader();
    }

    /**
     * Changes text, text color and background together, and only for items that have a title.
     * Image-only items still have a title reference, so they are updated too, but their title
     * stays hidden.
     */
    public void updateToolBarItem(Integer id, String title, int color, int resid) {
        if (_toolbarItems.containsKey(id)) {
            ToolbarItem item = _toolbarItems.get(id);
            if (item.title != null) {
                item.title.setText(title);
                item.title.setTextColor(color);
                // The background is set on item.view, the parent of the title
                item.view.setBackgroundResource(resid);
            }
        }
        layoutHeader();
    }

    // ////////////////////////////////////////////////////////////////////////
    // HELPER METHODS
    // ////////////////////////////////////////////////////////////////////////
    // region helpers
    // ////////////////////////////////////////////////////////////////////////
    protected Context tryParentContext() {
        return this.getActivity();
    }
    // endregion

    public void setHeaderBackground(String teamColor) {
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for text it does not recognize.
        this._headerLayout.setBackgroundColor(Color.parseColor(teamColor));

    }

    public void showSplashView(int resId) {
        // The resource is set as the background, not the image source, so it stretches to the
        // splash view's bounds.
        _splash.setBackgroundResource(resId);
        _splash.setVisibility(View.VISIBLE);

    }

    public void removeSplashView() {

        _splash.setVisibility(View.GONE);

    }

    public void showShadow(boolean show) {

        if (show) {
            _shadow.setVisibility(View.VISIBLE);
        } else {
            _shadow.setVisibility(View.GONE);
        }
    }

    public void showLeftButton(boolean show) {

        if (show) {
            _leftToolbar.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the toolbar's width in the layout, so the title does not move when
            // the button is hidden.
            _leftToolbar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows an internal message on the header for a few seconds
     */
    public void showPushContainer(final String text, final String iconName) {
        // Posting to a view's queue runs the banner code on the UI thread, so this method may be
        // called from any thread.
        _imageSponsor.post(new Runnable() {

            @Override
            public void run() {
                AlphaAnimation animIn = new AlphaAnimation(0, 1);
                animIn.setDuration(500);
                // fillAfter keeps the fully visible state after the 500 ms fade-in finishes.
                animIn.setFillAfter(true);

                _pushText.setText(text);

                _pushContainer.startAnimation(animIn);
                _pushContainer.setVisibility(View.VISIBLE);

                // A background thread waits 3 seconds and then posts the fade-out back to the UI
                // thread, so the wait does not block the UI. The banner is fully shown for about
                // 2.5 s after the fade-in, then fades out over 500 ms. Each call starts its own
                // thread, so overlapping calls each hide the banner on their own schedule.
                Thread t = new Thread() {

                    @Override
                    public void run() {
                        try {
                            try {
                                sleep(3000);
                                _pushContainer.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        AlphaAnimation animOut = new AlphaAnimation(1, 0);
                                        animOut.setDuration(500);
                                        _pushContainer.startAnimation(animOut);
                                        // GONE is set right away while the fade-out animation
                                        // plays.
                                        _pushContainer.setVisibility(View.GONE);
                                    }
                                });
                            } catch (InterruptedException ie) {
                                ie.printStackTrace();
                            }
                        } finally {
                        }
                    }
                };
                t.start();
            }
        });
    }

    public void onSoftKeyboardShown(boolean showing) {

    }

}
