/*
 * Edits the group's name: the cached group record is loaded, its name prefilled into a text field,
 * and modifyName checks the input before storing it on the record and starting an update task.
 * initData must come before initViews, which reads groupInfo.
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
import com.cylatix.mm.utils.IToastUtils;

/**
 * @analysis 修改名称
 **/
public class GroupInfoModifyNameFragment extends CommonFragment {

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
				R.layout.group_detail_name_modify, null);
		initViews();
		return mContainerView;
	}

	private void initData() {
		groupInfo = IGroupInfoData.getCache(mActivity);
	}

	private void initViews() {
		editText = (EditText) mContainerView
				.findViewById(R.id.group_detail_modify_name);
		editText.setText(groupInfo.getGroupName());
	}

	/**
	 * 保存
	 */
	public void modifyName() {
		String value = editText.getText().toString();
		// The check is on the trimmed text, so "   " is rejected with a toast and focus returns to
		// the field, while "  abc " passes and is stored untrimmed.
		if (value.trim().equals("")) {
			IToastUtils.toast(mActivity, "名称不能为空!");
			editText.requestFocus();
			return;
		}
		// The record is changed before the update task starts, so it holds the new name whatever
		// the task's outcome; "name" is the field key handed to the task.
		groupInfo.setGroupName(value);
		new IGroupUpdateAsyncTask(mActivity, groupInfo, "name", value).execute();
	}
}
