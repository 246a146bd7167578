/*
 * Builds a home-page banner: a ViewPager of recommendation images sized to the screen width, under
 * an overlay bar with a caption on the left and page-indicator dots on the right. Page data comes
 * from the shared IRecommandData list at construction, and flushPage replaces it, writes it back
 * to that shared list and rebuilds the adapter. Page changes update the dots and caption through
 * the change listener. Auto-scroll is a chain of delayed handler messages, each advancing one
 * page, that stops re-posting once the flag is cleared.
 */
package com.cylatix.mm.custom.recommand;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylatix.mm.utils.IMathUtils;
import com.cylatix.mm.web.cache.IBaseCache;
import com.cylatix.mm.web.cache.ISimpleHttpImageCache;
import com.cylatix.mm.web.loader.ICommonLoader;

import java.util.ArrayList;

/**
 * <p>首页推荐主页面</p>
 */
public class IRecommandLayout extends FrameLayout {
	/**
	 * Backing list for the adapter; flushPage changes it and then sets a new adapter rather than
	 * notifying the old one.
	 */
	private ArrayList<IRecommandInfo> mRecommandInfos = new ArrayList<IRecommandInfo>();//推荐列表
	private IRecommandAdapter mRecommandAdapter;//适配器
	
	private int mInfoBgColor = 0;//信息栏背景色
	private float mInfoBgAlpha = 0.85f;//信息栏背景透明度
	/**
	 * Number of placeholder pages when no shared data exists; it is then overwritten with the real
	 * page count used for the dots.
	 */
	private int mDefaultSize = 1;//默认大小
	private int mScreenWidth;//屏幕宽度
	private double mScaleWH;//图片宽高比
	
	private ICommonLoader commonLoader;
	private ISimpleHttpImageCache httpImageCache;
	
	/**
	 * Fixed ID so that the caption can be laid out LEFT_OF the dots.
	 */
	private int mID = 0x00556677;//圆点View的ID
	
	private ViewPager mViewPager = null;//图片轮播
	
	private IRecommandCircle mRecommandCircle;//切换的圆点
	
	private IRecommandSelectedListener recommandSelectedListener;

	private IRecommandHandler recommandHandler;//自动轮播用的
	private boolean isAutoScroll = false;
	/**
	 * Milliseconds between automatic page advances.
	 */
	private long mScrollDuring = 3000;
	
	private TextView mTextView;
	private int mFontSize = 13;//字体大小
	private int mFontColor = Color.parseColor("#d0d0d0");//字体颜色
	
	public IRecommandLayout(Context context) {
		super(context);
		initViews();
	}

	public IRecommandLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public IRecommandLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}
	
	private void initViews() {
		commonLoader = new ICommonLoader();
		
		// Without shared data, one placeholder item with an empty URL keeps the pager from being
		// empty.
		if (IRecommandData.isNull()) {
			for (int i=0;i<mDefaultSize;i++) {
				IRecommandInfo recommandInfo = new IRecommandInfo();
				recommandInfo.setImageUrl("");
				mRecommandInfos.add(recommandInfo);
			}	
		} else {
			// Only the references are copied, so a later setRecommandInfos call does not change
			// this layout's pages.
			mRecommandInfos.addAll(IRecommandData.getRecommandInfos());
		}
		
		mDefaultSize = mRecommandInfos.size();
		
		WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
		Point outSize = new Point();
		wm.getDefaultDisplay().getSize(outSize);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		mScreenWidth = outSize.x;
		// Pager height follows width at a 720:328 ratio, so a 1080-pixel-wide screen gets a pager
		// about 492 pixels high.
		mScaleWH = IMathUtils.div(720.0, 328.0);
		
		//the scrolling ViewPager
		LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setLayoutParams(frameLayoutParams);
		mViewPager = new ViewPager(getContext());
		mViewPager
				.setLayoutParams(new android.view.ViewGroup.LayoutParams(
						mScreenWidth, (Double.valueOf(mScreenWidth / mScaleWH)
								.intValue())));
		mRecommandAdapter = new IRecommandAdapter();
		// Keeps up to four pages on each side of the current one alive, so short lists are not
		// rebuilt while swiping.
		mViewPager.setOffscreenPageLimit(4);
		mViewPager.setAdapter(mRecommandAdapter);
		mViewPager.setOnPageChangeListener(new IRecommandChangedListener());
		
		addView(mViewPager);
		
		//the RelativeLayout over the bottom of the ViewPager
		RelativeLayout linearLayout = new RelativeLayout(getContext());
		linearLayout.setGravity(Gravity.CENTER_VERTICAL);
		linearLayout.setBackgroundColor(mInfoBgColor);
		linearLayout.setAlpha(mInfoBgAlpha);
		
		//the circle of switch
		mRecommandCircle = new IRecommandCircle(getContext());
		mRecommandCircle.setId(mID);
		mRecommandCircle.initCircle(mDefaultSize);
		RelativeLayout.LayoutParams params_circle = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params_circle.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        linearLayout.addView(mRecommandCircle, params_circle);
        
        //the TextView information of switch
        mTextView = new TextView(getContext());
		// 3 dp converted to pixels for the caption's side padding; the int conversion truncates.
		Float textViewPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, dm);
        mTextView.setPadding(textViewPadding.intValue(), 0, textViewPadding.intValue(), 0);
        mTextView.setSingleLine();
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams params_textView = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The caption fills the space left of the dots and is cut with an ellipsis at the end when
        // too long.
        params_textView.addRule(RelativeLayout.LEFT_OF,mID);
        params_textView.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        linearLayout.addView(mTextView, params_textView);
        
        FrameLayout.LayoutParams layoutParams_linearLayout = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.RIGHT | Gravity.BOTTOM);
        // The overlay bar sits at the bottom of the frame, drawn over the pager.
        addView(linearLayout, layoutParams_linearLayout);
	}
	
	/**
	 * <p>开启自动轮播</p>
	 */
	public void startAutoScroll() {
		// The Handler binds to the calling thread's Looper, so this must be called from a thread
		// that has one. Each call drops the earlier handler's pending message, creates a new
		// handler and posts a delayed message.
		isAutoScroll = true;
		if (recommandHandler != null) {
			recommandHandler.removeCallbacksAndMessages(null);
		}
		recommandHandler = new IRecommandHandler();
		recommandHandler.sendMessageDelayed(recommandHandler.obtainMessage(), mScrollDuring);
	}
	
	/**
	 * <p>停止自动轮播</p>
	 */
	public void stopAutoScroll() {
		// Only clears the flag: the pending message still fires but then neither scrolls nor
		// re-posts, which ends the chain.
		isAutoScroll = false;
	}
	
	/**
	 * <p>重建适配器，刷新全部页面</p>
	 */
	public void flushPage(ArrayList<IRecommandInfo> mList) {
		if (mList != null && mRecommandInfos != null) {
			mRecommandInfos.clear();
			mRecommandInfos.addAll(mList);
			
			// Also stored as the shared list so that layouts created later start with these pages.
			IRecommandData.setRecommandInfos(mList);
			
			mViewPager.removeAllViewsInLayout();
			mRecommandCircle.initCircle(mList.size());
			// A fresh adapter makes the pager create every page again from the new list.
			mRecommandAdapter = new IRecommandAdapter();
			mViewPager.setAdapter(mRecommandAdapter);
			
			// Caption size and color are applied only here, so captions use the TextView defaults
			// until the first flush.
			mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mFontSize);
			mTextView.setTextColor(mFontColor);
			if (mRecommandInfos.size()>0) {
				mTextView.setText(mRecommandInfos.get(0).getComment());
			}
		}
	}
	
	/**
	 * <p>轮播监听</p>
	 */
	private class IRecommandChangedListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			if (mRecommandCircle != null) {
				mRecommandCircle.selectPosition(position);
				
				// position indexes mRecommandInfos, the same list the adapter counts.
				mTextView.setText(mRecommandInfos.get(position).getComment());
			}
		}
		
	}
	
	/**
	 * <p>轮播间隔</p>
	 */
	private class IRecommandHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isAutoScroll) {
				int index = mViewPager.getCurrentItem();
				index++;
				// Wraps to the first page: with 3 items, index 2 becomes 3, exceeds 2, and resets
				// to 0.
				if (index>mRecommandInfos.size()-1) {
					index=0;
				}
				scrollToPosition(index);
				// The next advance comes in mScrollDuring ms, and the chain continues only while
				// isAutoScroll is true.
				recommandHandler.sendMessageDelayed(recommandHandler.obtainMessage(), mScrollDuring);
			}
		}
		
	}
	
	/**
	 * <p>外接事件监听</p>
	 */
	public IRecommandSelectedListener getRecommandSelectedListener() {
		return recommandSelectedListener;
	}

	public void setRecommandSelectedListener(IRecommandSelectedListener recommandSelectedListener) {
		this.recommandSelectedListener = recommandSelectedListener;
	}

	/**
	 * <p>适配器</p>
	 */
	private class IRecommandAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mRecommandInfos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its ImageView.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final IRecommandInfo recommandInfo = mRecommandInfos.get(position);
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			
			String webUrl = recommandInfo.getImageUrl();
			 
	        IBaseCache.getDiskCache(webUrl);
	        
	        Bitmap bitmap = null;
	        
	        // When the loader returns null, the page stays blank.
	        bitmap = commonLoader.load(webUrl);
	        
	        if (bitmap != null) {
	        	 imageView.setImageBitmap(bitmap);
	        }
	       
	        imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reports the item and its position, which requires a listener to have been
					// set.
					recommandSelectedListener.onItemSelected(recommandInfo,position);
				}
			});
	        
			container
					.addView(imageView, new FrameLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes a page that has left the offscreen range.
			container.removeView((View) object);
		}
	}

	/**
	 * <p>滚动到指定位置</p>
	 */
	private void scrollToPosition(int position) {
		// The animated scroll triggers onPageSelected, which updates the dots and the caption.
		mViewPager.setCurrentItem(position, true);
	}
	
	/**
	 * <p>释放下载的子线程</p>
	 */
	public void shutdownThread() {
		// Shuts down the image cache only if one has been assigned.
		if (httpImageCache != null) {
			httpImageCache.shutdown();
		}
	}
}
