/*
 * Edits the group's summary: the cached group record is loaded, its summary prefilled into a text
 * field, and modifySummary stores the field's text on the record and starts an update task.
 * initData must run before initViews, which reads groupInfo.
 */
package com.cylatix.mm.module.group.modify;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cylatix.mm.R;
import com.cylatix.mm.database.entry.IGroupInfo;
import com.cylatix.mm.module.common.CommonFragment;
import com.cylatix.mm.module.group.IGroupInfoData;

/**
 * @analysis 修改摘要
 **/
public class GroupInfoModifySummaryFragment extends CommonFragment {

	/****************************************** class definition === start ************************************************/

	/****************************************** class definition === end **************************************************/

	/****************************************** variable definition === start *********************************************/
	private IGroupInfo groupInfo;
	private EditText editText;

	/****************************************** variable definition === end ***********************************************/

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		initData();

		mContainerView = LayoutInflater.from(mActivity).inflate(
				R.layout.group_detail_summary_modify, null);
		initViews();

		return mContainerView;
	}

	private void initData() {
		groupInfo = IGroupInfoData.getCache(mActivity);
	}

	private void initViews() {
		editText = (EditText) mContainerView
				.findViewById(R.id.group_detail_modify_summary);
		editText.setText(groupInfo.getGroupSummary());
	}

	/**
	 * 保存
	 */
	public void modifySummary() {
		// Unlike the name editor, there is no blank check, so an empty summary is stored and sent.
		String value = editText.getText().toString();
		groupInfo.setGroupSummary(value);
		// The record is already changed before the task runs; "tips" is the field key passed for
		// the summary.
		new IGroupUpdateAsyncTask(mActivity, groupInfo, "tips", value).execute();
	}
}
