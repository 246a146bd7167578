/*
 * Base activity that sets the window background, starts push and analytics tracking, and stores
 * the device MAC address in WebHttpUtils for network code. PictureItemActivity and its subclasses
 * get a fixed dark background, and every other subclass uses the mm_bgcolor resource.
 * isActivityDestroyed becomes true in onDestroy, so subclasses can check it in callbacks that
 * arrive late.
 */
package com.cylatix.mm.module.common;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.cylatix.mm.R;
import com.cylatix.mm.module.picture.PictureItemActivity;
import com.cylatix.mm.utils.IIpAddressUtils;
import com.cylatix.mm.web.WebHttpUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class CommonActivity extends FragmentActivity {

	protected boolean isActivityDestroyed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(this instanceof PictureItemActivity){
			int color_bg = Color.parseColor("#1e1e1f");
			getWindow().getDecorView().setBackgroundColor(color_bg);
		}else{
			int color_bg = getResources().getColor(R.color.mm_bgcolor);
			getWindow().getDecorView().setBackgroundColor(color_bg);
		}
		
		PushAgent.getInstance(this).onAppStart();
		
		// MAC
		WebHttpUtils.MAC = IIpAddressUtils.getMacAddress(this);
	}


	@Override
	protected void onDestroy() {
		isActivityDestroyed = true;
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The MobclickAgent calls in onResume and onPause are paired, so a subclass overriding
		// either must still call super.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
