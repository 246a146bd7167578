// Stand-in replacement of antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter: only the members the app calls.
package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Gives a wheel one view per item, inflated from a layout (the app's callers fill its text themselves). */
public abstract class AbstractWheelTextAdapter {

	/** As a text view id: the item layout has no text field to fill. */
	public static final int NO_RESOURCE = 0;

	protected final Context context;
	private final int itemResourceId;

	/** The app passes only NO_RESOURCE as itemTextResource. */
	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResourceId = itemResource;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	/** The view for the item at index; cachedView, if not null, is a view given out before. */
	public View getItem(int index, View cachedView, ViewGroup parent) {
		return cachedView != null ? cachedView : LayoutInflater.from(context).inflate(itemResourceId, parent, false);
	}
}
