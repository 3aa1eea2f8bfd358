/*
 * Shows a list of notices fetched from the notice-list endpoint filtered by noticeStatus=2, and
 * switches to an empty-message view when nothing comes back or the server reports an error.
 * onCreate sets the layout and calls initView, which finds the views and starts the single
 * request. The response callback then fills msgList and attaches a MyMsgAdapter to the list.
 */
package hzzc.jucai.app.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import hzzc.jucai.app.R;
import hzzc.jucai.app.services.ServerUrl;
import hzzc.jucai.app.ui.adapter.MyMsgAdapter;
import hzzc.jucai.app.utils.App;
import hzzc.jucai.app.utils.CustomToast;
import hzzc.jucai.app.utils.InitVCommView;
import hzzc.jucai.app.utils.PathMap;
import hzzc.jucai.app.utils.StringUtils;
import hzzc.jucai.app.utils.http.HttpError;
import hzzc.jucai.app.utils.http.HttpKit;
import hzzc.jucai.app.utils.http.HttpResp;

import java.util.ArrayList;
import java.util.List;

public class ADActivity extends Activity
{
	/**
	 * Notices are accumulated here with addAll, and this class never clears the list.
	 */
	private List<PathMap> msgList = new ArrayList<PathMap>();

	private MyMsgAdapter adapter;

	private ListView list;
	private LinearLayout no_message;

	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_mymessage_activity);
		initView();
		App.getInstance().addActivity(this);
	}

	private void initView()
	{
		list = (ListView) findViewById(R.id.list);
		InitVCommView.create(getWindow().getDecorView().findViewById(android.R.id.content)).initView(
				getResources().getString(R.string.accout_msg), true);

		// no_message must be found before addMsgList runs, because addMsgList changes its
		// visibility straight away.
		no_message = (LinearLayout) findViewById(R.id.no_message);
		no_message.setVisibility(View.GONE);
		addMsgList();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{

			}
		});
	}

	private void addMsgList()
	{
		no_message.setVisibility(View.GONE);
		// Flag 0 means success and flag 1 means failure with an optional errorMsg. Any other flag
		// leaves no_message hidden and the list empty.
		HttpKit.create().startHttpGetWithProgress(ADActivity.this, ServerUrl.GET_NOTICE_LIST + "?noticeStatus=2", null,
				new HttpResp()
				{

					@Override
					public void success(PathMap result)
					{
						System.out.println(result.toString());
						String flag = result.getString("flag");
						if (StringUtils.isEqual(flag, "0"))
						{
							List<PathMap> lists = result.getList("result", PathMap.class);
							if (lists != null && lists.size() > 0)
							{
								no_message.setVisibility(View.GONE);
								msgList.addAll(lists);
								// Each successful load creates a new adapter over the shared
								// msgList and sets it on the list.
								adapter = new MyMsgAdapter(ADActivity.this, ADActivity.this.msgList);
								list.setAdapter(adapter);
							}
							else
							{
								no_message.setVisibility(View.VISIBLE);
							}
						}
						else if (StringUtils.isEqual(flag, "1"))
						{
							no_message.setVisibility(View.VISIBLE);
							String errMsg = result.getString("errorMsg");
							if (!StringUtils.isEmpty(errMsg))
							{
								CustomToast.showToast(ADActivity.this, errMsg, Toast.LENGTH_SHORT);
							}
						}
					}

					@Override
					public void fail(HttpError result)
					{
						// A failed request only shows the empty view; no message is given to the
						// user.
						no_message.setVisibility(View.VISIBLE);
					}
				});
	}

	public void onBackClick(View view)
	{
		// Reports RESULT_CANCELED to any activity that started this one for a result.
		setResult(RESULT_CANCELED);
		finish();
	}
}
