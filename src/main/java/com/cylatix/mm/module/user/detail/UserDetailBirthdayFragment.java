/*
 * Lets the logged-in user change their birthday with three wheels for year, month and day. The
 * wheels start at the birthday stored in the cached user, and each wheel index maps to a value as
 * index plus that wheel's minimum. modifyBirthday turns the current positions back into
 * milliseconds and sends them to the modify endpoint. Only after the server accepts does it write
 * the new value into the cached user and ask the host UserDetailActivity to move on.
 */
package com.cylatix.mm.module.user.detail;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import com.cylatix.mm.R;
import com.cylatix.mm.database.entry.IUserBaseInfo;
import com.cylatix.mm.module.common.CommonFragment;
import com.cylatix.mm.module.common.IWebConst;
import com.cylatix.mm.module.common.ProgressUtils;
import com.cylatix.mm.module.user.IUserData;
import com.cylatix.mm.utils.IToastUtils;
import com.cylatix.mm.web.IWebResponse;
import com.cylatix.mm.web.WebHttpUtils;
import com.cylatix.mm.web.gson.GsonParserInfo;
import com.cylatix.mm.web.gson.user.IUserParserModify;

import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 类     名: UserDetailBirthdayFragment <br/> 
 * 功能描述：修改生日 <br/>
 */
public class UserDetailBirthdayFragment extends CommonFragment {
	private static final int minYear = 1900;
	/**
	 * Read once from IUserData when the view is created. It supplies the start date and the user
	 * id, and it is cached again after a successful change.
	 */
	private IUserBaseInfo userBaseInfo;
	private AbstractWheel wheelYears, wheelMonths, wheelDays;
	/**
	 * Set on the main thread just before the task starts, then read by the task both to send it
	 * and to store it.
	 */
	private long birthday;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContainerView = LayoutInflater.from(mActivity).inflate(
				R.layout.user_detail_modify_birthday, null);
		initData();
		initView();
		return mContainerView;
	}

	private void initData() {
		userBaseInfo = IUserData.getCache(mActivity);
	}

	private void initView() {
		Calendar calendar = Calendar.getInstance();
		// The year wheel runs from minYear up to the current year; the same calendar is then
		// reused to hold the stored birthday.
		int maxYear = calendar.get(Calendar.YEAR);
		calendar.setTimeInMillis(userBaseInfo.getBaseUserBirthday());
		wheelYears = initWheel(R.id.user_detail_modify_birthday_years, minYear, maxYear, "年", calendar.get(Calendar.YEAR));
		// Calendar.MONTH counts from 0, so adding 1 gives 1 to 12, matching the month wheel's
		// labels.
		wheelMonths = initWheel(R.id.user_detail_modify_birthday_months, 1, 12, "月", calendar.get(Calendar.MONTH) + 1);
		wheelDays = initWheel(R.id.user_detail_modify_birthday_days, 1, 31, "日", calendar.get(Calendar.DAY_OF_MONTH));
	}

	private AbstractWheel initWheel(int id, int min, int max, String unit, int current) {
		AbstractWheel wheel = (AbstractWheel) mContainerView.findViewById(id);
		wheel.setViewAdapter(new IDateAdapter(mActivity, min, max, unit));
		// The index is value minus min, clamped into range. With min 1900, a stored year of
		// 1900+85 gives index 85, a year below 1900 gives 0, and a year above max lands on the
		// last item.
		wheel.setCurrentItem(Math.max(0, Math.min(current, max) - min));
		return wheel;
	}

	void modifyBirthday() {
		Calendar calendar = Calendar.getInstance();
		// clear() zeroes the time fields, so the result is midnight of the chosen day in the
		// default time zone.
		calendar.clear();
		// The month wheel's index, 0 to 11, equals Calendar's zero-based month and is passed
		// directly. Day 1 is set first so that getActualMaximum sees the right month.
		calendar.set(minYear + wheelYears.getCurrentItem(), wheelMonths.getCurrentItem(), 1);
		// 超出当月天数的日期取当月最后一天,如2月31日取2月28/29日
		int day = Math.min(wheelDays.getCurrentItem() + 1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		calendar.set(Calendar.DAY_OF_MONTH, day);
		birthday = calendar.getTimeInMillis();
		new IModifyAsyncTask().execute();
	}

	private class IDateAdapter extends AbstractWheelTextAdapter {
		private int min, max;
		private String unit;

		protected IDateAdapter(Context context, int min, int max, String unit) {
			super(context, R.layout.mm_dialog_pagenumber_item, R.id.mm_dialog_pagenumber_item_info);
			this.min = min;
			this.max = max;
			this.unit = unit;
		}

		@Override
		public int getItemsCount() {
			// The range is inclusive: min 1 and max 12 give 12 items.
			return max - min + 1;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return (min + index) + unit;
		}
	}

	private class IModifyAsyncTask extends AsyncTask<Void, Void, GsonParserInfo>{

		Dialog progressDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressUtils.getProgressDialog(mActivity, "");
		}
		@Override
		protected GsonParserInfo doInBackground(Void... params) {
			IUserParserModify parserModify = new IUserParserModify();
			ArrayList<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
			valuePairs.add(new BasicNameValuePair("parameters", parserModify.buildParam_birthday(mActivity, userBaseInfo.getBaseUserId(), birthday)));
			IWebResponse response = WebHttpUtils.getWebInfos(IWebConst.MODIFY_URL, valuePairs);
			return parserModify.parserInfo(response);
		}

		@Override
		protected void onPostExecute(GsonParserInfo result) {
			super.onPostExecute(result);
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			if(result.isSuccess()){
				IToastUtils.toast(mActivity, "修改资料成功!");
				userBaseInfo.setBaseUserBirthday(birthday);
				// The cache changes only after the server accepts, so a failed request leaves the
				// stored birthday untouched.
				IUserData.cache(mActivity, userBaseInfo);
				((UserDetailActivity)mActivity).skipToMainPage(true);
			}else{
				IToastUtils.toast(mActivity, "修改资料失败!"+result.getErrorMessage());
			}
		}
	}
}
