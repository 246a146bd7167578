// Stand-in replacement of antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter: only the members the app calls.
package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Gives a wheel one view per item, inflated from a layout, with its text set from getItemText. */
public abstract class AbstractWheelTextAdapter {

	/** As a text view id: the item layout has no text field to fill. */
	public static final int NO_RESOURCE = 0;

	protected final Context context;
	private final int itemResourceId;
	private final int itemTextResourceId;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	/** The view for the item at index; cachedView, if not null, is a view given out before. */
	public View getItem(int index, View cachedView, ViewGroup parent) {
		View view = cachedView != null ? cachedView
				: LayoutInflater.from(context).inflate(itemResourceId, parent, false);
		if (itemTextResourceId != NO_RESOURCE) {
			TextView text = (TextView) view.findViewById(itemTextResourceId);
			text.setText(getItemText(index));
		}
		return view;
	}
}
