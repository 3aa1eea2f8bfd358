/*
 * Shows the signed-in user's account page and lets the user replace the avatar. On every resume it
 * posts the stored user id and token to the server and fills the mobile, real name, gender,
 * birthday, bank card and invite rows from the reply. Rows whose data is missing turn red and get
 * this activity as click listener, and onClick sends them to the verification or bank binding
 * screens. The avatar flow goes from a two-option dialog through a runtime permission check to the
 * camera or gallery, then back through onActivityResult, which decodes a scaled bitmap. An
 * AsyncTask then writes that bitmap to the cache directory and posts it as multipart form data.
 */
package hzzc.jucai.app.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import hzzc.jucai.app.R;
import hzzc.jucai.app.services.ServerUrl;
import hzzc.jucai.app.ui.bank.activity.BankBindingActivity;
import hzzc.jucai.app.ui.bean.UserInfo;
import hzzc.jucai.app.utils.CircleImageLoader;
import hzzc.jucai.app.utils.CustomToast;
import hzzc.jucai.app.utils.InitVCommView;
import hzzc.jucai.app.utils.PathMap;
import hzzc.jucai.app.utils.PermissionHelper;
import hzzc.jucai.app.utils.ReClick;
import hzzc.jucai.app.utils.StringUtils;
import hzzc.jucai.app.utils.http.HttpError;
import hzzc.jucai.app.utils.http.HttpKit;
import hzzc.jucai.app.utils.http.HttpResp;
import hzzc.jucai.app.widget.view.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 账户信息页面
 */
public class AccountInfoActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * 请求码:拍照 / 图库
     */
    private static final int REQUEST_READ_CAMERA = 0;
    /**
     * Both codes are used twice: as the permission request code given to PermissionHelper and as
     * the startActivityForResult code, so onRequestPermissionsResult and onActivityResult each
     * branch on the same values.
     */
    private static final int REQUEST_READ_PICTURE = 1;
    /**
     * 相机权限
     */
    private static final String CAMERA_PERMISSION = Manifest.permission.CAMERA;
    /**
     * 读取SD卡权限
     */
    private static final String READ_EXTERNAL_STORAGE_PERMISSION = Manifest.permission.READ_EXTERNAL_STORAGE;
    private TextView mobile_tv;//手机号
    private TextView realNameStatus_tv;//实名认证状态
    private TextView bankCardStatus_tv;//银行绑定状态
    // 实名认证有关控件
    private LinearLayout certifMobile_LL;
    private LinearLayout certifRealName_LL;
    private LinearLayout bankCard_LL;
    private RelativeLayout inviteCode_LL;
    /**
     * Profile fields filled by getUserInfo; they stay null until the first successful reply, and
     * onClick and bindBankCard read them to decide whether a row should open a verification
     * screen.
     */
    private String mRealname; //真实姓名
    private String mGender; // 性别
    private String mBirthday;//出生日期
    private ImageView inviteCode;//邀请码
    private String mMobile;//手机号
    private String mInviteCode; // 用户邀请码
    /**
     * Bank binding status from the server: "1" shows as bound, "0" as unbound, and any other value
     * leaves the row text untouched.
     */
    private String mBankStatus;
    /**
     * Relative avatar name, appended to ServerUrl.PHOTO_URL to load the image and stored under
     * USER_PHOTO.
     */
    private String mPhoto;
    private Context mContext;
    private ImageView gender_;
    private TextView userNameTwo, sex_two, birthday_two;
    private LinearLayout sex, birthday;
    /**
     * Preference store holding USER_ID and TOKEN; reassigned on each getUserInfo call.
     */
    SharedPreferences userInfo;

    private CircleImageView mAvatar; // 头像

    /**
     * Avatar chooser dialog, null until the avatar is first tapped; created by selectAvatarMode
     * and dismissed from onClick once an option is chosen.
     */
    private AlertDialog mDlg = null;
    private PermissionHelper mPermissionHelper;//动态权限

    // 头像压缩的目标边长(dp,创建时换算为px)
    private int mWH = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account);
        mContext = this;
        mPermissionHelper = new PermissionHelper(this);
        // Turns the 100 dp target into pixels once; for example at density 2.0 it becomes 200 px,
        // which genBitmap divides the image sides by.
        mWH = (int) (mWH * getResources().getDisplayMetrics().density);
        initView(); // 初始化控件
    }

    private void initView() {
        // Sets up the shared title bar on the content root with the account title string.
        InitVCommView.create(getWindow().getDecorView().findViewById(android.R.id.content)).initView(getResources().getString(R.string.accout_userinfo), true);
        mobile_tv = (TextView) findViewById(R.id.mobile_tv);
        realNameStatus_tv = (TextView) findViewById(R.id.realNameStatus);
        bankCardStatus_tv = (TextView) findViewById(R.id.bankCardStatus);
        bankCard_LL = (LinearLayout) findViewById(R.id.bankCard);
        certifMobile_LL = (LinearLayout) findViewById(R.id.bindingMobile);
        certifRealName_LL = (LinearLayout) findViewById(R.id.order_number);
        inviteCode = (ImageView) findViewById(R.id.inviteCode);
        inviteCode_LL = (RelativeLayout) findViewById(R.id.inviteCode_LL);
        userNameTwo = (TextView) findViewById(R.id.userNameTwo);
        sex_two = (TextView) findViewById(R.id.sex_two);
        sex = (LinearLayout) findViewById(R.id.sex);
        birthday_two = (TextView) findViewById(R.id.birthday_two);
        birthday = (LinearLayout) findViewById(R.id.birthday);
        gender_ = (ImageView) findViewById(R.id.gender);
        // Only the invite row and the avatar get listeners here; the verification, gender,
        // birthday, mobile and bank rows are wired in getUserInfo, and only when their data is
        // missing.
        inviteCode_LL.setOnClickListener(this);
        mAvatar = (CircleImageView) findViewById(R.id.head_img);
        assert mAvatar != null;
        mAvatar.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the rows after the user comes back from
        // CertifRealNameActivity, BankBindingActivity or another screen.
        getUserInfo();
    }

    private void getUserInfo() {
        userInfo = getSharedPreferences("USER_INFO", MODE_PRIVATE);
        // Missing preferences become empty strings, which are still sent; the server reply decides
        // what happens next.
        String userId = userInfo.getString("USER_ID", "");
        String token = userInfo.getString("TOKEN", "");
        PathMap pathMap = new PathMap();
        pathMap.put("userId", userId);
        pathMap.put("token", token);
        // The callback runs after the request ends; success receives the parsed reply, and fail
        // does nothing, so a failed request leaves the previous row texts in place.
        HttpKit.create().startHttpPostWithProgress(mContext, ServerUrl.GET_USER_INFORMATION, pathMap, new HttpResp() {

            @Override
            public void success(PathMap result) {

                String flag = result.getString("flag");
                // Flag "0" is the data path and flag "1" the error path; any other flag changes
                // nothing on the page.
                if (StringUtils.isEqual(flag, "0")) {
                    if (!StringUtils.isEmpty(result)) {
                        PathMap result_ = result.getPathMap("result");

                        if (!StringUtils.isEmpty(result_)) {
                            // All row values come from result.jucaiUser in the reply.
                            PathMap jucaiUser = result_.getPathMap("jucaiUser");
                            mRealname = jucaiUser.getString("realname");
                            mGender = jucaiUser.getString("gender");
                            mBirthday = jucaiUser.getString("birthday");
                            mBankStatus = jucaiUser.getString("bankStatus");
                            mMobile = jucaiUser.getString("mobile");
                            mInviteCode = jucaiUser.getString("inviteCode");
                            mPhoto = jucaiUser.getString("photo");
                            // 用户信息显示相关
                            if (!StringUtils.isEmpty(mRealname)) {
                                // Masks only the first character; for example a three-character
                                // name shows as "*" followed by its last two characters.
                                realNameStatus_tv.setText("*" + mRealname.substring(1, mRealname.length()));
                                realNameStatus_tv.setTextColor(ContextCompat.getColor(mContext, R.color.jucai_text));
                            } else {
                                realNameStatus_tv.setText(getResources().getText(R.string.certif_false));
                                realNameStatus_tv.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                                // The listener is never removed once set, so onClick checks the
                                // field again before opening the verification screen.
                                certifRealName_LL.setOnClickListener(AccountInfoActivity.this);
                            }

                            if (!StringUtils.isEmpty(mGender)) {
                                // Accepts both letter codes and Chinese words; any other non-empty
                                // value leaves the gender text and icon as they were.
                                if (mGender.equals("M") || mGender.equals("男")) {
                                    sex_two.setText("男");
                                    sex_two.setTextColor(ContextCompat.getColor(mContext, R.color.jucai_text));
                                    gender_.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.man));
                                } else if (mGender.equals("F") || mGender.equals("女")) {
                                    sex_two.setText("女");
                                    sex_two.setTextColor(ContextCompat.getColor(mContext, R.color.jucai_text));
                                    gender_.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.woman));
                                }
                            } else {
                                sex_two.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                                sex_two.setText(getResources().getString(R.string.certif_false));
                                sex.setOnClickListener(AccountInfoActivity.this);
                            }

                            if (!StringUtils.isEmpty(mBirthday)) {
                                // Reads month and day from fixed positions of a compact date
                                // string, so the value needs at least eight characters; for
                                // example "19900315" shows as "03-15".
                                birthday_two.setText(mBirthday.substring(4, 6) + "-" + mBirthday.substring(6, 8));
                                birthday_two.setTextColor(ContextCompat.getColor(mContext, R.color.jucai_text));
                            } else {
                                birthday_two.setText(getResources().getText(R.string.certif_false));
                                birthday_two.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                                birthday.setOnClickListener(AccountInfoActivity.this);
                            }

                            if (mBankStatus.equals("1")) {
                                bankCardStatus_tv.setText("已绑定");
                                bankCardStatus_tv.setTextColor(ContextCompat.getColor(mContext, R.color.jucai_text));
                            } else if (mBankStatus.equals("0")) {
                                bankCardStatus_tv.setText("未绑定");
                                bankCardStatus_tv.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                                // An unbound card makes the row clickable; onClick then skips it
                                // once the status is "1" and calls bindBankCard otherwise.
                                bankCard_LL.setOnClickListener(AccountInfoActivity.this);
                            }

                            if (!StringUtils.isEmpty(mMobile)) {
                                // The mobile number is shown in the form returned by
                                // StringUtils.showPhone, both on the mobile row and on the name
                                // header.
                                mobile_tv.setText(StringUtils.showPhone(mMobile));
                                mobile_tv.setTextColor(ContextCompat.getColor(mContext, R.color.jucai_text));
                                // The row is non-focusable once a number exists and focusable and
                                // clickable when it is missing.
                                certifMobile_LL.setFocusable(false);
                                userNameTwo.setText(StringUtils.showPhone(mMobile));
                            } else {
                                mobile_tv.setText(getResources().getText(R.string.certif_false));
                                mobile_tv.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                                certifMobile_LL.setFocusable(true);
                                certifMobile_LL.setOnClickListener(AccountInfoActivity.this);
                            }

                            /** 邀请码 */
                            SharedPreferences userInfo = getSharedPreferences("USER_INFO", MODE_PRIVATE);
                            // The invite row, whose click opens InviteActivity with mInviteCode,
                            // is shown only when a code exists.
                            if (!StringUtils.isEmpty(mInviteCode)) {
                                inviteCode_LL.setVisibility(View.VISIBLE);
                            } else {
                                inviteCode_LL.setVisibility(View.GONE);
                            }

                            if (StringUtils.isEmpty(mPhoto)) {
                                mAvatar.setImageResource(R.drawable.avatar_default);
                            } else {
                                CircleImageLoader circleImageLoader = new CircleImageLoader();
                                // Loads the photo asynchronously into the circular avatar view and
                                // stores its name under USER_PHOTO in the same preferences.
                                circleImageLoader.showImageByAsyncTask(mAvatar, ServerUrl.PHOTO_URL + mPhoto);
                                userInfo.edit().putString("USER_PHOTO", mPhoto).apply();
                            }

                        }
                    }
                } else if (StringUtils.isEqual(flag, "1")) {
                    String errMsg = result.getString("errorMsg");
                    String errCode = result.getString("errorCode");
                    if (!StringUtils.isEmpty(errCode)) {
                        // For either of these two codes the stored user data is cleared, login
                        // opens with the code under intentCode, and this page closes; other codes
                        // only show errorMsg, and an empty code shows nothing.
                        if (StringUtils.isEqual(errCode, "20014") || StringUtils.isEqual(errCode, "20015")) {
                            UserInfo.clearUserInfo(mContext);
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("intentCode", errCode);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        } else {
                            CustomToast.showToast(mContext, errMsg, Toast.LENGTH_SHORT);
                        }
                    }
                }
            }

            @Override
            public void fail(HttpError httpError) {

            }
        });
    }

    /**
     * @param view 返回
     */
    public void onBackClick(View view) {
        finish();
    }

    /**
     * @Description 绑定银行卡
     */
    private void bindBankCard() {
        // Binding requires all four fields filled by verification; only the real name is passed
        // on, under realName.
        if (!StringUtils.isEmpty(mRealname) && !StringUtils.isEmpty(mGender) && !StringUtils.isEmpty(mMobile) && !StringUtils.isEmpty(mBirthday)) {
            Intent intent = new Intent(mContext, BankBindingActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("realName", mRealname);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            // ReClick suppresses the toast on rapid repeated taps.
            if (!ReClick.isDoubleClick()) {
                CustomToast.showToast(mContext, "未实名认证不能绑定银行卡", Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // One handler serves the page rows and also the two options inside the avatar dialog,
        // because selectAvatarMode registers this activity on them too.
        switch (v.getId()) {
            // 头像
            case R.id.head_img:
                selectAvatarMode();
                break;
            //实名认证
            case R.id.order_number:
                // Re-checks the field because the listener stays attached after a later refresh
                // fills it in; name, gender and birthday all lead to the same verification screen.
                if(StringUtils.isEmpty(mRealname)){
                    startActivity(new Intent(mContext, CertifRealNameActivity.class));
                }
                break;
            case R.id.sex:
                if(StringUtils.isEmpty(mGender)){
                    startActivity(new Intent(mContext, CertifRealNameActivity.class));
                }
                break;
            case R.id.birthday:
                if(StringUtils.isEmpty(mBirthday)){
                    startActivity(new Intent(mContext, CertifRealNameActivity.class));
                }
                break;
            //绑定银行卡
            case R.id.bankCard:
                // Opens binding only while the status is not "1".
                if (!mBankStatus.equals("1")) {
                    bindBankCard();
                }
                break;
            case R.id.inviteCode_LL:
                if (!ReClick.isDoubleClick()) {
                    Intent intent = new Intent(mContext, InviteActivity.class);
                    intent.putExtra("invite", mInviteCode);
                    startActivity(intent);
                }
                break;

            /** 头像 */
            // 拍摄图片
            case R.id.take_picture:
                // openCamera may only request the permission; the dialog is dismissed either way,
                // and the camera opens later from onRequestPermissionsResult if the permission is
                // granted.
                openCamera(v);
                mDlg.dismiss();
                break;
            // 选择图片
            case R.id.select_picture:
                openGallery(v);
                mDlg.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * @Description 更改头像会话框
     */
    private void selectAvatarMode() {
        // A new dialog is built on every tap and replaces the previous reference; show runs the
        // dialog's own content setup first, so the custom layout set afterwards is not replaced by
        // it.
        mDlg = new AlertDialog.Builder(this).create();
        mDlg.show();
        Window window = mDlg.getWindow();
        window.setContentView(R.layout.custom_select_avatar_dialog);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        // Both options call back into onClick with the take_picture and select_picture ids.
        TextView mTakePicture = (TextView) window.findViewById(R.id.take_picture);
        mTakePicture.setOnClickListener(this);
        TextView mSelectPicture = (TextView) window.findViewById(R.id.select_picture);
        mSelectPicture.setOnClickListener(this);
    }

    /**
     * @Description 返回键时关闭头像会话框
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // `KEYCODE_BACK` 返回键
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0
                && mDlg != null) {
            // Cancels the dialog only if one was created; the key event still goes to the default
            // handling, whose result is returned.
            mDlg.cancel();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * @param imgPath 图像地址
     * @return 压缩后的图像
     * @Description 图像压缩
     */
    public Bitmap genBitmap(String imgPath) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight without allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, opts);
        int imgWidth = opts.outWidth;
        int imgHeight = opts.outHeight;
        // The sample size is the larger of the width and height ratios to mWH; for example a
        // 3000x2000 image with mWH 300 gives ratios 10 and 6, so 10, which the decoder applies as
        // the power of two below it, 8. Ratios of 0 or 1 decode at full size.
        int dwSample = imgWidth / mWH;
        int dhSample = imgHeight / mWH;
        int samplesSize = dwSample >= dhSample ? dwSample : dhSample;
        opts.inSampleSize = samplesSize;
        // The second pass decodes real pixels with the chosen sample size.
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imgPath, opts);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a missing intent leaves the avatar unchanged.
        if (resultCode == RESULT_OK && data != null) {
            Bitmap bitmap = null;
            Uri mImageCaptureUri = data.getData();
            // A returned URI, from the gallery or from a camera that supplies one, is resolved to
            // a file path through the MediaStore DATA column; otherwise the camera's bitmap extra
            // is used.
            if (mImageCaptureUri != null) {
                String imgPath = null;
                ContentResolver cr = getContentResolver();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cs = cr.query(mImageCaptureUri, filePathColumn, null, null, null);
                // On API 19 and later, gallery results can be document URIs whose path holds a
                // type and an id separated by a colon; the part after the first colon becomes the
                // _ID of a new query against external images, and the first cursor is closed
                // before being replaced.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2 && requestCode == REQUEST_READ_PICTURE) {
                    imgPath = mImageCaptureUri.getPath();
                    if (!TextUtils.isEmpty(imgPath) && imgPath.contains(":")) {
                        String[] temp = imgPath.split(":");
                        String imgDatathTemp = temp[1];
                        if (null != cs) {
                            cs.close();
                        }
                        cs = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                filePathColumn,
                                MediaStore.Images.Media._ID + "=?",
                                new String[]{imgDatathTemp},
                                null);
                    }
                }
                // Takes the DATA column of the first row and closes the cursor on both branches;
                // when no row matches, imgPath keeps the URI path set above, or stays null.
                if (null != cs && cs.moveToFirst()) {
                    int columnIndex = cs.getColumnIndex(filePathColumn[0]);
                    imgPath = cs.getString(columnIndex);
                    cs.close();
                } else if (null != cs) {
                    cs.close();
                }
                if (!TextUtils.isEmpty(imgPath)) {
                    bitmap = genBitmap(imgPath);
                }
            } else if (requestCode == REQUEST_READ_CAMERA) {
                // ACTION_IMAGE_CAPTURE without an output location returns a small bitmap in the
                // data extra, which is uploaded as is, without genBitmap scaling.
                Object bitmapobj = data.getExtras().get("data");
                if (bitmapobj != null && bitmapobj instanceof Bitmap) {
                    bitmap = (Bitmap) bitmapobj;
                }
            }

            if (bitmap != null) {
                // Only a decoded bitmap triggers an upload.
                uploadAvatar(bitmap);
            }
        }
    }

    /**
     * @param bitmap 头像图片
     * @Description 上传头像
     */
    private void uploadAvatar(final Bitmap bitmap) {
        // Runs the upload off the UI thread; the bitmap is both the task parameter and a captured
        // final, so onPostExecute can show it after success.
        new AsyncTask<Bitmap, Void, String>() {
            ProgressDialog progressDialog;

            /**
             * Runs on the UI thread before {@link #doInBackground}.
             * @see #onPostExecute
             * @see #doInBackground
             */
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new ProgressDialog(AccountInfoActivity.this);
                // The progress dialog stays until onPostExecute dismisses it.
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setMessage("正在和服务器通信中...");
                progressDialog.show();

            }

            @Override
            protected String doInBackground(Bitmap... params) {
                try {
                    //把图片转化为file
                    File dir = getCacheDir();
                    Log.e("TAG", "=====path=====" + Environment.getExternalStorageDirectory().getPath());

                    if (!dir.exists()) {
                        dir.mkdirs();
                    }

                    // Always the same file name in the app cache, so each upload overwrites the
                    // previous file; it is deleted only after a 200 reply.
                    File file = new File(dir, "photo.png");

                    // A failed compress returns null, which onPostExecute shows as an upload
                    // failure.
                    boolean saved = params[0].compress(Bitmap.CompressFormat.PNG, 50, new FileOutputStream(file));


                    if (saved) {
                        System.out.println("保存图片成功");
                    } else {
                        return null;
                    }


                    HttpClient client = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(ServerUrl.UPLOAD);
                    MultipartEntity multipartEntity = new MultipartEntity();
                    SharedPreferences userInfo = getSharedPreferences("USER_INFO", MODE_PRIVATE);
                    String userId = userInfo.getString("USER_ID", "");
                    String token = userInfo.getString("TOKEN", "");
                    // Sends the token and userId from the USER_INFO preferences, plus the saved
                    // image as the file part.
                    multipartEntity.addPart("token", new StringBody(token));
                    multipartEntity.addPart("userId", new StringBody(userId));
                    multipartEntity.addPart("file", new FileBody(file));
                    httpPost.setEntity(multipartEntity);

                    HttpResponse response = client.execute(httpPost);

                    //返回码为200的时候，证明上传成功
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        // Collects the whole response body into one string, reading 1024 bytes at
                        // a time.
                        InputStream inputStream = response.getEntity().getContent();

                        byte[] buffer = new byte[1024];

                        int len = 0;
                        StringBuilder stringBuffer = new StringBuilder();

                        //不断read()就好
                        while ((len = inputStream.read(buffer)) != -1) {
                            stringBuffer.append(new String(buffer, 0, len, "utf-8"));
                        }
                        //上传成功之后，将本地的照片删除
                        file.delete();
                        //返回上传成功的值
                        return stringBuffer.toString().trim();
                    }
                } catch (Exception e) {
                    // Any exception, including network errors, falls through to the null return
                    // below.
                    e.printStackTrace();
                }
                // Non-200 replies also end here with null.
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Dismisses before parsing so the dialog closes on every outcome.
                progressDialog.dismiss();
                //上传完成之后，更新UI,如果上传成功
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // The avatar changes only when flag is the JSON number 0; opt then returns
                        // an Integer, so a string "0" does not match, and a non-zero flag shows no
                        // message.
                        if (jsonObject.opt("flag").equals(0)) {
                            mAvatar.setImageBitmap(bitmap);
                            CustomToast.showToast(mContext, R.string.avatar_upload_success, Toast.LENGTH_SHORT);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // An empty result comes from a compress failure, a non-200 status or an
                    // exception.
                    CustomToast.showToast(mContext, R.string.avatar_upload_fail, Toast.LENGTH_SHORT);
                }
            }
        }.execute(bitmap);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Calls the open methods without the View argument, so the permission is not checked
        // again.
        switch (requestCode) {

            /** 拍照  */
            case REQUEST_READ_CAMERA:
                // Only the first grant result is read, since each request asks for a single
                // permission.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                }
                break;

            /** 图库  */
            case REQUEST_READ_PICTURE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                }
                break;
            default:
                break;
        }
    }

    /**
     * @Description 开启相机
     */
    private void openCamera(View v) {
        // Either requests the camera permission with REQUEST_READ_CAMERA or opens the camera at
        // once; the View argument is not used.
        boolean hasCameraPermission = mPermissionHelper.checkPermission(CAMERA_PERMISSION);//动态权限
        if (!hasCameraPermission) {
            mPermissionHelper.
                    permissionsCheck(CAMERA_PERMISSION, REQUEST_READ_CAMERA);
        } else {
            openCamera();
        }
    }

    private void openCamera() {
        // No output location is given, so the photo comes back as a bitmap extra in the returned
        // intent.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, REQUEST_READ_CAMERA);
    }

    /**
     * @Description 打开图库
     */
    private void openGallery(View v) {
        // Same flow as openCamera(View), for the storage read permission and REQUEST_READ_PICTURE.
        boolean hasReadPermission = mPermissionHelper.checkPermission(READ_EXTERNAL_STORAGE_PERMISSION);
        if (!hasReadPermission) {
            mPermissionHelper.
                    permissionsCheck(READ_EXTERNAL_STORAGE_PERMISSION, REQUEST_READ_PICTURE);
        } else {
            openGallery();
        }
    }

    private void openGallery() {
        // Picks any image type; the chosen URI is handled by onActivityResult under
        // REQUEST_READ_PICTURE.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_READ_PICTURE);
    }
}
