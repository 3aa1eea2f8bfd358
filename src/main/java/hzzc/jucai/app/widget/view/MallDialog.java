/*
 * Dialog shown with the given theme; its content is inflated from R.layout.mall_dialog in
 * onCreate, which runs on the first show, and the context passed in is kept in a field.
 */
package hzzc.jucai.app.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import hzzc.jucai.app.R;

/**
 * The points-mall exchange dialog: a pay-password field with ok and cancel buttons. The caller
 * looks the views up after show() and sets their listeners.
 */
public class MallDialog extends Dialog {

	private Context context;

	public MallDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_dialog);
	}
}
