/*
 * Drives a list of notices from PathMap records with the view-holder pattern. A row is inflated
 * from my_msg_item only when the list offers no view to reuse, and its three text views are cached
 * in the tag. Each call rebinds them to the record at that position.
 */
package hzzc.jucai.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hzzc.jucai.app.R;
import hzzc.jucai.app.utils.PathMap;

import java.util.List;

/**
 * 公告列表：每行显示标题(title)、时间(addTime)和内容(content)
 */
public class MyMsgAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<PathMap> mList;

	public MyMsgAdapter(Context context, List<PathMap> list) {
		this.mInflater = LayoutInflater.from(context);
		// Held by reference, so edits to the caller's list appear after notifyDataSetChanged.
		this.mList = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.my_msg_item, null);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.msg_title);
			holder.tvTime = (TextView) convertView.findViewById(R.id.msg_time);
			holder.tvContent = (TextView) convertView.findViewById(R.id.msg_content);
			convertView.setTag(holder);
		} else {
			// A reused row comes from this adapter's own inflation, so its tag is always a
			// ViewHolder.
			holder = (ViewHolder) convertView.getTag();
		}
		PathMap item = mList.get(position);
		holder.tvTitle.setText(item.getString("title"));
		holder.tvTime.setText(item.getString("addTime"));
		holder.tvContent.setText(item.getString("content"));
		return convertView;
	}

	static class ViewHolder {
		TextView tvTitle;
		TextView tvTime;
		TextView tvContent;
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
		return position;
	}
}
