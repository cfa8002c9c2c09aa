// Stand-in for Audience Network's ad activity (not shipped): a plain Activity under its class name.
package com.facebook.ads;

import android.app.Activity;

/**
 * Empty here, unlike Audience Network's activity, which shows the ad.
 */
public class AudienceNetworkActivity extends Activity {
}
