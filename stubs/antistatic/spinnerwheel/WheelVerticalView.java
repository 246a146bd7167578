// Stand-in replacement of antistatic.spinnerwheel.WheelVerticalView: only the members the app calls.
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;

/** The vertical wheel named in layouts; all behaviour is in {@link AbstractWheel}. */
public class WheelVerticalView extends AbstractWheel {

	public WheelVerticalView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
