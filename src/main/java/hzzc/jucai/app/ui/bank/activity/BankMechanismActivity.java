/*
 * Bank institutions arrive as a list of PathMap entries from ReadJson and are shown through
 * BankListAdapter. A tap returns the entry's id and name as bankId and bankName with result code
 * 3. A result code 2 from a child started with request code 0 is passed on with its extras, and
 * onBackClick returns RESULT_CANCELED.
 */
package hzzc.jucai.app.ui.bank.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import hzzc.jucai.app.R;
import hzzc.jucai.app.ui.bank.ReadJson;
import hzzc.jucai.app.ui.bank.adapter.BankListAdapter;
import hzzc.jucai.app.utils.InitVCommView;
import hzzc.jucai.app.utils.PathMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists bank institutions read through ReadJson and returns the one tapped to the caller.
 */
public class BankMechanismActivity extends Activity{
	private ListView list;
	/**
	 * Replaced in addMechanism by ReadJson's list; the click listener reads this field by
	 * position.
	 */
	private List<PathMap> mechanismList=new ArrayList<PathMap>();//存放键值对
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common);
		initView();
	}

	private void initView(){
		InitVCommView.create(getWindow().getDecorView().findViewById(android.R.id.content)).initView(getResources().getString(R.string.choose_bank_mechanism), true);

		list=(ListView)findViewById(R.id.list);//获得当前布局的listview
		ProgressDialog bar;
		// The dialog is shown and cancelled within the same call on the main thread, around the
		// synchronous addMechanism.
		bar = ProgressDialog.show(this, "",getResources().getString(R.string.load));

		addMechanism();

		if (null != bar) {
			bar.cancel();
		}
	}

	/**
	 * 添加跳转列表
	 */
	private void addMechanism(){
		//获得所有银行机构信息
		mechanismList=new ReadJson(BankMechanismActivity.this).getMBankMechanism();
		BankListAdapter adapter=new BankListAdapter(this, mechanismList);//查询list适配器
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Bundle bankBundle=new Bundle();
				bankBundle.putString("bankId",mechanismList.get(position).getString("id"));
				bankBundle.putString("bankName",mechanismList.get(position).getString("name"));
				// Reuses the launching intent, so the caller gets back its own extras plus bankId
				// and bankName.
				setResult(3, getIntent().putExtras(bankBundle));
				finish();
				
			}
		});
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==0&&resultCode==2){
			// Copies the child's result extras onto the launching intent and finishes with the
			// same code 2.
			setResult(2,getIntent().putExtras(data.getExtras()));
			finish();
		}
	}

	public void onBackClick(View view) {
		setResult(RESULT_CANCELED);
		finish();
	}
}
