/*
 * Hosts SettingSuggestionFragment and makes the top bar's right-hand button its submit action; on
 * success the fragment itself finishes this activity with RESULT_OK.
 */
package com.cylatix.mm.module.user;

import android.os.Bundle;

import com.cylatix.mm.R;
import com.cylatix.mm.module.common.CommonItemActivity;
import com.cylatix.mm.module.setting.SettingSuggestionFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 提点意见页面: 承载意见表单,右上角提交
 */
public class UserOpinionActivity extends CommonItemActivity {

	private SettingSuggestionFragment suggestionFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		MobclickAgent.onEvent(this, "i_app_idea");
		suggestionFragment = new SettingSuggestionFragment();
		// commitAllowingStateLoss lets the transaction go through even if state has already been
		// saved.
		getSupportFragmentManager().beginTransaction().replace(R.id.setting_fragment_id, suggestionFragment).commitAllowingStateLoss();
		super.initTopLayout("我", "提点意见", "提交");
	}

	@Override
	protected void backClicked() {
		super.backClicked();
		finish();
	}

	@Override
	protected void moreClicked() {
		super.moreClicked();
		// Validation and sending both happen inside the fragment; nothing is checked here.
		suggestionFragment.toSendSuggestion();
	}
}
