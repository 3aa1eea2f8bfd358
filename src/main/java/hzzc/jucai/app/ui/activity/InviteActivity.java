/*
 * Shows the user's invite code and the share link built from it, and opens
 * InvitationRecordActivity from the invite-record row.
 */
package hzzc.jucai.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import hzzc.jucai.app.R;
import hzzc.jucai.app.services.ServerUrl;
import hzzc.jucai.app.utils.InitVCommView;

/**
 * 邀请好友：extra "invite" 为用户的邀请码
 */
public class InviteActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        InitVCommView.create(getWindow().getDecorView().findViewById(android.R.id.content))
                .initView("邀请好友", true);

        // The one extra feeds both views, and the link is ServerUrl.INVITECODE followed by the
        // code. A missing extra appends the text "null" to the link.
        String invite = getIntent().getStringExtra("invite");
        ((TextView) findViewById(R.id.invite_code)).setText(invite);
        ((TextView) findViewById(R.id.invite_link)).setText(ServerUrl.INVITECODE + invite);
        //邀请记录
        findViewById(R.id.invite_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(InviteActivity.this, InvitationRecordActivity.class));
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
