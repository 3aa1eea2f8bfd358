/*
 * Countdown for resending a verification code, bound to one Button. Each tick disables the button,
 * shows the seconds left on a grey background and colours the first two characters red. When the
 * countdown ends, the button text is reset, the button is enabled again and its background turns
 * blue.
 */
package hzzc.jucai.app.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

import hzzc.jucai.app.R;

/**
 * 获取验证码倒计时
 *
 */
public class TimeCountUtil extends CountDownTimer {
	private Context mContext;
	private Button btn;

	public TimeCountUtil(Context context, long millisInFuture, long countDownInterval, Button btn) {
		super(millisInFuture, countDownInterval);
		this.mContext = context;
		this.btn = btn;
	}

	@SuppressLint("NewApi")
	@Override
	public void onTick(long millisUntilFinished) {
		btn.setClickable(false);
		// Integer division truncates, so 59 999 ms left shows as 59s.
		btn.setText("已发送(" + millisUntilFinished / 1000 + "s)");
		btn.setBackgroundColor(mContext.getResources().getColor(R.color.jucai_grey));
		Spannable span = new SpannableString(btn.getText().toString());
		// The text is read back and rebuilt as a Spannable so only its first two characters are
		// coloured red.
		span.setSpan(new ForegroundColorSpan(Color.RED), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		btn.setText(span);

	}
	@SuppressLint("NewApi")
	@Override
	public void onFinish() {
		// Restores the state that onTick changed.
		btn.setText("重新获取");
		btn.setClickable(true);
		btn.setBackgroundColor(mContext.getResources().getColor(R.color.jucai_blue));
	}
}
