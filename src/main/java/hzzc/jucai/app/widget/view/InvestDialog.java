/*
 * A themed dialog that inflates buy_activity when it is created. It closes itself through cancel()
 * whether the ok view or the cancle view is tapped, so any cancel listener on the dialog runs for
 * both choices.
 */
package hzzc.jucai.app.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import hzzc.jucai.app.R;

public class InvestDialog extends Dialog implements View.OnClickListener {


	private Context context;
	private String name;
	private String money;

	public InvestDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		this.name = name;
		this.money = money;

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_activity);
		// The layout must be set first, because findViewById looks up the ok and cancle views
		// inside it.
		findViewById(R.id.ok).setOnClickListener(this);
		findViewById(R.id.cancle).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ok:
				cancel();
				break;
			case R.id.cancle:
				cancel();
				break;
			default:
				break;
		}



	}



}
