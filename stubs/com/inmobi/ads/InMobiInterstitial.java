// Stand-in for InMobi's interstitial (not shipped): holds the listener it is given.
package com.inmobi.ads;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

/**
 * Unlike InMobi's, takes only a listener and cannot load or show an ad.
 */
public class InMobiInterstitial {
    private InterstitialAdEventListener listener;

    public InMobiInterstitial(InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    public void setListener(InterstitialAdEventListener listener) {
        this.listener = listener;
    }
}
