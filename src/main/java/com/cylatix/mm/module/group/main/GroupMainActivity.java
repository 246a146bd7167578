/*
 * Hosts every group page in one fragment container and swaps pages by replacing the fragment in
 * it. onCreate reads the skipParam extra to pick the first page; each skip method sets
 * groupFragmentParam, packs the page's Bundle arguments (groupInfo for the info and modify pages)
 * and commits a replace. backClicked and moreClicked then switch on groupFragmentParam to pick the
 * page to return to, or to call the current fragment's save method. The main, post and info-show
 * pages are pushed on the back stack. The creator and modify pages are not, so going back from
 * them is handled explicitly.
 */
package com.cylatix.mm.module.group.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cylatix.mm.R;
import com.cylatix.mm.database.entry.IGroupInfo;
import com.cylatix.mm.database.entry.ITieziBaseInfo;
import com.cylatix.mm.module.common.CommonFragment;
import com.cylatix.mm.module.common.CommonItemActivity;
import com.cylatix.mm.module.group.GroupCreatorFragment;
import com.cylatix.mm.module.group.GroupInfoShowFragment;
import com.cylatix.mm.module.group.GroupTieziFragment;
import com.cylatix.mm.module.group.IGroupInfoData;
import com.cylatix.mm.module.group.modify.GroupInfoModifyFragment;
import com.cylatix.mm.module.group.modify.GroupInfoModifyNameFragment;
import com.cylatix.mm.module.group.modify.GroupInfoModifyRemarkFragment;
import com.cylatix.mm.module.group.modify.GroupInfoModifySummaryFragment;
import com.cylatix.mm.module.group.modify.GroupInfoModifyTouxiangFragment;
import com.cylatix.mm.module.index.IndexData;
import com.cylatix.mm.utils.IKeyboradUtils;

/**
 * Overrides the backClicked and moreClicked hooks of CommonItemActivity and uses its initTopLayout
 * for the shared top bar.
 */
public class GroupMainActivity extends CommonItemActivity {

    /**
     * Support fragment manager; every page change and pop goes through it.
     */
    private FragmentManager fragmentManager;
    /**
     * Container view id that each replace and findFragmentById uses.
     */
    private int fragmentId;
    /**
     * Current page marker. Every skip method sets it first, and backClicked and moreClicked switch
     * on it, so a new page needs a constant here and cases in both switches.
     */
    private GroupFragmentParam groupFragmentParam;

    // 全局参数
    private IGroupInfo groupInfo;

    Intent intent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置Activity的UI布局
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The soft input mode is set before the layout is inflated, so the window resizes instead
        // of being covered when the keyboard opens.
        this.setContentView(R.layout.activity_group_main);
        // 默认fragment设置 对应xml配置的fragment
        fragmentId = R.id.group_main_fragmentid;

        fragmentManager = getSupportFragmentManager();

        // 判断是跳转到哪个Fragment
        GroupSkipParam skipParam = (GroupSkipParam) getIntent().getSerializableExtra("skipParam");

        // getSerializableExtra gives null when the intent carries no skipParam, and that case
        // falls through to the default main page.
        if (skipParam != null) {
            switch (skipParam) {
                case skipParam_group_main:
                    String
                            mGroupId =
                            getIntent().getStringExtra("groupId");
                    // Opens the main page with only an id, so the fragment loads the group itself.
                    skipToMainWithoutInfo(false, mGroupId);
                    break;
                case skipParam_group_tiezi:
                    // These flags must be set before the page is built, because backClicked and
                    // popupMain read them later to leave the activity instead of popping the
                    // stack.
                    isDirectionToTieziPage = true;
                    backToFrom = getIntent().getBooleanExtra("backToFrom", false);
                    // Only the id and floor are known on this path, so the post page gets a null
                    // info parcel.
                    ITieziBaseInfo itemInfo = null;

                    // A missing floorNumber extra defaults to 0.
                    int floorNumber = getIntent().getIntExtra("floorNumber", 0);
                    String
                            groupTieziId =
                            getIntent().getStringExtra("tieziId");
                    skipToTieZiPage(itemInfo, floorNumber, groupTieziId);

                    break;
                case skipParam_group_tieziCreator:
                    // Marks the creator as opened directly, so going back finishes with
                    // RESULT_CANCELED rather than showing the main page.
                    isDiyToTieziCreator = true;
                    skipToCreatorPage();
                    break;

            }
        } else {
            backName_group = getIntent().getStringExtra("backName");
            // Normalises a missing backName extra to an empty string.
            backName_group = backName_group == null ? "" : backName_group;
            // 默认至首个页面
            skipToMainPage(false, backName_group);

        }


    }

    /**
     * 跳转到群主页
     *  @param backName 返回的页面名字
     * @param isAnimation
     */
    public void skipToMainPage(boolean isAnimation, String backName, String... paramObjs) {
        // Like the other skip methods, this sets the page marker before building the transaction,
        // so back handling matches the page being shown.
        groupFragmentParam = GroupFragmentParam.group_main;
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        GroupMainFragment mainFragment = new GroupMainFragment();
        // 注意:setCustomAnimations要在replace之前设置才有效
        if (isAnimation) {
            transaction.setCustomAnimations(
                    com.cylatix.mm.R.anim.fragment_slide_left_enter, com.cylatix.mm.R.anim.fragment_slide_right_exit);
        }

        // replace removes whatever page is in the container. The named back stack entry lets
        // popBackStack undo it.
        transaction.replace(fragmentId, mainFragment);
        transaction.addToBackStack("mainPage");
        // commitAllowingStateLoss does not throw when the activity state is already saved, but the
        // change can be lost if the activity is then restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 跳转到群主页(按照id加载) ，默认没有信息
     */
    public void skipToMainWithoutInfo(boolean isAnimation, String groupId) {
        groupFragmentParam = GroupFragmentParam.group_main;
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        GroupMainFragment groupMainFragment = new GroupMainFragment();
        // 注意:setCustomAnimations要在replace之前设置才有效
        if (isAnimation) {
            transaction.setCustomAnimations(
                    com.cylatix.mm.R.anim.fragment_slide_left_enter, com.cylatix.mm.R.anim.fragment_slide_right_exit);
        }
        // 按照参数进行传递，获取群信息
        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupId);
        // The loadWithGroupId flag tells the fragment to fetch the group from groupId rather than
        // expect full info.
        bundle.putBoolean("loadWithGroupId", true);
        groupMainFragment.setArguments(bundle);

        transaction.replace(fragmentId, groupMainFragment);
        transaction.addToBackStack("mainPage");
        transaction.commitAllowingStateLoss();
    }

    /**
     * 跳转到发帖页面
     */
    public void skipToCreatorPage() {
        groupFragmentParam = GroupFragmentParam.group_creator;
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        GroupCreatorFragment groupCreatorFragment = new GroupCreatorFragment();

        Bundle fragmentCreatorBundle = new Bundle();
        // The group is only chosen and cached when a picture uri was passed in. If the user
        // belongs to no groups, groupInfo stays as it was.
        String picUri = getIntent().getStringExtra("picUri");
        if (picUri != null) {
            fragmentCreatorBundle.putString("picUri", picUri);
            // TODO 默认取第一个群
            if (IndexData.myGroupInfos.size() > 0) {
                groupInfo = IndexData.myGroupInfos.get(0);
                // Caching the chosen group lets later pages read it back through
                // IGroupInfoData.getCache.
                IGroupInfoData.cache(getBaseContext(), groupInfo);
            }

        }
        groupCreatorFragment.setArguments(fragmentCreatorBundle);
        //设置动画
        transaction.setCustomAnimations(
                R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);
        // The creator page is not added to the back stack, so backClicked either finishes the
        // activity or replaces it with the main page.
        transaction.replace(fragmentId, groupCreatorFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * 跳转到帖子详细信息
     *
     */
    public void skipToTieZiPage(ITieziBaseInfo itemInfo, int floorNumber, String... paramObjs) {
        groupFragmentParam = GroupFragmentParam.group_tiezi;
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        GroupTieziFragment groupTieziFragment = new GroupTieziFragment();
        Bundle fragmentCreatorBundle = new Bundle();
        // Any extra tieziId is taken from the first vararg only. With no varargs the key is left
        // out of the bundle.
        fragmentCreatorBundle.putParcelable("groupTieziInfo", itemInfo);
        fragmentCreatorBundle.putInt("floorNumber", floorNumber);
        if (paramObjs.length > 0) {
            fragmentCreatorBundle.putString("tieziId", paramObjs[0]);
        }

        groupTieziFragment.setArguments(fragmentCreatorBundle);

        //设置动画
        transaction.setCustomAnimations(
                R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);
        transaction.replace(fragmentId, groupTieziFragment);

        transaction.addToBackStack("tieziPage");
        transaction.commitAllowingStateLoss();

    }

    /**
     * 跳转到群基本信息
     *
     * @param isFromLeft
     */
    public void skipToGroupInfoShowPage(boolean isFromLeft) {
        groupFragmentParam = GroupFragmentParam.group_infoshow;
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        GroupInfoShowFragment groupInfoShowFragment = new GroupInfoShowFragment();
        //统一传递参数
        Bundle fragmentCreatorBundle = new Bundle();
        // TODO 目前使用parcel传递参数，需要考虑简化
        fragmentCreatorBundle.putParcelable("groupDetailInfo", groupInfo);
        // The bundle holds the groupInfo set before this call. The field is only reloaded from the
        // cache after the commit below.
        groupInfoShowFragment.setArguments(fragmentCreatorBundle);

        // 注意:setCustomAnimations要在replace之前设置才有效
        if (!isFromLeft) {
            transaction.setCustomAnimations(
                    R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);
        } else {
            transaction.setCustomAnimations(
                    R.anim.fragment_slide_left_enter, R.anim.fragment_slide_right_exit);
        }
        transaction.replace(fragmentId, groupInfoShowFragment);

        transaction.addToBackStack("groupInfoShow");
        transaction.commitAllowingStateLoss();
        // A null title hides the activity's top bar, since the info-show page uses its own header.
        showTopLayout(null, null);
        // Reloads groupInfo from the shared cache, so the modify pages opened next get the cached
        // group.
        this.groupInfo = IGroupInfoData.getCache(getBaseContext());

    }

    /**
     * 跳转到群基本信息修改
     */
    public void skipToGroupInfoModifyPage(boolean isFromLeft) {
        groupFragmentParam = GroupFragmentParam.group_infoModify;
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        GroupInfoModifyFragment groupInfoModifyFragment = new GroupInfoModifyFragment();
        //统一传递参数
        Bundle fragmentCreatorBundle = new Bundle();
        // TODO 目前使用parcel传递参数，需要考虑简化
        fragmentCreatorBundle.putParcelable("groupDetailInfo", groupInfo);
        groupInfoModifyFragment.setArguments(fragmentCreatorBundle);
        // 注意:setCustomAnimations要在replace之前设置才有效
        if (!isFromLeft) {
            transaction.setCustomAnimations(
                    R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);
        } else {
            transaction.setCustomAnimations(
                    R.anim.fragment_slide_left_enter, R.anim.fragment_slide_right_exit);
        }
        transaction.replace(fragmentId, groupInfoModifyFragment);
        // Modify pages skip the back stack. backClicked sends them back to the info-show page by a
        // new replace.
        transaction.commitAllowingStateLoss();
        showTopLayout("编辑资料", "");

    }

    /**
     * 跳转到群基本信息中头像修改剪切
     *
     * @param mUri
     */
    public void skipToGroupInfoModifyCropPage(Uri mUri) {
        groupFragmentParam = GroupFragmentParam.group_modify_touxiang;
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        GroupInfoModifyTouxiangFragment groupInfoModifyTouxiangFragment = new GroupInfoModifyTouxiangFragment();
        //统一传递参数
        Bundle fragmentCreatorBundle = new Bundle();

        fragmentCreatorBundle.putParcelable("groupDetailInfo", groupInfo);
        // mUri must not be null. It is passed as a string and sits next to the group info.
        fragmentCreatorBundle.putString("mUriStr", mUri.toString());
        groupInfoModifyTouxiangFragment.setArguments(fragmentCreatorBundle);
        transaction.setCustomAnimations(
                R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);
        transaction.replace(fragmentId, groupInfoModifyTouxiangFragment);
        // Not added to the back stack; backClicked returns to the modify page.
        transaction.commitAllowingStateLoss();
        // Shows the top bar with a save action. moreClicked routes that action to modifyTouXiang.
        showTopLayout("修改头像", "保存");

    }

    /**
     * 跳转到群基本信息中名称修改
     */
    public void skipToModifyNamePage(boolean isFromLeft) {
        groupFragmentParam = GroupFragmentParam.group_modify_name;
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        GroupInfoModifyNameFragment groupInfoModifyNameFragment = new GroupInfoModifyNameFragment();
        //统一传递参数
        Bundle fragmentCreatorBundle = new Bundle();

        fragmentCreatorBundle.putParcelable("groupDetailInfo", groupInfo);
        groupInfoModifyNameFragment.setArguments(fragmentCreatorBundle);
        // 注意:setCustomAnimations要在replace之前设置才有效
        if (!isFromLeft) {
            transaction.setCustomAnimations(
                    R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);
        } else {
            transaction.setCustomAnimations(
                    R.anim.fragment_slide_left_enter, R.anim.fragment_slide_right_exit);
        }
        transaction.replace(fragmentId, groupInfoModifyNameFragment);
        transaction.commitAllowingStateLoss();
        showTopLayout("修改名称", "保存");
    }

    /**
     * 修改页面用本页的顶部栏(返回、保存)，其他页面有自己的顶部；headTitle为null时隐藏
     */
    private void showTopLayout(String headTitle, String moreTitle) {
        // The top bar is reached as the parent of its return button, and the whole bar is hidden
        // or shown.
        View topLayout = (View) findViewById(R.id.mm_top_item_return).getParent();
        topLayout.setVisibility(headTitle == null ? View.GONE : View.VISIBLE);
        if (headTitle != null) {
            // initTopLayout is only called when the bar is visible, so hidden bars keep their last
            // titles.
            initTopLayout("", headTitle, moreTitle);
        }
    }

    /**
     * 跳转到群基本信息中类型修改，暂不处理
     *
     * @param isFromLeft
     */
    public void skipToModifyCategoryPage(boolean isFromLeft) {
    }

    /**
     * 跳转到群基本信息中概述修改
     */
    public void skipToModifySummaryPage(boolean isFromLeft) {
        groupFragmentParam = GroupFragmentParam.group_modify_summary;
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        GroupInfoModifySummaryFragment groupInfoModifySummaryFragment = new GroupInfoModifySummaryFragment();
        //统一传递参数
        Bundle fragmentCreatorBundle = new Bundle();

        fragmentCreatorBundle.putParcelable("groupDetailInfo", groupInfo);
        groupInfoModifySummaryFragment.setArguments(fragmentCreatorBundle);
        // 注意:setCustomAnimations要在replace之前设置才有效
        if (!isFromLeft) {
            transaction.setCustomAnimations(
                    R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);
        } else {
            transaction.setCustomAnimations(
                    R.anim.fragment_slide_left_enter, R.anim.fragment_slide_right_exit);
        }
        transaction.replace(fragmentId, groupInfoModifySummaryFragment);
        transaction.commitAllowingStateLoss();
        showTopLayout("修改简介", "保存");
    }

    /**
     * 跳转到群基本信息中备注修改
     */
    public void skipToModifyRemarkPage(boolean isFromLeft) {
        groupFragmentParam = GroupFragmentParam.group_modify_remark;
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        GroupInfoModifyRemarkFragment groupInfoModifyRemarkFragment = new GroupInfoModifyRemarkFragment();
        //统一传递参数
        Bundle fragmentCreatorBundle = new Bundle();

        fragmentCreatorBundle.putParcelable("groupDetailInfo", groupInfo);
        groupInfoModifyRemarkFragment.setArguments(fragmentCreatorBundle);
        // 注意:setCustomAnimations要在replace之前设置才有效
        if (!isFromLeft) {
            transaction.setCustomAnimations(
                    R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);
        } else {
            transaction.setCustomAnimations(
                    R.anim.fragment_slide_left_enter, R.anim.fragment_slide_right_exit);

        }
        transaction.replace(fragmentId, groupInfoModifyRemarkFragment);
        transaction.commitAllowingStateLoss();
        showTopLayout("修改备注", "保存");
    }

    /**
     * 设置返回事件
     */
    @Override
    public void onBackPressed() {
        // The hardware back key goes through the same routing as the top bar's return button.
        backClicked();
    }

    /**
     * 点击返回上一页
     */
    public void popupMain() {
        // When the caller asked for a result, the activity finishes with RESULT_OK whatever page
        // is shown.
        if (backToFrom) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            // 直接进入帖子页时，不走栈机制，跳转到群主页
            if (isDirectionToTieziPage) {
                // A post page opened directly has no main page beneath it on the stack, so the
                // main page is built fresh instead of popped.
                skipToMainPage(true, "");

            } else {
                // 统一出栈即可
                fragmentManager.popBackStack();
                // The marker is reset at once, although popBackStack only runs later.
                groupFragmentParam = GroupFragmentParam.group_main;
            }
        }

    }

    @Override
    protected void backClicked() {
        // Runs the base class handling before choosing the page to return to.
        super.backClicked();
        // 根据当前页面返回对应的页面
        switch (groupFragmentParam) {
            // The main page is the root, so going back leaves the activity with RESULT_OK.
            case group_main:
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case group_creator:
                // Hides the keyboard first so it does not stay open over the next page.
                IKeyboradUtils.hideSoftKeyInputCurrentFocus(this);
                // Set only when onCreate opened the creator directly from
                // skipParam_group_tieziCreator.
                if (isDiyToTieziCreator) {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                } else {
                    skipToMainPage(true, "");
                }
                break;
            case group_tiezi:
                IKeyboradUtils.hideSoftKeyInputCurrentFocus(this);
                // 直接进入帖子页时，不走栈机制
                if (isDirectionToTieziPage) {
                    // Directly opened post page: it returns to a new main page, or to the caller
                    // with RESULT_CANCELED when backToFrom was requested.
                    if (!backToFrom) {
                        skipToMainPage(true, "");
                    } else {
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }
                } else {
                    // A post page reached from the main page was pushed on the stack, so it is
                    // popped.
                    popupMainPage();
                }
                break;
            case group_infoshow:
                popupMainPage();

                break;
            case group_infoModify:
                // Going back from the editor slides the info-show page in from the left
                // (isFromLeft true).
                skipToGroupInfoShowPage(true);
                break;
            case group_modify_name:
                IKeyboradUtils.hideSoftKeyInputCurrentFocus(this);
                skipToGroupInfoModifyPage(true);
                break;
            case group_modify_touxiang:
            // The avatar and category pages have no text field, so they return to the editor
            // without hiding the keyboard.
            case group_modify_category:
                skipToGroupInfoModifyPage(true);
                break;
            case group_modify_summary:
                IKeyboradUtils.hideSoftKeyInputCurrentFocus(this);
                skipToGroupInfoModifyPage(true);
                break;
            case group_modify_remark:
                IKeyboradUtils.hideSoftKeyInputCurrentFocus(this);
                skipToGroupInfoModifyPage(true);
                break;
            default:
                break;
        }
    }

    /**
     * 回退到主页
     */
    public void popupMainPage() {
        // Pops the latest back stack entry and records the main page as current without waiting
        // for the pop.
        fragmentManager.popBackStack();
        groupFragmentParam = GroupFragmentParam.group_main;

    }

    @Override
    protected void moreClicked() {
        super.moreClicked();
        // The cast assumes the container holds a CommonFragment. A null result just fails each
        // instanceof check below.
        CommonFragment commonFragment = (CommonFragment) fragmentManager.findFragmentById(fragmentId);

        // The more button means edit on the info-show page and save on each modify page.
        switch (groupFragmentParam) {

            case group_infoshow:
                skipToGroupInfoModifyPage(false);

                break;
            case group_modify_touxiang:
                // The instanceof guard skips the save when the marker and the fragment in the
                // container disagree.
                if (commonFragment instanceof GroupInfoModifyTouxiangFragment) {
                    GroupInfoModifyTouxiangFragment groupInfoModifyTouxiangFragment = (GroupInfoModifyTouxiangFragment) commonFragment;
                    groupInfoModifyTouxiangFragment.modifyTouXiang();
                }
                break;
            case group_modify_name:
                if (commonFragment instanceof GroupInfoModifyNameFragment) {
                    GroupInfoModifyNameFragment groupInfoModifyNameFragment = (GroupInfoModifyNameFragment) commonFragment;
                    groupInfoModifyNameFragment.modifyName();
                }
                break;
            case group_modify_category:
                break;
            case group_modify_summary:
                if (commonFragment instanceof GroupInfoModifySummaryFragment) {
                    GroupInfoModifySummaryFragment groupInfoModifySummaryFragment = (GroupInfoModifySummaryFragment) commonFragment;
                    groupInfoModifySummaryFragment.modifySummary();
                }
                break;
            case group_modify_remark:
                if (commonFragment instanceof GroupInfoModifyRemarkFragment) {
                    GroupInfoModifyRemarkFragment groupInfoModifyRemarkFragment = (GroupInfoModifyRemarkFragment) commonFragment;
                    groupInfoModifyRemarkFragment.modifyRemark();
                }
                break;
        }
    }

    /**
     * 群组跳转相关成员变量
     */
    public boolean isDirectionToTieziPage = false;
    public boolean isDiyToTieziCreator = false;

    /**
     * Set from the backToFrom extra on the direct post path. When true, going back finishes with a
     * result instead of showing the main page.
     */
    public boolean backToFrom = false;//回调跳转标志

    // 指定返回至的位置
    private String backName_group = "";

    static class ViewHolder {
        TextView groupItem;
    }

    /**
     * 取消并回退到上一页面
     */
    public void skipToLastStep_cancel() {
        // Finishes with RESULT_CANCELED from any page, without touching the back stack.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * 获取内容可见区域的高度
     *
     * @return
     */
    public int getContentMaxHeight() {
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

        // The visible frame leaves out areas covered by system windows such as the keyboard. For
        // example, a frame with top 72 and bottom 1200 gives 1128.
        return (r.bottom - r.top);
    }

    // 将结果转交给帖子页面处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CommonFragment localFragment = (CommonFragment) fragmentManager.findFragmentById(fragmentId);
        // Only the post page takes these results. Other fragments, or an empty container, are
        // skipped because instanceof is false for null.
        boolean isSina = localFragment instanceof GroupTieziFragment;

        if (isSina) {
            GroupTieziFragment http_fragment = (GroupTieziFragment) localFragment;
            http_fragment.onSinaActivityResult(requestCode, resultCode, data);
        }
    }
}
