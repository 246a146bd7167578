/*
 * Shows a pull-to-refresh list of groups fetched from GET_TEAMS, twenty per page, and lets the
 * user quit, apply to or open each group. A delayed handler message starts the first top load.
 * After that, pulling down reloads page 1 and pulling up appends the next page; both go through
 * IGroupAsyncTask, which shares the index page counter and the groupInfos list that IGroupAdapter
 * draws. Each row's button starts IApplyOrQuitAsyncTask according to the group's isJoin value, and
 * on success that value is changed locally and the list redrawn. Opening a group starts
 * GroupMainActivity with request code 17, and returning from it reloads the first page.
 */
package com.cylatix.mm.module.group.join;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cylatix.mm.R;
import com.cylatix.mm.database.entry.IGroupInfo;
import com.cylatix.mm.database.entry.IUserBaseInfo;
import com.cylatix.mm.module.common.CommonFragment;
import com.cylatix.mm.module.common.ProgressUtils;
import com.cylatix.mm.module.dialog.IToastInfoWindow;
import com.cylatix.mm.module.group.IGroupInfoData;
import com.cylatix.mm.module.group.main.GroupMainActivity;
import com.cylatix.mm.module.index.IndexData;
import com.cylatix.mm.module.user.IUserData;
import com.cylatix.mm.utils.IToastUtils;
import com.cylatix.mm.web.IWebResponse;
import com.cylatix.mm.web.WebHttpUtils;
import com.cylatix.mm.web.cache.IHttpImageCache;
import com.cylatix.mm.web.gc.IGcCacheInfo;
import com.cylatix.mm.web.gson.GsonParserInfo;
import com.cylatix.mm.web.gson.group.IGroupParserApplyTeam;
import com.cylatix.mm.web.gson.group.IGroupParserGetTeam;
import com.cylatix.mm.web.loader.IIconLoader;
import com.cylatix.mm.module.common.IWebConst;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GroupAddOrRemoveFragment extends CommonFragment implements PullToRefreshBase.OnRefreshListener<ListView> {
	private PullToRefreshListView mPullRefreshListView;
	private IUserBaseInfo userBaseInfo;
	private IIconLoader iconLoader;
	private IHttpImageCache httpImageCache;
	/**
	 * Backing list for IGroupAdapter; it is replaced or appended to only in
	 * IGroupAsyncTask.onPostExecute.
	 */
	private ArrayList<IGroupInfo> groupInfos = new ArrayList<>();
	private IGroupAdapter groupAdapter;
	/**
	 * Holder of the row being bound; it is a field reassigned on every getView call, so it only
	 * means something during one call.
	 */
	IGroupHolder groupHolder;
	/**
	 * Highest page requested so far, starting at 1; a bottom load raises it before its request and
	 * a successful top load resets it.
	 */
	private int index = 1;
	private IHandler handler;
	/**
	 * Most recent list-loading task, kept so onDestroy can cancel it; apply or quit tasks are
	 * never stored here.
	 */
	private AsyncTask<Void, Void, GsonParserInfo> asyncTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContainerView = LayoutInflater.from(mActivity).inflate(R.layout.group_add, null);
		// initData must run before initViews, because the load that initViews schedules reads
		// userBaseInfo in the background.
		initData();
		initViews();
		return mContainerView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before onCreateView because getView needs both the 70 by 70 icon loader and the
		// image cache.
		iconLoader = new IIconLoader(mActivity, 70, 70);
		httpImageCache = new IHttpImageCache(mActivity);
	};

	private void initData() {
		userBaseInfo = IUserData.getCache(mActivity);
	}

	private void initViews() {
		mPullRefreshListView = (PullToRefreshListView) mContainerView.findViewById(R.id.group_addorremove_listview);
		// The cast requires the host to be GroupAddOrRemoveActivity; its content height fixes the
		// list height.
		GroupAddOrRemoveActivity addOrRemoveActivity = (GroupAddOrRemoveActivity) mActivity;
		mPullRefreshListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, addOrRemoveActivity.getContentMaxHeight()));
		mPullRefreshListView.getRefreshableView().setSelector(android.R.color.transparent);
		mPullRefreshListView.getRefreshableView().setDivider(mActivity.getResources().getDrawable(R.drawable.user_tiezi_item_divider_line));

		// 上拉刷新的ListView初始化
		mPullRefreshListView.setScrollingWhileRefreshingEnabled(true);
		mPullRefreshListView.setShowViewWhileRefreshing(true);
		// 设置为顶部和底部刷新模式
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		ListView listView = mPullRefreshListView.getRefreshableView();
		listView.setSelector(android.R.color.transparent);
		groupAdapter = new IGroupAdapter();
		listView.setAdapter(groupAdapter);
		// 设置下拉监听
		mPullRefreshListView.setOnRefreshListener(this);

		// The first load goes through the handler after 100 ms rather than running here, and the
		// what_flush case also shows the refreshing header.
		handler = new IHandler();
		// 刷新集合
		handler.sendMessageDelayed(handler.obtainMessage(IHandler.what_flush), 100L);

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// With Mode.BOTH the current mode tells which end was pulled; any other mode starts
		// nothing.
		PullToRefreshBase.Mode mode = refreshView.getCurrentMode();
		switch (mode) {
		case PULL_FROM_START:
			// 下拉刷新
			asyncTask = new IGroupAsyncTask(true);
			asyncTask.execute();
			break;
		case PULL_FROM_END:
			// 上拉加载
			asyncTask = new IGroupAsyncTask(false);
			asyncTask.execute();
			break;

		default:
			break;
		}
	}

	/**
	 * Loads one page of groups; the constructor flag picks page 1 with a list reset, or the next
	 * page appended.
	 */
	private class IGroupAsyncTask extends AsyncTask<Void, Void, GsonParserInfo> {

		private boolean isTopLoading = false;
		private int page = 1;

		public IGroupAsyncTask(boolean isTopLoading) {
			this.isTopLoading = isTopLoading;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isTopLoading) {
				// Claims the next page on the UI thread before the request, e.g. with index 1 a
				// pull-up sets index and page to 2, and a second pull-up before it returns takes
				// page 3.
				page = ++index;
			}
		}

		@Override
		protected GsonParserInfo doInBackground(Void... arg0) {
			IGroupParserGetTeam parserGetTeam = new IGroupParserGetTeam();

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
			String userId = userBaseInfo.getBaseUserId();
			nameValuePairs.add(new BasicNameValuePair("userId", userId));
			if (isTopLoading) {
				nameValuePairs.add(new BasicNameValuePair("pageNo", "1"));
			} else {
				String pageNo = String.valueOf(page);
				nameValuePairs.add(new BasicNameValuePair("pageNo", pageNo));
			}
			nameValuePairs.add(new BasicNameValuePair("pageSize", "20"));
			String param = parserGetTeam.buildParam();
			nameValuePairs.add(new BasicNameValuePair("parameters", param));
			IWebResponse webInfos = WebHttpUtils.getWebInfos(IWebConst.GET_TEAMS, nameValuePairs);
			GsonParserInfo parserInfo = parserGetTeam.parserInfo(webInfos);

			return parserInfo;

		}

		@Override
		protected void onPostExecute(GsonParserInfo parserInfo) {
			super.onPostExecute(parserInfo);
			// Whatever the outcome, including a dropped stale page, the refresh header is closed
			// at the end.
			if (parserInfo != null && parserInfo.isSuccess()) {
				// The first parsed object is taken as the group list; a null list leaves the rows
				// empty on a top load and unchanged on a bottom load.
				ArrayList<IGroupInfo> groupInfoslist = (ArrayList<IGroupInfo>) parserInfo.getObjects()[0];
				if (isTopLoading) {
					// 恢复索引
					index = 1;
					groupInfos.clear();
					if (groupInfoslist != null) {
						groupInfos.addAll(groupInfoslist);
					}
					// Invalidated rather than changed because the whole list was replaced.
					groupAdapter.notifyDataSetInvalidated();
				} else if (index == page) {
					if (groupInfoslist != null) {
						groupInfos.addAll(groupInfoslist);
					}
					groupAdapter.notifyDataSetChanged();
				}
			} else {
				IToastUtils.toast(mActivity, "数据加载失败,请重新尝试.");
				// Gives the failed page back so the next pull-up asks for it again, e.g. page 2
				// failing with index 2 returns index to 1; an older failed request leaves index
				// alone.
				if (!isTopLoading && index == page) {
					--index;
				}
			}
			// 刷新完毕
			mPullRefreshListView.onRefreshComplete();
		}
	}

	/**
	 * Created in initViews on the UI thread, so both cases change views on that thread; what_flush
	 * starts a top load with the header shown, and what_notifyListview only redraws.
	 */
	private class IHandler extends Handler {
		public static final int what_flush = 1;
		public static final int what_notifyListview = 2;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case what_flush:
				mPullRefreshListView.setRefreshing(true);
				asyncTask = new IGroupAsyncTask(true);
				asyncTask.execute();
				break;
			case what_notifyListview:
				groupAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}

		}
	}

	/**
	 * Draws groupInfos in order, with each item's id equal to its position.
	 */
	private class IGroupAdapter extends BaseAdapter {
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final IGroupInfo groupInfo = groupInfos.get(position);

			// Rows are inflated once with their views kept in the tag; recycled rows reuse them.
			if (convertView == null) {
				groupHolder = new IGroupHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.group_addorremove_item, null);
				groupHolder.textView_groupName = (TextView) convertView.findViewById(R.id.group_addorremove_item_groupName);
				groupHolder.imageView_icon = (ImageView) convertView.findViewById(R.id.group_addorremove_item_icon);
				groupHolder.textView_groupNumber = (TextView) convertView.findViewById(R.id.group_addorremove_item_groupNumber);
				groupHolder.textView_groupSummary = (TextView) convertView.findViewById(R.id.group_addorremove_item_groupSummary);
				groupHolder.textView_addOrRemove = (TextView) convertView.findViewById(R.id.group_addorremove_item_btn);
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (IGroupHolder) convertView.getTag();
			}

			// 缓存操作
			Bitmap loadWithMemoryCache = iconLoader.loadWithMemoryCache(groupInfo.getImgPath());
			// On a memory-cache miss the icon is cleared so a recycled row shows no old picture,
			// and the image cache is handed a what_notifyListview message whose delivery redraws
			// the list, running this lookup again.
			if (loadWithMemoryCache != null) {
				groupHolder.imageView_icon.setImageBitmap(loadWithMemoryCache);
			} else {
				groupHolder.imageView_icon.setImageBitmap(null);
				httpImageCache.cache(groupInfo.getImgPath(), handler.obtainMessage(IHandler.what_notifyListview), IGcCacheInfo.IGradeLevel.LEVEL_IMPORTANT);
			}
			groupHolder.textView_groupName.setText(groupInfo.getGroupName());
			// Appending "" turns the count into text, because setText with an int would treat it
			// as a resource id.
			groupHolder.textView_groupNumber.setText(groupInfo.getGroupVipNumber() + "");
			groupHolder.textView_groupSummary.setText(groupInfo.getGroupSummary());

			// 跳转小组详情
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The group is stored through IGroupInfoData.cache before GroupMainActivity
					// opens; request code 17 is matched in onActivityResult.
					Intent intent_group = new Intent(getActivity(), GroupMainActivity.class);
					IGroupInfoData.cache(mActivity, groupInfo);
					intent_group.putExtra("backName", "添加小组");
					startActivityForResult(intent_group, 17);
				}
			});

			// isJoin must be a numeric string; the value is captured at bind time, so a status
			// change reaches the button only when the row is rebound.
			final int isjoin = Integer.parseInt(groupInfo.getIsJoin());

			groupHolder.textView_addOrRemove.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 0 is a member and sends a quit, 1 is pending and only toasts, and 2 is not
					// joined and sends an apply; other values do nothing.
					switch (isjoin) {
					case 0:
						new IApplyOrQuitAsyncTask(GroupJoinStatus.join_status_added, groupInfo).execute();
						break;
					case 1:
						IToastUtils.toast(getActivity(), "正在申请中,请耐心等候!");
						break;

					case 2:
						new IApplyOrQuitAsyncTask(GroupJoinStatus.join_status_none, groupInfo).execute();

						break;

					default:
						break;
					}
				}
			});

			// 0-退出 1-审核中 2-加入
			groupHolder.textView_addOrRemove.setText("");
			switch (isjoin) {
			case 0:
				groupHolder.textView_addOrRemove.setBackgroundResource(R.drawable.group_addorremove_item_exit);
				break;
			case 1:
				groupHolder.textView_addOrRemove.setBackgroundResource(R.drawable.group_addorremove_item_verifier);
				break;
			case 2:
				groupHolder.textView_addOrRemove.setBackgroundResource(R.drawable.group_addorremove_item_add);
				break;

			default:
				break;
			}
			return convertView;
		}

	}

	/**
	 * Views of one row, stored as that row's tag.
	 */
	private class IGroupHolder {
		ImageView imageView_icon;
		TextView textView_groupName;
		TextView textView_groupNumber;
		TextView textView_groupSummary;
		TextView textView_addOrRemove;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 小组页返回后重新加载第一页
		if (requestCode == 17) {
			// resultCode and data are not checked, so any return from the group page reloads page
			// 1.
			asyncTask = new IGroupAsyncTask(true);
			asyncTask.execute();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only a running list task is cancelled; a task not yet started, or any apply or quit
		// task, is left alone.
		if (asyncTask != null && asyncTask.getStatus() == AsyncTask.Status.RUNNING) {
			asyncTask.cancel(true);
		}
	}

	/**
	 * Sends one quit or apply request for a group; join_status_added quits and join_status_none
	 * applies.
	 */
	private class IApplyOrQuitAsyncTask extends AsyncTask<Void, Void, GsonParserInfo> {
		private GroupJoinStatus groupJoinStatus;
		private Dialog progressDialog;
		private IGroupInfo iGroupInfo;

		public IApplyOrQuitAsyncTask(GroupJoinStatus groupJoinStatus, IGroupInfo iGroupInfo) {
			this.groupJoinStatus = groupJoinStatus;
			this.iGroupInfo = iGroupInfo;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPostExecute dismisses this dialog only if it is showing.
			progressDialog = ProgressUtils.getProgressDialog(mActivity, "");
		}

		@Override
		protected GsonParserInfo doInBackground(Void... arg0) {
			IGroupParserApplyTeam parserApplyTeam = new IGroupParserApplyTeam();
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
			GsonParserInfo parserInfo = null;
			IWebResponse webInfos;
			// join_status_applying sends nothing and returns null, which onPostExecute reports as
			// a failure.
			switch (groupJoinStatus) {
			case join_status_added:
				nameValuePairs.add(new BasicNameValuePair("teamId", iGroupInfo.getGroupId()));
				nameValuePairs.add(new BasicNameValuePair("userId", userBaseInfo.getBaseUserId()));
				webInfos = WebHttpUtils.getWebInfos(IWebConst.QIUT_TEAM, nameValuePairs);
				parserInfo = parserApplyTeam.parserInfo(webInfos);
				break;

			case join_status_none:
				// An apply request carries the group as built parameters instead of a teamId.
				String param = parserApplyTeam.buildParam_needApply(iGroupInfo);
				nameValuePairs.add(new BasicNameValuePair("parameters", param));
				nameValuePairs.add(new BasicNameValuePair("userId", userBaseInfo.getBaseUserId()));
				webInfos = WebHttpUtils.getWebInfos(IWebConst.APPLY_TEAM, nameValuePairs);
				parserInfo = parserApplyTeam.parserInfo(webInfos);
				break;
			default:
				break;
			}
			return parserInfo;
		}

		@Override
		protected void onPostExecute(GsonParserInfo parserInfo) {
			super.onPostExecute(parserInfo);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if ((parserInfo != null && parserInfo.isSuccess())) {
				// 访问网络成功
				switch (groupJoinStatus) {
				// After a quit the row shows the add button (2); after an apply it shows pending
				// (1) when the group needs approval, otherwise member (0) with a welcome dialog.
				case join_status_added:
					iGroupInfo.setIsJoin("2");
					break;

				case join_status_none:
					// 申请中
					if (iGroupInfo.isNeedApply()) {
						iGroupInfo.setIsJoin("1");
					} else {
						iGroupInfo.setIsJoin("0");

						IToastInfoWindow.getCommonDialog(mActivity, "欢迎你成为这个圈子的喵亲", "确定", "");
					}

					break;
				default:
					break;
				}
				// Rebinds the rows so the button follows the new isJoin;
				// IndexData.state_mxq_loadSuccess is then cleared.
				groupAdapter.notifyDataSetChanged();
				// 刷新页面
				IndexData.state_mxq_loadSuccess = false;
			} else {
				// On failure isJoin is left unchanged, so the row keeps its old button.
				IToastUtils.toast(mActivity, "操作失败,请您重新尝试.");

			}
		}

	}

}
