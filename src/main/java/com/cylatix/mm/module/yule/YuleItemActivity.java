/*
 * Shows the result screen of an entertainment test. On create it checks the CPU through ICpuUtils,
 * reads a photo URI and an int array from the launching intent, scales and crops the photo into a
 * frame view, and runs a native calculation on the int array in a background task. The
 * comma-separated native result fills a five-bar histogram and selects an IYuleInfo whose name,
 * colour, tip and number image restyle the frame. The framed content can then be captured and
 * shared to several social platforms, logging in first where needed. Alternatively the chosen
 * title can be uploaded and cached locally, followed by a jump to the index screen.
 */
package com.cylatix.mm.module.yule;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cylatix.mm.R;
import com.cylatix.mm.custom.framepciture.IFrameImageView;
import com.cylatix.mm.custom.histogram.IHistogramInfo;
import com.cylatix.mm.custom.histogram.IHistogramView;
import com.cylatix.mm.database.entry.IUserBaseInfo;
import com.cylatix.mm.model.nativeCode.NativeFilterUtils;
import com.cylatix.mm.model.share.ShareData;
import com.cylatix.mm.model.share.ShareItem;
import com.cylatix.mm.model.share.SharePopWindow;
import com.cylatix.mm.module.common.CommonItemActivity;
import com.cylatix.mm.module.common.PathUtils;
import com.cylatix.mm.module.common.ProgressUtils;
import com.cylatix.mm.module.dialog.ILoginNoticeFactory;
import com.cylatix.mm.module.dialog.IToastInfoWindow;
import com.cylatix.mm.module.index.IndexActivity;
import com.cylatix.mm.module.index.IndexFragmentParam;
import com.cylatix.mm.module.user.IUserData;
import com.cylatix.mm.module.user.UserLoginActivity;
import com.cylatix.mm.share.qq.IQQUtils;
import com.cylatix.mm.share.renren.IRenrenUtils;
import com.cylatix.mm.share.sina.AccessTokenKeeper;
import com.cylatix.mm.share.sina.ISinaUtils;
import com.cylatix.mm.share.weixin.IWeiXinUtils;
import com.cylatix.mm.utils.ICpuUtils;
import com.cylatix.mm.utils.IImageUtils;
import com.cylatix.mm.utils.ILogUtils;
import com.cylatix.mm.utils.IMathUtils;
import com.cylatix.mm.utils.IPackageUtils;
import com.cylatix.mm.utils.IScreenUtils;
import com.cylatix.mm.utils.IToastUtils;
import com.cylatix.mm.web.IWebResponse;
import com.cylatix.mm.web.WebHttpUtils;
import com.cylatix.mm.web.gson.GsonParserInfo;
import com.cylatix.mm.web.gson.user.IUserParserModify;
import com.cylatix.mm.module.common.IWebConst;
import com.renn.rennsdk.RennClient;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 娱乐测试 结束页面
 */
public class YuleItemActivity extends CommonItemActivity implements View.OnClickListener{
	
	/**
	 * Screenshot of the content layout taken in saveAndShare. WeChat and Sina shares send this
	 * bitmap, while QQ, QZone and Renren send the file saved at imagePath.
	 */
	private Bitmap bitmapShare;
	
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_yule);
		// When ICpuUtils.isCpuArmv7 reports false, the user gets a toast and leaves through
		// backClicked. The return then skips all setup, including the share client registration
		// below.
		boolean cpu = ICpuUtils.isCpuArmv7();
		if (!cpu) {
			IToastUtils.toast(getBaseContext(), "暂不支持您的机型,请您使用其他功能.");
			backClicked();
			return;
		}
		initData();
		initView();
		
		IWeiXinUtils.registerWeixin(this);
		IQQUtils.registerTencent(this);
		// Only the Renren client is kept, because shareToRenRen checks its login state; the other
		// platforms are used through their static helpers.
		registerRennClient = IRenrenUtils.registerRennClient(this);
		ISinaUtils.registerSinaClient(this);
	}
	
	
	/**
	 * 初始化视图数据
	 */
	private void initData(){
		
		// Both extras come from the launching intent: the URI string of the photo to frame, and
		// the points array that CeshiSdkAsyncTask passes to the native call.
		String ceshiUriStr = getIntent().getStringExtra("ceshiUri");
		points = getIntent().getIntArrayExtra("points");
		
		if (ceshiUriStr == null) {
			// A missing URI ends the activity with RESULT_CANCELED and no data.
			returnWithCancel();
		}else {
			mUri = Uri.parse(ceshiUriStr);
		}
	}
	
	
	/**
	 * 初始化视图控件
	 */
	private Bitmap mBitmap;
	private Bitmap mBitmap_leftTop;
	private IFrameImageView frameImageView;
	private ImageView imageView_right;
	private TextView textView_left;
	private TextView textView_right;
	private IHistogramView histogramView;
	private TextView tv_miaoshu;
	private void initView(){
		
		super.initTopLayout("", "测试结果", "");
		
		// 初始化视图控件
		int scrrenWidth = IScreenUtils.getScreenWidth(YuleItemActivity.this);
		int screenHeight = IScreenUtils.getScreenHeight(YuleItemActivity.this);
		// Loads the photo with half the screen width and the screen height divided by 2 or 3 (from
		// getScreenHeight) as target size, e.g. 540 and 960 on a 1080x1920 screen.
		mBitmap = IImageUtils.scaleImageWithRotate(mUri, (scrrenWidth/2), (screenHeight/getScreenHeight()), this);
		mBitmap_leftTop = BitmapFactory.decodeResource(getResources(), R.drawable.yule_pic_lrft_top);
		frameImageView = (IFrameImageView) findViewById(R.id.yule_frame_picture);
		// The cropped copy replaces mBitmap, and its width later sizes the number image in
		// dealWithResult.
		mBitmap = cropBitmap(mBitmap);
		frameImageView.setBitmap(mBitmap);
		frameImageView.setBitmap_leftTop(mBitmap_leftTop);
				
		textView_left = (TextView) findViewById(R.id.yule_ceshi_goleft);
		textView_left.setOnClickListener(this);
		
		textView_right = (TextView) findViewById(R.id.yule_ceshi_goGroup);
		textView_right.setOnClickListener(this);
		
		// 柱状图
		histogramView = (IHistogramView) findViewById(R.id.yule_ceshi_histogram);
		
		// 娱乐信息
		imageView_right = (ImageView) findViewById(R.id.yule_frame_right_bottom);
		tv_miaoshu = (TextView) findViewById(R.id.yule_frame_textview_miaoshu);
		
		// 开始计算测试结果
		new CeshiSdkAsyncTask().execute();
	}
	
	
	/**
	 * 获取点击基础标题的更多
	 */
	@Override
	protected void moreClicked() {
		super.moreClicked();
		
		/**
		 * 保存相框并分享
		 */
		saveAndShare();
		
	}
	

	/**
	 * 点击返回按钮
	 */
	@Override
	protected void backClicked() {
		super.backClicked();
		// Both the title-bar back button and the hardware back key leave with RESULT_CANCELED and
		// no data.
		returnWithCancel();
	}
	
	
	/**
	 * 点击物理按键中的back键
	 */
	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called; returnWithCancel sets the canceled result and
		// finishes instead.
		returnWithCancel();
	}
	
	
	/**
	 * 保存并且分享
	 */
	private String imagePath;
	private void saveAndShare() {

		// Captures the whole result layout, frame and histogram included, through its drawing
		// cache, so the shared image matches what is on screen at the moment of the click.
		LinearLayout linearLayout = (LinearLayout)findViewById(R.id.yule_ceshi_content_parent);
		// 开启DrawingCacheEnabled
		linearLayout.setDrawingCacheEnabled(true);
		// 获取截屏
		bitmapShare = linearLayout.getDrawingCache();
		// 随机获取图片名称
		imagePath = PathUtils.getRandomCachePicPath();
		// IImageUtils.save takes the quality as a one-element int array; 90 is the value used for
		// the cached share file.
		int quality[] = new int[1];
		quality[0] = 90;
		IImageUtils.save(bitmapShare, imagePath, quality);

		// The popup offers the items from ShareData.getshareItems, and each selection is routed by
		// item id in the listener below.
		SharePopWindow sharePopWindow = new SharePopWindow(
				YuleItemActivity.this, ShareData.getshareItems(
						YuleItemActivity.this, true));
		sharePopWindow.showAtLocation(getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
		// 分享到各平台
		sharePopWindow
				.setItemSelectedListener(new SharePopWindow.ShareItemSelectedListener() {

					@Override
					public void shareItemSelected(ShareItem shareItem) {
						switch (shareItem.getItemId()) {
						case share_item_sinaweibo:
							shareToSina(bitmapShare);
							break;
						case share_item_wxfriend:
							if (IWeiXinUtils.isInstalled(YuleItemActivity.this)) {
								MobclickAgent.onEvent(YuleItemActivity.this, "share_weixin");
								IWeiXinUtils.sendBitmapMessage(bitmapShare, YuleItemActivity.this);
							} else {
								IToastUtils.toast(
										YuleItemActivity.this,
										"您未安装微信客户端！");
							}
							break;
						case share_item_wxcircle:
							if (IWeiXinUtils.isInstalled(YuleItemActivity.this)) {
								MobclickAgent.onEvent(YuleItemActivity.this, "share_pengyouquan");
								IWeiXinUtils.sendBitmapMessage_circle(
										bitmapShare, YuleItemActivity.this);
							} else {
								IToastUtils.toast(
										YuleItemActivity.this,
										"您未安装微信客户端！");
							}
							break;
						case share_item_qq:
							// QQ sharing is gated on the QQ client package being installed; the
							// QZone case below has no such check.
							boolean result = IPackageUtils.checkApkExist(YuleItemActivity.this, "com.tencent.mobileqq");
							if (result) {
				
								MobclickAgent.onEvent(YuleItemActivity.this, "share_qq");
								// QQ and QZone take the saved file path rather than the bitmap, so
								// the save above must have run first.
								IQQUtils.shareToQQ_localImage(YuleItemActivity.this, imagePath, IQQUtils.getDefaultUiListener(YuleItemActivity.this));
							} else {
								IToastInfoWindow.getCommonDialog(YuleItemActivity.this, "您未安装QQ客户端", "确定", "");
							}
		
							break;
						case share_item_qqzone:
		
							MobclickAgent.onEvent(YuleItemActivity.this, "share_qq_zone");
							// 本地照片的分享到QQ空间
							IQQUtils.shareToQZone_localImage(YuleItemActivity.this, imagePath, null, null,
									null, IQQUtils.getDefaultUiListener(YuleItemActivity.this));
		
							break;
						case share_item_renren:

							// Renren also uses the file path and may log in before sharing.
							shareToRenRen(imagePath);

							break;
						default:
							break;
						}
					}

				});
	}

	
	/**
	 * JNI 返回的结果
	 */
	private String resultFromNDK = "";
	private int[] points;
	
	/**
	 * 返回
	 */
	private void returnWithCancel() {
		Intent mIntent = new Intent();
		mIntent.setData(null);
		setResult(RESULT_CANCELED, mIntent);
		finish();
	}
	
	
	/**
	 * 通过JNI返回的结果进行显示处理
	 */
	private IYuleInfo yuleInfo;
	private void dealWithResult(){
		
		// 结果为逗号分隔: 五个数值, 最后一项为编号
		ILogUtils.logError("瞄女郎", resultFromNDK);
		// The native result must have at least six comma-separated fields, e.g.
		// "30,45,10,20,50,3". Fewer fields throw ArrayIndexOutOfBoundsException, and a non-numeric
		// value among the first five makes Integer.valueOf throw. The sixth field is matched
		// against getYuleNDK codes.
		String[] results = resultFromNDK.split(",");
		int value_0 = Integer.valueOf(results[0]).intValue();
		int value_1 = Integer.valueOf(results[1]).intValue();
		int value_2 = Integer.valueOf(results[2]).intValue();
		int value_3 = Integer.valueOf(results[3]).intValue();
		int value_4 = Integer.valueOf(results[4]).intValue();
		String value_5 = results[5];

		// The histogram view must already hold at least five entries; their percents are
		// overwritten in place and the same list is handed back to animate.
		ArrayList<IHistogramInfo> histogramInfos = histogramView.getHistogramInfos();
		histogramInfos.get(0).setHistogramPercent(getPercent(value_0));
		histogramInfos.get(1).setHistogramPercent(getPercent(value_1));
		histogramInfos.get(2).setHistogramPercent(getPercent(value_2));
		histogramInfos.get(3).setHistogramPercent(getPercent(value_3));
		histogramInfos.get(4).setHistogramPercent(getPercent(value_4));

		histogramView.changeHistogramWithAnimation(histogramInfos);

		// 获取娱乐信息
		yuleInfo = getYuleInfo(value_5);
		
		// 设置标题
		frameImageView.setMessageTitle(yuleInfo.getYuleName());
		// 设置相框颜色
		frameImageView.setColor_bg(yuleInfo.getBgColor());
		// 设置提示颜色
		frameImageView.setColor_tip(yuleInfo.getBgColor());
		// 结果描述
		tv_miaoshu.setTextColor(yuleInfo.getBgColor());
		tv_miaoshu.setText(YuleDataUtils.getRandomTip(yuleInfo));
		// 图标
		
		Bitmap bitmap_right = BitmapFactory.decodeResource(getResources(), yuleInfo.getNumberBgResource());
		// The number badge is scaled to half the cropped photo width, e.g. 270 pixels for a
		// 540-pixel-wide photo.
		bitmap_right = IImageUtils.scaleAdjustToWidth(bitmap_right, (mBitmap.getWidth()/2));
		imageView_right.setImageBitmap(bitmap_right);
	}
	
	
	/**
	 * 根据编号获取娱乐信息
	 * @param code
	 * @return
	 */
	private IYuleInfo getYuleInfo(String code) {
		
		IYuleInfo yuleInfo = null;
		ArrayList<IYuleInfo> yuleInfos = YuleDataUtils.getYuleInfos(getBaseContext());
		// Linear search over the list from YuleDataUtils. On a match the loop breaks with yuleInfo
		// holding that entry; with no match it ends holding the last entry, and an empty list
		// returns null.
		for (int i = 0; i < yuleInfos.size(); i++) {
			yuleInfo = yuleInfos.get(i);
			if (yuleInfo.getYuleNDK().equals(code)) {
				break;
			}
		}
		return yuleInfo;
	}
	
	
	
	/***
	 * 返回小数的百分比
	 * @param value
	 * @return
	 */
	private float getPercent(int value) {
		
		// Passes the score and 50 to IMathUtils.div and turns the returned value into a float
		// through its string form, giving the bar percent.
		return Float.valueOf(""+(IMathUtils.div(value, 50)));

	}
	
	
	/**
	 * 裁剪图片
	 * @param bitmap
	 * @return
	 */
	private Bitmap cropBitmap(Bitmap bitmap) {

		Bitmap bitmap_;
		int dest_width, dest_height;

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		// Landscape images are copied unchanged; portrait and square images are cut to a
		// vertically centred band of height five quarters of the width.
		if (width > height) {
			// 不处理
			bitmap_ = Bitmap.createBitmap(bitmap, 0, 0, width, height);
		} else {
			dest_width = width;
			// Integer division happens before multiplying, so the height rounds down to a multiple
			// of 5: width 362 gives 362/4=90, 90*5=450, and with height 640 the band starts at
			// y=(640-450)/2=95.
			dest_height = width / 4 * 5;
			// A square or nearly square image would need more height than it has (500x550 asks for
			// 625), so the band is clamped to the full height and starts at y=0.
			if (dest_height > bitmap.getHeight()) {
				dest_height = bitmap.getHeight();
			}
			bitmap_ = Bitmap.createBitmap(bitmap, 0,
					(height - dest_height) / 2, dest_width, dest_height);
		}

		return bitmap_;
	}
	
	
	/**
	 * 分享图片到人人
	 * 
	 * 
	 * @param imgPath
	 */
	private void shareToRenRen(String imgPath) {

		// Shares at once when the stored Renren client is already logged in. Otherwise it logs in
		// and shares from onLoginSuccess; a cancelled login does nothing.
		if (registerRennClient.isLogin()) {

			// 该方法不触发登陆逻辑，因此需要调用者先对调用rennClient进行登陆。
			MobclickAgent.onEvent(this, "share_renren");
			IRenrenUtils.shareToRenRen_localImage(
					this,
					imgPath,
					IRenrenUtils.getDefaultCallBack(getApplicationContext()));
		} else {

			IRenrenUtils.loginRennClient(this, new RennClient.LoginListener() {

				@Override
				public void onLoginSuccess() {
					// 登陆成功后分享

					IToastUtils.toast(getApplicationContext(), "登录成功");
					MobclickAgent.onEvent(YuleItemActivity.this, "share_renren");
					IRenrenUtils.shareToRenRen_localImage(
							YuleItemActivity.this,
							imgPath,
							IRenrenUtils.getDefaultCallBack(getApplicationContext()));
				}

				@Override
				public void onLoginCanceled() {
				}
			});
		}
	}

	
	
	private void shareToSina(Bitmap bitmapShare) {
		
		// A stored, still valid token sends the image straight to Sina. Otherwise an SSO login
		// starts, and the share happens in onComplete only if the new token is valid, after it is
		// saved with AccessTokenKeeper for later shares.
		Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getApplication());
		
		if (accessToken != null && accessToken.isSessionValid()) {
			
			MobclickAgent.onEvent(this, "share_sina");
			ISinaUtils.shareToSina_localImage(this,
					bitmapShare,
					ISinaUtils.getDefaultRequestListener(getApplicationContext()));
		} else {
			// 登录
			loginSinaClient = ISinaUtils.loginSinaClient(this, new WeiboAuthListener() {

				@Override
				public void onWeiboException(WeiboException arg0) {
					Toast.makeText(getApplicationContext(),
							"Auth exception : " + arg0.getMessage(),
							Toast.LENGTH_LONG).show();
				}

				@Override
				public void onComplete(Bundle values) {
					
					Oauth2AccessToken mAccessToken = Oauth2AccessToken
							.parseAccessToken(values);
					if (mAccessToken.isSessionValid()) {

						AccessTokenKeeper.writeAccessToken(YuleItemActivity.this,
								mAccessToken);
						Toast.makeText(getApplicationContext(), "授权成功",
								Toast.LENGTH_SHORT).show();
						
						MobclickAgent.onEvent(YuleItemActivity.this, "share_sina");
						ISinaUtils.shareToSina_localImage(YuleItemActivity.this, bitmapShare,
								ISinaUtils.getDefaultRequestListener(getApplicationContext()));
					} else {
						Toast.makeText(getApplicationContext(), "授权失败",
								Toast.LENGTH_LONG).show();
					}
				}

				@Override
				public void onCancel() {
					Toast.makeText(getApplicationContext(),
							"取消授权", Toast.LENGTH_LONG).show();
				}
			});

		}
	}
	
	
	/**
	 * 新浪对象
	 */
	private SsoHandler loginSinaClient;
	
	/**
	 * 该方法用于Activity接收返回到自己这里的数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// SSO 授权回调
		// 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
		if (loginSinaClient != null) {
			// loginSinaClient is non-null only after shareToSina has started a login, so before
			// that, results pass through to super only.
			loginSinaClient.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	
	/**
	 * 初始化 人人
	 */
	private RennClient registerRennClient;
	
	private Uri mUri;
	
	/**
	 * Used by IYuleAsyncTask only. CeshiSdkAsyncTask keeps its own dialog in a field of the same
	 * name, so onStop dismisses just the upload dialog.
	 */
	private Dialog progressDialog;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yule_ceshi_goleft:
			
			moreClicked();
			
			break;
		case R.id.yule_ceshi_goGroup:
			
			// The logged-in path needs yuleInfo, which dealWithResult sets after the native task
			// finishes.
			if (IUserData.isLogin(getBaseContext())) {
				// 已经登录的处理
				new IYuleAsyncTask().execute();
				
				// 更新本地数据
				IUserBaseInfo userBaseInfo = IUserData.getCache(getBaseContext());
				// The new title is written to the local user cache right away, without waiting for
				// the upload result.
				userBaseInfo.setBaseUserChenghao(yuleInfo.getYuleName());
				IUserData.cache(getBaseContext(), userBaseInfo);
				
				// 跳转主页
				Intent intent_index = new Intent(getBaseContext(), IndexActivity.class);
				intent_index.putExtra("fragmentParam", IndexFragmentParam.index_miao);
				startActivity(intent_index);
				
				// The activity finishes while IYuleAsyncTask may still be uploading; its
				// onPostExecute still runs and can show a failure toast.
				finish();
				
			} else {
				// 弹出登录框
				ILoginNoticeFactory.getInstance(YuleItemActivity.this, new ILoginNoticeFactory.LoginItemSelectedListener() {
					
					@Override
					public void loginItemSelected(ILoginNoticeFactory.ILoginItem item) {
						
						switch (item) {
						case login_go:

							// 跳转到登录页面
							Intent intent_login = new Intent(YuleItemActivity.this,
									UserLoginActivity.class);
							// The login result arrives under request code 119; onActivityResult
							// here only forwards results to the Sina SSO handler.
							startActivityForResult(intent_login, 119);

							break;

						default:
							break;
						}
					}
				});
			}
			
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * 根据屏幕高度和机型获取缩放比例
	 * @return
	 */
	private int getScreenHeight() {
		
		int screenHeight = getResources().getDisplayMetrics().heightPixels;
		
		// Returns the divisor for the target photo height. It is 2 on screens at least 1000 pixels
		// tall and 3 on shorter screens or on the one device model named here, e.g. 1920 gives 2
		// and 800 gives 3.
		if (screenHeight >= 1000 && !("HUAWEI P6-C00".equals(Build.MODEL))) {
			
			return 2;
		}
		
		return 3;
	}
	
	
	@Override
	protected void onStop() {
		// Only the upload dialog held in the activity field is dismissed here; the calculation
		// dialog is closed in its own onPostExecute.
		if (progressDialog != null ) {
			progressDialog.dismiss();
		}
		super.onStop();
	}
	
	/**
	 * 使用 Sdk 计算测试结果
	 */
	private class CeshiSdkAsyncTask extends AsyncTask<Void, Void, Boolean> {

		Dialog progressDialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressUtils.getProgressDialog(YuleItemActivity.this, "正在进行卜卦");
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Runs the native calculation off the UI thread. The string is written here and read
			// in onPostExecute, which AsyncTask runs on the UI thread after this returns.
			resultFromNDK = NativeFilterUtils.miaonvlang(points);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			
			// 处理结果
			dealWithResult();
		}

	}
	
	
	/**
	 * 更新用户称号
	 */
	private class IYuleAsyncTask extends AsyncTask<Void, Void, GsonParserInfo> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressUtils.getProgressDialog(YuleItemActivity.this, "");
		}
		

		@Override
		protected GsonParserInfo doInBackground(Void... params) {
			
			IUserParserModify userParserModify = new IUserParserModify();
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// The request carries a single "parameters" field built from yuleInfo, which holds the
			// chosen title.
			nameValuePairs.add(new BasicNameValuePair("parameters", userParserModify.buildParam_chenghao(getBaseContext(), yuleInfo)));

			// Posts to the upload URL from IWebConst, then parses the response with the same
			// IUserParserModify instance that built the parameters.
			IWebResponse weseatWebResponse = WebHttpUtils.getWebInfos(IWebConst.UPLOAD_NVLANG_INFO, nameValuePairs);
			
			// 解析结果
			return userParserModify.parserInfo(weseatWebResponse);
		}

		@Override
		protected void onPostExecute(GsonParserInfo result) {
			super.onPostExecute(result);

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Only failure is reported to the user; success needs no action because the local
			// cache was already updated in onClick.
			if(!result.isSuccess()){
				IToastUtils.toast(getBaseContext(), "操作失败,请重新尝试." + result.getErrorMessage());
				return;
			}
			
		}
	}
	
}
