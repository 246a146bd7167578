/*
 * Extends the PhotoView attacher so that one finger drives a magnifier instead of panning, while
 * dragging and flinging move the image only when two fingers are down. onTouch is the hub: it sets
 * isDoubleFinger, isStarted and the timestamps, reports magnifier start, running and end events
 * with the touch point as a fraction of the displayed image, and then hands the event to the
 * inherited detectors. Those detectors call onDrag and onFling, which read the flag set earlier
 * for the same event. On the last lift a process notification may be sent for a magnifier gesture.
 */
package com.cylatix.mm.custom.photoview;

import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

import com.cylatix.mm.module.picture.PhotoFdjListener;
import com.cylatix.mm.module.picture.PhotoProcessListener;

import java.util.Date;

import uk.co.senab.photoview.PhotoViewAttacher;
import uk.co.senab.photoview.log.LogManager;

/**
 * <p>双指移动时才拖动和惯性滑动图片，单指移动用于放大镜</p>
 */
public class IPhotoViewAttacher1 extends PhotoViewAttacher {
	
	private PhotoProcessListener photoProcessListener;
	
	/**
	 * True while the latest move event had more than one pointer; it gates panning and flinging.
	 */
	private boolean isDoubleFinger = false;
	/**
	 * Wall-clock time of the last non-final pointer lift; 0 means none since the last full lift.
	 */
	private long secondUp = 0;
	private long firstUp = 0;
	/**
	 * Milliseconds the final lift must come after a pointer lift for a process notification still
	 * to be sent.
	 */
	private long minStep = 2000;
	/**
	 * Set once the magnifier has started; cleared on down, on full lift, and when one finger
	 * remains after another lifts.
	 */
	private boolean isStarted = false;
	
	/**
	 * Milliseconds a single finger must be held, counted from startInitTime, before the magnifier
	 * starts.
	 */
	private long minstep_init = 100;
	private long startInitTime = 0;
	
	private PhotoFdjListener photoFdjListener;

	public IPhotoViewAttacher1(ImageView imageView) {
		super(imageView);
	}
	
	@Override
    public void onDrag(float dx, float dy) {
		if (DEBUG)
			LogManager.getLogger().d(LOG_TAG, String.format("onDrag: dx: %.2f. dy: %.2f", dx, dy));

		ImageView imageView = getImageView();
		
		// Single-finger drags leave the matrix untouched, but the edge check below still runs so
		// the parent can take over the scroll.
		if (isDoubleFinger) {
			mSuppMatrix.postTranslate(dx, dy);
			checkAndDisplayMatrix();
		}

		if (mAllowParentInterceptOnEdge && !mScaleDragDetector.isScaling()) {
			if (mScrollEdge == EDGE_BOTH || ((mScrollEdge == EDGE_LEFT) && (dx >= 1f))
					|| ((mScrollEdge == EDGE_RIGHT) && (dx <= -1f))) {
				ViewParent parent = imageView.getParent();
				if (null != parent) {
					parent.requestDisallowInterceptTouchEvent(false);
				}
			}
		}
	}
	
	@Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        if (DEBUG) {
            LogManager.getLogger().d(LOG_TAG,
                    "onFling. sX: " + startX + " sY: " + startY + " Vx: " + velocityX + " Vy: " + velocityY);
        }
        // Without two fingers no fling runnable is created, so a single-finger swipe ends with no
        // inertia.
        if (isDoubleFinger) {
        	ImageView imageView = getImageView();
        	 mCurrentFlingRunnable = new FlingRunnable(imageView.getContext());
        	 mCurrentFlingRunnable.fling(getImageViewWidth(imageView), getImageViewHeight(imageView),
        	            (int) velocityX, (int) velocityY);
        	 imageView.post(mCurrentFlingRunnable);
        }
        
	}
	
	public PhotoFdjListener getPhotoFdjListener() {
		return photoFdjListener;
	}

	public void setPhotoFdjListener(PhotoFdjListener photoFdjListener) {
		this.photoFdjListener = photoFdjListener;
	}

	private void toProcess(MotionEvent e) {
		RectF rect = getDisplayRect();
		if (rect != null) {
			float x = e.getX();
			float y = e.getY();
			
			// Touches outside the displayed image give no notification.
			if (rect.contains(x, y)) {
				// With rect.left 100, width 400 and x 300, xResult is 0.5.
				float xResult = (x - rect.left) / rect.width();
				float yResult = (y - rect.top) / rect.height();
				
				photoProcessListener.notifyProcess(xResult, yResult);
			}
		}
	}
	
	enum FDJ_MODE {
		MODE_START, MODE_RUNNING, MODE_END
	}
	
	private void fdj(MotionEvent e, FDJ_MODE mode) {
		RectF rect = getDisplayRect();
		if (rect != null) {
			float x = e.getX();
			float y = e.getY();
			
			// There is no containment check here, so values fall below 0 or above 1 when the
			// finger is off the image.
			float xResult = (x - rect.left) / rect.width();
			float yResult = (y - rect.top) / rect.height();
			
			switch (mode) {
			case MODE_START:
				// Raw screen coordinates and the current scale go along with the fractions.
				photoFdjListener.fdjStart(xResult, yResult, e.getRawX(), e.getRawY(), getScale());
				break;
				
			case MODE_RUNNING:
				photoFdjListener.fdjRunning(xResult, yResult, e.getRawX(), e.getRawY(), getScale());
				break;
				
			case MODE_END:
				photoFdjListener.fdjEnd(xResult, yResult, e.getRawX(), e.getRawY(), getScale());
				break;

			default:
				break;
			}
			
		}
	}

	public PhotoProcessListener getPhotoProcessListener() {
		return photoProcessListener;
	}

	public void setPhotoProcessListener(PhotoProcessListener photoProcessListener) {
		this.photoProcessListener = photoProcessListener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		boolean handled = false;

		if (mZoomEnabled && hasDrawable((ImageView) v)) {
			ViewParent parent = v.getParent();
			switch (ev.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					// First, disable the Parent from intercepting the touch
					// event
					if (null != parent) {
						parent.requestDisallowInterceptTouchEvent(true);
					} else {
						Log.i(LOG_TAG, "onTouch getParent() returned null");
					}

					// If we're flinging, and the user presses down, cancel
					// fling
					cancelFling();
					
					
					// A new gesture starts with the magnifier off and its hold timer reset to now.
					isStarted = false;
					if (photoProcessListener != null) {
						photoProcessListener.notifyDownClicked(ev.getX(), ev.getY());
					}
					
					startInitTime = new Date().getTime();
					
					break;

				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					// The listener gets END on the last lift even when START was never sent for
					// this gesture.
					if(ev.getPointerCount()<2) fdj(ev, FDJ_MODE.MODE_END);
					
					// If the user has zoomed less than min scale, zoom back
					// to min scale
					if (getScale() < mMinScale) {
						RectF rect = getDisplayRect();
						if (null != rect) {
							v.post(new AnimatedZoomRunnable(getScale(), mMinScale, rect.centerX(), rect.centerY()));
							handled = true;
						}
					}
					
					if (photoProcessListener != null) {
						firstUp = new Date().getTime();
						// secondUp of 0 means no other finger lifted during the gesture, so a
						// started magnifier gesture counts as a process action.
						if (secondUp == 0 && isStarted) {
							toProcess(ev);
						} else {
							// With a pointer lift at 1000 ms and the final lift at 1500 ms, the
							// gap is 500, below 2000, so nothing is sent.
							if (firstUp-secondUp>minStep && isStarted) {
								toProcess(ev);
							}
						}
						// Resets the timers and flag so the next gesture starts clean.
						firstUp = 0;
						secondUp = 0;
						isStarted = false;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (ev.getPointerCount() <= 1) {
						isDoubleFinger = false;
						
						long endTimeInit = new Date().getTime();
						// The magnifier starts only after the finger has been held for more than
						// 100 ms since the down or since a second finger lifted.
						if (!isStarted && (endTimeInit-startInitTime)>minstep_init) {
							fdj(ev, FDJ_MODE.MODE_START);
							isStarted = true;
						}
					} else {
						isDoubleFinger = true;
						
						// A second finger ends the magnifier, and END is sent again on every
						// multi-finger move event.
						fdj(ev, FDJ_MODE.MODE_END);
					}
					
					// This runs after the start check, so the event that starts the magnifier also
					// sends the first RUNNING update.
					if (!isDoubleFinger && isStarted) {
						fdj(ev, FDJ_MODE.MODE_RUNNING);
					}
					break;
				case MotionEvent.ACTION_POINTER_UP:
					secondUp = new Date().getTime();
					
					// During ACTION_POINTER_UP the count still includes the lifting finger, so 2
					// means one finger remains and the hold timer restarts.
					if (ev.getPointerCount() == 2) {
						isStarted = false;
						
						startInitTime = new Date().getTime();
					}
					break;
			}

			// Try the gesture detector (taps, double taps)
			if (null != mGestureDetector && mGestureDetector.onTouchEvent(ev)) {
				handled = true;
			}
			
			// Let the parent intercept again if nothing handled the event
			if (!handled && null != parent) {
				parent.requestDisallowInterceptTouchEvent(false);
			}
			
			// Finally, try the scale/drag detector
			if (null != mScaleDragDetector && mScaleDragDetector.onTouchEvent(ev)) {
				handled = true;
			}
		}

		return handled;
	}
}
