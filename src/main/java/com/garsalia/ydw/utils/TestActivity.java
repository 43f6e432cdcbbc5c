/*
 * Shows the saved mall banner by parsing the stored JSON string and passing its bannerImage URL to
 * the rounded-image loader, which targets the layout's single ImageView.
 */
package com.garsalia.ydw.utils;

import android.os.Bundle;
import android.widget.ImageView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYImageLoaderConfig;
import com.garsalia.yxt.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TestActivity extends JYActivity {

	private ImageView ad_iv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_ad_layout);
		ad_iv = (ImageView)this.findViewById(R.id.ad_iv);
		
		try {
			String mallBanner = SPUtils.getMallBanner();
			JSONObject object;
			// A malformed banner string reaches the catch below, so the stack trace is printed and
			// the ImageView is left without an image.
			object = new JSONObject(mallBanner);
			JYImageLoaderConfig.displayRoundImage(this, object.optString("bannerImage"), this.ad_iv);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
