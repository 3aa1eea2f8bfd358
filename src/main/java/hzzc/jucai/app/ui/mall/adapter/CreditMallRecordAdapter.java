/*
 * Fills a list of credit-mall exchange records, each held as a PathMap, into rows built from the
 * mall_record_item layout. The adapter keeps the list it was given, so getCount, getItem and
 * getView read its current contents, and list positions map straight onto list indexes. Each row
 * shows the item name, its credit, a used or unused label and a thumbnail fetched asynchronously
 * from the photo server.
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

public class CreditMallRecordAdapter extends BaseAdapter {

	private LayoutInflater mInflater;// 动态布局映射
	private Context mContext;

	private List<PathMap> mList;
	
	public CreditMallRecordAdapter(Context contetxt, List<PathMap> list) {
		mInflater = LayoutInflater.from(contetxt);
		mContext = contetxt;
		mList = list;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on each call, so a new holder is built for every position.
		convertView = mInflater.inflate(R.layout.mall_record_item, null);
		ViewHolder mHolder = new ViewHolder();
		
		mHolder.title = (TextView) convertView.findViewById(R.id.credit_goods_title);
		mHolder.summary = (TextView) convertView.findViewById(R.id.credit_goods_coin_17);
		mHolder.exchange = (TextView) convertView.findViewById(R.id.credit_exchange_status);
		mHolder.img = (ImageView) convertView.findViewById(R.id.credit_icon);
		
		convertView.setTag(mHolder);
		String title = mList.get(position).getString("name");
		String summary = mList.get(position).getString("credit");
		int useStatus = mList.get(position).getInt("useStatus");
		String img = mList.get(position).getString("thumbImgUrl");
		
		mHolder.title.setText(title);
		mHolder.summary.setText(summary);
		// Status 2 maps to the used label and 1 to the unused label; any other value leaves the
		// label text null.
		String cdkStatusStr = null;
		 if(useStatus == 2){
			 cdkStatusStr = "已使用";
		 }else if(useStatus == 1){
			 cdkStatusStr = "未使用";
		 }
		mHolder.exchange.setText(cdkStatusStr);
		// A record with no thumbnail path gets the default mall_item background; otherwise the
		// path is appended to the photo server base, so a path a.png is loaded from PHOTO_URL
		// followed by a.png.
		if (StringUtils.isEmpty(img)) {
			mHolder.img.setBackgroundResource(R.drawable.mall_item);
		} else {
			ImageLoader imageLoader = new ImageLoader();
			imageLoader.showImageByAsyncTask(mHolder.img, ServerUrl.PHOTO_URL + img);
		}

		return convertView;
	}

	@Override
	public int getCount() {
		return mList.size() ;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the row id, so an id follows the index rather than the
		// record.
		return position;
	}

	public   class ViewHolder{
		
		private TextView  title;
		private TextView  summary;
		private ImageView img;
		private TextView exchange;
	}
}
