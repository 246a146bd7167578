/*
 * Shows the first-launch intro: a pager of three full-page images, where a leftward swipe on the
 * last page ends the intro. Ending it writes false to the isFirstLoading preference and opens the
 * index screen, so later launches take LoadingActivity's other branch and never show this
 * fragment.
 */
package com.cylatix.mm.module.loading;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cylatix.mm.R;
import com.cylatix.mm.module.common.CommonFragment;
import com.cylatix.mm.module.index.IndexActivity;
import com.cylatix.mm.utils.ICommonUtils;
import com.cylatix.mm.utils.IScreenUtils;

import java.util.ArrayList;

public class LoadingIntroduceFragment extends CommonFragment {

	private View mContainView;
	private ArrayList<MyPagerItem> pagerItems;
	/**
	 * Index of the leftmost visible page, updated while the pager scrolls. The touch listener
	 * compares it with the last index.
	 */
	private int position = 0;
	private boolean toSkip = false;
	/**
	 * Raw X of the last ACTION_DOWN seen while the last page was showing.
	 */
	float startX=0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContainView = inflater.inflate(R.layout.loading_introduce, container,
				false);
		initData();
		initView();
		return mContainView;
	}

	private void initData() {
		pagerItems = getMyPagerItems();
	}

	private void initView() {
		ViewPager viewPager = (ViewPager) mContainView
				.findViewById(R.id.loading_introduce_viewPager);
		viewPager.setAdapter(new MyPagerAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// 滑动时不跳转
				LoadingIntroduceFragment.this.position = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On any page but the last, touches are not tracked, so the exit gesture counts
				// only once the last page is already showing.
				if (position != pagerItems.size() - 1) {
					toSkip = false;
				} else {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						startX=event.getRawX();
						break;
					case MotionEvent.ACTION_UP:
						float endX=event.getRawX();
						// A positive dx means the finger moved left. With a screen width of 1080
						// the threshold is 216: down at 900 and up at 600 gives dx 300, which ends
						// the intro, while a 100 px drag does not.
						float dx=startX-endX;
						if(dx>IScreenUtils.getScreenWidth(mActivity)/5){
							skipToInit();
						}
						break;
					default:
						break;
					}
				}
				// Returning false leaves the event to the ViewPager, so normal paging still works.
				return false;
			}
		});
	}
	
	private void skipToInit(){
		ICommonUtils.addToSharedPreferences(mActivity,
				"isFirstLoading", false);
		Intent intent = new Intent(mActivity, IndexActivity.class);
		mActivity.startActivity(intent);
		mActivity.finish();
	}

	private ArrayList<MyPagerItem> getMyPagerItems() {
		ArrayList<MyPagerItem> pagerItems_ = new ArrayList<LoadingIntroduceFragment.MyPagerItem>();
		MyPagerItem myPagerItem = new MyPagerItem(
				R.drawable.loading_introduce_page1);
		pagerItems_.add(myPagerItem);
		MyPagerItem myPagerItem1 = new MyPagerItem(
				R.drawable.loading_introduce_page2);
		pagerItems_.add(myPagerItem1);
		MyPagerItem myPagerItem2 = new MyPagerItem(
				R.drawable.loading_introduce_page3);
		pagerItems_.add(myPagerItem2);
		return pagerItems_;
	}

	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pagerItems.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as its key, so an identity check is
			// enough.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is an ImageView built on demand; destroyItem removes it once it leaves the
			// pager's kept range.
			ImageView imageView = new ImageView(mActivity);
			imageView.setBackgroundResource(pagerItems.get(position).drawableId);
			container.addView(imageView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

	}

	private class MyPagerItem {
		int drawableId;

		public MyPagerItem(int drawableId) {
			super();
			this.drawableId = drawableId;
		}

	}

}
