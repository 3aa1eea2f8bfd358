/*
 * Receives broadcasts from the 个推 push SDK and branches on the PushConsts action extra. A
 * client-id broadcast stores the id in the static ClientID field for other code to read. A message
 * broadcast only has its payload logged.
 */
package hzzc.jucai.app.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.igexin.sdk.PushConsts;

/**
 * 个推消息接收
 */
public class PushReceiver extends BroadcastReceiver {

	/**
	 * Handed over by the push service after PushManager.initialize; LoginActivity binds it to the
	 * user. Null until then.
	 */
	public static String ClientID;

	@Override
	public void onReceive(Context context, Intent intent) {
		switch (intent.getIntExtra(PushConsts.CMD_ACTION, 0)) {
		case PushConsts.GET_CLIENTID:
			ClientID = intent.getStringExtra("clientid");
			break;
		case PushConsts.GET_MSG_DATA:
			byte[] payload = intent.getByteArrayExtra("payload");
			if (payload != null) {
				// new String(payload) decodes with the platform's default charset, and the text
				// goes only to the debug log.
				Log.d("PushReceiver", "payload: " + new String(payload));
			}
			break;
		default:
			break;
		}
	}
}
