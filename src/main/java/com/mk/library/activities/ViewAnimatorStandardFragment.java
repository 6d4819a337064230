/*
 * Navigates between registered screens inside one content container. addViewToAnimator registers
 * an id with a fragment class and display flags. The push variants build that fragment through the
 * class's static createFrag method, slide it in as one fragment back stack entry and save what the
 * screen being left showed. setRoot instead builds a root fragment's view by hand and places it
 * straight into the content layout. The back stack listener, live from onActivityCreated to
 * onDestroyView, restores saved panels as entries are popped and forwards resume and pause to the
 * root. An id must be registered before push or setRoot can use it.
 */
package com.mk.library.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.mk.library.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;

/**
 * Hosts a stack of fragment panels over a root fragment. Each push adds one fragment back stack
 * entry and one FragPanelData that saves the toolbar items, title and id being left. Whenever the
 * back stack gets shorter than the panel stack, the back stack listener restores panels until the
 * two match.
 */
public class ViewAnimatorStandardFragment extends StandardFragment
{
	public static final String TAG = "ViewAnimatorStandardFragment";
	
	// init variables
	ArrayList<String> _settings = new ArrayList<String>();
	ListView _sliderMenuListView;
	
	SliderMenuSettingsAdapter _sliderMenuAdapter;
	/**
	 * Registered screens by id. In the push variants an unregistered id gives null here, and the
	 * dereference inside the try ends the push before any panel is saved.
	 */
	Hashtable<Integer, ViewFragAnimatorData> _viewAnimatorData = new Hashtable<Integer, ViewFragAnimatorData>(); 
	/**
	 * Each entry describes the screen that was left; its size is compared with the fragment back
	 * stack count.
	 */
	protected Stack<FragPanelData> _panelStack = new Stack<FragPanelData>();
	/**
	 * Toolbar item key for the back button that each push variant adds.
	 */
	static final int BackID = 100;
	/**
	 * Id of the screen now shown: -1 at start and after clearData, but not reset by clearStack.
	 */
	int _currId = -1;
	/**
	 * Built by setRoot and never added through the fragment manager, so this host passes lifecycle
	 * calls on to it.
	 */
	public ActivityDataBase _rootFrag = null;
    
	

	  
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().getSupportFragmentManager().addOnBackStackChangedListener(_backStackListener);
    }
    
	@Override
    public void onResume() {
        super.onResume();
        // The root fragment learns of resume and pause only through these forwarded calls.
        if (_rootFrag!=null)
        {
        	_rootFrag.onRootResume();
        }
        
    }
    
    @Override
    public void onPause() {
        super.onPause();
        if (_rootFrag!=null)
        {
        	_rootFrag.onRootPause();
        }
    }
    
    /**
     * Drops the root after destroying its view, so a later setRoot finds nothing to destroy.
     */
    public void onDestroyView() {
        super.onDestroyView();
        if (_rootFrag!=null)
        {
        	_rootFrag.onDestroyView();
        	_rootFrag = null;
        }
        getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(_backStackListener);
    }
    
	/**
	 * Called once for each restored panel with the id that becomes current; empty here so
	 * subclasses can react.
	 */
	public void onBackPop(Integer id)
	{
		
	}
	
	public void clearData()
	{
		// The panel stack is emptied before the immediate pop, so the listener that pop fires
		// restores no panels and only resumes the root.
		_panelStack.clear();
		_currId = -1;
		FragmentManager fm = getActivity().getSupportFragmentManager();
		 
		if(fm.getBackStackEntryCount() > 0)
		{
			// Popping inclusively to the bottom entry's id removes every entry.
			fm.popBackStackImmediate(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}
	
	/**
	 * Same as the full push with no input data and the back item drawn with a background.
	 */
	public void push(Integer id, String backTitle, String toolbarTitle) {
		push(id, null, backTitle, toolbarTitle, true);
	}
	
	public void push(Integer id,  String backTitle, String toolbarTitle, boolean animate) {
		push(id, null, backTitle, toolbarTitle, true);
	}
	
	/**
	 * Calls the full push with the background flag set to false.
	 */
	public void pushWithImageOnly(Integer id, Object inData, String backTitle, String toolbarTitle, boolean hasBackground, boolean popToFront, int res, boolean slideMenuEnabled)
	{	
		push(id, inData, backTitle, toolbarTitle, false, popToFront, res, slideMenuEnabled);
	}
	
	public void push(Integer id, Object inData, String backTitle, String toolbarTitle, boolean hasBackground, boolean popToFront, int res, boolean slideMenuEnabled)
	{
		ViewFragAnimatorData data = _viewAnimatorData.get(id);
		
		try {
			showShadow(true);
			// createFrag must be public and static, since it is invoked with a null receiver, and
			// take Class, Integer, Integer, Boolean, Boolean, Object. Any failure here, including
			// a bad cast, returns after showShadow(true) with the panels unchanged.
			Method method = data._class.getMethod("createFrag", data._class.getClass(), Integer.class, Integer.class, Boolean.class, Boolean.class, Object.class);
			ActivityDataBase newFrag = (ActivityDataBase)method.invoke(null, data._class, data.resId, data.titleId, data.showAd, data.showNavBar, inData);

			newFrag.setParentFragment(this);

			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit, R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit);

			// The id string becomes the fragment tag that getFragmentById searches for.
			ft.replace(R.id.base_activity_layout_content, newFrag, String.valueOf(id));
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			// One back stack entry per saved panel. commit runs later, so when the listener sees
			// the new count it equals the panel count and nothing is restored; at count 1 the root
			// is paused.
			ft.addToBackStack(null);
			ft.commit();
		} catch (Exception e) {
			return;
		}
		
		FragPanelData panel = new FragPanelData();
		// The entries are copied into the panel's own table, so the panel keeps them after
		// clearToolBars.
		Enumeration<Integer> enumer = _toolbarItems.keys();
		while (enumer.hasMoreElements())
		{
			Integer theId = enumer.nextElement();
			panel._toolbarItems.put(theId, _toolbarItems.get(theId));
		}
		
		clearToolBars();
		
		// The id and title saved here belong to the screen being left; _currId moves to the new id
		// only after the save.
		panel.Id = _currId;
		panel.title = getToolbarTitle();
		_panelStack.push(panel);
		
		setTitle(toolbarTitle);
		showHeader(data.showNavBar);
		_currId = id;
		
		if (slideMenuEnabled)
		{
			enableSlidingMenuOnThisView();
		}
		else
		{
			disableMenu();
		}
		// The back button unwinds every push when popToFront is set, otherwise only one.
		if (popToFront)
		{
			addToolBarItemLeft(BackID, backTitle, hasBackground, res,  new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{				
					popToFront();
				}
			});
		}
		else
		{
			addToolBarItemLeft(BackID, backTitle, hasBackground, res,  new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{				
					pop();
				}
			});
		}
	}
	
	
	/**
	 * Works like the full push, but it shows no shadow, leaves the sliding menu alone, passes a
	 * zero image resource and its back button always unwinds to the root.
	 */
	public void push(Integer id, Object inData, String backTitle, String toolbarTitle, boolean hasBackground)
	{
		ViewFragAnimatorData data = _viewAnimatorData.get(id);
		
		try {
			Method method = data._class.getMethod("createFrag", data._class.getClass(), Integer.class, Integer.class, Boolean.class, Boolean.class, Object.class);
			ActivityDataBase newFrag = (ActivityDataBase)method.invoke(null, data._class, data.resId, data.titleId, data.showAd, data.showNavBar, inData);
			
			newFrag.setParentFragment(this);
			
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit, R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit);
			ft.replace(R.id.base_activity_layout_content, newFrag, id.toString());
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ft.addToBackStack(null);
			ft.commit();
		} catch (Exception e) {
			return;
		}
		
		FragPanelData panel = new FragPanelData();
		Enumeration<Integer> enumer = _toolbarItems.keys();
		while (enumer.hasMoreElements())
		{
			Integer theId = enumer.nextElement();
			panel._toolbarItems.put(theId, _toolbarItems.get(theId));
		}
		
		clearToolBars();
		
		panel.Id = _currId;
		panel.title = getToolbarTitle();
		_panelStack.push(panel);
		
		setTitle(toolbarTitle);
		showHeader(data.showNavBar);
		_currId = id;
	
		addToolBarItemLeft(BackID, backTitle, hasBackground, 0,  new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{				
				popToFront();
			}
		});
	}
	
	/**
	 * The fragment gets no tag here, so getFragmentById returns null for it. The back button shows
	 * imgRes and pops one level.
	 */
	public void pushWithBackImage(Integer id, Object inData, String backTitle, String toolbarTitle, int imgRes)
	{
		ViewFragAnimatorData data = _viewAnimatorData.get(id);
		
		try {
			Method method = data._class.getMethod("createFrag", data._class.getClass(), Integer.class, Integer.class, Boolean.class, Boolean.class, Object.class);
			ActivityDataBase newFrag = (ActivityDataBase)method.invoke(null, data._class, data.resId, data.titleId, data.showAd, data.showNavBar, inData);
			
			newFrag.setParentFragment(this);

			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit, R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit);
			ft.replace(R.id.base_activity_layout_content, newFrag);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ft.addToBackStack(null);
			ft.commit();
		} catch (Exception e) {
			return;
		}
		
		FragPanelData panel = new FragPanelData();
		Enumeration<Integer> enumer = _toolbarItems.keys();
		while (enumer.hasMoreElements())
		{
			Integer theId = enumer.nextElement();
			panel._toolbarItems.put(theId, _toolbarItems.get(theId));
		}
		
		clearToolBars();
		
		panel.Id = _currId;
		panel.title = getToolbarTitle();
		_panelStack.push(panel);
		
		setTitle(toolbarTitle);
		showHeader(data.showNavBar);
		_currId = id;
		
		addToolBarItemLeft(imgRes, BackID, backTitle,  new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{				
				pop();
			}
		});

	}
	
	/**
	 * Resets the panels but not the fragment back stack. Unlike the push variants, any failure is
	 * rethrown.
	 */
	public void setRoot(Integer id, Object inData, String backTitle, String toolbarTitle)
	{
		// go to the view
		try 
		{
			if (_rootFrag!=null)
			{
				_rootFrag.onDestroyView();
				// The old root is cleared before the lookup, so a failure leaves no root at all.
				_rootFrag= null;
			}
			
			ViewFragAnimatorData data = _viewAnimatorData.get(id);
			Method method = data._class.getMethod("createFrag", data._class.getClass(), Integer.class, Integer.class, Boolean.class, Boolean.class, Object.class);
			final ActivityDataBase newFrag = (ActivityDataBase)method.invoke(null, data._class,data.resId, data.titleId, data.showAd, data.showNavBar, inData);
			newFrag.setParentFragment(this);
			
			clearToolBars();

			_currId = id;
			_panelStack.clear();
			setTitle(toolbarTitle);
			showHeader(data.showNavBar);
			
			// The fragment is never attached. Its view is created with a null container and no
			// saved state, then onActivityCreated and onRootResume are called directly, in that
			// order.
			View view = newFrag.onCreateView(LayoutInflater.from(getContext()), null, null);
			
			newFrag.onActivityCreated(null);
			
			newFrag.onRootResume();
			
			_rootFrag = newFrag;	
			_contentLayout.removeAllViews();
			_contentLayout.addView(view);
			
			
		}
		catch(Exception e)
		{
			throw new RuntimeException(e);
		}

	}
	
 	/**
 	 * Saves a panel without adding a back stack entry, so the panel stack runs one ahead of the
 	 * count. The next back stack change therefore restores panels until the two match. Toolbar
 	 * items come from the given toolbar, and a null toolbar saves an empty set and adds no back
 	 * button.
 	 */
 	public void pushWithImage(Integer id, IStandardActivityToolbar toolbar, int imgRes, String toolbarTitle, boolean animate)
	{
		FragPanelData panel = new FragPanelData();
		
		if (toolbar!=null)
		{
			Hashtable<Integer, ToolbarItem> items = toolbar.getToolbars();
			Enumeration<Integer> enumer = items.keys();
			while (enumer.hasMoreElements())
			{
				Integer theId = enumer.nextElement();
				panel._toolbarItems.put(theId, items.get(theId));
			}
			toolbar.clearToolBars();
		}
		
		panel.Id = _currId;
		panel.title = getToolbarTitle();
		_panelStack.push(panel);
		// Only records id as current.
		animateToViewById(id, true, animate);
		
		setTitle(toolbarTitle);
		if (toolbar==null)
			return;
		toolbar.addToolBarItemImgLeft(BackID, imgRes,  new View.OnClickListener()
		{
		
		

			@Override
			public void onClick(View v) 
			{				
				pop();
			}
		});
	}
	
	FragmentManager.OnBackStackChangedListener _backStackListener = new FragmentManager.OnBackStackChangedListener()
    {
        @Override
        public void onBackStackChanged()
        {
        	doPerformBackCleanup();
        }
    };
    
    /**
     * A count of 0 means the root is visible again; a count of 1 means the first pushed fragment
     * now covers it. Pushes raise the count to match the panel stack, so they restore nothing.
     * A pop of several entries at once (popToId) restores as many panels.
     */
    private void doPerformBackCleanup()
    {
    	int count = getActivity().getSupportFragmentManager().getBackStackEntryCount();
    	
    	// root frag shows
    	if (count==0)
    	{
    		if (_rootFrag!=null)
    		{
    			_rootFrag.onRootResume();
    		}
    	}
    	else if (count==1)
    	{
    		if (_rootFrag!=null)
    		{
    			_rootFrag.onRootPause();
    		}
    	}
    	
    	
    	int stackCount = _panelStack.size();
    	if (stackCount>0)
    	{
    		// Example: with 3 panels, a pop leaving count 1 runs this loop twice and makes the
    		// first pushed screen current.
    		while (count<_panelStack.size())
    		{
    			FragPanelData panel = _panelStack.pop();
    			
    			setToolBars(panel._toolbarItems);
    			
    			// -1, saved by a push made before any root or after clearData, has no data.
    			ViewFragAnimatorData data = _viewAnimatorData.get(panel.Id);
    			_currId = panel.Id;
    			setTitle(panel.title);
    			if (data!=null)
    			{
    				// The header is left as it is when the restored id is unregistered.
    				showHeader(data.showNavBar);
    			}
    			
    			onBackPop(panel.Id); // notify frag it was popped 
    		}
    	}
    }
    
	public void popToFront()
	{
		// Each pop is immediate and shrinks the count, so the loop stops once the count reaches 0
		// and pop returns false.
		while (pop())
		{
			
		}
	}

	public void popWithPush(Integer id, Object inData, String backTitle, String toolbarTitle)
	{
		// The immediate pop restores the previous panel before the new push saves it again.
		pop();
		push(id, inData, backTitle, toolbarTitle, true);
	}

	/**
	 * fragId is a fragment back stack entry id, not a screen id from addViewToAnimator. The pop
	 * runs later, and panels are restored when the listener fires. The result is true whenever any
	 * entry exists, even when fragId matches none.
	 */
	public boolean popToId(int fragId) 
	{
		boolean popped = true;

		FragmentManager fm = getActivity().getSupportFragmentManager();
		 
		if(fm.getBackStackEntryCount() > 0)
		{		
			fm.popBackStack(fragId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		else
		{
			popped = false;
		}

		return popped;
	}
		
	public boolean pop()
	{
		// Runs even when nothing is popped.
		enableSlidingMenuOnThisView();
		boolean popped = true;
		
		FragmentManager fm = getActivity().getSupportFragmentManager();
		 
		if(fm.getBackStackEntryCount() > 0)
		{		
			fm.popBackStackImmediate();
		}
		else
		{
			popped = false;
		}

		return popped;
	}
	
	public void addViewToAnimator(Integer id, int resId, int titleId, boolean showAd, boolean showNavBar, Class<?> inClass)
	{
		// Registering an id again replaces its earlier data.
		_viewAnimatorData.put(id, new ViewFragAnimatorData(id, resId, titleId, showAd, showNavBar, inClass));
	}
	
	public void addViewToAnimatorWithImage(Integer id, int resId, int titleId, boolean showAd, boolean showNavBar, String imgUrl, Class<?> inClass)
	{
		_viewAnimatorData.put(id, new ViewFragAnimatorData(id, resId, titleId, showAd, showNavBar, imgUrl, inClass));
	}
	
// view animator stuff	
    public void prevView()
    {
    	
    }
	
    public void nextView()
    {
   
    }
    
    public int getCurrentViewId()
    {
    	return _currId;
    }
    
    public void animateToViewById(Integer id, boolean forward, boolean animate)
    {
    	// _currId is an int, so id is unboxed and compared by value; a null id throws.
    	if (_currId!= id)
    	{
    		_currId = id;
 
    	}

		
    }
    
    public void animateToViewById(Integer id, boolean animate)
    {
    	if (_currId!= id)
    	{
    		_currId = id;
    	}
	}
    
    public void animateToViewByIndex(int index)
    {

    }

	public ActivityDataBase getFragmentById(Integer id)
	{
		FragmentManager fm = getActivity().getSupportFragmentManager();
		// Only fragments tagged by the tagging push variants are found; any other id gives null.
		return (ActivityDataBase) fm.findFragmentByTag(id.toString());
	}

	@Override
	public void showSplashView(int res)
	{
		_splash.setBackgroundResource(res);
		_splash.setVisibility(View.VISIBLE);
	}

	@Override
	public void removeSplashView() 
	{
		_splash.setVisibility(View.GONE);
	}

	public void clearStack() 
	{
		// Leaves the back stack and _currId unchanged. Back stack entries already present then
		// have no panels left to restore.
		_panelStack.clear();
		clearToolBars();
	}


}
