/*
 * Lets a logged-in user submit feedback text to the server. A focus listener toggles a placeholder
 * layout over the empty edit box. The submit button checks the text, posts it together with the
 * saved user id and token, and then reads the response flag. A success flag shows a toast and
 * closes the screen. An error flag shows the server message and, for the listed error codes,
 * clears stored user data and sends the user to the login screen.
 */
package hzzc.jucai.app.ui.more.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import hzzc.jucai.app.R;
import hzzc.jucai.app.services.ServerUrl;
import hzzc.jucai.app.ui.activity.LoginActivity;
import hzzc.jucai.app.ui.bean.UserInfo;
import hzzc.jucai.app.utils.CustomToast;
import hzzc.jucai.app.utils.InitVCommView;
import hzzc.jucai.app.utils.PathMap;
import hzzc.jucai.app.utils.StringUtils;
import hzzc.jucai.app.utils.http.HttpError;
import hzzc.jucai.app.utils.http.HttpKit;
import hzzc.jucai.app.utils.http.HttpResp;

/**
 * 用户建议
 *
 */
public class IdeaActivity extends Activity {

    private Context context;
    private EditText ideaEdit;
    private LinearLayout ll_saysomething;
    /**
     * Holds the text of the latest submission; it is set only when a non-empty submission starts.
     */
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idea);
        context = IdeaActivity.this;
        InitVCommView.create(getWindow().getDecorView().findViewById(android.R.id.content)).initView(this.getResources().getString(R.string.userIdea), true);
        ideaEdit = (EditText) findViewById(R.id.ideaEdit);
        Button submitButton = (Button) findViewById(R.id.submitButton);
        ll_saysomething = (LinearLayout) findViewById(R.id.ll_saysomething);

        ideaEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus brings the placeholder back only when the box is empty, so typed
                // text is never covered; gaining focus hides it and shows the cursor.
                if (!hasFocus) {
                    if (ideaEdit.getText().toString().equals("")) {
                        ll_saysomething.setVisibility(View.VISIBLE);
                    }
                } else {
                    ll_saysomething.setVisibility(View.GONE);
                    ideaEdit.setCursorVisible(true);
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty string is rejected, so text made only of spaces is still
                // sent as is.
                if (ideaEdit.getText().toString().equals("")) {
                    CustomToast.showToast(IdeaActivity.this, "建议内容不能为空", Toast.LENGTH_SHORT);
                } else {
                    content = ideaEdit.getText().toString();
                    // User id and token come from the USER_INFO preferences and fall back to empty
                    // strings when absent; the request is still sent with those empty values.
                    final SharedPreferences userInfo = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
                    String userId = userInfo.getString("USER_ID", "");
                    String token = userInfo.getString("TOKEN", "");
                    String osType = "0";
                    PathMap params = new PathMap();
                    params.put("userId", userId);
                    params.put("token", token);
                    params.put("content", content);
                    params.put("osType", osType);
                    HttpKit.create().startHttpPostWithProgress(
                            IdeaActivity.this,
                            ServerUrl.USER_IDEA,
                            params, new HttpResp() {
                        @Override
                        public void success(PathMap result) {
                            // The flag is compared as a string: 0 means accepted, and 1 means
                            // rejected with errorMsg and errorCode; any other flag leads to no
                            // action.
                            String flag = result.getString("flag");
                            if (StringUtils.isEqual(flag, "0")) {
                                Toast.makeText(IdeaActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                                finish();
                            } else if (StringUtils.isEqual(flag, "1")) {
                                String errMsg = result.getString("errorMsg");
                                String errCode = result.getString("errorCode");
                                Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
                                // An empty error code shows only the server message. The three
                                // listed codes clear the saved login and open LoginActivity,
                                // finishing this screen so that back does not return to it. Any
                                // other code adds a generic retry toast after the server message.
                                if (!StringUtils.isEmpty(errCode)) {
                                    if (StringUtils.isEqual(errCode, "20014") || StringUtils.isEqual(errCode, "20015") || StringUtils.isEqual(errCode, "20000")) {
                                        UserInfo.clearUserInfo(context);
                                        Intent intent = new Intent(context, LoginActivity.class);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        Toast.makeText(context, "提交失败,请重新提交", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }

                        @Override
                        public void fail(HttpError result) {
                        }
                    });
                }
            }
        });

    }

    /**  返回 */
    public void onBackClick(View v) {
        finish();
    }

}
