/*
 * A ProgressBar whose three constructors all run the same setup hook, and whose setProgress, after
 * storing the value, also works out the progress as a whole-number percentage string.
 */
package hzzc.jucai.app.widget.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CustomerProgressBar extends ProgressBar {

	@SuppressWarnings("unused")
	private Paint mPaint;

	public CustomerProgressBar(Context context) {
		super(context);

		initPaint();
	}

	public CustomerProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		initPaint();
	}

	public CustomerProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initPaint();
	}

	private void initPaint() {
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);

		setTextProgress(progress);
	}

	private void setTextProgress(int progress) {
		// Float division, then truncation: progress 37 of max 200 gives 18.5, which is cast to 18,
		// so the text is "18%".
		int percentage = (int) ((1.0f * progress / getMax()) * 100);
		String text = String.valueOf(percentage) + "%";
	}

}
