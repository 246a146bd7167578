package com.cylatix.mm.module.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.cylatix.mm.R;
import com.cylatix.mm.module.common.IWebConst;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

	private static final String RULE = IWebConst.BASIC_URL + "f/page/scoreRule";

	private static BrowserActivity open(String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
				.putExtra("webUrl", url).putExtra("webTitle", "喵币规则");
		return Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
	}

	private static WebView web(BrowserActivity browser) {
		return ((PullToRefreshWebView) browser.findViewById(R.id.browser_webView)).getRefreshableView();
	}

	/** The score rule page (as 我 opens it) loads, keeps links, reloads on a pull, falls back to the bundled rules on an error. */
	@Test
	public void scoreRulePageFallsBackToBundledRules() {
		BrowserActivity browser = open(RULE);
		assertEquals("喵币规则", ((TextView) browser.findViewById(R.id.mm_top_item_headerTitle)).getText().toString());
		WebView web = web(browser);
		assertEquals(RULE, shadowOf(web).getLastLoadedUrl());
		// a link opens in the page itself; a pull loads the page's address again
		String link = IWebConst.BASIC_URL + "f/page/topic?id=p-rules";
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
		((PullToRefreshWebView) browser.findViewById(R.id.browser_webView)).setRefreshing(true);
		assertEquals(RULE, shadowOf(web).getLastLoadedUrl());

		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", RULE);
		assertEquals("file:///android_asset/rule/guize.html", shadowOf(web).getLastLoadedUrl());

		browser.findViewById(R.id.mm_top_item_return).performClick();
		assertTrue(browser.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
	}

	/** Other pages have no bundled copy: an error leaves them as they are. */
	@Test
	public void otherPageKeepsItsAddress() {
		String url = IWebConst.BASIC_URL + "f/page/topic?id=p-rules";
		BrowserActivity browser = open(url);
		shadowOf(web(browser)).getWebViewClient().onReceivedError(web(browser), -2, "offline", url);
		assertEquals(url, shadowOf(web(browser)).getLastLoadedUrl());
	}
}
