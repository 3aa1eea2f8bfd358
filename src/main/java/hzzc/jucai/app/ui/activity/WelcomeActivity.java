/*
 * Shows a welcome screen titled with the app name. The start button opens MainTabActivity and
 * finishes this page, so going back from the main screen does not return to it.
 */
package hzzc.jucai.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import hzzc.jucai.app.R;
import hzzc.jucai.app.utils.InitVCommView;

/**
 * 首次启动的欢迎页，点击按钮进入主界面
 */
public class WelcomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        InitVCommView.create(getWindow().getDecorView().findViewById(android.R.id.content))
                .initView(getResources().getString(R.string.app_name), false);
        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WelcomeActivity.this, MainTabActivity.class));
                finish();
            }
        });
    }

    /**
     * Closes the page; its View parameter fits an XML onClick binding.
     */
    public void onBackClick(View view) {
        finish();
    }
}
