/*
 * Builds the discovery tab of the home screen by inflating a layout, reading the screen metrics
 * and adding two rows to a LinearLayout. Both rows share one click listener, which tells them
 * apart by the ISettingItemParam value it receives. The first row opens the dialer, logs an
 * analytics event and saves a click-statistics record. The second row starts GroupMainActivity
 * with extras. A timed analytics event spans the fragment's life: onCreate begins it and onDestroy
 * ends it.
 */
package com.cylatix.mm.module.index;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.cylatix.mm.R;
import com.cylatix.mm.custom.settingItem.ISettingItemBase;
import com.cylatix.mm.custom.settingItem.ISettingItemClickListener;
import com.cylatix.mm.custom.settingItem.ISettingItemLayout;
import com.cylatix.mm.custom.settingItem.ISettingItemParam;
import com.cylatix.mm.custom.settingItem.ISettingItemUtils;
import com.cylatix.mm.module.common.CommonFragment;
import com.cylatix.mm.module.group.main.GroupMainActivity;
import com.cylatix.mm.module.group.main.GroupSkipParam;
import com.cylatix.mm.statistics.IClickStatistics;
import com.cylatix.mm.statistics.IClickStatisticsDao;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

/**
 * 应用主模块:--首页之发现Fragment
 */
public class IndexFXFragment extends CommonFragment {

    /**
     * Side margins put into each row's margin Rect; both stay 0, so only the top margin of 10
     * varies.
     */
    private int mMarginLeft=0;
    private int mMarginRight=0;


    /**
     * Row container, looked up in initViews, so it stays null until onCreateView has run.
     */
    private LinearLayout linearLayoutParent;

    /**
     * One instance serves both rows and branches on the enum value passed back.
     */
    private ISettingItemClickImpl settingItemClickImpl;

    /**
     * Filled from the default display in initViews and handed to every row-adding call.
     */
    private DisplayMetrics displayMetrics;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so nothing is attached here; the fragment framework adds the
        // returned view to container.
        mContainerView = LayoutInflater.from(mActivity).inflate(R.layout.index_fx_main, null);
        // initViews looks up children of mContainerView, so it must run after inflation.
        initViews();
        return mContainerView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Begins a timed event that onDestroy ends; both calls must use the same event id.
        MobclickAgent.onEventBegin(mActivity,"module_faxian");
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        linearLayoutParent =(LinearLayout)mContainerView.findViewById(R.id.fx_fragment_id);


        //获取屏幕宽高
        displayMetrics=new DisplayMetrics();
        WindowManager windowManager=(WindowManager)mActivity.getSystemService(Context.WINDOW_SERVICE);
        // getMetrics fills displayMetrics in place.
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        //设置设置界面按钮点击监听器
        settingItemClickImpl=new ISettingItemClickImpl();

        //专业微整形项
        Rect rectMargin_1=new Rect(mMarginLeft,10,mMarginRight,0);
        // settingItem_0 is the key the listener later receives for this row.
        ISettingItemBase.ISettingItemParams params= ISettingItemUtils.getSettingItemParams(ISettingItemParam.settingItem_0,null,null,"专业微整形咨询","",settingItemClickImpl,R.drawable.index_fx_zx_zyzx_icon,null,null,true);
        // Rows appear in the order they are added, and both reuse rectMargin_1.
        ISettingItemUtils.addSettingItemToLayout(params,rectMargin_1,
                ISettingItemLayout.ISettingDirection.direction_left_right,mActivity,displayMetrics,linearLayoutParent);

        //优惠活动项
        params=ISettingItemUtils.getSettingItemParams(ISettingItemParam.settingItem_1,null,null,"优惠活动","",settingItemClickImpl,R.drawable.index_fx_yhhd_icon,null,null,true);
        ISettingItemUtils.addSettingItemToLayout(params,rectMargin_1,
                ISettingItemLayout.ISettingDirection.direction_left_right,mActivity,displayMetrics,linearLayoutParent);




    }

    @Override
    public void onDestroy() {
        // Closes the event begun in onCreate, before the superclass tears down.
        MobclickAgent.onEventEnd(mActivity,"module_faxian");
        super.onDestroy();
    }

    /**
     * 设置界面项目的点击监听器
     */
    private class ISettingItemClickImpl implements ISettingItemClickListener {

        @Override
        public void onSettingItemClicked(ISettingItemParam settingItemParam) {
            // Only settingItem_0 and settingItem_1 have cases; any other value does nothing.
            switch (settingItemParam) {
                case settingItem_0:   //专业微整形
                    // The dial action opens the dialer with the number filled in but does not
                    // place the call.
                    Intent intent1 = new Intent("android.intent.action.DIAL",
                            Uri.parse("tel:4000123456"));// 跳转到拨号界面，同时传递电话号码

                    startActivityForResult(intent1, 4386);

                    MobclickAgent.onEvent(mActivity,"fx_telphone");
                    //点击统计
                    IClickStatistics clickStatistics = new IClickStatistics();
                    // The code marks this row in the stored click records, stamped with the
                    // current time in milliseconds.
                    clickStatistics.setCode("0001");
                    clickStatistics.setClickTimeStamp(Calendar.getInstance().getTimeInMillis());

                    IClickStatisticsDao clickStatisticsDao = new IClickStatisticsDao(mActivity);
                    // A new record is written through the DAO on every click of this row.
                    clickStatisticsDao.insert(clickStatistics);
                    break;
                case settingItem_1:  //优惠活动
                    Intent intent_group=new Intent(mActivity, GroupMainActivity.class);

                    //打开群组详情界面
                    intent_group.putExtra("skipParam", GroupSkipParam.skipParam_group_main);
                    //传递群组对象及其他信息
                    intent_group.putExtra("groupId", "8236b64a-25db-4827-8dc9-bd585a0d8728");
                    // Uses the same request code as the dial intent.
                    startActivityForResult(intent_group, 4386);

                    MobclickAgent.onEvent(mActivity,"fx_youhui");

                    break;


            }
        }

        @Override
        public void onSettingItemClicked101(ISettingItemParam settingItemParam, boolean isLeft) {

        }
    }


}
