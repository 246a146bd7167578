/*
 * Hosts the in-app message screen: a tab strip over a three-page ViewPager for system,
 * personal-post and group notices, each page a pull-to-refresh list backed by its own ArrayList
 * and BaseAdapter. Each page loads its first page of notices when the pager creates it, through
 * validateAndLoad and one AsyncTask per tab; pulling from the top reloads page 1 and pulling from
 * the bottom appends the next page. Shared state is per-tab: the page counters, the isLoadingData
 * flags and the lists, which the tasks change in onPostExecute on the UI thread. Opened notices
 * are recorded in messageDao, which greys their rows. The post and group tabs need a logged-in
 * user, and the top-right button clears the current tab's notices on the server.
 */
package com.cylatix.mm.module.user.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cylatix.mm.R;
import com.cylatix.mm.custom.tabStrip.PagerSlidingTabStrip;
import com.cylatix.mm.database.dao.IBaseMessageDao;
import com.cylatix.mm.database.entry.IUserBaseInfo;
import com.cylatix.mm.module.browser.BrowserActivity;
import com.cylatix.mm.module.common.CommonItemActivity;
import com.cylatix.mm.module.common.ProgressUtils;
import com.cylatix.mm.module.group.main.GroupMainActivity;
import com.cylatix.mm.module.group.main.GroupSkipParam;
import com.cylatix.mm.module.index.IndexData;
import com.cylatix.mm.module.user.IUserData;
import com.cylatix.mm.module.user.UserLoginActivity;
import com.cylatix.mm.module.user.message.IMessageGroup.GroupAgreeType;
import com.cylatix.mm.module.user.message.IMessageGroup.GroupMessageType;
import com.cylatix.mm.module.user.message.IMessageTiezi.IMessageTieziType;
import com.cylatix.mm.module.user.message.IUserMessageNavigator.NavigatorParam;
import com.cylatix.mm.utils.IDateFormatUtils;
import com.cylatix.mm.utils.ILogUtils;
import com.cylatix.mm.utils.IStateDrawableUtils;
import com.cylatix.mm.utils.IToastUtils;
import com.cylatix.mm.web.IWebResponse;
import com.cylatix.mm.web.WebHttpUtils;
import com.cylatix.mm.web.cache.IHttpImageCache;
import com.cylatix.mm.web.gc.IGcCacheInfo.IGradeLevel;
import com.cylatix.mm.web.gson.GsonParserInfo;
import com.cylatix.mm.web.gson.user.IUserParserGroupMessage;
import com.cylatix.mm.web.gson.user.IUserParserMessageAgree;
import com.cylatix.mm.web.gson.user.IUserParserMessageClean;
import com.cylatix.mm.web.gson.user.IUserParserSystemMessage;
import com.cylatix.mm.web.gson.user.IUserParserTieziMessage;
import com.cylatix.mm.web.loader.IIconLoader;
import com.cylatix.mm.module.common.IWebConst;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 站内消息
 * */
public class UserMessageActivity extends CommonItemActivity implements
		OnRefreshListener<ListView> {

	/**
	 * Tracks the tab that is showing. It starts as navigator_none and changes only when the tab
	 * strip reports a page change; flushTop and the clear task branch on it.
	 */
	private IUserMessageNavigator.NavigatorParam navigatorParam = IUserMessageNavigator.NavigatorParam.navigator_none;

	/**
	 * Tab order here fixes page positions: index 0 system, 1 posts, 2 groups. This must match the
	 * position_pager constants, because onPageSelected, onRefresh and onActivityResult look pages
	 * up by those constants.
	 */
	private ArrayList<IUserMessageNavigator> messageNavigators;

	// viewpager在tabstrip下标
	private final static int position_pager_system = 0;
	private final static int position_pager_tiezi = 1;
	private final static int position_pager_group = 2;

	// 系统消息
	private ArrayList<IMessageSystem> messageSystems = new ArrayList<IMessageSystem>();
	// 小组消息
	private ArrayList<IMessageGroup> messageGroups = new ArrayList<IMessageGroup>();
	// 帖子消息
	private ArrayList<IMessageTiezi> messageTiezis = new ArrayList<IMessageTiezi>();

	// 系统消息页码
	private int index_system = 1;
	// 帖子消息页码
	private int index_tiezi = 1;
	// 小组消息页码
	private int index_group = 1;

	/**
	 * Number of notices asked for per request, sent as the pageSize parameter by all three loading
	 * tasks.
	 */
	private int pageSize = 10;
	// 已点击消息的颜色值
	private int color_opened = Color.parseColor("#bcbcbc");

	/**
	 * Request codes for activities started from list rows. onActivityResult acts only on
	 * requestCode_login, so results for these three are ignored.
	 */
	private int requestCode_web = 801;

	private int requestCode_tiezi = 802;

	private int requestCode_group = 803;

	/**
	 * Passed as the divider height for every page's ListView, together with a transparent divider
	 * drawable.
	 */
	private int dividerHeight = 0;

	// 标记是否正在加载系统消息数据
	private boolean isLoadingData_system = false;
	// 标记是否正在加载小组消息数据
	private boolean isLoadingData_group = false;
	// 标记是否正在加载帖子消息数据
	private boolean isLoadingData_tiezi = false;

	/**
	 * Cached login info, or null when nobody is logged in. Empty-view text, onRefresh's login
	 * guard and the userId sent by the post, group and agree tasks all read it. It is re-read only
	 * after a successful login result.
	 */
	private IUserBaseInfo userBaseInfo;

	// 图标加载器
	private IIconLoader iconLoader;

	/**
	 * Runs on the UI thread. It refreshes the lists when icon downloads report back and shows the
	 * delayed refresh indicator posted by validateAndLoad.
	 */
	private ICustomHandler customHandler;

	/**
	 * Downloads icons that are not yet in memory and later posts the message it was given. It is
	 * shut down in onDestroy.
	 */
	private IHttpImageCache httpImageCache;

	/**
	 * Decoded once in onCreate and shown in every row whose icon is not cached yet.
	 */
	private Bitmap bitmap_defaultIcon;

	private PagerSlidingTabStrip mTabStrip;
	private ViewPager mViewPager;
	/**
	 * Assigned in ListViewPagerAdapter.instantiateItem, so they stay null until the pager creates
	 * the pages. The loading tasks and the handler dereference them.
	 */
	private IMessageGroupAdapter groupAdapter;
	private IMessageSystemAdapter systemAdapter;

	private IMessageTieziAdapter tieziAdapter;

	/**
	 * Local store of opened-message ids. Rows query it to choose grey or normal colours, and
	 * clicks insert into it.
	 */
	private IBaseMessageDao messageDao;

	/**
	 * Only request code handled in onActivityResult. A successful login reloads the post and group
	 * tabs.
	 */
	private final static int requestCode_login = 4386;

	/**
	 * Call order matters. The handler, image cache and default icon must exist before initViews,
	 * because building the pager starts loads that post to customHandler. Navigators must exist
	 * before the pager adapter reads its page count, and userBaseInfo must be read before the
	 * empty views are built.
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		setContentView(R.layout.user_message_main);

		MobclickAgent.onEvent(this, "i_message_tixing");

		httpImageCache = new IHttpImageCache(this);

		customHandler = new ICustomHandler();
		bitmap_defaultIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.mm_icon);

		initData_navigators();
		initData();
		initViews();
	}

	/**
	 * Reads the cached user (null if logged out) and creates the 70×70 icon loader that the
	 * adapters' getView methods query first.
	 */
	private void initData() {
		userBaseInfo = IUserData.getCache(getBaseContext());
		iconLoader = new IIconLoader(this, 70, 70);
	}

	/**
	 * Builds the three tab descriptors in the fixed page order: system, posts, groups. Their names
	 * become the tab titles through getPageTitle.
	 */
	private void initData_navigators() {
		messageNavigators = new ArrayList<IUserMessageNavigator>();
		IUserMessageNavigator messageNavigator_sys = new IUserMessageNavigator(
				"系统", IUserMessageNavigator.NavigatorParam.navigator_xitong);
		messageNavigators.add(messageNavigator_sys);
		IUserMessageNavigator messageNavigator_tiezi = new IUserMessageNavigator(
				"个人", IUserMessageNavigator.NavigatorParam.navigator_tiezi);
		messageNavigators.add(messageNavigator_tiezi);
		messageNavigators.add(new IUserMessageNavigator(
				"小组", IUserMessageNavigator.NavigatorParam.navigator_xiaozu));

	}

	/**
	 * Wires the tab strip to the pager. Because the pager keeps pages off screen, creating the
	 * adapter starts the first load for each page.
	 */
	private void initViews() {

		// navigatorParam is still navigator_none here, so the title bar is drawn with the default
		// case and has no clear button.
		flushTop();

		messageDao = new IBaseMessageDao(getBaseContext());

		mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.user_message_tabs);
		mTabStrip.setIndicatorColor(getResources().getColor(
				R.color.mm_strip_indicator_color));
		mTabStrip.setBackgroundColor(getResources().getColor(
				R.color.mm_strip_bg_color));
		mTabStrip.setTabPaddingLeftRight(0);
		mTabStrip.setTextColor(Color.parseColor("#ff52c6"));
		mViewPager = (ViewPager) findViewById(R.id.user_message_pager);
		int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		mViewPager.setAdapter(new ListViewPagerAdapter());
		mViewPager.setPageMargin(pageMargin);

		// With three pages, a limit of 3 keeps every page alive. All pages are instantiated at
		// once, their adapter fields are set, and destroyItem is not reached by swiping.
		mViewPager.setOffscreenPageLimit(3);

		mTabStrip.setViewPager(mViewPager);
		// Maps the selected position back to a navigator value and redraws the title bar, so the
		// clear button appears only on the post and group tabs.
		mTabStrip.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				switch (arg0) {
				case position_pager_system:
					navigatorParam = IUserMessageNavigator.NavigatorParam.navigator_xitong;
					break;
				case position_pager_tiezi:
					navigatorParam = IUserMessageNavigator.NavigatorParam.navigator_tiezi;
					break;
				case position_pager_group:
					navigatorParam = IUserMessageNavigator.NavigatorParam.navigator_xiaozu;
					break;
				}

				flushTop();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// Picks the start page from navigatorParam. It is navigator_none at this point, which
		// matches no case, so the pager opens on position 0.
		int currentPosition = 0;
		switch (navigatorParam) {
		case navigator_xitong:
			currentPosition = position_pager_system;
			break;
		case navigator_tiezi:
			currentPosition = position_pager_tiezi;
			break;
		case navigator_xiaozu:
			currentPosition = position_pager_group;
			break;
		}

		mViewPager.setCurrentItem(currentPosition, true);
	}

	/**
	 * Redraws the title bar for the current tab. Only the post and group tabs get the "清除" right
	 * button that triggers moreClicked; system and none pass an empty label.
	 */
	private void flushTop() {
		String backName = "我";
		switch (navigatorParam) {
		case navigator_xitong:
			initTopLayout(backName, "消息提醒", "");
			break;
		case navigator_tiezi:
			initTopLayout(backName, "消息提醒", "清除");
			break;
		case navigator_xiaozu:
			initTopLayout(backName, "消息提醒", "清除");
			break;
		default:
			initTopLayout(backName, "消息提醒", "");
			break;
		}
	}

	/**
	 * Creates the text shown when a list has no rows. Logged out, the text asks the user to log in
	 * and tapping it opens the login screen; logged in, it reads as "nothing to show" and has no
	 * click action.
	 */
	private View getEmptyView() {
		View emptyView = LayoutInflater.from(UserMessageActivity.this).inflate(
				R.layout.mm_listview_emptyview, null);
		TextView newEmptyView = (TextView) emptyView
				.findViewById(R.id.mm_listview_empty_textview);
		if (userBaseInfo == null) {
			newEmptyView.setText("尚未登录,请您先登录!");
			newEmptyView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					toLogin();
				}
			});
		} else {
			newEmptyView.setText("暂时没有内容可展示哦!");
			newEmptyView.setOnClickListener(null);
		}
		return newEmptyView;
	}

	/**
	 * Applies the same logged-in or logged-out text and click behaviour as getEmptyView to an
	 * existing empty view. A null view is skipped, which is how it is called after login.
	 */
	private void changeEmptryView(View emptyView) {
		if (emptyView != null) {
			TextView newEmptyView = (TextView) emptyView
					.findViewById(R.id.mm_listview_empty_textview);
			if (userBaseInfo == null) {
				newEmptyView.setText("尚未登录,请您先登录!");
				newEmptyView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						toLogin();
					}
				});
			} else {
				newEmptyView.setText("暂时没有内容可展示哦!");
				newEmptyView.setOnClickListener(null);
			}
		}
	}

	/**
	 * Opens the login screen and waits for its result under requestCode_login.
	 */
	private void toLogin() {
		Intent intent_login = new Intent(this, UserLoginActivity.class);
		startActivityForResult(intent_login, requestCode_login);
	}

	/**
	 * Only a RESULT_OK login is handled. It refreshes userBaseInfo, then for the post and group
	 * pages updates their empty-view text and reloads page 1. The system page is left as it is
	 * because it does not depend on login.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case requestCode_login:
				// Re-read before the reloads below, because ITieziAsyncTask and IGroupAsyncTask
				// read userBaseInfo.getBaseUserId() in the background.
				userBaseInfo = IUserData.getCache(getBaseContext());
				PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) mViewPager
						.getChildAt(position_pager_tiezi);
				// getChildAt may return null if the pager has no child at that index, so each page
				// is checked before it is used.
				if (pullToRefreshListView != null) {
					changeEmptryView(pullToRefreshListView.getmEmptyView());
					validateAndLoad(
							IUserMessageNavigator.NavigatorParam.navigator_tiezi,
							pullToRefreshListView, true);
				}
				PullToRefreshListView pullToRefreshListView_group = (PullToRefreshListView) mViewPager
						.getChildAt(position_pager_group);
				if (pullToRefreshListView_group != null) {
					changeEmptryView(pullToRefreshListView_group
							.getmEmptyView());
					validateAndLoad(
							IUserMessageNavigator.NavigatorParam.navigator_xiaozu,
							pullToRefreshListView_group, true);
				}

				break;
			}

		}
	}

	/**
	 * Opens a post in GroupMainActivity. The floor extra depends on the notice type, and
	 * backToFrom asks the target to return here.
	 */
	private void skipToTiezi(String tieziId, int floorNumber,
			IMessageTieziType tieziType) {
		Intent intent_group = new Intent(this, GroupMainActivity.class);
		intent_group.putExtra("skipParam",
				GroupSkipParam.skipParam_group_tiezi);
		intent_group.putExtra("tieziId", tieziId);
		// Non-content notices point at a reply, so the stored floor is shifted by one. For
		// example, floorNumber 3 sends 4. Content notices, including those from system messages,
		// always send floor 0.
		if (tieziType != IMessageTieziType.tieziType_content)
			intent_group.putExtra("floorNumber", floorNumber + 1);
		else
			intent_group.putExtra("floorNumber", 0);

		intent_group.putExtra("backToFrom", true);
		ILogUtils.logError("帖子楼层", "floorNumber=" + floorNumber);
		startActivityForResult(intent_group, requestCode_tiezi);
	}

	/**
	 * Opens a group's main page. The toast_test call only shows a debug toast.
	 */
	void skipToGroup(String groupId) {
		IToastUtils.toast_test(getBaseContext(), "小组");

		Intent intent_tiezi = new Intent(this, GroupMainActivity.class);
		intent_tiezi.putExtra("skipParam",
				GroupSkipParam.skipParam_group_main);
		intent_tiezi.putExtra("groupId", groupId);
		intent_tiezi.putExtra("backToFrom", true);
		startActivityForResult(intent_tiezi, requestCode_group);

	}

	/**
	 * Opens the given URL in the in-app browser.
	 */
	void skipToWeb(String url) {
		Intent intent_browser = new Intent(this, BrowserActivity.class);
		intent_browser.putExtra("webUrl", url);
		startActivityForResult(intent_browser, requestCode_web);
	}

	// 验证系统消息
	private void validateSystemMessages() {
		// Copies the opened flag from messageDao onto each system notice. The system adapter reads
		// the flag from the object rather than querying the DAO, so this must run after each load
		// changes the list.
		for (int i = 0; i < messageSystems.size(); i++) {
			boolean isOpened = messageDao.isOpened(messageSystems.get(i)
					.getBaseMsgId());
			messageSystems.get(i).setOpened(isOpened);
		}
	}

	/**
	 * Pull-to-refresh callback shared by all three pages. The current pager item chooses the task,
	 * and the pull direction chooses reload or append: pull from start means page 1, pull from end
	 * means the next page. A load already running for that tab makes the call return at once.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		switch (mViewPager.getCurrentItem()) {
		case position_pager_system:
			if (isLoadingData_system)
				return;
			else
				new ISystemAsyncTask(
						refreshView,
						refreshView.getCurrentMode() == Mode.PULL_FROM_START ? true
								: false).execute();
			break;
		case position_pager_tiezi:
			// The post and group tabs need a login. Without one, the refresh header is closed
			// right away and a toast asks the user to log in; no request is made.
			if (userBaseInfo == null) {
				refreshView.onRefreshComplete();
				IToastUtils.toast(getBaseContext(), "对不起,亲,您必须先登录哦!");
			} else {
				if (isLoadingData_tiezi)
					return;
				else
					new ITieziAsyncTask(
							refreshView,
							refreshView.getCurrentMode() == Mode.PULL_FROM_START ? true
									: false).execute();
			}
			break;
		case position_pager_group:
			if (userBaseInfo == null) {
				refreshView.onRefreshComplete();
				IToastUtils.toast(getBaseContext(), "对不起,亲,您必须先登录哦!");
			} else {
				if (isLoadingData_group)
					return;
				else
					new IGroupAsyncTask(
							refreshView,
							refreshView.getCurrentMode() == Mode.PULL_FROM_START ? true
									: false).execute();
			}
			break;

		}

	}

	/**
	 * Always reports RESULT_OK to the caller before finishing. onBackPressed routes the hardware
	 * back key through here as well.
	 */
	@Override
	protected void backClicked() {
		super.backClicked();
		setResult(Activity.RESULT_OK);
		finish();
	}

	/**
	 * Right-button handler. Logged-in users clear the notices of the tab that is showing; everyone
	 * else is sent to login.
	 */
	@Override
	protected void moreClicked() {
		super.moreClicked();
		boolean isLogined = IUserData.isLogin(getBaseContext());
		if (isLogined) {
			new IClearNoticeAsyncTask().execute();
		} else {
			toLogin();
		}
	}

	@Override
	protected void titleClicked(View v) {
		super.titleClicked(v);
	}

	/**
	 * Stops the image cache so pending downloads no longer post to this activity's handler.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		httpImageCache.shutdown();
	}

	/**
	 * Starts the first or top load for one page. If the list is not already showing its refresh
	 * header, it posts a message 100 ms later, and the handler shows the header only if the load
	 * is still running then, so fast loads never flash the indicator. Post and group loads need a
	 * login; otherwise the refresh is just completed.
	 */
	private void validateAndLoad(NavigatorParam param, PullToRefreshBase refreshBase,
			boolean isTop) {
		boolean isLogined = IUserData.isLogin(getBaseContext());
		switch (param) {
		case navigator_xitong:
			// The system tab sends no userId, so it loads whether or not anyone is logged in.
			new ISystemAsyncTask(refreshBase, isTop).execute();

			if (!refreshBase.isRefreshing()) {
				Message message = customHandler
						.obtainMessage(ICustomHandler.what_load_system_meesage);
				message.obj = refreshBase;
				customHandler.sendMessageDelayed(message, 100);
			}

			break;
		case navigator_tiezi:
			// The login check here uses IUserData.isLogin rather than the cached userBaseInfo that
			// onRefresh checks.
			if (isLogined) {
				new ITieziAsyncTask(refreshBase, isTop).execute();

				if (!refreshBase.isRefreshing()) {
					Message message = customHandler
							.obtainMessage(ICustomHandler.what_load_tiezi_meesage);
					message.obj = refreshBase;
					customHandler.sendMessageDelayed(message, 100);
				}

			} else {
				refreshBase.onRefreshComplete();
			}
			break;
		case navigator_xiaozu:
			if (isLogined) {
				new IGroupAsyncTask(refreshBase, isTop).execute();

				if (!refreshBase.isRefreshing()) {
					Message message = customHandler
							.obtainMessage(ICustomHandler.what_load_group_meesage);
					message.obj = refreshBase;
					customHandler.sendMessageDelayed(message, 100);
				}
			} else {
				refreshBase.onRefreshComplete();
			}
			break;
		}
	}

	// 系统消息
	private class ISystemAsyncTask extends
			AsyncTask<Void, Void, GsonParserInfo> {

		PullToRefreshBase pullToRefreshBase;

		boolean isTopLoading = false;

		/**
		 * The busy flag is set in the constructor, on the calling thread, before execute.
		 * onRefresh therefore sees it at once and ignores repeat pulls until onPostExecute clears
		 * it.
		 */
		public ISystemAsyncTask(PullToRefreshBase refreshBase,
				boolean isTopLoading) {
			isLoadingData_system = true;
			pullToRefreshBase = refreshBase;
			this.isTopLoading = isTopLoading;
		}

		@Override
		protected GsonParserInfo doInBackground(Void... params) {
			IUserParserSystemMessage messageSystem = new IUserParserSystemMessage();
			ArrayList<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
			// The page counter is advanced in the background before the request. For example, with
			// index_system at 1 a bottom pull requests pageNo 2. A top load always requests 1 and
			// leaves the counter alone until it succeeds.
			if (isTopLoading)
				valuePairs.add(new BasicNameValuePair("pageNo",
						String.valueOf(1)));
			else
				valuePairs.add(new BasicNameValuePair("pageNo",
						String.valueOf(index_system += 1)));
			valuePairs.add(new BasicNameValuePair("pageSize",
					String.valueOf(pageSize)));

			IWebResponse webInfos = WebHttpUtils.getWebInfos(
					IWebConst.NOTICE_SYS, valuePairs);
			return messageSystem.parserInfo(webInfos);
		}

		@Override
		protected void onPostExecute(GsonParserInfo result) {
			super.onPostExecute(result);
			// The refresh header is closed first, whatever the outcome, so the list never stays
			// stuck in its refreshing state.
			if (pullToRefreshBase != null && pullToRefreshBase.isRefreshing()) {
				pullToRefreshBase.onRefreshComplete();
			}

			if (result.isSuccess()) {
				ArrayList<IMessageSystem> systems = (ArrayList<IMessageSystem>) result
						.getObjects()[0];
				// A top load replaces the list and resets the counter to 1. An append adds rows,
				// and an empty page shows "no more content" while keeping the counter advanced.
				if (isTopLoading) {
					index_system = 1;
					messageSystems.clear();
					messageSystems.addAll(systems);
					systemAdapter.notifyDataSetChanged();
				} else {
					messageSystems.addAll(systems);
					systemAdapter.notifyDataSetChanged();
					if (systems.size() <= 0) {
						IToastUtils.toast(getBaseContext(), "尚未发现更多内容!");
					}
				}
			} else {
				// A failed append undoes the increment made in doInBackground, so the next bottom
				// pull asks for the same page again. For example, a failed fetch of page 3 sets
				// the counter back to 2.
				if (!isTopLoading) {
					index_system -= 1;
				}
				IToastUtils
						.toast(getBaseContext(), "呀！网络不给力，检查下再试试吧！");
			}

			// Runs after both success and failure, so rows keep their opened colour even when the
			// load fails.
			validateSystemMessages();

			isLoadingData_system = false;
		}

	}

	// 小组消息
	private class IGroupAsyncTask extends
			AsyncTask<Void, Void, GsonParserInfo> {

		PullToRefreshBase pullToRefreshBase;

		boolean isTopLoading = false;

		/**
		 * Same paging and busy-flag scheme as ISystemAsyncTask, using index_group and
		 * isLoadingData_group.
		 */
		public IGroupAsyncTask(PullToRefreshBase refreshBase,
				boolean isTopLoading) {
			isLoadingData_group = true;
			pullToRefreshBase = refreshBase;
			this.isTopLoading = isTopLoading;
		}

		@Override
		protected GsonParserInfo doInBackground(Void... params) {
			ArrayList<NameValuePair> valuePairs = new ArrayList<NameValuePair>();

			if (isTopLoading)
				valuePairs.add(new BasicNameValuePair("pageNo",
						String.valueOf(1)));
			else
				valuePairs.add(new BasicNameValuePair("pageNo",
						String.valueOf(index_group += 1)));
			valuePairs.add(new BasicNameValuePair("pageSize",
					String.valueOf(pageSize)));
			// Adds the logged-in user's id. The callers check login first because userBaseInfo
			// must not be null here.
			valuePairs.add(new BasicNameValuePair("userId",
					userBaseInfo.getBaseUserId()));

			IWebResponse webInfos;
			webInfos = WebHttpUtils.getWebInfos(
					IWebConst.TEAM_NOTICE,
					valuePairs);
			IUserParserGroupMessage messageGroup = new IUserParserGroupMessage();

			return messageGroup.parserInfo(webInfos);
		}

		@Override
		protected void onPostExecute(GsonParserInfo result) {
			super.onPostExecute(result);
			if (pullToRefreshBase != null && pullToRefreshBase.isRefreshing()) {
				pullToRefreshBase.onRefreshComplete();
			}

			if (result.isSuccess()) {
				ArrayList<IMessageGroup> tiezis = (ArrayList<IMessageGroup>) result
						.getObjects()[0];
				// Replaces or appends to messageGroups the same way the system task does. There is
				// no opened-state pass here, because the group adapter queries messageDao per row.
				if (isTopLoading) {
					index_group = 1;
					messageGroups.clear();
					messageGroups.addAll(tiezis);
					groupAdapter.notifyDataSetChanged();
				} else {
					messageGroups.addAll(tiezis);
					groupAdapter.notifyDataSetChanged();
					if (tiezis.size() <= 0) {
						IToastUtils.toast(getBaseContext(), "尚未发现更多内容!");
					}
				}
			} else {
				if (!isTopLoading) {
					index_group -= 1;
				}
				IToastUtils
						.toast(getBaseContext(), "呀！网络不给力，检查下再试试吧！");
			}
			isLoadingData_group = false;
		}

	}

	// 帖子消息
	private class ITieziAsyncTask extends
			AsyncTask<Void, Void, GsonParserInfo> {

		PullToRefreshBase pullToRefreshBase;

		boolean isTopLoading = false;

		/**
		 * Same paging and busy-flag scheme as ISystemAsyncTask for the post tab, using index_tiezi
		 * and isLoadingData_tiezi, with the user's id added to the request.
		 */
		public ITieziAsyncTask(PullToRefreshBase refreshBase,
				boolean isTopLoading) {
			isLoadingData_tiezi = true;
			pullToRefreshBase = refreshBase;
			this.isTopLoading = isTopLoading;
		}

		@Override
		protected GsonParserInfo doInBackground(Void... params) {
			ArrayList<NameValuePair> valuePairs = new ArrayList<NameValuePair>();

			if (isTopLoading)
				valuePairs.add(new BasicNameValuePair("pageNo",
						String.valueOf(1)));
			else
				valuePairs.add(new BasicNameValuePair("pageNo",
						String.valueOf(index_tiezi += 1)));
			valuePairs.add(new BasicNameValuePair("pageSize",
					String.valueOf(pageSize)));
			valuePairs.add(new BasicNameValuePair("userId",
					userBaseInfo.getBaseUserId()));

			IWebResponse webInfos = WebHttpUtils.getWebInfos(
					IWebConst.TOPIC_NOTICE,
					valuePairs);
			IUserParserTieziMessage messageTiezi = new IUserParserTieziMessage();

			return messageTiezi.parserInfo(webInfos);
		}

		@Override
		protected void onPostExecute(GsonParserInfo result) {
			super.onPostExecute(result);
			if (pullToRefreshBase != null && pullToRefreshBase.isRefreshing()) {
				pullToRefreshBase.onRefreshComplete();
			}

			if (result.isSuccess()) {
				ArrayList<IMessageTiezi> tiezis = (ArrayList<IMessageTiezi>) result
						.getObjects()[0];
				if (isTopLoading) {
					index_tiezi = 1;
					messageTiezis.clear();
					messageTiezis.addAll(tiezis);
					tieziAdapter.notifyDataSetChanged();
				} else {
					messageTiezis.addAll(tiezis);
					tieziAdapter.notifyDataSetChanged();
					if (tiezis.size() <= 0) {
						IToastUtils.toast(getBaseContext(), "尚未发现更多内容!");
					}
				}
			} else {
				if (!isTopLoading) {
					index_tiezi -= 1;
				}
				IToastUtils
						.toast(getBaseContext(), "呀！网络不给力，检查下再试试吧！");

			}
			isLoadingData_tiezi = false;
		}

	}

	// 清空消息
	private class IClearNoticeAsyncTask extends
			AsyncTask<Void, Void, GsonParserInfo> {

		/**
		 * Clears the notices of the tab that is showing on the server, then on the device. A
		 * progress dialog is shown while the request runs.
		 */
		Dialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressUtils.getProgressDialog(
					UserMessageActivity.this, "");
		}

		@Override
		protected GsonParserInfo doInBackground(Void... params) {
			IUserParserMessageClean messageClean = new IUserParserMessageClean();
			ArrayList<NameValuePair> valuePairs = new ArrayList<NameValuePair>();

			// The request body is built from the rows currently loaded in that tab. On a tab other
			// than posts or groups no "parameters" value is added.
			switch (navigatorParam) {
			case navigator_tiezi:
				String param_tiezi = messageClean
						.buildParam_tiezi(messageTiezis);
				valuePairs.add(new BasicNameValuePair("parameters", param_tiezi));
				break;
			case navigator_xiaozu:
				String param_xiaozu = messageClean
						.buildParam_group(messageGroups);
				valuePairs.add(new BasicNameValuePair("parameters",
						param_xiaozu));
				break;
			}

			IWebResponse webInfos = WebHttpUtils.getWebInfos(
					IWebConst.GET_XIAOXI_CLEAR, valuePairs);
			return messageClean.parserInfo(webInfos);
		}

		@Override
		protected void onPostExecute(GsonParserInfo result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();

			// On success the matching list is emptied and its adapter is notified, and the shared
			// unread count and message list in IndexData are reset for the whole app.
			if (result.isSuccess()) {
				switch (navigatorParam) {
				case navigator_tiezi:
					messageTiezis.clear();
					tieziAdapter.notifyDataSetChanged();
					break;
				case navigator_xiaozu:
					messageGroups.clear();
					groupAdapter.notifyDataSetChanged();
				}
				IndexData.number_message_tixing = 0;
				IndexData.baseMessages.clear();

			} else {
				IToastUtils
						.toast(getBaseContext(), "呀！网络不给力，检查下再试试吧！"
								+ result.getErrorMessage());
			}

		}

	}

	// 小组同意
	private class IAgreeAsyncTask extends
			AsyncTask<Void, Void, GsonParserInfo> {

		IMessageGroup messageGroup;

		Dialog progreeDialog;

		/**
		 * Captures the notice object when the task is created. Later reloads of messageGroups do
		 * not change which notice gets the agree request or the state update.
		 */
		public IAgreeAsyncTask(int index) {
			messageGroup = messageGroups.get(index);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progreeDialog = ProgressUtils.getProgressDialog(
					UserMessageActivity.this, "");
		}

		@Override
		protected GsonParserInfo doInBackground(Void... params) {
			ArrayList<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
			// Sends the group id, the current user and the notice id. It needs a logged-in user;
			// the button that starts it is shown only on loaded group notices.
			valuePairs.add(new BasicNameValuePair("teamId", messageGroup
					.getMessageGroupId()));
			valuePairs.add(new BasicNameValuePair("userId",
					userBaseInfo.getBaseUserId()));
			valuePairs.add(new BasicNameValuePair("noticeId",
					messageGroup.getBaseMsgId()));
			IWebResponse webInfos = WebHttpUtils.getWebInfos(
					IWebConst.XIAOXI_AGREE, valuePairs);
			IUserParserMessageAgree agree = new IUserParserMessageAgree();
			return agree.parserInfo(webInfos);
		}

		@Override
		protected void onPostExecute(GsonParserInfo result) {
			super.onPostExecute(result);

			if (progreeDialog != null && progreeDialog.isShowing())
				progreeDialog.dismiss();

			// On success the notice is marked agreed in memory, and the redraw turns its button
			// into the grey "已同意" label with no click action.
			if (result.isSuccess()) {
				messageGroup.setAgreeType(
						GroupAgreeType.type_tongyi);
				groupAdapter.notifyDataSetChanged();
			} else {
				IToastUtils.toast(
						getBaseContext(),
						"呀！网络不给力，检查下再试试吧！"
								+ result.getErrorMessage());
			}
		}

	}

	/**
	 * View holders are stored as each inflated row's tag, so recycled rows skip the findViewById
	 * lookups.
	 */
	private class IMessageSystemHolder {
		ImageView imageView_icon;
		TextView textView_msg;
		TextView textView_timestamp;
	}

	private class IMessageTieziHolder {

		ImageView imageView_icon;
		TextView textView_username;
		TextView textView_tip;
		TextView textView_msg;
		TextView textView_timestamp;

	}

	private class IMessageGroupHolder {

		ImageView groupIcon;
		TextView textView_msg;
		TextView textView_name;
		TextView textView_state;
		TextView textView_timestamp;

	}

	/**
	 * Every message this handler receives targets one of the three adapters or one of the pages'
	 * refresh views.
	 */
	private class ICustomHandler extends Handler {

		/**
		 * Codes 1–3 go with httpImageCache.cache. Handling them just redraws the matching list so
		 * the next getView can pick up the downloaded icon.
		 */
		final static int what_system_message = 1;
		final static int what_tiezi_message = 2;
		final static int what_group_message = 3;

		/**
		 * Codes 11, 22 and 33 come from validateAndLoad, with the page's refresh view in msg.obj.
		 */
		final static int what_load_system_meesage = 11;
		final static int what_load_tiezi_meesage = 22;
		final static int what_load_group_meesage = 33;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case what_system_message:
				systemAdapter.notifyDataSetChanged();
				break;
			case what_tiezi_message:
				tieziAdapter.notifyDataSetChanged();
				break;
			case what_group_message:
				groupAdapter.notifyDataSetChanged();
				break;
			case what_load_system_meesage:
				PullToRefreshBase<ListView> refreshBase = (PullToRefreshBase<ListView>) msg.obj;
				// The header is turned on only if the view is not already refreshing and that
				// tab's load has not finished within the delay.
				if (!refreshBase.isRefreshing()) {
					if (isLoadingData_system) {
						refreshBase.setRefreshing(true);
					}
				}
				break;
			case what_load_tiezi_meesage:
				PullToRefreshBase<ListView> tieziBase = (PullToRefreshBase<ListView>) msg.obj;
				if (!tieziBase.isRefreshing()) {
					if (isLoadingData_tiezi) {
						tieziBase.setRefreshing(true);
					}
				}
				break;
			case what_load_group_meesage:
				PullToRefreshBase<ListView> groupBase = (PullToRefreshBase<ListView>) msg.obj;
				if (!groupBase.isRefreshing()) {
					if (isLoadingData_group) {
						groupBase.setRefreshing(true);
					}
				}
				break;
			}
		}

	}

	// 系统消息
	private class IMessageSystemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messageSystems.size();
		}

		@Override
		public Object getItem(int position) {
			return messageSystems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Fills a system notice row. The icon comes from memory when it is cached, or else the
		 * default icon is shown while a download is queued. Colours follow the opened flag that
		 * validateSystemMessages set.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final IMessageSystem messageSystem = messageSystems.get(position);

			final IMessageSystemHolder systemHolder;
			if (convertView == null) {
				systemHolder = new IMessageSystemHolder();
				convertView = LayoutInflater.from(UserMessageActivity.this)
						.inflate(R.layout.user_message_system_item, null);
				systemHolder.imageView_icon = (ImageView) convertView
						.findViewById(R.id.user_message_system_item_icon);
				systemHolder.textView_msg = (TextView) convertView
						.findViewById(R.id.user_message_system_item_msg);
				systemHolder.textView_timestamp = (TextView) convertView
						.findViewById(R.id.user_message_system_item_timestamp);
				convertView.setTag(systemHolder);
			} else {
				systemHolder = (IMessageSystemHolder) convertView.getTag();
			}

			// A memory-cache miss queues a download tied to what_system_message. Its later message
			// redraws the list, which brings the row back through this method.
			Bitmap bitmapItem = iconLoader
					.loadWithMemoryCache(messageSystem.getMessageIconWebUrl());
			if (bitmapItem != null) {
				systemHolder.imageView_icon.setImageBitmap(bitmapItem);
			} else {
				systemHolder.imageView_icon
						.setImageBitmap(bitmap_defaultIcon);
				httpImageCache.cache(messageSystem.getMessageIconWebUrl(),
						customHandler
								.obtainMessage(ICustomHandler.what_system_message),
						IGradeLevel.LEVEL_NORMAL);
			}

			boolean isOpened = messageSystem.isOpened();

			systemHolder.textView_msg.setText(messageSystem.getMessageContent());
			systemHolder.textView_timestamp.setText(IDateFormatUtils
					.localFormatDate(messageSystem.getBaseMsgTimeStamp()));

			if (isOpened) {
				systemHolder.textView_msg.setTextColor(color_opened);
				systemHolder.textView_timestamp.setTextColor(color_opened);
			} else {
				systemHolder.textView_msg
						.setTextColor(Color.parseColor("#332c26"));
				systemHolder.textView_timestamp.setTextColor(Color
						.parseColor("#bcbcbc"));
			}

			// Clicking records the notice as opened, greys the row at once without a full redraw,
			// then navigates by notice type: posts open at floor 0, groups open their main page,
			// web notices open the browser.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					messageDao.insert(messageSystem);

					messageSystems.get(position).setOpened(true);
					systemHolder.textView_msg.setTextColor(color_opened);
					systemHolder.textView_timestamp.setTextColor(color_opened);

					switch (messageSystem.getMessageType()) {
					case type_tiezi:
						IToastUtils.toast_test(getBaseContext(), "帖子");
						skipToTiezi(messageSystem.getEntityId(), 0,
								IMessageTieziType.tieziType_content);
						break;
					case type_group:
						IToastUtils.toast_test(getBaseContext(), "小组");
						skipToGroup(messageSystem.getEntityId());
						break;
					case type_web:
						IToastUtils.toast_test(getBaseContext(), "外网");
						skipToWeb(messageSystem.getWebUrl());
						break;
					}
				}
			});

			return convertView;
		}

	}

	// 帖子消息
	private class IMessageTieziAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messageTiezis.size();
		}

		@Override
		public Object getItem(int position) {
			return messageTiezis.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Fills a post notice row: sender, operation text, title and time. The opened state is
		 * read from messageDao on each bind rather than from the object.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final IMessageTiezi messageTiezi = messageTiezis.get(position);
			final IMessageTieziHolder messageTieziHolder;
			if (convertView == null) {

				convertView = LayoutInflater.from(UserMessageActivity.this)
						.inflate(R.layout.user_message_tiezi_item, null);
				messageTieziHolder = new IMessageTieziHolder();
				messageTieziHolder.imageView_icon = (ImageView) convertView
						.findViewById(R.id.user_message_tiezi_item_icon);
				messageTieziHolder.textView_msg = (TextView) convertView
						.findViewById(R.id.user_message_tiezi_item_msg);
				messageTieziHolder.textView_timestamp = (TextView) convertView
						.findViewById(R.id.user_message_tiezi_item_timestamp);
				messageTieziHolder.textView_username = (TextView) convertView
						.findViewById(R.id.user_message_tiezi_item_username);
				messageTieziHolder.textView_tip = (TextView) convertView
						.findViewById(R.id.user_message_tiezi_item_info);
				convertView.setTag(messageTieziHolder);
			} else {
				messageTieziHolder = (IMessageTieziHolder) convertView.getTag();
			}

			Bitmap bitmapItem = iconLoader
					.loadWithMemoryCache(messageTiezi.getMessageSenderIconUrl());
			if (bitmapItem != null) {
				messageTieziHolder.imageView_icon.setImageBitmap(bitmapItem);
			} else {
				messageTieziHolder.imageView_icon
						.setImageBitmap(bitmap_defaultIcon);
				httpImageCache.cache(messageTiezi.getMessageSenderIconUrl(),
						customHandler
								.obtainMessage(ICustomHandler.what_tiezi_message),
						IGradeLevel.LEVEL_NORMAL);
			}

			// Read again on every bind, so a row opened by a click keeps its grey colours after it
			// is recycled or the list is redrawn.
			final boolean isOpened = messageDao.isOpened(messageTiezi
					.getBaseMsgId());

			messageTieziHolder.textView_msg.setText(messageTiezi
					.getMessageTitle());

			messageTieziHolder.textView_username.setText(""
					+ messageTiezi.getMessageSenderName());
			messageTieziHolder.textView_tip.setText("  "
					+ messageTiezi.getOperation() + " ");
			messageTieziHolder.textView_timestamp.setText(IDateFormatUtils
					.localFormatDate(messageTiezi.getBaseMsgTimeStamp()));

			// Opened rows only navigate. Unopened rows set the unread colours and use a click
			// action that first records the notice, then greys it and navigates.
			if (isOpened) {
				messageTieziHolder.textView_username.setTextColor(color_opened);
				messageTieziHolder.textView_tip.setTextColor(color_opened);
				messageTieziHolder.textView_timestamp
						.setTextColor(color_opened);
				messageTieziHolder.textView_msg.setTextColor(color_opened);

				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						skipToTiezi(messageTiezi.getEntryId(),
								messageTiezi.getFloorNumber(),
								messageTiezi.getTieziType());
					}
				});
			} else {
				messageTieziHolder.textView_username
						.setTextColor(Color.parseColor("#f8b551"));
				messageTieziHolder.textView_tip.setTextColor(Color
						.parseColor("#f8b551"));
				messageTieziHolder.textView_timestamp.setTextColor(Color
						.parseColor("#bcbcbc"));
				messageTieziHolder.textView_msg.setTextColor(Color
						.parseColor("#999999"));

				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						messageDao.insert(messageTiezi);

						messageTieziHolder.textView_username
								.setTextColor(color_opened);
						messageTieziHolder.textView_tip
								.setTextColor(color_opened);
						messageTieziHolder.textView_timestamp
								.setTextColor(color_opened);
						messageTieziHolder.textView_msg
								.setTextColor(color_opened);

						skipToTiezi(messageTiezi.getEntryId(),
								messageTiezi.getFloorNumber(),
								messageTiezi.getTieziType());
					}
				});
			}

			return convertView;
		}

	}

	// 小组消息
	private class IMessageGroupAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messageGroups.size();
		}

		@Override
		public Object getItem(int position) {
			return messageGroups.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Fills a group notice row. The text and the agree button depend on whether the current
		 * user is the group owner receiving a join request or the applicant receiving a reply.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final IMessageGroup messageGroup = messageGroups.get(position);
			final IMessageGroupHolder groupHolder;

			if (convertView == null) {
				groupHolder = new IMessageGroupHolder();
				convertView = LayoutInflater.from(UserMessageActivity.this)
						.inflate(R.layout.user_message_group_item, null);
				groupHolder.groupIcon = (ImageView) convertView
						.findViewById(R.id.user_message_group_item_icon);
				groupHolder.textView_msg = (TextView) convertView
						.findViewById(R.id.user_message_group_item_msg);
				groupHolder.textView_state = (TextView) convertView
						.findViewById(R.id.user_message_group_item_agree);
				groupHolder.textView_timestamp = (TextView) convertView
						.findViewById(R.id.user_message_group_item_timestamp);
				groupHolder.textView_name = (TextView) convertView
						.findViewById(R.id.user_message_group_item_name);
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (IMessageGroupHolder) convertView.getTag();
			}

			Bitmap bitmapItem = iconLoader
					.loadWithMemoryCache(messageGroup.getMessageSenderIconUrl());
			if (bitmapItem != null) {
				groupHolder.groupIcon.setImageBitmap(bitmapItem);
			} else {
				groupHolder.groupIcon.setImageBitmap(bitmap_defaultIcon);
				httpImageCache.cache(messageGroup.getMessageSenderIconUrl(),
						customHandler
								.obtainMessage(ICustomHandler.what_group_message),
						IGradeLevel.LEVEL_NORMAL);
			}

			// The opened state comes from messageDao on each bind, as in the post adapter.
			boolean isOpened = messageDao.isOpened(messageGroup.getBaseMsgId());
			final GroupAgreeType agreeType = messageGroup.getAgreeType();
			GroupMessageType messageType = messageGroup.getMessageType();

			groupHolder.textView_timestamp.setText(IDateFormatUtils
					.localFormatDate(messageGroup.getBaseMsgTimeStamp()));

			// type_forMaster rows read "<sender> applied to join <group>". type_forVip rows show
			// the sender and, once agreed, "agreed to your application", with the state label
			// blanked.
			switch (messageType) {
			case type_forMaster:
				groupHolder.textView_name.setText(messageGroup
						.getMessageSenderName());
				groupHolder.textView_msg
						.setText("申请加入 " + messageGroup.getMessageGroupName());
				// A pending request shows a pressable "同意" button that starts IAgreeAsyncTask for
				// this position. An agreed request shows plain grey text, and its click action is
				// removed because the view may be recycled.
				switch (agreeType) {
				case type_shenqing:
					final int position_ = position;
					groupHolder
							.textView_state
							.setBackgroundDrawable(IStateDrawableUtils
									.newSelector(
											getBaseContext(),
											R.drawable.user_message_item_group_agree_normal,
											R.drawable.user_message_item_group_agree_pressed));
					groupHolder.textView_state.setText("同意");
					groupHolder.textView_state.setTextColor(Color.WHITE);
					groupHolder.textView_state
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									new IAgreeAsyncTask(position_).execute();
								}
							});
					break;
				case type_tongyi:
					IToastUtils.toast_test(getBaseContext(), "已同意");
					groupHolder.textView_state.setBackgroundColor(0);
					groupHolder.textView_state.setTextColor(Color
							.parseColor("#999999"));
					groupHolder.textView_state.setText("已同意");
					groupHolder.textView_state.setOnClickListener(null);
					break;
				}
				break;
			case type_forVip:
				groupHolder.textView_name.setText(messageGroup
						.getMessageSenderName());
				groupHolder.textView_state.setBackgroundColor(0);
				groupHolder.textView_state.setText("");
				groupHolder.textView_state.setOnClickListener(null);
				switch (agreeType) {
				case type_tongyi:
					groupHolder.textView_msg.setText("同意了您的申请");
					break;
				}
				break;
			}

			// Opened rows lose their row click action. Unopened rows get one that only records the
			// notice and greys the name, message and time; clicking a group row never navigates.
			if (isOpened) {
				groupHolder.textView_name.setTextColor(color_opened);
				groupHolder.textView_msg.setTextColor(color_opened);
				groupHolder.textView_timestamp.setTextColor(color_opened);
				groupHolder.textView_state.setTextColor(color_opened);
				convertView.setOnClickListener(null);
			} else {
				groupHolder.textView_name.setTextColor(Color
						.parseColor("#f8b551"));
				groupHolder.textView_msg.setTextColor(Color
						.parseColor("#999999"));
				groupHolder.textView_timestamp.setTextColor(Color
						.parseColor("#bcbcbc"));
				final IMessageGroupHolder holder = groupHolder;
				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						messageDao.insert(messageGroup);

						holder.textView_name.setTextColor(color_opened);
						holder.textView_msg.setTextColor(color_opened);
						holder.textView_timestamp.setTextColor(color_opened);
					}
				});
			}

			return convertView;
		}

	}

	private class ListViewPagerAdapter extends PagerAdapter {

		/**
		 * Builds one page: it inflates the list, gives it the adapter for this tab and stores the
		 * adapter in the activity field, sets the empty view, and starts the first load. The page
		 * is then tagged with its navigator, switched to refresh in both directions and attached
		 * to the container.
		 */
		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) LayoutInflater
					.from(UserMessageActivity.this)
					.inflate(R.layout.layout_listview_in_viewpager, container,false);

			NavigatorParam param = messageNavigators.get(position)
					.getNavigatorParam();

			// The tab at this position decides which list and adapter the page gets, which is why
			// messageNavigators' order must match the position constants.
			switch (param) {
			case navigator_xitong:
				systemAdapter = new IMessageSystemAdapter();
				pullToRefreshListView.setAdapter(systemAdapter);
				pullToRefreshListView.getRefreshableView().setDivider(
						new ColorDrawable(0));
				pullToRefreshListView.getRefreshableView().setDividerHeight(
						dividerHeight);
				pullToRefreshListView.setEmptyView(getEmptyView());
				validateAndLoad(param, pullToRefreshListView, true);
				break;
			case navigator_tiezi:
				tieziAdapter = new IMessageTieziAdapter();
				pullToRefreshListView.setAdapter(tieziAdapter);
				pullToRefreshListView.getRefreshableView().setDivider(
						new ColorDrawable(0));
				pullToRefreshListView.getRefreshableView().setDividerHeight(
						dividerHeight);
				pullToRefreshListView.setEmptyView(getEmptyView());
				validateAndLoad(param, pullToRefreshListView, true);
				break;
			case navigator_xiaozu:
				groupAdapter = new IMessageGroupAdapter();
				pullToRefreshListView.setAdapter(groupAdapter);
				pullToRefreshListView.getRefreshableView().setDivider(
						new ColorDrawable(0));
				pullToRefreshListView.setEmptyView(getEmptyView());
				pullToRefreshListView.getRefreshableView().setDividerHeight(
						dividerHeight);
				validateAndLoad(param, pullToRefreshListView, true);
				break;
			}

			pullToRefreshListView.setTag(messageNavigators.get(position)
					.getNavigatorParam());
			// Mode.BOTH lets the page refresh in both directions. onRefresh treats a pull from the
			// start as a reload of page 1 and a pull from the end as loading the next page.
			pullToRefreshListView.setMode(Mode.BOTH);
			pullToRefreshListView.getRefreshableView().setSelector(
					android.R.color.transparent);
			pullToRefreshListView.setOnRefreshListener(UserMessageActivity.this);

			container.addView(pullToRefreshListView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

			return pullToRefreshListView;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return messageNavigators.get(position).getNavigatorName();
		}

		@Override
		public int getCount() {
			return messageNavigators.size();
		}

		/**
		 * Removes the page view that instantiateItem returned. Since isViewFromObject compares
		 * identities, that view is its own key.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * Sends the back key through backClicked, so leaving this screen always returns RESULT_OK.
	 */
	@Override
	public void onBackPressed() {
		backClicked();
	}

}
