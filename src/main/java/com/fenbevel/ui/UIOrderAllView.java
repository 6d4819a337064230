/*
 * Shows a form where a customer enters and saves their name, phone, section, row, seat and extra
 * location info before ordering, prefilled from the default SharedPreferences. initView inflates
 * the layout, loads saved values, builds the section spinner from the venue's OrderSetting, and
 * wires the logout, terms and OK controls. One shared mEditor holds pending preference edits from
 * several listeners, and any commit writes all of them. mCurrentSection drives both the row/seat
 * animation and validation. On OK, validateInfo checks and saves the fields, then the view pops
 * its parent fragment or pushes the next screen, so the fragment constructor must be used for
 * those actions to work.
 */
package com.fenbevel.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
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

import com.facebook.login.widget.LoginButton;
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

/**
 * Holds all form state in fields, so the listeners created in initView read and write the same
 * views, editor and current section.
 */
public class UIOrderAllView extends LinearLayout {
    private EditText mfirstName;
    private EditText mlastName;
    private EditText mPhone;
    private EditText mEmail;
    private EditText mSection;
    private EditText mSeat;
    private EditText mRow;
    private EditText mAdditional;
    private EditText mPassword;
    private CheckBox mAcceptTermsCB;
    private Button mLegalDisclaimerBtn;
    private SharedPreferences myPrefs;
    private SharedPreferences.Editor mEditor;
    private Button mOkBtn;
    /**
     * True only when the venue's OrderSetting has a non-empty location_info, which then becomes
     * both the hint of the additional field and the label in its error text.
     */
    boolean showAdditionalInfo;
    private LinearLayout mlogoutContainer;
    private Spinner mSectionList;
    /**
     * Replaced by the OrderSetting's own list when sections exist, so the placeholder entry
     * inserted in initView goes into that same list object.
     */
    private ArrayList<LocationSection> mLocationSections = new ArrayList<>();
    public LoginButton mFBLogInBtn;
    private Context mContext;
    LayoutInflater mInflater;
    private OrderSetting mOrdersetting;
    /**
     * Height in pixels that row and seat fields open to, derived in initView from 35
     * density-independent pixels.
     */
    int mExpandedFieldHeight;
    /**
     * Section chosen in the spinner, or restored from the "sectionListKey" JSON; it stays null
     * when the venue has no sections.
     */
    private LocationSection mCurrentSection;
    private ViewAnimatorStandardFragment mParentFragment;
    /**
     * When true the OK button reads SAVE and only pops back after a successful save instead of
     * moving on to ordering.
     */
    boolean mFromMenu = false;


    public UIOrderAllView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public UIOrderAllView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * The only constructor that sets mParentFragment; the logout and OK actions call it, and the
     * XML constructors leave it unset.
     */
    public UIOrderAllView(Context context, ViewAnimatorStandardFragment fragment, boolean fromMenu) {
        super(context);
        mContext = context;
        mFromMenu = fromMenu;
        mParentFragment = fragment;
        initView();
    }


    public void initView() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // For example, a density of 2.0 gives 2.0 × 35 = 70 pixels.
        mExpandedFieldHeight = (int) (metrics.density * 35f);
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.order_all_view_ui, this);
        // Read before any field is configured because it decides whether the additional field and
        // the section spinner are shown.
        mOrdersetting = DataManager.getInstance().getVenue().OrderSetting;
        if (mOrdersetting != null && mOrdersetting.location_info != null && !mOrdersetting.location_info.equals("")) {
            showAdditionalInfo = true;
        } else {
            showAdditionalInfo = false;
        }



        // Every field below starts from its saved preference value, or the empty string when none
        // was saved.
        myPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        mEditor = myPrefs.edit();
        mfirstName = (EditText) findViewById(R.id.order_all_view_firstName);
        mfirstName.setText(myPrefs.getString("firstNameKey", ""));
        mlastName = (EditText) findViewById(R.id.order_all_view_lastName);
        mlastName.setText(myPrefs.getString("lastNameKey", ""));
        mPhone = (EditText) findViewById(R.id.order_all_view_phone);
        // The watcher formats digits as they are typed, which is why validateInfo strips spaces
        // and accepts a 13-character form with brackets.
        mPhone.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        mPhone.setText(myPrefs.getString("phoneNameKey", ""));
        mEmail = (EditText) findViewById(R.id.order_all_view_email);
        mEmail.setText(myPrefs.getString("emailKey", ""));
        mEmail.setEnabled(false);
        mSection = (EditText) findViewById(R.id.order_all_view_section);
        mSection.setText(myPrefs.getString("sectionKey", ""));
        mSeat = (EditText) findViewById(R.id.order_all_view_seat);
        mSeat.setText(myPrefs.getString("seatKey", ""));
        mRow = (EditText) findViewById(R.id.order_all_view_row);
        mRow.setText(myPrefs.getString("rowKey", ""));
        mAdditional = (EditText) findViewById(R.id.order_all_view_additional);
        mAdditional.setText(myPrefs.getString("additionalInfo", ""));
        if (!showAdditionalInfo) {
            mAdditional.setVisibility(GONE);
        } else {
            mAdditional.setHint(mOrdersetting.location_info);
        }
        mSectionList = (Spinner) findViewById(R.id.order_all_view_spinner);
        mLocationSections.clear();
            // A spinner replaces the free-text section field only when the venue defines at least
            // one section.
            if (mOrdersetting != null && mOrdersetting.LocationSection != null && mOrdersetting.LocationSection.size() > 0) {
                mLocationSections = mOrdersetting.LocationSection;
                // Placeholder entry shown first so the user has to pick a real section
                LocationSection defaultSection = new LocationSection();
                defaultSection.name = "--Choose Section--";
                defaultSection.row_required = defaultSection.seat_required = false;
                // Whether the placeholder is already present depends on LocationSection's equality
                // check; it is inserted at index 0 so it is the first choice.
                if (!mLocationSections.contains(defaultSection)) {
                    mLocationSections.add(0, defaultSection);
                }
                Gson gson = new Gson();
                String json = myPrefs.getString("sectionListKey", "");
                // Restores the section saved by an earlier selection or save; with an empty string
                // Gson gives null and no item is preselected.
                mCurrentSection = gson.fromJson(json, LocationSection.class);

                mSection.setVisibility(GONE);
                // sectionAdapter is a field initializer, so it already exists here even though it
                // is declared below initView.
                mSectionList.setAdapter(sectionAdapter);

                if (mCurrentSection != null) {
                    // Sections are matched by name rather than by object, because the restored
                    // section is a new object parsed from JSON.
                    for (int i = 0; i < mLocationSections.size(); i++) {
                        if (mCurrentSection.name.equals(mLocationSections.get(i).name)) {
                            mSectionList.setSelection(i);
                            animateSectionViews();
                            break;
                        }
                    }
                }


                mSectionList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The chosen section is only put into the shared editor here; it reaches
                        // storage with the next commit, such as a save or logout.
                        mCurrentSection = mLocationSections.get(position);
                        Gson gson = new Gson();
                        String json = gson.toJson(mCurrentSection);
                        mEditor.putString("sectionListKey", json);
                        animateSectionViews();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            } else {
                mSectionList.setVisibility(GONE);
            }
        mPassword = (EditText) findViewById(R.id.order_all_view_password);
        // The password field only shows a fixed mask and is disabled, so no real password is read
        // or stored by this view.
        mPassword.setText("########");
        mPassword.setEnabled(false);
        mlogoutContainer = (LinearLayout) findViewById(R.id.order_all_view_btn_container);

        // An auth type of 0, which is also the default when the key is missing, gets a text Logout
        // button; any other value gets a Facebook login button.
        int authType = myPrefs.getInt("authTypeKey", 0);
        if (authType == 0) {
            Button logoutBtn = new Button(mContext);
            SpannableString content = new SpannableString("Logout");
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            logoutBtn.setText(content);
            logoutBtn.setTextColor(ContextCompat.getColor(mContext, R.color.color_text_blue));
            logoutBtn.setBackground(null);
            logoutBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String title = "Logged in as: " + myPrefs.getString("firstNameKey", "") + " " + myPrefs.getString("lastNameKey", "");
                    DialogUtilities.showConfirmTextDialog(mContext, title, "", "Log out", "Cancel", new DialogUtilities.IDialogConfirmListener() {
                        @Override
                        public void onResult(boolean confirmed) {
                            if (confirmed) {
                                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                // The keyboard is hidden before the fragment is popped so it does
                                // not stay open over the next screen.
                                imm.hideSoftInputFromWindow(mPassword.getWindowToken(), 0);
                                mEditor.remove("authTypeKey");
                                mEditor.remove("tokenKey");
                                // Removes only the auth type and token; saved contact details
                                // stay, and any other pending edits in the shared editor are
                                // written too.
                                mEditor.commit();
                                mParentFragment.popToFront();
                            }
                        }
                    });
                }
            });
            mlogoutContainer.addView(logoutBtn);
        } else {
            mFBLogInBtn = new LoginButton(mContext);
            mlogoutContainer.addView(mFBLogInBtn);
        }
        mAcceptTermsCB = (CheckBox) findViewById(R.id.order_all_view_acceptCB);
        mAcceptTermsCB.setChecked(myPrefs.getBoolean("termsKey", false));
        mAcceptTermsCB.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Checking the box opens the disclaimer, and the box keeps its check only if the
                // dialog is confirmed; unchecking opens nothing, and this path does not save
                // "termsKey".
                if (mAcceptTermsCB.isChecked()) {
                    String terms = "";
                    if (mOrdersetting != null && mOrdersetting.legal_disclaimer != null) {
                        terms = mOrdersetting.legal_disclaimer;
                    }
                    DialogUtilities.showConfirmTextDialog(mContext, terms, "Legal Disclaimer", new DialogUtilities.IDialogConfirmListener() {
                        @Override
                        public void onResult(boolean confirmed) {
                            mAcceptTermsCB.setChecked(confirmed);
                        }
                    });
                }
            }
        });
        mLegalDisclaimerBtn = (Button) findViewById(R.id.order_all_view_disclaimer);

        SpannableString content = new SpannableString("Full Legal Disclaimer");
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        mLegalDisclaimerBtn.setText(content);
        mLegalDisclaimerBtn.setTextColor(ContextCompat.getColor(mContext, R.color.color_text_blue));

        mLegalDisclaimerBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // The box is toggled before the dialog, but the dialog's result then overwrites it
                // and is saved as "termsKey".
                mAcceptTermsCB.setChecked(!mAcceptTermsCB.isChecked());
                String terms = "";
                if (mOrdersetting != null && mOrdersetting.legal_disclaimer != null) {
                    terms = mOrdersetting.legal_disclaimer;
                }
                DialogUtilities.showConfirmTextDialog(mContext, terms, "Legal Disclaimer", new DialogUtilities.IDialogConfirmListener() {
                    @Override
                    public void onResult(boolean confirmed) {
                        mAcceptTermsCB.setChecked(confirmed);
                        mEditor.putBoolean("termsKey", confirmed);
                        mEditor.commit();
                    }
                });

            }
        });
        mOkBtn = (Button) findViewById(R.id.order_all_view_okBtn);
        // Restyles the button as SAVE when the form is opened from the menu.
        if(mFromMenu){
            mOkBtn.setBackgroundColor(ContextCompat.getColor(mContext, R.color.delivery_blue));
            mOkBtn.setTextColor(Color.WHITE);
            mOkBtn.setText("SAVE");
        }
        mOkBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {

                boolean validated = validateInfo();
                if (validated) {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mPassword.getWindowToken(), 0);
                    if (mFromMenu) {
                        mParentFragment.pop();
                    } else {
                        Event evt = EventManager.getInstance().getCurrentEvent();
                        // Ordering moves on only when the current event's checkpoint index is
                        // below last_call; for example, index 3 with last_call 5 pushes the next
                        // screen, while index 5 or any missing value shows the last-call toast.
                        if(evt != null&& evt.Game != null && evt.Game.CheckpointUnitInstance != null
                                && mOrdersetting != null && mOrdersetting.last_call != null
                                && evt.Game.CheckpointUnitInstance.index < mOrdersetting.last_call){
                            mParentFragment.pushWithImageOnly(Showgram2014Activity.BeerMeId, "", "", "", false, false,R.drawable.back_toolbar_selector , false);
                        } else {
                            Toast.makeText(mContext, "Sorry last call has passed.  See you next game!", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });
        setFonts();
        // Refreshes the spinner after the section list and placeholder are set up.
        sectionAdapter.notifyDataSetChanged();
    }

    /**
     * Opens or closes the row and seat fields by animating their layout height over 300 ms,
     * depending on what mCurrentSection requires.
     */
    public void animateSectionViews() {
        if (mCurrentSection.row_required) {
            // The current laid-out height decides the direction, so an open field is not opened
            // again and a closed one is not closed again; before the first layout pass getHeight
            // is 0.
            if (mRow.getHeight() == 0) {
                ValueAnimator va = ValueAnimator.ofInt(0, mExpandedFieldHeight);
                va.setDuration(300);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Integer value = (Integer) animation.getAnimatedValue();
                        // Setting the height on the layout params and then requesting layout is
                        // what makes each animated frame show.
                        mRow.getLayoutParams().height = value;
                        mRow.requestLayout();
                    }
                });
                va.start();
            }

        } else if (mRow.getHeight() != 0) {
            ValueAnimator va = ValueAnimator.ofInt(mExpandedFieldHeight, 0);
            va.setDuration(300);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    mRow.getLayoutParams().height = value;
                    mRow.requestLayout();
                }
            });
            va.start();

        }
        // Seat is handled the same way as row, independently, so a section can require either,
        // both or neither.
        if (mCurrentSection.seat_required) {
            if (mSeat.getHeight() == 0) {
                ValueAnimator va = ValueAnimator.ofInt(0, mExpandedFieldHeight);
                va.setDuration(300);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Integer value = (Integer) animation.getAnimatedValue();
                        mSeat.getLayoutParams().height = value;
                        mSeat.requestLayout();
                    }
                });
                va.start();
            }
        } else if (mSeat.getHeight() != 0) {
            ValueAnimator va = ValueAnimator.ofInt(mExpandedFieldHeight, 0);
            va.setDuration(300);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    mSeat.getLayoutParams().height = value;
                    mSeat.requestLayout();
                }
            });
            va.start();
        }
    }

    /**
     * Returns false and shows the disclaimer when the terms box is unchecked; otherwise it checks
     * every field so all errors show at once, and saves only when all pass.
     */
    public boolean validateInfo() {
        boolean validated = true;
        if (mAcceptTermsCB.isChecked()) {
            String firstName = mfirstName.getText().toString();
            if (firstName.equals("")) {
                mfirstName.setError("First Name Required");
                validated = false;
            }
            String lastName = mlastName.getText().toString();
            if (lastName.equals("")) {
                mlastName.setError("Last Name Required");
                validated = false;
            }
            String seat = mSeat.getText().toString();
            // Seat and row are required only when the current section says so; the null checks
            // make a missing section or flag count as not required.
            if (seat.equals("") && mCurrentSection != null && mCurrentSection.seat_required != null && mCurrentSection.seat_required) {
                mSeat.setError("Seat Required");
                validated = false;
            }
            String row = mRow.getText().toString();
            if (row.equals("") && mCurrentSection != null && mCurrentSection.row_required != null && mCurrentSection.row_required) {
                mRow.setError("Row Required");
                validated = false;
            }
            // Spaces are removed first, so "(555) 555-1234" becomes "(555)555-1234", 13
            // characters, and passes, while digits-only input must be exactly 10 characters, e.g.
            // "5555551234".
            String phoneNumber = mPhone.getText().toString().replaceAll(" ", "");
            if (phoneNumber.contains("(") && phoneNumber.length() != 13) {
                mPhone.setError("Invalid Phone Number");
                validated = false;
            }
            if(!phoneNumber.contains("(") && phoneNumber.length() != 10) {
                mPhone.setError("Invalid Phone Number");
                validated = false;
        }
            if (showAdditionalInfo) {
                String additionalInfo = mAdditional.getText().toString();
                if (additionalInfo.equals("")) {
                    mAdditional.setError(mOrdersetting.location_info + " Required");
                    validated = false;
                } else {
                    // This value is put into the editor even if another field fails, and it is
                    // stored by whichever commit comes next.
                    mEditor.putString("additionalInfo", additionalInfo);
                }
            }

            if (mLocationSections != null && mLocationSections.size() > 0) {
                // The placeholder is rejected by a case-insensitive name match, so the user must
                // pick a real section.
                if (mCurrentSection.name.toLowerCase().equals("--choose section--")) {
                    validated = false;
                    Toast.makeText(mContext, "Please choose a section", Toast.LENGTH_LONG).show();
                }
            } else {
                // Without venue sections the free-text section field is used instead and must not
                // be empty.
                String section = mSection.getText().toString();
                if (section.equals("")) {
                    mSection.setError("Section Required");
                    validated = false;
                }

            }

            if (validated) {
                mEditor.putString("firstNameKey", firstName);
                mEditor.putString("lastNameKey", lastName);
                // The phone number is saved with spaces removed, and that form is what reappears
                // in the field next time.
                mEditor.putString("phoneNameKey", phoneNumber);
                mEditor.putString("rowKey", row);
                mEditor.putString("seatKey", seat);
                // A chosen section is saved as JSON under "sectionListKey"; only when there is
                // none is the free-text section saved under "sectionKey".
                if (mCurrentSection != null) {
                    Gson gson = new Gson();
                    String json = gson.toJson(mCurrentSection);
                    mEditor.putString("sectionListKey", json);
                } else {
                    mEditor.putString("sectionKey", mSection.getText().toString());
                }

                // A successful save always records the terms as accepted, since this branch runs
                // only when the box is checked.
                mEditor.putBoolean("termsKey", true);
                mEditor.commit();
            }
        } else {
            // Validation fails at once here; confirming the dialog checks the box and saves
            // "termsKey", so pressing OK again runs the field checks.
            validated = false;
            String terms = "";
            if (mOrdersetting != null && mOrdersetting.legal_disclaimer != null) {
                terms = mOrdersetting.legal_disclaimer;
            }
            DialogUtilities.showConfirmTextDialog(mContext, terms, "Legal Disclaimer", new DialogUtilities.IDialogConfirmListener() {
                @Override
                public void onResult(boolean confirmed) {
                    mAcceptTermsCB.setChecked(confirmed);
                    mEditor.putBoolean("termsKey", confirmed);
                    mEditor.commit();
                }
            });
        }
        return validated;
    }

    /**
     * Feeds mLocationSections to the spinner; position 0 is the placeholder whenever sections
     * exist.
     */
    BaseAdapter sectionAdapter = new BaseAdapter() {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A row view is inflated only when no recycled view is passed in, and it is then
                // reused for other positions.
                convertView = mInflater.inflate(R.layout.section_row, parent, false);
            }
            Typeface helveNueBoldCon = DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_BOLD_CONDENSED);
            convertView.setBackgroundColor(Color.WHITE);
            LocationSection section = mLocationSections.get(position);

            TextView title = (TextView) convertView.findViewById(R.id.section_row_title);
            title.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            title.setTypeface(helveNueBoldCon);
            // Names are shown in upper case, while validateInfo compares the placeholder in lower
            // case, so both work whatever the case.
            title.setText(section.name.toUpperCase());

            return convertView;
        }
        @Override
        public int getCount() {
            return mLocationSections.size();
        }

        @Override
        public Object getItem(int position) {
            return mLocationSections.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id because sections carry no id used here.
            return position;
        }
    };


    /**
     * Null gives false; otherwise the whole text must match Android's general phone pattern.
     */
    private boolean isValidPhone(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.PHONE.matcher(target).matches();
        }
    }

    /**
     * Null gives false; otherwise the whole text must match Android's email address pattern.
     */
    private boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Applies the condensed bold face to the text fields and the OK button; the password field,
     * checkbox and disclaimer button keep their layout fonts.
     */
    public void setFonts(){
        Typeface helveticaBoldCon = DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_BOLD_CONDENSED);
        mfirstName.setTypeface(helveticaBoldCon);
        mlastName.setTypeface(helveticaBoldCon);
        mPhone.setTypeface(helveticaBoldCon);
        mEmail.setTypeface(helveticaBoldCon);
        mSection.setTypeface(helveticaBoldCon);
        mSeat.setTypeface(helveticaBoldCon);
        mRow.setTypeface(helveticaBoldCon);
        mAdditional.setTypeface(helveticaBoldCon);
        mOkBtn.setTypeface(helveticaBoldCon);
    }
}
