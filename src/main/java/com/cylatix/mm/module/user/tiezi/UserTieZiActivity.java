/*
 * Shows the cached user's posts in three swipeable tabs: posted, replied to and favorited. Each
 * tab is a pull-to-refresh list. The pager adapter builds each tab's list and binds it to an
 * adapter over one of three shared ArrayLists. It then starts that tab's AsyncTask, which fetches
 * one page over HTTP with pageSize, pageNo and userId. Per-tab page counters and loading flags are
 * shared by onRefresh, the tasks and the delayed-spinner handler. When a post screen opened from a
 * row returns, onActivityResult drops any entry whose id was left in IGroupData.
 */
package com.cylatix.mm.module.user.tiezi;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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
import com.cylatix.mm.database.entry.ITieziBaseInfo;
import com.cylatix.mm.database.entry.IUserBaseInfo;
import com.cylatix.mm.module.common.CommonItemActivity;
import com.cylatix.mm.module.group.IGroupData;
import com.cylatix.mm.module.group.main.GroupMainActivity;
import com.cylatix.mm.module.group.main.GroupSkipParam;
import com.cylatix.mm.module.user.IUserData;
import com.cylatix.mm.module.user.tiezi.IUserTieziNavigator.NavigatorParam;
import com.cylatix.mm.utils.IDateFormatUtils;
import com.cylatix.mm.utils.ILogUtils;
import com.cylatix.mm.utils.IScreenUtils;
import com.cylatix.mm.utils.IToastUtils;
import com.cylatix.mm.web.IWebResponse;
import com.cylatix.mm.web.WebHttpUtils;
import com.cylatix.mm.web.gson.GsonParserInfo;
import com.cylatix.mm.web.gson.user.IUserParserPersonTiezi;
import com.cylatix.mm.module.common.IWebConst;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 个人中心——我的帖子
 *
 */
public class UserTieZiActivity extends CommonItemActivity implements
		OnRefreshListener<ListView> {
	
	private ViewPager mViewPager;
	private PagerSlidingTabStrip mTabStrip;
	private ListViewPagerAdapter mListViewPagerAdapter;
	/**
	 * Chooses the tab to open first. It stays navigator_none when the launching intent has no
	 * extra, and initViews then keeps tab 0.
	 */
	private NavigatorParam navigatorParam = NavigatorParam.navigator_none;
	/**
	 * The list order fixes the tab positions 0, 1 and 2. The position tag and the onRefresh switch
	 * rely on that order.
	 */
	private ArrayList<IUserTieziNavigator> tieziNavigators;
	//我的帖子、回复的帖子、收藏的帖子-----------------------
	private IFabiaoAdapter tieziAdapter_fabiao;
	/**
	 * The replied and favorited tabs share one adapter class that switches on its param. The
	 * posted tab has its own adapter with a different row layout.
	 */
	private ITieziAdapter tieziAdapter_huifu;
	private ITieziAdapter tieziAdapter_shoucang;
	/**
	 * These lists back the adapters. Only the tasks' onPostExecute and onActivityResult change
	 * them, both on the UI thread.
	 */
	private ArrayList<ITieziBaseInfo> tieziBaseInfos_fabiao = new ArrayList<ITieziBaseInfo>();
	private ArrayList<ITieziBaseInfo> tieziBaseInfos_huifu = new ArrayList<ITieziBaseInfo>();
	private ArrayList<ITieziBaseInfo> tieziBaseInfos_shoucang = new ArrayList<ITieziBaseInfo>();
	/**
	 * Each counter is the last page loaded for its tab, starting at 1. A pull from the end
	 * pre-increments it, a failure undoes that, and a successful reload sets it back to 1.
	 */
	private int index_fabiao = 1;
	private int index_huifu = 1;
	private int index_shoucang = 1;
	/**
	 * Sent as the pageSize parameter on every request of all three tabs.
	 */
	private int pageSize = 10;
	/**
	 * Read from IUserData's cache in initData. Every task takes getBaseUserId from it on its
	 * background thread.
	 */
	private IUserBaseInfo userBaseInfo;
	/**标识我的帖子等三个模块，是否正在加载数据**/
	private boolean isLoadingData_fabiao = false;
	/**
	 * A task's constructor sets its flag on the UI thread, and the end of its onPostExecute clears
	 * it. While the flag is set, onRefresh starts no second task for that tab. The handler only
	 * shows a spinner while it is set.
	 */
	private boolean isLoadingData_huifu = false;
	private boolean isLoadingData_shoucang = false;
	/**
	 * Created in initViews before the pager adapter is attached, because building a page calls
	 * validateAndLoad, which posts to this handler.
	 */
	private ICustomHandler customHandler;
	
	/**
	 * Tags the post-detail launches from both adapters so onActivityResult can recognise their
	 * return.
	 */
	private static final int requestCode_tiezi = 0x00001122;
	/**
	 * List divider height in pixels, worked out once in initData from 5dp.
	 */
	private int dividerHeight = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData runs first so the navigator list, user and divider height exist before
		// initViews attaches the pager adapter that reads them.
		super.onCreate(savedInstanceState);
		initData();
		setContentView(R.layout.activity_user_tiezi);
		initViews();
	}
	
	void initData() {
		// The optional "tieziNavigatorParam" extra selects the starting tab.
		NavigatorParam tieziNavigatorParam = (NavigatorParam)getIntent().getSerializableExtra("tieziNavigatorParam");
		if(tieziNavigatorParam != null) {
			navigatorParam = tieziNavigatorParam;
		}
		initData_navigators();
		userBaseInfo = IUserData.getCache(this);
		// Converts 5dp to pixels for the screen density and truncates the result. For example,
		// density 2.0 gives 10f, which becomes 10.
		dividerHeight = Float.valueOf(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, IScreenUtils.getDisplayMetrics(this))).intValue();
	}
	/**设置三个切换的导航项**/
	void initData_navigators() {
		tieziNavigators = new ArrayList<IUserTieziNavigator>();
		// Tab 0, matching case 0 in onRefresh and navigator_fabiao in initViews.
		IUserTieziNavigator navigator_fabiao = new IUserTieziNavigator("发表的帖", NavigatorParam.navigator_fabiao);
		tieziNavigators.add(navigator_fabiao);
		IUserTieziNavigator navigator_huifu = new IUserTieziNavigator("回复的帖", NavigatorParam.navigator_huifu);
		tieziNavigators.add(navigator_huifu);
		IUserTieziNavigator navigator_shoucang = new IUserTieziNavigator("收藏的帖", NavigatorParam.navigator_shoucang);
		tieziNavigators.add(navigator_shoucang);
	}

	void initViews() {
		super.initTopLayout("我", "我的帖子", "");
		// Must come before setAdapter below, since page creation posts messages to this handler.
		customHandler = new ICustomHandler();
		mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.user_tiezi_tabs);
		mTabStrip.setIndicatorColor(getResources().getColor(R.color.mm_strip_indicator_color));
		mTabStrip.setBackgroundColor(getResources().getColor(R.color.mm_strip_bg_color));
		mTabStrip.setTabPaddingLeftRight(0);
		mTabStrip.setTextColor(Color.parseColor("#ff52c6"));
		
		mViewPager = (ViewPager) findViewById(R.id.user_tiezi_pager);
		
		mListViewPagerAdapter = new ListViewPagerAdapter();
		mViewPager.setAdapter(mListViewPagerAdapter);
		
		// Adds a 4dp gap between neighbouring pages.
		final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		mViewPager.setPageMargin(pageMargin);
		// A limit of 3 covers the two other pages, so a page once built is kept. Rebuilding a page
		// would create a new adapter and fetch page 1 again.
		mViewPager.setOffscreenPageLimit(3);

		// Bound after the pager has its adapter so the strip can take its titles from
		// getPageTitle.
		mTabStrip.setViewPager(mViewPager);
		
		int viewpagerCurrentItem = 0;
		// Maps the requested tab to its pager position. navigator_none has no case, so the value
		// stays 0.
		switch (navigatorParam) {
		case navigator_fabiao:
			viewpagerCurrentItem = 0;
			break;

		case navigator_huifu:
			viewpagerCurrentItem = 1;
			break;
			
		case navigator_shoucang:
			viewpagerCurrentItem = 2;
			break;
		}
		
		// The true argument scrolls smoothly to the chosen tab.
		mViewPager.setCurrentItem(viewpagerCurrentItem, true);
	}
	
	@Override
	protected void backClicked() {
		super.backClicked();
		// Closes the screen after the base class has handled the back click.
		finish();
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// The request goes to refreshView's own tab, whose position is kept in its tag. A pull
		// from the start reloads page 1. Any other mode, which is a pull from the end under
		// Mode.BOTH, loads the next page.
		switch ((Integer) refreshView.getTag()) {
		case 0://发表的帖
			// A pull while this tab's task runs starts nothing new. The running task's
			// onPostExecute ends the refresh on this same view, because each tab has a single list
			// view.
			if(!isLoadingData_fabiao) 
				new IFaBiaoAsyncTask(refreshView, (refreshView.getCurrentMode() == Mode.PULL_FROM_START)).execute();
			break;
			
		case 1://回复的帖
			if(!isLoadingData_huifu) 
				new IHuiFuAsyncTask(refreshView, (refreshView.getCurrentMode() == Mode.PULL_FROM_START)).execute();
			break;
			
		case 2://收藏的帖
			if(!isLoadingData_shoucang) 
				new IShouCangAsyncTask(refreshView, (refreshView.getCurrentMode() == Mode.PULL_FROM_START)).execute();
			break;

		default:
			break;
		}
	}

	/**
	 * Builds one pull-to-refresh list per tab. It binds that list to a fresh adapter stored in the
	 * matching field and starts a page-1 load.
	 */
	private class ListViewPagerAdapter extends PagerAdapter {
		
		@Override
		public CharSequence getPageTitle(int position) {
			return tieziNavigators.get(position).getNavigatorName();
		}
		
		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// attachToRoot is false because the view is added to the container below with explicit
			// match-parent params.
			PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) LayoutInflater.from(UserTieZiActivity.this).inflate(R.layout.layout_listview_in_viewpager, container, false);
			pullToRefreshListView.getRefreshableView().setDivider(new ColorDrawable(Color.TRANSPARENT));
			
	    	// The position order of tieziNavigators decides which list and adapter this page gets.
	    	NavigatorParam param = tieziNavigators.get(position).getNavigatorParam();
	    	pullToRefreshListView.getRefreshableView().setDividerHeight(dividerHeight);
	    	switch (param) {
			case navigator_fabiao:
				// The field is replaced each time the page is built. A task calls
				// notifyDataSetChanged on whichever adapter the field holds when the task
				// finishes.
				tieziAdapter_fabiao = new IFabiaoAdapter();
				pullToRefreshListView.setAdapter(tieziAdapter_fabiao);
				// isTop true requests page 1 as soon as the page is built.
				validateAndLoad(NavigatorParam.navigator_fabiao, pullToRefreshListView, true);
				break;
				
			case navigator_huifu:
				tieziAdapter_huifu = new ITieziAdapter(param);
				pullToRefreshListView.setAdapter(tieziAdapter_huifu);
				validateAndLoad(NavigatorParam.navigator_huifu, pullToRefreshListView, true);
				break;
				
			case navigator_shoucang:
				tieziAdapter_shoucang = new ITieziAdapter(param);
				pullToRefreshListView.setAdapter(tieziAdapter_shoucang);
				validateAndLoad(NavigatorParam.navigator_shoucang, pullToRefreshListView, true);
				break;

			}
			
			// Shown whenever the adapter count is 0, including while the first page is still
			// loading.
			pullToRefreshListView.setEmptyView(getEmptyView());
			// Pulling from the start reloads page 1, and pulling from the end loads the next page,
			// as onRefresh tells apart.
			pullToRefreshListView.setMode(Mode.BOTH);
			pullToRefreshListView.getRefreshableView().setSelector(android.R.color.transparent);
			// The position stored here is the key onRefresh switches on to find the tab.
			pullToRefreshListView.setTag(position);
			pullToRefreshListView.setOnRefreshListener(UserTieZiActivity.this);
			
			ViewGroup.LayoutParams viewPagerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			container.addView(pullToRefreshListView, viewPagerParams);
			return pullToRefreshListView;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so identity is the correct test.
			return view == object;
		}

		@Override
		public int getCount() {
			return tieziNavigators.size();
		}
	}
	
	/**
	 * Shows the refresh spinner for a load started in code rather than by a pull. validateAndLoad
	 * posts a message 100 ms after starting the task. The spinner appears only if that tab's task
	 * has not yet finished, so a fast response shows no spinner.
	 */
	private class ICustomHandler extends Handler {
		
		/**
		 * Message codes, one per tab. msg.obj carries the list view to mark as refreshing.
		 */
		static final int what_load_fabiao = 11;
		static final int what_load_huifu = 22;
		static final int what_load_shoucang = 33;
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			case what_load_fabiao:
				PullToRefreshBase<ListView> pullToRefreshListView_fabiao = (PullToRefreshBase<ListView>) msg.obj;

				// The loading flag is checked when the message arrives. If the task already
				// finished, the spinner stays hidden. If setRefreshing leads back into onRefresh,
				// the set flag keeps a second task from starting.
				if(!pullToRefreshListView_fabiao.isRefreshing() && isLoadingData_fabiao){
					pullToRefreshListView_fabiao.setRefreshing(true);
				}
				
				break;
				
			case what_load_huifu:
				PullToRefreshBase<ListView> pullToRefreshListView_huifu = (PullToRefreshBase<ListView>) msg.obj;

				if(!pullToRefreshListView_huifu.isRefreshing() && isLoadingData_huifu){
					pullToRefreshListView_huifu.setRefreshing(true);
				}
				
				break;
				
			case what_load_shoucang:
				PullToRefreshBase<ListView> pullToRefreshListView_shoucang = (PullToRefreshBase<ListView>) msg.obj;

				if(!pullToRefreshListView_shoucang.isRefreshing() && isLoadingData_shoucang){
					pullToRefreshListView_shoucang.setRefreshing(true);
				}
				
				break;


			default:
				break;
			}
		}
	}
	
	/**
	 * Starts the tab's task and, unless the view is already refreshing, schedules the delayed
	 * spinner message.
	 */
	private void validateAndLoad(NavigatorParam param, PullToRefreshBase pullToRefreshListView, boolean isTop) {
		switch (param) {
		case navigator_fabiao:
			// The task constructor sets the loading flag before this returns, so the handler sees
			// it set unless the task finishes within the delay.
			new IFaBiaoAsyncTask(pullToRefreshListView, isTop).execute();
			if(!pullToRefreshListView.isRefreshing()) {
				Message message = customHandler.obtainMessage();
				message.obj = pullToRefreshListView;
				message.what = ICustomHandler.what_load_fabiao;
				// After 100 ms the handler checks whether the load is still running before showing
				// the spinner.
				customHandler.sendMessageDelayed(message, 100);
			}
			break;
			
		case navigator_huifu:
			new IHuiFuAsyncTask(pullToRefreshListView, isTop).execute();
			if(!pullToRefreshListView.isRefreshing()) {
				Message message = customHandler.obtainMessage();
				message.obj = pullToRefreshListView;
				message.what = ICustomHandler.what_load_huifu;
				customHandler.sendMessageDelayed(message, 100);
			}
			break;
			
		case navigator_shoucang:
			new IShouCangAsyncTask(pullToRefreshListView, isTop).execute();
			if(!pullToRefreshListView.isRefreshing()) {
				Message message = customHandler.obtainMessage();
				message.obj = pullToRefreshListView;
				message.what = ICustomHandler.what_load_shoucang;
				customHandler.sendMessageDelayed(message, 100);
			}
			break;
		}
	}
	
	/**
	 * Inflates a new view on each call, since a view can be attached to only one list. Each tab
	 * needs its own empty view.
	 */
	private View getEmptyView() {
		TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.mm_listview_emptyview, null, false).findViewById(R.id.mm_listview_empty_textview);
		textView.setText("暂时没有内容可展示哦!");
		return textView;
	}
	
	/**
	 * Serves the replied or favorited list, picked by navigatorParamCurrent. is_huifu is set only
	 * as a side effect of getCount, so getView uses the value from the latest getCount call.
	 */
	private class ITieziAdapter extends BaseAdapter {
		Boolean is_huifu = false;
		NavigatorParam navigatorParamCurrent = null;
		public ITieziAdapter(NavigatorParam param2) {
			navigatorParamCurrent = param2;
		}
		@Override
		public int getCount() {
			int count = 0;
			// An unmatched param falls to default, giving a count of 0.
			switch (navigatorParamCurrent) {
			case navigator_fabiao:
				count = tieziBaseInfos_fabiao.size();
				is_huifu = false;
				break;
				
			case navigator_huifu:
				count = tieziBaseInfos_huifu.size();
				is_huifu = true;
				break;
				
			case navigator_shoucang:
				count = tieziBaseInfos_shoucang.size();
				is_huifu = false;
				break;
			default:
				break;
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			// Returns null for a param no case matches.
			Object object = null;
			switch (navigatorParamCurrent) {
			case navigator_fabiao:
				object = tieziBaseInfos_fabiao.get(position);
				break;
				
			case navigator_huifu:
				object = tieziBaseInfos_huifu.get(position);
				break;
				
			case navigator_shoucang:
				object = tieziBaseInfos_shoucang.get(position);
				break;
			default:
				break;
			}
			return object;
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ITieziHolder tieziHolder;
			ITieziBaseInfo tieziBaseInfo = null;
			switch (navigatorParamCurrent) {
			case navigator_fabiao:
				tieziBaseInfo = tieziBaseInfos_fabiao.get(position);
				break;
				
			case navigator_huifu:
				tieziBaseInfo = tieziBaseInfos_huifu.get(position);
				break;
				
			case navigator_shoucang:
				tieziBaseInfo = tieziBaseInfos_shoucang.get(position);
				break;
			default:
				break;
			}
			// Inflates and caches the child views only for a new row. Recycled rows reuse the
			// holder kept in their tag.
			if(convertView == null) {
				tieziHolder = new ITieziHolder();
				convertView = LayoutInflater.from(UserTieZiActivity.this).inflate(R.layout.user_tiezi_item, null);
				tieziHolder.textView_title = (TextView) convertView.findViewById(R.id.user_tiezi_item_title);
				tieziHolder.textView_summary = (TextView) convertView.findViewById(R.id.user_tiezi_item_summary);
				tieziHolder.textView_author = (TextView) convertView.findViewById(R.id.user_tiezi_item_author);
				tieziHolder.textView_time = (TextView) convertView.findViewById(R.id.user_tiezi_item_time);
				tieziHolder.textView_accessNumber = (TextView) convertView.findViewById(R.id.user_tiezi_item_accessNumber);
				tieziHolder.textView_commentsNumber = (TextView) convertView.findViewById(R.id.user_tiezi_item_commentNumber);
				convertView.setTag(tieziHolder);
			}else {
				tieziHolder = (ITieziHolder) convertView.getTag();
			}
			tieziHolder.textView_title.setText(tieziBaseInfo.getBaseTieziTitle());
			tieziHolder.textView_summary.setText(tieziBaseInfo.getTieziContent());
			tieziHolder.textView_author.setText(tieziBaseInfo.getBaseTieziAuthor());
			// Appending an empty string turns the count into a CharSequence, so setText does not
			// take the number as a string resource id.
			tieziHolder.textView_commentsNumber.setText(tieziBaseInfo.getBaseTieziCommentsNumber()+"");
			tieziHolder.textView_accessNumber.setText(tieziBaseInfo.getBaseTieziAccessNumber()+"");
			// The replied tab shows the time of the last comment. The other tabs show the post's
			// own timestamp.
			if(is_huifu){
				tieziHolder.textView_time.setText(IDateFormatUtils.localFormatDate(tieziBaseInfo.getLastCommentTime()));
			}else {
				tieziHolder.textView_time.setText(IDateFormatUtils.localFormatDate(tieziBaseInfo.getBaseTieziTimeStamp()));
			}
			
			// Captured per bind, and the listener is replaced on each bind, so a recycled row
			// opens the post it now shows.
			final String tieziId = tieziBaseInfo.getBaseTieziId();
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent_tiezi = new Intent(UserTieZiActivity.this, GroupMainActivity.class);
					intent_tiezi.putExtra("skipParam", GroupSkipParam.skipParam_group_tiezi);
					intent_tiezi.putExtra("tieziId", tieziId);
					intent_tiezi.putExtra("backToFrom", true);
					// Opens the post screen. Its return lands in onActivityResult with
					// requestCode_tiezi.
					startActivityForResult(intent_tiezi, requestCode_tiezi);
				}
			});
			return convertView;
		}
		
	}

	/**
	 * Loads one page of replied posts from the TIEZI_HUIFU endpoint and merges it into
	 * tieziBaseInfos_huifu. A top load replaces the list, and a bottom load appends to it.
	 */
	private class IHuiFuAsyncTask extends AsyncTask<Void, Void, GsonParserInfo> {
		
		boolean isTopLoading = false;
		PullToRefreshBase pullToRefreshBase;
		
		public IHuiFuAsyncTask(PullToRefreshBase pullToRefreshBase, boolean isTopLoading) {
			// Set in the constructor, on the caller's thread, so onRefresh and the handler see it
			// before the background work starts.
			isLoadingData_huifu = true;
			this.isTopLoading = isTopLoading;
			this.pullToRefreshBase = pullToRefreshBase;
		}

		@Override
		protected GsonParserInfo doInBackground(Void... params) {
			IUserParserPersonTiezi parserPersonTiezi = new IUserParserPersonTiezi();
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			
			String pageSizeString = String.valueOf(pageSize);
			nameValuePairs.add(new BasicNameValuePair("pageSize", pageSizeString));
			
			NameValuePair pageindexPair;
			if(isTopLoading) {
				// A reload always asks for page 1 and leaves the counter alone. The counter is
				// reset only if the reload succeeds.
				pageindexPair = new BasicNameValuePair("pageNo", String.valueOf(1));
			}else {
				// Pre-increments to ask for the next page. For example, with index 3 the request
				// sends pageNo 4, and a failure sets the counter back to 3.
				pageindexPair = new BasicNameValuePair("pageNo", String.valueOf(++index_huifu));
			}
			nameValuePairs.add(pageindexPair);
			
			String userId = userBaseInfo.getBaseUserId();
			nameValuePairs.add(new BasicNameValuePair("userId", userId));
			
			IWebResponse webResponse = WebHttpUtils.getWebInfos(IWebConst.TIEZI_HUIFU, nameValuePairs);
			GsonParserInfo gsonParserInfo = parserPersonTiezi.parserInfo(webResponse);
			return gsonParserInfo;
		}
		
		@Override
		protected void onPostExecute(GsonParserInfo result) {
			super.onPostExecute(result);
			// Ends the spinner before the result is looked at, so it stops on success and failure
			// alike.
			if(pullToRefreshBase != null && pullToRefreshBase.isRefreshing()) {
				pullToRefreshBase.onRefreshComplete();
			}
			if(result.isSuccess()) {
				// The parser's first object is the page's list of posts.
				ArrayList<ITieziBaseInfo> tieziInfos = (ArrayList<ITieziBaseInfo>) result.getObjects()[0];
				if(isTopLoading) {
					// After a successful reload, the next pull from the end asks for page 2.
					index_huifu = 1;
					tieziBaseInfos_huifu.clear();
					tieziBaseInfos_huifu.addAll(tieziInfos);
					tieziAdapter_huifu.notifyDataSetChanged();
				}else {
					tieziBaseInfos_huifu.addAll(tieziInfos);
					tieziAdapter_huifu.notifyDataSetChanged();
				}
				
				// An empty page leaves the list as it was and shows a toast saying nothing more
				// was found.
				if(tieziInfos.size()<=0){ 
					IToastUtils.toast(getBaseContext(), "暂未发现更多内容!");
				}
			}else {
				// Only a bottom load advanced the counter, so only a bottom load rolls it back.
				if(!isTopLoading) index_huifu--;
				IToastUtils.toast(getBaseContext(), "呀！网络不给力，检查下再试试吧！");
			}
			
			// Cleared last, after the list and adapter are updated, so a new pull can start only
			// once this result is applied.
			isLoadingData_huifu = false;
		}

	}
	/**
	 * Same flow as the replied-posts task, but for the posted tab, the TIEZI_FABIAO endpoint,
	 * index_fabiao and tieziAdapter_fabiao.
	 */
	class IFaBiaoAsyncTask extends AsyncTask<Void, Void, GsonParserInfo> {
//发表帖的痕迹
		boolean isTopLoading = false;
		PullToRefreshBase pullToRefreshBase;
		
		public IFaBiaoAsyncTask(PullToRefreshBase pullToRefreshBase, boolean isTopLoading) {
			isLoadingData_fabiao = true;
			this.isTopLoading = isTopLoading;
			this.pullToRefreshBase = pullToRefreshBase;
		}

		@Override
		protected GsonParserInfo doInBackground(Void... params) {
			IUserParserPersonTiezi parserPersonTiezi = new IUserParserPersonTiezi();
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			
			String pageSizeString = String.valueOf(pageSize);
			nameValuePairs.add(new BasicNameValuePair("pageSize", pageSizeString));
			
			NameValuePair pageindexPair;
			if(isTopLoading) {
				pageindexPair = new BasicNameValuePair("pageNo", String.valueOf(1));
			}else {
				// Asks for the page after index_fabiao. A failure rolls the counter back.
				pageindexPair = new BasicNameValuePair("pageNo", String.valueOf(++index_fabiao));
			}
			nameValuePairs.add(pageindexPair);
			
			String userId = userBaseInfo.getBaseUserId();
			nameValuePairs.add(new BasicNameValuePair("userId", userId));
			
			IWebResponse webResponse = WebHttpUtils.getWebInfos(IWebConst.TIEZI_FABIAO, nameValuePairs);
			GsonParserInfo gsonParserInfo = parserPersonTiezi.parserInfo(webResponse);
			return gsonParserInfo;
		}
		
		@Override
		protected void onPostExecute(GsonParserInfo result) {
			super.onPostExecute(result);
			if(pullToRefreshBase != null && pullToRefreshBase.isRefreshing()) {
				pullToRefreshBase.onRefreshComplete();
			}
			if(result.isSuccess()) {
				ArrayList<ITieziBaseInfo> tieziInfos = (ArrayList<ITieziBaseInfo>) result.getObjects()[0];
				if(isTopLoading) {
					// After a successful reload, the next pull from the end requests page 2.
					index_fabiao = 1;
					tieziBaseInfos_fabiao.clear();
					tieziBaseInfos_fabiao.addAll(tieziInfos);
					tieziAdapter_fabiao.notifyDataSetChanged();
				}else {
					tieziBaseInfos_fabiao.addAll(tieziInfos);
					tieziAdapter_fabiao.notifyDataSetChanged();
				}
				
				if(tieziInfos.size()<=0){ 
					IToastUtils.toast(getBaseContext(), "暂未发现更多内容!");
				}
			}else {
				// Undoes the pre-increment made by a failed bottom load.
				if(!isTopLoading) index_fabiao--;
				IToastUtils.toast(getBaseContext(), "呀！网络不给力，检查下再试试吧！");
			}
			
			// Lets onRefresh start a new posted-tab load.
			isLoadingData_fabiao = false;
		}

	}
	/**
	 * Same flow as the replied-posts task, but for the favorited tab, the TIEZI_SHOUCANG endpoint,
	 * index_shoucang and tieziAdapter_shoucang.
	 */
	private class IShouCangAsyncTask extends AsyncTask<Void, Void, GsonParserInfo> {
		
		boolean isTopLoading = false;
		PullToRefreshBase pullToRefreshBase;
		
		public IShouCangAsyncTask(PullToRefreshBase pullToRefreshBase, boolean isTopLoading) {
			isLoadingData_shoucang = true;
			this.isTopLoading = isTopLoading;
			this.pullToRefreshBase = pullToRefreshBase;
		}

		@Override
		protected GsonParserInfo doInBackground(Void... params) {
			IUserParserPersonTiezi parserPersonTiezi = new IUserParserPersonTiezi();
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			
			String pageSizeString = String.valueOf(pageSize);
			nameValuePairs.add(new BasicNameValuePair("pageSize", pageSizeString));
			
			NameValuePair pageindexPair;
			if(isTopLoading) {
				pageindexPair = new BasicNameValuePair("pageNo", String.valueOf(1));
			}else {
				// Asks for the page after index_shoucang. For example, with index 2 the request
				// sends pageNo 3.
				pageindexPair = new BasicNameValuePair("pageNo", String.valueOf(++index_shoucang));
			}
			nameValuePairs.add(pageindexPair);
			
			String userId = userBaseInfo.getBaseUserId();
			nameValuePairs.add(new BasicNameValuePair("userId", userId));
			
			IWebResponse webResponse = WebHttpUtils.getWebInfos(IWebConst.TIEZI_SHOUCANG, nameValuePairs);
			GsonParserInfo gsonParserInfo = parserPersonTiezi.parserInfo(webResponse);
			return gsonParserInfo;
		}
		
		@Override
		protected void onPostExecute(GsonParserInfo result) {
			super.onPostExecute(result);
			if(pullToRefreshBase != null && pullToRefreshBase.isRefreshing()) {
				pullToRefreshBase.onRefreshComplete();
			}
			if(result.isSuccess()) {
				ArrayList<ITieziBaseInfo> tieziInfos = (ArrayList<ITieziBaseInfo>) result.getObjects()[0];
				if(isTopLoading) {
					// After a successful reload, the next pull from the end requests page 2.
					index_shoucang = 1;
					tieziBaseInfos_shoucang.clear();
					tieziBaseInfos_shoucang.addAll(tieziInfos);
					tieziAdapter_shoucang.notifyDataSetChanged();
				}else {
					tieziBaseInfos_shoucang.addAll(tieziInfos);
					tieziAdapter_shoucang.notifyDataSetChanged();
				}
				
				if(tieziInfos.size()<=0){ 
					IToastUtils.toast(getBaseContext(), "暂未发现更多内容!");
				}
			}else {
				// Undoes the pre-increment made by a failed bottom load.
				if(!isTopLoading) index_shoucang--;
				IToastUtils.toast(getBaseContext(), "呀！网络不给力，检查下再试试吧！");
			}
			
			// Lets onRefresh start a new favorited-tab load.
			isLoadingData_shoucang = false;
		}

	}
	
	/**
	 * Row adapter for the posted tab. It reads only tieziBaseInfos_fabiao and uses a layout with
	 * no summary line, showing arrow icons beside the non-zero counts.
	 */
	class IFabiaoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return tieziBaseInfos_fabiao.size();
		}

		@Override
		public Object getItem(int position) {
			return tieziBaseInfos_fabiao.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ITieziHolder tieziHolder;
			ITieziBaseInfo tieziBaseInfo = tieziBaseInfos_fabiao.get(position);
			if(convertView == null) {
				tieziHolder = new ITieziHolder();
				convertView = LayoutInflater.from(UserTieZiActivity.this).inflate(R.layout.user_tiezi_item_fabiao, null);
				tieziHolder.textView_author = (TextView) convertView.findViewById(R.id.user_tiezi_fabiao_item_author);
				tieziHolder.textView_accessNumber = (TextView) convertView.findViewById(R.id.user_tiezi_fabiao_item_accesscount);
				tieziHolder.textView_commentsNumber = (TextView) convertView.findViewById(R.id.user_tiezi_fabiao_item_commentcount);
				tieziHolder.textView_time = (TextView) convertView.findViewById(R.id.user_tiezi_fabiao_item_time);
				tieziHolder.textView_title = (TextView) convertView.findViewById(R.id.user_tiezi_fabiao_item_title);
				tieziHolder.imageView_accessNumber = (ImageView) convertView.findViewById(R.id.user_tiezi_fabiao_item_accesscount_arrow);
				tieziHolder.imageView_commentsNumber = (ImageView) convertView.findViewById(R.id.user_tiezi_fabiao_item_commentcount_arrow);
				convertView.setTag(tieziHolder);
			}else {
				tieziHolder = (ITieziHolder) convertView.getTag();
			}
			tieziHolder.textView_author.setText(tieziBaseInfo.getBaseTieziAuthor());
			tieziHolder.textView_accessNumber.setText(tieziBaseInfo.getBaseTieziAccessNumber()+"");
			tieziHolder.textView_commentsNumber.setText(tieziBaseInfo.getBaseTieziCommentsNumber()+"");
			tieziHolder.textView_time.setText(IDateFormatUtils.localFormatDate(tieziBaseInfo.getBaseTieziTimeStamp()));
			tieziHolder.textView_title.setText(tieziBaseInfo.getBaseTieziTitle());
			
			// INVISIBLE hides the arrow but keeps its space, so rows line up. For example, 0 views
			// hides the view arrow while 5 comments shows the comment arrow.
			tieziHolder.imageView_accessNumber.setVisibility(tieziBaseInfo.getBaseTieziAccessNumber()==0 ? View.INVISIBLE : View.VISIBLE);
			tieziHolder.imageView_commentsNumber.setVisibility(tieziBaseInfo.getBaseTieziCommentsNumber()==0 ? View.INVISIBLE : View.VISIBLE);
			final String tieziId = tieziBaseInfo.getBaseTieziId();
			// Replaced on each bind so a recycled row opens the post it currently shows.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent_tiezi = new Intent(UserTieZiActivity.this, GroupMainActivity.class);
					intent_tiezi.putExtra("skipParam", GroupSkipParam.skipParam_group_tiezi);
					intent_tiezi.putExtra("tieziId", tieziId);
					intent_tiezi.putExtra("backToFrom", true);
					startActivityForResult(intent_tiezi, requestCode_tiezi);
				}
			});
			return convertView;
		}
		
	}
	
//返回接口
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// On return from a post screen, an id left in IGroupData.deleteId is removed from the
		// posted list, and one left in collectId is removed from the favorited list. These run
		// only when the field is not the empty string.
		switch (requestCode) {
		case requestCode_tiezi://帖子
			if(!IGroupData.deleteId.equals("")){
				for(int i=0;i< tieziBaseInfos_fabiao.size();i++){
					ITieziBaseInfo  tieziBaseInfo = tieziBaseInfos_fabiao.get(i);
					String tieziId = tieziBaseInfo.getBaseTieziId();
					ILogUtils.logError("tieziId", tieziId);
					// Resetting the shared field to "" after the match means a later row or a
					// later return removes nothing for the same id.
					if(tieziId.equals(IGroupData.deleteId)){
						IGroupData.deleteId = "";
						tieziBaseInfos_fabiao.remove(tieziBaseInfo);
					}
					tieziAdapter_fabiao.notifyDataSetChanged();
				}
			}
			if(!IGroupData.collectId.equals("")){
				for(int i=0;i< tieziBaseInfos_shoucang.size();i++){
					ITieziBaseInfo  tieziBaseInfo = tieziBaseInfos_shoucang.get(i);
					String tieziId = tieziBaseInfo.getBaseTieziId();
					ILogUtils.logError("tieziId", tieziId);
					if(tieziId.equals(IGroupData.collectId)){
						IGroupData.collectId = "";
						tieziBaseInfos_shoucang.remove(tieziBaseInfo);
					}
					tieziAdapter_shoucang.notifyDataSetChanged();
				}
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Holder shared by both adapters. ITieziAdapter fills the six text views. IFabiaoAdapter fills
	 * five text views and both arrow images, and leaves textView_summary unset.
	 */
	private class ITieziHolder {
		TextView textView_title;
		TextView textView_summary;
		TextView textView_author;
		TextView textView_time;
		TextView textView_accessNumber;
		TextView textView_commentsNumber;
		ImageView imageView_accessNumber;
		ImageView imageView_commentsNumber;
	}
}
