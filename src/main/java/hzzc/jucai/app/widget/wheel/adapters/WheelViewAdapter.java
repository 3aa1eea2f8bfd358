package hzzc.jucai.app.widget.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel adapters interface
 */
public interface WheelViewAdapter {
	/**
	 * Gets items count
	 * @return the count of wheel items
	 */
	public int getItemsCount();
	
	/**
	 * Gets a wheel item View by index.
	 * @param index the item index
	 * @param convertView the old view to reuse if possible
	 * @param parent - the parent that this view will eventually be attached to
	 * @return the wheel item View
	 */
	public View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * Gets a empty wheel item View.
	 * @param convertView the old view to reuse if possible
	 * @param parent - the parent that this view will eventually be attached to
	 * @return the empty wheel item View
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);

	/**
	 * Register an observer for discerning when the data changes.
	 * @param observer
	 */
	public void registerDataSetObserver(DataSetObserver observer);
	
	/**
	 * UnRegister an observer for discerning when the data changes.
	 * @param observer
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
}
