// Stand-in for the Baofoo payment SDK's pay screen (started by OrderService with PAY_TOKEN and
// PAY_BUSINESS). It answers unpaid (RESULT_CANCELED) and finishes at once; only a test's
// setPaid(true) makes it answer paid (RESULT_OK).
package com.baofoo.sdk.vip;

import android.app.Activity;
import android.os.Bundle;

public class BaofooPayActivity extends Activity {

    private static boolean paid;

    /** Tests only: whether the following payments succeed. */
    public static void setPaid(boolean paid) {
        BaofooPayActivity.paid = paid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(paid ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
