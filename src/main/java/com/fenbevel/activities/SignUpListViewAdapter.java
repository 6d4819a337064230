package com.fenbevel.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbevel.R;
import com.fenbevel.managers.SignupManager;
import com.fenbevel.models.AppConstants;
import com.fenbevel.models.DataManager;
import com.fenbevel.models.Signup;
import com.fenbevel.models.SignupOption;
import com.fenbevel.models.SignupUser;
import com.fenbevel.ui.FeedEventHeaderLayout;
import com.mk.library.uiutilities.DialogUtilities;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * Adapter for the signup ViewController.  This adapter holds the rows of every signup
 * and supports the group signup functionality
 */
public class SignUpListViewAdapter extends ScrollListViewAdapter {
    
    /** Interface defintion for callback to be invoked when an action is performed on the signup menu */
    interface ISignUpAdapterListener {
        void onSubmit(ArrayList<SignupUser> signupUserRequests, Signup signup);
    }

    /** The calling Context */
    Context _context;
    Activity _act;
    
    /** The layout inflater for this class */
    LayoutInflater mInflater;
    
    /** The header view for the list */
    LinearLayout _headerLayout;
    LinearLayout _headerMainLayout;
    Signup _signUp;
    
    /** The footer with the submit button */
    View _submitFooter;
    
    /** The add participant row */
    View _addParticipantRow;
    
    /** Terms checkbox */
    CheckBox _terms;
    
    InputMethodManager _imm;
    
    /** The adpater listener for the sign up ViewController */
    ISignUpAdapterListener _adapterListener = null;
    
    /** This array tracks and holds the listview containing the signup content */
    ArrayList<ArrayList<View>> _savedField = new ArrayList<ArrayList<View>>();
    
    /** Boolean flag to keep track if default signup is showing */
    boolean isDefaultShowing = true;

    /**
     * Constructor which sets local references for the calling Context and Activity and sets the Layout inflater.
     * 
     * @param context The calling Context
     */
    public SignUpListViewAdapter(Context context) {
        _context = context;
        // The context must be an Activity; the cast fails for any other Context.
        _act = (Activity) context;
        _imm = (InputMethodManager)_context.getSystemService(
      		      Context.INPUT_METHOD_SERVICE);
        mInflater =  (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        Log.d("fudge2", "constructer: "+ toString());
    }
    
    /**
     * Method to set callback for an ISignUpAdapterListener
     * 
     * @param listener
     */
    public void setSignupAdapterListener(ISignUpAdapterListener listener)
    {
        _adapterListener = listener;
    }

    /** Custom TextWatcher to know when a signed up user is changing the text of an EditText field */
    private class GenericTextWatcher implements TextWatcher
    {
        /** EditText field */
        private EditText _view;
        
        /** The Signup option representing this EditText*/
        private SignupOption _option;
        /**
         * Constructor which sets local fields
         * 
         * @param view The EditText field
         */
        private GenericTextWatcher(EditText view, SignupOption option) 
        {
            _view = view;
            _option = option;
        }

        public void afterTextChanged(Editable editable) { }
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        
        /**
         * Method when the user starts editing this EditText field. The method decides what icon 
         * to display depending if the field required.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) 
        {
            // Set the icon based on if the field required
            if (_option.required && _view.getText().toString().length() == 0)
            {
                // setError with an icon needs the drawable's bounds set first, or the icon is not
                // drawn.
                Drawable errorIcon = _context.getResources().getDrawable(R.drawable.required);
                errorIcon.setBounds(new Rect(0, 0, errorIcon.getIntrinsicWidth(), errorIcon.getIntrinsicHeight()));
                _view.setError(_option.name + " is required!", errorIcon);
            }
            else
            {
                _view.setError( null );
            }
        }
    }
    
    /**
     * Method to remove signup hash map, update the listview, and update the cell arrays.
     * 
     * @param remove_first
     * @param index
     */
    public void removeLists(boolean remove_first, int index)
    {
        if (remove_first)
        {
            _savedField.remove(index);
        }
        else
        {
            ArrayList<HashMap<String, Object>> filteredArray = SignupManager.getInstance().getSelectedArray();
            // The manager has already been updated when this runs, so the unchecked user is no
            // longer in filteredArray. The extra one stands for the default section.
            int count = filteredArray.size() + 1;  // add one because we always have a default signup
            int diff = _savedField.size() - count;
            // Worked example: the default section plus users 0, 1 and 2 all selected gives four
            // sections. Unchecking user 1 leaves two selected, so count is 3, diff is 1 and
            // newIndex is 4 - 3 + 1 = 2, which is user 1's section.
            int newIndex = _savedField.size() - count + index;
            while (newIndex >= _savedField.size()) {
                --newIndex;
            }
            
            if (count > 1)
            {
                for (int i = 0; i < count-1; i++)
                {
                    HashMap<String, Object> theDict = filteredArray.get(i);
                    Integer tmpIndex = (Integer) theDict.get("index");
               
                    // Takes the first selected entry whose header index is larger than the removed
                    // one and moves the target to its section position (diff + i). This keeps
                    // sections in header order.
                    if ((index < tmpIndex) && (diff+i < newIndex)) {
                        newIndex = diff+i;
                    }
                }
            }
            _savedField.remove(newIndex);
        }

    }

    /**
     * Method to add a signup hash map, update the listview, and update the cell arrays.
     * 
     * @param use_default Boolean signifying to use the default signup(inputed by the user) 
     * or to use the inputed hash map(inputed by the SignupManager when adding selecting a signup from the header view)
     * @param signup_user The selected signup user in the SignupManager
     */
    public void addLists(boolean use_default, HashMap<String, Object> signup_user, int index) {
        
        Typeface helveNeueBoldCon = DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_BOLD_CONDENSED);
        
        ArrayList<View> theArray = new ArrayList<View>();
        
        // loop through rows of the group edit text fields
        for (int i = 0; i < _signUp.SignupOption.size(); i++) {
        	View view = mInflater.inflate(R.layout.sign_up_layout_row, null);
            SignupOption option = _signUp.SignupOption.get(i);
            EditText editText = (EditText) view.findViewById(R.id.sign_up_layout_row_et);
            editText.setTypeface(helveNeueBoldCon);
            editText.addTextChangedListener(new GenericTextWatcher(editText, option));
            // A blank default section gets hints only. Otherwise every option is filled from the
            // map by option name, and missing or empty values fall back to the hint.
            if (use_default && (signup_user == null))
            {
                editText.setHint(option.name);
            }
            else
            {
                String val = (String) signup_user.get(option.name);
                if (val == null || val.equals(""))
                {
                    editText.setHint(option.name);
                }
                else
                {
                    editText.setText((String) signup_user.get(option.name));
                }
                
            }
            theArray.add(view);
        }
        
        /* add new signup row to listview and reindex the delete/select imageview tags */
        if (use_default)
        {
            // A default section is inserted at the given index, with no reordering.
            _savedField.add(index, theArray);
        }
        else
        {
            // Here filteredArray already includes the user just checked, because the manager is
            // updated before this is called.
            ArrayList<HashMap<String, Object>> filteredArray = SignupManager.getInstance().getSelectedArray();
            int count = filteredArray.size();
            int diff = _savedField.size() - count;
            // Worked example: the default section plus users 0 and 2 gives three sections.
            // Checking user 1 leaves three selected, so count is 3, diff is 0 and newIndex is 3 -
            // 2 + 1 = 2. Nothing lowers it, so the new section goes at 2, before user 2.
            int newIndex = _savedField.size() - (count - 1) + index;
            if (newIndex < 0)  // if there are no signups selected
                newIndex = 0;
            // don't overshoot
            while (newIndex > _savedField.size()) {
                --newIndex;
            }
            
            Integer inIndex = (Integer) signup_user.get("index");
            
            for (int i = 0; i < count; i++)
            {
                HashMap<String, Object> theDict = filteredArray.get(i);
                Integer tmpIndex = (Integer) theDict.get("index");
               
                // The section goes in front of the first selected user with a larger header index,
                // so list order follows header order.
                if (inIndex < tmpIndex) {
                    if ((diff+i < newIndex)) {
                      newIndex = diff+i;
                    }
                }
            }

            // don't undershoot
            if (newIndex < 0) {
                newIndex = 0;
            }
            _savedField.add(newIndex, theArray);
        }
    }
    
    /**
     * Method which returns the total number of rows for the signup
     */
    public int getCount() {
        // Every section has one row per SignupOption. With 3 options and 2 sections there are 6
        // rows.
        return (_signUp == null) ? 0 : _savedField.size() * _signUp.SignupOption.size();
    }

    /**
     * Method which returns the row view of a signup for a given position
     * 
     * @param position The index
     */
    public Object getItem(int position) {     	
        // Maps a flat position to a section and a row. With 3 options, position 7 is section 2,
        // row 1.
        int section = position / _signUp.SignupOption.size();
        int row = position % _signUp.SignupOption.size();
        
    	ArrayList<View> views = _savedField.get(section);
    	return views.get(row);
    }

    /**
     * Override getItemId method 
     * 
     * @param position The index
     */
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Returns the signup list header view
     */
    public View getHeader()
    {
    	return _headerMainLayout;
    }
    
    /**
     * Returns the signup list footer view
     */
    public View getFooter()
    {
        return _submitFooter;
    }
    
    /**
     * Override getView method for a listview
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row views live in _savedField and are returned as they are, ignoring convertView.
        // Each row keeps its own EditText and its typed text.
        int section = position / _signUp.SignupOption.size();
        int row = position % _signUp.SignupOption.size();
        
        ArrayList<View> views = _savedField.get(section);
        
        convertView = views.get(row);
        EditText editText = (EditText) convertView.findViewById(R.id.sign_up_layout_row_et);
        editText.setGravity(Gravity.CENTER);
        SignupOption sOpt = _signUp.SignupOption.get(position % _signUp.SignupOption.size());
        
        // Set the background color depending on which section we are in
        if (section % 2 == 0)
        {
        	convertView.setBackgroundColor(Color.WHITE);
        }
        else
        {
        	convertView.setBackgroundColor(_context.getResources().getColor(R.color.signup_color_light));
        }
		
        
        // Display icon depending if field is required
        if (sOpt.required)
        {
        	if (editText.getText().toString().length() == 0) 
        	{
               		if (editText.getText().toString().length() == 0) 
               		{
            			Drawable errorIcon = _context.getResources().getDrawable(R.drawable.required);
            			errorIcon.setBounds(new Rect(0, 0, errorIcon.getIntrinsicWidth(), errorIcon.getIntrinsicHeight()));
               			editText.setError("Complete required fields!", errorIcon);
               		}
        	}
        }
                  
        return convertView;
    }
    
    // ================================================================================
    // ======================== Signup Management =====================================
    // ================================================================================
    
    /**
     * Method which sets the Signup model and reloads the data
     * 
     * @param signup The Signup model
     */
    public void setSignup(Signup signup)
    {
    	_signUp = signup;
    	reloadData(signup);
    }
    
    /**
     * Method which converts the signup entries from getView into a hash map
     * 
     * @param cellData The ArrayList with the signup entries
     * @return HashMap The hash map representing the signup user
     */
    public HashMap<String, Object> convertData(ArrayList<View> cellData)
    {
    	// Only non-empty values are stored, keyed by option name. Empty fields are left out of the
    	// map.
    	HashMap<String, Object> signUpDict = new HashMap<String, Object>();
    	
    	for (int i=0; i<_signUp.SignupOption.size(); i++)
    	{
    		 SignupOption tmpSignupOption = _signUp.SignupOption.get(i);
    		 
    		 View cell = cellData.get(i);
    		 EditText editText = (EditText) cell.findViewById(R.id.sign_up_layout_row_et);
             // This also re-centres each field's text as a side effect.
             editText.setGravity(Gravity.CENTER);
                    	    		 
    		 String name = tmpSignupOption.name;
    		 String value = editText.getText().toString();	 
    		 if (value != null && !value.equals(""))
    		 {
    			signUpDict.put(name, value);
    		 }
    	}
    	
    	return signUpDict;
    }
    
    // ================================================================================
    // ===================== Header View Creation and Data Reloading ==================
    // ================================================================================
    
    /**
     * Method to add the signup user selection row to the Header view.
     * 
     * @param inDict The dictionary of the new signup user
     */
    public void addUser(HashMap<String, Object> inDict)
    {
    	LayoutInflater layoutInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout view = (RelativeLayout) layoutInflater.inflate(R.layout.signup_group_row, null, false);
    
		Boolean selected = (Boolean) inDict.get("selected");
		
		ImageView deleteSignup = (ImageView)view.findViewById(R.id.signup_group_row_delete_signup);
		// The tag is the position this row will have once it is added below. reindexHeaderLayout
		// keeps these tags in step after a delete.
		deleteSignup.setTag(_headerLayout.getChildCount());
		deleteSignup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				final int chosenIndex = (Integer) v.getTag();
				AlertDialog.Builder builder = new AlertDialog.Builder(_context);
		        builder.setMessage("Are you sure you want to delete?")
		        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int id) {
	            		deleteUser(chosenIndex);
		            }
		        })
		        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int id) {
		            }
		        });
		        builder.show();
			}
		});
		
    	CheckBox cb = (CheckBox) view.findViewById(R.id.signup_group_row_checkBox1);
    	
    	TextView text = (TextView) view.findViewById(R.id.signup_group_row_text);
    	
		Typeface helveNeueBoldCon = DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_BOLD_CONDENSED);
		text.setTypeface(helveNeueBoldCon);
		
    	text.setText((String) inDict.get("First Name")+" "+(String) inDict.get("Last Name"));
    	cb.setTag(_headerLayout.getChildCount());
    	
    	cb.setOnLongClickListener(new View.OnLongClickListener()
	    	{
	
				@Override
				public boolean onLongClick(View v) 
				{
					final int chosenIndex = (Integer) v.getTag();

					
					AlertDialog.Builder builder = new AlertDialog.Builder(_context);
			        builder.setMessage("Are you sure you want to delete?")
			        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int id) {
		            		deleteUser(chosenIndex);
			            }
			        })
			        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int id) {
			            }
			        });
			        builder.show();
			        
					// Returns true, so the long press is handled and lifting the finger does not
					// also tick or untick the box.
					return true;
				}
    			
    		}
    	
    	);
    	
    	// The checked state is set before the change listener is attached, so building the row
    	// does not add or remove a section.
    	cb.setChecked(selected);
    	
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) 
				{
					Integer tag_index = (Integer) buttonView.getTag();
					// The manager must hold the new "selected" value before addLists or
					// removeLists runs, since both compute positions from getSelectedArray.
					HashMap<String, Object> signup_user = SignupManager.getInstance().get(tag_index);
					
					signup_user.put("selected", isChecked);
					SignupManager.getInstance().update(signup_user);
	                
	                Log.d("Checked", String.valueOf(isChecked));
	                if (isChecked)
	                {
	                    addLists(false, signup_user, tag_index);
	                }
	                else
	                {
	                    removeLists(false, tag_index);
	                }
	                notifyDataChanged();
				}
				
			}
		);
		
		_headerLayout.addView(view);
    }
    
    /**
     * Removes the saved user at the given header row, with its row and its section.
     */
    private void deleteUser(int chosenIndex)
    {
		View view = _headerLayout.getChildAt(chosenIndex);
		_headerLayout.removeView(view);
		reindexHeaderLayout();
        // Only a selected user has a section, and those sections follow header
        // order, so the user's place among the selected users gives its section.
        int section = SignupManager.getInstance().getSelectedArray().indexOf(SignupManager.getInstance().get(chosenIndex));
        SignupManager.getInstance().deleteAtIndex(chosenIndex);
        // While the default section is showing it sits at section 0, so the user's
        // section is one further on.
        if (isDefaultShowing && section >= 0){
            _savedField.remove(section+1);
        } else if (section >= 0) {
            _savedField.remove(section);
        }
        notifyDataChanged();
    }

    /**
     * Method in order to keep track of the signup user selection states
     */
    public void reindexHeaderLayout()
    {
    	for (int i=0; i<_headerLayout.getChildCount(); i++)
    	{
    		RelativeLayout l = (RelativeLayout) _headerLayout.getChildAt(i);
    		
    		// This relies on the row layout keeping the checkbox as child 0 and the delete image
    		// as child 1. Any other child type fails the cast.
    		CheckBox cb = (CheckBox) l.getChildAt(0);
    		ImageView im = (ImageView) l.getChildAt(1);
    		if (cb != null)
            {
    			cb.setTag(i);
            }
    		if (im != null)
            {
    			im.setTag(i);
            }
    	}
    }

    /**
     * Reloads the signup lists from the selected signup users
     */
    public void reloadLists()
    {
    	ArrayList<HashMap<String, Object>> filteredArray = SignupManager.getInstance().getSelectedArray();
    	for (int i=0; i<filteredArray.size(); i++)
        {
            HashMap<String, Object> dict = filteredArray.get(i);
            addLists(false, dict, i);
        }
    }

    /**
     * updates the list data
     */
    public void reloadData(Signup signup)
    {
		Typeface helveNeueBoldCon = DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_BOLD_CONDENSED);
		Typeface helveNeueRom = DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_ROM);

    	LayoutInflater layoutInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	_headerMainLayout = (LinearLayout) layoutInflater.inflate(R.layout.signup_group_footer_view, null, false);
    	
    	_headerLayout = (LinearLayout) _headerMainLayout.findViewById(R.id.signup_group_footer_view_header);
    	
    	
    	/* Header details */
        
        // event picture and category
        FeedEventHeaderLayout eventHeader = (FeedEventHeaderLayout) _headerMainLayout.findViewById(R.id.signup_group_feed_header);
        eventHeader.setData(signup);
        
        TextView autoSignupText = (TextView)_headerMainLayout.findViewById(R.id.signup_group_footer_view_auto_signup);
        autoSignupText.setTypeface(helveNeueBoldCon);
        
        TextView multiplesOk = (TextView)_headerMainLayout.findViewById(R.id.signup_group_footer_view_multiples_ok);
        multiplesOk.setTypeface(helveNeueBoldCon);
        
        _addParticipantRow = _headerMainLayout.findViewById(R.id.signup_group_footer_view_container);
        TextView addParticipantText = (TextView)_headerMainLayout.findViewById(R.id.signup_group_footer_view_textView1);
        addParticipantText.setTypeface(helveNeueBoldCon);
        
        _addParticipantRow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				addParticipant();
			}
		});
    	
    	if (_headerLayout != null) 
    	{
    		// The header rows are rebuilt from every user in the manager, selected or not. Each
    		// call to addUser gives its row a tag equal to its position.
    		_headerLayout.removeAllViews();
    		// Get all added users from the SignupManager and add them to the listview header
    		ArrayList<HashMap<String, Object>> allArray = SignupManager.getInstance().getSignupList();
    		for (int i=0; i<allArray.size(); i++)
    		{
    			HashMap<String, Object> dict = allArray.get(i);
        		addUser(dict);
    		}
    	}
    	
        // Add selected signups to listview
        ArrayList<HashMap<String, Object>> filteredArray = SignupManager.getInstance().getSelectedArray();
        // Only selected users get a section here. Each one is inserted at its position in the
        // selected list.
        for (int i=0; i<filteredArray.size(); i++)
        {
            HashMap<String, Object> dict = filteredArray.get(i);
            addLists(true, dict, i);
        }
        
        
        /* Instantiate Footer Views */
    	
        LayoutInflater layoutInflater1 = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        _submitFooter = layoutInflater1.inflate(R.layout.button_footer, null, false);
        
        Button submit = (Button) _submitFooter.findViewById(R.id.footer_btn);
        submit.setOnClickListener(_buttonListener);
        submit.setTypeface(helveNeueBoldCon);
        
        _terms = (CheckBox) _submitFooter.findViewById(R.id.button_footer_terms);
        _terms.setTypeface(helveNeueRom);
        
        // Adding Underline
        _terms.setPaintFlags(_terms.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        
        // With no terms text the checkbox is hidden, and the submit handler treats a hidden
        // checkbox as agreed.
        if (_signUp.terms != null && !_signUp.terms.equals(""))
        {
            _terms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) 
                {
                    if (isChecked)
                    {
                        DialogUtilities.showConfirmTextDialog(_context, _signUp.terms, "Terms & Conditions", new DialogUtilities.IDialogConfirmListener()
                        {
                
                            @Override
                            public void onResult(boolean confirmed) 
                            {
                                if (confirmed)
                                {
                                    // Setting the state it already has does not call the listener
                                    // again. A refusal unchecks the box, and the listener ignores
                                    // that.
                                    buttonView.setChecked(true);
                                }
                                else 
                                {
                                    buttonView.setChecked(false);
                                }
                            }
                        });
                    }
                }
            });
        }
        else
        {
            _terms.setVisibility(View.GONE);
        }
        
    }    
    

    /** Method which is called when the submit button is pressed */
    View.OnClickListener _buttonListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
        	boolean atLeastOneValidated = false;
        	boolean allSignupsValidated = true;
        	
        	//Check if Terms and Conditions has been checked
        	if ((_terms.getVisibility() == View.GONE) || (_terms.isChecked()))
            {
	        	// holds result to be sent to API
	        	final ArrayList<SignupUser> resultArray =  new ArrayList<SignupUser>();
	        	// The participants list is rebuilt on every submit, so earlier attempts leave
	        	// nothing behind.
	        	_signUp.participants = new ArrayList<String>(); // clear array
	        	// The complete default section, saved as a new user once the signups are sent
	        	ArrayList<View> newUser = null;
	        	for (int i=0; i<_savedField.size(); i++)
	            {
	        		boolean currSignupCompletelyValidated = true;
	        		// first names of this section, kept only if the whole section is sent
	        		ArrayList<String> names = new ArrayList<String>();
	        		
	        		SignupUser signupUser = new SignupUser();
	        		ArrayList<View> currentSignup = _savedField.get(i);
	        		int firstUserCounter = i;
	        		
	        		// for every option on a signup
	        		for (int j=0; j<currentSignup.size(); j++)
	        		{
	        			
	        			LinearLayout currContainer = (LinearLayout) currentSignup.get(j);
	        			EditText et = (EditText) currContainer.getChildAt(0); // gets edit text field
	        			
	        			// pulls corresponding option from signup
	        			SignupOption sOpt = _signUp.SignupOption.get(j);
	        			
	        			// get value from field
	        			String value = et.getText().toString();	        			

	        			if (sOpt.required && value == null)
        				{
	        				currSignupCompletelyValidated = false;
	        				allSignupsValidated = false;
        					// The first empty required field drops this whole section from the
        					// result. No entries for it are kept.
        					break; //field is empty
        				}
	        			else if ((sOpt.required && value.equals(""))) // field is empty
        				{
	        				currSignupCompletelyValidated = false;
	        				allSignupsValidated = false;
        					break;
        				}
        				else
        				{
							try 
							{
								signupUser.addEntry(_signUp.id_2, sOpt.id_2, value);
								// Only values of options whose name contains "First" are collected
								// as participants.
								if (sOpt.name.contains("First")){
								    // Add first names to participants
								    names.add(value);
								}
							} 
							catch (JSONException e) 
							{
								e.printStackTrace();
							}
        				}	
	        		}
	        		if (currSignupCompletelyValidated)
	                {
	        			atLeastOneValidated = true;
	        			resultArray.add(signupUser);
	        			_signUp.participants.addAll(names);
	        			
	        			// if first signup and it's still showing after the book button has been pressed
                        if (firstUserCounter == 0 && isDefaultShowing){
                            newUser = currentSignup;
                        }
	                }
	        	}
	        	final ArrayList<View> defaultSignup = newUser;
	        	
	        	// If there's a callback registered and not every user is truly empty
	            if (_adapterListener != null && atLeastOneValidated)
	            {
	        		// When some sections are incomplete, Send submits only the complete ones and
	        		// Edit leaves everything as it was.
	        		if (allSignupsValidated)
	        		{
	                    if (defaultSignup != null) {
	                        // saved once: a later submit finds no default section to save again
	                        saveNewUser(defaultSignup);
	                        isDefaultShowing = false;
	                    }
	                    _adapterListener.onSubmit(resultArray, _signUp);
	                    _imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	        		}
	        		else 
	        		{
		        		AlertDialog.Builder builder = new AlertDialog.Builder(_context);
		        		builder.setTitle("Required Fields");
		        		builder.setMessage("One or more Signups has incomplete information.  Press Edit to complete required fields or Send to disregard all incomplete Signups.")
		        		.setPositiveButton("Send", new DialogInterface.OnClickListener() {

		        			public void onClick(DialogInterface dialog, int id) {
		        			    if (defaultSignup != null) {
		        			        saveNewUser(defaultSignup);
		        			        isDefaultShowing = false;
		        			    }
		        			    _adapterListener.onSubmit(resultArray, _signUp);
		        			    _imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		        			}

		        		});
		        		builder.setNegativeButton("Edit", new DialogInterface.OnClickListener() {

		        			public void onClick(DialogInterface dialog, int id) {
		        			// User cancelled the dialog
	        				}
	        			});

	        			AlertDialog dialog = builder.create();
	        			dialog.show();
	        			
	        		}
	            }
	            else 
	            {
	            	DialogUtilities.showTextDialog(_context, "Please fill out all required fields", "");
	            }
			}
			else
			{
				DialogUtilities.showTextDialog(_context, "Must agree to the terms", "Terms & Conditions");
			}
        }
    };
    
    /**
     * Pre-validates all of the fields before attempting to add a new signup user row
     * 
     * @return boolean True if all field are successfully validated
     */
    public boolean validate()
    {
    	boolean validated = false;
    	// Returns false at the first empty required field. It is true only if at least one field
    	// was checked, so no sections or no options give false.
    	for (int i=0; i<_savedField.size(); i++)
        {
    		ArrayList<View> currentSignup = _savedField.get(i);

    		// for every option on a signup
    		for (int j=0; j<currentSignup.size(); j++)
    		{
    			
    			LinearLayout currContainer =(LinearLayout) currentSignup.get(j);
    			EditText et = (EditText) currContainer.getChildAt(0); // gets edit text field
    			
    			// pulls corresponding option from signup
    			SignupOption sOpt = _signUp.SignupOption.get(j);
    			
    			// get value from field
    			String value = et.getText().toString();	        			

    			if (sOpt.required && value == null)
				{
					return false; //field is empty
				}
    			else if ((sOpt.required && value.equals(""))) // field is empty
				{
					return false;
				}
				else
				{
					validated = true;
				}	
    		}
        }
    	return validated;
    }
    
    /**
     * Method which adds a new signup user row to the header view
     * 
     * @param views The signup user
     */
    public void saveNewUser(ArrayList<View> views)
    {
        HashMap<String, Object> theDict = convertData(views);
        // Users saved from the form start selected, so their section stays in the list.
        theDict.put("selected", true);
        
        SignupManager.getInstance().addSignupList(theDict);
        
        addUser(theDict);
    }
    
    /**
     * Method that gets called everytime the add participant row is pressed.
     * If a default signup exists it will update the listview header to contain the newly added signup users
     */
    public void addParticipant()
    {
        ArrayList<HashMap<String, Object>> filteredArray = SignupManager.getInstance().getSelectedArray();
        
        int count = filteredArray.size();
        int diff = _savedField.size() - count;
        // A positive diff means there is a section beyond the selected users, which is the default
        // section.
        if (diff > 0)
        {
        	boolean bValidate = validate();
        	
            if (bValidate)
            {
            	// The filled default section becomes a new user. Its views move to the end so they
            	// line up with the header row appended by addUser, and a blank default section is
            	// then inserted at 0.
            	ArrayList<View> views = _savedField.get(0); // get first signup rows
                HashMap<String, Object> theDict = convertData(views); // convert signup into a dictionary
                theDict.put("selected", true); // marke as selected
                
                SignupManager.getInstance().addSignupList(theDict); // add this signup user to the SignupManager 
                
                addUser(theDict); // add signup user selection row
                _savedField.remove(0); 		// remove default signup user from the arrays
                _savedField.add(views);		
                
                addLists(true, null, 0); 	// add default signup user to the arrays starting from the first position
                isDefaultShowing = true;
            }
            else
            {
            	DialogUtilities.showTextDialog(_context, "Please fill out all required fields", "");
            }
        }
        else
        {
            // With no default section showing, a blank one is inserted at the top.
            addLists(true, null, 0);
            isDefaultShowing = true;
        }
        notifyDataChanged();
    }
    
    /**
     * Method that adds the default signup user to the listview
     */
    public void addInitialDefaultSignup()
    {
        addLists(true, null, 0);
        isDefaultShowing = true;
        notifyDataChanged();
    }
}
