/*
 * Shows image attachments received in the launching intent as swipeable pages, with an "n/total"
 * title and a delete action. onCreate reads the list before building the view, because the title
 * and the adapter size come from it. Deleting removes the current page's entry and rebuilds the
 * pager. Leaving, by the back key or once the list is empty, hands the remaining list back to the
 * caller as the result.
 */
package com.cylatix.mm.module.group;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cylatix.mm.R;
import com.cylatix.mm.database.entry.IAttachInfo;
import com.cylatix.mm.module.common.CommonItemActivity;
import com.cylatix.mm.utils.IScreenUtils;

import java.util.ArrayList;

/**
 * @description 直播间附件查看
 */

public class GroupAttachActivity extends CommonItemActivity {

    private int screenHeight, screenWidth;
    private ArrayList<IAttachInfo> attachInfos = new ArrayList<IAttachInfo>();// 保存信息
    private ViewPager viewPager;// 页面
    private IAttachAdapter attachAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attach);
        initData();
        initView();

    }

    /**
     * @description 初始化数据
     */
    private void initData() {
        // Replaces the empty default list with the intent's "attachs" extra, which initView and
        // every adapter call then read.
        attachInfos = getIntent().getParcelableArrayListExtra("attachs");
    }

    /**
     * @description 初始化界面
     */
    private void initView() {
        super.initTopLayout("", "1/" + attachInfos.size(), "删除");

        screenHeight = IScreenUtils.getScreenHeight(this);
        screenWidth = IScreenUtils.getScreenWidth(this);

        viewPager = (ViewPager) findViewById(R.id.attach_viewpager);


        attachAdapter = new IAttachAdapter();
        viewPager.setAdapter(attachAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                // Page indices start at 0, so one is added for the title.
                textView_title.setText((index + 1) + "/" + attachInfos.size());
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

        });

    }


    private class IAttachAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            return attachInfos.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the inflated page view itself as its key, so an identity
            // comparison matches a page to its view.
            return arg0 == arg1;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            View convertView = View.inflate(GroupAttachActivity.this, R.layout.attach_item, null);

            IAttachInfo attachInfo = attachInfos.get(position);

            ImageView imageView = (ImageView) convertView.findViewById(R.id.attach_item_img);
            // 给图片赋值
            Bitmap bitmapFile = BitmapFactory.decodeFile(attachInfo.getAttachNativeUrl());
            imageView.setImageBitmap(bitmapFile);

            container.addView(convertView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

            return convertView;
        }

    }

    @Override
    protected void moreClicked() {
        super.moreClicked();
        int index = viewPager.getCurrentItem();
        // The bound check guards against there being no item at the current position, such as when
        // the list is empty.
        if (attachInfos.size() > index) {
            attachInfos.remove(index);
        }
        // A new adapter is set instead of notifying the old one, so the pager rebuilds every page
        // and goes back to the first. For example, deleting the second of three leaves the title
        // "1/2".
        attachAdapter = new IAttachAdapter();
        viewPager.setAdapter(attachAdapter);
        int mIndex = 1;
        // With nothing left, the title reads "0/0" rather than "1/0".
        if (attachInfos.size() < 1) {
            mIndex = 0;
        }
        textView_title.setText(mIndex + "/" + attachInfos.size());

        if (attachInfos.size() == 0) {// 没附件的时候，结束activity
            backClicked();
        }

    }

    @Override
    public void onBackPressed() {
        // Routing the back key through backClicked makes it return the edited list as the result
        // as well.
        backClicked();
    }

    @Override
    protected void backClicked() {
        super.backClicked();
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("attachs", attachInfos);
        setResult(RESULT_OK, intent);
        finish();
    }



}
