/*
 * Shows one group's details: a header with name, creation date, member and post counts, avatar and
 * privacy icon, above a list of setting items for summary, category, admin, privacy and remark.
 * onCreateView first builds every view from the group cached by IGroupInfoData, then starts
 * IGroupAsyncTask to fetch the team detail from the server. On success the task replaces groupInfo
 * and calls initViews again to rebuild everything. Pulling down starts another task unless
 * isLoadingData shows one is still running. onDestroy ends the analytics event, shuts down the
 * image cache and cancels a running fetch.
 */
package com.cylatix.mm.module.group;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cylatix.mm.R;
import com.cylatix.mm.custom.settingItem.ISettingItemBase;
import com.cylatix.mm.custom.settingItem.ISettingItemClickListener;
import com.cylatix.mm.custom.settingItem.ISettingItemLayout.ISettingDirection;
import com.cylatix.mm.custom.settingItem.ISettingItemParam;
import com.cylatix.mm.custom.settingItem.ISettingItemUtils;
import com.cylatix.mm.database.entry.IGroupInfo;
import com.cylatix.mm.database.entry.IUserBaseInfo;
import com.cylatix.mm.module.common.CommonFragment;
import com.cylatix.mm.module.group.main.GroupMainActivity;
import com.cylatix.mm.module.user.IUserData;
import com.cylatix.mm.utils.ICommonUtils;
import com.cylatix.mm.utils.IDateFormatUtils;
import com.cylatix.mm.utils.IToastUtils;
import com.cylatix.mm.web.IWebResponse;
import com.cylatix.mm.web.WebHttpUtils;
import com.cylatix.mm.web.cache.IBaseCache.ICacheCompletedListener;
import com.cylatix.mm.web.cache.ISimpleHttpImageCache;
import com.cylatix.mm.web.gc.IGcCacheInfo.IGradeLevel;
import com.cylatix.mm.web.gson.GsonParserInfo;
import com.cylatix.mm.web.gson.group.IGroupParserTeamDetail;
import com.cylatix.mm.web.loader.IIconLoader;
import com.cylatix.mm.module.common.IWebConst;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @ClassName: GroupInfoShowFragment
 * @Description: show group info
 * 
 */
public class GroupInfoShowFragment extends CommonFragment{

	/**
	 * Created in onCreate with 70 and 70 as its size arguments; initTouxiang reads bitmaps through
	 * its memory cache.
	 */
	private IIconLoader iconLoader;
	/**
	 * Starts as the cached group and is replaced by the server result on each successful fetch;
	 * every view built in initViews and initHeaderView reads from it.
	 */
	private IGroupInfo groupInfo;
	/**
	 * Both are looked up in initHeaderView, so initViews must call initHeaderView before it sets
	 * the privacy icon's visibility.
	 */
	private ImageView imageView_touxiang,imageView_private;
	
	/**
	 * A new instance is made on each initViews call and passed to every setting item.
	 */
	private ISettingItemClickImpl settingItemClickImpl;
	private DisplayMetrics displayMetrics;
	private LinearLayout linearLayoutParent;
	
	private GroupMainActivity groupMainActivity;
	private View viewTop;//the top layout
	
	//margins and max title width of the setting items
	private int mMarginLeft=0,mMarginRight=0,itemMaxWidth=100;
	
	/**
	 * Its height is set in onCreateView and set again after every fetch completes.
	 */
	private PullToRefreshScrollView pullToRefreshScrollView;
	
	/**
	 * Holds only the most recently started task, so onDestroy can cancel only that one.
	 */
	private IGroupAsyncTask groupAsyncTask;
	//the async task is loading data (from server)
	private boolean isLoadingData=false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must exist before onCreateView, because initTouxiang uses it while the views are first
		// built.
		iconLoader = new IIconLoader(mActivity, 70, 70);
		// Paired with onEventEnd in onDestroy under the same event id.
		MobclickAgent.onEventBegin(mActivity, "wzq_user_ziliao");//友盟统计 页面个人信息资料
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContainerView=LayoutInflater.from(mActivity).inflate(R.layout.group_info_show, null);
		
		pullToRefreshScrollView=(PullToRefreshScrollView) mContainerView.findViewById(R.id.group_info_show_scrollView);

		// The cast requires the hosting activity to be a GroupMainActivity; any other host throws
		// ClassCastException here.
		groupMainActivity=(GroupMainActivity) mActivity;
		viewTop=mContainerView.findViewById(R.id.group_info_show_top);
		// The scroll view fills what remains below the top bar, e.g. a content height of 1000 px
		// and a top bar measured at 120 px give 880 px.
		pullToRefreshScrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
				groupMainActivity.getContentMaxHeight()-ICommonUtils.measureViewHeight(viewTop)));
		
		// Only pulling down from the top triggers a refresh.
		pullToRefreshScrollView.setMode(Mode.PULL_FROM_START);
		pullToRefreshScrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ScrollView> refreshView) {

				// While a fetch is running no second task starts; the running task's onPostExecute
				// still calls onRefreshComplete, which stops this pull's indicator.
				if(!isLoadingData){
					//有圈子数据访问，获取最新圈子
					groupAsyncTask=new IGroupAsyncTask();
					groupAsyncTask.execute();
				}
			
			}
		});
		// Shows the cached group at once, before the server replies.
		groupInfo=IGroupInfoData.getCache(mActivity);
		initViews();
		
		// A fetch is started every time the view is created, not only on pull-to-refresh.
		groupAsyncTask=new IGroupAsyncTask();
		groupAsyncTask.execute();
		
		return mContainerView;
	}
	
	private void initViews(){
		initHeaderView();
		
		linearLayoutParent=(LinearLayout) mContainerView.findViewById(R.id.group_info_show_parent);
		// Clearing first makes a second initViews call after a fetch replace the items rather than
		// append a duplicate set.
		linearLayoutParent.removeAllViews();
		
		displayMetrics=new DisplayMetrics();
		WindowManager windowManager=(WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		settingItemClickImpl=new ISettingItemClickImpl();
		// rectMargin_1 has no top margin and rectMargin_2 has a top margin of 10; the first three
		// items use rectMargin_1 and the privacy and remark items use rectMargin_2. The side
		// margins are both 0.
		Rect rectMargin_1=new Rect(mMarginLeft, 0, mMarginRight, 0);
		Rect rectMargin_2=new Rect(mMarginLeft, 10, mMarginRight, 0);
		
		//==========item 简介==========
		ISettingItemBase.ISettingItemParams params=ISettingItemUtils.getSettingItemParams(
				ISettingItemParam.settingItem_0, 
				null, 
				null, 
				"简介", 
				groupInfo.getGroupSummary(), 
				settingItemClickImpl, 
				null, 
				null, 
				null, 
				false);
		// Each item's title gets the same width, itemMaxWidth (100).
		params.settingStyleItem_title.itemWidth=itemMaxWidth;
		ISettingItemUtils.addSettingItemToLayout(params, rectMargin_1, ISettingDirection.direction_left_left, 
				mActivity, displayMetrics, linearLayoutParent);
		
		//==========item 分类
		params=ISettingItemUtils.getSettingItemParams(
				ISettingItemParam.settingItem_1, 
				null, 
				null, 
				"分类", 
				groupInfo.getGroupTypeInfo().getGroupTypeName(), 
				settingItemClickImpl, 
				null, 
				
				R.drawable.setting_item_singleline_normal, 
				R.drawable.setting_item_singleline_pressed, 
				false);
		params.settingStyleItem_title.itemWidth=itemMaxWidth;
		ISettingItemUtils.addSettingItemToLayout(params, rectMargin_1, ISettingDirection.direction_left_left, 
				mActivity, displayMetrics, linearLayoutParent);
		//=========item 管理员
		params=ISettingItemUtils.getSettingItemParams(
				ISettingItemParam.settingItem_2, 
				null, 
				null, 
				"管理员", 
				groupInfo.getGroupCreatorName()+"", 
				settingItemClickImpl, 
				null, 
				
				R.drawable.setting_item_singleline_normal, 
				R.drawable.setting_item_singleline_pressed, 
				false);
		params.settingStyleItem_title.itemWidth=itemMaxWidth;
		ISettingItemUtils.addSettingItemToLayout(params, rectMargin_1, ISettingDirection.direction_left_left, 
				mActivity, displayMetrics, linearLayoutParent);
		//=======item 私密性
		StringBuilder secretInfo=new StringBuilder();
		if(groupInfo.isNeedApply()){
			secretInfo.append("加入需申请  ");
		}
		if(groupInfo.isOnlyVipVisible()){
			secretInfo.append("仅成员可见  ");
		}
		if(groupInfo.isOnlyGirl()){
			secretInfo.append("仅女生可见  ");
		}
		boolean isNeedApply=groupInfo.isNeedApply();//加入需审核
		boolean isOnlyVipVisible=groupInfo.isOnlyVipVisible();//仅成员可见
		boolean isOnlyGirl=groupInfo.isOnlyGirl();//仅女生可见
		
		// The privacy icon is shown as soon as any one of the three flags is true and is hidden
		// only when all three are false.
		if(!isNeedApply&&!isOnlyGirl&&!isOnlyVipVisible){
			//invisible
			imageView_private.setVisibility(View.INVISIBLE);
		}else {
			//visible
			imageView_private.setVisibility(View.VISIBLE);
		}
		
		
		// An empty builder means no flag was set, so the item shows the fully-public text instead.
		params=ISettingItemUtils.getSettingItemParams(
				ISettingItemParam.settingItem_3, 
				null, 
				null, 
				" 私密性", 
				secretInfo.toString().equals("")? "圈子完全公开" : secretInfo.toString(), 
				settingItemClickImpl, 
				null, 
				
				null, 
				null, 
				false);
		params.settingStyleItem_title.itemWidth=itemMaxWidth;
		ISettingItemUtils.addSettingItemToLayout(params, rectMargin_2, ISettingDirection.direction_left_left, 
				mActivity, displayMetrics, linearLayoutParent);
		//=========item 备注
		params=ISettingItemUtils.getSettingItemParams(
				ISettingItemParam.settingItem_4, 
				null, 
				null, 
				"圈子备注", 
				groupInfo.getGroupRemark()+"", 
				settingItemClickImpl, 
				null, 
				
				null, 
				null, 
				false);
		params.settingStyleItem_title.itemWidth=itemMaxWidth;
		// The remark item alone uses direction_top_bottom; every other item uses
		// direction_left_left.
		ISettingItemUtils.addSettingItemToLayout(params, rectMargin_2, ISettingDirection.direction_top_bottom, 
				mActivity, displayMetrics, linearLayoutParent);
		
	}
	
	/**
	 * init the header view
	 */
	private void initHeaderView(){
		TextView tv_bianji = (TextView) mContainerView.findViewById(R.id.group_info_show_bianji);
		String groupUserId=groupInfo.getGroupCreatorId();
		IUserBaseInfo userBaseInfo=IUserData.getCache(mActivity);
		// The edit label appears, and opens the modify page, only for the group creator. With no
		// logged-in user it stays empty.
		if(userBaseInfo!=null&&userBaseInfo.getBaseUserId().equals(groupUserId)){
			tv_bianji.setText("编辑");
			tv_bianji.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					groupMainActivity.skipToGroupInfoModifyPage(false);
				}
			});
		}else {
			tv_bianji.setText("");
		}
		
		// The return label always pops back to the main page, whatever the user.
		TextView tv_return = (TextView) mContainerView.findViewById(R.id.group_info_show_return);
		tv_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GroupMainActivity activity=(GroupMainActivity) mActivity;
				activity.popupMainPage();
			}
		});
		
		//头像。。。。。。
		ViewGroup viewGroup=(ViewGroup) mContainerView.findViewById(R.id.group_info_show_item_touxiang);
		imageView_touxiang=(ImageView) viewGroup.findViewById(R.id.group_info_show_item_touxiang_icon);
		//私密性图标
		imageView_private=(ImageView) viewGroup.findViewById(R.id.group_info_show_item_touxiang_icon_private);
		TextView textView_name=(TextView) viewGroup.findViewById(R.id.group_info_show_item_touxiang_name);
		textView_name.setText(groupInfo.getGroupName());
		
		TextView textView_date=(TextView) viewGroup.findViewById(R.id.group_info_show_item_touxiang_date);
		textView_date.setText(IDateFormatUtils.formatDate(groupInfo.getGroupCreateTime(), "创建于yyyy年MM月dd日"));
		
		TextView textView_vip=(TextView) viewGroup.findViewById(R.id.group_info_show_item_touxiang_vipNumber);
		// Appending an empty string turns the count into text; TextView.setText with a bare int
		// would treat it as a string resource id.
		textView_vip.setText(groupInfo.getGroupVipNumber()+"");
		
		TextView textView_tiezi=(TextView) viewGroup.findViewById(R.id.group_info_show_item_touxiang_tieziNumber);
		textView_tiezi.setText(groupInfo.getGroupTieziNumber()+"");
		
		// Runs last, after imageView_touxiang has been assigned above.
		initTouxiang();
	}
	
	private ISimpleHttpImageCache simpleHttpImageCache;
	
	/**
	 * set the touxiang icon of group info item view
	 * if bitmap has not been cached in memory cache, then cache it to file and load 
	 * finally 在回调函数里面重新调用initTouxiang（）方法，进行图像的设置
	 */
	private void initTouxiang(){
		// On a memory miss the image is downloaded, and this method runs again only on success; on
		// failure the icon stays unset. simpleHttpImageCache is created once and reused, and
		// onDestroy shuts it down.
		Bitmap bitmap_item=iconLoader.loadWithMemoryCache(groupInfo.getImgPath());
		if(bitmap_item==null){
			if(simpleHttpImageCache==null){
				simpleHttpImageCache=new ISimpleHttpImageCache(mActivity);
			}
			simpleHttpImageCache.cache(groupInfo.getImgPath(), new ICacheCompletedListener() {
				
				@Override
				public void cacheComplete(boolean success,String contentUrl) {
					if(success){
						//recursion..
						initTouxiang();
					}
				}
			}, IGradeLevel.LEVEL_IMPORTANT);
		}else {
			imageView_touxiang.setImageBitmap(bitmap_item);
		}
	}
	
	/**
	 * Both callbacks have empty bodies, so clicking any item triggers no action from this
	 * fragment.
	 */
	private class ISettingItemClickImpl implements ISettingItemClickListener{

		@Override
		public void onSettingItemClicked(ISettingItemParam settingItemParam) {
			
		}

		@Override
		public void onSettingItemClicked101(
				ISettingItemParam settingItemParam, boolean isLeft) {
			
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
MobclickAgent.onEventEnd(mActivity, "wzq_user_ziliao");//友盟统计 页面个人信息资料
		
		if(simpleHttpImageCache!=null){
			simpleHttpImageCache.shutdown();
		}
		// Only a task in RUNNING state is cancelled. cancel(true) may interrupt the background
		// thread, and AsyncTask then skips onPostExecute, so no views are rebuilt afterwards.
		if(groupAsyncTask!=null&&groupAsyncTask.getStatus()==AsyncTask.Status.RUNNING){
			groupAsyncTask.cancel(true);
		}
		
		IToastUtils.toast_test(mActivity, "groupAsyncTask destroyed ");
	}
	
	
	/**
	 * @ClassName: IGroupAsyncTask
	 * @Description: get the detail info of this team from server with network 
	 *
	 */
	private class IGroupAsyncTask extends AsyncTask<Void, Void, GsonParserInfo>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Set on the UI thread before the background work starts and cleared in onPostExecute;
			// in between, pull-to-refresh starts no new task.
			isLoadingData=true;
		}
		
		@Override
		protected GsonParserInfo doInBackground(Void... params) {
			// The request carries a single parameter, teamId, taken from the group being shown.
			BasicNameValuePair idNameValuePair=new BasicNameValuePair("teamId", groupInfo.getGroupId());
			List<NameValuePair> paramDatas=new ArrayList<NameValuePair>();
			paramDatas.add(idNameValuePair);
			
			// The raw response from the TEAM_DETAIL endpoint is turned into a GsonParserInfo by
			// IGroupParserTeamDetail.
			IWebResponse response=WebHttpUtils.getWebInfos(IWebConst.TEAM_DETAIL,paramDatas);
			IGroupParserTeamDetail parserTeamDetail=new IGroupParserTeamDetail();
			return parserTeamDetail.parserInfo(response);
		}
		
		@Override
		protected void onPostExecute(GsonParserInfo result) {
			super.onPostExecute(result);
			// Stops the refresh indicator whether the fetch succeeded or failed; the scroll view's
			// height is then set again, after the success branch.
			pullToRefreshScrollView.onRefreshComplete();
			isLoadingData=false;
			// On failure the old groupInfo and the existing views stay as they are.
			if(result.isSuccess()){
				// The first object of a successful result is taken to be the refreshed group.
				groupInfo=(IGroupInfo) result.getObjects()[0];
				
				// Skips rebuilding when the fragment is already destroyed; groupInfo is still
				// updated.
				if(!isFragmentDestroyed){
					initViews();
				}
			}
			//重新设置高度
			pullToRefreshScrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
					groupMainActivity.getContentMaxHeight()-ICommonUtils.measureViewHeight(viewTop)));
			
		}
	}
}
