package com.mobclix.android.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for Mobclix's banner ad view: an empty view that inflates from a layout; getAd and
 * cancelAd are logged under the tag "Mobclix".
 */
public class MobclixMMABannerXLAdView extends View {

	public MobclixMMABannerXLAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void getAd() {
		Log.i("Mobclix", "getAd");
	}

	public void cancelAd() {
		Log.i("Mobclix", "cancelAd");
	}
}
