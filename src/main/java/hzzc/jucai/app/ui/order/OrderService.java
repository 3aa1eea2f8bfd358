/*
 * Creates a payment order on the server and then opens the Baofoo SDK pay screen for it, running
 * as an AsyncTask. onPreExecute shows a blocking progress dialog on the UI thread. doInBackground
 * posts the order form through getOrderNo, which fills the orderNo or msg fields. onPostExecute
 * then either launches BaofooPayActivity with orderNo as PAY_TOKEN or shows msg in a failure
 * dialog. The background and UI steps share these two fields, and AsyncTask guarantees the request
 * finishes before onPostExecute reads them.
 */
package hzzc.jucai.app.ui.order;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.baofoo.sdk.vip.BaofooPayActivity;

import hzzc.jucai.app.services.ServerUrl;
import hzzc.jucai.app.ui.activity.JucaiBaofooPayActivity;
import hzzc.jucai.app.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class OrderService extends AsyncTask<Integer, Void, Boolean> {

	/**
	 * Request code passed with the SDK launch in onPostExecute.
	 */
	public final static int REQUEST_CODE_BAOFOO_SDK = 100;

	private JucaiBaofooPayActivity jucaiBaofooPayActivity;

	private String userId;
	private String token;
	private String orderAmount;
	/**
	 * Set only by a flag "0" response. It stays null on any error or exception, which
	 * doInBackground reports as false.
	 */
	private String orderNo = null;
	private String payPsw;
	private String bankRecordId;
	/**
	 * Holds the text for the failure dialog. It is replaced by the server's errorMsg when the flag
	 * is "1".
	 */
	private String msg = "请重试";

	private AlertDialog dialog;

	public OrderService(JucaiBaofooPayActivity jucaiBaofooPayActivity, String orderAmount, String userId, String token, String bankRecordId) {
		this.jucaiBaofooPayActivity = jucaiBaofooPayActivity;
		this.orderAmount = orderAmount;
		this.userId = userId;
		this.token = token;
		this.bankRecordId = bankRecordId;
		Log.i("Debug-info", " ****   OrderService init  ==> orderAmount =" + orderAmount);
	}

	@Override
	protected void onPreExecute() {
		// An anonymous subclass is needed because the AlertDialog(Context) constructor is
		// protected.
		dialog = new AlertDialog(jucaiBaofooPayActivity) {
		};
		dialog.setMessage("正在创建支付订单");
		// The dialog cannot be cancelled, so it blocks the screen until onPostExecute dismisses
		// it.
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected Boolean doInBackground(Integer... params) {
		getOrderNo(ServerUrl.BAOFOO_PAYMENT);
		// For example, a response of {"flag":"0","result":"A1"} sets orderNo to "A1" and returns
		// true, while an empty result string returns false.
		return orderNo != null && !orderNo.equals("");
	}

	protected void onPostExecute(Boolean isOk) {
		dialog.dismiss();
		if (isOk) {
			Intent payintent = new Intent(jucaiBaofooPayActivity, BaofooPayActivity.class);
			payintent.putExtra("PAY_TOKEN", orderNo);
			payintent.putExtra("PAY_BUSINESS", true);
			// The pay SDK answers the activity under REQUEST_CODE_BAOFOO_SDK; JucaiBaofooPayActivity has no
			// onActivityResult, so the outcome is not read.
			jucaiBaofooPayActivity.startActivityForResult(payintent, REQUEST_CODE_BAOFOO_SDK);
		} else {
			AlertDialog msgdialog = new AlertDialog(jucaiBaofooPayActivity) {
			};
			Log.i("Debug-info", "创建支付订单失败 " + msg);
			msgdialog.setMessage("创建支付订单失败 " + msg);
			msgdialog.show();
		}
	}

	public void getOrderNo(String url) {

		// Each call uses a new client, and the finally block shuts down its connection manager.
		HttpClient client = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("orderAmount", orderAmount));
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("bankId", bankRecordId));

		try {
			// Sends the four fields form-encoded as UTF-8, with bankRecordId under the key
			// "bankId".
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse httpResponse = client.execute(httpPost);

			// A status other than 200 skips reading the body and keeps the retry message.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result_ = EntityUtils.toString(httpResponse.getEntity());
				JSONObject orderResult = new JSONObject(result_);
				// A missing "flag" key throws JSONException, which is caught below and leaves
				// orderNo null.
				String flag = orderResult.getString("flag");
				if (StringUtils.isEqual(flag, "0")) {
					orderNo = orderResult.getString("result");
				} else if (StringUtils.isEqual(flag, "1")) {
					msg = orderResult.getString("errorMsg");
				} else {
					msg = "请重试";
				}
			} else {
				msg = "请重试";
			}
		} catch (IllegalStateException e) {
			// Exceptions are only logged. orderNo stays null, so onPostExecute shows the failure
			// dialog with "请重试".
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
