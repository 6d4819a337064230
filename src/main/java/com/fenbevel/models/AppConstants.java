/*
 * Holds app-wide constants: preference and other key strings, analytics page labels, activity
 * request and result codes, and small integer codes for payment type, social actions, moderation
 * flags, fetch modes and fonts. Nothing is computed here. The key strings name stored entries, so
 * changing one leaves values already saved under the old name unreachable.
 */
package com.fenbevel.models;

public class AppConstants {

	public static final String PREF_DEFAULT = "";
	public static final String PREF_KEY_FIRST_TIME = "prefKeyFirstTime";
	public static final String PREF_KEY_FIRST_NAME = "prefKeyFirstName";
	public static final String PREF_KEY_LAST_NAME = "prefKeyLastName";
	public static final String PREF_KEY_PASSWORD = "prefKeyPassword";
	public static final String PREF_KEY_EMAIL = "prefKeyEmail";
	public static final String PREF_KEY_CURRENT_MILLI = "prefKeyMili";
	/**
	 * Read by AdMarvelFeedItem.getTargetParams and sent as the CLUB_ID ad targeting value when
	 * present.
	 */
	public static final String PREF_KEY_IDENTIFIER = "prefKeyIdentifier";
	public static final String PREF_KEY_NAME = "prefKeyName";
	public static final String PREF_KEY_EMAIL_UPDATE = "prefKeyEmailUpdate";
	public static final String PREF_KEY_SORT_VALUE = "prefKeySortValue";
	public static final String PREF_KEY_TWITTER_TOKEN = "preKeyTwitterToken";
	public static final String PREF_KEY_INSTAGRAM_TOKEN = "prefKeyInstagramKey";
	public static final String PREF_KEY_INSTAGRAM_NAME = "prefKeyInstagramName";
	public static final String PREF_KEY_INSTAGRAM_PROFILE_PIC = "prefKeyInstagramProfilePic";
	public static final String PREF_KEY_TWITTER_PIC = "prefKeyTwitterPic";

	public static final boolean DEBUG_LOG = false;

	/**
	 * Most page labels begin with a space, while TRACKING_PAGE_TEAMS, TRACKING_PAGE_OFFSEASON and
	 * TRACKING_BASE do not, so code joining labels cannot assume a separator.
	 */
	public static final String TRACKING_PAGE_VIDEO = " video";
	public static final String TRACKING_PAGE_PHOTO = " photo";
	public static final String TRACKING_PAGE_SIGNUP = " signup";
	public static final String TRACKING_PAGE_TEAMS = "Choose a Club:";
	public static final String TRACKING_PAGE_MAP = " map";
	public static final String TRACKING_PAGE_SEND = " post";
	public static final String TRACKING_SENT = " post: sent";
	public static final String TRACKING_PAGE_LEADERBOARD_DETAILS = " leaderboard: details";
	public static final String TRACKING_PAGE_COUPON = " coupon";
	public static final String TRACKING_PAGE_INFORMATION = " information";
	public static final String TRACKING_PAGE_MULTIPLE_LOGIN = " multiple_login";
	public static final String TRACKING_PAGE_LEADERBOARD_NICKNAME = " leaderboard: nickname";
	public static final String TRACKING_BASE = "MiLB At The Ballpark:";
	public static final String TRACKING_PAGE_VOTE = " vote";
	public static final String TRACKING_PAGE_VOTE_RESULT = " vote: result";
	public static final String TRACKING_PAGE_OFFSEASON = "OffSeason: ";
	public static final String TRACKING_PAGE_GAME = " Homepage:";
	public static final String TRACKING_PAGE_UPCOMING = " pcoming:";
	public static final String TRACKING_PAGE_SIGNUP_CONFIRMATION = " signup:confirmation";
	public static final String TRACKING_PAGE_MENU = " Menu:";
	public static final String TRACKING_PAGE_POINTS = " points:";
	public static final String TRACKING_PAGE_FACEBOOK = " facebook";
	public static final String TRACKING_PAGE_TWITTER = " twitter";
	public static final String TRACKING_PAGE_INSTAGRAM = " instagram";

	// stripe payment related constants
	public static final int STRIPE_CARD_PAY = 0;
	/**
	 * Payment codes 0 and 1 reuse the same numbers as the Facebook and Twitter login and logout
	 * codes, so these sets can only be told apart by context.
	 */
	public static final int STRIPE_ANDROID_PAY = 1;

	// Facebook Status
	public static final int FACEBOOK_LOGIN_ACTION = 0;
	public static final int FACEBOOK_LOGOUT_ACTION = 1;

	/**
	 * Key strings for Facebook profile and session values, separate from the PREF_KEY_ constants
	 * above.
	 */
	public static final String FACEBOOK_PROFILE_PIC = "facebookProfilePic";
	public static final String FACEBOOK_USER_NAME = "facebookUserName";
	public static final String FACEBOOK_ID = "facebookId";
	public static final String FACEBOOK_ACCESSTOKEN = "facebookAcessToken2";
	public static final String FACEBOOK_AUTHORIZE_LABEL = "facebookAuthorizeLabel";

	// Twitter Status
	public static final int TWITTER_LOGIN_ACTION = 0;
	public static final int TWITTER_LOGOUT_ACTION = 1;

	/**
	 * One code per network, 0 to 2; the admin flag codes below use the same 0 to 2 range with a
	 * separate meaning.
	 */
	public static final int SocialMediaFlagTypeTwitter = 0;
	public static final int SocialMediaFlagTypeFacebook = 1;
	public static final int SocialMediaFlagTypeInstagram = 2;

	public static final int SocialMediaFlagAdminTypeNone = 0;
	public static final int SocialMediaFlagAdminTypeApproved = 1;
	public static final int SocialMediaFlagAdminTypeFlagged = 2;

	/**
	 * Continues on from TWITTER_LOGOUT_ACTION, so all six Twitter action codes from 0 to 5 are
	 * distinct.
	 */
	public static final int TWITTER_RETWEET_ACTION = 2;
	public static final int TWITTER_REPLY_ACTION = 3;
	public static final int TWITTER_FAVORITE_ACTION = 4;
	public static final int TWITTER_POST_ACTION = 5;

	/**
	 * These hold key names, not the consumer key or secrets themselves.
	 */
	public static final String TWITTER_CONSUMER_KEY = "twitterConsumerKey";
	public static final String TWITTER_CONSUMER_SECRET = "twitterConsumerSecret";
	public static final String TWITTER_TOKEN_SECRET = "twitterTokenSecret";
	public static final String TWITTER_USER_NAME = "twitterUserName";
	public static final String TWITTER_SCREEN_NAME = "twitterScreenName";
	public static final String TWITTER_PROFILE_PIC = "twitterProfilePic";

	/**
	 * Three fetch modes with distinct values 0, 1 and 2.
	 */
	public static final int FETCH_INITIAL_MODE = 0;

	public static final int FETCH_NEW_MODE = 1;

	public static final int FETCH_OLD_MODE = 2;

	// Magic number used for activity return using startactivityforresult
	public static final int CAMERA_CANCELLED = 89;
	public static final int GALLERY_CANCELLED = 87;

	/**
	 * Request codes 99, 97 and 98 each pair with a cancel code ten lower (89, 87, 88). All six
	 * codes, plus INSTAGRAM_POST_COMPLETE at 79, differ, so one result handler can tell them
	 * apart.
	 */
	public static final int CAMERA_CODE = 99;
	public static final int GALLERY_CODE = 97;

	public static final int IMAGE_OVERLAY_CODE = 98;
	public static final int IMAGE_OVERLAY_CANCELLED = 88;

	public static final String VENUE_PICKER_FIRST_TIME = "venuePickerFirstTime";

	public static final String kPendingToken = "pendingToken";
	public static final String kPendingPaymentId = "pendingPaymentId";
	public static final String kPendingOrder = "pendingOrder";

	public static final String kSignupKey = "YOUR_SIGNUP_KEY";

	public static final String ACCESSED_FROM_MENU = "accessedFromMenu";

	public static final String ADVERTISING_ID = "advertsingId2";
	public static final int INSTAGRAM_POST_COMPLETE = 79;

	/**
	 * Font choice codes start at 1, not 0.
	 */
	public static final int HELVE_NUE_BOLD = 1;
	public static final int HELVE_NUE_BOLD_CONDENSED = 2;
	public static final int HELVE_NUE_ROM = 3;

	public static final int ACTION_BTN_HEIGHT = 85;
	public static final int ACTION_BTN_TEXT = 23;

	public static final String FIRST_NAME_KEY = "firstNameKey";
	public static final String LAST_NAME_KEY = "lastNameKey";
	public static final String NICKNAME_KEY = "nickNameKey";
	public static final String EMAIL_KEY = "emailKey";
	public static final String PHONE_KEY = "phoneNameKey";
	public static final String TOKEN_KEY = "tokenKey";
	public static final String PRIVACY_WARNING = "privacyWarning";
	public static final String TERMS_KEY = "termsKey";

	public static final String AUTH_TYPE_KEY = "authTypeKey";

	public static final String SECTION_LIST_KEY = "sectionListKey";
	public static final String SECTION_KEY = "sectionKey";
	public static final String ROW_KEY = "rowKey";
	public static final String SEAT_KEY = "seatKey";

	public static final String ORDER_VIEW_KEY = "orderViewKey";

	public static final String ADDITIONAL_INFO = "additionalInfo";
	public static final String PAYMENT_TYPE = "paymentType";

	public static final String CLUB_NAME = "clubName";
	
	/**
	 * A boxed Boolean fixed at false; being non-null, unboxing it never throws.
	 */
	public static final Boolean FIRST_TIME_LOAD = false;

}
