/*
 * Drives the account info flow end to end under Robolectric against the stub server. The Mine tab
 * opens the account screen, whose profile fields are checked; then an avatar is picked from the
 * gallery and another is taken with the camera, and finally the invite code and invite records are
 * read. The helper choose opens the avatar dialog and captures the picker intent the screen
 * started, and the test hands that intent's result back by hand. Avatars are told apart by the
 * colour of a solid bitmap's centre pixel.
 */
package hzzc.jucai.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import hzzc.jucai.app.ui.activity.AccountInfoActivity;
import hzzc.jucai.app.ui.activity.MainTabActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J10: account info from the Mine tab: profile, avatar from the gallery and the camera, invite records. */
@RunWith(RobolectricTestRunner.class)
public class AccountInfoTest {

    @Before
    public void setUp() throws Exception {
        // Every test starts with the stub server running, storage allowed and user 1001 logged in.
        // The three device apps give the gallery, camera and permission-request intents an
        // activity to resolve to.
        Screens.serverUp();
        Screens.allowStorage();
        Screens.loggedIn("1001");
        Screens.deviceApp("com.android.gallery", Intent.ACTION_GET_CONTENT, "image/*");
        Screens.deviceApp("com.android.camera", MediaStore.ACTION_IMAGE_CAPTURE, null);
        PackageManager system = RuntimeEnvironment.getApplication().getPackageManager();
        Screens.deviceApp(system.getPermissionControllerPackageName(), PackageManager.ACTION_REQUEST_PERMISSIONS, null);
    }

    /**
     * A 40x40 bitmap of one colour, so any pixel, such as the centre one avatarColor reads,
     * identifies it.
     */
    private static Bitmap filled(int color) {
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /** The avatar dialog's choice tapped; returns the picker intent the screen started. */
    private static ShadowActivity.IntentForResult choose(AccountInfoActivity account, int choice) {
        account.findViewById(R.id.head_img).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(choice).performClick();
        return shadowOf(account).getNextStartedActivityForResult();
    }

    private static int avatarColor(ImageView avatar) {
        // (20, 20) is the centre of the 40x40 bitmaps that filled makes. The cast fails if the
        // avatar is not a BitmapDrawable, which is why the waits check the type first.
        return ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(20, 20);
    }

    @Test
    public void profileAvatarAndInvites() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        Activity mine = Screens.mineTab(main);
        mine.findViewById(R.id.user_avatar).performClick();
        AccountInfoActivity account = Screens.next(mine);
        TextView birthday = (TextView) account.findViewById(R.id.birthday_two);
        Screens.until(() -> "05-21".equals(birthday.getText().toString()));
        assertEquals("*三", ((TextView) account.findViewById(R.id.realNameStatus)).getText().toString());
        assertEquals("男", ((TextView) account.findViewById(R.id.sex_two)).getText().toString());
        assertEquals("已绑定", ((TextView) account.findViewById(R.id.bankCardStatus)).getText().toString());

        // The gallery result is a file Uri, so the red image is first written as a PNG into the
        // app's cache directory.
        File picked = new File(account.getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(picked);
        filled(Color.RED).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ShadowActivity.IntentForResult gallery = choose(account, R.id.select_picture);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        shadowOf(account).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Screens.until(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // The new avatar is looked for on the Mine tab of main, not on the account screen.
        Activity mineAgain = Screens.tab(main);
        ImageView avatar = (ImageView) mineAgain.findViewById(R.id.user_avatar);
        Screens.until(() -> avatar.getDrawable() instanceof BitmapDrawable && avatarColor(avatar) == Color.RED);

        // Both uploads show the same success text. The camera upload is therefore detected by the
        // toast count rising above this baseline, not by the latest text.
        int toasts = ShadowToast.shownToastCount();
        choose(account, R.id.take_picture);
        ShadowActivity.PermissionsRequest asked = shadowOf(account).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // The permission is granted on the application, and the result is delivered by calling
        // onRequestPermissionsResult directly. Only after that does the screen start the camera
        // intent that is read next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        account.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] { PackageManager.PERMISSION_GRANTED });
        ShadowActivity.IntentForResult camera = shadowOf(account).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera result carries the blue bitmap itself as the "data" extra instead of a Uri.
        shadowOf(account).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", filled(Color.BLUE)));
        Screens.until(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("头像上传成功", ShadowToast.getTextOfLatestToast());
        ImageView avatar3 = (ImageView) Screens.tab(main).findViewById(R.id.user_avatar);
        Screens.until(() -> avatar3.getDrawable() instanceof BitmapDrawable && avatarColor(avatar3) == Color.BLUE);

        // Without this, the tap on the invite row could be ignored by the two-second tap guard
        // after the earlier taps.
        Screens.clickGuardPassed();
        account.findViewById(R.id.inviteCode_LL).performClick();
        Activity invite = Screens.next(account);
        assertEquals("ZS1001", ((TextView) invite.findViewById(R.id.invite_code)).getText().toString());
        invite.findViewById(R.id.invite_record).performClick();
        Activity records = Screens.next(invite);
        String url = shadowOf((WebView) records.findViewById(R.id.comm_web_view)).getLastLoadedUrl();
        assertTrue(url, url.contains("userId=1001&token=t1001-seed"));
        // The \A delimiter matches only at the start of input, so next() returns the whole page
        // the stub server serves for that URL.
        Scanner page = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A");
        assertTrue(page.next().contains("<td>138****0003</td><td>未实名</td>"));
    }
}
