// Stand-in replacement of antistatic.spinnerwheel.WheelVerticalView: only the members the app calls.
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;

/** The vertical wheel named in layouts; all behaviour is in {@link AbstractWheel}. */
public class WheelVerticalView extends AbstractWheel {

	public WheelVerticalView(Context context) {
		super(context, null);
	}

	public WheelVerticalView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WheelVerticalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
	}
}
