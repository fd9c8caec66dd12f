/*
 * Wraps Google Mobile Ads calls for a banner and a full-screen interstitial and swallows any
 * exception, so ad problems never reach the calling screen. loadInterstitial has to run before
 * showInterstitial, because the interstitial is held in an instance field that starts out null.
 */
package com.solviria.analogfiltercamera.ui;

import android.content.Context;

import com.solviria.analogfiltercamera.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class ImageSession
{
    InterstitialAd interstitialAd = null;

    public void showInterstitial()
    {
        try
        {
            // Does nothing until loadInterstitial has created the ad on this same instance.
            if (interstitialAd != null && interstitialAd.a())
            {
                interstitialAd.b();
                interstitialAd.setAdListener(new AdListener()
                {
                    @Override
                    public void a()
                    {
                        super.a();
                    }
                });
            }
        }
        catch (Exception ignored) {}
    }

    public void loadInterstitial(Context context)
    {
        try
        {
            interstitialAd = new InterstitialAd(context);
            // The ad unit id comes from the string resource named full.
            interstitialAd.setAdUnitId(context.getString(R.string.full));
            AdRequest adRequest = new AdRequest.Builder().a();
            interstitialAd.loadAd(adRequest);
        }
        catch (Exception ignored) {}
    }

    public void loadBanner(AdView adView)
    {
        try
        {
            adView.loadAd(new AdRequest.Builder().a());
        }
        catch (Exception ignored) {}

    }
}
