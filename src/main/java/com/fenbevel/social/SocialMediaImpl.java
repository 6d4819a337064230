package com.fenbevel.social;

import android.content.Context;

import com.fenbevel.models.AppConstants;
import com.fenbevel.models.DataManager;
import com.fenbevel.models.SocialMediaFlag;
import com.fenbevel.models.Venue;
import com.mk.library.activities.IStandardActivity;
import com.mk.library.tasks.TaskCompleteListener;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Base of every social handler: the context, the handler's cache files in the app's private
 * files directory, and flagging a post.
 */
public abstract class SocialMediaImpl extends com.fenbevel.models.EventItem implements ISocialMedia {

	private static final long serialVersionUID = 1L;

	public SocialMediaImpl() {
		super();
	}

	/**
	 * The handlers are built by InteractManager without a context, so they use its context.
	 */
	public Context getContext() {
		return InteractManager.getInstance().getContext();
	}

	/**
	 * Writes obj as a serialized object to fileName in the private files directory. A failed
	 * write is ignored.
	 */
	public void save(Object obj, String fileName) {
		try {
			FileOutputStream fos = getContext().openFileOutput(fileName, Context.MODE_PRIVATE);
			ObjectOutputStream out = new ObjectOutputStream(fos);
			out.writeObject(obj);
			out.flush();
			out.close();
			fos.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Reads back an object written by save. Any failure, a missing file included, gives null.
	 */
	public Object load(String fileName) {
		Object obj = null;
		try {
			FileInputStream fis = getContext().openFileInput(fileName);
			ObjectInputStream in = new ObjectInputStream(fis);
			obj = in.readObject();
			in.close();
			fis.close();
		} catch (Exception e) {
			obj = null;
		}
		return obj;
	}

	/**
	 * Reports a post. The flag is added to the venue's flags at once, so getData hides the post,
	 * and it is sent to the server as a SocialMediaFlag model. networkType is 0 for Twitter, 1 for
	 * Facebook and 2 for Instagram; that network's listeners are told when the server replies.
	 */
	public void flagMedia(int adminType, final int networkType, String postId) {
		SocialMediaFlag flag = new SocialMediaFlag();
		flag.network_id = networkType;
		flag.network_id_str = postId;
		flag.admin_status = adminType;
		flag.count = 1;

		Venue venue = DataManager.getInstance().getVenue();
		if (venue != null) {
			if (venue.SocialMediaFlag == null) {
				venue.SocialMediaFlag = new ArrayList<SocialMediaFlag>();
			}
			venue.SocialMediaFlag.add(flag);
		}

		DataManager.getInstance().updateModel(flag, (IStandardActivity) getContext(), new TaskCompleteListener() {
			@Override
			public void onComplete(Object data) {
				if (networkType == AppConstants.SocialMediaFlagTypeTwitter) {
					InteractManager.getInstance().notifyTwitterLoadComplete();
				} else if (networkType == AppConstants.SocialMediaFlagTypeFacebook) {
					InteractManager.getInstance().notifyFacebookLoadComplete();
				} else if (networkType == AppConstants.SocialMediaFlagTypeInstagram) {
					InteractManager.getInstance().notifyInstagramLoadComplete();
				}
			}
		});
	}
}
