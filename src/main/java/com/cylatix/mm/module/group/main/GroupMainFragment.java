/*
 * Shows one group's page: a header with the group's icon, name, counts, summary and a join or
 * leave button, above a pull-to-refresh list of posts fetched page by page from the OPEN_TEAM
 * endpoint. onCreate decides which group to show, either the cached IGroupInfo or an id passed in
 * the arguments. onCreateView then builds the top bar and the list and starts the first load.
 * IOpenTeamAsyncTask fills baseInfos_normal and may replace groupInfo, which the header and
 * IApplyOrQuitAsyncTask both read. The isLoadingData flag and the index page counter are shared
 * between the refresh callbacks and that task, while ICustomHandler carries delayed UI work on the
 * main thread.
 */
package com.cylatix.mm.module.group.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cylatix.mm.R;
import com.cylatix.mm.database.entry.IGroupInfo;
import com.cylatix.mm.database.entry.ITieziBaseInfo;
import com.cylatix.mm.database.entry.IUserBaseInfo;
import com.cylatix.mm.module.common.CommonFragment;
import com.cylatix.mm.module.common.ProgressUtils;
import com.cylatix.mm.module.dialog.ILoginNoticeFactory;
import com.cylatix.mm.module.dialog.IToastInfoWindow;
import com.cylatix.mm.module.group.IGroupData;
import com.cylatix.mm.module.group.IGroupInfoData;
import com.cylatix.mm.module.group.join.GroupJoinStatus;
import com.cylatix.mm.module.group.orderby.OrderByBase;
import com.cylatix.mm.module.group.orderby.OrderByGroupData;
import com.cylatix.mm.module.index.IndexData;
import com.cylatix.mm.module.user.IUserData;
import com.cylatix.mm.module.user.UserLoginActivity;
import com.cylatix.mm.utils.IColorStateListUtils;
import com.cylatix.mm.utils.ICommonUtils;
import com.cylatix.mm.utils.IDateFormatUtils;
import com.cylatix.mm.utils.IStateDrawableUtils;
import com.cylatix.mm.utils.IToastUtils;
import com.cylatix.mm.web.IWebResponse;
import com.cylatix.mm.web.WebHttpUtils;
import com.cylatix.mm.web.cache.IHttpImageCache;
import com.cylatix.mm.web.gc.IGcCacheInfo;
import com.cylatix.mm.web.gson.GsonParserInfo;
import com.cylatix.mm.web.gson.group.IGroupParserApplyTeam;
import com.cylatix.mm.web.gson.group.IGroupParserOpenTeam;
import com.cylatix.mm.web.loader.IIconLoader;
import com.cylatix.mm.module.common.IWebConst;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * mActivity is cast to GroupMainActivity in several places, so the host must be that activity or a
 * ClassCastException is thrown.
 */
public class GroupMainFragment extends CommonFragment implements PullToRefreshBase.OnRefreshListener<ListView>,
    View.OnClickListener {
  private PullToRefreshListView pullToRefreshListView;
  private IUserBaseInfo userBaseInfo;
  private IGroupInfo groupInfo;
  /**
   * Backs the adapter directly, in display order; after a top load it also holds the
   * baseInfos_zhiding items at its front, so the same objects live in both lists.
   */
  private ArrayList<ITieziBaseInfo> baseInfos_normal = new ArrayList<ITieziBaseInfo>();
  /**
   * Holds objects[2] from the last top load; it is kept apart only so validateDeleteTiezi can
   * search it as well.
   */
  private ArrayList<ITieziBaseInfo> baseInfos_zhiding = new ArrayList<ITieziBaseInfo>();
  private ITieziAdapter tieziAdapter;
  /**
   * Page number sent for a top load; it is only read, never changed.
   */
  private static int number_first = 1;
  private int pageSize = 10;
  /**
   * Number of the last page requested; a bottom load increments it before sending, a failed bottom
   * load decrements it back, and a successful top load resets it to number_first.
   */
  private int index = number_first;
  private IIconLoader iconLoader;
  private Bitmap bitmap_defaultIcon;
  private IHttpImageCache httpImageCache;
  private View headerView;
  private ImageView imageView_touxiang;
  private ImageView imageView_secret;
  private TextView textView_groupName;
  private TextView textView_groupSummary;
  private TextView textView_tieziNumber;
  private TextView textView_state;
  private TextView textView_groupNumber;
  public View view_top;
  private Dialog progressDialog;
  private ICustomHandler customHandler;
  /**
   * When true, initData skips the cached group, so groupInfo stays null and requests use
   * loadGroupId until the first response supplies the group.
   */
  private boolean loadWithGroupId = false;
  private String loadGroupId = "";
  /**
   * True from IOpenTeamAsyncTask.onPreExecute until the end of its onPostExecute; onRefresh starts
   * no new task while it is set.
   */
  private boolean isLoadingData = false;
  private GroupMainActivity groupMainActivity;
  /**
   * Static, so the chosen order carries over to later instances of this fragment until the return
   * button resets it to "0"; "0" selects the last-reply tab and the last comment time in rows.
   */
  private static String orderByBaseParam = "0";
  /**
   * Matched in onActivityResult to recognise the return from UserLoginActivity.
   */
  private final static int requestCode_login = 68;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    httpImageCache = new IHttpImageCache(mActivity);
    customHandler = new ICustomHandler();
    // Loader sized for 70 by 70 icons; the header and the what_touxiang handler read the group
    // icon from its memory cache.
    iconLoader = new IIconLoader(mActivity, 70, 70);
    bitmap_defaultIcon = BitmapFactory.decodeResource(getResources(), R.drawable.mm_icon);
    // Must run before onCreateView, because initTopView reads groupInfo and loadGroupId to decide
    // whether the new-post button is shown.
    initData();
    // Begins the analytics event that onDestroy ends.
    MobclickAgent.onEventBegin(mActivity, "mxq_group");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mContainerView = LayoutInflater.from(mActivity).inflate(R.layout.group_main, null);
    // Re-read whenever the view is built, so a login made while the view was gone is picked up.
    userBaseInfo = IUserData.getCache(mActivity);
    // Must come before initViews: the load it starts and the delayed resize message both measure
    // view_top, which this call assigns.
    initTopView();
    initViews();
    return mContainerView;
  }

  /**
   * 初始化数据
   */
  private void initData() {
    userBaseInfo = IUserData.getCache(mActivity);
    groupMainActivity = (GroupMainActivity) mActivity;
    Bundle bundle = getArguments();
    // getString returns null when "groupId" is missing; such a value never equals the empty
    // string, so the new-post button stays hidden.
    if (!(bundle == null)) {
      loadWithGroupId = bundle.getBoolean("loadWithGroupId", false);
      loadGroupId = bundle.getString("groupId");
    }
    // Only without a passed group id is the cached group used.
    if (!loadWithGroupId) {
      groupInfo = IGroupInfoData.getCache(mActivity);
    }
  }

  /**
   * 
   * 初始化主界面，及其他初始化
   */
  private void initViews() {
    pullToRefreshListView = (PullToRefreshListView) mContainerView.findViewById(R.id.group_main_listview);
    tieziAdapter = new ITieziAdapter();
    // BOTH lets onRefresh receive pull-from-start, which reloads page one, and pull-from-end,
    // which asks for the next page.
    pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
    pullToRefreshListView.getRefreshableView().setSelector(android.R.color.transparent);
    pullToRefreshListView.getRefreshableView().setDivider(new ColorDrawable(0x00000000));
    pullToRefreshListView.setOnRefreshListener(this);
    // The header is added before setAdapter, which older platform versions of ListView require for
    // addHeaderView.
    initHeaderView();

    pullToRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        // Positions 0 and 1 are treated as header rows and ignored; position 2 maps to index 0 of
        // baseInfos_normal.
        if (position > 1) {
          GroupMainActivity groupMainActivity = (GroupMainActivity) mActivity;
          ITieziBaseInfo tieziBaseInfo = baseInfos_normal.get(position - 2);
          groupMainActivity.skipToTieZiPage(tieziBaseInfo, 0);
        }
      }
    });
    // After 500 ms the handler sets the list height to the activity's content height minus the top
    // bar, once layout has had time to measure it.
    Message message = customHandler.obtainMessage(ICustomHandler.what_reloadViewHeight);
    customHandler.sendMessageDelayed(message, 500);
    pullToRefreshListView.setAdapter(tieziAdapter);
    // A new fragment has no posts, so page one is loaded; if the lists survived a view rebuild,
    // the old rows are kept and only a post deleted elsewhere is dropped.
    if (baseInfos_normal.size() <= 0) {
      new IOpenTeamAsyncTask(true).execute();
    } else {
      validateDeleteTiezi();
    }
  }

  /**
   * init the top view
   */
  private void initTopView() {
    view_top = mContainerView.findViewById(R.id.group_main_relativelayout_top);
    TextView tv_returnb = (TextView) mContainerView.findViewById(R.id.group_main_return);
    // Text colour and background switch between normal and pressed resources while the button is
    // touched.
    tv_returnb.setTextColor(IColorStateListUtils.newSelector(mActivity, this.getResources()
        .getColor(R.color.mm_top_back_color_normal), this.getResources().getColor(R.color.mm_top_back_color_pressed)));
    tv_returnb.setBackgroundDrawable(IStateDrawableUtils.newSelector(mActivity, R.drawable.mm_top_back_normal,
        R.drawable.mm_top_back_pressed));
    tv_returnb.setOnClickListener(this);

    TextView tv_newTiezi = (TextView) mContainerView.findViewById(R.id.group_main_tv_create_tiezi);

    // Shown only when a group is already known, it allows new posts, and no group id was passed;
    // opening by id therefore never shows it, even after the group is fetched.
    if (groupInfo != null && groupInfo.isAllowCreateTiezi() && "".equals(loadGroupId)) {
      tv_newTiezi.setVisibility(View.VISIBLE);
      tv_newTiezi.setBackgroundDrawable(IStateDrawableUtils.newSelector(mActivity, R.drawable.mm_top_item_xintie_normal,
          R.drawable.mm_top_item_xintie_pressed));
    } else {
      tv_newTiezi.setVisibility(View.GONE);
    }
    // The listener is attached even when the button is GONE; a hidden view receives no taps.
    tv_newTiezi.setOnClickListener(this);

    TextView tv_lastHuifu = (TextView) mContainerView.findViewById(R.id.group_main_tv_last_huifu);
    tv_lastHuifu.setOnClickListener(this);
    TextView tv_newFabiao = (TextView) mContainerView.findViewById(R.id.group_main_tv_new_fabiao);
    tv_newFabiao.setOnClickListener(this);
    // Highlights the tab that matches orderByBaseParam: "0" marks last-reply as checked and leaves
    // new-post pressable, and any other value does the reverse. onClick re-runs this method after
    // each tab change.
    if (orderByBaseParam.equals("0")) {
      tv_lastHuifu.setBackgroundResource(R.drawable.group_main_tv_last_huifu_checked);
      tv_newFabiao.setBackgroundDrawable(IStateDrawableUtils.newSelector(mActivity,
          R.drawable.group_main_tv_new_fabiao_normal, R.drawable.group_main_tv_new_fabiao_pressed));
    } else {
      tv_newFabiao.setBackgroundResource(R.drawable.group_main_tv_new_fabiao_checked);
      tv_lastHuifu.setBackgroundDrawable(IStateDrawableUtils.newSelector(mActivity,
          R.drawable.group_main_tv_last_huifu_normal, R.drawable.group_main_tv_last_huifu_pressed));
    }
  }

  // 初始化列表顶部的信息，头像，圈名称，圈帖数，加入，圈介绍
  private void initHeaderView() {
    headerView = LayoutInflater.from(mActivity).inflate(R.layout.group_main_top_info, null);
    // The header becomes a list row, which is why row clicks skip the leading positions.
    pullToRefreshListView.getRefreshableView().addHeaderView(headerView);
    imageView_secret = (ImageView) headerView.findViewById(R.id.group_top_item_secret);
    textView_groupName = (TextView) headerView.findViewById(R.id.group_top_item_groupName);
    textView_tieziNumber = (TextView) headerView.findViewById(R.id.group_top_item_tieziNumber);
    textView_groupNumber = (TextView) headerView.findViewById(R.id.group_top_item_groupNumber);
    textView_groupSummary = (TextView) headerView.findViewById(R.id.group_top_item_groupSummary);
    textView_state = (TextView) headerView.findViewById(R.id.group_top_item_btn);
    // Fills the header now if the group is known; otherwise it returns early and is filled after
    // the first successful top load.
    validateHeaderView();
  }

  // 验证头部信息是否一致
  private void validateHeaderView() {
    // Touches no views when no group is known yet or the fragment is already destroyed.
    if (groupInfo == null || isFragmentDestroyed) {
      return;
    }
    // imageView_secret appears when any of isNeedApply, isOnlyGirl or isOnlyVipVisible is true;
    // INVISIBLE keeps its space so the header does not shift.
    if (groupInfo.isNeedApply() || groupInfo.isOnlyGirl() || groupInfo.isOnlyVipVisible()) {
      imageView_secret.setVisibility(View.VISIBLE);
    } else {
      imageView_secret.setVisibility(View.INVISIBLE);
    }
    imageView_touxiang = (ImageView) headerView.findViewById(R.id.group_top_item_icon);
    // A memory-cache hit shows at once; on a miss the default icon is shown and httpImageCache is
    // given a what_touxiang message, whose handler reads the memory cache again.
    Bitmap bitmap_touxiang = iconLoader.loadWithMemoryCache(groupInfo.getImgPath());
    if (bitmap_touxiang != null) {
      imageView_touxiang.setImageBitmap(bitmap_touxiang);
    } else {
      imageView_touxiang.setImageBitmap(bitmap_defaultIcon);
      httpImageCache.cache(groupInfo.getImgPath(), customHandler.obtainMessage(ICustomHandler.what_touxiang),
          IGcCacheInfo.IGradeLevel.LEVEL_IMPORTANT);
    }
    imageView_touxiang.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Caches the current group before opening the info page.
        IGroupInfoData.cache(mActivity, groupInfo);
        GroupMainActivity groupMainActivity = (GroupMainActivity) mActivity;
        groupMainActivity.skipToGroupInfoShowPage(false);
      }
    });
    textView_groupName.setText(groupInfo.getGroupName());
    // Appending "" makes a String; passing an int to setText would be read as a string resource
    // id.
    textView_groupNumber.setText(groupInfo.getGroupVipNumber()+"");
    textView_groupSummary.setText(groupInfo.getGroupSummary());
    textView_tieziNumber.setText(groupInfo.getGroupTieziNumber() + "");
    // 0-退出 1-审核中 2-加入
    final String isJoin = groupInfo.getIsJoin();
    // "0" shows the exit drawable, "1" the pending one, and any other value, including null, the
    // add drawable.
    textView_state.setBackgroundResource("0".equals(isJoin) ? R.drawable.group_addorremove_item_exit
        : "1".equals(isJoin) ? R.drawable.group_addorremove_item_verifier : R.drawable.group_addorremove_item_add);
    textView_state.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // A pending application only shows a wait message; a member ("0") is sent to quit through
        // join_status_added, and anyone else to apply or join through join_status_none.
        if ("1".equals(isJoin)) {
          IToastUtils.toast(mActivity, "正在申请中,请耐心等候!");
        } else {
          toApplyOrQuit("0".equals(isJoin) ? GroupJoinStatus.join_status_added : GroupJoinStatus.join_status_none);
        }
      }
    });
  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs on every resume, so a post deleted from another screen disappears when the user comes
    // back.
    validateDeleteTiezi();
  }

  /**
   * 验证是否删除了帖子
   */
  private void validateDeleteTiezi() {
    // IGroupData.deleteId is a shared static; empty means there is nothing to drop. The first
    // match clears it, so later rows are compared with the empty string instead of the deleted id.
    if (!IGroupData.deleteId.equals("")) {
      for (int i = 0; i < baseInfos_normal.size(); i++) {
        ITieziBaseInfo baseInfo = baseInfos_normal.get(i);
        String tieziId = baseInfo.getBaseTieziId();
        if (tieziId.equals(IGroupData.deleteId)) {
          IGroupData.deleteId = "";
          baseInfos_normal.remove(baseInfo);
        }
      }
      for (int i = 0; i < baseInfos_zhiding.size(); i++) {
        ITieziBaseInfo baseInfo = baseInfos_zhiding.get(i);
        String tieziId = baseInfo.getBaseTieziId();
        if (tieziId.equals(IGroupData.deleteId)) {
          IGroupData.deleteId = "";
          baseInfos_zhiding.remove(baseInfo);
        }
      }
      // Notifies the adapter whenever deleteId was non-empty, even if no row matched.
      tieziAdapter.notifyDataSetChanged();
    }
  }

  /**
   * 申请加入圈子 只有在没有加入的状态才可申请
   * 
   * @param groupJoinStatus
   */
  private void toApplyOrQuit(GroupJoinStatus groupJoinStatus) {
    // A logged-in user goes straight to the request; otherwise the login prompt appears, and
    // choosing to log in opens UserLoginActivity.
    if (userBaseInfo != null) {
      new IApplyOrQuitAsyncTask(groupJoinStatus).execute();
    } else {
      ILoginNoticeFactory.getInstance(mActivity, new ILoginNoticeFactory.LoginItemSelectedListener() {

        @Override
        public void loginItemSelected(ILoginNoticeFactory.ILoginItem loginItem) {
          switch (loginItem) {
            case login_go:
              Intent intent_login = new Intent(mActivity, UserLoginActivity.class);
              // Started from the fragment so the result comes back to this fragment's
              // onActivityResult.
              startActivityForResult(intent_login, requestCode_login);
              break;

            default:
              break;
          }
        }
      });
    }
  }

  @Override
  public void onRefresh(PullToRefreshBase<ListView> refreshView) {
    // A pull made while a load is running starts nothing; the running task's onRefreshComplete
    // still ends the pull gesture.
    switch (refreshView.getCurrentMode()) {
    // 下拉刷新（从上开始）
      case PULL_FROM_START:
        if (!isLoadingData) {
          new IOpenTeamAsyncTask(true).execute();
        }
        break;
      // 上拉加载（到底部）
      case PULL_FROM_END:
        if (!isLoadingData) {
          new IOpenTeamAsyncTask(false).execute();
        }
        break;
      default:
        break;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    MobclickAgent.onEventEnd(mActivity, "mxq_group");
    // Dismisses a still-showing dialog, since a dialog left open when its activity goes away leaks
    // its window.
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
  }

  /**
   * 选择排序之后触发
   * 
   * @param orderByBase
   */
  private void orderByChanged(OrderByBase orderByBase) {
    // The new code is sent as orderBy only once groupInfo is set; until then requests send "0".
    orderByBaseParam = (orderByBase.getOrderCode());
    new IOpenTeamAsyncTask(true).execute();
  }

  /**
   * 去发一帖
   */
  private void toCreateTiezi() {
    // Same login gate as toApplyOrQuit, but a logged-in user is sent to the post creation page.
    if (userBaseInfo != null) {
      GroupMainActivity groupMainActivity = (GroupMainActivity) mActivity;
      groupMainActivity.skipToCreatorPage();
    } else {
      ILoginNoticeFactory.getInstance(mActivity, new ILoginNoticeFactory.LoginItemSelectedListener() {

        @Override
        public void loginItemSelected(ILoginNoticeFactory.ILoginItem loginItem) {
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
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a successful login is handled: the user is re-read, the shared IndexData flag is
    // cleared, and page one is reloaded so the request carries the new userId.
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        case requestCode_login:
          userBaseInfo = IUserData.getCache(mActivity);
          IndexData.state_mxq_loadSuccess = false;
          new IOpenTeamAsyncTask(true).execute();
          break;

        default:
          break;
      }
    }
  }

  /**
   * 加入、申请加入、退出
   */
  private class IApplyOrQuitAsyncTask extends AsyncTask<Void, Void, GsonParserInfo> {
    /**
     * Picks the request: join_status_none applies or joins, join_status_added quits.
     */
    private GroupJoinStatus groupJoinStatus;

    public IApplyOrQuitAsyncTask(GroupJoinStatus groupJoinStatus) {
      this.groupJoinStatus = groupJoinStatus;

    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      // Kept in the shared field so onPostExecute and onDestroy can dismiss it.
      if (!isFragmentDestroyed) {
        progressDialog = ProgressUtils.getProgressDialog(mActivity, "");
      }
    }

    @Override
    protected GsonParserInfo doInBackground(Void... params) {
      ArrayList<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
      GsonParserInfo parserInfo01 = null;
      IGroupParserApplyTeam parserApplyTeam = new IGroupParserApplyTeam();
      IWebResponse webResponse = null;
      // Both branches send userId; applying adds a "parameters" value built from groupInfo, and
      // quitting sends teamId. Any other status sends nothing and returns null, which
      // onPostExecute reports as a network failure.
      switch (groupJoinStatus) {
        case join_status_none:
          String params_apply = parserApplyTeam.buildParam_needApply(groupInfo);
          valuePairs.add(new BasicNameValuePair("parameters", params_apply));
          valuePairs.add(new BasicNameValuePair("userId", userBaseInfo.getBaseUserId()));
          webResponse = WebHttpUtils.getWebInfos(IWebConst.APPLY_TEAM, valuePairs);
          parserInfo01 = parserApplyTeam.parserInfo(webResponse);
          break;
        case join_status_added:
          valuePairs.add(new BasicNameValuePair("teamId", groupInfo.getGroupId()));
          valuePairs.add(new BasicNameValuePair("userId", userBaseInfo.getBaseUserId()));
          webResponse = WebHttpUtils.getWebInfos(IWebConst.QIUT_TEAM, valuePairs);
          parserInfo01 = parserApplyTeam.parserInfo(webResponse);
          break;
        default:
          break;
      }

      return parserInfo01;
    }

    @Override
    protected void onPostExecute(GsonParserInfo parserInfo) {
      super.onPostExecute(parserInfo);
      if (progressDialog != null && progressDialog.isShowing()) {
        progressDialog.dismiss();
      }
      // On success the local isJoin is updated without refetching. Applying to a group that needs
      // approval gives "1", otherwise "0" plus a welcome dialog, and quitting gives "2". The group
      // is then cached, the header is rebuilt with a new drawable and listener, and the IndexData
      // flag is cleared.
      if (parserInfo != null && parserInfo.isSuccess()) {
        switch (groupJoinStatus) {
          case join_status_none:
            if (groupInfo.isNeedApply()) {// 需要申请
              groupInfo.setIsJoin("1");
            } else {// 不需要申请，申请后直接加入
              groupInfo.setIsJoin("0");
              IToastInfoWindow.getCommonDialog(mActivity, "欢迎你成为这个圈子的喵亲", "确定", "");
            }
            break;
          case join_status_added:
            groupInfo.setIsJoin("2");
            break;
          default:
            break;
        }
        IGroupInfoData.cache(mActivity, groupInfo);
        validateHeaderView();
        IndexData.state_mxq_loadSuccess = false;
      } else {
        IToastUtils.toast(mActivity, " 呀！网络不给力，检查下再试试吧！");
      }
    }
  }

  // 打开圈子
  private class IOpenTeamAsyncTask extends AsyncTask<Void, Void, GsonParserInfo> {
    /** 是否正在加载顶部数据 */
    private boolean isTopLoading = false;

    public IOpenTeamAsyncTask(boolean isTopLoading) {
      this.isTopLoading = isTopLoading;
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      // Set before any work so onRefresh ignores further pulls until this task ends.
      isLoadingData = true;
      // For loads not started by a pull, such as the first load, a sort change or a login, the
      // spinner is shown after 150 ms only if the load is still running; a fast response never
      // shows it.
      if (pullToRefreshListView != null && !pullToRefreshListView.isRefreshing()) {
        Message message = customHandler.obtainMessage();
        message.what = ICustomHandler.what_loadData;
        customHandler.sendMessageDelayed(message, 150);
      }
    }

    @Override
    protected GsonParserInfo doInBackground(Void... params) {
      ArrayList<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
      // userId is sent only for a logged-in user.
      if (userBaseInfo != null) {
        String baseUserId = userBaseInfo.getBaseUserId();
        valuePairs.add(new BasicNameValuePair("userId", baseUserId));
      }
      // A top load always asks for page number_first and leaves index alone; a bottom load
      // pre-increments, so after page 1 it sends pageNo 2.
      if (isTopLoading) {
        valuePairs.add(new BasicNameValuePair("pageNo", number_first + ""));
      } else {
        valuePairs.add(new BasicNameValuePair("pageNo", (++index) + ""));
      }

      valuePairs.add(new BasicNameValuePair("pageSize", pageSize + ""));
      // With a known group the current order and its id are sent; when the group is still unknown,
      // order "0" and loadGroupId are sent.
      if (groupInfo != null) {
        valuePairs.add(new BasicNameValuePair("orderBy", orderByBaseParam));
        valuePairs.add(new BasicNameValuePair("teamId", groupInfo.getGroupId()));
      } else {
        valuePairs.add(new BasicNameValuePair("orderBy", "0"));
        valuePairs.add(new BasicNameValuePair("teamId", loadGroupId));
      }
      IWebResponse webResponse = WebHttpUtils.getWebInfos(IWebConst.OPEN_TEAM, valuePairs);
      IGroupParserOpenTeam parser01 = new IGroupParserOpenTeam();
      // getObjects holds the group at [0], the page's posts at [1] and the items kept in
      // baseInfos_zhiding at [2].
      GsonParserInfo parserInfo01 = parser01.parserInfo(webResponse);
      return parserInfo01;
    }

    @Override
    protected void onPostExecute(GsonParserInfo parserInfo) {
      super.onPostExecute(parserInfo);
      // Height is recomputed after every load, with the same formula the delayed resize message
      // uses.
      pullToRefreshListView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          groupMainActivity.getContentMaxHeight() - ICommonUtils.measureViewHeight(view_top)));
      pullToRefreshListView.onRefreshComplete();
      if (parserInfo.isSuccess()) {
        Object[] objects = parserInfo.getObjects();
        if (isTopLoading) {
          // Resetting to number_first makes the next bottom load ask for page 2.
          index = number_first;
        }
        IGroupInfo fetchedGroupInfo = (IGroupInfo) objects[0];
        // The group is replaced only on top loads, and the header is rebuilt from it.
        if (fetchedGroupInfo != null && isTopLoading) {
          groupInfo = (fetchedGroupInfo);
          validateHeaderView();
        }
        ArrayList<ITieziBaseInfo> normalInfos = (ArrayList<ITieziBaseInfo>) objects[1];
        // A top load replaces the posts and a bottom load appends them; an empty bottom page, or a
        // null list on either load, shows the no-more-content toast.
        if (normalInfos != null) {
          if (isTopLoading) {
            baseInfos_normal.clear();
            baseInfos_normal.addAll(normalInfos);
          } else {
            if (normalInfos.size() == 0) {
              IToastUtils.toast(mActivity, "暂时没有更多内容~");
            }
            baseInfos_normal.addAll(normalInfos);
          }
        } else {
          IToastUtils.toast(mActivity, "暂时没有更多内容~");
        }
        ArrayList<ITieziBaseInfo> zhidingInfos = (ArrayList<ITieziBaseInfo>) objects[2];
        // On top loads the items from objects[2] replace baseInfos_zhiding and are inserted before
        // the posts; for example, 2 such items and 10 posts give 12 rows with those two first. Row
        // layout still depends on isTop(), not on which list an item came from.
        if (zhidingInfos != null && isTopLoading) {
          baseInfos_zhiding.clear();
          baseInfos_zhiding.addAll(zhidingInfos);
          baseInfos_normal.addAll(0, zhidingInfos);
        }

        if (isFragmentDestroyed)
          return;
        if (isTopLoading) {
          // A full replacement invalidates the adapter and scrolls to the first row; a bottom load
          // only notifies a change, so the scroll position is kept.
          tieziAdapter.notifyDataSetInvalidated();
          if (baseInfos_normal.size() > 0) {
            pullToRefreshListView.getRefreshableView().setSelection(0);
          }
        } else {
          tieziAdapter.notifyDataSetChanged();
        }
      } else {
        // A failed bottom load undoes the increment, so the next pull asks for the same page
        // again.
        if (!isTopLoading) {
          --index;
        }
        IToastUtils.toast(mActivity, " 呀！网络不给力，检查下再试试吧！");
      }
      isLoadingData = false;
    }
  }

  /**
   * 帖子ListAdapter
   * 
   */
  private class ITieziAdapter extends BaseAdapter {

    /**
     * Reads baseInfos_normal directly, so every change to that list must be followed by a notify
     * call.
     */
    @Override
    public int getCount() {
      return baseInfos_normal.size();
    }

    @Override
    public Object getItem(int position) {
      return baseInfos_normal.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // A new row is inflated on each call; convertView is not reused, and the holder only groups
      // the lookups made within this call.
      ITieziBaseInfo tieziBaseInfo = baseInfos_normal.get(position);
      View convertView2;
      // isTop rows use the group_main_item_jinghua layout with just the title on a pressable
      // background; other rows show the full details.
      if (tieziBaseInfo.isTop()) {
        convertView2 = LayoutInflater.from(mActivity).inflate(R.layout.group_main_item_jinghua, null);
        TextView textView_name = (TextView) convertView2.findViewById(R.id.group_main_item_jinghua_name);
        textView_name.setText(tieziBaseInfo.getBaseTieziTitle());
        StateListDrawable newSelector = IStateDrawableUtils.newSelector(mActivity,
            R.drawable.group_main_item_zhiding_normal_bg, R.drawable.group_main_item_zhiding_pressed_bg);
        LinearLayout ll_bg = (LinearLayout) convertView2.findViewById(R.id.group_main_item_zhiding_linearlayout);
        ll_bg.setBackgroundDrawable(newSelector);
      } else {
        ITieziHolder tieziHolder = new ITieziHolder();
        convertView2 = LayoutInflater.from(mActivity).inflate(R.layout.group_main_item, null);
        tieziHolder.textView_title = (TextView) convertView2.findViewById(R.id.group_main_item_title);
        tieziHolder.textView_summary = (TextView) convertView2.findViewById(R.id.group_main_item_summary);
        tieziHolder.textView_author = (TextView) convertView2.findViewById(R.id.group_main_item_author);
        tieziHolder.textView_time = (TextView) convertView2.findViewById(R.id.group_main_item_time);
        tieziHolder.textView_accessNumber = (TextView) convertView2.findViewById(R.id.group_main_item_accessNumber);
        tieziHolder.textView_commentsNumber = (TextView) convertView2.findViewById(R.id.group_main_item_commentNumber);
        tieziHolder.imageView_jinghua = (ImageView) convertView2.findViewById(R.id.group_main_item_jinghua);

        // imageView_jinghua appears only when getSpecStatus is exactly "01".
        if ("01".equals(tieziBaseInfo.getSpecStatus())) {
          tieziHolder.imageView_jinghua.setVisibility(View.VISIBLE);
        } else {
          tieziHolder.imageView_jinghua.setVisibility(View.GONE);
        }
        tieziHolder.textView_title.setText(tieziBaseInfo.getBaseTieziTitle());
        tieziHolder.textView_summary.setText(tieziBaseInfo.getTieziContent());
        // The summary line is removed when the content is null or empty.
        if (tieziBaseInfo.getTieziContent() == null || "".equals(tieziBaseInfo.getTieziContent())) {
          tieziHolder.textView_summary.setVisibility(View.GONE);
        } else {
          tieziHolder.textView_summary.setVisibility(View.VISIBLE);
        }
        tieziHolder.textView_author.setText(tieziBaseInfo.getBaseTieziAuthor());
        tieziHolder.textView_commentsNumber.setText(tieziBaseInfo.getBaseTieziCommentsNumber() + "");
        tieziHolder.textView_accessNumber.setText(tieziBaseInfo.getBaseTieziAccessNumber() + "");
        // 判断排序
        if (orderByBaseParam.equals("0")) {
          tieziHolder.textView_time.setText(IDateFormatUtils.localFormatDate(tieziBaseInfo.getLastCommentTime()));
        } else {
          tieziHolder.textView_time.setText(IDateFormatUtils.localFormatDate(tieziBaseInfo.getBaseTieziTimeStamp()));
        }

      }
      return convertView2;
    }

  }

  /**
   * A plain field bundle, filled and used inside a single getView call.
   */
  private class ITieziHolder {
    TextView textView_title;
    TextView textView_summary;
    TextView textView_author;
    TextView textView_time;
    TextView textView_accessNumber;
    TextView textView_commentsNumber;
    ImageView imageView_jinghua;
  }

  /**
   * Created in onCreate on the main thread, so every message it handles runs on the UI thread and
   * may touch views.
   */
  private class ICustomHandler extends Handler {
    static final int what_touxiang = 1;
    static final int what_listview = 2;
    static final int what_loadData = 3;
    static final int what_reloadViewHeight = 4;

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case what_touxiang:
          // Runs after a download finishes; if the memory cache still misses, the default icon
          // stays.
          Bitmap bitmap_touxiang = iconLoader.loadWithMemoryCache(groupInfo.getImgPath());
          if (bitmap_touxiang != null) {
            imageView_touxiang.setImageBitmap(bitmap_touxiang);
          }
          break;

        case what_loadData:
          // The spinner is shown only if the load is still running and no pull is already showing
          // it.
          if (isLoadingData && (!pullToRefreshListView.isRefreshing())) {
            pullToRefreshListView.setRefreshing(true);
          }
          break;
        case what_reloadViewHeight:
          // For example, a content height of 1000 and a top bar measuring 100 give a list height
          // of 900.
          pullToRefreshListView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
              groupMainActivity.getContentMaxHeight() - ICommonUtils.measureViewHeight(view_top)));
          break;
        default:
          break;
      }
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.group_main_return:
        // Resets the static sort so the next open starts on last reply, then returns RESULT_OK to
        // the caller.
        orderByBaseParam = "0";
        mActivity.setResult(Activity.RESULT_OK);
        mActivity.finish();
        break;

      case R.id.group_main_tv_last_huifu:
        // Entry 0 of the returned list is used for the last-reply tab and entry 1 for the new-post
        // tab; orderByChanged reloads page one and initTopView moves the highlight.
        List<OrderByBase> orderByBases = OrderByGroupData.getOrderByBases(orderByBaseParam);
        orderByChanged(orderByBases.get(0));
        initTopView();
        break;
      case R.id.group_main_tv_new_fabiao:
        orderByBases = OrderByGroupData.getOrderByBases(orderByBaseParam);
        orderByChanged(orderByBases.get(1));
        initTopView();
        break;
      case R.id.group_main_tv_create_tiezi:
        toCreateTiezi();
        break;

      default:
        break;
    }

  }
}
