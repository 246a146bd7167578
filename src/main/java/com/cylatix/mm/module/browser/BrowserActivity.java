/*
 * Shows a web page in a pull-to-refresh WebView, taking the URL and title from the launching
 * Intent's "webUrl" and "webTitle" extras. onCreate reads the extras before building views,
 * because initView uses both fields. Pulling down reloads the current webUrl, and links open
 * inside the same WebView. If a load fails while webUrl is the server's score-rule page, webUrl
 * switches to a bundled asset page and initView runs again. Leaving by the top back button or the
 * system back key finishes with RESULT_OK and an empty Intent.
 */
package com.cylatix.mm.module.browser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cylatix.mm.R;
import com.cylatix.mm.module.common.CommonItemActivity;
import com.cylatix.mm.utils.ILogUtils;
import com.cylatix.mm.module.common.IWebConst;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

public class BrowserActivity extends CommonItemActivity {

	private PullToRefreshWebView mPullRefreshWebView;
	private WebView mWebView;
	private String webUrl;
	private String title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browser);
		initData();
		initView();
	}
	
	void initData(){
		webUrl = getIntent().getStringExtra("webUrl");
		title = getIntent().getStringExtra("webTitle");
	}
	
	void initView(){
		// A missing or empty title falls back to the default news title.
		title = (title==null || "".equals(title)) ? "新闻" : title;
		super.initTopLayout("返回", title, "");
		
		mPullRefreshWebView = (PullToRefreshWebView) findViewById(R.id.browser_webView);
		mPullRefreshWebView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
			@Override
			public void onRefresh(PullToRefreshBase<WebView> refreshView) {
				// Reloads whatever webUrl holds now, so after the asset fallback a refresh reloads
				// the local page.
				mWebView = refreshView.getRefreshableView();
				mWebView.loadUrl(webUrl);
			}
		});
		
		mWebView = mPullRefreshWebView.getRefreshableView();
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
		mWebView.setWebViewClient(new SampleWebViewClient());
		
		mWebView.loadUrl(webUrl);
		
	}
	
	/** 规则页加载失败时改用本地页面 */
	void loadNativeRule(){
		String url = IWebConst.BASIC_URL + "f/page/scoreRule";
		// Only the score-rule URL gets the fallback. Once webUrl is the asset path it no longer
		// matches, so a failure there doesn't start the swap again.
		if(url.equals(webUrl)){
			webUrl = "file:///android_asset/rule/guize.html";
			initView();
		}
	}
	
	@Override
	protected void backClicked() {
		backToPrevious();
	}
	
	private void backToPrevious(){
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		backToPrevious();
	}

	private class SampleWebViewClient extends WebViewClient {

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			// Returning true after loading the URL here keeps link clicks inside this WebView.
			return true;
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			ILogUtils.logError("onReceivedError", "onReceivedError");
			loadNativeRule();
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}
	
}
