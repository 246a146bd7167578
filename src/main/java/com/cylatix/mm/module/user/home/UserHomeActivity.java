/*
 * Shows one user's profile header and, below a tab strip, a ViewPager with three pull-to-refresh
 * lists: one of groups and two of posts (fabiao and huifu). onCreate builds every value in memory
 * in initData and then binds views in initViews. initViews reads the user object, and the pager
 * adapter reads homeNavigators. ListViewPagerAdapter inflates one PullToRefreshListView per
 * navigator, gives it an adapter chosen by its NavigatorParam, and tags it with that param. Pull
 * events write the direction into the shared modeDirection field. onRefresh then runs an
 * IGetDataAsyncTask, which waits one second, toasts the direction and tag, and ends the refresh.
 */
package com.cylatix.mm.module.user.home;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cylatix.mm.R;
import com.cylatix.mm.custom.tabStrip.PagerSlidingTabStrip;
import com.cylatix.mm.database.entry.IGroupInfo;
import com.cylatix.mm.database.entry.ITieziBaseInfo;
import com.cylatix.mm.database.entry.IUserBaseInfo;
import com.cylatix.mm.module.common.CommonItemActivity;
import com.cylatix.mm.module.user.home.IUserHomeNavigator.NavigatorParam;
import com.cylatix.mm.utils.IDateFormatUtils;
import com.cylatix.mm.utils.IToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;

/**
 * 用户贴子主页列表页面
 */
public class UserHomeActivity extends CommonItemActivity implements OnRefreshListener<ListView>{

	private ImageView imageView_icon;
	private PagerSlidingTabStrip mTabStrip;
	private ViewPager mViewPager;
	private TextView textView_name;
	private TextView textView_sex;
	private TextView textView_age;
	private TextView textView_chenghao;

	/**
	 * Built in initData and read by initViews for the title, name, title text, age and sex, so it
	 * must be set before initViews runs.
	 */
	private IUserBaseInfo userBaseInfo;
	/**
	 * Read by IGroupAdapter each time a row is drawn, so changes to this list show after the
	 * adapter is notified.
	 */
	private ArrayList<IGroupInfo> groupInfos = new ArrayList<>();
	private IGroupAdapter groupAdapter;
	/**
	 * Both post lists are filled with the same ITieziBaseInfo objects, so changing an item through
	 * one list also changes what the other tab shows.
	 */
	private ArrayList<ITieziBaseInfo> tieziBaseInfos_fabiao = new ArrayList<>();
	private ArrayList<ITieziBaseInfo> tieziBaseInfos_huifu = new ArrayList<>();
	private ITieziAdapter tieziAdapter_fabiao;
	private ITieziAdapter tieziAdapter_huifu;
	/**
	 * The order of entries sets page order, tab titles and page count for ListViewPagerAdapter.
	 */
	private ArrayList<IUserHomeNavigator> homeNavigators;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before initViews calls findViewById.
		setContentView(R.layout.activity_user_home);
		// initData must run first: initViews dereferences userBaseInfo, and setAdapter makes the
		// pager read homeNavigators through getCount.
		initData();
		initViews();
	}

	private void initData() {
		userBaseInfo = new IUserBaseInfo();
		userBaseInfo.setBoy(false);
		userBaseInfo.setBaseUserAge(22);
		userBaseInfo.setBaseUserChenghao("唐诗三百首");
		userBaseInfo.setBaseUserIconUrl("");
		userBaseInfo.setBaseUserName("lufei");
		userBaseInfo.setBaseUserBirthday(new Date().getTime());
		userBaseInfo.setBaseUserAddress("北京市海淀区");
		// Builds 20 groups. The member count is i*22, so group 3 shows 66.
		for (int i = 0; i < 20; i++) {
			IGroupInfo  groupInfo = new IGroupInfo();
			groupInfo.setGroupName("小组"+i);
			groupInfo.setGroupSummary("它会不会像许多其他国家一样热衷于在别名中添加一些民主");
			groupInfo.setGroupVipNumber(i*22);
			groupInfo.setGroupHydToday("300");
			groupInfos.add(groupInfo);
		}
		// Builds 25 posts and adds each one to both lists. Access count is i*10 and comment count
		// i*12, so for i=2 a row shows 20 and 24, with title starting "2".
		for (int i = 0; i < 25; i++) {
			ITieziBaseInfo baseInfo = new ITieziBaseInfo();
			baseInfo.setBaseTieziAccessNumber(i*10);
			baseInfo.setBaseTieziAuthor("哈利波特吃雪糕");
			baseInfo.setBaseTieziCommentsNumber(i*12);
			baseInfo.setBaseTieziId(""+i);
			baseInfo.setBaseTieziSummary("瞄准简介创业板AIM 1995年6月，伦敦证券交易所成立替代投资市场（另类投资Market,简称AIM）,这是继美国纳斯达克市场之后,欧洲成立的第一家二板市场");
			baseInfo.setBaseTieziTimeStamp(new Date().getTime());
			baseInfo.setBaseTieziTitle(i+"创业板AIM");
			tieziBaseInfos_fabiao.add(baseInfo);
			tieziBaseInfos_huifu.add(baseInfo);
		}
		
		initData_navigators();//navigators
	}
	
	/**
	 * Adds three entries in a fixed order. Each index equals a ViewPager position, and
	 * instantiateItem switches on each entry's NavigatorParam to pick the adapter.
	 */
	private void initData_navigators() {
		homeNavigators  = new ArrayList<IUserHomeNavigator>();
		
		IUserHomeNavigator groupNavigator = new IUserHomeNavigator("加入的小组", NavigatorParam.navigator_group);
		homeNavigators.add(groupNavigator);
		
		IUserHomeNavigator fabiaoNavigator = new IUserHomeNavigator("发表的贴", NavigatorParam.navigator_fabiao);
		homeNavigators.add(fabiaoNavigator);
		
		IUserHomeNavigator huifuNavigator = new IUserHomeNavigator("回复的贴", NavigatorParam.navigator_huifu);
		homeNavigators.add(huifuNavigator);
	}

	private void initViews() {
		super.initTopLayout("", userBaseInfo.getBaseUserName()+"的个人主页", "");
		
		imageView_icon = (ImageView) findViewById(R.id.user_home_user_icon);
		textView_name = (TextView) findViewById(R.id.user_home_user_name);
		textView_chenghao = (TextView) findViewById(R.id.user_home_user_chenghao);
		textView_sex = (TextView) findViewById(R.id.user_home_user_sex);
		textView_age = (TextView) findViewById(R.id.user_home_user_age);
		//viewpager_navigator
		mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.user_home_tabs);
		mViewPager = (ViewPager) findViewById(R.id.user_home_pager);
		
		imageView_icon.setImageResource(R.drawable.ic_launcher);
		textView_name.setText(userBaseInfo.getBaseUserName());
		textView_chenghao.setText(userBaseInfo.getBaseUserChenghao());
		// Concatenating with "" turns the int age into a String. Passing the int straight to
		// setText would be read as a string resource id.
		textView_age.setText(userBaseInfo.getBaseUserAge()+"");
		// Shows "男" when isBoy is true, else "女".
		textView_sex.setText(userBaseInfo.isBoy()? "男" : "女");
		
		// Converts 4 dp to pixels with the screen density. At density 2.0 this gives 8 px, and the
		// cast drops any fraction.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
       
		mViewPager.setAdapter(new ListViewPagerAdapter());
        mViewPager.setPageMargin(pageMargin);
        // With only three pages, a limit of 3 keeps every page attached once created, so
        // destroyItem is not reached while the count stays 3.
        mViewPager.setOffscreenPageLimit(3);
        
        // The strip is bound after the adapter is set, because it takes its tab titles from the
        // pager's adapter through getPageTitle.
        mTabStrip.setViewPager(mViewPager);
	}
	
	/**
	 * pullToRefreshListView 
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A new task is made for each pull, since an AsyncTask instance can be executed only once.
		new IGetDataAsyncTask(refreshView).execute();
	}
	
	/**
	 * pullToRefreshListView 
	 */
	private class IGetDataAsyncTask extends AsyncTask<Void, Void, Void>{
		/**
		 * The list that started the refresh; onPostExecute reads its tag and ends its refresh.
		 */
		PullToRefreshBase pullToRefreshBase;

		public IGetDataAsyncTask(PullToRefreshBase pullToRefreshBase) {
			this.pullToRefreshBase = pullToRefreshBase;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the UI thread and only waits one second; nothing is fetched here.
			SystemClock.sleep(1 * 1000);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// modeDirection holds the direction of the latest pull event on any page, because
			// every page's listener writes the same field.
			String direction = "";
			switch (modeDirection) {
			case PULL_FROM_START:
				direction = "PULL_FROM_START";
				break;
			case PULL_FROM_END:
				direction = "PULL_FROM_END ";
				break;

			default:
				break;
			}
			// The tag is the NavigatorParam set in instantiateItem, so the toast names the list
			// that was pulled.
			IToastUtils.toast(getApplicationContext(), direction+"  "+((IUserHomeNavigator.NavigatorParam)pullToRefreshBase.getTag()));
			// Runs on the UI thread after the wait and returns the list's header or footer to its
			// idle state.
			pullToRefreshBase.onRefreshComplete();
		}

	}

	
	@Override
	protected void backClicked() {
		super.backClicked();
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}


	private class ListViewPagerAdapter extends PagerAdapter{
		@Override
		public CharSequence getPageTitle(int position) {
			return homeNavigators.get(position).getNavigatorName();
		}
		
		@Override
		public int getCount() {
			return homeNavigators.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object is the view returned by instantiateItem, which is also why
			// isViewFromObject compares by identity.
			container.removeView((View)object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) 
					LayoutInflater.from(UserHomeActivity.this).inflate(R.layout.layout_listview_in_viewpager, container, false);
			
			// Each call makes a new adapter for this page and stores it in the matching activity
			// field, replacing any earlier one.
			NavigatorParam param = homeNavigators.get(position).getNavigatorParam();
			
			switch (param) {
			case navigator_group:
				groupAdapter = new IGroupAdapter();
				pullToRefreshListView.setAdapter(groupAdapter);
				break;
			case navigator_fabiao:
				tieziAdapter_fabiao = new ITieziAdapter(NavigatorParam.navigator_fabiao);
				pullToRefreshListView.setAdapter(tieziAdapter_fabiao);
				break;
			case navigator_huifu:
				tieziAdapter_huifu = new ITieziAdapter(NavigatorParam.navigator_huifu);
				pullToRefreshListView.setAdapter(tieziAdapter_huifu);
				break;

			default:
				break;
			}

			// Read back in onPostExecute to tell which page was refreshed.
			pullToRefreshListView.setTag(homeNavigators.get(position).getNavigatorParam());
			// BOTH allows pulling from the top or the bottom, reported to the listener as
			// PULL_FROM_START or PULL_FROM_END.
			pullToRefreshListView.setMode(Mode.BOTH);
			pullToRefreshListView.getRefreshableView().setSelector(android.R.color.transparent);
			pullToRefreshListView.setOnRefreshListener(UserHomeActivity.this);
			pullToRefreshListView.setOnPullEventListener(new OnPullEventListener<ListView>() {
				
				@Override
				public void onPullEvent(PullToRefreshBase<ListView> refreshView, State state, Mode direction) {
					// Records the direction for the next onPostExecute to read.
					modeDirection = direction;
				}
			});
			
			// The list was inflated with attachToRoot false, so it is added here, filling the
			// pager page.
			container.addView(pullToRefreshListView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			return pullToRefreshListView;
		}
	}

	/**
	 * Written by the pull listener of every page and read by IGetDataAsyncTask.
	 */
	private Mode modeDirection;
	private class IGroupAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return groupInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return groupInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			IGroupInfo groupInfo  = groupInfos.get(position);
			IGroupHolder groupHolder = null;
			// Inflates a row only when none is recycled and caches its view lookups in the tag. A
			// recycled row reuses the cached holder and only has its values replaced.
			if (convertView == null) {
				groupHolder = new IGroupHolder();
				convertView = LayoutInflater.from(UserHomeActivity.this).inflate(R.layout.user_home_group_item, null);
			
				groupHolder.textView_groupName = (TextView) convertView.findViewById(R.id.user_home_group_item_groupName);
				groupHolder.imageView_icon = (ImageView) convertView.findViewById(R.id.user_home_group_item_icon);
				groupHolder.textView_groupNumber = (TextView) convertView.findViewById(R.id.user_home_group_item_groupNumber);
				groupHolder.textView_groupSummary = (TextView) convertView.findViewById(R.id.user_home_group_item_groupSummary);
				
				convertView.setTag(groupHolder);
			}else{
				groupHolder = (IGroupHolder) convertView.getTag();
			}
			
			groupHolder.imageView_icon.setImageResource(R.drawable.mm_icon);
			groupHolder.textView_groupName.setText(groupInfo.getGroupName());
			// Concatenation turns the int count into text so it is not taken as a resource id.
			groupHolder.textView_groupNumber.setText(groupInfo.getGroupVipNumber()+"");
			groupHolder.textView_groupSummary.setText(groupInfo.getGroupSummary());
			
			return convertView;
		}
	}
	
	
	private class ITieziAdapter extends BaseAdapter{
		
		/**
		 * Fixed at construction; decides whether count, items and rows come from the fabiao or the
		 * huifu list.
		 */
		NavigatorParam navigatorParamCurrent;
		
		public ITieziAdapter(NavigatorParam navigatorParam){
			navigatorParamCurrent = navigatorParam;
		}
		
		@Override
		public int getCount() {
			// Any other param yields 0 rows. instantiateItem only constructs this adapter with
			// navigator_fabiao or navigator_huifu.
			int number = 0;
			switch (navigatorParamCurrent) {
			case navigator_fabiao:
				number = tieziBaseInfos_fabiao.size();
				break;
			case navigator_huifu:
				number = tieziBaseInfos_huifu.size();
				break;
			default:
				break;
			}
			return number;
		}

		@Override
		public Object getItem(int position) {
			Object object = null;
			switch (navigatorParamCurrent) {
			case navigator_fabiao:
				object = tieziBaseInfos_fabiao.get(position);
				break;
			case navigator_huifu:
				object = tieziBaseInfos_huifu.get(position);
				break;
			default:
				break;
			}
			return object;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Set by one of the two cases, which cover every param this adapter is constructed
			// with.
			ITieziBaseInfo tieziBaseInfo = null;
			switch (navigatorParamCurrent) {
			case navigator_fabiao:
				tieziBaseInfo  = tieziBaseInfos_fabiao.get(position);
				break;
			case navigator_huifu:
				tieziBaseInfo  = tieziBaseInfos_huifu.get(position);
				break;
				
			default:
				break;
			}
			ITieziHolder tieziHolder = null;
			
			if (convertView == null) {
				tieziHolder = new ITieziHolder();
				convertView = LayoutInflater.from(UserHomeActivity.this).inflate(R.layout.user_home_tiezi_item, null);
			
				tieziHolder.textView_accessNumber = (TextView) convertView.findViewById(R.id.user_home_tiezi_item_accessNumber);
				tieziHolder.textView_author = (TextView) convertView.findViewById(R.id.user_home_tiezi_item_author);
				tieziHolder.textView_commentsNumber = (TextView) convertView.findViewById(R.id.user_home_tiezi_item_commentsNumber);
				tieziHolder.textView_summary = (TextView) convertView.findViewById(R.id.user_home_tiezi_item_summary);
				tieziHolder.textView_timeStamp = (TextView) convertView.findViewById(R.id.user_home_tiezi_item_timestamp);
				tieziHolder.textView_title = (TextView) convertView.findViewById(R.id.user_home_tiezi_item_title);
				
				convertView.setTag(tieziHolder);
			}else{
				tieziHolder = (ITieziHolder) convertView.getTag();
			}
			
			tieziHolder.textView_accessNumber.setText(tieziBaseInfo.getBaseTieziAccessNumber()+"");
			tieziHolder.textView_author.setText(tieziBaseInfo.getBaseTieziAuthor());
			tieziHolder.textView_commentsNumber.setText(tieziBaseInfo.getBaseTieziCommentsNumber()+"");
			tieziHolder.textView_summary.setText(tieziBaseInfo.getBaseTieziSummary());
			// The stored value is a millisecond timestamp and is formatted to text by
			// IDateFormatUtils.
			tieziHolder.textView_timeStamp.setText(IDateFormatUtils.formatDate(tieziBaseInfo.getBaseTieziTimeStamp()));
			tieziHolder.textView_title.setText(tieziBaseInfo.getBaseTieziTitle());
			
			return convertView;
		}
	}
	
	/**
	 * Caches the row's child views so getView does not repeat findViewById on recycled rows.
	 */
	private class IGroupHolder{
		ImageView imageView_icon;
		TextView textView_groupName;
		TextView textView_groupNumber;
		TextView textView_groupSummary;
	}
	
	private class ITieziHolder{
		TextView textView_title;
		TextView textView_author;
		TextView textView_summary;
		TextView textView_timeStamp;
		TextView textView_commentsNumber;
		TextView textView_accessNumber;
	}
}
