/*
 * Builds the user page of the index screen as a fragment. It shows a header with avatar, name and
 * title, a coin score panel, and a column of setting rows that open other screens or a share
 * sheet. onCreateView runs initData and initView, and onActivityResult reruns both when a launched
 * screen returns, so the page always follows the cached user. Background tasks fetch the unread
 * message count and the latest score, share state through IndexData flags and lists, and patch
 * rows already on screen. Picking or shooting a photo runs face detection and passes its landmark
 * points on, and finished shares send a report request.
 */
package com.cylatix.mm.module.index;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cylatix.mm.R;
import com.cylatix.mm.custom.settingItem.ISettingItemBase;
import com.cylatix.mm.custom.settingItem.ISettingItemClickListener;
import com.cylatix.mm.custom.settingItem.ISettingItemLayout;
import com.cylatix.mm.custom.settingItem.ISettingItemParam;
import com.cylatix.mm.custom.settingItem.ISettingItemUtils;
import com.cylatix.mm.database.dao.IBaseMessageDao;
import com.cylatix.mm.database.entry.IUserBaseInfo;
import com.cylatix.mm.model.share.ShareData;
import com.cylatix.mm.model.share.ShareEnumParam;
import com.cylatix.mm.model.share.ShareItem;
import com.cylatix.mm.model.share.SharePopWindow;
import com.cylatix.mm.module.browser.BrowserActivity;
import com.cylatix.mm.module.common.CommonFragment;
import com.cylatix.mm.module.common.PathUtils;
import com.cylatix.mm.module.common.ProgressUtils;
import com.cylatix.mm.module.dialog.IPicSelectWindow;
import com.cylatix.mm.module.setting.SettingActivity;
import com.cylatix.mm.module.user.IUserData;
import com.cylatix.mm.module.user.UserLoginActivity;
import com.cylatix.mm.module.user.UserOpinionActivity;
import com.cylatix.mm.module.user.UserOtherAppActivity;
import com.cylatix.mm.module.user.detail.UserDetailActivity;
import com.cylatix.mm.module.user.message.IBaseMessage;
import com.cylatix.mm.module.user.message.UserMessageActivity;
import com.cylatix.mm.module.user.tiezi.IUserTieziNavigator;
import com.cylatix.mm.module.user.tiezi.UserTieZiActivity;
import com.cylatix.mm.module.yule.YuleItemActivity;
import com.cylatix.mm.share.qq.IQQUtils;
import com.cylatix.mm.share.renren.IRenrenUtils;
import com.cylatix.mm.share.sina.AccessTokenKeeper;
import com.cylatix.mm.share.sina.ISinaUtils;
import com.cylatix.mm.share.weixin.IWeiXinUtils;
import com.cylatix.mm.utils.ICommonUtils;
import com.cylatix.mm.utils.IImageUtils;
import com.cylatix.mm.utils.IIpAddressUtils;
import com.cylatix.mm.utils.ILogUtils;
import com.cylatix.mm.utils.IScreenUtils;
import com.cylatix.mm.utils.IStateDrawableUtils;
import com.cylatix.mm.utils.IToastUtils;
import com.cylatix.mm.web.IWebResponse;
import com.cylatix.mm.web.WebHttpUtils;
import com.cylatix.mm.web.gc.IGcCacheInfo;
import com.cylatix.mm.web.gson.GsonParserInfo;
import com.cylatix.mm.web.gson.group.IGroupParserShare;
import com.cylatix.mm.web.gson.user.IUserParserGetScore;
import com.cylatix.mm.web.gson.user.IUserParserMessageNumber;
import com.cylatix.mm.web.loader.IIconLoader;
import com.cylatix.mm.module.common.IWebConst;
import com.belvivex.FSDK;
import com.belvivex.FaceFactory;
import com.renn.rennsdk.RennClient;
import com.renn.rennsdk.RennExecutor;
import com.renn.rennsdk.RennResponse;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @描述: 用户模块(小米风格) 
 */
public class IndexMiaoFragment extends CommonFragment implements View.OnClickListener, IPicSelectWindow.IPicSelectedListener {

	/**
	 * Filled once in onCreateView and passed to every row that ISettingItemUtils adds, so it must
	 * be ready before initView runs.
	 */
	private DisplayMetrics displayMetrics;
	/**
	 * Row container that initView empties and refills on every run, which keeps rows from stacking
	 * up when the page is rebuilt after a returned activity.
	 */
	private LinearLayout linearLayoutParent;

	/**
	 * Both side margins stay zero, so the Rect margins built in initView differ only in their top
	 * and bottom values.
	 */
	private int mMarginLeft = 0;
	private int mMarginRight = 0; 
	
	/**
	 * Header views, looked up in initView only while a user is cached; ICustomHandler writes to
	 * imageView_userIcon when an avatar download finishes.
	 */
	private ImageView imageView_userIcon;
	private TextView textView_userName;
	private TextView textView_userchenghao;	
	
	/**
	 * Cached user: null means nobody is logged in and selects the login-row layout. initData
	 * reloads it and a successful IScoreAsyncTask replaces it.
	 */
	private IUserBaseInfo userBaseInfo;
	/**
	 * Created again on each initData call; initView and ICustomHandler read the avatar from its
	 * memory cache before falling back to a download.
	 */
	private IIconLoader iconLoader;
	
	/**
	 * Its messages are handed to the image cache so the avatar can be redrawn once its download
	 * completes.
	 */
	private ICustomHandler customHandler;
	
	private ISettingItemClickImpl settingItemClickImpl;
	
	private IPicSelectWindow selectWindow;
	
	/**
	 * Flat x,y buffer for face landmarks: point i is stored at indices 2i and 2i+1, so the 66
	 * points copied in FaceSdkAsyncTask fill all 132 slots, e.g. point 3 lands in slots 6 and 7.
	 */
	private int[] points = new int[132];
	
	/**
	 * Written on the background thread of FaceSdkAsyncTask and read there again for its success
	 * flag and features.
	 */
	private FaceFactory.FaceDetectResult faceDetectResult;
	
	/**
	 * onActivityResult dispatches on these codes; requestCode_ceshi is only passed when launching
	 * and has no case there, so that result is ignored.
	 */
	private static final int requestCode_sys = 4385;       //系统图库选图
	private static final int requestCode_data = 4386;   //返回后重新加载数据
	private static final int requestCode_login = 4387;  //登录后的重新加载数据
	private static final int requestCode_ceshi = 4388;  //测试的数据解析
	private static final int requestCode_otherTakePic=4389; //从系统相机拍照后的onactivityresult

	/**
	 * The long text goes to WeChat moments, Renren and Weibo; the short text, title and url go to
	 * QQ, Qzone and WeChat friends.
	 */
	private String shareContent_long = "我下载了喵喵APP，不但能轻松模拟微整效果，圈子里的爱美小喵们也好活跃，还有专业达人答疑解惑来着，听说积分还能兑换整形基金和礼品呢，32个赞，来下个试试吧：http://app.example/mobile/";
	private String shareContent = "轻松模拟微整效果，和小喵们讨论交流，积分还能兑整形基金和礼品呢!快来下载吧！";
	private String shareTitle = "推荐这个超给力的喵喵APP";
	private String shareSummary = "轻松模拟微整效果，和小喵们讨论交流，积分还能兑整形基金和礼品呢!快来下载吧！";
	private String shareUrl = "http://app.example/mobile/";
	
	/**
	 * ∥填充视图∥
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {		
		// Inflated without a parent. The metrics are read and the handler is created before
		// initView, because every row needs the metrics and initView may give a handler message to
		// the image cache.
		mContainerView = LayoutInflater.from(mActivity).inflate(R.layout.index_xiaomi_main, null);
		displayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		customHandler = new ICustomHandler();
		initData();//数据初始化
		initView(); //UI初始化
		return mContainerView;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts a timed analytics event that onDestroy ends, so the pair brackets the fragment's
		// lifetime. The share SDKs are registered here, before any share click, and the Renren
		// client is kept for shareToRenRen.
		MobclickAgent.onEventBegin(mActivity, "module_me");
		//微信
		IWeiXinUtils.registerWeixin(mActivity);
		//腾讯QQ
		IQQUtils.registerTencent(mActivity);
		//人人网
		registerRennClient = IRenrenUtils.registerRennClient(mActivity);
		//新浪微博
		ISinaUtils.registerSinaClient(mActivity);
	}
	
	/**
	 * 数据初始化
	 */
	private void initData(){
		// A null cache result makes initView build the logged-out layout with only a login row.
		userBaseInfo = IUserData.getCache(mActivity);
		iconLoader = new IIconLoader(mActivity,70,70);
	}
	
	/**
	 * UI初始化
	 */
	private void initView(){
		linearLayoutParent = (LinearLayout) mContainerView.findViewById(R.id.index_xiaomi_parent);
        linearLayoutParent.removeAllViews();
		// Rect fields are left, top, right, bottom. rectMargin_2 adds 10 above, _4 adds 10 below,
		// _3 adds both, and _1 and _5 add none, which groups rows into blocks.
		Rect rectMargin_1 = new Rect(mMarginLeft, 0, mMarginRight, 0);
		Rect rectMargin_2 = new Rect(mMarginLeft, 10, mMarginRight, 0);
		Rect rectMargin_3 = new Rect(mMarginLeft, 10, mMarginRight, 10);
		Rect rectMargin_4 = new Rect(mMarginLeft, 0, mMarginRight, 10);
		Rect rectMargin_5 = new Rect(mMarginLeft, 0, mMarginRight, 0);
		settingItemClickImpl = new  ISettingItemClickImpl();
		
		ISettingItemBase.ISettingItemParams params = null;
		
		//用户详情
		View index_xiaomi_touxiang = (View) mContainerView.findViewById(R.id.index_xiaomi_touxiang);
		//分数
		View view_score = (View) mContainerView.findViewById(R.id.index_xiaomi_score);
		// Logged-in branch: header, score panel, three post rows, and both refresh tasks.
		if(userBaseInfo != null){
			index_xiaomi_touxiang.setVisibility(View.VISIBLE);
			view_score.setVisibility(View.VISIBLE);
			//头像
			imageView_userIcon = (ImageView) mContainerView.findViewById(R.id.index_xiaomi_user_icon);
			//姓名
			textView_userName = (TextView) mContainerView.findViewById(R.id.index_xiaomi_user_name);
			//称号
			textView_userchenghao = (TextView) mContainerView.findViewById(R.id.index_xiaomi_user_chenghao);
			textView_userName.setText(userBaseInfo.getBaseUserName());
			textView_userName.setTextColor(Color.parseColor("#f6b37f"));
			textView_userchenghao.setText(userBaseInfo.getBaseUserChenghao());
			textView_userchenghao.setTextColor(Color.parseColor("#f6b37f"));
			// A memory-cache hit draws the avatar at once. On a miss the placeholder is shown and
			// a download is queued with a message from customHandler, which reloads the bitmap
			// from the cache when the message arrives.
			Bitmap bitmap_touxiang = iconLoader.loadWithMemoryCache(userBaseInfo.getBaseUserIconUrl());
			if(bitmap_touxiang!=null){
				imageView_userIcon.setImageBitmap(bitmap_touxiang);
				imageView_userIcon.setBackgroundDrawable(null);
			}else{
				imageView_userIcon.setBackgroundResource(R.drawable.xiaomi_item_icon_no_login);
				// The cast requires the host activity to be IndexActivity; any other host throws
				// ClassCastException here.
				IndexActivity indexActivity = (IndexActivity) mActivity;
				indexActivity.httpImageCache.cache(userBaseInfo.getBaseUserIconUrl(), customHandler.obtainMessage(), IGcCacheInfo.IGradeLevel.LEVEL_IMPORTANT);
			}
			index_xiaomi_touxiang.setClickable(true);
			index_xiaomi_touxiang.setOnClickListener(this);
			//发表的帖
			params = ISettingItemUtils.getSettingItemParams(ISettingItemParam.settingItem_0, null, null, "发表的帖", "", settingItemClickImpl, R.drawable.xiaomi_item_icon_fabiao, null, null,true);
			ISettingItemUtils.addSettingItemToLayout(params, rectMargin_1, ISettingItemLayout.ISettingDirection.direction_left_right, mActivity, displayMetrics, linearLayoutParent);
			//回复的帖 
			params = ISettingItemUtils.getSettingItemParams(ISettingItemParam.settingItem_1, null, null, "回复的帖", "", settingItemClickImpl, R.drawable.xiaomi_item_icon_huifu, R.drawable.setting_item_singleline_normal, R.drawable.setting_item_singleline_pressed,true);
			ISettingItemUtils.addSettingItemToLayout(params, rectMargin_1, ISettingItemLayout.ISettingDirection.direction_left_right, mActivity, displayMetrics, linearLayoutParent);			
			//收藏的帖子 
			params = ISettingItemUtils.getSettingItemParams(ISettingItemParam.settingItem_2, null, null, "收藏的帖", "", settingItemClickImpl, R.drawable.xiaomi_item_icon_shoucang, R.drawable.setting_item_singleline_normal, R.drawable.setting_item_singleline_pressed,true);		
			ISettingItemUtils.addSettingItemToLayout(params, rectMargin_4, ISettingItemLayout.ISettingDirection.direction_left_right, mActivity, displayMetrics, linearLayoutParent);
			
			// The shared flag keeps at most one count request running across rebuilds. The task
			// clears it in onPostExecute, whether or not the request succeeded.
			if(!IndexData.number_message_running){
				IndexData.number_message_running = true;
				new IMessageNumberAsyncTask().execute();			
			}
			
			// Shows the cached coin values right away; IScoreAsyncTask calls initScore again when
			// fresher values arrive.
			initScore();
			
			if(!IndexData.isflushingScore){
				IndexData.isflushingScore = true;
				new IScoreAsyncTask().execute();
			}
			
		}else{
			// Logged out: a single login row that returns with requestCode_login, plus hidden
			// header and score views.
			params = ISettingItemUtils.getSettingItemParams(ISettingItemParam.settingItem_6, null, null, "请登录", "", settingItemClickImpl, R.drawable.xiaomi_item_icon_no_login, null, null,true);
			ISettingItemUtils.addSettingItemToLayout(params, rectMargin_3, ISettingItemLayout.ISettingDirection.direction_left_right, mActivity, displayMetrics, linearLayoutParent);
			index_xiaomi_touxiang.setVisibility(View.GONE);
			view_score.setVisibility(View.GONE);
		}		
		
		// Counts unopened messages in the list kept by the last successful count request. For
		// example, five stored messages with two opened give 3; an empty list gives 0, which shows
		// as an empty label.
		int number = 0;
		IBaseMessageDao messageDao = new IBaseMessageDao(mActivity);
		for(int i=0; i<IndexData.baseMessages.size();i++){
			if(!messageDao.isOpened(IndexData.baseMessages.get(i).getBaseMsgId())){
				number ++ ;
			}
		}
		IndexData.number_message_tixing = number;
		//消息提醒 -- 数字的显示
		params = ISettingItemUtils.getSettingItemParams(ISettingItemParam.settingItem_3, null, null, "消息提醒", IndexData.number_message_tixing == 0 ? "" : (IndexData.number_message_tixing + ""), settingItemClickImpl, R.drawable.xiaomi_item_icon_tixing, null, null,true);
		// The returned row is kept so IMessageNumberAsyncTask can change its number later without
		// rebuilding the page.
		layout_messageNumber = ISettingItemUtils.addSettingItemToLayout(params, rectMargin_1, ISettingItemLayout.ISettingDirection.direction_left_right, mActivity, displayMetrics, linearLayoutParent);
		
		// Settings, tools, feedback and recommend rows appear in both logged-in and logged-out
		// layouts.
		params = ISettingItemUtils.getSettingItemParams(ISettingItemParam.settingItem_4, null, null, "应用设置", "", settingItemClickImpl, R.drawable.xiaomi_item_icon_setting, null, null,true);
		ISettingItemUtils.addSettingItemToLayout(params, rectMargin_2, ISettingItemLayout.ISettingDirection.direction_left_right, mActivity, displayMetrics, linearLayoutParent);
		
		params = ISettingItemUtils.getSettingItemParams(ISettingItemParam.settingItem_5, null, null, "百宝箱", "", settingItemClickImpl, R.drawable.xiaomi_item_icon_baibaoxiang, null, null,true);
		ISettingItemUtils.addSettingItemToLayout(params, rectMargin_3, ISettingItemLayout.ISettingDirection.direction_left_right, mActivity, displayMetrics, linearLayoutParent);
		
		params = ISettingItemUtils.getSettingItemParams(ISettingItemParam.settingItem_7, null, null, "提点意见", "", settingItemClickImpl, R.drawable.xiaomi_item_icon_tidianyijian, null, null,true);
		ISettingItemUtils.addSettingItemToLayout(params, rectMargin_5, ISettingItemLayout.ISettingDirection.direction_left_right, mActivity, displayMetrics, linearLayoutParent);
		
		params = ISettingItemUtils.getSettingItemParams(ISettingItemParam.settingItem_8, null, null, "推荐给朋友", "", settingItemClickImpl, R.drawable.xiaomi_item_icon_tuijian_app, null, null,true);
		ISettingItemUtils.addSettingItemToLayout(params, rectMargin_3, ISettingItemLayout.ISettingDirection.direction_left_right, mActivity, displayMetrics, linearLayoutParent);
		
	}
	
	/**
	 * 喵币的初始化
	 */
	private void initScore(){
		//喵币
		TextView textView_scoreTotal = (TextView) mContainerView.findViewById(R.id.index_xiaomi_user_score);
		TextView textView_scoreUp = (TextView) mContainerView.findViewById(R.id.index_xiaomi_user_score_add);
		ImageView imageView_scoreInfo  = (ImageView) mContainerView.findViewById(R.id.index_xiaomi_user_score_info);
		//图文介绍
		imageView_scoreInfo.setBackgroundDrawable(IStateDrawableUtils.newSelector(mActivity, R.drawable.index_xiaomi_user_score_info_normal, R.drawable.index_xiaomi_user_score_info_pressed));
		
		// The preference is set by either click listener below. Until then the second line invites
		// a tap instead of showing today's gain. Example: after a click, a score of 120 with 0
		// today shows the total 120 and the new-day prompt.
		boolean isClicked = ICommonUtils.getValueOfSharedPreferences(mActivity, "click_score", false);
		if(isClicked){
			// userBaseInfo must be non-null here; initScore is only called from the logged-in
			// branch and after a successful score refresh.
			textView_scoreTotal.setText("我的喵币" + "\t" + userBaseInfo.getScore());
			if(userBaseInfo.getTodayScore() != 0){
				textView_scoreUp.setText("今日已收获" + "\t" + userBaseInfo.getTodayScore());
			}else{
				textView_scoreUp.setText("新的一天,去挣喵币吧");
			}
		}else{
			textView_scoreTotal.setText("我的喵币" + "\t" + userBaseInfo.getScore());
			textView_scoreUp.setText("了解详情点击这儿");
		}
		
		// Both listeners open the score rule page in the browser and set the preference. Request
		// code 17 has no case in onActivityResult, so coming back does not rebuild the page.
		textView_scoreUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, BrowserActivity.class);
				intent.putExtra("webUrl", IWebConst.BASIC_URL + "f/page/scoreRule");				
				intent.putExtra("webTitle", "喵币规则");				
				startActivityForResult(intent, 17);
				ICommonUtils.addToSharedPreferences(mActivity, "click_score", true);
			}
		});		
		
		imageView_scoreInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, BrowserActivity.class);
				intent.putExtra("webUrl", IWebConst.BASIC_URL + "f/page/scoreRule");				
				intent.putExtra("webTitle", "喵币规则");				
				startActivityForResult(intent, 17);
				ICommonUtils.addToSharedPreferences(mActivity, "click_score", true);
			}
		});		
		
	}

	@Override
	public void onDestroy() {
		// Closes the analytics event opened in onCreate.
		MobclickAgent.onEventEnd(mActivity, "module_me");
		super.onDestroy();
	}

	/*
	 * 获取消息个数
	 */
	private class IMessageNumberAsyncTask extends AsyncTask<Void, Void, GsonParserInfo>{
		protected void onPreExecute() {
			super.onPreExecute();
		};
		@Override
		protected GsonParserInfo doInBackground(Void... params) {
			ArrayList<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
			// Runs off the main thread and reads userBaseInfo, which is non-null because the task
			// is only started from the logged-in branch.
			valuePairs.add(new BasicNameValuePair("userId", userBaseInfo.getBaseUserId()));	
			IWebResponse webResponse = WebHttpUtils.getWebInfos(IWebConst.NOTICE_TOTAL, valuePairs);
			IUserParserMessageNumber numberParser = new IUserParserMessageNumber();
			return numberParser.parserInfo(webResponse);
		}
		
		@Override
		protected void onPostExecute(GsonParserInfo result) {
			super.onPostExecute(result);
			// On failure the stored list and count stay as they were, and only the running flag is
			// cleared.
			if(result.isSuccess()){
				IBaseMessageDao baseMessageDao = new IBaseMessageDao(mActivity);
				int number = 0;
				// The first parsed object is the message list. It replaces IndexData.baseMessages,
				// so later initView runs count from it even without a new request.
				ArrayList<IBaseMessage> baseMessages  = (ArrayList<IBaseMessage>) result.getObjects()[0];
				for(int i=0; i<baseMessages.size(); i++){
					IBaseMessage baseMessage = baseMessages.get(i);
					boolean isOpened = baseMessageDao.isOpened(baseMessage.getBaseMsgId());
					if(!isOpened){
						number ++ ;
					}
				}
				IndexData.baseMessages.clear();
				IndexData.baseMessages.addAll(baseMessages);
				
				// Logs both the unread count and the total count.
				ILogUtils.logError("最新消息提醒个数", "number=" + number + " baseMessages.size()=" + baseMessages.size());
				IndexData.number_message_tixing = number;
				
				//设置number的值
				if(layout_messageNumber != null){
					ISettingItemBase.ISettingItemParams itemParam = layout_messageNumber.getmLayoutParams();
					itemParam.itemInfo = IndexData.number_message_tixing == 0 ? "" : (IndexData.number_message_tixing + "");
					layout_messageNumber.setmLayoutParams(itemParam);
				}
			}
			// Cleared on every completed run, so the next initView may start another request.
			IndexData.number_message_running = false;
		}
	}	

	/*
	 *  获取用户详细信息--刷新喵币数据
	 */
	private class IScoreAsyncTask extends AsyncTask<Void, Void, GsonParserInfo>{
		@Override
		protected GsonParserInfo doInBackground(Void... params) {
			IUserParserGetScore parserGetScore = new IUserParserGetScore();
			ArrayList<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
			valuePairs.add(new BasicNameValuePair("userId", userBaseInfo.getBaseUserId()));
			// Besides the user id, the request sends the device address from IIpAddressUtils and a
			// fixed src value.
			valuePairs.add(new BasicNameValuePair("uid", IIpAddressUtils.getMacAddress(mActivity)));
			valuePairs.add(new BasicNameValuePair("src", "1"));
			IWebResponse webResponse = WebHttpUtils.getWebInfos(IWebConst.getUserInfoWithScore, valuePairs);
			GsonParserInfo gsonParserInfo = parserGetScore.parserInfo(webResponse);
			return gsonParserInfo;
		}
		
		@Override
		protected void onPostExecute(GsonParserInfo result) {
			super.onPostExecute(result);
			if(result.isSuccess()){
				// The new user object replaces the field and the cache, and only the score panel
				// is redrawn. Name, title and avatar change on the next initView.
				userBaseInfo = (IUserBaseInfo) result.getObjects()[0];
				IUserData.cache(mActivity, userBaseInfo);
				//更新喵币数据
				initScore();
			}
			// Always cleared on completion, allowing another refresh on the next rebuild.
			IndexData.isflushingScore = false;
		}		
	}
	
	/**
	 * 页面跳转
	 */
	@Override
	public void onClick(View v) {
		// Only the header view is registered with this listener; any other id falls to default.
		switch (v.getId()) {
		//用户详情界面
		case R.id.index_xiaomi_touxiang:
			Intent intent_userDetail = new Intent(mActivity, UserDetailActivity.class);
			// The user goes along as an extra; returning with requestCode_data rebuilds the page
			// from the cache, picking up any edits.
			intent_userDetail.putExtra("userBaseInfo", userBaseInfo);
			startActivityForResult(intent_userDetail,requestCode_data);
			break;

		default:
			break;
		}	
	}

	/**
	 * The message-count row from the last initView, or null before the first run.
	 */
	private ISettingItemLayout layout_messageNumber;
	
	/**
	 * SSO handler from the most recent Weibo login attempt, used by onSinaActivityResult to finish
	 * authorization.
	 */
	private SsoHandler loginSinaClient;
	/**
	 * layout点击实现
	 */
	private class ISettingItemClickImpl implements ISettingItemClickListener{		
		/** 点击事件*/
		@Override
		public void onSettingItemClicked(ISettingItemParam settingItemParam) {
			// Content rows launch with requestCode_data so the page rebuilds on return. The login
			// row uses requestCode_login, and settingItem_8 opens the share sheet without
			// launching anything.
			switch (settingItemParam) {		
			//点击发帖的跳转
			case settingItem_0:
				Intent intent_fabiao = new Intent(mActivity, UserTieZiActivity.class);
				intent_fabiao.putExtra("tieziNavigatorParam", IUserTieziNavigator.NavigatorParam.navigator_fabiao);
				startActivityForResult(intent_fabiao, requestCode_data);
				break;
			//点击回复的跳转
			case settingItem_1:
				Intent intent_huifu = new Intent(mActivity, UserTieZiActivity.class);
				intent_huifu.putExtra("tieziNavigatorParam", IUserTieziNavigator.NavigatorParam.navigator_huifu);
				startActivityForResult(intent_huifu, requestCode_data);
				break;
			//点击收藏的帖子跳转
			case settingItem_2:
				Intent intent_shoucang = new Intent(mActivity, UserTieZiActivity.class);
				intent_shoucang.putExtra("tieziNavigatorParam", IUserTieziNavigator.NavigatorParam.navigator_shoucang);
				startActivityForResult(intent_shoucang, requestCode_data);
				break;
			//跳转到消息提醒界面
			case settingItem_3:
				Intent intent_message = new Intent(mActivity, UserMessageActivity.class);
				startActivityForResult(intent_message,requestCode_data);
				break;
			//跳转到设置界面
			case settingItem_4:
				Intent intent_settings = new Intent(mActivity, SettingActivity.class);
				startActivityForResult(intent_settings,requestCode_data);
				break;
			//跳转到百宝箱界面 
			case settingItem_5:
				Intent intent_other = new Intent(mActivity, UserOtherAppActivity.class);
				startActivityForResult(intent_other,requestCode_data);
				break;
			case settingItem_6:
				Intent intent_login = new Intent(mActivity, UserLoginActivity.class);
				startActivityForResult(intent_login,requestCode_login);
				break;
			//跳转到提点意见界面 
			case settingItem_7:
				Intent intent_opinion = new Intent(mActivity, UserOpinionActivity.class);
				startActivityForResult(intent_opinion,requestCode_data);
				break;
			
			//底部推荐的跳转
			case settingItem_8:
				morePopupWindowShare();
				break;
				
			default:
				break;
			}			
		}
		/**
		 * Left empty; only the single-argument callback acts on clicks.
		 */
		@Override
		public void onSettingItemClicked101(ISettingItemParam settingItemParam,
				boolean isLeft) {			
			
		}		
	}

	/**
	 * 头像缓存完成后刷新头像
	 */
	private class ICustomHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Returns early for a logged-out state, where no avatar view was looked up.
				if(userBaseInfo == null){
					return;
				}
				// Reads the cache the finished download filled; if it is still empty, the
				// placeholder stays.
				Bitmap bitmap_touxiang = iconLoader.loadWithMemoryCache(userBaseInfo.getBaseUserIconUrl());
				if(bitmap_touxiang != null ){
					imageView_userIcon.setImageBitmap(bitmap_touxiang);
					imageView_userIcon.setBackgroundDrawable(null);
				}
		}
	}
	
 	/*
	 * 进行人脸数据的提取--选择图片来源
	 */
	@Override
	public void onPicSelected(IPicSelectWindow.PicSelctType picSelctType) {		
		// Called by the picture source window: the gallery or the camera. Both routes end in
		// onActivityResult and then FaceSdkAsyncTask.
		switch (picSelctType) {
		
		case type_sysPic:
			openSysPicture();
			break;
			
		case tyle_otherTakePic:
			openOtherCamera();
			break;

		default:
			break;
		}
	}
	
	private void openSysPicture(){
		try {
			// If no app handles the image picker, startActivityForResult throws
			// ActivityNotFoundException, which the catch turns into a toast.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, requestCode_sys);
		} catch (Exception e) {
			e.printStackTrace();
			IToastUtils.toast(mActivity, "在您的手机上没有发现图库,请您确认后尝试.");
		}
	}
	
	
	/**
	 * 调用手机系统自带相机
	 */
	private void openOtherCamera(){
		try{
			// No output file is given, so the camera result carries either a data Uri or a
			// thumbnail bitmap in its extras, both handled in onActivityResult.
			Intent intent_otherCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent_otherCamera, requestCode_otherTakePic);
		}catch(Exception e){
			e.printStackTrace();
			IToastUtils.toast(mActivity, "在您的手机上没有发现相机,请您确认后尝试.");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Canceled or failed results are ignored for every request code.
		if(resultCode == Activity.RESULT_OK){
			switch (requestCode) {
			case requestCode_sys:	
				// A gallery result without a Uri only shows a toast; otherwise detection runs on
				// that Uri.
				Uri mUri = data.getData();
				if(mUri == null){
					IToastUtils.toast(mActivity, "图库没有返回图片路径,请重新尝试.");
				}else{
					FaceSdkAsyncTask faceSdkAsyncTask = new FaceSdkAsyncTask();
					faceSdkAsyncTask.execute(mUri);
				}
				break;
			case requestCode_data:
				// Reloads the user and rebuilds every row so changes made in the returned screen
				// show.
				initData();
				initView();
				break;
			case requestCode_login:
				// Also clears the IndexData.state_mxq_loadSuccess flag before rebuilding with the
				// newly logged-in user.
				IndexData.state_mxq_loadSuccess = false;
				initData();
				initView();
				break;
			case requestCode_otherTakePic:
				// When the camera returns no Uri, the thumbnail bitmap from the extras is saved to
				// a fresh cache file and its file Uri is used. If there is no thumbnail either, a
				// toast is shown.
				Uri mUri_takePic = data.getData();
				if(mUri_takePic == null){
					Bitmap bitmap = data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
					if(bitmap!= null){
						String filePath =  PathUtils.getRandomCachePath();
						IImageUtils.save(bitmap, filePath, new int[]{100});
						mUri_takePic = Uri.fromFile(new File(filePath));
					}
				}
				if(mUri_takePic!=null){
					FaceSdkAsyncTask faceSdkAsyncTask = new FaceSdkAsyncTask();
					faceSdkAsyncTask.execute(mUri_takePic);
				}else{
					IToastUtils.toast(mActivity, "相机异常,没有返回图片,请重新尝试.");
				}
				break;
				
			default:
				break;
			}
		}
	}
	
	/**
	 * 人脸识别,启用线程
	 */
	private class FaceSdkAsyncTask extends AsyncTask<Uri,Void,Boolean>{
		/**
		 * Created in onPreExecute and dismissed in onPostExecute if it is still showing.
		 */
		Dialog progressDialog;
		/**
		 * Kept so onPostExecute can pass the same image on as a string extra.
		 */
		Uri uri;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressUtils.getProgressDialog(mActivity, "正在进行人脸识别,请稍候");
		}

		@Override
		protected Boolean doInBackground(Uri... params) {
			uri = params[0];
			// Decodes the image scaled to half the screen size, e.g. within 540 by 960 on a 1080
			// by 1920 screen, then runs detection on it.
			Bitmap mBitmap = IImageUtils.scaleImageWithRotate(uri, IScreenUtils.getScreenWidth(mActivity)/2, IScreenUtils.getScreenHeight(mActivity)/2, mActivity);
			faceDetectResult = FaceFactory.faceDetect(mBitmap,mActivity);			
			// Only a successful detection copies the 66 feature points. A failure leaves points as
			// they were and returns false.
			if(faceDetectResult.isSuccess){
				for(int i=0; i<66;i++){
					FSDK.TPoint point = faceDetectResult.features.features[i];
					points[2*i] = point.x;
					points[2*i + 1] = point.y;
				}
			}
			return faceDetectResult.isSuccess;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			// Success opens YuleItemActivity with the image Uri string and the landmark array;
			// failure only shows a toast.
			if(result){
				Toast.makeText(mActivity, "人脸识别完成!", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(mActivity,YuleItemActivity.class);
					intent.putExtra("ceshiUri", uri.toString());
					intent.putExtra("points", points);
					startActivityForResult(intent, requestCode_ceshi);
			}else{
				Toast.makeText(mActivity, "人脸识别失败!", Toast.LENGTH_LONG).show();
			}
			
		}
	}
	
	//分享弹窗
	private void morePopupWindowShare(){
	    // Shows the share sheet at the bottom of the window; the listener runs once for each item
	    // the user picks.
	    final SharePopWindow sharePopWindow = new SharePopWindow(mActivity, ShareData.getshareItems(mActivity,true));
	    sharePopWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	    
	    sharePopWindow.setItemSelectedListener(new SharePopWindow.ShareItemSelectedListener() {
			public void shareItemSelected(ShareItem shareItem) {
				 // Every pick saves the app icon to a new cache file first, but only the Qzone and
				 // QQ branches use that path.
				 String imagePath = PathUtils.getRandomCachePath();
				 Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mm_icon_noround);
				 IImageUtils.save(bitmap, imagePath, new int[] { 100 });
				switch (shareItem.getItemId()) {
				case share_item_qqzone: // QQ空间
					MobclickAgent.onEvent(mActivity, "share_qq_zone");
					IQQUtils.shareToQzone_webPage(mActivity, imagePath, shareTitle, shareContent, shareUrl, new IUiListener() {
						@Override
						public void onError(UiError arg0) {
							IToastUtils.toast(mActivity, "分享失败,请重新尝试!");								
						}
						@Override
						public void onComplete(Object infos) {
							IToastUtils.toast(mActivity, "分享完成!");
							// Reports only when the QQ SDK says the share completed; errors show a
							// toast and a cancel does nothing.
							shareToReport();
						}							
						@Override
						public void onCancel() {
						}
					});								
					break;									
				case share_item_wxfriend: // 微信好友								
					// A missing WeChat client clears IndexData.isShareApp and shows a toast.
					// Otherwise the flag is set and the report is sent right after the request is
					// handed to WeChat.
					if (IWeiXinUtils.isInstalled(mActivity)) {
							MobclickAgent.onEvent(mActivity, "share_weixin");
							IndexData.isShareApp = true;
							IWeiXinUtils.sendWebPage(shareUrl, mActivity, shareTitle, shareContent);
							shareToReport();
					} else {
						IndexData.isShareApp = false;
						IToastUtils.toast(mActivity, "您未安装微信客户端！");
					}
					break;
				case share_item_wxcircle: // 微信朋友圈
					if (IWeiXinUtils.isInstalled(mActivity)) {
						MobclickAgent.onEvent(mActivity, "share_pengyouquan");
						// Here the report goes out before the message is handed to WeChat.
						shareToReport();
						IndexData.isShareApp = true;
						IWeiXinUtils.sendTextMessageWithOutResponse(shareContent_long, shareTitle, mActivity, true);							
					} else {
						IndexData.isShareApp = false;
						IToastUtils.toast(mActivity, "您未安装微信客户端！");
					}
					break;
				case share_item_renren: // 人人网
					// Renren and Weibo get the long text, which already contains the download
					// link.
					shareToRenRen(shareTitle, shareContent_long, shareUrl);
					break;
				case share_item_sinaweibo: // 新浪微博
					shareToSina(shareContent_long, shareUrl);
					break;
				case share_item_qq: // QQ好友
					MobclickAgent.onEvent(mActivity, "share_qq");
					IQQUtils.shareToQQ_webPage(mActivity, imagePath, true, shareTitle, shareContent, shareUrl, new IUiListener() {
						@Override
						public void onError(UiError arg0) {
							ILogUtils.logError("UiError", arg0.errorMessage);
							IToastUtils.toast(mActivity, "分享失败,请重新尝试!");								
						}

						@Override
						public void onComplete(Object infos) {
							IToastUtils.toast(mActivity, "分享完成!");
							shareToReport();
						}

						@Override
						public void onCancel() {
						}
					});								
					break;
				default:
					break;
				}
			}
		});		
    }
	
	/*
	 *  人人网
	 */
	private RennClient registerRennClient;
	private void shareToRenRen(final String title, final String content, final String url){
		// A logged-in client shares with the default callback, which does not call shareToReport.
		// Only the login-first route reports, from its own success callback.
		if(registerRennClient.isLogin()){
			MobclickAgent.onEvent(mActivity, "share_renren");
			IRenrenUtils.shareToRenRen_text(mActivity, content, url, IRenrenUtils.getDefaultCallBack(mActivity));
		}else{
			IRenrenUtils.loginRennClient(mActivity, new RennClient.LoginListener() {
				@Override
				public void onLoginSuccess() {
					IToastUtils.toast(mActivity, "登录成功");							
					MobclickAgent.onEvent(mActivity, "share_renren");
					IRenrenUtils.shareToRenRen_text(mActivity, content, url, new RennExecutor.CallBack() {										
							@Override
							public void onSuccess(RennResponse arg0) {															
								IToastUtils.toast(mActivity, "分享完成!");
								shareToReport();								
							}										
							@Override
							public void onFailed(String errorCode, String errorMessage) {
								IToastUtils.toast(mActivity, "分享失败请重试!");
							}
						});
					}									
					@Override
					public void onLoginCanceled() {
					}
			});
		}
	}
	
	/*
	 *  新浪微博
	 */
	private void shareToSina(final String titile, final String url){
		// A stored, still valid token shares directly. Otherwise a login runs first and the share
		// follows in its onComplete.
		Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(mActivity);
		if(accessToken!=null && accessToken.isSessionValid()){
			MobclickAgent.onEvent(mActivity, "share_sina");
				ISinaUtils.shareToSina_Text(mActivity, titile, new RequestListener() {
					@Override
					public void onWeiboException(WeiboException arg0) {
						IToastUtils.toast(mActivity, "分享失败请重试");
					}
					@Override
					public void onComplete(String response) {							
						if (!TextUtils.isEmpty(response)) {								
							IToastUtils.toast(mActivity, "分享成功");;
							shareToReport();
						}
					}
				});				 
		}else{
			// Keeps the handler for onSinaActivityResult. A valid parsed token is saved and used
			// to share; an invalid one only shows an authorization failure toast.
			loginSinaClient = ISinaUtils.loginSinaClient(mActivity, new WeiboAuthListener() {					
					@Override
					public void onWeiboException(WeiboException e) {
						Toast.makeText(mActivity, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
					}					
					@Override
					public void onComplete(Bundle values) {
						// 从 Bundle 中解析 Token
						Oauth2AccessToken mAccessToken;
						mAccessToken = Oauth2AccessToken.parseAccessToken(values);

						if (mAccessToken.isSessionValid()) {
							// 保存 Token 到 SharedPreferences
							AccessTokenKeeper.writeAccessToken(mActivity, mAccessToken);
							Toast.makeText(mActivity, "授权成功", Toast.LENGTH_SHORT).show();								
							MobclickAgent.onEvent(mActivity, "share_sina");
								ISinaUtils.shareToSina_Text(mActivity, titile, new RequestListener() {
									@Override
									public void onWeiboException(WeiboException arg0) {
										IToastUtils.toast(mActivity, "分享失败请重试");
									}
									@Override
									public void onComplete(String response) {
										// Only a non-empty response counts as success and triggers
										// the report.
										if (!TextUtils.isEmpty(response)) {
											IToastUtils.toast(mActivity, "分享成功");;
											shareToReport();
										}
									}
								});									
						} else {
							Toast.makeText(mActivity, "授权失败", Toast.LENGTH_LONG).show();
						}
					}
					@Override
					public void onCancel() {
						Toast.makeText(mActivity, "取消授权", Toast.LENGTH_LONG).show();
					}
				});
			}

	}
	
	public void onSinaActivityResult(int requestCode, int resultCode, Intent data){
		// Does nothing if no Weibo login has been started since the fragment was created.
		if(loginSinaClient!=null){
			loginSinaClient.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	/* 点击分享完成，上报请求 */	
	private class IShareReportAsyncTask extends AsyncTask<Void, Void, GsonParserInfo>{			
			@Override
			protected GsonParserInfo doInBackground(Void... params) {
				IGroupParserShare parserShare = new IGroupParserShare();
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				// Sends the device address, a fixed src, a fixed code and the user id with the
				// share report.
				nameValuePairs.add(new BasicNameValuePair("uid",IIpAddressUtils.getMacAddress(mActivity)));
				nameValuePairs.add(new BasicNameValuePair("src","1"));
				nameValuePairs.add(new BasicNameValuePair("code","0007"));
				nameValuePairs.add(new BasicNameValuePair("userId", userBaseInfo.getBaseUserId()));
				IWebResponse webResponse = WebHttpUtils.getWebInfos(IWebConst.shareToReport, nameValuePairs);
				GsonParserInfo gsonParserInfo = parserShare.parserInfo(webResponse);
				return gsonParserInfo;
			}
			@Override
			protected void onPostExecute(GsonParserInfo result) {
				super.onPostExecute(result);
				// The result is only logged; a failed report changes nothing on screen.
				ILogUtils.logError("IShareReportAsyncTask", "发送请求完成");
			}					
		}
	
	private void shareToReport(){
		// Reports only for a logged-in user, because the request needs the user id; shares made
		// while logged out send nothing.
		if(userBaseInfo != null){
			IShareReportAsyncTask shareReportAsyncTask = new IShareReportAsyncTask();
			shareReportAsyncTask.execute();
		}		
	}

}
