package betty.app.writegana;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * This holds the one banner of the app. InitBanner loads a request into the given view and
 * Destroy releases it.
 */
public class AdControl {
    private static AdControl sInstance;
    private AdView mAdView;

    public static AdControl getInstance() {
        if (sInstance == null)
            sInstance = new AdControl();
        return sInstance;
    }

    public void InitBanner(Activity pActivity, AdView pAdView) {
        mAdView = pAdView;
        mAdView.loadAd(new AdRequest.Builder().build());
    }

    public void Destroy() {
        if (mAdView != null) {
            mAdView.destroy();
            mAdView = null;
        }
    }
}
