package com.teldevio.mvbitmaster.video.downloader.ads;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.appnext.banners.BannerView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.teldevio.mvbitmaster.video.downloader.R;
import com.teldevio.mvbitmaster.video.downloader.utils.Prefrancemanager;

/**
 * The ads of one screen: an AdMob interstitial loaded ahead of time and the banner of the chosen
 * platform. Ad ids and the interval between interstitials come from the stored settings; an empty
 * AdMob id falls back to the id in the strings. An ad that is missing or fails to load leaves the
 * screen as it is.
 */
public class LoadAds1 {
    private static final String TAG = "LoadAds1";

    private static LoadAds1 loadAds;

    private final Activity activity;
    private InterstitialAd intersialAd;
    private onSuccess sucess;

    /**
     * Told when the interstitial has loaded, or has failed to.
     */
    public interface onSuccess {
        void OnSucess();

        void OnFail();
    }

    /**
     * One instance per screen: the same activity gets the same instance and its interstitial.
     */
    public static LoadAds1 getInstance(Activity activity) {
        if (loadAds == null || loadAds.activity != activity) {
            loadAds = new LoadAds1(activity);
        }
        return loadAds;
    }

    private LoadAds1(Activity activity) {
        this.activity = activity;
        try {
            MobileAds.initialize(activity, settingOr(Prefrancemanager.getAdMobUnitId(activity), R.string.admob_app_id));
            intersialAd = new InterstitialAd(activity);
            intersialAd.setAdUnitId(settingOr(Prefrancemanager.getIntersialAdId(activity), R.string.ad_app_id));
            intersialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (sucess != null) {
                        sucess.OnSucess();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e(TAG, "interstitial failed: " + errorCode);
                    if (sucess != null) {
                        sucess.OnFail();
                    }
                }

                // The next interstitial is fetched as soon as this one is closed.
                @Override
                public void onAdClosed() {
                    loadIntersialAd();
                }
            });
            loadIntersialAd();
        } catch (Exception e) {
            Log.e(TAG, "interstitial not available: " + e);
            intersialAd = null;
        }
    }

    private String settingOr(String setting, int fallbackId) {
        return setting == null || setting.isEmpty() ? activity.getString(fallbackId) : setting;
    }

    private void loadIntersialAd() {
        intersialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Null when no interstitial could be created.
     */
    public InterstitialAd getIntersialAd() {
        return intersialAd;
    }

    public void set_Sucess(onSuccess sucess) {
        this.sucess = sucess;
    }

    /**
     * Shows the interstitial if it is loaded and the stored interval, in seconds, has passed since
     * the last one was shown. An empty or unreadable interval means no wait. An ad that is neither
     * loaded nor loading is requested again for the next time.
     *
     * @param from the screen asking, for the log only
     */
    public void showFullAd(int from) {
        if (intersialAd == null) {
            return;
        }
        long interval;
        try {
            interval = Long.parseLong(Prefrancemanager.getLimitTime(activity).trim()) * 1000;
        } catch (NumberFormatException e) {
            interval = 0;
        }
        long now = System.currentTimeMillis();
        if (intersialAd.isLoaded()) {
            if (now - Prefrancemanager.getLastShowTime(activity) >= interval) {
                Log.d(TAG, "showFullAd: " + from);
                intersialAd.show();
                Prefrancemanager.setLastShowTime(activity, now);
            }
        } else if (!intersialAd.isLoading()) {
            loadIntersialAd();
        }
    }

    /**
     * An AdMob banner as wide as the screen, with the height AdMob picks for that width. The
     * container is hidden until the banner loads.
     */
    public void loadAdaptiveBanner(Activity activity, final FrameLayout container) {
        container.setVisibility(View.GONE);
        try {
            AdView adView = new AdView(activity);
            adView.setAdUnitId(settingOr(Prefrancemanager.getBannerAdId(activity), R.string.admob_banner_id));
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            int adWidth = (int) (metrics.widthPixels / metrics.density);
            adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth));
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    container.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e(TAG, "banner failed: " + errorCode);
                }
            });
            container.removeAllViews();
            container.addView(adView);
            adView.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            Log.e(TAG, "banner not available: " + e);
        }
    }

    /**
     * An Audience Network banner with the stored banner placement id. The container is hidden
     * until the banner loads.
     */
    public void loadFacebookBannerAd(final LinearLayout container) {
        container.setVisibility(View.GONE);
        try {
            com.facebook.ads.AdView adView = new com.facebook.ads.AdView(activity,
                    Prefrancemanager.getBannerAdId(activity), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            adView.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.e(TAG, "facebook banner failed: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    container.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            container.removeAllViews();
            container.addView(adView);
            adView.loadAd();
        } catch (Exception e) {
            Log.e(TAG, "facebook banner not available: " + e);
        }
    }

    /**
     * The Appnext banner takes its placement from the layout.
     */
    public void loadAppNextBannerAd(BannerView bannerView) {
        bannerView.loadAd();
    }
}
