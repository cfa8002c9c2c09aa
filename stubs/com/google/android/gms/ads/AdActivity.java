// Stand-in for AdMob's ad activity (not shipped): a plain Activity under its class name.
package com.google.android.gms.ads;

import android.app.Activity;

/**
 * Empty here, unlike AdMob's activity, which shows the ad.
 */
public class AdActivity extends Activity {
}
