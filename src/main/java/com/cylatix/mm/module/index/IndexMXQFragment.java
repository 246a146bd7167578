/*
 * Shows the circle home screen: an image carousel that advances itself every three seconds, above
 * a list of the user's groups, inside a pull-to-refresh scroll view. onCreateView finds and sizes
 * the carousel in initMarqueeInfo before initView wires the adapters and calls loadData. loadData
 * either copies the lists kept in IndexData by an earlier successful load or starts IMXQAsyncTask,
 * which fetches the data, fills both the fragment lists and IndexData, and then calls flushViews.
 * ICustomHandler runs on the main thread and handles image-load callbacks, the delayed refresh
 * spinner and the carousel timer, which isMarqueeAnimation gates. Taps open other activities for a
 * result, and onActivityResult reloads after login or a group visit.
 */
package com.cylatix.mm.module.index;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cylatix.mm.R;
import com.cylatix.mm.custom.recommand.IRecommandCircle;
import com.cylatix.mm.database.entry.IGroupInfo;
import com.cylatix.mm.database.entry.IGroupTypeInfo;
import com.cylatix.mm.database.entry.IUserBaseInfo;
import com.cylatix.mm.module.browser.BrowserActivity;
import com.cylatix.mm.module.common.CommonFragment;
import com.cylatix.mm.module.dialog.ILoginNoticeFactory;
import com.cylatix.mm.module.group.IGroupInfoData;
import com.cylatix.mm.module.group.join.GroupAddOrRemoveActivity;
import com.cylatix.mm.module.group.main.GroupMainActivity;
import com.cylatix.mm.module.group.main.GroupSkipParam;
import com.cylatix.mm.module.user.IUserData;
import com.cylatix.mm.module.user.UserLoginActivity;
import com.cylatix.mm.utils.IIpAddressUtils;
import com.cylatix.mm.utils.IMathUtils;
import com.cylatix.mm.utils.IScreenUtils;
import com.cylatix.mm.utils.IStateDrawableUtils;
import com.cylatix.mm.utils.IToastUtils;
import com.cylatix.mm.web.IWebResponse;
import com.cylatix.mm.web.WebHttpUtils;
import com.cylatix.mm.web.cache.IBaseCache;
import com.cylatix.mm.web.gc.IGcCacheInfo;
import com.cylatix.mm.web.gson.GsonParserInfo;
import com.cylatix.mm.web.gson.group.IGroupParserGetMessage;
import com.cylatix.mm.web.loader.ICommonLoader;
import com.cylatix.mm.web.loader.IIconLoader;
import com.cylatix.mm.module.common.IWebConst;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class IndexMXQFragment extends CommonFragment{
	/**
	 * Request codes are kept apart so onActivityResult can tell the returning screens apart; only
	 * login, group and applyOrQuit results are handled there, so results for the web and tiezi
	 * codes are ignored.
	 */
	private static final int requestCode_login = 34;
	
	private static final int requestCode_group = 4384 + 2;
	private static final int requestCode_applyOrQuit = 4384 + 3;
	private static final int requestCode_tiezi = 4384 + 4;
	private static final int requestCode_web = 17;
	
	private IIconLoader iconLoader;
	private ICommonLoader commonLoader;
	private ICustomHandler customHandler;
	private IndexActivity indexActivity;
	
	/**
	 * Shown in list rows until a group's own icon is in the memory cache; recycled in onDestroy.
	 */
	private Bitmap bitmap_defaultIcon;
	//群集合
	private ArrayList<IGroupTypeInfo> groupTypeInfos = new ArrayList<IGroupTypeInfo>();
	/**
	 * The two group lists are also handed to the sections built in initGroupTypeInfos, so they are
	 * refilled with clear/addAll and never reassigned; a new list object here would leave those
	 * sections on stale data.
	 */
	private ArrayList<IGroupInfo> myGroupInfos = new ArrayList<IGroupInfo>();
	private ArrayList<IGroupInfo> recommentGroupInfos = new ArrayList<IGroupInfo>();
	/**
	 * Unlike the group lists, onPostExecute replaces this list object; the pager adapter reads the
	 * field on every call, so it follows the new list.
	 */
	private ArrayList<IMarqueeInfo> marqueeInfos = new ArrayList<IMarqueeInfo>();
	
	//重要对象
	private IUserBaseInfo userBaseInfo;
	private IExpandableListAdapter expandableListAdapter;
	private IListViewAdapter listViewAdapter;
	private IRecommandAdapter recommandAdapter;
	
	//重要控件
	private ListView expandableListView;
	private IRecommandCircle mRecommandCircle;
	private PullToRefreshScrollView refreshScrollView;
	private ViewPager viewPager;
	
	//状态参数
	private boolean isLoadingData = false;
	/**
	 * Gates the carousel timer: startMarqueeAnimation schedules only when false, and the handler
	 * stops rescheduling once it is cleared.
	 */
	private boolean isMarqueeAnimation = false;//控制推荐是否滚动
			
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Icons are requested at 50 by 50; the list adapter asks this loader's memory cache first.
		iconLoader = new IIconLoader(mActivity, 50, 50);
		commonLoader = new ICommonLoader();
		commonLoader.setSimpleSize(2);
		customHandler = new ICustomHandler();
		indexActivity =(IndexActivity) mActivity;
		
		bitmap_defaultIcon = BitmapFactory.decodeResource(getResources(), R.drawable.mm_icon);
		// Paired with onEventEnd for the same event name in onDestroy.
		MobclickAgent.onEventBegin(mActivity, "module_weizhengquan");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContainerView = LayoutInflater.from(mActivity).inflate(R.layout.index_daren_main, null);
		// initMarqueeInfo must run before initView, because initView sets the adapter on
		// viewPager, which is only found in initMarqueeInfo.
		initData();
		initMarqueeInfo();
		initView();
		return mContainerView;
	}
	
	private void initData(){
		userBaseInfo = IUserData.getCache(mActivity);
	}
	
	private void initView(){
		recommandAdapter = new IRecommandAdapter();
		viewPager.setAdapter(recommandAdapter);
		refreshScrollView = (PullToRefreshScrollView)mContainerView.findViewById(R.id.index_daren_scrollView);
		refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		//设置内容最大高度
		IndexActivity indexActivity = (IndexActivity) mActivity;
		int maxHeight = indexActivity.getContentMaxHeight();
		refreshScrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, maxHeight));
		
		// Pulling down reloads without the first-load 500 ms delay; a pull during a running load
		// starts nothing.
		refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				if(!isLoadingData){
					new IMXQAsyncTask(false).execute();
				}
			}
		});
		//拿category的数据
		initGroupTypeInfos();
		expandableListAdapter = new IExpandableListAdapter();
		expandableListView = (ListView)mContainerView.findViewById(R.id.index_daren_expandlistview);
		listViewAdapter = new IListViewAdapter();
		expandableListView.setAdapter(listViewAdapter);
		expandableListView.setDivider(mActivity.getResources().getDrawable(R.drawable.user_tiezi_item_divider_line));
		expandableListView.setOnItemClickListener(new IListViewClickListener());
		//开始加载数据
		loadData();
	}
	
	/**
	 * Builds exactly two sections, index 0 for the user's groups and index 1 for recommended
	 * groups, each sharing the fragment's list instance rather than a copy.
	 */
	private void initGroupTypeInfos(){
		for(int i = 0 ; i < 2; i++){
			IGroupTypeInfo groupTypeInfo = new IGroupTypeInfo();
			groupTypeInfo.setGroupTypeId("groupTypeInfo"+i);
			if(i == 0){
				groupTypeInfo.setGroupTypeName("我的小组");
				groupTypeInfo.setGroupInfos(myGroupInfos);
			}
			if(i == 1){
				groupTypeInfo.setGroupTypeName("推荐小组");
				groupTypeInfo.setGroupInfos(recommentGroupInfos);
			}
			groupTypeInfos.add(groupTypeInfo);
		}
	}
	
	/**
	 * Open groups are entered directly; a group that needs an application, is girls-only or
	 * VIP-only is entered only when IUserData reports a login, otherwise a dialog offers the login
	 * screen and the group is not opened.
	 */
	private void skipToGroup(IGroupInfo groupInfo){
		if(!groupInfo.isNeedApply() && !groupInfo.isOnlyGirl() && !groupInfo.isOnlyVipVisible()){
			gotoGroup(groupInfo);
		}else{
			if(!IUserData.isLogin(mActivity)){
				ILoginNoticeFactory.getInstance(mActivity, new ILoginNoticeFactory.LoginItemSelectedListener() {

					@Override
					public void loginItemSelected(ILoginNoticeFactory.ILoginItem loginItem) {
						switch (loginItem) {
						case login_go://喵亲，你还没有登录
							skipToLogin();
							break;
						default:
							break;
						}
					}
				}, null, "去登录", "喵亲，你还没有登录哦");
			}else{
				gotoGroup(groupInfo);
			}
		}
	}
	
	/**
	 * GroupMainActivity gets the group through IGroupInfoData's cache, not the intent. The
	 * carousel is stopped while that screen is in front and is restarted in onActivityResult only
	 * when it returns RESULT_OK.
	 */
	private void gotoGroup(IGroupInfo groupInfo){
		Intent intent_group = new Intent(mActivity, GroupMainActivity.class);
		intent_group.putExtra("backName", "微整圈");
		IGroupInfoData.cache(mActivity, groupInfo);
		startActivityForResult(intent_group, requestCode_group);
		//当前微整圈动画停止
		stopMarqueeAnimation();
	}
	
	private void skipToLogin(){
		Intent intent_login = new Intent(mActivity, UserLoginActivity.class);
		startActivityForResult(intent_login, requestCode_login);
	}
	
	/**
	 * Called from a carousel page's click listener with that page index; an index beyond the
	 * current list is ignored. For web items the entity id is used as the URL; for tiezi items it
	 * is passed as the tieziId while the owning group goes through IGroupInfoData's cache.
	 */
	public void onItemSelected(int position){
		if(marqueeInfos != null && marqueeInfos.size() > position){
			IMarqueeInfo marqueeInfo = marqueeInfos.get(position);
			switch(marqueeInfo.getMarqueeType()){
			case type_web:
				String webUrl = marqueeInfo.getEntityId();
				
				Intent intent_browser = new Intent(mActivity, BrowserActivity.class);
				intent_browser.putExtra("webTitle", marqueeInfo.getEntityTitle());
				intent_browser.putExtra("webUrl", webUrl);
				startActivityForResult(intent_browser, requestCode_web);
				break;
			case type_group:
				Intent intent_group = new Intent(mActivity, GroupMainActivity.class);
				IGroupInfo groupInfo = (IGroupInfo)marqueeInfo.getObject();
				IGroupInfoData.cache(mActivity, groupInfo);
				startActivityForResult(intent_group, requestCode_group);
				break;
			case type_tiezi:
				IGroupInfo groupInfoItem = (IGroupInfo)marqueeInfo.getObject();
				IGroupInfoData.cache(mActivity, groupInfoItem);
				Intent intent_tiezi = new Intent(mActivity, GroupMainActivity.class);
				intent_tiezi.putExtra("skipParam", GroupSkipParam.skipParam_group_tiezi);
				intent_tiezi.putExtra("backToFrom", true);
				intent_tiezi.putExtra("tieziId", marqueeInfo.getEntityId());
				startActivityForResult(intent_tiezi, requestCode_tiezi);
				break;
			}
		}
	}
	/**
	 * Uses the cached userBaseInfo as the login test, unlike skipToGroup which asks
	 * IUserData.isLogin.
	 */
	void moreClicked(){
		if(userBaseInfo != null){
			Intent intent_add = new Intent(mActivity, GroupAddOrRemoveActivity.class);
			startActivityForResult(intent_add, requestCode_applyOrQuit);
		}else{
			ILoginNoticeFactory.getInstance(mActivity, new ILoginNoticeFactory.LoginItemSelectedListener() {//登录设置
				
				@Override
				public void loginItemSelected(ILoginNoticeFactory.ILoginItem loginItem) {
					switch(loginItem){
					case login_go://去登录
						Intent intent_login = new Intent(mActivity, UserLoginActivity.class);
						startActivityForResult(intent_login, requestCode_login);
						break;
					}
				}
			});
		}
	}
	
	/**
	 * After any successful fetch in this process, IndexData holds the three lists and this copies
	 * them without touching the network; otherwise the first fetch runs with the 500 ms start
	 * delay.
	 */
	private void loadData(){
		if(IndexData.state_mxq_loadSuccess){
			marqueeInfos.clear();
			marqueeInfos.addAll(IndexData.marqueeInfos);
			myGroupInfos.clear();
			myGroupInfos.addAll(IndexData.myGroupInfos);
			recommentGroupInfos.clear();
			recommentGroupInfos.addAll(IndexData.recommandGroupInfos);
			flushViews();
			mRecommandCircle.setFocusable(true);    
			mRecommandCircle.setFocusableInTouchMode(true);    
			mRecommandCircle.requestFocus();  
		}else{
			new IMXQAsyncTask(true).execute();
		}
	}
	
	/**
	 * Restarts the timer (a no-op if already running), resizes the page indicator to the number of
	 * carousel items, then rebinds pager and list.
	 */
	private void flushViews(){
		startMarqueeAnimation();
		//刷新循环点显示
		mRecommandCircle.initCircle(marqueeInfos.size());
		//刷新循环
		recommandAdapter.notifyDataSetChanged();
		listViewAdapter.notifyDataSetChanged();
	}
	
	/**
	 * The guard stops a second chain of delayed messages; two chains would advance the carousel
	 * twice per three seconds.
	 */
	private void startMarqueeAnimation(){
		if(!isMarqueeAnimation){
			isMarqueeAnimation = true;
			//开启微整圈动画
			customHandler.sendEmptyMessageDelayed(ICustomHandler.what_marquee_next,
					3000L);
		}
	}
	
	/**
	 * Clearing the flag also stops a message already being handled from rescheduling, and
	 * removeMessages drops the pending one.
	 */
	private void stopMarqueeAnimation(){
		isMarqueeAnimation = false;
		customHandler.removeMessages(ICustomHandler.what_marquee_next);
	}
	
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK){
			switch(requestCode){
			case requestCode_login://group_login推荐相关
				userBaseInfo = IUserData.getCache(mActivity);
				new IMXQAsyncTask(false).execute();//加载微整圈数据
				break;
			case requestCode_group://group_add、login刷新微整圈
			case requestCode_applyOrQuit:
				startMarqueeAnimation();
				userBaseInfo = IUserData.getCache(mActivity);
				loadData();
				break;
			}
		}
	}
	
	//以下实现微整圈的图片轮换
	private void initMarqueeInfo(){
		viewPager = (ViewPager)mContainerView.findViewById(R.id.index_daren_recommand);
		
		mRecommandCircle = (IRecommandCircle)mContainerView.findViewById(R.id.index_daren_recommand_circle);
		// Keeps one page on each side of the current page built, so neighbouring images are ready
		// when swiping.
		viewPager.setOffscreenPageLimit(1);//设置预取引用
		//按720x328的宽高比计算轮播图尺寸
		mMarqueeWidth = IScreenUtils.getScreenWidth(mActivity);
		double mScaleWH = IMathUtils.div(720.0, 328.0);
		// Height keeps the 720:328 ratio at full screen width; for a 1080-pixel-wide screen it
		// comes out near 492, truncated by intValue.
		mMarqueeHeight = Double.valueOf(mMarqueeWidth / mScaleWH).intValue();
		viewPager.setLayoutParams(new RelativeLayout.LayoutParams(mMarqueeWidth, mMarqueeHeight));
		viewPager.setOnPageChangeListener(new IRecommandChangedListener());
	}
	
	int mMarqueeWidth = 0;
	int mMarqueeHeight = 0;
	
	/**
	 * Two-level adapter over groupTypeInfos: each section is a group type and its children are
	 * that type's group list.
	 */
	private class IExpandableListAdapter extends BaseExpandableListAdapter{

		@Override
		public int getGroupCount() {
			return groupTypeInfos.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return groupTypeInfos.get(groupPosition).getGroupInfos().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupTypeInfos.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return groupTypeInfos.get(groupPosition).getGroupInfos().get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition ;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// Section headers are an empty TextView, so they show no title.
			TextView textView = new TextView(getActivity());

			return textView;
		}

		/**
		 * Builds a new row on every call without reusing convertView. A child with a null or empty
		 * group id gets the login placeholder layout instead of group data; no default icon is set
		 * before the image loads.
		 */
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			IGroupInfo groupInfo = groupTypeInfos.get(groupPosition).getGroupInfos().get(childPosition);
			if(groupInfo.getGroupId() != null && !groupInfo.getGroupId().equals("")){
				IGroupHolder groupHolder = new IGroupHolder();
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.index_daren_group_item, null);
				groupHolder.imageView_icon = (ImageView)convertView.findViewById(R.id.index_daren_group_icon);
				groupHolder.imageView_secret = (ImageView)convertView.findViewById(R.id.index_daren_group_icon_secret);
				groupHolder.textView_name = (TextView)convertView.findViewById(R.id.index_daren_group_name);
				groupHolder.textView_hyd = (TextView)convertView.findViewById(R.id.index_daren_group_hyd);
				groupHolder.textView_recommand = (TextView)convertView.findViewById(R.id.index_daren_group_recommand);
				
				boolean isNeedApply = groupInfo.isNeedApply();
				boolean isOnlyVipVisible = groupInfo.isOnlyVipVisible();
				boolean isOnlyGirl = groupInfo.isOnlyGirl();
				if(isNeedApply || isOnlyGirl || isOnlyVipVisible){
					groupHolder.imageView_secret.setVisibility(View.VISIBLE);
				}else{
					groupHolder.imageView_secret.setVisibility(View.INVISIBLE);
				}
				
				groupHolder.textView_name.setText(groupInfo.getGroupName());
				Bitmap bitmapItem = iconLoader.loadWithMemoryCache(groupInfo.getImgPath());
				if(bitmapItem == null){
					indexActivity.httpImageCache.cache(groupInfo.getImgPath(), customHandler.obtainMessage(ICustomHandler.what_listview),
							IGcCacheInfo.IGradeLevel.LEVEL_IMPORTANT);
				}else{
					groupHolder.imageView_icon.setImageBitmap(bitmapItem);
				}
				groupHolder.textView_hyd.setText(groupInfo.getGroupHydToday());
				groupHolder.textView_recommand.setText(groupInfo.getGroupSummary());
				convertView.setBackgroundDrawable(IStateDrawableUtils.newSelectorColor(mActivity, Color.WHITE, Color.parseColor("#f5f5f5")));
			}else{
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.index_daren_group_item_login, null);
			}
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}


	/**
	 * Flat adapter over myGroupInfos alone; this is the adapter actually set on the list in
	 * initView.
	 */
	private class IListViewAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return myGroupInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return myGroupInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			IGroupInfo groupInfo = myGroupInfos.get(position);
			IGroupHolder groupHolder;
			// View-holder pattern: a new row stores its holder in the tag, and a recycled row
			// takes it back from the tag.
			if(convertView == null){
				groupHolder = new IGroupHolder();
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.index_daren_group_item, null);
				groupHolder.imageView_icon = (ImageView)convertView.findViewById(R.id.index_daren_group_icon);
				groupHolder.imageView_secret = (ImageView)convertView.findViewById(R.id.index_daren_group_icon_secret);
				groupHolder.textView_name = (TextView)convertView.findViewById(R.id.index_daren_group_name);
				groupHolder.textView_hyd = (TextView)convertView.findViewById(R.id.index_daren_group_hyd);
				groupHolder.textView_recommand = (TextView)convertView.findViewById(R.id.index_daren_group_recommand);
				convertView.setTag(groupHolder);
			}else{
				groupHolder = (IGroupHolder)convertView.getTag();
			}
			boolean isNeedApply = groupInfo.isNeedApply();
			boolean isOnlyVipVisible = groupInfo.isOnlyVipVisible();
			boolean isOnlyGirl = groupInfo.isOnlyGirl();
			if(isNeedApply || isOnlyGirl || isOnlyVipVisible){
				groupHolder.imageView_secret.setVisibility(View.VISIBLE);
			}else{
				groupHolder.imageView_secret.setVisibility(View.INVISIBLE);
			}
			
			groupHolder.textView_name.setText(groupInfo.getGroupName());
			Bitmap bitmapItem = iconLoader.loadWithMemoryCache(groupInfo.getImgPath());
			if(bitmapItem == null){
				// The default icon is set first because a recycled row may still show another
				// group's image. The cache request posts what_listview when done, which rebinds
				// all rows so this lookup runs again.
				groupHolder.imageView_icon.setImageBitmap(bitmap_defaultIcon);
				indexActivity.httpImageCache.cache(groupInfo.getImgPath(), customHandler.obtainMessage(ICustomHandler.what_listview),
						IGcCacheInfo.IGradeLevel.LEVEL_IMPORTANT);
			}else{
				groupHolder.imageView_icon.setImageBitmap(bitmapItem);
			}
			groupHolder.textView_hyd.setText(groupInfo.getGroupHydToday());
			groupHolder.textView_recommand.setText(groupInfo.getGroupSummary());
			// Each row gets a white background that turns light grey while pressed.
			convertView.setBackgroundDrawable(IStateDrawableUtils.newSelectorColor(mActivity, Color.WHITE, Color.parseColor("#f5f5f5")));
			return convertView;
		}
		
	}
	
	/**
	 * For a row with an empty or null group id this opens the login screen; returning false leaves
	 * the click unconsumed.
	 */
	private class IExpandableChildClickListener implements ExpandableListView.OnChildClickListener{

		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
				int childPosition, long id) {
			IGroupInfo groupInfo = groupTypeInfos.get(groupPosition).getGroupInfos().get(childPosition);
			if(groupInfo.getGroupId() != null && !"".equals(groupInfo.getGroupId())){//和群相关
				skipToGroup(groupInfo);
			}else{//和登陆相关
				skipToLogin();
			}
			return false;
		}
		
	}
	
	private class IListViewClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position indexes myGroupInfos directly, matching IListViewAdapter.getCount and
			// getItem.
			IGroupInfo groupInfo = myGroupInfos.get(position);
			skipToGroup(groupInfo);
		}
		
	}
	
	private class IRecommandAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return marqueeInfos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Each page is a fresh ImageView. If the disk-cache file for its URL already exists it
			// is decoded here; otherwise the view carries that file path in its tag and goes out
			// in a what_marquee message, which decodes the path once the cache has fetched the
			// image.
			IMarqueeInfo marqueeInfo = marqueeInfos.get(position);
			ImageView imageView = new ImageView(mActivity);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(mMarqueeWidth, mMarqueeHeight));
			String cacheInfo = IBaseCache.getDiskCache(marqueeInfo.getImgPath());
			Bitmap bitmap = null;
			if(new File(cacheInfo).exists()){
				BitmapFactory.Options options = new BitmapFactory.Options();
				bitmap = BitmapFactory.decodeFile(cacheInfo, options);
			}
			if(bitmap != null){
				imageView.setImageBitmap(bitmap);
			}else{
				Message message = customHandler.obtainMessage(ICustomHandler.what_marquee);
				imageView.setTag(cacheInfo);
				message.obj = imageView;
				indexActivity.httpImageCache.cache(marqueeInfo.getImgPath(), message,
						IGcCacheInfo.IGradeLevel.LEVEL_NORMAL);
			}
			// The final position is captured so a tap reports the page's index to onItemSelected.
			View.OnClickListener clickListener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//处理点击
					onItemSelected(position);
				}
			};
			imageView.setOnClickListener(clickListener);
			container.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			// Returning the view itself is what lets isViewFromObject compare by identity.
			return imageView;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
		
	}
	
	private class IRecommandChangedListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		/**
		 * Keeps the dot indicator in step with the page, whether swiped or advanced by the timer.
		 */
		@Override
		public void onPageSelected(int position) {
			if(mRecommandCircle != null){
				mRecommandCircle.selectPosition(position);
			}
		}
		
	}
	
	private class ICustomHandler extends Handler{
		static final int what_listview = 17;
		static final int what_loadData = 18;
		static final int what_marquee = 19;
		static final int what_marquee_next = 20;
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case what_loadData:
				// Sent 200 ms after a task starts; the spinner appears only if the load is still
				// running, so fast loads show no spinner.
				if(isLoadingData && !refreshScrollView.isRefreshing()){
					refreshScrollView.setRefreshing(true);
				}
				break;
			case what_listview:
				listViewAdapter.notifyDataSetChanged();
				break;
			case what_marquee:
				ImageView imageView = (ImageView) msg.obj;
				// The tag was set in instantiateItem to the disk-cache path of the image just
				// fetched.
				imageView.setImageBitmap(BitmapFactory.decodeFile((String) imageView.getTag()));
				break;
			case what_marquee_next:
				if(isMarqueeAnimation){
					int currentItem = viewPager.getCurrentItem();//循环滚动是有技巧的，这里只用加一，因为会来回滚动
					int nextItem = 0;
					// Wraps to the first page after the last: with three items, 0 goes to 1, 1 to
					// 2 and 2 back to 0. With an empty list the test is 0 >= -1, so it stays at 0.
					if(currentItem >= marqueeInfos.size()-1){
						nextItem = 0;
					}else{
						nextItem = currentItem + 1;
					}
					viewPager.setCurrentItem(nextItem, true);
					// Re-arms itself, so one start keeps the carousel moving until
					// stopMarqueeAnimation clears the flag.
					customHandler.sendEmptyMessageDelayed(what_marquee_next, 3000L);//3s微整圈刷新
				}
				break;
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		MobclickAgent.onEventEnd(mActivity, "module_weizhengquan");
		// The shared default icon is recycled once the fragment is finished with it, and the timer
		// is stopped so no delayed message advances the pager after destruction.
		if(bitmap_defaultIcon != null && !bitmap_defaultIcon.isRecycled()){
			bitmap_defaultIcon.recycle();
		}
		stopMarqueeAnimation();
	}
	
	/**
	 * Holds one row's child views so a recycled row skips findViewById.
	 */
	private class IGroupHolder{
		ImageView imageView_icon;
		ImageView imageView_secret;
		TextView textView_name;
		TextView textView_hyd;
		TextView textView_recommand;
	}
	
	/**
	 * Fetches carousel items, my groups and recommended groups in one request; the result is used
	 * on the main thread in onPostExecute.
	 */
	private class IMXQAsyncTask extends AsyncTask<Void, Void, GsonParserInfo>{
		/**
		 * True only for the first load from loadData, where the background thread sleeps 500 ms
		 * before the request.
		 */
		boolean isAnimation = false;
		
		public IMXQAsyncTask(boolean isAnimation){
			this.isAnimation = isAnimation;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isLoadingData = true;
			if(refreshScrollView != null
					&& !refreshScrollView.isRefreshing()){
				Message message = customHandler.obtainMessage();
				message.what = ICustomHandler.what_loadData;
				customHandler.sendMessageDelayed(message, 200);
			}
		}
		
		@Override
		protected GsonParserInfo doInBackground(Void... params) {
			if(isAnimation){
				SystemClock.sleep(500);
			}
			String mac = IIpAddressUtils.getMacAddress(mActivity);
			ArrayList<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
			// The user id is sent only when a cached user exists; the MAC address and userSource
			// are always sent.
			if(userBaseInfo != null)
				valuePairs.add(new BasicNameValuePair("userId", userBaseInfo.getBaseUserId()));//用户userId
			valuePairs.add(new BasicNameValuePair("userSource", "1"));
			valuePairs.add(new BasicNameValuePair("mac", mac));
			IWebResponse webResponse = WebHttpUtils.getWebInfos(IWebConst.DAREN_INDEX_2, valuePairs);
			IGroupParserGetMessage parserGetMessage = new IGroupParserGetMessage();
			return parserGetMessage.parserInfo(webResponse);
		}
		
		@Override
		protected void onPostExecute(GsonParserInfo gsonParserInfo) {
			super.onPostExecute(gsonParserInfo);
			refreshScrollView.onRefreshComplete();
			if(gsonParserInfo != null 
					&& gsonParserInfo.isSuccess()){
				IndexData.state_mxq_loadSuccess = true;
				// objects[0], [1] and [2] are read as carousel items, my groups and recommended
				// groups, and each is also copied into IndexData so later loadData calls can skip
				// the network.
				Object[] objects = gsonParserInfo.getObjects();
				marqueeInfos = (ArrayList<IMarqueeInfo>) objects[0];
				IndexData.marqueeInfos.clear();
				IndexData.marqueeInfos.addAll(marqueeInfos);
				myGroupInfos.clear();
				myGroupInfos.addAll((ArrayList<IGroupInfo>)objects[1]);
				IndexData.myGroupInfos.clear();
				IndexData.myGroupInfos.addAll(myGroupInfos);
				recommentGroupInfos.clear();
				
				recommentGroupInfos.addAll((ArrayList<IGroupInfo>)objects[2]);
				IndexData.recommandGroupInfos.clear();
				IndexData.recommandGroupInfos.addAll(recommentGroupInfos);
				//刷新界面（动画、微整圈界面显示）
				if(!isFragmentDestroyed){
					flushViews();
				}
			}else{
				// On failure or a null parse the lists keep their previous contents and only a
				// toast is shown.
				IToastUtils.toast(mActivity, "呀！网络不给力，检查下再试试吧！");
			}
			isLoadingData = false;
			// The scroll view height is set again from the activity's current content height after
			// each load, and focus goes to the indicator as in the cached branch of loadData.
			int maxHeight = indexActivity.getContentMaxHeight();
			refreshScrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, maxHeight));
			//刷新完成
			mRecommandCircle.setFocusable(true);    
			mRecommandCircle.setFocusableInTouchMode(true);    
			mRecommandCircle.requestFocus();  
		}
		
	}
	
}
