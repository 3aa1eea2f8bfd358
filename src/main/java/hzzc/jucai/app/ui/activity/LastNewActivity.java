/*
 * Shows a two-choice screen: the submit button opens the Baofoo recharge screen, and the other
 * option opens the main tab screen.
 */
package hzzc.jucai.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import hzzc.jucai.app.R;

/**
 * 两个按钮的activity
 */
public class LastNewActivity extends Activity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.last_new);
        initView();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initView() {
        Button submit = (Button) findViewById(R.id.submit);
        TextView no_submit = (TextView) findViewById(R.id.no_submit);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each choice closes this screen after starting the next one, so pressing back
                // from the target does not return here.
                startActivity(new Intent(LastNewActivity.this, JucaiBaofooPayActivity.class));
                finish();
            }
        });

        no_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LastNewActivity.this, MainTabActivity.class));
                finish();
            }
        });
    }

    public void onBackClick(View view) {
        // Reports RESULT_CANCELED to any activity that started this one for a result.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }


}
