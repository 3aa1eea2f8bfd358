/*
 * Supplies a wheel's rows from a fixed array: getItemsCount reports the array length, and getItem
 * restyles a recycled or new TextView through getEmptyItem before setting the item's toString() as
 * its text. Observers are only registered and unregistered here; nothing in this class notifies
 * them.
 */
package hzzc.jucai.app.widget.wheel.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter over an array: each row is a centred TextView of the item's toString().
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

	private Context context;
	private T[] items;
	private DataSetObservable observable = new DataSetObservable();

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView text = getEmptyItem(convertView, parent);
		text.setText(items[index].toString());
		return text;
	}

	@Override
	public TextView getEmptyItem(View convertView, ViewGroup parent) {
		TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		text.setGravity(Gravity.CENTER);
		text.setTextSize(16);
		text.setSingleLine();
		// Padding is 8dp converted to pixels and truncated: density 1.5 gives 12, density 2 gives
		// 16.
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		text.setPadding(pad, pad, pad, pad);
		// Clears any text a recycled view still shows, so an empty row never keeps an old item's
		// text.
		text.setText("");
		return text;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}
}
