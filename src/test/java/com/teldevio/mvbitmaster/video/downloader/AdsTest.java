/*
 * Checks how HomeActivity shows ads for the platform saved through Prefrancemanager. With the
 * AdMob key, the banner placed in adContainer carries the saved unit id, and the container stays
 * hidden until the banner's listener reports a load. LoadAds1's interstitial also carries its
 * saved id, and showing it after a failed load leaves the home screen usable. With the other
 * platform keys, or an empty one, nothing is added to adContainer. Every case ends by checking
 * that the bottom tab still moves the pager.
 */
package com.teldevio.mvbitmaster.video.downloader;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.teldevio.mvbitmaster.video.downloader.Activity.HomeActivity;
import com.teldevio.mvbitmaster.video.downloader.ads.LoadAds1;
import com.teldevio.mvbitmaster.video.downloader.utils.Constant;
import com.teldevio.mvbitmaster.video.downloader.utils.MyPreference;
import com.teldevio.mvbitmaster.video.downloader.utils.Prefrancemanager;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The home banner of the platform the settings name, and LoadAds1's interstitial. */
public class AdsTest extends AppTest {
    /**
     * Saves a signed-up user and then builds the activity with setup, so the checks read the views
     * it built; any ad settings must be written before calling this.
     */
    private HomeActivity signedInHome() {
        MyPreference.setSignUpData(app, "Ann", "ann@example.com", "secret1", "", "1", "", "token");
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** The home screen still pages with whatever the ads did. */
    private static void assertHomeWorks(HomeActivity home) {
        // Tapping lout_five must move the pager to item 1, so an ad flow that stalls or throws
        // shows up here as a wrong current item.
        home.findViewById(R.id.lout_five).performClick();
        assertEquals(1, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void admobBannerAndInterstitialFromSettings() {
        Prefrancemanager.setShowPlateformAd(app, Constant.ADMOB_AD_KEY);
        Prefrancemanager.setBannerAdId(app, "ca-app-pub-3940256099942544/9214589741");
        Prefrancemanager.setIntersialAdId(app, "ca-app-pub-3940256099942544/8691691433");
        HomeActivity home = signedInHome();
        ViewGroup box = home.findViewById(R.id.adContainer);
        AdView banner = (AdView) box.getChildAt(0);
        assertEquals("ca-app-pub-3940256099942544/9214589741", banner.getAdUnitId());
        assertEquals(View.GONE, box.getVisibility());
        // A failed banner load must keep the container hidden; only the onAdLoaded call after it
        // makes the container visible.
        banner.getAdListener().onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL); // as the ad host reports it
        assertEquals(View.GONE, box.getVisibility());
        banner.getAdListener().onAdLoaded();
        assertEquals(View.VISIBLE, box.getVisibility());

        InterstitialAd full = LoadAds1.getInstance(home).getIntersialAd();
        assertEquals("ca-app-pub-3940256099942544/8691691433", full.getAdUnitId());
        full.getAdListener().onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
        LoadAds1.getInstance(home).showFullAd(1); // at a back press: nothing loaded, nothing shown
        assertHomeWorks(home);
    }

    @Test
    public void otherPlatformsOrNoAdLeaveHomeWorking() {
        // Builds a fresh activity for each value, since the platform setting is written before
        // setup; the empty string covers the case with no platform chosen.
        for (String platform : new String[]{Constant.FACEBOOK_AD_KEY, Constant.APP_NEXT_AD_KEY, ""}) {
            Prefrancemanager.setShowPlateformAd(app, platform);
            HomeActivity home = signedInHome();
            assertEquals(0, ((ViewGroup) home.findViewById(R.id.adContainer)).getChildCount());
            // Only the Facebook key hides banner_container; the AppNext key and the empty value
            // leave it visible, though adContainer stays empty in all three.
            assertEquals(platform.equals(Constant.FACEBOOK_AD_KEY) ? View.GONE : View.VISIBLE,
                    home.findViewById(R.id.banner_container).getVisibility());
            assertHomeWorks(home);
        }
    }
}
