/*
 * Runs a compose-and-post screen that sends a text message, and a captured photo if one exists, to
 * Twitter and Facebook, with Instagram and library toggles beside them. setMainView binds the
 * views, carries checkbox states across rebinds and seeds the message with hashtag text.
 * onActivityCreated then shows the user's details, ticks the box for the current SocialMediaImpl
 * and may open the camera. The photo flow runs CameraActivity, then CameraPropActivity, through
 * onActivityResult, which finally stores the photo in _file. On a Post tap, onClick either pushes
 * a login screen or calls InteractManager, and the completion callbacks pop the screen once
 * _sentCount catches up with _postCount.
 */
package com.fenbevel.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbevel.R;
import com.fenbevel.camera.CameraActivity;
import com.fenbevel.camera.CameraPropActivity;
import com.fenbevel.models.AppConstants;
import com.fenbevel.models.Camera;
import com.fenbevel.models.DataManager;
import com.fenbevel.models.TrackingData;
import com.fenbevel.social.InteractManager;
import com.fenbevel.social.SocialMediaFacebook;
import com.fenbevel.social.SocialMediaFacebookDetails;
import com.fenbevel.social.SocialMediaImpl;
import com.fenbevel.social.SocialMediaInstagram;
import com.fenbevel.social.SocialMediaInstagramDetails;
import com.fenbevel.social.SocialMediaTwitter;
import com.fenbevel.social.SocialMediaTwitterDetails;
import com.mk.library.ui.ImageViewDelayLoad;
import com.mk.library.uiutilities.DialogUtilities;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterSession;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Page data hosted by _parentFragment, with its input taken from _data; it is also the click
 * listener for every tappable view it binds.
 */
public class SocialMediaPostActivityData extends LocalActivityBase implements View.OnClickListener {

    /**
     * Set only when _data is a Camera; its hash_tag, which may be null, is added to the message
     * text and to the Twitter tag list.
     */
    Camera _camera;

    /**
     * The service the screen was opened for; it supplies the tracking page name, the user details
     * shown, the starting hashtag text and the box that onActivityCreated forces on.
     */
    SocialMediaImpl _socialMediaImpl;

    LinearLayout _editTextContainer;
    LinearLayout _bottomContainer;

    TextView _userName;
    TextView _cancel;

    Button _post;

    TextView _tags;
    TextView _counter;
    ImageViewDelayLoad _profilePic;
    ImageView _preview;
    EditText _message;

    ImageView _facebook;
    ImageView _twitter;
    ImageView _instagram;
    ImageView _library;

    CheckBox _facebookCheck;
    CheckBox _twitterCheck;
    CheckBox _instagramCheck;
    CheckBox _libraryCheck;

    /**
     * Photo file from the CameraPropActivity result; it stays null until a photo arrives and is
     * passed to both post calls as is, null included.
     */
    File _file;

    boolean _hasPhoto = false;

    Bitmap _myBitmap;


    Context _context;
    /**
     * Set when the screen opens for Instagram details, and cleared when a Twitter or Facebook
     * camera run is cancelled.
     */
    boolean _instagramActive = false;
    /**
     * True when _data is neither a SocialMediaImpl nor a Camera; the Instagram box is then not
     * forced on, and a photo result can switch the screen into Save mode.
     */
    boolean isFromMenu = false;

    String _hashTag = "";
    String _handle = "";

    /**
     * Rebinds every view from v and can run more than once on the same object, so each checkbox
     * state is read from the old views before the new ones replace them.
     */
    @Override
    public void setMainView(View v) {
        // _data picks the service: a SocialMediaImpl is used directly, while a Camera or anything
        // else falls back to the Instagram details from InteractManager, and the last case also
        // marks the page as opened from the menu.
        if(_data instanceof  SocialMediaImpl) {
            _socialMediaImpl = (SocialMediaImpl) _data;
        }
        else if(_data instanceof Camera) {
            _socialMediaImpl = InteractManager.getInstance().getInstagramDetails();
           _camera = (Camera) _data;
        }
        else {
            _socialMediaImpl = InteractManager.getInstance().getInstagramDetails();
            isFromMenu = true;

        }
        _socialMediaImpl.setPostView(v);

        // Kept for later casts to Activity, used by the permission request and by the keyboard
        // handling in onDestroyView and onActivityResult.
        _context = v.getContext();

        final Activity parentAct = (Activity) _parentFragment.getActivity();
        // Resize mode makes the window shrink around the soft keyboard rather than be covered by
        // it; onActivityCreated sets it again.
        parentAct.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        _userName = (TextView) v.findViewById(R.id.social_media_post_layout_username);
        _profilePic = (ImageViewDelayLoad) v.findViewById(R.id.social_media_post_layout_profile_img);
        _counter = (TextView) v.findViewById(R.id.social_media_post_layout_counter);
        _tags = (TextView) v.findViewById(R.id.social_media_post_layout_text);

        _bottomContainer = (LinearLayout) v.findViewById(R.id.social_media_post_layout_bottom_container_post);
        _editTextContainer = (LinearLayout) v.findViewById(R.id.social_media_post_layout_edit_text_container);


        _cancel = (TextView) v.findViewById(R.id.social_media_post_layout_cancel);
        _cancel.setOnClickListener(this);

        _post = (Button) v.findViewById(R.id.social_media_post_layout_post);
        _post.setOnClickListener(this);

        _instagram = (ImageView) v.findViewById(R.id.social_media_post_layout_instagram);
        _facebook = (ImageView) v.findViewById(R.id.social_media_post_layout_facebook);
        _twitter = (ImageView) v.findViewById(R.id.social_media_post_layout_twitter);
        _library = (ImageView) v.findViewById(R.id.social_media_post_layout_library);



        // A null _twitterCheck means the boxes were never bound, so this is the first bind; on
        // later binds each old box's state is captured here and copied to the new box found below.
        boolean _firstBind = _twitterCheck == null;
        boolean _facebookPreviouslyChecked = false;
        boolean _twitterPreviouslyChecked = false;
        boolean _instagramPreviouslyChecked = false;
        boolean _libraryPreviouslyChecked = false;
        if(_facebookCheck != null &&  _facebookCheck.isChecked()) {
            _facebookPreviouslyChecked = true;
        }
        if(_twitterCheck != null &&  _twitterCheck.isChecked()) {
            _twitterPreviouslyChecked = true;
        }
        if(_instagramCheck != null &&  _instagramCheck.isChecked()) {
            _instagramPreviouslyChecked = true;
        }
        if(_libraryCheck != null &&  _libraryCheck.isChecked()) {
            _libraryPreviouslyChecked = true;
        }

        _facebookCheck = (CheckBox) v.findViewById(R.id.social_media_post_layout_facebook_checkbox);
        _facebookCheck.setChecked(_facebookPreviouslyChecked);
        _twitterCheck = (CheckBox) v.findViewById(R.id.social_media_post_layout_twitter_checkbox);
        _twitterCheck.setChecked(_twitterPreviouslyChecked);
        _instagramCheck = (CheckBox) v.findViewById(R.id.social_media_post_layout_instagram_checkbox);
        _instagramCheck.setChecked(_instagramPreviouslyChecked);
        _libraryCheck = (CheckBox) v.findViewById(R.id.social_media_post_layout_library_checkbox);
        _libraryCheck.setChecked(_libraryPreviouslyChecked);

        // Starting selection, on the first bind only, is Twitter, Instagram and library;
        // onActivityCreated may then check the box matching the current SocialMediaImpl.
        if(_firstBind) {
            _facebookCheck.setChecked(false);
            _twitterCheck.setChecked(true);
            _instagramCheck.setChecked(true);
            _libraryCheck.setChecked(true);
        }

        // Only checked boxes get their service color here; unchecked tiles keep the background
        // they already have.
        if(_facebookCheck.isChecked()) {
            _facebook.setBackgroundResource(R.color.facebook_color);
        }
        if(_twitterCheck.isChecked()) {
            _twitter.setBackgroundResource(R.color.twitter_color);
        }
        if(_instagramCheck.isChecked()) {
            _instagram.setBackgroundResource(R.color.instagram_color);
        }
        if(_libraryCheck.isChecked()) {
            _library.setBackgroundResource(R.color.library_color);
        }


        // Taps on a container, not on the checkbox itself, toggle that destination in onClick.
        LinearLayout instagramContainer = (LinearLayout) v.findViewById(R.id.social_media_post_layout_instagram_container);
        instagramContainer.setOnClickListener(this);

        LinearLayout twitterContainer = (LinearLayout) v.findViewById(R.id.social_media_post_layout_twitter_container);
        twitterContainer.setOnClickListener(this);

        LinearLayout facebookContainer = (LinearLayout) v.findViewById(R.id.social_media_post_layout_facebook_container);
        facebookContainer.setOnClickListener(this);

        LinearLayout libraryContainer = (LinearLayout) v.findViewById(R.id.social_media_post_layout_library_container);
        libraryContainer.setOnClickListener(this);

        _preview = (ImageView) v.findViewById(R.id.social_media_post_layout_preview);
        _preview.setOnClickListener(this);

        _message = (EditText) v.findViewById(R.id.social_media_post_layout_message);
        _message.requestFocus();


        // The starting text is the service's hashtag-and-handle string, plus a space and the
        // camera hash tag when there is one; for example "X" with camera tag "Z" gives "X Z".
        String tagText = _socialMediaImpl.getHashTagAndHandle();

        if(_camera != null && _camera.hash_tag != null){         // hash tag may be null
            tagText = tagText.concat(" " + _camera.hash_tag);
        }


        _message.setText(tagText);
        // Puts the cursor after the seeded tags so typing continues the text.
        _message.setSelection(_message.getText().length());

        // The remaining count is 140 minus the text length; for example 25 characters shows 115.
        // It is only displayed and goes negative past 140, because nothing here blocks longer
        // text.
        int counter = 140 - _message.getText().toString().length();
        _counter.setText(String.valueOf(counter));

        _message.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {


                // Recomputed after every edit with the same formula as the initial count.
                int counter = 140 - _message.getText().toString().length();
                _counter.setText(String.valueOf(counter));

            }
        });

    }

    /**
     * Request code for the camera permission; onRequestPermissionsResult matches it as the literal
     * case 1, so the two values must stay equal.
     */
    int MY_PERMISSIONS_CAMERA = 1;
    /**
     * Opens CameraActivity for a result. On Android M and newer, a missing CAMERA permission is
     * requested first, and the camera then opens only when onRequestPermissionsResult sees a
     * grant. A device without a camera feature gets a toast instead.
     */
    public void startCamera() {
        if(getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (ActivityCompat.checkSelfPermission(_context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // permission is not granted
                    ActivityCompat.requestPermissions(
                            (Activity) _context,
                            new String[]{Manifest.permission.CAMERA},
                            MY_PERMISSIONS_CAMERA
                    );
                } else {
                    // permission already granted
                    Intent cameraIntent = new Intent(getActivity(), CameraActivity.class);
                    // Request code 99 is never checked on return; onActivityResult dispatches on
                    // the result code alone.
                    startActivityForResult(cameraIntent, 99);
                }

            } else {
                //Android API < M
                Intent cameraIntent = new Intent(getActivity(), CameraActivity.class);
                startActivityForResult(cameraIntent, 99);

            }


        }
        else {
            Toast.makeText(_context, "No Camera found on device.", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public TrackingData getPageTrackingData() {
        TrackingData trackingData = new TrackingData(_parentFragment.getContext());

        String pageName = _socialMediaImpl.getName();
        trackingData.initForPage(pageName, null);

        return trackingData;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        final Activity act = (Activity) _context;
        _post.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    InputMethodManager imm = (InputMethodManager) _context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(), 0);
                }
                catch (NullPointerException e) {
                    // there may be no focused view when closing
                }
            }
        }, 50);
     }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Activity parentAct = (Activity) _parentFragment.getActivity();
        parentAct.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        HashMap<String, String> userInfo = _socialMediaImpl.getUserInformation();

        // Reads the user details map by the keys username, profilePic and userId; a missing key
        // yields null.
        String userName  = userInfo.get("username");
        String profilePic = userInfo.get("profilePic");
        String userId = userInfo.get("userId");

        _userName.setText(userName);

        // The profile image loads only when userId is non-empty; the view is made visible in both
        // branches.
        if(userId != null && !userId.equals("")) {
            _profilePic.setVisibility(View.VISIBLE);
             _profilePic.reloadDisplay(profilePic);
        }
        else {
            _profilePic.setVisibility(View.VISIBLE);
        }



        // The current service's box is forced on whatever state was restored, and it is tinted
        // with the service's own color resource.
        if(_socialMediaImpl instanceof SocialMediaFacebookDetails) {
            _facebookCheck.setChecked(true);
            _facebook.setBackgroundResource(_socialMediaImpl.getColor());
        }
        else if(_socialMediaImpl instanceof SocialMediaTwitterDetails) {
            _twitterCheck.setChecked(true);
            _twitter.setBackgroundResource(_socialMediaImpl.getColor());

        }
        else if(_socialMediaImpl instanceof SocialMediaInstagramDetails) {
            _instagramActive = true;
            // When opened from the menu, the Instagram box keeps whatever setMainView gave it.
            if(!isFromMenu) {

                _instagramCheck.setChecked(true);
                _instagram.setBackgroundResource(_socialMediaImpl.getColor());
            }

            // With no photo yet, the camera opens 200 ms later, posted on the message view.
            if(_file == null) {
                _message.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        startCamera();

                    }
                }, 200);

            }

        }

    }

    /**
     * Single handler for every bound tappable view, switched on view id. Post builds and acts on
     * pendingAction; the four destination containers toggle their box and tint and update the
     * Save/Post label and the message area's visibility.
     */
    @Override
    public void onClick(View v) {
        if( v.getId() == R.id.social_media_post_layout_cancel)
        {
         //ToDo: show warning if new pic has been taken

            _parentFragment.pop();

        }
        else if(v.getId() == R.id.social_media_post_layout_post)
        {
            // Collects the post content and flags; it is either handed whole to the multiple-login
            // screen or read right here to decide which posts to send.
            HashMap<String, Object> pendingAction = new HashMap<>();

            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context);

            String message = _message.getText().toString();

            boolean showMultipleView = false;

            // Every flag starts false, so the later (Boolean) reads of twitterSent and
            // facebookSent never unbox a null.
            pendingAction.put("twitterLoginRequired", false);
            pendingAction.put("facebookLoginRequired", false);
            pendingAction.put("instagramLoginRequired", false);
            pendingAction.put("twitterSent", false);
            pendingAction.put("facebookSent", false);

            // An empty message posts nothing and shows the "Required" dialog instead.
            if (!message.equals("")) {

                pendingAction.put("file", _file);
                pendingAction.put("message", message);

                if (_camera != null && _camera.hash_tag != null) {
                    String cameraTag = _camera.hash_tag;
                    // camera_tag is always present in the map, as an empty string when there is no
                    // camera hash tag.
                    pendingAction.put("camera_tag", cameraTag);
                } else {
                    pendingAction.put("camera_tag", "");
                }

                if (_twitterCheck.isChecked()) {

                    String twitterToken = prefs.getString("preKeyTwitterToken", "");

                    Twitter.getInstance();

                    // Twitter counts as ready only when the SDK has an active session; otherwise a
                    // login is flagged and the login screen will be shown.
                    TwitterSession session =
                            Twitter.getSessionManager().getActiveSession();

                    if (session != null) {
                        pendingAction.put("twitterSent", true);
                    } else {
                        pendingAction.put("twitterLoginRequired", true);
                        showMultipleView = true;
                    }


                }

                if (_facebookCheck.isChecked()) {

                    // Facebook counts as ready when a non-empty token is stored under this
                    // preference key.
                    String facebookToken = prefs.getString("facebookAcessToken2", "");


                    if (!facebookToken.equals("")) {
                        pendingAction.put("facebookSent", true);
                    } else {
                        pendingAction.put("facebookLoginRequired", true);
                        showMultipleView = true;
                    }
                }

                // Instagram never gets a sent flag: a missing key only requests a login, and no
                // Instagram post call follows below.
                if (_instagramCheck.isChecked()) {
                    String instagramToken = prefs.getString("prefKeyInstagramKey", "");

                    if (instagramToken.equals("")) {
                        pendingAction.put("instagramLoginRequired", true);
                        showMultipleView = true;
                    }
                }

                // When library is the only checked box, the screen returns to the front page.
                if (_libraryCheck.isChecked() && !_instagramCheck.isChecked() && !_facebookCheck.isChecked() && !_twitterCheck.isChecked()) {
                    //this sends the message to library only.
                    //ToDo: save the pic to the library only - no screen change

                    _parentFragment.popToFront();


                }


                // Any missing login sends the whole pendingAction to the multiple-login screen,
                // and nothing is posted here, not even for services that are ready. Otherwise each
                // ready service posts and adds one to _postCount; with both Twitter and Facebook
                // ready, _postCount grows by 2.
                if (showMultipleView) {
                    _parentFragment.pushWithImageOnly(Showgram2014Activity.MultipleLoginId, pendingAction, "", "",
                            false, false, R.drawable.back_toolbar_selector, false);
                } else {
                    if ((Boolean) pendingAction.get("twitterSent")) {

                        //ToDo: we need to put the hashTag in a list if hashTag has more than one word
                        String[] allTags = _socialMediaImpl.getHashTagAndHandle().split(" ");

                        ArrayList<String> tags = new ArrayList<String>();
                        for(String str: allTags) {
                            tags.add(str);
                        }

                        if(_camera != null && _camera.hash_tag != null){
                            tags.add(_camera.hash_tag);
                        }

                        InteractManager.getInstance().postToTwitter(message, tags, _file);

                        _postCount++;
                    }

                    if ((Boolean) pendingAction.get("facebookSent")) {
                        InteractManager.getInstance().postToFacebook(_file, message);
                        _postCount++;
                    }


                }
            }
            else
            {
                DialogUtilities.showTextDialog

                                (
                                        _context,
                                        "Message required to post.",
                                        "Required"
                                );
            }



        }
        else if( v.getId() == R.id.social_media_post_layout_preview)
        {
            // Tapping the preview takes a new photo through the same flow, replacing _file when it
            // finishes.
            startCamera();
        }
        else if( v.getId() == R.id.social_media_post_layout_instagram_container) {

            // Turning Instagram on opens the camera when there is no photo file, or when the file
            // no longer exists on disk.
            _instagramCheck.setChecked(!_instagramCheck.isChecked());

            if(_instagramCheck.isChecked()) {
                _instagram.setBackgroundResource(R.color.instagram_color);


                if(_file == null || !_file.exists()) {

                    startCamera();
                }

            }
            else {
                _instagram.setBackgroundResource(R.color.idle_background_color);
                _instagramCheck.setChecked(false);
            }


            // The label is recomputed both ways: Save with the message area hidden when library is
            // the only checked box, Post with it shown otherwise.
            if (_libraryCheck.isChecked() && !_twitterCheck.isChecked() && !_instagramCheck.isChecked() && !_facebookCheck.isChecked()) {
               _post.setText("Save");
               _editTextContainer.setVisibility(View.GONE);
            }
            else {
                _post.setText("Post");
                _editTextContainer.setVisibility(View.VISIBLE);
            }

        }
        else if( v.getId() == R.id.social_media_post_layout_facebook_container) {
            // Checking Facebook always switches to Post. Unchecking it switches to Save only when
            // library is left as the sole box; otherwise the label stays as it was.
            _facebookCheck.setChecked(!_facebookCheck.isChecked());


            if(_facebookCheck.isChecked()) {
                _facebook.setBackgroundResource(R.color.facebook_color);
                _post.setText("Post");
                _editTextContainer.setVisibility(View.VISIBLE);
            }
            else {
                _facebook.setBackgroundResource(R.color.idle_background_color);

                if (_libraryCheck.isChecked() && !_twitterCheck.isChecked() && !_instagramCheck.isChecked() && !_facebookCheck.isChecked()) {
                    _post.setText("Save");
                    _editTextContainer.setVisibility(View.GONE);
                }
            }

        }
        else if( v.getId() == R.id.social_media_post_layout_twitter_container) {
            // Same rule as Facebook: checking always gives Post, and unchecking gives Save only
            // when library is left alone.
            _twitterCheck.setChecked(!_twitterCheck.isChecked());

            if(_twitterCheck.isChecked()) {
                _twitter.setBackgroundResource(R.color.twitter_color);
                _post.setText("Post");
                _editTextContainer.setVisibility(View.VISIBLE);
            }
            else {
                _twitter.setBackgroundResource(R.color.idle_background_color);

                if (_libraryCheck.isChecked() && !_twitterCheck.isChecked() && !_instagramCheck.isChecked() && !_facebookCheck.isChecked()) {
                    _post.setText("Save");
                    _editTextContainer.setVisibility(View.GONE);
                }
            }
        }
        else if( v.getId() == R.id.social_media_post_layout_library_container) {

            // Checking library gives Save only when it is the sole box. Unchecking it always shows
            // Post and the message area, even when no box remains checked.
            _libraryCheck.setChecked(!_libraryCheck.isChecked());

            if(_libraryCheck.isChecked()) {
                _library.setBackgroundResource(R.color.library_color);


                if (_libraryCheck.isChecked() && !_twitterCheck.isChecked() && !_instagramCheck.isChecked() && !_facebookCheck.isChecked()) {
                    _post.setText("Save");
                    _editTextContainer.setVisibility(View.GONE);
                }

            }
            else {
                _library.setBackgroundResource(R.color.idle_background_color);
                _post.setText("Post");
                _editTextContainer.setVisibility(View.VISIBLE);
            }
        }

    }


    /**
     * Dispatches on resultCode, never on requestCode, and chains the photo flow. CAMERA_CODE and
     * GALLERY_CODE both lead into CameraPropActivity, whose IMAGE_OVERLAY_CODE result delivers the
     * final file, while IMAGE_OVERLAY_CANCELLED reopens the camera. Branches are tested in order,
     * so a RESULT_CANCELED for a service type matched by neither cancel branch does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(resultCode == AppConstants.CAMERA_CODE && data != null){
            File file = (File) data.getExtras().get("file");
            // The angle from DataManager travels with the raw file into CameraPropActivity.
            int angle = DataManager.getInstance().getAngle();

            Intent cameraPropIntent = new Intent(getActivity(), CameraPropActivity.class);
            cameraPropIntent.putExtra("cameraFile", file);
            cameraPropIntent.putExtra("angle", angle);

            startActivityForResult(cameraPropIntent, 98);
        }
        else if(resultCode == AppConstants.IMAGE_OVERLAY_CODE && data != null) {
            // Stored before the isFile check, so _file can name a missing file; the Instagram
            // toggle treats that the same as having no photo.
            _file = (File) data.getExtras().get("file");


            if(_file.isFile()) {
                _myBitmap = BitmapFactory.decodeFile(_file.getAbsolutePath());

                _preview.setImageBitmap(_myBitmap);

                _hasPhoto = true;

                // Any photo that decodes turns the library box on.
                _library.setBackgroundResource(R.color.library_color);
                _libraryCheck.setChecked(true);

                // From the menu with no other destination checked, the screen switches to Save
                // mode; the keyboard is then shown 20 ms later on the message field.
                if(isFromMenu) {
                    if (!_twitterCheck.isChecked() && !_instagramCheck.isChecked() && !_facebookCheck.isChecked()) {
                        _post.setText("Save");
                        _editTextContainer.setVisibility(View.GONE);
                        _library.setBackgroundResource(R.color.library_color);
                        _libraryCheck.setChecked(true);
                    }
                    final Activity act = (Activity) _context;
                    _message.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager keyboard = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
                            keyboard.showSoftInput(_message, 0);
                        }
                    }, 20);
                }

            }
        }
        else if(resultCode == AppConstants.GALLERY_CODE && data != null) {
            Uri uri = (Uri) data.getExtras().get("uri");

            Intent cameraPropIntent = new Intent(getActivity(), CameraPropActivity.class);
            cameraPropIntent.putExtra("cameraDataUri", uri);
            startActivityForResult(cameraPropIntent, 98);
        }
        else if((resultCode == Activity.RESULT_CANCELED) && _socialMediaImpl instanceof SocialMediaInstagram) {
            // Cancelling the camera while the service is SocialMediaInstagram leaves this screen.
            _parentFragment.pop();
        }
        else if((resultCode == Activity.RESULT_CANCELED) && (_socialMediaImpl instanceof SocialMediaTwitter || _socialMediaImpl instanceof SocialMediaFacebook)) {
            // For a Twitter or Facebook service, a cancelled camera turns Instagram off and
            // recomputes the label with the library-only rule.
            _instagramActive = false;
            _instagram.setBackgroundResource(R.color.idle_background_color);
            _instagramCheck.setChecked(false);

            if (_libraryCheck.isChecked() && !_twitterCheck.isChecked() && !_instagramCheck.isChecked() && !_facebookCheck.isChecked()) {
                _post.setText("Save");
                _editTextContainer.setVisibility(View.GONE);
            }
            else {
                _post.setText("Post");
                _editTextContainer.setVisibility(View.VISIBLE);
            }

        }
        else if(resultCode == AppConstants.IMAGE_OVERLAY_CANCELLED) {
            startCamera();
        }

    }



    /**
     * _postCount counts the posts started by Post taps, and _sentCount counts completion
     * callbacks, successful or not. The screen pops only when a successful callback brings the two
     * level. For example, with two posts where Facebook fails first, the counts go 1 then 2, and
     * the Twitter success pops. Neither counter is reset, so a second Post tap adds to both.
     */
    int _postCount = 0;
    int _sentCount = 0;


    @Override
    public void onFacebookPostComplete(boolean success) {
        _sentCount++;

        if(success) {
            _facebookCheck.setChecked(false);
            _facebook.setBackgroundResource(R.color.idle_background_color);

            if(_postCount == _sentCount) {
                _parentFragment.popToFront();
            }


        }
    }

    @Override
    public void onTwitterPostComplete(boolean success) {
        _sentCount++;

        if(success) {
            _twitterCheck.setChecked(false);
            _twitter.setBackgroundResource(R.color.idle_background_color);

            if (_postCount == _sentCount) {
                _parentFragment.popToFront();
            }

        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only code 1, the camera request, is handled; a denial does nothing, so the camera stays
        // closed until startCamera is called again.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // camera permission was granted
                    startCamera();

                }
                return;
            }
        }
    }


}
