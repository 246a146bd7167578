/*
 * Shows one forum post as a pull-to-refresh list whose header row is the post itself and whose
 * other rows are its reply floors, and lets the user reply with text and up to two photos. Floors
 * arrive page by page: pulling down prepends the page before fromPageIndex, pulling up appends the
 * page after endPageIndex, and sorting, author-only filtering or jumping reloads one page into an
 * emptied list. Every page request builds its parameters on a background thread through
 * getLoadingDataParams, reading the sort code and filter flag at that moment. A top-bar menu adds
 * collect, delete, report, jump and share actions, each run in an AsyncTask.
 */
package com.cylatix.mm.module.group;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cylatix.mm.R;
import com.cylatix.mm.custom.indicator.IIndicatorInfo;
import com.cylatix.mm.custom.indicator.IIndicatorParam;
import com.cylatix.mm.database.entry.IAttachInfo;
import com.cylatix.mm.database.entry.ITieziBaseInfo;
import com.cylatix.mm.database.entry.ITieziFloor;
import com.cylatix.mm.database.entry.IUserBaseInfo;
import com.cylatix.mm.model.share.ShareData;
import com.cylatix.mm.model.share.ShareItem;
import com.cylatix.mm.model.share.SharePopWindow;
import com.cylatix.mm.module.common.CommonFragment;
import com.cylatix.mm.module.common.PathUtils;
import com.cylatix.mm.module.common.ProgressUtils;
import com.cylatix.mm.module.dialog.IHorizontalNavigatorWindow;
import com.cylatix.mm.module.dialog.ILoginNoticeFactory;
import com.cylatix.mm.module.dialog.ILoginNoticeFactory.ILoginItem;
import com.cylatix.mm.module.dialog.IMessageBoxWindow;
import com.cylatix.mm.module.dialog.IMessageBoxWindow.IMessageListener;
import com.cylatix.mm.module.dialog.IMessageBoxWindow.IMessageType;
import com.cylatix.mm.module.dialog.IPageNumberWindow;
import com.cylatix.mm.module.dialog.IPicSelectWindow;
import com.cylatix.mm.module.dialog.IPicSelectWindow.PicSelctType;
import com.cylatix.mm.module.group.main.GroupMainActivity;
import com.cylatix.mm.module.group.orderby.OrderByBase;
import com.cylatix.mm.module.group.orderby.OrderByTieziData;
import com.cylatix.mm.module.user.IUserData;
import com.cylatix.mm.module.user.UserLoginActivity;
import com.cylatix.mm.module.yule.IYuleInfo;
import com.cylatix.mm.module.yule.YuleDataUtils;
import com.cylatix.mm.share.qq.IQQUtils;
import com.cylatix.mm.share.renren.IRenrenUtils;
import com.cylatix.mm.share.sina.AccessTokenKeeper;
import com.cylatix.mm.share.sina.ISinaUtils;
import com.cylatix.mm.share.weixin.IWeiXinUtils;
import com.cylatix.mm.utils.IColorStateListUtils;
import com.cylatix.mm.utils.ICommonUtils;
import com.cylatix.mm.utils.IDateFormatUtils;
import com.cylatix.mm.utils.IImageUtils;
import com.cylatix.mm.utils.IIpAddressUtils;
import com.cylatix.mm.utils.IKeyboradUtils;
import com.cylatix.mm.utils.ILogUtils;
import com.cylatix.mm.utils.IMathUtils;
import com.cylatix.mm.utils.IScreenUtils;
import com.cylatix.mm.utils.IStateDrawableUtils;
import com.cylatix.mm.utils.IToastUtils;
import com.cylatix.mm.web.IWebResponse;
import com.cylatix.mm.web.WebHttpUtils;
import com.cylatix.mm.web.cache.IHttpImageCache;
import com.cylatix.mm.web.gc.IGcCacheInfo.IGradeLevel;
import com.cylatix.mm.web.gson.GsonParserInfo;
import com.cylatix.mm.web.gson.group.IGroupParserCollectTiezi;
import com.cylatix.mm.web.gson.group.IGroupParserComment;
import com.cylatix.mm.web.gson.group.IGroupParserDeleteTiezi;
import com.cylatix.mm.web.gson.group.IGroupParserOpenTiezi;
import com.cylatix.mm.web.gson.group.IGroupParserReportFloor;
import com.cylatix.mm.web.gson.group.IGroupParserReportTiezi;
import com.cylatix.mm.web.gson.group.IGroupParserShare;
import com.cylatix.mm.web.loader.IAttachLoader;
import com.cylatix.mm.web.loader.IIconLoader;
import com.cylatix.mm.module.common.IWebConst;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renn.rennsdk.RennClient;
import com.renn.rennsdk.RennExecutor.CallBack;
import com.renn.rennsdk.RennResponse;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The fragment is its own listener for pull refreshes, button clicks and the photo picker.
 * initViews, onClick and several task callbacks cast mActivity to GroupMainActivity, so it has to
 * be hosted by that activity.
 */
public class GroupTieziFragment extends CommonFragment implements OnRefreshListener<ListView>, View.OnClickListener,
		IPicSelectWindow.IPicSelectedListener {

	/**
	 * Upper bounds in pixels, passed to the IImageUtils scaling calls when a picked or captured
	 * photo becomes a reply attachment.
	 */
	private static final int attchWidth = 500;
	private static final int attchHeight = 500;

	/**
	 * Floors per page. It is sent as pageSize with every page request and drives all page
	 * arithmetic here. For example, floor 45 lies on page 3 because 45 / 20 is 2 with remainder 5.
	 */
	private static final int mPageSize = 20;

	/**
	 * onActivityResult switches on these request codes; a result under any other code is ignored.
	 */
	private static final int requestCode_sys = 17;
	private static final int requestCode_takePic = 18;
	private static final int requestCode_otherTakePic = 19;
	/**
	 * Used when GroupAttachActivity is opened to edit the pending attachments; its result carries
	 * the edited list.
	 */
	private static final int requestCode_attch = 20;
	/**
	 * Used when UserLoginActivity is started from loginWindow; a successful return makes
	 * onActivityResult reread the cached user.
	 */
	private static final int requestCode_login = 34;

	/** 帖子楼层数据 */
	private GroupArrayList tieziFloors = new GroupArrayList();
	/** 帖子基础数据 */
	private ITieziBaseInfo tieziBaseInfo;
	/** 当前数据页码 */
	private int currentPageIndex = 1;
	/** 帖子总楼层数 */
	private int totalFloorNumber = 1;
	/** 帖子附件 */
	private ArrayList<IAttachInfo> commentAttachs = new ArrayList<IAttachInfo>();
	/** 帖子头部 */
	private ITieziFloor topTieziFloor;
	/** 帖子内附属列表 */
	private PullToRefreshListView pullToRefreshListView;
	/** 头像加载器 */
	private IIconLoader iconLoader;
	/** 图片大小固定加载器 */
	private IAttachLoader commonLoader;
	/** 缺省头像 */
	private Bitmap bitmap_defaultIcon;
	/** 帖子回复适配器 */
	private ITieziFloorAdapter floorAdapter;
	/** 全局handler */
	private ICustomHandler customHandler;
	/** http缓存 */
	private IHttpImageCache httpImageCache;
	/** 屏幕尺寸 */
	private DisplayMetrics displayMetrics;
	/** 底部回复栏 */
	private LinearLayout linearLayout_huifu;
	/** 评论框 */
	private EditText editText_comment;
	/** 相机按钮 */
	private ImageView imageView_camera;
	/** 发送按钮 */
	private TextView button_send;
	/** 当前评论用户楼层数据 */
	private ITieziFloor currentCommentFloor;
	/** 评论附件展示宽 */
	private int attachShowWidth = 0;
	/** 评论附件展示高 */
	private int attachShowHeight = 0;
	/** 评论附件左间距 */
	private Float margin_left;
	/** 评论附件上间距 */
	private Float margin_top;
	/** 第一次加载帖子 */
	private boolean isFirstLoading = false;
	/** 带入帖子id */
	private String tieziId = "";

	/**
	 * Set in initViews. The page tasks read it to size the list from getContentMaxHeight.
	 */
	GroupMainActivity groupMainActivity;
	/** 偏移楼层 */
	private int offsetPosition = 0;

	/** true代表去除除楼主外其他人的发言 */
	private boolean isOnlyAuthor = false;

	/** 更多操作弹出菜单 */
	private IHorizontalNavigatorWindow navigatorWindow;
	/** 当前登录用户信息 */
	private IUserBaseInfo userBaseInfo;
	/** 标识登陆逻辑 */
	private SsoHandler loginSinaClient;
	/** 标识登陆逻辑 */
	private RennClient registerRennClient;

	/** 排序参数值 */
	private String orderByBaseParam = "0";
	/** 上次查询数据起始页码 */
	private int fromPageIndex = 1;
	/** 最后一次查询数据页码 */
	private int endPageIndex = 1;
	/**
	 * The top bar. initViews and the page tasks subtract its measured height from the list height,
	 * and the more menu drops down from the same view.
	 */
	public View view_top;

	/**
	 * Sets up everything that does not depend on the view: the 30 by 30 avatar loader, the
	 * attachment loader sized to the screen width, the share SDK registrations and the default
	 * avatar. The Renren client is kept because shareToRenRen checks its login state.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts a timed analytics event, which onDestroy ends under the same key, so the two
		// strings have to match.
		MobclickAgent.onEventBegin(mActivity, "wzq_tiezipinglun");
		iconLoader = new IIconLoader(mActivity, 30, 30);
		commonLoader = new IAttachLoader(IScreenUtils.getScreenWidth(mActivity));
		IWeiXinUtils.registerWeixin(mActivity);
		IQQUtils.registerTencent(mActivity);
		registerRennClient = IRenrenUtils.registerRennClient(mActivity);
		ISinaUtils.registerSinaClient(mActivity);
		// Default avatar, shown in any row whose user icon is not yet in iconLoader's memory
		// cache.
		bitmap_defaultIcon = BitmapFactory.decodeResource(getResources(), R.drawable.mm_icon);
	}

	/**
	 * The call order matters. initData may start a page task whose onPreExecute runs at once on
	 * this thread, while pullToRefreshListView is still null, so that first load shows a progress
	 * dialog. The task's onPostExecute runs on the main thread only after this method returns, and
	 * by then initViews has created the list and the adapter it touches.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContainerView = LayoutInflater.from(mActivity).inflate(R.layout.group_tiezi_main, null);
		initData();
		initTopView();
		initViews();
		return mContainerView;
	}

	/**
	 * Reads the launch arguments. These are either a parcelable post under groupTieziInfo or only
	 * a tieziId when the post must come from the server, plus an optional floorNumber to jump to.
	 */
	private void initData() {
		// 帖子后台信息
		userBaseInfo = IUserData.getCache(mActivity);
		tieziBaseInfo = getArguments().getParcelable("groupTieziInfo");
		httpImageCache = new IHttpImageCache(mActivity);
		customHandler = new ICustomHandler();
		// isFirstLoading decides which id getLoadingDataParams sends as topicId. It keeps the
		// value set here even after a later page load fills tieziBaseInfo.
		if (tieziBaseInfo == null) {
			isFirstLoading = true;
			tieziId = getArguments().getString("tieziId");
		} else {
			isFirstLoading = false;
			topTieziFloor = convert(tieziBaseInfo);
		}

		/** 要跳转的楼层数 */
		int floorNumber = getArguments().getInt("floorNumber", 0);

		// Without a target floor, the first load goes through loadData(true). currentPageIndex
		// drops to 0 and is clamped back to 1, and because fromPageIndex is 1, page 1 is fetched
		// with clearHistory set.
		if (floorNumber == 0) {
			loadData(true);
		} else {
			// Maps a floor number to its page and to its row within that page. Floor 45 gives
			// offset 5 and 45 / 20 = 2, which the remainder bumps to page 3. Floor 40 gives offset
			// 0 and stays on page 2, so no row is selected after loading.
			offsetPosition = floorNumber % mPageSize;
			currentPageIndex = floorNumber / mPageSize;
			if (offsetPosition != 0) {
				currentPageIndex++;
			}
			// The page before the target is clamped at 0, so it never goes negative.
			int prevNumber = currentPageIndex - 1;
			if (prevNumber <= 0) {
				prevNumber = 0;
			}
			new ITieziDataSkipNumberAsyncTask(prevNumber, currentPageIndex).execute();
		}

	}

	/**
	 * Wraps the post's own data in an ITopTieziFloor with the top-floor flag set. getView checks
	 * that flag to render the header layout instead of a reply floor.
	 */
	private ITieziFloor convert(ITieziBaseInfo baseInfo) {
		ITopTieziFloor tieziFloor = new ITopTieziFloor();
		tieziFloor.setTopFloor(true);
		tieziFloor.setFloorId(baseInfo.getBaseTieziId());
		tieziFloor.setUserBaseInfo(baseInfo.getUserBaseInfo());
		tieziFloor.setFloorContent(baseInfo.getTieziContent());
		tieziFloor.setAccessNumber(baseInfo.getBaseTieziAccessNumber());
		tieziFloor.setCommentNumber(baseInfo.getBaseTieziCommentsNumber());
		tieziFloor.setFloorCreateTime(baseInfo.getBaseTieziTimeStamp());
		ArrayList<IAttachInfo> attachInfos = baseInfo.getAttachInfos();
		tieziFloor.setAttachInfos(attachInfos);
		tieziFloor.setTieziTitle(baseInfo.getBaseTieziTitle());
		return tieziFloor;
	}

	/**
	 * Wires the top-bar buttons and paints the sort buttons for the current state. onClick calls
	 * it again after every sort or filter change; repeating it only resets the listeners and
	 * backgrounds.
	 */
	private void initTopView() {
		// view_top is assigned here, and initViews reads it to compute the list height, which is
		// why onCreateView runs this before initViews.
		view_top = mContainerView.findViewById(R.id.group_tiezi_relativelayout);
		// 返回
		TextView tv_returnb = (TextView) mContainerView.findViewById(R.id.group_tiezi_return);
		tv_returnb.setTextColor(IColorStateListUtils.newSelector(mActivity,
				getResources().getColor(R.color.mm_top_back_color_normal),
				getResources().getColor(R.color.mm_top_back_color_pressed)));
		tv_returnb.setBackgroundDrawable(IStateDrawableUtils.newSelector(mActivity, R.drawable.mm_top_back_normal,
				R.drawable.mm_top_back_pressed));

		tv_returnb.setOnClickListener(this);

		// 更多
		TextView tv_more = (TextView) mContainerView.findViewById(R.id.group_tiezi_tv_more);
		tv_more.setBackgroundDrawable(IStateDrawableUtils.newSelector(mActivity, R.drawable.mm_top_item_more_normal,
				R.drawable.mm_top_item_more_pressed));
		tv_more.setOnClickListener(this);
		// 排序
		TextView tv_daoxu = (TextView) mContainerView.findViewById(R.id.group_tiezi_tv_daoxu);
		tv_daoxu.setOnClickListener(this);

		TextView tv_shuxu = (TextView) mContainerView.findViewById(R.id.group_tiezi_tv_shunxu);
		tv_shuxu.setOnClickListener(this);

		TextView tv_zhulou = (TextView) mContainerView.findViewById(R.id.group_tiezi_tv_zhulou);
		tv_zhulou.setOnClickListener(this);
		// The chosen sort button gets its plain selected image and the other gets a normal/pressed
		// selector. A value of orderByBaseParam other than "0" or "1" leaves both sort buttons
		// without a background set here.
		if (orderByBaseParam.equals("1")) {
			tv_daoxu.setBackgroundResource(R.drawable.group_tiezi_tv_daoxu_selected);
			tv_shuxu.setBackgroundDrawable(IStateDrawableUtils.newSelector(mActivity,
					R.drawable.group_tiezi_tv_shunxu_normal, R.drawable.group_tiezi_tv_shunxu_pressed));

			tv_zhulou.setBackgroundDrawable(IStateDrawableUtils.newSelector(mActivity,
					R.drawable.group_tiezi_tv_zhulou_normal, R.drawable.group_tiezi_tv_zhulou_pressed));
		} else if (orderByBaseParam.equals("0")) {
			tv_shuxu.setBackgroundResource(R.drawable.group_tiezi_tv_shunxu_selected);
			tv_daoxu.setBackgroundDrawable(IStateDrawableUtils.newSelector(mActivity,
					R.drawable.group_tiezi_tv_daoxu_normal, R.drawable.group_tiezi_tv_daoxu_pressed));
			tv_zhulou.setBackgroundDrawable(IStateDrawableUtils.newSelector(mActivity,
					R.drawable.group_tiezi_tv_zhulou_normal, R.drawable.group_tiezi_tv_zhulou_pressed));
		}

		// This runs after the sort branch, so it decides the author-only button's final look and
		// overrides the selector set above.
		if (isOnlyAuthor) {
			tv_zhulou.setBackgroundResource(R.drawable.group_tiezi_tv_zhulou_selected);
		} else {
			tv_zhulou.setBackgroundDrawable(IStateDrawableUtils.newSelector(mActivity,
					R.drawable.group_tiezi_tv_zhulou_normal, R.drawable.group_tiezi_tv_zhulou_pressed));
		}
	}

	/**
	 * Creates the list, adapter and reply bar once. If the fragment is already destroyed, the
	 * guard skips all of it and those fields stay null.
	 */
	private void initViews() {
		if (!isFragmentDestroyed) {
			// 区域列表
			pullToRefreshListView = (PullToRefreshListView) mContainerView.findViewById(R.id.group_tiezi_listview);
			pullToRefreshListView.getRefreshableView().setSelector(android.R.color.transparent);
			pullToRefreshListView.getRefreshableView().setDivider(
					mActivity.getResources().getDrawable(R.drawable.user_tiezi_item_divider_line));
			// This cast ties the fragment to GroupMainActivity, whose getContentMaxHeight sets the
			// list height below.
			groupMainActivity = (GroupMainActivity) mActivity;
			floorAdapter = new ITieziFloorAdapter();
			// Mode.BOTH makes onRefresh fire for pulls at either end of the list.
			pullToRefreshListView.setMode(Mode.BOTH);
			pullToRefreshListView.setAdapter(floorAdapter);
			pullToRefreshListView.setOnRefreshListener(this);

			// 底部发送回复按钮条
			linearLayout_huifu = (LinearLayout) mContainerView.findViewById(R.id.group_tiezi_bottom_parent);
			// 回复帖子编辑框
			editText_comment = (EditText) mContainerView.findViewById(R.id.group_tiezi_bottom_comment);
			// The watcher restyles and enables the send button as text is typed; see
			// CommentTextWatcher.
			editText_comment.addTextChangedListener(new CommentTextWatcher());
			// 相机图标
			imageView_camera = (ImageView) mContainerView.findViewById(R.id.group_tiezi_bottom_camera);
			imageView_camera.setBackgroundDrawable(IStateDrawableUtils.newSelector(mActivity,
					R.drawable.group_tiezi_bottom_paizhao_normal_bg, R.drawable.group_tiezi_bottom_paizhao_pressed_bg));
			// 发送帖子按钮
			button_send = (TextView) mContainerView.findViewById(R.id.group_tiezi_bottom_commit);

			// The camera icon and the send button both route through onClick, which tells them
			// apart by view id.
			imageView_camera.setOnClickListener(this);
			button_send.setOnClickListener(this);

			// 控制listView的显示尺寸
			pullToRefreshListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					groupMainActivity.getContentMaxHeight() - ICommonUtils.measureViewHeight(linearLayout_huifu)
							- ICommonUtils.measureViewHeight(view_top)));

			// The camera icon's pixel size becomes the size of each pending attachment thumbnail
			// in flushAttach. The bitmap is recycled at once because only its dimensions are
			// needed.
			Bitmap bitmap_ = BitmapFactory.decodeResource(getResources(),
					R.drawable.group_creator_bottom_camera_normal);
			attachShowWidth = bitmap_.getWidth();
			attachShowHeight = bitmap_.getHeight();
			bitmap_.recycle();
			// Thumbnail margins are 5 dp left and right and 2 dp top and bottom, converted to
			// pixels; at density 2 that is 10 and 4 px.
			displayMetrics = IScreenUtils.getDisplayMetrics(mActivity);
			margin_left = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, displayMetrics);
			margin_top = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, displayMetrics);
		}
	}

	/**
	 * The library reports which end was pulled. Pulling from the start loads the page before the
	 * loaded range, or reloads page 1. Pulling from the end loads the page after the range.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		switch (refreshView.getCurrentMode()) {
		case PULL_FROM_START:// 下拉刷新
			loadData(true);
			break;
		case PULL_FROM_END:// 上拉加载更多
			loadData(false);
			break;
		default:
			break;
		}

	}

	/**
	 * orderByBases is fetched for the current sort and filter state. The cases below index it as 0
	 * for the shunxu button, 1 for daoxu and 2 for zhulou.
	 */
	@Override
	public void onClick(View v) {
		/**
		 * 判断现在的状态；
		 */
		ArrayList<OrderByBase> orderByBases = OrderByTieziData.getOrderByBases(orderByBaseParam, isOnlyAuthor);
		switch (v.getId()) {
		// 返回
		case R.id.group_tiezi_return:

			// Back navigation depends on how the post was opened. If the activity came straight to
			// this post, it either opens the main page or, when backToFrom is set, finishes with
			// RESULT_CANCELED. Otherwise popupMainPage returns to the main page.
			GroupMainActivity activity = (GroupMainActivity) mActivity;
			// Hides the soft keyboard before leaving, so it does not stay open over the next
			// screen.
			super.closeSoftKeybords(v);
			if (activity.isDirectionToTieziPage) {
				if (!activity.backToFrom) {
					activity.skipToMainPage(true, "");
				} else {
					activity.setResult(Activity.RESULT_CANCELED);
					activity.finish();
				}

			} else {
				activity.popupMainPage();
			}
			break;

		// A sort change restarts at page 1 through orderByChanged and then repaints the buttons.
		// isOnlyAuthor is left alone, so an active author filter still applies to the new order.
		case R.id.group_tiezi_tv_shunxu:
			orderByChanged(orderByBases.get(0));
			initTopView();
			break;
		case R.id.group_tiezi_tv_daoxu:
			orderByChanged(orderByBases.get(1));
			initTopView();
			break;
		case R.id.group_tiezi_tv_zhulou:
			// The flag is set before the reload starts, since the request reads it on its own thread.
			if (isOnlyAuthor) {
				// Turning the filter off reloads with the sort code already held in
				// orderByBaseParam, because the author-only entry never overwrites it.
				if (orderByBaseParam.equals("0")) {
					isOnlyAuthor = false;
					orderByChanged(orderByBases.get(0));
				} else {
					isOnlyAuthor = false;
					orderByChanged(orderByBases.get(1));
				}
			} else {
				// Turning the filter on passes entry 2, whose code orderByChanged does not store,
				// so the current sort order stays in force.
				isOnlyAuthor = true;
				orderByChanged(orderByBases.get(2));
			}
			initTopView();
			break;

		// 标题中的更多
		case R.id.group_tiezi_tv_more:
			// The more menu drops down below the top bar.
			RelativeLayout relativelayout = (RelativeLayout) mContainerView
					.findViewById(R.id.group_tiezi_relativelayout);
			showMenuItems(relativelayout);
			break;
		// 相机按钮
		case R.id.group_tiezi_bottom_camera:
			addPic();
			break;

		// Sending needs a logged-in user. Otherwise the login prompt appears, and a successful
		// login refreshes userBaseInfo in onActivityResult without sending.
		case R.id.group_tiezi_bottom_commit:
			super.closeSoftKeybords(v);
			if (userBaseInfo != null) {
				sendMessage();
			} else {
				loginWindow();
			}

			break;
		default:
			break;
		}

	}

	// 提交评论
	private void sendMessage() {
		// A comment is rejected only when the trimmed text is empty and no photo is attached, so a
		// reply with only a photo is allowed.
		if ("".equals(editText_comment.getText().toString().trim()) && commentAttachs.size() <= 0) {
			IToastUtils.toast(mActivity, "不能提交空评论.");
		} else {
			// With no floor chosen, the reply targets the post itself and an empty floor id is
			// sent.
			String s = currentCommentFloor == null ? "" : currentCommentFloor.getFloorId();
			// The untrimmed text is sent. ICommentAsyncTask copies the attachment list, so later
			// changes to commentAttachs do not alter this request.
			new ICommentAsyncTask(s, editText_comment.getText().toString(), commentAttachs).execute();
		}
	}

	protected void selectPageDialog() {
		Builder builder = new AlertDialog.Builder(getActivity());

		final AlertDialog dialog = builder.create();
		dialog.show();
	}

	// 举报对话
	protected void ReportDialog() {
		// Reuses the login-notice layout as a confirm dialog. The layout is set on the window
		// after show(), so the dialog displays it instead of any builder content. Both buttons
		// share one normal/pressed text color selector.
		final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.login_notice_dialog_main);
		// 取消
		TextView textView_cancel = (TextView) window.findViewById(R.id.login_notice_dialog_main_cancel);
		StateListDrawable cancelSelector = IStateDrawableUtils.newSelector(getActivity(),
				R.drawable.login_notice_dialog_main_left_normal_bg,
				R.drawable.login_notice_dialog_main_left_pressed_bg);
		ColorStateList colorStateList = IColorStateListUtils.newSelector(getActivity(), Color.parseColor("#ff52c6"),
				Color.parseColor("#88ff52c6"));
		textView_cancel.setBackgroundDrawable(cancelSelector);
		textView_cancel.setTextColor(colorStateList);
		textView_cancel.setText("取消");
		// 确定
		TextView textView_login = (TextView) window.findViewById(R.id.login_notice_dialog_main_login);
		StateListDrawable loginSelector = IStateDrawableUtils.newSelector(getActivity(),
				R.drawable.login_notice_dialog_main_right_normal_bg,
				R.drawable.login_notice_dialog_main_right_pressed_bg);
		textView_login.setBackgroundDrawable(loginSelector);
		textView_login.setTextColor(colorStateList);
		textView_login.setText("确定");
		// 标题
		TextView textView_title = (TextView) window.findViewById(R.id.login_notice_dialog_main_title);
		textView_title.setText("确认举报该帖子？");
		textView_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				alertDialog.dismiss();
			}
		});
		// Confirming starts the post report and closes the dialog at once; the task shows its own
		// progress dialog.
		textView_login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new IReportAsyncTask().execute();
				alertDialog.dismiss();
			}
		});
	}

	/** 显示当前帖子头部操作栏 */
	public void showMenuItems(View view) {
		// The menu is built from the post author's id, so it stays hidden until a page load has
		// supplied tieziBaseInfo together with its user.
		if(tieziBaseInfo == null || tieziBaseInfo.getUserBaseInfo()==null){
			return;
		}
		navigatorWindow = new IHorizontalNavigatorWindow(mActivity, getIIndicatorInfos());
		navigatorWindow.setItemSelectedListener(new IHorizontalNavigatorWindow.ItemSelectedListener() {
			@Override
			public void itemSelected(IIndicatorParam indicatorParam) {
				switch (indicatorParam) {
				/* 收藏 */
				case param_0:
					// Collecting needs a login. The task is given the opposite of the current
					// flag, so the same item both collects and uncollects.
					if (userBaseInfo == null) {
						loginWindow();
					} else {
						new ICollectionAsyncTask(!tieziBaseInfo.isCollect()).execute();
					}

					break;
				/* 回主楼 */
				case param_1:
					// Scrolls to list position 0, the header row, when the list has any rows.
					if (floorAdapter.getCount() > 0) {
						((ListView) pullToRefreshListView.getRefreshableView()).setSelection(0);
					}
					break;
				/* 跳页 */
				case param_2:
					// The page count rounds up. 41 floors give 41 / 20 = 2 with remainder 1, so 3
					// pages, while 40 floors give exactly 2.
					int totalPage;
					if (totalFloorNumber % mPageSize == 0) {
						totalPage = totalFloorNumber / mPageSize;
					} else {
						totalPage = totalFloorNumber / mPageSize + 1;
					}
					// Each pull-up raises currentPageIndex whether or not a page came back, so it
					// is clamped to the last page before the dialog shows it as the current page.
					if(currentPageIndex>=totalPage){
						currentPageIndex=totalPage;
					}
					// After the clamp above, a zero page count also makes currentPageIndex 0. This
					// branch is therefore taken whenever the server reported no floors.
					if (totalPage == 0 && currentPageIndex == 0) {
						Toast.makeText(mActivity, "当前没有分页!", Toast.LENGTH_SHORT).show();
					} else {

						IPageNumberWindow iPageNumberWindow = new IPageNumberWindow(mActivity, totalPage,
								currentPageIndex);
						iPageNumberWindow.showAtLocation(mContainerView, Gravity.BOTTOM, 0, 0);
						iPageNumberWindow
								.setPageNumberSelectedListener(new IPageNumberWindow.IPageNumberSelectedListener() {

									@Override
									public void pageNumberSelected(boolean isSure, int number) {
										// Only a confirmed choice reloads. The list is replaced by
										// the chosen page, and because offsetPosition is not set
										// here, no row is selected unless one is still pending.
										if (isSure) {
											int prevNumber = currentPageIndex;
											currentPageIndex = number;
											new ITieziDataSkipNumberAsyncTask(prevNumber, currentPageIndex).execute();
										}
									}
								});
					}

					break;

				/* 举报帖子 */
				case param_3:
					// Reporting the post needs a login, like collecting.
					if (userBaseInfo == null) {
						loginWindow();
					} else {
						ReportDialog();// 举报
					}

					break;

				// 分享
				case param_4:
					morePopupWindowShare();
					break;
				// 删除
				case param_5:
					// Only the author's menu contains this item (see getIIndicatorInfos), and
					// choosing it starts the delete at once.
					new IDeleteTieziAsyncTask().execute();
					break;

				default:
					IToastUtils.toast(mActivity, "select " + indicatorParam);
					break;
				}
			}
		});
		navigatorWindow.showAsDropDown(view);
	}

	/**
	 * The first item depends on who is looking. A guest sees collect, a logged-in non-author sees
	 * collect or uncollect according to isCollect, and the author sees delete instead.
	 * Back-to-top, jump, share and report then follow in that order for everyone.
	 */
	private ArrayList<IIndicatorInfo> getIIndicatorInfos() {
		ArrayList<IIndicatorInfo> indicatorInfos = new ArrayList<IIndicatorInfo>();
		String baseUserId = tieziBaseInfo.getUserBaseInfo().getBaseUserId();
		boolean isCollect = tieziBaseInfo.isCollect();
		// 当前用户未登录
		if (userBaseInfo == null) {
			IIndicatorInfo indicatorInfo = new IIndicatorInfo();
			indicatorInfo.setIndicatorName("收藏");
			indicatorInfo.setIndicatorParam(IIndicatorParam.param_0);
			indicatorInfo.setIndicatorIconNormal(R.drawable.group_tiezi_more_popu_shoucang_normal_bg);
			indicatorInfo.setIndicatorIconSelected(R.drawable.group_tiezi_more_popu_shoucang_pressed_bg);
			indicatorInfo.setIndicatorNameColorNormal(getResources().getColor(R.color.mm_top_more_popu_color_normal));
			indicatorInfo.setIndicatorNameColorSelected(getResources().getColor(R.color.mm_top_more_popu_color_pressed));
			indicatorInfos.add(indicatorInfo);
		} else {
			// Authorship is decided by comparing the two user ids as strings.
			if (!baseUserId.equals(userBaseInfo.getBaseUserId())) {
				if (!isCollect) {
					IIndicatorInfo indicatorInfo = new IIndicatorInfo();
					indicatorInfo.setIndicatorName("收藏");
					indicatorInfo.setIndicatorParam(IIndicatorParam.param_0);
					indicatorInfo.setIndicatorIconNormal(R.drawable.group_tiezi_more_popu_shoucang_normal_bg);
					indicatorInfo.setIndicatorIconSelected(R.drawable.group_tiezi_more_popu_shoucang_pressed_bg);
					indicatorInfo.setIndicatorNameColorNormal(getResources().getColor(
							R.color.mm_top_more_popu_color_normal));
					indicatorInfo.setIndicatorNameColorSelected(getResources().getColor(
							R.color.mm_top_more_popu_color_pressed));
					indicatorInfos.add(indicatorInfo);
				} else {
					IIndicatorInfo indicatorInfo = new IIndicatorInfo();
					indicatorInfo.setIndicatorName("取消收藏");
					indicatorInfo.setIndicatorParam(IIndicatorParam.param_0);
					indicatorInfo.setIndicatorIconNormal(R.drawable.group_tiezi_more_popu_cancel_shoucang_normal_bg);
					indicatorInfo.setIndicatorIconSelected(R.drawable.group_tiezi_more_popu_cancel_shoucang_pressed_bg);
					indicatorInfo.setIndicatorNameColorNormal(getResources().getColor(
							R.color.mm_top_more_popu_color_normal));
					indicatorInfo.setIndicatorNameColorSelected(getResources().getColor(
							R.color.mm_top_more_popu_color_pressed));
					indicatorInfos.add(indicatorInfo);
				}

			} else {
				IIndicatorInfo indicatorInfo = new IIndicatorInfo();
				indicatorInfo.setIndicatorName("删除");
				indicatorInfo.setIndicatorParam(IIndicatorParam.param_5);
				indicatorInfo.setIndicatorIconNormal(R.drawable.group_tiezi_more_popu_delete_normal_bg);
				indicatorInfo.setIndicatorIconSelected(R.drawable.group_tiezi_more_popu_delete_pressed_bg);
				indicatorInfo.setIndicatorNameColorNormal(getResources().getColor(R.color.mm_top_more_popu_color_normal));
				indicatorInfo.setIndicatorNameColorSelected(getResources()
						.getColor(R.color.mm_top_more_popu_color_pressed));
				indicatorInfos.add(indicatorInfo);
			}
		}

		IIndicatorInfo indicatorInfo = new IIndicatorInfo();
		indicatorInfo.setIndicatorName("回主楼");
		indicatorInfo.setIndicatorParam(IIndicatorParam.param_1);
		indicatorInfo.setIndicatorIconNormal(R.drawable.group_tiezi_more_popu_louzhu_normal_bg);
		indicatorInfo.setIndicatorIconSelected(R.drawable.group_tiezi_more_popu_louzhu_pressed_bg);
		indicatorInfo.setIndicatorNameColorNormal(getResources().getColor(R.color.mm_top_more_popu_color_normal));
		indicatorInfo.setIndicatorNameColorSelected(getResources().getColor(R.color.mm_top_more_popu_color_pressed));
		indicatorInfos.add(indicatorInfo);

		IIndicatorInfo indicatorInfo1 = new IIndicatorInfo();
		indicatorInfo1.setIndicatorName("跳页");
		indicatorInfo1.setIndicatorParam(IIndicatorParam.param_2);
		indicatorInfo1.setIndicatorIconNormal(R.drawable.group_tiezi_more_popu_tiaoye_normal_bg);
		indicatorInfo1.setIndicatorIconSelected(R.drawable.group_tiezi_more_popu_tiaoye_pressed_bg);
		indicatorInfo1.setIndicatorNameColorNormal(getResources().getColor(R.color.mm_top_more_popu_color_normal));
		indicatorInfo1.setIndicatorNameColorSelected(getResources().getColor(R.color.mm_top_more_popu_color_pressed));
		indicatorInfos.add(indicatorInfo1);

		IIndicatorInfo indicatorInfo2 = new IIndicatorInfo();
		indicatorInfo2.setIndicatorName("分享");
		indicatorInfo2.setIndicatorParam(IIndicatorParam.param_4);
		indicatorInfo2.setIndicatorIconNormal(R.drawable.group_tiezi_more_popu_share_normal_bg);
		indicatorInfo2.setIndicatorIconSelected(R.drawable.group_tiezi_more_popu_share_pressed_bg);
		indicatorInfo2.setIndicatorNameColorNormal(getResources().getColor(R.color.mm_top_more_popu_color_normal));
		indicatorInfo2.setIndicatorNameColorSelected(getResources().getColor(R.color.mm_top_more_popu_color_pressed));
		indicatorInfos.add(indicatorInfo2);

		IIndicatorInfo indicatorInfo3 = new IIndicatorInfo();
		indicatorInfo3.setIndicatorName("举报");
		indicatorInfo3.setIndicatorParam(IIndicatorParam.param_3);
		indicatorInfo3.setIndicatorIconNormal(R.drawable.group_tiezi_more_popu_jubao_normal_bg);
		indicatorInfo3.setIndicatorIconSelected(R.drawable.group_tiezi_more_popu_jubao_pressed_bg);
		indicatorInfo3.setIndicatorNameColorNormal(getResources().getColor(R.color.mm_top_more_popu_color_normal));
		indicatorInfo3.setIndicatorNameColorSelected(getResources().getColor(R.color.mm_top_more_popu_color_pressed));
		indicatorInfos.add(indicatorInfo3);

		return indicatorInfos;
	}

	/**
	 * Ends the timed event begun in onCreate and calls shutdownNow on the image cache, which
	 * queued every avatar and attachment download.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		MobclickAgent.onEventEnd(mActivity, "wzq_tiezipinglun");
		httpImageCache.shutdownNow();
	}

	/**
	 * Receives the messages that getView and ILoadImageFromSdcard hand to httpImageCache.cache;
	 * the what code says whether the finished download was an attachment or an avatar. initData
	 * creates it on the main thread, so handleMessage runs there and may touch views.
	 */
	private class ICustomHandler extends Handler {
		final static int what_list_attach = 0;
		final static int what_list_header = 1;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case what_list_attach:
				// 列表附件缩略图加载
				boolean isSuccess = msg.getData().getBoolean("isSuccess", false);
				ImageView imageView_ = (ImageView) msg.obj;
				if (isSuccess && imageView_ != null) {
					new ILoadImageFromSdcard(imageView_, msg.getData().getString("webUrl")).execute();
				}
				break;
			case what_list_header:
				// 列表头像加载
				floorAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 切换操作选中状态
	 */
	private void orderByChanged(OrderByBase orderByBase) {
		// Code "2" is the author-only entry. It is not stored, so orderByBaseParam always keeps a
		// sort code for the orderBy parameter, while the filter travels separately through
		// isOnlyAuthor.
		if (!orderByBase.getOrderCode().equals("2")) {
			orderByBaseParam = orderByBase.getOrderCode();
		}

		// Any sort or filter change restarts at page 1. The old page is passed only as the task's
		// prevNumber, and offsetPosition 1 makes the list select position 1 once the reload lands.
		int previous = currentPageIndex;
		currentPageIndex = 1;
		offsetPosition = 1;
		new ITieziDataSkipNumberAsyncTask(previous, currentPageIndex).execute();// 获取数据
	}

	/**
	 * Dispatches the picker choice. The other-camera and system-picture branches start activities
	 * whose results arrive in onActivityResult under their own request codes.
	 */
	@Override
	public void onPicSelected(PicSelctType picSelctType) {
		switch (picSelctType) {
		case type_takePic:
			openCamera();// 打开相机上传照片
			break;
		case tyle_otherTakePic:
			openOtherCamera();// 打开其他照片
			break;
		case type_sysPic:
			openSysPicture();// 打开系统图片
			break;
		default:
			break;
		}
	}

	/**
	 * Hides the keyboard, then shows the picker anchored to the bottom of the content view, with
	 * this fragment as the listener for the choice.
	 */
	private void addPic() {
		IKeyboradUtils.hideSoftKeyInputCurrentFocus(mActivity);
		IPicSelectWindow popupWindow = new IPicSelectWindow(mActivity);
		popupWindow.setPicSelectedListener(this);
		popupWindow.showAtLocation(mContainerView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Uses the plain image-capture intent. If no activity handles it, startActivityForResult
	 * throws and the toast says no camera was found.
	 */
	private void openOtherCamera() {
		try {
			Intent intent_otherCamera = new Intent("android.media.action.IMAGE_CAPTURE");
			startActivityForResult(intent_otherCamera, requestCode_otherTakePic);
		} catch (Exception e) {
			e.printStackTrace();
			IToastUtils.toast(mActivity, "在您的手机上没有发现相机,请您确认后尝试.");
		}
	}

	/**
	 * Lets any app that can supply an image answer. If none can, the failure is only logged.
	 */
	private void openSysPicture() {
		try {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, requestCode_sys);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void openCamera() {
	}

	/**
	 * Forwards an activity result to the Sina SSO handler. It does nothing unless shareToSina has
	 * already started a login and stored loginSinaClient.
	 */
	public void onSinaActivityResult(int requestCode, int resultCode, Intent data) {
		if (loginSinaClient != null) {
			loginSinaClient.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled, so a cancelled pick, capture, edit or login leaves
		// all state unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case requestCode_sys:
				// A picked image is read from its Uri, scaled by IImageUtils.scaleImageWithRotate
				// within 500 by 500, and added as an attachment.
				Uri uriPic = data.getData();
				Bitmap bitmap_ = IImageUtils.scaleImageWithRotate(uriPic, attchWidth, attchHeight, mActivity);
				addAttach(bitmap_);
				break;
			case requestCode_otherTakePic:
			case requestCode_takePic:
				// Camera apps answer in two ways: some return a Uri, others only a bitmap under
				// the "data" extra, so both are checked. When neither is present, nothing is
				// added.
				Uri uriPic_camera = data.getData();
				if (uriPic_camera == null) {
					Bitmap bitmap = data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
					if (bitmap != null) {
						bitmap = IImageUtils.scaleBitmap(bitmap, attchWidth, attchHeight);
						addAttach(bitmap);
					}
				} else {
					Bitmap bitmap = IImageUtils.scaleImageWithRotate(uriPic_camera, attchWidth, attchHeight, mActivity);
					addAttach(bitmap);
				}
				break;

			case requestCode_attch:
				// The attachment editor returns the edited list, which replaces commentAttachs as
				// a whole. A missing extra becomes an empty list, so later size checks never see
				// null.
				commentAttachs = data.getParcelableArrayListExtra("attachs");
				if (commentAttachs == null) {
					commentAttachs = new ArrayList<IAttachInfo>();
				}
				flushAttach();
				break;
			case requestCode_login:
				// Rereads the cached user after login, so later userBaseInfo checks see it; the
				// page itself is not reloaded.
				userBaseInfo = IUserData.getCache(mActivity);
				IToastUtils.toast(mActivity, "返回成功");
				break;
			default:
				break;
			}
		}
	}

	/** 添加附件 */
	private void addAttach(Bitmap bitmap) {
		// The scaled bitmap is written to a random cache file, and only the path and pixel size
		// are kept in the attachment; flushAttach later decodes the thumbnail from that path.
		IAttachInfo tieziAttach = new IAttachInfo();
		String path = PathUtils.getRandomCachePath();
		IImageUtils.save(bitmap, path);
		tieziAttach.setAttachNativeUrl(path);
		tieziAttach.setWidth(bitmap.getWidth());
		tieziAttach.setHeight(bitmap.getHeight());
		commentAttachs.add(tieziAttach);
		// At most two attachments are kept. Adding a third drops the oldest with a toast, so [a,
		// b] plus c becomes [b, c].
		if (commentAttachs.size() > 2) {
			commentAttachs.remove(0);
			IToastUtils.toast(mActivity, "最多只能上传2张照片哦!");
		}
		flushAttach();
	}

	/** 刷新附件列表 */
	private void flushAttach() {
		// Rebuilds the pending-attachment row from scratch on every change. Each thumbnail is
		// decoded from its cache file at half width and height (inSampleSize 2) and sized to the
		// camera icon's dimensions.
		LinearLayout layout_attachs = (LinearLayout) mContainerView.findViewById(R.id.group_tiezi_attach_parent);
		layout_attachs.removeAllViews();
		for (int i = 0; i < commentAttachs.size(); i++) {
			IAttachInfo attach = commentAttachs.get(i);
			ImageView imageViewItem = new ImageView(mActivity);
			imageViewItem.setScaleType(ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(attachShowWidth, attachShowHeight);
			layoutParams.setMargins(margin_left.intValue(), margin_top.intValue(), margin_left.intValue(),
					margin_top.intValue());
			imageViewItem.setLayoutParams(layoutParams);
			BitmapFactory.Options options = new Options();
			options.inSampleSize = 2;
			Bitmap bitmap = BitmapFactory.decodeFile(attach.getAttachNativeUrl(), options);
			imageViewItem.setImageBitmap(bitmap);
			// Tapping any thumbnail opens the editor for the whole list, not for that one image.
			imageViewItem.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					modifyAttachs();
				}
			});
			layout_attachs.addView(imageViewItem, layout_attachs.getChildCount());
		}

	}

	/** 修改附件列表 */
	private void modifyAttachs() {
		// The edited list comes back under requestCode_attch and replaces commentAttachs in
		// onActivityResult.
		Intent intent_modify = new Intent(mActivity, GroupAttachActivity.class);
		intent_modify.putParcelableArrayListExtra("attachs", commentAttachs);
		startActivityForResult(intent_modify, requestCode_attch);
	}

	/**
	 * 加载数据：isTopLoading为true时加载上一页（第一页时重新加载并清空原数据），否则加载下一页
	 * 
	 * @param isTopLoading
	 */
	private void loadData(boolean isTopLoading) {
		// 当前可以加载的页码
		if (isTopLoading) {
			// currentPageIndex moves with every pull, but only the jump menu reads it. The page
			// actually requested comes from fromPageIndex or endPageIndex below, which change only
			// when a load succeeds.
			currentPageIndex--;
		} else {
			currentPageIndex++;
		}

		// Clamped to at least 1, so pulling down while on page 1 keeps it at 1.
		currentPageIndex = currentPageIndex > 1 ? currentPageIndex : 1;

		if (isTopLoading) {
			// At the top of the loaded range, page 1 is fetched again with clearHistory, which
			// replaces the list; otherwise the page before fromPageIndex is prepended. With pages
			// 3 to 4 loaded, a pull-down asks for page 2 and a pull-up for page 5.
			if (fromPageIndex == 1) {
				new ITieziDataPreviousAsyncTask(fromPageIndex, fromPageIndex, true).execute();
			} else {
				new ITieziDataPreviousAsyncTask(fromPageIndex, fromPageIndex - 1, false).execute();
			}

		} else {
			new ITieziDataNextAsyncTask(endPageIndex, endPageIndex + 1).execute();

		}

	}

	/** 帖子数据请求参数 */
	private ArrayList<NameValuePair> getLoadingDataParams(int pageNumber) {
		// Called from doInBackground, so these fields are read on a worker thread as they stand
		// when the request starts.
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// userId is sent only when a user is logged in.
		if (userBaseInfo != null) {
			nameValuePairs.add(new BasicNameValuePair("userId", userBaseInfo.getBaseUserId()));
		}
		// Both branches send the same orderBy; only the source of topicId differs.
		if (!isFirstLoading) {
			nameValuePairs.add(new BasicNameValuePair("topicId", tieziBaseInfo.getBaseTieziId()));
			nameValuePairs.add(new BasicNameValuePair("orderBy", orderByBaseParam));
		} else {
			nameValuePairs.add(new BasicNameValuePair("topicId", tieziId));
			nameValuePairs.add(new BasicNameValuePair("orderBy", orderByBaseParam));
		}
		ILogUtils.logError("orderBy", orderByBaseParam);
		// pageNo is the page the calling task wants, and pageSize is always mPageSize.
		nameValuePairs.add(new BasicNameValuePair("pageNo", String.valueOf(pageNumber)));
		nameValuePairs.add(new BasicNameValuePair("pageSize", String.valueOf(mPageSize)));
		nameValuePairs.add(new BasicNameValuePair("filter", isOnlyAuthor ? "1" : "0"));// 过滤非楼主发言[0:不过滤
																						// 1:过滤]
		if (tieziBaseInfo != null) {
			// topicUserId is added only once the post's data is known, so a first load started
			// from a bare tieziId omits it.
			nameValuePairs.add(new BasicNameValuePair("topicUserId", tieziBaseInfo.getUserBaseInfo().getBaseUserId()));
		}
		return nameValuePairs;
	}

	/**
	 * Loads one page before the current range and prepends it, or, with clearHistory, reloads page
	 * 1 into an emptied list. prevNumber is the fromPageIndex to fall back to, and destNumber is
	 * the page requested.
	 */
	private class ITieziDataPreviousAsyncTask extends AsyncTask<Void, Void, GsonParserInfo> {
		private Dialog progressDialog;
		private int prevNumber;
		private boolean clearHistory;
		private int destNumber;

		public ITieziDataPreviousAsyncTask(int prevNumber, int nextNumber, boolean clearHistory) {
			this.prevNumber = prevNumber;
			this.clearHistory = clearHistory;
			this.destNumber = nextNumber;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A progress dialog is shown only when the list is not already showing its own pull
			// spinner. The list is null only during initData's first load, which therefore always
			// gets a dialog.
			if (pullToRefreshListView == null || !pullToRefreshListView.isRefreshing()) {
				progressDialog = ProgressUtils.getProgressDialog(mActivity, "", true);
			}
		}

		@Override
		protected GsonParserInfo doInBackground(Void... params) {
			// getTopicById 获取楼层方法
			IWebResponse response = WebHttpUtils.getWebInfos(IWebConst.OPEN_TOPIC,
					getLoadingDataParams(destNumber));
			IGroupParserOpenTiezi openTiezi = new IGroupParserOpenTiezi();
			return openTiezi.parserInfo(response);
		}

		@Override
		protected void onPostExecute(GsonParserInfo result) {
			super.onPostExecute(result);

			// 设置帖子内容listview的显示尺寸
			pullToRefreshListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					groupMainActivity.getContentMaxHeight() - ICommonUtils.measureViewHeight(linearLayout_huifu)
							- ICommonUtils.measureViewHeight(view_top)));
			// Views are touched only while the fragment is alive; a result that arrives after
			// destruction is dropped.
			if (!isFragmentDestroyed) {
				// onRefreshComplete closes the pull spinner whichever way the load ends.
				pullToRefreshListView.onRefreshComplete();
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (result.isSuccess()) {
					// The parsed result holds the post info at index 0, the floor list at index 1
					// and the total floor count at index 2. A null post info keeps the previous
					// one.
					ITieziBaseInfo tieziBaseInfo_ = (ITieziBaseInfo) result.getObjects()[0];
					if (tieziBaseInfo_ != null) {
						tieziBaseInfo = tieziBaseInfo_;
					}
					@SuppressWarnings("unchecked")
					ArrayList<ITieziFloor> floors = (ArrayList<ITieziFloor>) result.getObjects()[1];
					// The header row is rebuilt from the latest post info on every load, so its
					// view and reply counts stay current.
					topTieziFloor = convert(tieziBaseInfo);// 将帖子内容转换成楼层
					if (floors != null && floors.size() >= 0) {
						// clearHistory empties the list and sets endPageIndex to the requested
						// page, since the list will then hold only that page; fromPageIndex
						// follows below.
						if (clearHistory) {
							tieziFloors.clear();
							endPageIndex = destNumber;
						}
						// The header row is taken out, the new page is inserted at index 0, and
						// the header is added back through addTopFloor, so the prepended floors do
						// not end up above it.
						tieziFloors.removeTopFloor();
						tieziFloors.addAll(0, floors, destNumber);
						tieziFloors.addTopFloor(topTieziFloor);
						floorAdapter.notifyDataSetChanged();
						// A pending target row is selected once and then cleared, so later loads
						// do not jump again.
						if (offsetPosition != 0) {
							((ListView) pullToRefreshListView.getRefreshableView()).setSelection(offsetPosition);
							offsetPosition = 0;
						}
						// totalFloorNumber feeds the page counts in the jump menu and in the
						// comment task.
						Integer integer_total = (Integer) result.getObjects()[2];
						totalFloorNumber = integer_total;
						// fromPageIndex moves to the requested page whenever a floor list came
						// back. A null list or a failed request keeps prevNumber, so the next
						// pull-down asks for the same page again.
						fromPageIndex = destNumber;
					} else {
						IToastUtils.toast(mActivity, "非常抱歉,没有当页数据!");
						fromPageIndex = prevNumber;
					}
				} else {
					IToastUtils.toast(mActivity, "加载数据失败!");
					fromPageIndex = prevNumber;
				}
			}
		}
	}

	/**
	 * Appends the page after endPageIndex. prevNumber is the endPageIndex to keep when the page is
	 * empty or the request fails.
	 */
	private class ITieziDataNextAsyncTask extends AsyncTask<Void, Void, GsonParserInfo> {
		private Dialog progressDialog;
		private int prevNumber;
		private int destNumber;

		public ITieziDataNextAsyncTask(int prevNumber, int nextNumber) {
			this.prevNumber = prevNumber;
			this.destNumber = nextNumber;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (pullToRefreshListView == null || !pullToRefreshListView.isRefreshing()) {
				progressDialog = ProgressUtils.getProgressDialog(mActivity, "", true);
			}
		}

		@Override
		protected GsonParserInfo doInBackground(Void... params) {
			IWebResponse response = WebHttpUtils.getWebInfos(IWebConst.OPEN_TOPIC,
					getLoadingDataParams(destNumber));
			IGroupParserOpenTiezi openTiezi = new IGroupParserOpenTiezi();
			return openTiezi.parserInfo(response);
		}

		@Override
		protected void onPostExecute(GsonParserInfo result) {
			super.onPostExecute(result);
			if (!isFragmentDestroyed) {
				pullToRefreshListView.onRefreshComplete();
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (result.isSuccess()) {
					ITieziBaseInfo tieziBaseInfo_ = (ITieziBaseInfo) result.getObjects()[0];
					if (tieziBaseInfo_ != null) {
						tieziBaseInfo = tieziBaseInfo_;
					}
					@SuppressWarnings("unchecked")
					ArrayList<ITieziFloor> floors = (ArrayList<ITieziFloor>) result.getObjects()[1];
					topTieziFloor = convert(tieziBaseInfo);// 将帖子内容转换成楼层
					// An empty page here counts as the end of the post. endPageIndex stays put, so
					// the next pull-up asks for the same page again.
					if (floors != null && floors.size() > 0) {
						tieziFloors.addAll(floors, destNumber);
						floorAdapter.notifyDataSetChanged();
						endPageIndex = destNumber;
					} else {
						endPageIndex = prevNumber;
						IToastUtils.toast(mActivity, "已经是最后一页了,没有更多数据了!");
					}

					// The total is updated even when no floors came back.
					Integer integer_total = (Integer) result.getObjects()[2];
					totalFloorNumber = integer_total;
				} else {
					endPageIndex = prevNumber;
					IToastUtils.toast(mActivity, "加载数据失败!");
				}
			}
		}
	}

	/**
	 * Replaces the whole list with one page. This is used for the first load from a floor number,
	 * for the jump menu, and for sort or filter changes.
	 */
	private class ITieziDataSkipNumberAsyncTask extends AsyncTask<Void, Void, GsonParserInfo> {
		private Dialog progressDialog;
		private int prevNumber;
		private int destNumber;

		public ITieziDataSkipNumberAsyncTask(int prevNumber, int nextNumber) {
			this.prevNumber = prevNumber;
			this.destNumber = nextNumber;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (pullToRefreshListView == null || !pullToRefreshListView.isRefreshing()) {
				progressDialog = ProgressUtils.getProgressDialog(mActivity, "", true);
			}
		}

		@Override
		protected GsonParserInfo doInBackground(Void... params) {
			IWebResponse response = WebHttpUtils.getWebInfos(IWebConst.OPEN_TOPIC,
					getLoadingDataParams(destNumber));
			IGroupParserOpenTiezi openTiezi = new IGroupParserOpenTiezi();
			return openTiezi.parserInfo(response);
		}

		@Override
		protected void onPostExecute(GsonParserInfo result) {
			super.onPostExecute(result);

			// 设置帖子内容listview的显示尺寸
			pullToRefreshListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					groupMainActivity.getContentMaxHeight() - ICommonUtils.measureViewHeight(linearLayout_huifu)
							- ICommonUtils.measureViewHeight(view_top)));
			if (!isFragmentDestroyed) {
				pullToRefreshListView.onRefreshComplete();
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (result.isSuccess()) {
					ITieziBaseInfo tieziBaseInfo_ = (ITieziBaseInfo) result.getObjects()[0];
					if (tieziBaseInfo_ != null) {
						tieziBaseInfo = tieziBaseInfo_;
					}
					@SuppressWarnings("unchecked")
					ArrayList<ITieziFloor> floors = (ArrayList<ITieziFloor>) result.getObjects()[1];
					topTieziFloor = convert(tieziBaseInfo);// 将帖子内容转换成楼层
					if (floors != null && floors.size() >= 0) {
						tieziFloors.clear();
						// The header row is added to the emptied list first, then the page's
						// floors tagged with destNumber.
						tieziFloors.addTopFloor(topTieziFloor);
						tieziFloors.addAll(floors, destNumber);
						floorAdapter.notifyDataSetChanged();

						if (offsetPosition != 0) {
							((ListView) pullToRefreshListView.getRefreshableView()).setSelection(offsetPosition);
							offsetPosition = 0;
						}

						// Both range ends point at the single loaded page, so pulls continue from
						// it in either direction. On a null list or a failed request, the list and
						// range keep their previous values.
						fromPageIndex = destNumber;
						endPageIndex = destNumber;
					}
					Integer integer_total = (Integer) result.getObjects()[2];
					totalFloorNumber = integer_total;
				} else {
					IToastUtils.toast(mActivity, "加载数据失败!");
				}
			}
		}
	}

	/**
	 * Reloads one page in place after a comment is posted. It shows no progress dialog, does not
	 * end a pull, and leaves fromPageIndex and endPageIndex unchanged.
	 */
	private class ITieziDataReplaceAsyncTask extends AsyncTask<Void, Void, GsonParserInfo> {
		private Dialog progressDialog;

		private int destNumber;

		public ITieziDataReplaceAsyncTask(int nextNumber) {
			this.destNumber = nextNumber;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected GsonParserInfo doInBackground(Void... params) {
			IWebResponse response = WebHttpUtils.getWebInfos(IWebConst.OPEN_TOPIC,
					getLoadingDataParams(destNumber));
			IGroupParserOpenTiezi openTiezi = new IGroupParserOpenTiezi();
			return openTiezi.parserInfo(response);
		}

		@Override
		protected void onPostExecute(GsonParserInfo result) {
			super.onPostExecute(result);
			if (!isFragmentDestroyed) {
				if (result.isSuccess()) {
					ITieziBaseInfo tieziBaseInfo_ = (ITieziBaseInfo) result.getObjects()[0];
					if (tieziBaseInfo_ != null) {
						tieziBaseInfo = tieziBaseInfo_;
					}
					@SuppressWarnings("unchecked")
					ArrayList<ITieziFloor> floors = (ArrayList<ITieziFloor>) result.getObjects()[1];
					topTieziFloor = convert(tieziBaseInfo);// 将帖子内容转换成楼层
					if (floors != null && floors.size() > 0) {
						// The page's floors go to tieziFloors.replace together with their page
						// number.
						tieziFloors.replace(floors, destNumber);
						floorAdapter.notifyDataSetChanged();
						if (offsetPosition != 0) {
							((ListView) pullToRefreshListView.getRefreshableView()).setSelection(offsetPosition);
							offsetPosition = 0;
						}
						Integer integer_total = (Integer) result.getObjects()[2];
						totalFloorNumber = integer_total;
					} else {
						IToastUtils.toast(mActivity, "非常抱歉,没有当页数据!");
					}
				} else {
					IToastUtils.toast(mActivity, "加载数据失败!");
				}
			}
		}
	}

	/** 评论某个用户 */
	private void commentSomeOne(ITieziFloor tieziFloor) {
		// Remembers the floor being answered; sendMessage turns it into the floor id. null means a
		// reply to the post itself, and the hint then names the post's author.
		currentCommentFloor = tieziFloor;
		button_send.setEnabled(true);
		// Any text already typed is cleared whenever the reply target changes.
		editText_comment.setText("");
		if (tieziFloor != null) {
			editText_comment.setHint("@" + tieziFloor.getUserBaseInfo().getBaseUserName() + " ");
		} else {
			editText_comment.setHint("@" + tieziBaseInfo.getUserBaseInfo().getBaseUserName() + " ");
		}

		// Focuses the field and opens the soft keyboard so the user can type straight away.
		editText_comment.requestFocus();
		IKeyboradUtils.openSoftKeyInput(mActivity, editText_comment);

	}

	/** 帖子楼层适配器 */
	private class ITieziFloorAdapter extends BaseAdapter {

		/**
		 * Rows come straight from tieziFloors, which holds the header row and the reply floors
		 * together.
		 */
		@Override
		public int getCount() {
			return tieziFloors.size();
		}

		@Override
		public Object getItem(int position) {
			return tieziFloors.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are list positions, so they shift whenever a page is prepended.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is not reused, so each row's
			// holder, listeners and image loads are set up anew.
			View view = LayoutInflater.from(mActivity).inflate(R.layout.group_tiezi_floor_item, null);
			ITieziFloorHolder floorHolder = new ITieziFloorHolder();
			floorHolder.imageView_icon = (ImageView) view.findViewById(R.id.group_tiezi_floor_item_icon);
			floorHolder.linearLayout_hftb = (LinearLayout) view
					.findViewById(R.id.group_tiezi_floor_item_linearlayout_hftb);
			floorHolder.textView_username = (TextView) view.findViewById(R.id.group_tiezi_floor_item_username);
			floorHolder.textView_chenghao = (TextView) view.findViewById(R.id.group_tiezi_floor_item_chenghao);
			floorHolder.textView_timeStamp = (TextView) view.findViewById(R.id.group_tiezi_floor_item_timestamp);
			floorHolder.textView_floorNumber = (TextView) view.findViewById(R.id.group_tiezi_floor_item_floorNumber);
			floorHolder.textView_comment = (TextView) view.findViewById(R.id.group_tiezi_floor_item_comment);
			floorHolder.textView_content = (TextView) view.findViewById(R.id.group_tiezi_floor_item_content);
			floorHolder.linearLayoutParent = (LinearLayout) view.findViewById(R.id.group_tiezi_floor_item_img_parent);

			// 当前头部的隐藏和显示
			floorHolder.linearLayout_huifu = (LinearLayout) view.findViewById(R.id.group_info_tiezi_item_huifu_parent);
			floorHolder.lintLayout_access = (LinearLayout) view.findViewById(R.id.group_info_tiezi_item_scan_parent);
			floorHolder.textView_accessNumber = (TextView) view.findViewById(R.id.tiez_top_readCount);
			floorHolder.textView_huifuNumber = (TextView) view.findViewById(R.id.tiez_top_replyCount);
			floorHolder.textView_title = (TextView) view.findViewById(R.id.group_tiezi_floor_item_title);
			floorHolder.textView_huifu = (TextView) view.findViewById(R.id.group_tiezi_floor_item_comment);

			// 被评论后显示引用楼层和当前楼层
			floorHolder.linearLayout_reply = (LinearLayout) view.findViewById(R.id.group_tiezi_floor_item_linearlayout);
			floorHolder.textView_reply_name = (TextView) view.findViewById(R.id.group_tiezi_floor_item_name);
			floorHolder.textView_reply_content = (TextView) view.findViewById(R.id.group_tiezi_floor_item_name_content);

			floorHolder.linearLayout_chenghao = (LinearLayout) view
					.findViewById(R.id.group_tiezi_floor_item_linearlayout_chenghao);

			// The comment label gets a normal/pressed color selector built for this row.
			int colorNormal = Color.parseColor("#ff6488");
			int colorPressed = Color.parseColor("#44a3a3a3");
			ColorStateList colorStateList = IColorStateListUtils.newSelector(mActivity, colorNormal, colorPressed);
			final ITieziFloor tieziFloor = (ITieziFloor) tieziFloors.get(position);
			floorHolder.textView_comment.setTextColor(colorStateList);

			// The header row shows the title, the view and reply counts and the reply-to-author
			// strip, and hides the floor number, the quoted floor and the per-floor reply bar.
			// Reply floors do the reverse.
			if (tieziFloor.isTopFloor()) {
				// 帖子头部
				ITopTieziFloor topTieziFloor = (ITopTieziFloor) tieziFloor;
				floorHolder.linearLayout_hftb.setVisibility(View.GONE);
				floorHolder.lintLayout_access.setVisibility(View.VISIBLE);
				floorHolder.linearLayout_huifu.setVisibility(View.VISIBLE);
				floorHolder.textView_title.setVisibility(View.VISIBLE);
				floorHolder.linearLayout_reply.setVisibility(View.GONE);// 引用楼层
				floorHolder.textView_floorNumber.setVisibility(View.GONE);// 楼层数
				floorHolder.textView_accessNumber.setText(topTieziFloor.getAccessNumber() + "");
				floorHolder.textView_huifuNumber.setText(topTieziFloor.getCommentNumber() + "");

				floorHolder.textView_content.setText(topTieziFloor.getFloorContent());// 评论内容
				floorHolder.textView_title.setText(topTieziFloor.getTieziTitle());
				floorHolder.textView_username.setText(topTieziFloor.getUserBaseInfo().getBaseUserName());// 用户名
				floorHolder.textView_timeStamp
						.setText(IDateFormatUtils.localFormatDate(topTieziFloor.getFloorCreateTime()));
				// 跟着楼主回复 点击事件 (the floors' reply label sits in the hidden linearLayout_hftb)
				floorHolder.linearLayout_huifu.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						commentSomeOne(null);
					}
				});
			} else {
				// 帖子楼层
				floorHolder.linearLayout_hftb.setVisibility(View.VISIBLE);
				floorHolder.lintLayout_access.setVisibility(View.GONE);
				floorHolder.linearLayout_huifu.setVisibility(View.GONE);
				floorHolder.textView_floorNumber.setVisibility(View.VISIBLE);
				floorHolder.textView_title.setVisibility(View.GONE);

				// 对某楼点击评论 点击事件
				floorHolder.textView_huifu.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						commentSomeOne(tieziFloor);
					}
				});

				// 楼层是否为精华贴
				if (tieziFloor.isJingHua()) {
					floorHolder.textView_floorNumber.setBackgroundResource(R.drawable.group_info_tiezi_item_jinghua);
				} else {
					floorHolder.textView_floorNumber.setBackgroundDrawable(null);
				}

				// 引用楼层
				if (tieziFloor.getParent() != null) {
					floorHolder.linearLayout_reply.setVisibility(View.VISIBLE);
					String replayInfo = "@" + tieziFloor.getParent().getUserBaseInfo().getBaseUserName() + " ";
					floorHolder.textView_reply_name.setText(replayInfo);
					floorHolder.textView_reply_content.setText(tieziFloor.getParent().getFloorContent());
					floorHolder.textView_content.setText(tieziFloor.getFloorContent());
				} else {
					floorHolder.linearLayout_reply.setVisibility(View.GONE);
					floorHolder.textView_content.setText(tieziFloor.getFloorContent());
				}

				floorHolder.textView_floorNumber.setText(tieziFloor.getFloorNumber() + "楼");// 楼层数
				floorHolder.textView_timeStamp.setText(IDateFormatUtils
						.localFormatDate(tieziFloor.getFloorCreateTime()));
				floorHolder.textView_username.setText(tieziFloor.getUserBaseInfo().getBaseUserName());// 用户名
				// Only reply floors get the long-press menu. It acts on this floor's content and
				// id.
				floorHolder.textView_content.setOnLongClickListener(new MyOnLongClickListener(
						floorHolder.textView_content, tieziFloor.getFloorContent(), tieziFloor.getFloorId()));
			}

			// The user's chenghao text fills the label and is also used to look up an IYuleInfo,
			// whose background resource styles the label's container. Without a match, the
			// layout's default background stays.
			floorHolder.textView_chenghao.setText(tieziFloor.getUserBaseInfo().getBaseUserChenghao());
			IYuleInfo iYuleInfo = YuleDataUtils.getIYuleInfo(mActivity, tieziFloor.getUserBaseInfo()
					.getBaseUserChenghao());
			if (iYuleInfo != null) {
				floorHolder.linearLayout_chenghao.setBackgroundResource(iYuleInfo.getNumberBgResource());
			}

			String userWebIcon = tieziFloor.getUserBaseInfo().getBaseUserIconUrl();
			// 用户头像
			Bitmap bitmap_touxiang = iconLoader.loadWithMemoryCache(userWebIcon);
			if (bitmap_touxiang != null) {
				floorHolder.imageView_icon.setImageBitmap(bitmap_touxiang);
			} else {
				floorHolder.imageView_icon.setImageBitmap(bitmap_defaultIcon);
				// 异步任务加载头像
				Message message_touxiang = customHandler.obtainMessage(ICustomHandler.what_list_header);
				Bundle data = new Bundle();
				data.putString("userWebIcon", userWebIcon);
				message_touxiang.setData(data);
				message_touxiang.obj = floorHolder.imageView_icon;
				// The download is queued at LEVEL_LESSIMPORTANT priority, the same level used for
				// attachment images.
				httpImageCache.cache(userWebIcon, message_touxiang, IGradeLevel.LEVEL_LESSIMPORTANT);
			}

			// Attachment images are added only to an empty container. Each one is sized by
			// getFitSize and filled asynchronously by ILoadImageFromSdcard.
			if (floorHolder.linearLayoutParent.getChildCount() <= 0) {
				floorHolder.linearLayoutParent.removeAllViews();
				// 楼的配图显示
				ArrayList<IAttachInfo> attachInfos_zhulou = tieziFloor.getAttachInfos();
				if (attachInfos_zhulou != null) {
					for (int i = 0; i < attachInfos_zhulou.size(); i++) {
						IAttachInfo attachInfo = attachInfos_zhulou.get(i);
						ImageView imageViewItem = new ImageView(mActivity);
						imageViewItem.setScaleType(ScaleType.FIT_CENTER);
						imageViewItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));

						IImageSize imageSize = getFitSize(attachInfo.getWidth(), attachInfo.getHeight());

						new ILoadImageFromSdcard(imageViewItem, attachInfo.getAttachWebUrl()).execute();
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageSize.width,
								imageSize.height);
						// Vertical margins of 10 raw pixels, not converted from dp.
						layoutParams.setMargins(0, 10, 0, 10);
						floorHolder.linearLayoutParent.addView(imageViewItem, layoutParams);
					}
				}
			}
			return view;
		}
	}

	/**
	 * 获取图片适应某一屏幕的宽高
	 * 
	 * @param imageWidth
	 * @param imageHeight
	 */
	private IImageSize getFitSize(int imageWidth, int imageHeight) {
		// Every attachment is drawn at the screen width less 30 dp, with its height scaled by the
		// ratio from IMathUtils.div(screenWidth, imageWidth). On a 1080 px screen at density 3,
		// the width is 1080 - 90 = 990; a 500 by 250 image gets ratio 1.98 and height 495.
		IImageSize imageSize = new IImageSize();
		Float padding_leftRight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, mActivity.getResources()
				.getDisplayMetrics());
		int screenWidth = IScreenUtils.getScreenWidth(mActivity) - padding_leftRight.intValue();
		Double dWidthScale = IMathUtils.div(screenWidth, imageWidth);
		// intValue truncates, so a scaled height of 494.6 becomes 494.
		int destHeight = Double.valueOf(dWidthScale * imageHeight).intValue();
		imageSize.width = screenWidth;
		imageSize.height = destHeight;
		return imageSize;
	}

	/**
	 * View references for one row. getView creates a new holder for every inflated row and never
	 * stores it on the view.
	 */
	private class ITieziFloorHolder {
		/** 头像 */
		ImageView imageView_icon;
		/** 等级头像icon */
		LinearLayout linearLayout_chenghao;
		/** 楼层号和回复标签 */
		LinearLayout linearLayout_hftb;
		/** 附件容器 */
		LinearLayout linearLayoutParent;
		/** 帖子顶部 点击跟着楼主回复*/
		LinearLayout linearLayout_huifu;
		/** 帖子顶部 浏览量和回复量容器 */
		LinearLayout lintLayout_access;
		/** 浏览量 */
		TextView textView_accessNumber;
		/** 回复量 */
		TextView textView_huifuNumber;
		/** 用户名 */
		TextView textView_username;
		/** 等级 */
		TextView textView_chenghao;
		/** 时间戳 */
		TextView textView_timeStamp;
		/** 楼层号 */
		TextView textView_floorNumber;
		/** 评论label */
		TextView textView_comment;
		/** 内容 */
		TextView textView_content;
		/** 帖子标题 */
		TextView textView_title;
		/** 回复按钮 */
		TextView textView_huifu;

		/** 被评论后添加的容器 */
		LinearLayout linearLayout_reply;
		/** 回复条目用户名 */
		TextView textView_reply_name;
		/** 回复内容显示 */
		TextView textView_reply_content;
	}

	/** 加载楼层附件图片 */
	private class ILoadImageFromSdcard extends AsyncTask<Void, Void, Boolean> {
		/**
		 * Reads an attachment through commonLoader off the main thread. The bitmap travels in
		 * bitmapItem, not in the Boolean result, which doInBackground always returns as null.
		 */
		ImageView imageView;
		Bitmap bitmapItem;
		String webUrl;

		public ILoadImageFromSdcard(ImageView imageView, String webUrl) {
			this.imageView = imageView;
			this.webUrl = webUrl;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			bitmapItem = commonLoader.load(webUrl);
			return null;

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// A hit is shown at once. A miss hands the url to httpImageCache with a
			// what_list_attach message carrying this view, and the handler starts a new load of
			// the same url once that download succeeds.
			if (bitmapItem != null && imageView != null) {
				imageView.setImageBitmap(bitmapItem);
			} else {
				Message message = customHandler.obtainMessage(ICustomHandler.what_list_attach);
				Bundle bundle = new Bundle();
				bundle.putString("webUrl", webUrl);
				message.setData(bundle);
				message.obj = imageView;
				httpImageCache.cache(webUrl, message, IGradeLevel.LEVEL_LESSIMPORTANT);
			}
		}
	}

	/**
	 * Long-press menu for a reply floor's content. It holds the view to anchor on, the text to
	 * copy and the floor id to report, and it listens both for the long click and for the message
	 * box buttons.
	 */
	private class MyOnLongClickListener implements OnLongClickListener, IMessageListener {
		View view;
		String info;
		String floorId;

		public MyOnLongClickListener(View view, String info, String floorId) {
			this.view = view;
			this.info = info;
			this.floorId = floorId;
		}

		@Override
		public boolean onLongClick(View v) {
			// Vibrates for 100 ms, then shows the message box above the pressed view. The y offset
			// is minus half the view's height minus 50 dp, so a 120 px view at density 2 gives -60
			// - 100 = -160 px.
			Vibrator vibrator = (Vibrator) mActivity.getSystemService(Service.VIBRATOR_SERVICE);
			vibrator.vibrate(100);
			IMessageBoxWindow messageWindow = new IMessageBoxWindow(mActivity);
			Float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, mActivity.getResources()
					.getDisplayMetrics());
			messageWindow.showAsDropDown(view, 0, -view.getHeight() / 2 - width.intValue());
			messageWindow.setiMessageListener(this);
			// Returning false leaves the long press unconsumed, so the view's own long-click
			// handling can still run.
			return false;
		}

		@Override
		public void onBtnSelected(IMessageType iMessageType) {
			switch (iMessageType) {
			case type_report:
				// Reporting a floor needs a login, like reporting the post.
				if (userBaseInfo != null) {
					new IReportFloorAsyncTask(floorId).execute();
				} else {
					loginWindow();
				}
				break;
			case type_copy:
				ClipboardManager clip = (ClipboardManager) mActivity.getSystemService(Service.CLIPBOARD_SERVICE);
				// Copies the floor content captured when the row was built.
				clip.setText(info);
				break;
			default:
				break;

			}

		}

	}

	/**
	 * 帖子举报
	 */
	private class IReportAsyncTask extends AsyncTask<Void, Void, GsonParserInfo> {
		private Dialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog stays up until onPostExecute dismisses it, whatever the outcome.
			progressDialog = ProgressUtils.getProgressDialog(mActivity, "", true);
		}

		@Override
		protected GsonParserInfo doInBackground(Void... params) {
			// The report endpoint takes one "parameters" value, built by the parser from the user
			// id and post id. Both objects are set by then: the menu checks the login, and
			// showMenuItems returns early without a post.
			IGroupParserReportTiezi parserReportTiezi = new IGroupParserReportTiezi();
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("parameters", parserReportTiezi.buildParam(mActivity,
					userBaseInfo.getBaseUserId(), tieziBaseInfo.getBaseTieziId())));
			IWebResponse response = WebHttpUtils.getWebInfos(IWebConst.INSERT_REPORT,
					nameValuePairs);
			return parserReportTiezi.parserInfo(response);
		}

		@Override
		protected void onPostExecute(GsonParserInfo result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (result.isSuccess()) {
				IToastUtils.toast(mActivity, "操作成功!");
			} else {
				// Every failure, whether from the network or the server, shows the same network
				// message.
				IToastUtils.toast(mActivity, " 呀！网络不给力，检查下再试试吧！");
			}
		}
	}

	/**
	 * 帖子内层举报
	 */
	private class IReportFloorAsyncTask extends AsyncTask<Void, Void, GsonParserInfo> {
		private Dialog progressDialog;
		private String floorId = "";

		public IReportFloorAsyncTask(String floorId) {
			this.floorId = floorId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressUtils.getProgressDialog(mActivity, "", true);
		}

		@Override
		protected GsonParserInfo doInBackground(Void... params) {
			// Same endpoint as the post report; only the parser and the id differ, here the
			// floor's id.
			IGroupParserReportFloor parserReport = new IGroupParserReportFloor();
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("parameters", parserReport.buildParam(mActivity,
					userBaseInfo.getBaseUserId(), floorId)));
			IWebResponse response = WebHttpUtils.getWebInfos(IWebConst.INSERT_REPORT,
					nameValuePairs);
			return parserReport.parserInfo(response);
		}

		@Override
		protected void onPostExecute(GsonParserInfo result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (result.isSuccess()) {
				IToastUtils.toast(mActivity, "操作成功!");
			} else {
				IToastUtils.toast(mActivity, " 呀！网络不给力，检查下再试试吧！");
			}
		}

	}

	/**
	 * 帖子删除
	 */
	private class IDeleteTieziAsyncTask extends AsyncTask<Void, Void, GsonParserInfo> {

		private Dialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressUtils.getProgressDialog(mActivity, "", true);
		}

		@Override
		protected GsonParserInfo doInBackground(Void... params) {
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// The delete request carries only the post id.
			nameValuePairs.add(new BasicNameValuePair("topicId", tieziBaseInfo.getBaseTieziId()));
			IWebResponse webResponse = WebHttpUtils.getWebInfos(IWebConst.DELETE_TOPIC,
					nameValuePairs);
			IGroupParserDeleteTiezi deleteTiezi = new IGroupParserDeleteTiezi();
			return deleteTiezi.parserInfo(webResponse);
		}

		@Override
		protected void onPostExecute(GsonParserInfo result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (result.isSuccess()) {
				IToastUtils.toast(mActivity, "操作成功!");
				// The deleted id is stored in IGroupData.deleteId before popupMain leaves this
				// page.
				IGroupData.deleteId = tieziBaseInfo.getBaseTieziId();
				// 返回帖子列表数据；
				GroupMainActivity groupMainActivity = (GroupMainActivity) mActivity;
				groupMainActivity.popupMain();

			} else {
				IToastUtils.toast(mActivity, "操作失败,请您重新尝试!");
			}
		}
	}

	/**
	 * 帖子收藏
	 */
	private class ICollectionAsyncTask extends AsyncTask<Void, Void, GsonParserInfo> {

		private Dialog progressDialog;
		private boolean isToCollect = false;

		public ICollectionAsyncTask(boolean isToCollect) {
			this.isToCollect = isToCollect;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressUtils.getProgressDialog(mActivity, "", true);
		}

		@Override
		protected GsonParserInfo doInBackground(Void... params) {
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// userBaseInfo is set here, because the menu only starts this task for a logged-in
			// user.
			nameValuePairs.add(new BasicNameValuePair("userId", userBaseInfo.getBaseUserId()));
			nameValuePairs.add(new BasicNameValuePair("topicId", tieziBaseInfo.getBaseTieziId()));
			IWebResponse webResponse = null;
			// isToCollect picks the collect or the uncollect endpoint; both take the same userId
			// and topicId.
			if (isToCollect) {
				webResponse = WebHttpUtils.getWebInfos(IWebConst.COLLECT_TOPIC,
						nameValuePairs);
			} else {
				webResponse = WebHttpUtils.getWebInfos(IWebConst.DELETE_COLLECT_TOPIC,
						nameValuePairs);
			}
			IGroupParserCollectTiezi collectTiezi = new IGroupParserCollectTiezi();
			return collectTiezi.parserInfo(webResponse);
		}

		@Override
		protected void onPostExecute(GsonParserInfo result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// On success the local flag is flipped, so the next menu offers the opposite action.
			// An uncollected post's id is also recorded in IGroupData.collectId.
			if (result.isSuccess()) {
				if (isToCollect) {
					tieziBaseInfo.setCollect(true);
				} else {
					tieziBaseInfo.setCollect(false);

					// 记录取消收藏的帖子id
					IGroupData.collectId = tieziBaseInfo.getBaseTieziId();
				}
				IToastUtils.toast(mActivity, "操作成功!");
			} else {
				IToastUtils.toast(mActivity, " 呀！网络不给力，检查下再试试吧！");
			}
		}
	}

	/**
	 * 评论提交
	 */
	private class ICommentAsyncTask extends AsyncTask<Void, Void, GsonParserInfo> {

		private Dialog progressDialog;
		private String floorId = "";
		private String comment = "";
		private ArrayList<IAttachInfo> attachInfos = new ArrayList<IAttachInfo>();

		/**
		 * Copies the given attachments into its own list, so resetting or editing commentAttachs
		 * while the upload runs does not change what is sent.
		 */
		public ICommentAsyncTask(String floorId, String comment, ArrayList<IAttachInfo> attachInfos) {
			super();
			this.floorId = floorId;
			this.comment = comment;
			if (attachInfos != null) {
				this.attachInfos.addAll(attachInfos);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressUtils.getProgressDialog(mActivity, "", true);
		}

		@Override
		protected GsonParserInfo doInBackground(Void... params) {

			IGroupParserComment parserComment = new IGroupParserComment();
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// The post id comes from tieziBaseInfo once it is loaded, otherwise from the launch
			// tieziId.
			nameValuePairs.add(new BasicNameValuePair("parameters", parserComment.buildParam(mActivity, floorId,
					comment, tieziBaseInfo != null ? tieziBaseInfo.getBaseTieziId() : tieziId)));
			String attachListString = parserComment.buildParam_insertAttachs(attachInfos);
			// imgList is added only when the parser returns a non-empty string for the
			// attachments.
			if (attachListString != null && !"".equals(attachListString))
				nameValuePairs.add(new BasicNameValuePair("imgList", attachListString));
			IWebResponse response = WebHttpUtils.getWebInfos(IWebConst.INSERT_REVIEW,
					nameValuePairs);
			return parserComment.parserInfo(response);
		}

		@Override
		protected void onPostExecute(GsonParserInfo result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// A successful reply clears the text, the hint, the target floor and the attachments,
			// and redraws the now empty attachment row.
			if (result.isSuccess()) {
				IToastUtils.toast(mActivity, "评论成功!");
				IKeyboradUtils.hideSoftKeyInputCurrentFocus(mActivity);
				commentAttachs = new ArrayList<IAttachInfo>();
				editText_comment.setText("");
				editText_comment.setHint("");
				currentCommentFloor = null;
				flushAttach();
				// 重新获取
				int totalPage;
				// The reloaded page is computed from the total known before this comment. With 40
				// floors totalPage is 2, so endPageIndex 2 reloads page 2 in place; a post with no
				// floors reloads page 1. Readers whose loaded range ends earlier get no reload.
				if (totalFloorNumber % mPageSize == 0) {
					totalPage = totalFloorNumber / mPageSize;
				} else {
					totalPage = totalFloorNumber / mPageSize + 1;
				}

				if (endPageIndex == totalPage || totalPage == 0) {
					if (totalPage == 0) {
						totalPage = 1;
					}
					new ITieziDataReplaceAsyncTask(totalPage).execute();
				}
			} else {
				IToastUtils.toast(mActivity, "评论失败,请您重新尝试.");
			}
		}
	}

	private class CommentTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Blank text sets a fixed color but does not disable the button. Any non-blank text
			// enables it and applies a normal/pressed selector. sendMessage still decides whether
			// a send goes through.
			if ("".equals(s.toString().trim()) || s.toString().trim() == null) {
				button_send.setTextColor(Color.parseColor("#919191"));
			} else {
				int colorNormal = Color.parseColor("#ff6488");
				int colorPressed = Color.parseColor("#66ff6488");
				ColorStateList colorStateList = IColorStateListUtils.newSelector(mActivity, colorNormal, colorPressed);
				button_send.setEnabled(true);
				button_send.setTextColor(colorStateList);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	/**
	 * Shows the share targets at the bottom of the whole activity window and shares the post's
	 * title, content and link.
	 */
	private void morePopupWindowShare() {
		ArrayList<ShareItem> shareItems = ShareData.getshareItems(mActivity, false);
		SharePopWindow sharePopWindow = new SharePopWindow(mActivity, shareItems);
		Window window = mActivity.getWindow();
		View decorView = window.getDecorView();
		sharePopWindow.showAtLocation(decorView, Gravity.BOTTOM, 0, 0);

		sharePopWindow.setItemSelectedListener(new SharePopWindow.ShareItemSelectedListener() {
			@Override
			public void shareItemSelected(ShareItem shareItem) {
				// Every selection writes the app icon to a new cache file, which the QQ targets
				// use as the image. The link is BASIC_SHARE_URL followed by the post's shareUrl.
				String imagePath = PathUtils.getRandomCachePath();
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mm_icon_noround);
				IImageUtils.save(bitmap, imagePath, new int[] { 100 });
				String url_share = IWebConst.BASIC_SHARE_URL + tieziBaseInfo.getShareUrl();

				switch (shareItem.getItemId()) {
				// qq空间
				case share_item_qqzone:
					MobclickAgent.onEvent(mActivity, "share_qq_zone");
					IQQUtils.shareToQzone_webPage(mActivity, imagePath, tieziBaseInfo.getBaseTieziTitle(),
							tieziBaseInfo.getTieziContent(), url_share, new IUiListener() {
								@Override
								public void onError(UiError arg0) {
									IToastUtils.toast(mActivity, "分享失败,请重新尝试!");
								}

								@Override
								public void onComplete(Object infos) {
									IToastUtils.toast(mActivity, "分享完成!");
									// The share is reported to the server only when the SDK
									// reports completion; a cancel does nothing.
									shareToReport();
								}

								@Override
								public void onCancel() {

								}
							});
					break;
				// 微信好友
				case share_item_wxfriend:
					// The WeChat targets run only when the client is installed. They report the
					// share and store the post id in IGroupData.shareTieziId as the share is sent,
					// without waiting for a result.
					if (IWeiXinUtils.isInstalled(mActivity)) {
						shareToReport();
						MobclickAgent.onEvent(mActivity, "share_weixin");
						IWeiXinUtils.sendWebPage(url_share, mActivity, tieziBaseInfo.getBaseTieziTitle(),
								tieziBaseInfo.getTieziContent());
						IGroupData.shareTieziId = tieziBaseInfo.getBaseTieziId();
					} else {
						IToastUtils.toast(mActivity, "您未安装微信客户端！");
					}
					break;
				// 朋友圈
				case share_item_wxcircle:
					if (IWeiXinUtils.isInstalled(mActivity)) {
						shareToReport();
						MobclickAgent.onEvent(mActivity, "share_pengyouquan");
						IWeiXinUtils.sendWebPage_circle(url_share, mActivity, tieziBaseInfo.getBaseTieziTitle(),
								tieziBaseInfo.getTieziContent());
						IGroupData.shareTieziId = tieziBaseInfo.getBaseTieziId();
					} else {
						IToastUtils.toast(mActivity, "您未安装微信客户端！");
					}
					break;
				// 人人网
				case share_item_renren:
					// Renren and Weibo handle login first when needed; see shareToRenRen and
					// shareToSina.
					shareToRenRen(tieziBaseInfo.getBaseTieziTitle(), tieziBaseInfo.getTieziContent(), url_share);
					break;

				// 新浪微博
				case share_item_sinaweibo:
					shareToSina(tieziBaseInfo.getBaseTieziTitle(), url_share);
					break;
				// qq
				case share_item_qq:
					MobclickAgent.onEvent(mActivity, "share_qq");
					IQQUtils.shareToQQ_webPage(mActivity, imagePath, true, tieziBaseInfo.getBaseTieziTitle(),
							tieziBaseInfo.getTieziContent(), url_share, new IUiListener() {
								@Override
								public void onError(UiError arg0) {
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

	/**
	 * 分享到人人网
	 * 
	 * @param url
	 * @param content
	 * @param titile
	 */
	private void shareToRenRen(String titile, String content, final String url) {
		// With an existing Renren login, the share goes out with the library's default callback,
		// which is not shown calling shareToReport. After a fresh login, the share uses a callback
		// that reports on success.
		if (registerRennClient.isLogin()) {
			MobclickAgent.onEvent(mActivity, "share_renren");
			IRenrenUtils.shareToRenRen_webPage(mActivity, titile, url, IRenrenUtils.getDefaultCallBack(mActivity));
		} else {
			IRenrenUtils.loginRennClient(mActivity, new RennClient.LoginListener() {
				@Override
				public void onLoginSuccess() {
					IToastUtils.toast(mActivity, "登录成功");
					MobclickAgent.onEvent(mActivity, "share_renren");
					IRenrenUtils.shareToRenRen_webPage(mActivity, titile, url, new CallBack() {
						@Override
						public void onSuccess(RennResponse arg0) {
							IToastUtils.toast(mActivity, "分享完成!");
							shareToReport();
						}

						@Override
						public void onFailed(String arg0, String arg1) {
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

	/**
	 * 分享到新浪微博
	 * 
	 * @param titile
	 * @param url
	 */
	private void shareToSina(String titile, String url) {
		// A stored token that is still valid shares directly. Otherwise an SSO login is started
		// and kept in loginSinaClient, so onSinaActivityResult can complete it, and the share then
		// runs from the auth callback.
		Oauth2AccessToken mAccessToken = AccessTokenKeeper.readAccessToken(mActivity);
		if (mAccessToken != null && mAccessToken.isSessionValid()) {
			MobclickAgent.onEvent(mActivity, "share_sina");
			ISinaUtils.shareToSina_webPage(mActivity, titile, url, new RequestListener() {
				@Override
				public void onWeiboException(WeiboException arg0) {
					IToastUtils.toast(mActivity, "分享失败请重试");
				}

				@Override
				public void onComplete(String response) {
					// An empty response counts as no success, so neither the toast nor the report
					// happens.
					if (!TextUtils.isEmpty(response)) {
						IToastUtils.toast(mActivity, "分享成功");
						shareToReport();
					}
				}
			});
		} else {
			// Final copies let the anonymous auth listener use the title and url.
			final String titile2 = titile;
			final String url2 = url;
			loginSinaClient = ISinaUtils.loginSinaClient(mActivity, new WeiboAuthListener() {
				@Override
				public void onComplete(Bundle values) {
					Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
					if (mAccessToken.isSessionValid()) {

						// A valid token is saved, so later shares skip the login.
						AccessTokenKeeper.writeAccessToken(mActivity, mAccessToken);
						Toast.makeText(mActivity, "授权成功", Toast.LENGTH_SHORT).show();
						MobclickAgent.onEvent(mActivity, "share_sina");
						ISinaUtils.shareToSina_webPage(mActivity, titile2, url2, new RequestListener() {
							@Override
							public void onWeiboException(WeiboException arg0) {
								IToastUtils.toast(mActivity, "分享失败请重试");
							}

							@Override
							public void onComplete(String response) {
								if (!TextUtils.isEmpty(response)) {
									IToastUtils.toast(mActivity, "分享成功");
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

				@Override
				public void onWeiboException(WeiboException e) {
					Toast.makeText(mActivity, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
				}
			});
		}

	}

	/**
	 * Shows the login prompt. Choosing to log in starts UserLoginActivity under requestCode_login,
	 * and any other choice does nothing.
	 */
	private void loginWindow() {
		ILoginNoticeFactory.getInstance(mActivity, new ILoginNoticeFactory.LoginItemSelectedListener() {
			@Override
			public void loginItemSelected(ILoginItem loginItem) {
				switch (loginItem) {
				case login_go:
					Intent intent_login = new Intent(mActivity, UserLoginActivity.class);
					startActivityForResult(intent_login, requestCode_login);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * 分享到后台；
	 */
	private void shareToReport() {
		// Share reports need a logged-in user, so shares made by guests are not reported.
		if (userBaseInfo != null) {
			new IShareReportAsyncTask().execute();
		}
	}

	private class IShareReportAsyncTask extends AsyncTask<Void, Void, GsonParserInfo> {

		@Override
		protected GsonParserInfo doInBackground(Void... params) {
			IGroupParserShare groupParserShare = new IGroupParserShare();
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// The report carries the device MAC address as uid, fixed src and code values, the
			// user id and the post id. The response is parsed, and only a log line follows.
			nameValuePairs.add(new BasicNameValuePair("uid", IIpAddressUtils.getMacAddress(mActivity)));
			nameValuePairs.add(new BasicNameValuePair("src", "1"));
			nameValuePairs.add(new BasicNameValuePair("code", "0003"));
			nameValuePairs.add(new BasicNameValuePair("userId", userBaseInfo.getBaseUserId()));
			nameValuePairs.add(new BasicNameValuePair("id", tieziBaseInfo.getBaseTieziId()));
			IWebResponse webResponse = WebHttpUtils.getWebInfos(IWebConst.shareToReport,
					nameValuePairs);
			return groupParserShare.parserInfo(webResponse);
		}

		@Override
		protected void onPostExecute(GsonParserInfo result) {
			super.onPostExecute(result);
			ILogUtils.logError("IShareReportAsyncTask", "发送请求完成");
		}
	}

}
