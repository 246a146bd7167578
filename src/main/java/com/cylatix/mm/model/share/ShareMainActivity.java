/*
 * Shows a saved photo and lets the user share it to QQ, QZone, WeChat friends or moments, Sina
 * Weibo or Renren, or post it to one of their groups. onCreate reads the photo URI from shared
 * preferences, registers each share SDK and builds the grid; with no URI it closes at once.
 * Posting runs skipToMxqStep1 (login check, login screen), onActivityResult, skipToMxqStep2 (group
 * list, fetched by IGetTeamAsyncTask if not cached), then skipToTieziCreator. State is shared
 * through static fields: IndexData.myGroupInfos, IGroupData.groupInfos and
 * IndexActivity.indexFragmentParam.
 */
package com.cylatix.mm.model.share;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cylatix.mm.R;
import com.cylatix.mm.database.entry.IGroupInfo;
import com.cylatix.mm.database.entry.IUserBaseInfo;
import com.cylatix.mm.module.common.CommonItemActivity;
import com.cylatix.mm.module.common.PageSkipUtils;
import com.cylatix.mm.module.common.ProgressUtils;
import com.cylatix.mm.module.dialog.ILoginNoticeFactory;
import com.cylatix.mm.module.dialog.IToastInfoWindow;
import com.cylatix.mm.module.group.IGroupData;
import com.cylatix.mm.module.group.main.GroupMainActivity;
import com.cylatix.mm.module.group.main.GroupSkipParam;
import com.cylatix.mm.module.index.IndexActivity;
import com.cylatix.mm.module.index.IndexData;
import com.cylatix.mm.module.index.IndexFragmentParam;
import com.cylatix.mm.module.picture.PictureData;
import com.cylatix.mm.module.user.IUserData;
import com.cylatix.mm.module.user.UserLoginActivity;
import com.cylatix.mm.share.qq.IQQUtils;
import com.cylatix.mm.share.renren.IRenrenUtils;
import com.cylatix.mm.share.sina.AccessTokenKeeper;
import com.cylatix.mm.share.sina.ISinaUtils;
import com.cylatix.mm.share.weixin.IWeiXinUtils;
import com.cylatix.mm.statistics.IClickStatistics;
import com.cylatix.mm.statistics.IClickStatisticsDao;
import com.cylatix.mm.utils.ICommonUtils;
import com.cylatix.mm.utils.IImageUtils;
import com.cylatix.mm.utils.IPackageUtils;
import com.cylatix.mm.utils.IScreenUtils;
import com.cylatix.mm.utils.IStateDrawableUtils;
import com.cylatix.mm.utils.IToastUtils;
import com.cylatix.mm.web.IWebResponse;
import com.cylatix.mm.web.WebHttpUtils;
import com.cylatix.mm.web.gson.GsonParserInfo;
import com.cylatix.mm.web.gson.group.IGroupParserGetTeamByUser;
import com.cylatix.mm.module.common.IWebConst;
import com.renn.rennsdk.RennClient;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/* 
 * 存储与分享的Activity
 * */
public class ShareMainActivity extends CommonItemActivity
{
	protected static final String TAG = null;
	/**
	 * Request code for UserLoginActivity; it is the only request code onActivityResult acts on,
	 * and only with RESULT_OK.
	 */
	private final static int requestCode_login = 33;//去往登陆界面的判断标识
	/**
	 * Request code for opening GroupMainActivity in post-creation mode.
	 */
	private final static int requestCode_tieziCreator = 34;//去往贴子编辑界面的判断标识
	
	/**
	 * Preview bitmap scaled down to about 120x160 dp, shown in imageview_icon.
	 */
	private Bitmap bitmap_icon;
	/**
	 * Photo URI from the "sp_photo_pic_url" preference. It is used for the preview, for WeChat
	 * decoding and as the "picUri" extra for the post editor.
	 */
	private Uri uri;
	/**
	 * QQ, QZone and Renren are handed this path; Sina gets a bitmap decoded from it.
	 */
	private String imagePath;//本地图片的路径
	/**
	 * Set only when Sina authorization starts. From then on onActivityResult forwards every result
	 * to it.
	 */
	private SsoHandler loginSinaClient;
	private RennClient registerRennClient;
	/**
	 * Backs both the adapter and the click listener, so a grid position indexes the same item in
	 * both.
	 */
	private ArrayList<ShareItem> shareItems;
	
	private ShareAdapter shareAdapter;
	private GridView gridview;
	private ImageView imageview_icon;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		// Falls back to "" when the key is missing, so the check below catches a missing value and
		// an empty one alike.
		String uriStr = ICommonUtils.getValueOfSharedPreferences(getApplicationContext(), "sp_photo_pic_url", "");
		if (null != uriStr && ! "".equals(uriStr))
		{
			uri = Uri.parse(uriStr);
			// Resolved once here and reused by the path-based share targets.
			imagePath = ICommonUtils.getAbsoluteImagePath(uri,this);//根据图片的本体地址转化成本地地址
			
			//注册微信
			IWeiXinUtils.registerWeixin(this);
			//注册腾讯QQ
			IQQUtils.registerTencent(this);
			//注册人人网
			registerRennClient = IRenrenUtils.registerRennClient(this);
			//注册新浪微博
			ISinaUtils.registerSinaClient(this);
			
			// Runs only after uri is set, because initViews scales the preview from uri.
			initViews();
		}else {
			//判断是否合理
			finish();
			// Uses the application context, so the toast does not depend on this activity, which
			// has just been finished.
			IToastUtils.toast(getApplicationContext(), "图片读取异常,请重新尝试.");
		}
	}
	/**此方法定义了所有控件*/
	void initViews()
	{
		super.initTopLayout("", "保存与分享", "微整圈");
		
		gridview = (GridView) findViewById(R.id.share_gridview);
		// A transparent selector hides the grid's default highlight; each cell draws its own
		// pressed state in ShareAdapter.getView.
		gridview.setSelector(new ColorDrawable(0));//点击后无色
		
		//获取图片
		imageview_icon = (ImageView) findViewById(R.id.imageview_logo_icon);
		shareItems = ShareData.getDiyshareItems(ShareMainActivity.this);
		
		shareAdapter = new ShareAdapter();
		//最简单的一个点击 监听事件
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				// The switch is on the item's own id, not the position, so reordering ShareData's
				// list needs no change here.
				ShareItem shareItem = shareItems.get(position);
				switch (shareItem.getItemId()) 
				{
				case share_item_qq:
					
					// Both QQ and QZone sharing require the QQ app, found by package name.
					if (IPackageUtils.checkApkExist(ShareMainActivity.this, "com.tencent.mobileqq"))
					{
						MobclickAgent.onEvent(ShareMainActivity.this, "share_qq");
						
						IQQUtils.shareToQQ_localImage(ShareMainActivity.this, imagePath, IQQUtils.getDefaultUiListener(ShareMainActivity.this.getBaseContext()));
					}
					else 
					{
						IToastInfoWindow.getCommonDialog(ShareMainActivity.this,"您未安装QQ客户端", "确定", "");
					}
					break;
				case share_item_qqzone:
					if (IPackageUtils.checkApkExist(ShareMainActivity.this, "com.tencent.mobileqq"))
					{
						MobclickAgent.onEvent(ShareMainActivity.this, "share_qq_zone");
						IQQUtils.shareToQZone_localImage(ShareMainActivity.this, imagePath, null, null, null, IQQUtils.getDefaultUiListener(ShareMainActivity.this.getBaseContext()));
					}
					else {
						IToastInfoWindow.getCommonDialog(ShareMainActivity.this,"您未安装QQ客户端", "确定", "");
					}
					break;
				case share_item_wxfriend:
					// Installation is checked here and again inside shareToWeixin and
					// shareToWeixin_circle.
					if (IWeiXinUtils.isInstalled(ShareMainActivity.this))
					{
						shareToWeixin();
					}
					else {
						IToastUtils.toast(ShareMainActivity.this,"您未安装微信客户端！");
					}
					break;
				case share_item_wxcircle:
					if (IWeiXinUtils.isInstalled(ShareMainActivity.this)) {
						shareToWeixin_circle();
					}
					else {
						IToastUtils.toast(ShareMainActivity.this,"您未安装微信客户端！");
					}
					break;
				case share_item_sinaweibo:
					// Decodes the full-size image at click time and passes a bitmap, unlike the
					// path-based targets.
					shareToSina(BitmapFactory.decodeFile(imagePath));
					break;
				case share_item_renren:
					shareToRenRen();
					break;
				// Other ids, such as blank filler cells, do nothing.
				default:
					break;
				}
			}
		});
		gridview.setAdapter(shareAdapter);

		// Converts dp to pixels for the screen's density. For example, at density 2.0 this gives
		// 240 px wide and 320 px tall.
		Float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, IScreenUtils.getDisplayMetrics(this));
		Float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, IScreenUtils.getDisplayMetrics(this));
		bitmap_icon = IImageUtils.scaleBitmap(uri, width.intValue(), height.intValue(),this);//压缩分享界面显示的方法，可以控制图片加载的速度
		imageview_icon.setImageBitmap(bitmap_icon);
		
		LinearLayout layout_xingqiu = (LinearLayout) findViewById(R.id.share_to_xingqiu);
		// Pressed and normal colours for the post-to-group button.
		StateListDrawable drawable_xingqiu = IStateDrawableUtils.newSelectorColor(getBaseContext(), 
				Color.parseColor("#FF8888"), Color.parseColor("#FFCCCC"));
		layout_xingqiu.setBackgroundDrawable(drawable_xingqiu);
		layout_xingqiu.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				skipToMxqStep1();		
			}
		});
		TextView textView_bottomLeft = (TextView) findViewById(R.id.share_bottom_left);
		textView_bottomLeft.setBackgroundDrawable(
				IStateDrawableUtils.newSelector(this, R.drawable.share_bottom_left_normal, R.drawable.share_bottom_left_pressed));
		textView_bottomLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Saves a click record with code "0001" and the current time to the local
				// statistics database, before the dialer opens.
				IClickStatistics clickStatistics = new IClickStatistics();//创建一个类
				clickStatistics.setCode("0001");//设置编号
				clickStatistics.setClickTimeStamp(Calendar.getInstance().getTimeInMillis());//设置时间
				IClickStatisticsDao statisticsDao = new IClickStatisticsDao(getBaseContext());//实例化对象
				statisticsDao.insert(clickStatistics);//添加一条记录
				
				//获取页面测试
				IToastUtils.toast_test(getBaseContext(), "进行专家咨询");
				// ACTION_DIAL only pre-fills the number in the dialer; the user still places the
				// call. onActivityResult has no case for request code 4386.
				Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:4000000000"));
				startActivityForResult(intent, 4386);
			}
		});
	}
	
	
	/*微信开放平台分享点击事件*/
	void shareToWeixin()
	{
		if (! IWeiXinUtils.isInstalled(getBaseContext()))
		{
			IToastUtils.toast(getBaseContext(), "亲,您尚未安装微信,无法进行分享哦~");
		}
		else {
			MobclickAgent.onEvent(this, "share_weixin");
			// Decodes again from uri rather than using the stored imagePath.
			Bitmap src = BitmapFactory.decodeFile(ICommonUtils.getAbsoluteImagePath(uri,this));
			IWeiXinUtils.sendBitmapMessage(src,this);
		}
	}
	/*微信开放平台分享点击事件*/
	void shareToWeixin_circle()
	{
		if (! IWeiXinUtils.isInstalled(getBaseContext()))
		{
			IToastUtils.toast(getBaseContext(), "亲,您尚未安装微信,无法进行分享哦~");
		}
		else {
			MobclickAgent.onEvent(this, "share_pengyouquan");
			Bitmap src = BitmapFactory.decodeFile(ICommonUtils.getAbsoluteImagePath(uri,this));
			IWeiXinUtils.sendBitmapMessage_circle(src,this);
		}
	}
	/**
	* 创建指定大小的位图. 
	* @param width: 位图宽度
	* @param height: 位图高度
	* @return 指定大小的位图
	*/
	public static Bitmap createBitmapBySize(Bitmap bitmap, int width, int height) 
	{
		// The true flag turns on filtering for smoother scaling. Width and height are target pixel
		// sizes, and the aspect ratio is not kept.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
	
	
	/*登陆人人网用户的点击事件*/
	void shareToRenRen()
	{
		// A logged-in client shares at once. Otherwise it logs in first and shares in
		// onLoginSuccess; a cancelled login does nothing.
		if (registerRennClient.isLogin())
		{
			//进行分享
			MobclickAgent.onEvent(this, "share_renren");
			IRenrenUtils.shareToRenRen_localImage(ShareMainActivity.this, imagePath, IRenrenUtils.getDefaultCallBack(ShareMainActivity.this.getBaseContext()));
		}
		else 
		{
			//登录人人网客户端
			IRenrenUtils.loginRennClient(ShareMainActivity.this, new RennClient.LoginListener() {
				@Override
				public void onLoginSuccess() {
					IToastUtils.toast(getApplicationContext(), "登录成功");
					//进行分享
					MobclickAgent.onEvent(ShareMainActivity.this, "share_renren");
					IRenrenUtils.shareToRenRen_localImage(ShareMainActivity.this, imagePath, IRenrenUtils.getDefaultCallBack(ShareMainActivity.this.getBaseContext()));
				}

				@Override
				public void onLoginCanceled() {
				}
			});
		}
	}
	
	
	
	/*登陆新浪用户的点击事件*/
	@SuppressWarnings("deprecation")
	void shareToSina(final Bitmap bitmapShare)
	{
		// A stored token that is still valid skips authorization. Otherwise SSO authorization
		// starts, and its result comes back through onActivityResult to loginSinaClient.
		Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getApplication());
		if (null != accessToken && accessToken.isSessionValid())
		{
			//进行分享
			MobclickAgent.onEvent(this, "share_sina");
			ISinaUtils.shareToSina_localImage(ShareMainActivity.this, bitmapShare, ISinaUtils.getDefaultRequestListener(getApplicationContext()));
		}
		else 
		{
			//进行授权
			loginSinaClient = ISinaUtils.loginSinaClient(ShareMainActivity.this, new WeiboAuthListener()
			{
				@Override
				public void onWeiboException(WeiboException exception) {
					Toast.makeText(getApplicationContext(), "Auth exception : " + exception.getMessage(), Toast.LENGTH_LONG).show();
				}
				@Override
				public void onComplete(Bundle bundle)
				{
					//  从 Bundle 中解析 Token
					Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(bundle);
					if (mAccessToken.isSessionValid()) {
						// Storing the token lets the next Sina share skip authorization while it
						// stays valid.
						AccessTokenKeeper.writeAccessToken(ShareMainActivity.this, mAccessToken);//保存授权信息
						Toast.makeText(getApplicationContext(), "授权成功", Toast.LENGTH_SHORT).show();
						
						//进行分享
						MobclickAgent.onEvent(ShareMainActivity.this, "share_sina");
						ISinaUtils.shareToSina_localImage(ShareMainActivity.this, bitmapShare, ISinaUtils.getDefaultRequestListener(getApplicationContext()));
					} 
					else 
					{
						Toast.makeText(getApplicationContext(), "授权失败", Toast.LENGTH_LONG).show();
					}
				}
				
				@Override
				public void onCancel() {
					Toast.makeText(getApplicationContext(), "取消授权", Toast.LENGTH_LONG).show();
				}
			});
		}
	}
	
	
	/**
	 * 左上部分返回按钮的点击事件
	 * */
	@Override
	protected void backClicked()
	{
		super.backClicked();
		// The top back button and the hardware back key both end in backLastStep.
		backLastStep();
	}
	
	/**
	 * 右上部分更多按钮的点击事件
	 * */
	@Override
	protected void moreClicked()
	{
		super.moreClicked();
		
		// A static field read by IndexActivity; setting it makes the home screen open the
		// index_mxq page whatever screen led here.
		IndexActivity.indexFragmentParam = IndexFragmentParam.index_mxq;//置成初始状态，无论是从那里过来都要跳到微星圈
		// Clears shared picture state before leaving for the home screen.
		PictureData.resetPictureInfo();//重置照片数据
		PageSkipUtils.skipToIndex(this);//跳转到首页
	}
	
	private void backLastStep()
	{
		// The caller sees RESULT_CANCELED whichever back path was used.
		setResult(RESULT_CANCELED);
		finish();
	}


	@Override
	public void onBackPressed()
	{
		backLastStep();
	}

	/*跳转到贴子的生成界面*/
	void skipToMxqStep1()
	{
		if (IUserData.isLogin(getBaseContext()))//判断是否登陆
		{
			skipToMxqStep2();
		}
		else {
			// Only login_go starts UserLoginActivity. Any other choice closes the flow, and a
			// successful login resumes it in onActivityResult.
			ILoginNoticeFactory.getInstance(this, new ILoginNoticeFactory.LoginItemSelectedListener() {
				@Override
				public void loginItemSelected(ILoginNoticeFactory.ILoginItem loginItem) {
					switch (loginItem) {
					case login_go:
						Intent intent_login = new Intent(getBaseContext(),UserLoginActivity.class);
						startActivityForResult(intent_login, requestCode_login);
						break;

					default:
						break;
					}
				}
			});
		}
	}
	/*跳转到贴子的生成界面*/
	void skipToMxqStep2()
	{
		// A null or empty cache triggers a network fetch, and the task calls skipToTieziCreator
		// itself on success. A cached list goes straight on.
		if (IndexData.myGroupInfos == null || IndexData.myGroupInfos.size() == 0)
		{
			new  IGetTeamAsyncTask().execute();
		}
		else {
			skipToTieziCreator();
		}
	}
	/*通过跳转,进入贴子的生成界面*/
	void skipToTieziCreator()
	{
		ArrayList<IGroupInfo> groupInfos_ = new ArrayList<>();
		// Collections.copy needs a destination at least as long as the source, so the list is
		// first filled with n nulls. For example, 3 groups give 3 nulls, which the copy
		// overwrites. Filtering this copy leaves IndexData.myGroupInfos untouched.
		groupInfos_ = new ArrayList<IGroupInfo>(Arrays.asList(new IGroupInfo[IndexData.myGroupInfos.size()]));//创建一个与 我的圈子一样的list集合
		Collections.copy(groupInfos_, IndexData.myGroupInfos);//实现list值得拷贝
		
		/*剔除不允许创建帖子的圈子信息*/
		for (int k = 0; k < groupInfos_.size(); k++) 
		{
			IGroupInfo groupInfo_ = groupInfos_.get(k);
			// For example, with [A allowed, B not, C allowed]: at k=1, B is removed and k drops to
			// 0, then the loop moves k back to 1 and checks C.
			if (! groupInfo_.isAllowCreateTiezi())
			{
				groupInfos_.remove(k);
				k--;//删除后下一个元素前移，重新检查当前位置
			}
		}
		// Publishes the filtered list through a static field rather than the Intent.
		IGroupData.groupInfos = groupInfos_;//圈子列表
		
		// If no group allows posts, including an empty fetched list, only a toast is shown.
		if (groupInfos_.size() != 0) 
		{
			Intent intent = new Intent(this, GroupMainActivity.class);
			intent.putExtra("skipParam", GroupSkipParam.skipParam_group_tieziCreator);//跳转标志，从那里过来
			intent.putExtra("picUri", uri.toString());//图片信息
			startActivityForResult(intent, requestCode_tieziCreator);
		}
		else {
			IToastUtils.toast(getApplicationContext(), "你还没有圈子，快去喵星球添加圈子吧");
		}
	}
	
	/**
	 * activityresult 统一处理页面，逻辑跳转在此处处理<br/>
	 * 跳转 起始页面 -> 登陆页面 -> 到目的设置页面
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Runs before the resultCode check and for every request code, so Sina SSO results reach
		// their handler even when not RESULT_OK.
		if (null != loginSinaClient)//新浪微博
		{
			loginSinaClient.authorizeCallBack(requestCode, resultCode, data);
		}
		// Results that are not RESULT_OK, or that carry other request codes, are ignored here.
		if (RESULT_OK == resultCode) //判断是否成功
		{
			switch (requestCode)
			{
			case requestCode_login://只处理登陆后返回的事情
				skipToMxqStep2();//再去判断是否加入圈子了，如果没有去圈子添加，加入到圈子中直接进入圈子选择的列表
				break;
			default:
				break;
			}
		}
	}
	
	/*访问网络，获取一下小组信息*/
	private class IGetTeamAsyncTask extends AsyncTask<Void, Void, GsonParserInfo>
	{
		/**
		 * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread.
		 */
		Dialog progressDialog;
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			progressDialog = ProgressUtils.getProgressDialog(ShareMainActivity.this, "正在获取小组信息,请稍候");
		}

		@Override
		protected GsonParserInfo doInBackground(Void... params) 
		{
			ArrayList<NameValuePair>  nameValuePairs = new ArrayList<>();
			// Asks only for page 1 with up to 20 groups.
			nameValuePairs.add(new BasicNameValuePair("pageNo", "1"));
			nameValuePairs.add(new BasicNameValuePair("pageSize", "20"));
			// Without a cached user, userId is sent as an empty string rather than left out.
			IUserBaseInfo userBaseInfo = IUserData.getCache(getBaseContext());
			if (null != userBaseInfo) {
				nameValuePairs.add(new BasicNameValuePair("userId", userBaseInfo.getBaseUserId()));//当前用户的id
			}
			else {
				nameValuePairs.add(new BasicNameValuePair("userId", ""));
			}
			
			// Runs on the background thread; the parsed result goes to onPostExecute.
			IWebResponse webResponse = WebHttpUtils.getWebInfos(IWebConst.Group_getTeamByUser,nameValuePairs);//网络查询
			IGroupParserGetTeamByUser getTeamByUser = new IGroupParserGetTeamByUser();
			return getTeamByUser.parserInfo(webResponse);
		}
		
		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(GsonParserInfo result) 
		{
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) 
			{
				progressDialog.dismiss();
			}
			// On success, the first object of the result is taken as the group list. It is cached
			// in IndexData and the flow continues. On failure there is only a toast.
			if (result.isSuccess())
			{
				ArrayList<IGroupInfo> groupInfos = (ArrayList<IGroupInfo>) result.getObjects()[0];
				IndexData.myGroupInfos = groupInfos;//设置圈子列表
				skipToTieziCreator();
			}
			else {
				IToastUtils.toast(getBaseContext(), "获取我的小组信息失败,请您重新尝试~");
			}
		}
	}
	
	
	
	private class ShareAdapter extends BaseAdapter
	{

		@Override
		public int getCount() {
			// The grid shows exactly as many cells as shareItems has entries.
			return shareItems.size();
		}

		@Override
		public Object getItem(int index) {
			return shareItems.get(index);
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions; the click listener reads the item itself instead.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ShareItem shareItem = shareItems.get(position);
			// A new selector is built for every call, so cells never share one drawable's pressed
			// state.
			StateListDrawable stateListDrawable = IStateDrawableUtils.newSelector(getBaseContext(), 
					R.drawable.diy_save_share_bg_normal,  R.drawable.diy_save_share_bg_pressed);
			ShareHolder shareHolder;
			// A new cell is inflated only when there is no recycled view; recycled views keep
			// their holder in the tag.
			if (null == convertView)
			{
				shareHolder = new ShareHolder();
				convertView = LayoutInflater.from(ShareMainActivity.this).inflate(R.layout.fragment_share_item, null);
				shareHolder.imageView = (ImageView) convertView.findViewById(R.id.share_item_icon);
				shareHolder.textView = (TextView) convertView.findViewById(R.id.share_item_name);
				
				convertView.setTag(shareHolder);
			}
			else {
				shareHolder = (ShareHolder) convertView.getTag();
			}
			convertView.setBackgroundDrawable(stateListDrawable);
			// Blank filler items get the background only, with no icon or name set.
			if (shareItem.getItemId() != ShareEnumParam.share_item_kongbai)
			{
				shareHolder.imageView.setBackgroundResource(shareItem.getNormalItemIcon());
				shareHolder.textView.setText(shareItem.getItemName());
			}
			
			return convertView;
		}
		
	}
	/**
	 * Caches a cell's icon and name views, saving repeated findViewById calls.
	 */
	private class ShareHolder
	{
		ImageView imageView;
		TextView textView;
	}
}
