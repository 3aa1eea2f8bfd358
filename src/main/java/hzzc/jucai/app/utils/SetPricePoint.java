/*
 * Adds a watcher to an amount field that cuts its text to at most two digits after the first
 * decimal point.
 */
package hzzc.jucai.app.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 金额输入: cuts anything typed after the second decimal place.
 */
public class SetPricePoint {

    public static void setPricePoint(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int point = s.toString().indexOf('.');
                // Example: "12.3456" has its point at 2 and length 7, which is above 5, so the
                // characters from index 5 on are deleted, leaving "12.34". The delete fires this
                // watcher again, which then finds nothing to cut.
                if (point >= 0 && s.length() > point + 3) {
                    s.delete(point + 3, s.length());
                }
            }
        });
    }
}
