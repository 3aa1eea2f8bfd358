/*
 * Adapter for credit mall items held as PathMap records, each cell showing the item's picture,
 * name and credit price; pictures load asynchronously from the server or fall back to a bundled
 * drawable.
 */
package hzzc.jucai.app.ui.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hzzc.jucai.app.R;
import hzzc.jucai.app.services.ServerUrl;
import hzzc.jucai.app.utils.ImageLoader;
import hzzc.jucai.app.utils.PathMap;
import hzzc.jucai.app.utils.StringUtils;

import java.util.List;

/**
 * 积分商城商品：每格显示图片(imgUrl)、名称(name)和所需17币(credit)
 */
public class CreditMallAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<PathMap> mList;

	public CreditMallAdapter(Context context, List<PathMap> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// Child views are cached on the tag at inflation, so recycled cells reuse them.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.credit_mall_item, null);
			mHolder = new ViewHolder();
			mHolder.img = (ImageView) convertView.findViewById(R.id.credit_mall_icon);
			mHolder.title = (TextView) convertView.findViewById(R.id.credit_mall_name);
			mHolder.coin = (TextView) convertView.findViewById(R.id.credit_mall_coin_17);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		String img = mList.get(position).getString("imgUrl");
		mHolder.title.setText(mList.get(position).getString("name"));
		// The price gets a fixed suffix; a credit of 500 reads "500个17币".
		mHolder.coin.setText(mList.get(position).getString("credit") + "个17币");
		// 与商品详情一样：无图片时显示默认图，否则拼接 ServerUrl.PHOTO_URL
		if (StringUtils.isEmpty(img)) {
			mHolder.img.setImageResource(R.drawable.mall_item);
		} else {
			// Each bind creates its own ImageLoader, so no loader state is shared between cells.
			new ImageLoader().showImageByAsyncTask(mHolder.img, ServerUrl.PHOTO_URL + img);
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions; items have no stable ids.
		return position;
	}

	/**
	 * Non-static inner class, so each holder also keeps a reference to its adapter.
	 */
	class ViewHolder {
		private ImageView img;
		private TextView title;
		private TextView coin;
	}
}
