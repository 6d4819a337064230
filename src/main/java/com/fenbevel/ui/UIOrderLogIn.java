/*
 * Builds the ordering flow's sign-in form. The user can enter an email, a phone number and a
 * password, or use a Facebook login. The details go to the server, and on success the returned
 * token and user fields are saved in the default shared preferences and the parent fragment pushes
 * the next screen. The view state given to the first constructor picks the mode: the order
 * fragment's register state shows the phone field, and any other state shows the forgot-password
 * button. Both login paths end in registerAccount, which parses the reply. Server calls take their
 * activity from mparentFragment, so the first constructor or setFragment must set it before any
 * button is used.
 */
package com.fenbevel.ui;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.fenbevel.R;
import com.fenbevel.activities.OrderInfoActivityData;
import com.fenbevel.activities.Showgram2014Activity;
import com.fenbevel.models.AppConstants;
import com.fenbevel.models.DataManager;
import com.fenbevel.models.ModelManager;
import com.fenbevel.models.User;
import com.mk.library.activities.IStandardActivity;
import com.mk.library.activities.ViewAnimatorStandardFragment;
import com.mk.library.tasks.TaskCompleteListener;
import com.mk.library.uiutilities.DialogUtilities;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the Facebook login button: activity results passed to onFacebookActivityResult go on to
 * the Facebook callback manager.
 */
public class UIOrderLogIn extends LinearLayout {

    /**
     * Context used for preferences, layout inflation, dialogs, toasts and the keyboard service.
     */
    private Context mContext;

    private EditText mEmail;
    private EditText mPhone;
    private EditText mPassword;
    /**
     * Navigation host: registerAccount and sendEmail take its activity for the request, and
     * registerAccount pushes the next screen on it.
     */
    private ViewAnimatorStandardFragment mparentFragment;
    public Button mLogInBtn;
    public Button mForgotBtn;
    private TextView mOrText;
    public LoginButton mFBLogInBtn;
    /**
     * Created in initView; onFacebookActivityResult forwards results to it, which is how the login
     * callback registered in initView gets called.
     */
    public CallbackManager mCallbackManager;
    /**
     * Order fragment that also hosts the Facebook login; it stays null with the two XML
     * constructors. Its mAccessedFromMenu flag decides the button colour and where a successful
     * login goes.
     */
    private OrderInfoActivityData mFrag;
    /**
     * Stays 0 with the XML constructors; the log-in click sends to the login endpoint only when
     * this equals kOrderSignInState.
     */
    private int mCurrentState;
    public static int kOrderSplashState = 0;
    public static int kOrderRegisterState = 1;
    public static int kOrderSignInState = 2;
    public static int kOrderLocationState = 3;
    public static int kOrderAllViewState = 4;

    /**
     * Default shared preferences that hold emailKey, phoneNameKey, tokenKey, authTypeKey,
     * firstNameKey and lastNameKey across screens.
     */
    SharedPreferences myPrefs;
    /**
     * One editor shared by every handler here: put calls are only staged until some later commit
     * writes them all together.
     */
    SharedPreferences.Editor mEditor;

    /**
     * Fields are stored before initView because initView reads mFrag and mCurrentState to style
     * and label the form.
     */
    public UIOrderLogIn(Context context, ViewAnimatorStandardFragment parentFragment, OrderInfoActivityData currFrag, int viewState) {

        super(context);
        mContext = context;
        mparentFragment = parentFragment;
        mFrag = currFrag;
        mCurrentState = viewState;
        initView();
    }

    /**
     * Inflated from XML: mFrag stays null, the state stays 0, and setFragment must supply the
     * parent fragment.
     */
    public UIOrderLogIn(Context context, AttributeSet attrs) {

        super(context, attrs);
        mContext = context;

        initView();
    }

    public UIOrderLogIn(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        mContext = context;

        initView();
    }

    /**
     * Runs from every constructor: it sets up the SDK and preferences, inflates the layout,
     * prefills fields from saved values, wires the buttons and the login callback, then applies
     * fonts.
     */
    public void initView() {

        // The SDK is initialized before the layout holding the LoginButton is inflated, so the
        // widget is ready when it is created.
        FacebookSdk.sdkInitialize(mContext.getApplicationContext());
        myPrefs = PreferenceManager
                .getDefaultSharedPreferences (mContext);
        mEditor = myPrefs.edit();

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.order_login_ui, this);

        mOrText = (TextView) findViewById(R.id.order_login_ui_or);
        mEmail = (EditText) findViewById(R.id.order_login_ui_emailET);
        // Prefilled from the last saved email; empty when none is stored.
        mEmail.setText(myPrefs.getString ("emailKey", ""));

        mPhone = (EditText) findViewById(R.id.order_login_ui_phonelET);
        // The watcher formats digits as they are typed; validateInfo later removes spaces before
        // it checks the length.
        mPhone.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        mPhone.setText(myPrefs.getString ("phoneNameKey", ""));

        mPassword = (EditText) findViewById(R.id.order_login_ui_passwordET);

        mLogInBtn = (Button) findViewById(R.id.order_login_ui_logInBtn);
        if (mFrag != null && mFrag.mAccessedFromMenu) {
            mLogInBtn.setBackgroundColor(ContextCompat.getColor(mContext, R.color.delivery_blue));
            mLogInBtn.setTextColor(Color.WHITE);
        }

        mLogInBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick (View v) {

                // When validation fails nothing is sent and the errors stay on the fields.
                boolean validated = validateInfo();
                if (validated) {

                    // Auth type 0 marks an email/password login; the Facebook path stores 1.
                    mEditor.putInt ("authTypeKey", 0);
                    // This commit also writes the email and phone that validateInfo staged, so the
                    // two reads below return the values just entered.
                    mEditor.commit ();

                    DataManager dm = DataManager.getInstance ();
                    // The venue id comes from DataManager's current venue and is sent as a string.
                    String venue_id = String.valueOf (dm.getVenue ().id_2);
                    ContentValues contentValues = new ContentValues ();
                    contentValues.put ("venue_id", venue_id);
                    contentValues.put ("auth_type", "0");
                    contentValues.put ("phone_number", myPrefs.getString ("phoneNameKey", ""));
                    contentValues.put ("email", myPrefs.getString ("emailKey", ""));
                    contentValues.put ("password", mPassword.getText ().toString ());
                    contentValues.put ("signup_key", "YOUR_SIGNUP_KEY");
                    // Only the sign-in state calls the login endpoint; every other state
                    // registers. Both ask for the location state next.
                    if (mCurrentState == kOrderSignInState) {
                        registerAccount (contentValues, "venues/account_login.json", kOrderLocationState);
                    } else {
                        registerAccount (contentValues, "venues/register_account.json", kOrderLocationState);
                    }

                }
            }

        });

        mForgotBtn = (Button) findViewById(R.id.order_login_ui_forgotBtn);

        // An underlined span makes the button read like a link.
        final SpannableString content = new SpannableString("Forgot Password");
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);

        mForgotBtn.setText(content);
        mForgotBtn.setTextColor(Color.BLUE);
        mForgotBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick (View v) {

                showForgotPasswordDialog();
            }

        });


        // This compares against OrderInfoActivityData's register constant, not this class's.
        if (mCurrentState == OrderInfoActivityData.kOrderRegisterState) {
            mForgotBtn.setVisibility(View.GONE);
            mLogInBtn.setText("REGISTER");
        } else {
            mPhone.setVisibility(View.GONE);
            mLogInBtn.setText("LOG IN");
        }

        mFBLogInBtn = (LoginButton) findViewById(R.id.order_login_layout_fbLoginInBtn);
        // Email permission is requested because the graph request below reads the email field.
        mFBLogInBtn.setReadPermissions("email", "public_profile");
        // The login result arrives through the fragment, so that fragment has to pass its
        // onActivityResult to this view's mCallbackManager.
        mFBLogInBtn.setFragment (mFrag);
        // The manager must exist before registerCallback; activity results reach it only through
        // onFacebookActivityResult.
        mCallbackManager = CallbackManager.Factory.create();
        mFBLogInBtn.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess (LoginResult loginResult) {

                // Kept final so the asynchronous graph callback can send them with the account
                // request.
                final String userId = loginResult.getAccessToken().getUserId();
                final String token = loginResult.getAccessToken().getToken();
                // This token is later replaced by the server's token when registerAccount
                // succeeds.
                mEditor.putString ("tokenKey", token);
                mEditor.putInt ("authTypeKey", 1);
                mEditor.commit ();

                // Without public_profile no graph request or account call is made, and only the
                // token and auth type stay saved.
                if(AccessToken.getCurrentAccessToken().getPermissions().contains("public_profile")) {
                    GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                            new GraphRequest.GraphJSONObjectCallback() {

                                @Override
                                public void onCompleted(JSONObject object, GraphResponse response) {

                                    // A failed request hands over no object: it is shown as a
                                    // network failure, and no account call is made.
                                    if (object == null) {
                                        DialogUtilities.showTextDialog (mContext, "Network Connectivity Issue", "Message");
                                        return;
                                    }
                                    String firstName = "";
                                    String lastName = "";
                                    String email = "";
                                    try {
                                        // The name is split on spaces. For example, "Ann Smith"
                                        // gives first "Ann" and last "Smith", while a one-word
                                        // name leaves both empty and unsaved.
                                        String name = object.getString ("name");
                                        String[] names = name.split (" ");
                                        if (names.length >= 2) {
                                            mEditor.putString ("firstNameKey", names[0]);
                                            firstName = names[0];
                                            mEditor.putString ("lastNameKey", names[1]);
                                            lastName = names[1];
                                        }
                                        // A missing name or email throws and skips what follows in
                                        // the try; email then stays empty, but names already
                                        // staged are still committed below.
                                        email = object.getString ("email");
                                        mEditor.putString ("emailKey", email);
                                    } catch (JSONException e) {}
                                    mEditor.commit ();

                                    ContentValues contentValues = new ContentValues();
                                    // A Facebook login always goes to the register endpoint with
                                    // an empty venue id, auth type 1 and no phone number, and asks
                                    // for the location state next.
                                    contentValues.put("venue_id", "");
                                    contentValues.put ("external_user_id", userId);
                                    contentValues.put ("auth_type", String.valueOf(1));
                                    contentValues.put ("fb_token", token);
                                    contentValues.put ("password", token);
                                    contentValues.put ("email", email);
                                    contentValues.put ("first_name", firstName);
                                    contentValues.put ("last_name", lastName);
                                    contentValues.put ("phone_number", "");
                                    contentValues.put("signup_key", "YOUR_SIGNUP_KEY");
                                    registerAccount (contentValues, "venues/register_account.json", OrderInfoActivityData.kOrderLocationState);

                                }
                            });
                    // The fields parameter limits the reply to id, name and email; the callback
                    // above runs when the request finishes.
                    Bundle parameters = new Bundle();
                    parameters.putString("fields", "id,name,email");
                    request.setParameters(parameters);
                    request.executeAsync();
                }
            }

            // A cancelled login changes no saved values.
            @Override
            public void onCancel() {

                Toast.makeText(mContext, "Login Cancelled", Toast.LENGTH_SHORT).show();
            }

            // An error shows the same toast as a cancel.
            @Override
            public void onError(FacebookException exception) {

                Toast.makeText(mContext, "Login Cancelled", Toast.LENGTH_SHORT).show();
            }

        });

        setFonts();

    }

    /**
     * Used by views built from XML, which have no parent fragment until this is called.
     */
    public void setFragment (ViewAnimatorStandardFragment fragment) {
        mparentFragment = fragment;
    }

    /**
     * Every field is checked so that each invalid one shows its own error. Email and phone are
     * staged in the editor only when all checks pass; the caller commits them.
     */
    public boolean validateInfo () {

        boolean validated = true;

        String email = mEmail.getText().toString();
        boolean validEmail = isValidEmail (email);
        if (!validEmail) {
            mEmail.setError("Valid Email Required");
            validated = false;
        }

        // Spaces are stripped, and the phone is checked only while visible. With a parenthesis it
        // must be 13 characters, so "(555) 123-4567" becomes "(555)123-4567" and passes; without
        // one it must be 10, as in "5551234567".
        String phoneNumber = mPhone.getText().toString().replaceAll (" ", "");
        if (phoneNumber.contains ("(") && (phoneNumber.length() != 13) && (mPhone.getVisibility() == View.VISIBLE)) {
            mPhone.setError("Valid Phone Number Required");
            validated = false;
        }

        if (!phoneNumber.contains ("(") && (phoneNumber.length() != 10) && (mPhone.getVisibility() == View.VISIBLE)) {
            mPhone.setError("Valid Phone Number Required");
            validated = false;
        }

        String password = mPassword.getText().toString();
        // An empty password fails; whitespace alone passes.
        if (password != null && password.equals("")) {
            mPassword.setError("Password Required");
            validated = false;
        }

        if (validated) {
            mEditor.putString("emailKey", email);
            mEditor.putString( "phoneNameKey", phoneNumber);
        }

        return validated;

    }

    private boolean isValidEmail(String emailAddress) {

        // Regex to check a valid email address.
        String regex = "^[\\w\\-]([\\.\\w\\-]*[\\w\\-])?@([\\w\\-]+\\.)+[A-Z]{2,}$";

        CharSequence inputStr = emailAddress;

        // Compile regular expression to check valid email
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);

        return matcher.matches();
    }

    /**
     * Posts the values to the endpoint through DataManager. The callback parses the JSON reply: it
     * saves the token and user fields, hides the keyboard and pushes the next screen, or it shows
     * the server's error.
     */
    private void registerAccount(ContentValues contentValues, String endPoint, final int viewState) {

        DataManager dm = DataManager.getInstance();
        dm.jsonExecuteGenericWithAction(endPoint, contentValues, (IStandardActivity) mparentFragment.getActivity(), new TaskCompleteListener() {

            @Override
            public void onComplete(Object object) {

                // A null or empty reply is shown as a network failure, and nothing is saved.
                if ((object != null) && !object.equals("")) {
                    String resultString = (String) object;
                    try {
                        JSONObject json = new JSONObject (resultString);

                        // A missing Success, Token or Error key throws and is shown by the catch
                        // below with the exception's message.
                        boolean success = json.getBoolean("Success");
                        if (success) {

                            // store the token!
                            String token = json.getString("Token");
                            mEditor.putString("tokenKey", token);

                            // populate the registered user!
                            String userInfo = json.getString ("ExistingUser");
                            // A non-empty ExistingUser is cast to a JSONObject and built into a
                            // User; only its non-empty fields overwrite the saved values, so
                            // blanks from the server keep what is stored.
                            if (userInfo != null && !userInfo.equals("")) {
                                JSONObject userObj = (JSONObject) json.get("ExistingUser");
                                User loggedInUser = (User)ModelManager.instantiateObjectOfClass("User", userObj);
                                if (loggedInUser != null) {
                                    if (loggedInUser.email != null && !loggedInUser.email.equals("")) {
                                        mEditor.putString("emailKey", loggedInUser.email);
                                    }

                                    if (loggedInUser.phone_number != null && !loggedInUser.phone_number.equals("")) {
                                        mEditor.putString("phoneNameKey", loggedInUser.phone_number);
                                    }

                                    if (loggedInUser.first_name != null && !loggedInUser.first_name.equals("")) {
                                        mEditor.putString("firstNameKey", loggedInUser.first_name);
                                    }

                                    if (loggedInUser.last_name != null && !loggedInUser.last_name.equals("")) {
                                        mEditor.putString("lastNameKey", loggedInUser.last_name);
                                    }
                                }
                            }

                            // The token and user fields are written together here, after all of
                            // them are staged.
                            mEditor.commit();

                            // The keyboard is closed before the screen changes.
                            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(mPassword.getWindowToken(), 0);

                            // From the menu, the stack returns to the front and the account screen
                            // is pushed. Otherwise the order info screen is pushed with the
                            // requested view state, and in that branch accessedFromMenu is always
                            // false.
                            if (mFrag != null && mFrag.mAccessedFromMenu) {
                                mparentFragment.popToFront();
                                mparentFragment.pushWithImageOnly(Showgram2014Activity.AccountId, "", "", "", false, true, R.drawable.back_toolbar_selector, false);
                            } else {
                                HashMap<String, Object> dataMap = new HashMap<String, Object>();
                                dataMap.put("orderViewKey", viewState);
                                dataMap.put("accessedFromMenu", mFrag != null && mFrag.mAccessedFromMenu);
                                mparentFragment.pushWithImageOnly(Showgram2014Activity.OrderInfoId, dataMap, "", "", false, true, R.drawable.back_toolbar_selector, false);
                            }

                        } else {
                            String error = json.getString("Error");
                            DialogUtilities.showTextDialog(mContext, error, "Message");
                        }
                    } catch (Exception e) {
                        String error = e.getLocalizedMessage();
                        DialogUtilities.showTextDialog (mContext, error, "Message");
                    }
                } else {
                    String error = "Network Connectivity Issue";
                    DialogUtilities.showTextDialog (mContext, error, "Message");
                }
            }

        });

    }

    /**
     * All six views get the same condensed font; it must run after initView has found them.
     */
    public void setFonts() {
        DataManager dm = DataManager.getInstance ();
        Typeface helveticaBoldCon = dm.getFonts(AppConstants.HELVE_NUE_BOLD_CONDENSED);

        mEmail.setTypeface (helveticaBoldCon);
        mPhone.setTypeface (helveticaBoldCon);
        mPassword.setTypeface (helveticaBoldCon);
        mLogInBtn.setTypeface (helveticaBoldCon);
        mOrText.setTypeface (helveticaBoldCon);
        mForgotBtn.setTypeface (helveticaBoldCon);
    }

    /**
     * Always returns true, whatever the callback manager does with the result.
     */
    public boolean onFacebookActivityResult (int requestCode, int resultCode, Intent data) {

        mCallbackManager.onActivityResult(requestCode, resultCode, data);
        return true;
    }

    /**
     * Shows a dialog prefilled with the saved email. SEND passes whatever text it holds to
     * sendEmail without checking it, then closes; CANCEL only closes.
     */
    public void showForgotPasswordDialog() {

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = mInflater.inflate(R.layout.password_dialog, null);
        dialogBuilder.setView(dialogView);

        TextView title = (TextView) dialogView.findViewById(R.id.password_dialog_title);

        final EditText emailEditText = (EditText) dialogView.findViewById(R.id.password_dialog_pwEt);
        emailEditText.setText(myPrefs.getString("emailKey", ""));

        DataManager dm = DataManager.getInstance ();
        Typeface font = dm.getFonts(AppConstants.HELVE_NUE_BOLD_CONDENSED);
        emailEditText.setTypeface (font);
        title.setTypeface (font);

        dialogBuilder.setPositiveButton("SEND", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                String email = emailEditText.getText().toString();
                sendEmail (email);
                dialog.dismiss();
            }

        });

        dialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {

            @Override
            public void onClick (DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();

    }

    /**
     * Asks the server to start a password reset for the email and shows its Message on success or
     * its Error otherwise. A reply that fails to parse shows nothing.
     */
    public void sendEmail(String email) {

        ContentValues contentValues = new ContentValues();
        contentValues.put("email", email);
        DataManager dm = DataManager.getInstance();
        dm.jsonExecuteGenericWithAction ("users/initiate_password_reset_mobile.json", contentValues, (IStandardActivity) mparentFragment.getActivity(), new TaskCompleteListener() {

            @Override
            public void onComplete(Object object) {

                if ((object != null) && !object.equals("")) {
                    String resultString = (String) object;
                    try {
                        JSONObject json = new JSONObject (resultString);

                        boolean success = json.getBoolean("Success");
                        if (success) {
                            String msg = json.getString("Message");
                            DialogUtilities.showTextDialog (mContext, msg, "Message");
                        } else {
                            String error = json.getString ("Error");
                            DialogUtilities.showTextDialog(mContext, error, "Message");
                        }
                    } catch (Exception e) {}
                } else {
                    String error = "Network Connectivity Issue";
                    DialogUtilities.showTextDialog (mContext, error, "Message");
                }
            }

        });
    }

}
