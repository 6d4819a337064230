// Stand-in for the AdMarvel SDK (com.admarvel.android.ads.AdMarvelView), which cannot be had here.
// Ad stand-in: an empty view that requests nothing and shows nothing; every ad request is answered
// at once with "no ad found".
package com.admarvel.android.ads;

import android.app.Activity;
import android.widget.FrameLayout;

import java.util.Map;

public class AdMarvelView extends FrameLayout {

    public interface AdMarvelViewListener {
        void onClickAd(AdMarvelView adMarvelView, String url);

        void onClose(AdMarvelView adMarvelView);

        void onExpand(AdMarvelView adMarvelView);

        void onFailedToReceiveAd(AdMarvelView adMarvelView, int errorCode, AdMarvelUtils.ErrorReason errorReason);

        void onReceiveAd(AdMarvelView adMarvelView);

        void onRequestAd(AdMarvelView adMarvelView);
    }

    private AdMarvelViewListener _listener;

    public AdMarvelView(Activity activity, AdSize adSize) {
        super(activity);
    }

    public void setEnableClickRedirect(boolean enable) {
    }

    public void setDisableAnimation(boolean disable) {
    }

    public void setEnableAutoScaling(boolean enable) {
    }

    public void setListener(AdMarvelViewListener listener) {
        _listener = listener;
    }

    public void requestNewAd(Map<String, Object> targetParams, String partnerId, String siteId) {
        if (_listener != null) {
            _listener.onRequestAd(this);
            _listener.onFailedToReceiveAd(this, 0, AdMarvelUtils.ErrorReason.NO_AD_FOUND);
        }
    }

    public void pause(Activity activity) {
    }

    public void destroy() {
        _listener = null;
    }
}
