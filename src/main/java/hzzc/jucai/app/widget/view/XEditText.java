/*
 * Rewrites its own text after every edit into separator-joined groups and passes text events on to
 * an optional listener. The rewrite happens inside afterTextChanged, so a flag hides the nested
 * events it causes. The listener sees the user's edit, then one afterTextChanged carrying the
 * formatted text.
 */
package hzzc.jucai.app.widget.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that splits what is typed into groups (the pattern's sizes) joined by the
 * separator, e.g. a card number as "6222 0000 1111 2222 333". getText() keeps the separators.
 */
public class XEditText extends EditText {

	private int[] pattern;
	private String separator = " ";
	private OnTextChangeListener onTextChangeListener;
	/**
	 * Set only while the watcher rewrites the text, so nested callbacks can be told apart from
	 * user edits.
	 */
	private boolean formatting;

	public interface OnTextChangeListener {
		void beforeTextChanged(CharSequence s, int start, int count, int after);

		void onTextChanged(CharSequence s, int start, int before, int count);

		void afterTextChanged(Editable s);
	}

	public XEditText(Context context) {
		this(context, null);
	}

	public XEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public XEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (onTextChangeListener != null && !formatting)
					onTextChangeListener.beforeTextChanged(s, start, count, after);
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (onTextChangeListener != null && !formatting)
					onTextChangeListener.onTextChanged(s, start, before, count);
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (formatting)
					return;
				String formatted = format(s.toString());
				if (!formatted.equals(s.toString())) {
					formatting = true;
					// Replacing the text re-enters this watcher at once, and the flag makes that
					// pass return early.
					s.replace(0, s.length(), formatted);
					// The cursor always moves to the end, even after an edit in the middle of the
					// text.
					setSelection(s.length());
					formatting = false;
				}
				if (onTextChangeListener != null)
					onTextChangeListener.afterTextChanged(s);
			}
		});
	}

	/** Groups the text without separators by the pattern; text past the pattern is kept as is. */
	private String format(String text) {
		// A null pattern or an empty separator leaves the text unchanged.
		if (pattern == null || separator.isEmpty())
			return text;
		// Existing separators are stripped first, so any that were typed or deleted are rebuilt
		// from the raw text.
		String raw = text.replace(separator, "");
		StringBuilder sb = new StringBuilder();
		int pos = 0;
		// Example: pattern {4,4,4,4,3} with 20 digits gives "6222 0000 1111 2222 3334"; the 20th
		// digit follows the last group with no separator.
		for (int i = 0; i < pattern.length && pos < raw.length(); i++) {
			if (pos > 0)
				sb.append(separator);
			int end = Math.min(pos + pattern[i], raw.length());
			sb.append(raw, pos, end);
			pos = end;
		}
		sb.append(raw.substring(pos));
		return sb.toString();
	}

	public void setPattern(int[] pattern) {
		// Takes effect at the next edit; the current text is not reformatted.
		this.pattern = pattern;
	}

	public void setSeparator(String separator) {
		this.separator = separator;
	}

	public void setOnTextChangeListener(OnTextChangeListener listener) {
		this.onTextChangeListener = listener;
	}
}
