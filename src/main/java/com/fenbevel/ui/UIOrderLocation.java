/*
 * A LinearLayout that inflates an order-location form, prefills it from the default
 * SharedPreferences, and validates it before moving on to ordering. When the venue's order setting
 * lists location sections, a spinner replaces the free-text section field, and the chosen section
 * decides through animateSectionViews whether the row and seat fields open or close. Changes are
 * staged in one shared SharedPreferences.Editor and only reach storage on commit: in the OK
 * handler after validation passes, or when a disclaimer dialog returns from the checkbox or the
 * disclaimer button. The accept checkbox gates validation. After a valid submit, the current
 * event's checkpoint index is compared with last_call before the next screen is pushed.
 */
package com.fenbevel.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenbevel.R;
import com.fenbevel.activities.Showgram2014Activity;
import com.fenbevel.models.AppConstants;
import com.fenbevel.models.DataManager;
import com.fenbevel.models.Event;
import com.fenbevel.models.EventManager;
import com.fenbevel.models.LocationSection;
import com.fenbevel.models.OrderSetting;
import com.mk.library.activities.ViewAnimatorStandardFragment;
import com.mk.library.uiutilities.DialogUtilities;

import java.util.ArrayList;

public class UIOrderLocation extends LinearLayout
{
	Context mContext;
	LayoutInflater mInflater;
	/**
	 * Height in pixels that an opened row or seat field animates to; set once in initView.
	 */
	int mExpandedFieldHeight;
	LocationSection mCurrentSection;
	/**
	 * Backs the section spinner through sectionAdapter. initView may replace it with the order
	 * setting's own list, and the adapter always reads this field.
	 */
	ArrayList<LocationSection> mLocationSections = new ArrayList<LocationSection>();
	EditText mFirstName, mLastName, mEmail, mPhone, mSection, mRow, mSeat, mAdditionalInfo;
	Button mOkBtn, mFullLegalDisclaimer;
	private SharedPreferences myPrefs;
	/**
	 * Single editor created in initView, so puts from the spinner listener, validateInfo and the
	 * dialogs accumulate until one of the commit calls.
	 */
	private SharedPreferences.Editor mEditor;
	private OrderSetting mOrdersetting;
	/**
	 * Set only by the fragment constructor; the OK handler pushes the next screen onto it.
	 */
	private ViewAnimatorStandardFragment mParentFragment;
	CheckBox mAcceptCB;
	private Spinner mSectionList;
	private boolean showAdditionalInfo;

	public UIOrderLocation(Context context,
						   AttributeSet attrs,
						   int defStyle)
	{
		super(context, attrs, defStyle);
		mContext = context;
		// initView must run before setFont, because setFont styles the views that initView looks
		// up.
		initView();
		setFont();
	}
	
	public UIOrderLocation(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		initView();
		setFont();
	}
	
	public UIOrderLocation(Context context, ViewAnimatorStandardFragment fragment)
	{
		super(context);
		mContext = context;
		// Only this constructor supplies the fragment that the OK handler pushes onto.
		mParentFragment = fragment;
		initView();
		setFont();
	}
	
	public void initView()
	{
		//Get the density
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Converts 35 dp to pixels and truncates, e.g. density 1.5 gives 52.5, stored as 52.
		mExpandedFieldHeight = (int) (dm.density * 35f);
		
		//Preferences
		myPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		mEditor = myPrefs.edit();
		
		//Inflate the xml
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as root attaches the inflated children to this layout, which the
		// findViewById calls below rely on.
		mInflater.inflate(R.layout.order_location_ui, this);
	
		mOrdersetting = DataManager.getInstance().getVenue().OrderSetting;
		// location_info must be non-null and non-empty. That text is then used both as the hint
		// and in the error message for the extra field.
		if (mOrdersetting != null && mOrdersetting.location_info != null && !mOrdersetting.location_info.equals(""))
			showAdditionalInfo = true;
		else
			showAdditionalInfo = false;
		
		//Section layout
		mSectionList = (Spinner) findViewById(R.id.order_location_spinner);
		
	     
		//Set the text from prefs
		mFirstName = (EditText) findViewById(R.id.order_location_ui_firstName);
		mFirstName.setText(myPrefs.getString("firstNameKey", ""));
		mLastName = (EditText) findViewById(R.id.order_location_ui_lastName);
		mLastName.setText(myPrefs.getString("lastNameKey", ""));
		mEmail = (EditText) findViewById(R.id.order_location_ui_email);
		mEmail.setText(myPrefs.getString("emailKey", ""));
		// Email is shown from prefs but cannot be edited, and validateInfo neither checks nor
		// saves it.
		mEmail.setEnabled(false);
		
		mPhone = (EditText) findViewById(R.id.order_location_ui_phone);
		// The formatter is attached before setText so the stored number is formatted as it loads;
		// validateInfo later strips its spaces.
		mPhone.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
		mPhone.setText(myPrefs.getString("phoneNameKey", ""));
		mSection = (EditText) findViewById(R.id.order_location_ui_section);
		mSection.setText(myPrefs.getString("sectionKey", ""));
		mRow = (EditText) findViewById(R.id.order_location_ui_row);
		mRow.setText(myPrefs.getString("rowKey", ""));
		mSeat = (EditText) findViewById(R.id.order_location_ui_seat);
		mSeat.setText(myPrefs.getString("seatKey", ""));
		mAdditionalInfo = (EditText) findViewById(R.id.order_location_ui_additional);
		
		if (!showAdditionalInfo)
		{
			mAdditionalInfo.setVisibility(View.GONE);
		}
		else //use description for title again
		{
			mAdditionalInfo.setHint(mOrdersetting.location_info);
		}
			

        // Lists start empty, so validateInfo can use a non-empty list to mean that the spinner
        // path was taken.
        mLocationSections.clear();
        // See if we have locationSections
        if (mOrdersetting != null && mOrdersetting.LocationSection != null && mOrdersetting.LocationSection.size() > 0) {
            //We have sections
            mLocationSections = mOrdersetting.LocationSection;

            //Add the choose section if its not in
            LocationSection defaultSection = new LocationSection();
            // validateInfo recognises this placeholder by comparing the lower-cased name with
            // "--choose section--", so the two strings must match.
            defaultSection.name = "--Choose Section--";
            defaultSection.row_required = defaultSection.seat_required = false;
            // Inserted at index 0 so the placeholder is the first entry and the spinner's initial
            // choice.
            if (!mLocationSections.contains(defaultSection))
                mLocationSections.add(0,defaultSection);

            Gson gson = new Gson();
            String json = myPrefs.getString("sectionListKey", "");
            // Restores the last saved section. If none was saved, mCurrentSection stays null and
            // the matching loop is skipped.
            mCurrentSection = gson.fromJson(json, LocationSection.class);

            // With a spinner present the free-text section field is hidden, and validateInfo
            // checks the spinner choice instead.
            mSection.setVisibility(View.GONE);

            mSectionList.setAdapter(sectionAdapter);

            if (mCurrentSection != null) {
                for (int i = 0; i < mLocationSections.size(); i++) {
                    // Matches by name, because the restored object is a fresh Gson copy rather
                    // than an element of the list.
                    if (mCurrentSection.name.equals(mLocationSections.get(i).name)) {
                        mSectionList.setSelection(i);
                        // Opens or closes row and seat right away to fit the restored section.
                        animateSectionViews();
                        break;
                    }
                }
            }

            mSectionList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter uses the list index as both position and item, so position maps
                    // straight into mLocationSections.
                    mCurrentSection = mLocationSections.get(position);
                    Gson gson = new Gson();
                    String json = gson.toJson(mCurrentSection);
                    // Only staged; it is written at the next commit, such as a successful OK
                    // press.
                    mEditor.putString("sectionListKey", json);
                    animateSectionViews();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        else {
            //There are no locationSections so hide the spinner and show the typical section mSection
            mSectionList.setVisibility(View.GONE);
        }
		mOkBtn = (Button) findViewById(R.id.order_location_ui_okBtn);
		mOkBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{	
				boolean validated = validateInfo();
				
				if (validated)
				{
					// Persists everything validateInfo staged, plus any earlier spinner choice.
					mEditor.commit();
					InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					// Any view's window token works to hide the keyboard; mSeat's is used here.
					imm.hideSoftInputFromWindow(mSeat.getWindowToken(), 0);
					Event evt = EventManager.getInstance().getCurrentEvent();

                    // Ordering continues only if the current checkpoint index is below last_call,
                    // e.g. index 3 with last_call 5 pushes the screen, while index 5 shows the
                    // toast. A missing event, game, checkpoint, setting or last_call also leads to
                    // the toast.
                    if (evt !=null && evt.Game != null && evt.Game.CheckpointUnitInstance != null && mOrdersetting!=null && mOrdersetting.last_call != null && evt.Game.CheckpointUnitInstance.index < mOrdersetting.last_call)
                    {
                        mParentFragment.pushWithImageOnly(Showgram2014Activity.BeerMeId, "", "", "", false,
                                true, R.drawable.back_toolbar_selector,false);
                    }
                    else
                    {
                        Toast.makeText(mContext, "Sorry last call has passed.  See you next game!", Toast.LENGTH_LONG).show();
                    }
				}
			}
		});
		
		//Setup the accept checkbox
		mAcceptCB = (CheckBox) findViewById(R.id.order_location_ui_acceptCB);
		// Restores whether the terms were accepted before.
		mAcceptCB.setChecked(myPrefs.getBoolean("termsKey", false));
		mAcceptCB.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only checking the box opens the dialog. Unchecking just clears the box and
				// leaves termsKey as stored.
				if (mAcceptCB.isChecked())
				{
					// An empty string is shown when the venue has no disclaimer text.
					String terms = "";
					if (mOrdersetting != null && mOrdersetting.legal_disclaimer != null)
						terms = mOrdersetting.legal_disclaimer;
					
					DialogUtilities.showConfirmTextDialog(mContext, terms, "Legal Disclaimer", new DialogUtilities.IDialogConfirmListener() {
						
						@Override
						public void onResult(boolean confirmed) {
							// The dialog result overrides the tap, so declining unchecks the box
							// again, and the choice is committed at once.
							mAcceptCB.setChecked(confirmed);
					    	mEditor.putBoolean("termsKey", confirmed);
					    	mEditor.commit();
						}
					});
				}
				
			}
		});
		
		mFullLegalDisclaimer = (Button) findViewById(R.id.order_location_ui_disclaimer);
		SpannableString content = new SpannableString("Full Legal Disclaimer");
		// Underlines the full label so the button reads like a link.
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		mFullLegalDisclaimer.setText(content);
		mFullLegalDisclaimer.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The toggle is temporary; the dialog result below sets the final state.
				mAcceptCB.setChecked(!mAcceptCB.isChecked());
				
				String terms = "";
				if (mOrdersetting != null && mOrdersetting.legal_disclaimer != null)
					terms = mOrdersetting.legal_disclaimer;
				
				DialogUtilities.showConfirmTextDialog(mContext, terms, "Legal Disclaimer", new DialogUtilities.IDialogConfirmListener() {
					
					@Override
					public void onResult(boolean confirmed) {
						mAcceptCB.setChecked(confirmed);
						mEditor.putBoolean("termsKey", confirmed);
						mEditor.commit();
					}
				});
			}
		});
		
		// Refreshes the spinner after the list may have been replaced and the placeholder
		// inserted.
		sectionAdapter.notifyDataSetChanged();
	}
    /**
     * Needs mCurrentSection to be non-null. Row and seat each animate over 300 ms between 0 and
     * mExpandedFieldHeight px. The height checks skip a field that is already open or closed, so repeated
     * calls do not restart the animation.
     */
    public void animateSectionViews() {
        if (mCurrentSection.row_required) //Make it visible
        {
            // A height of 0 is taken to mean collapsed, so only a collapsed row expands.
            if (mRow.getHeight() == 0) {
                ValueAnimator va = ValueAnimator.ofInt(0, mExpandedFieldHeight);
                va.setDuration(300);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Integer value = (Integer) animation.getAnimatedValue();
                        // Writes the height straight into the layout params each frame;
                        // requestLayout makes the parent re-measure so the change shows.
                        mRow.getLayoutParams().height = value;
                        mRow.requestLayout();
                    }
                });
                va.start();
            }

        } else //make it gone
        {
            if (mRow.getHeight() != 0) {
                // The collapse always starts from the full expanded height, not from the current
                // height.
                ValueAnimator va = ValueAnimator.ofInt(mExpandedFieldHeight, 0);
                va.setDuration(300);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Integer value = (Integer) animation.getAnimatedValue();
                        mRow.getLayoutParams().height = value;
                        mRow.requestLayout();
                    }
                });
                va.start();
            }

        }
        if (mCurrentSection.seat_required) //Make it visible
        {
            if (mSeat.getHeight() == 0) {
                ValueAnimator va = ValueAnimator.ofInt(0, mExpandedFieldHeight);
                va.setDuration(300);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Integer value = (Integer) animation.getAnimatedValue();
                        mSeat.getLayoutParams().height = value;
                        mSeat.requestLayout();
                    }
                });
                va.start();
            }

        } else //make it gone
        {
            if (mSeat.getHeight() != 0) {
                ValueAnimator va = ValueAnimator.ofInt(mExpandedFieldHeight, 0);
                va.setDuration(300);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Integer value = (Integer) animation.getAnimatedValue();
                        mSeat.getLayoutParams().height = value;
                        mSeat.requestLayout();
                    }
                });
                va.start();
            }

        }
    }
	/**
	 * Views are null until initView has found them, so this must run after it.
	 */
	public void setFont()
	{
		// One condensed bold typeface is fetched and applied to every field and the OK button.
		Typeface helveticaBoldCon = DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_BOLD_CONDENSED);
		mFirstName.setTypeface(helveticaBoldCon);
		mLastName.setTypeface(helveticaBoldCon);
		mEmail.setTypeface(helveticaBoldCon);
		mPhone.setTypeface(helveticaBoldCon);
		mSection.setTypeface(helveticaBoldCon);
		mRow.setTypeface(helveticaBoldCon);
		mSeat.setTypeface(helveticaBoldCon);
		mAdditionalInfo.setTypeface(helveticaBoldCon);
		mOkBtn.setTypeface(helveticaBoldCon);
	}
	
	private boolean isValidEmail(CharSequence target) {
		// Null is rejected. Otherwise Android's EMAIL_ADDRESS pattern must match the whole text.
		if (target == null) 
			return false;
		else 
			return Patterns.EMAIL_ADDRESS.matcher(target).matches();
		
	}

    /**
     * As a field initializer this exists before the constructor body runs initView, which attaches
     * it to the spinner.
     */
    BaseAdapter sectionAdapter = new BaseAdapter() {

        @Override
        public int getCount() {return mLocationSections.size();}

        @Override
        public Object getItem(int position) {return mLocationSections.get(position);}

        @Override
        public long getItemId(int position) {return position;}

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses a recycled row and inflates only when none is given.
            if (convertView == null)
                convertView = mInflater.inflate(R.layout.section_row, parent, false);
            Typeface helveNueBoldCon = DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_BOLD_CONDENSED);
            convertView.setBackgroundColor(Color.WHITE);

            LocationSection section = mLocationSections.get(position);
            TextView title = (TextView)convertView.findViewById(R.id.section_row_title);
            title.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            title.setTypeface(helveNueBoldCon);
            // Names are shown upper-cased, so the placeholder appears as "--CHOOSE SECTION--".
            title.setText(section.name.toUpperCase());
            return convertView;
        }
    };
    /**
     * Checks every field instead of stopping at the first error, so all errors show at once.
     * Values are staged in mEditor only when all pass, and the caller commits them.
     */
    public boolean validateInfo()
    {
        boolean validated = true;

        if (mAcceptCB.isChecked())
        {
            String firstName = mFirstName.getText().toString();
            if (firstName != null && firstName.equals("")) {
                mFirstName.setError("First Name Required");
                validated = false;
            }

            String lastName = mLastName.getText().toString();
            if (lastName != null && lastName.equals("")) {
                mLastName.setError("Last Name Required");
                validated = false;
            }

            String phoneNumber = mPhone.getText().toString();
            // Spaces are removed before the length checks, e.g. "(555) 123-4567" becomes
            // "(555)123-4567", 13 characters. Without a parenthesis, exactly 10 characters are
            // needed, such as "5551234567".
            phoneNumber = phoneNumber.replaceAll(" ", "");

            if (phoneNumber.contains("(")) {
                if (phoneNumber.length() != 13) {
                    mPhone.setError("Invalid Phone Number");
                    validated = false;
                }
            }

            if (!phoneNumber.contains("(")) {
                if (phoneNumber.length() != 10) {
                    mPhone.setError("Invalid Phone Number");
                    validated = false;
                }
            }
            // A non-empty list means the spinner path ran in initView. Otherwise the free-text
            // section field must be filled.
            if (mLocationSections != null && mLocationSections.size() > 0) {
                if (mCurrentSection.name.toLowerCase().equals("--choose section--")) {
                    validated = false;
                    Toast.makeText(mContext, "Please choose a section", Toast.LENGTH_LONG).show();
                }
            } else {
                if (mSection.getText().toString().equals("")) {
                    mSection.setError("Section Required");
                    validated = false;
                }
            }
            String seat = mSeat.getText().toString();
            // A blank seat fails only when a current section exists and requires a seat. On the
            // free-text path mCurrentSection is not set, so seat and row stay optional.
            if (seat.equals("") && mCurrentSection != null && mCurrentSection.seat_required) {
                mSeat.setError("Seat Required");
                validated = false;
            }

            String row = mRow.getText().toString();
            if (row.equals("") && mCurrentSection != null && mCurrentSection.row_required) {
                mRow.setError("Row Required");
                validated = false;
            }

            if (showAdditionalInfo) {
                String additionalInfo = mAdditionalInfo.getText().toString();
                // The error message is the venue's location_info with " Required" appended.
                if (additionalInfo.equals("") && (mOrdersetting != null && mOrdersetting.location_info != null)) {
                    mAdditionalInfo.setError(mOrdersetting.location_info + " Required");
                    validated = false;
                } else
                    mEditor.putString("additionalInfo", additionalInfo);
            }

            if (validated) {
                mEditor.putString("firstNameKey", firstName);
                mEditor.putString("lastNameKey", lastName);
                // Saved without spaces and reformatted by the watcher when reloaded in initView.
                mEditor.putString("phoneNameKey", phoneNumber);
                mEditor.putString("rowKey", row);
                mEditor.putString("seatKey", seat);
                // A current section is saved as JSON under sectionListKey; otherwise the typed
                // section text goes under sectionKey.
                if (mCurrentSection != null) {
                    Gson gson = new Gson();
                    String json = gson.toJson(mCurrentSection);
                    mEditor.putString("sectionListKey", json);
                } else {
                    mEditor.putString("sectionKey", mSection.getText().toString());
                }
            }
        }else
        {
            // Without acceptance the check fails and the disclaimer opens. This dialog only sets
            // the checkbox and stores no termsKey, so the user must press OK again.
            validated = false;
            String terms = "";
            if (mOrdersetting != null && mOrdersetting.legal_disclaimer != null)
                terms = mOrdersetting.legal_disclaimer;
            DialogUtilities.showConfirmTextDialog(mContext, terms, "Legal Disclaimer", new DialogUtilities.IDialogConfirmListener() {

                @Override
                public void onResult(boolean confirmed) {
                    mAcceptCB.setChecked(confirmed);
                }
            });
        }
        return validated;
    }
}
