/*
 * Robolectric tests of the account screens. Each test builds an activity directly, taps its views,
 * and checks either what reached the local server or what the screen shows next. setUp seeds the
 * server with answers for the area-code list, third-party accounts, login and the image-code
 * check, and sets the device id that requests are signed with. tearDown stops the server and calls
 * AuthScreensTest.freshInstall. Bodies sent to the server are read back with kept, and waitFor is
 * used wherever a result is not there at once.
 */
package com.torrerel.enterprise.users.ui;

import static com.torrerel.enterprise.crm.ScreenTestSupport.allowNextTap;
import static com.torrerel.enterprise.crm.ScreenTestSupport.kept;
import static com.torrerel.enterprise.crm.ScreenTestSupport.startServer;
import static com.torrerel.enterprise.crm.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.broker.ui.BrokerRegistActivity;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.model.LoginType;
import com.torrerel.enterprise.users.model.UserModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** The account screens: binding a phone after a WeChat sign-in, setting the password. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Each key is a request path. The area-code answer holds one group with one record, and
        // that record's exta "+852" is what the binding test reads back after picking it.
        server = startServer("{\"/us/v1/tools/language\":[{\"code\":\"热门\",\"count\":1,"
                + "\"records\":[{\"id\":1,\"name\":\"中国香港\",\"exta\":\"+852\"}]}],"
                + "\"/us/v1/user/thirdAccount\":[{\"name\":\"微信\",\"type\":1,\"status\":2}],"
                + "\"/us/v1/login\":{\"token\":\"t1\",\"id\":\"u1\",\"authType\":2},"
                + "\"/sms/checkSendSmsPicVericode\":true}");
        // Requests sign with the device's id, which a device always has.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "users-test");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        AuthScreensTest.freshInstall();
    }

    /**
     * Sets the text on the EditText directly, so any text watchers attached to it run just as they
     * would for typing.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Polls with waitFor until kept returns a body for the path, then returns that body. The
     * one-element array lets the lambda store the value, because a lambda can only capture
     * effectively final locals.
     */
    private static JsonObject sent(String path) throws InterruptedException {
        JsonObject[] sent = new JsonObject[1];
        waitFor(() -> (sent[0] = kept(path)) != null);
        return sent[0];
    }

    /** The area code picked from the server's list goes with the phone, code and WeChat code to the binding. */
    @Test
    public void weChatUserBindsAPhoneWithThePickedAreaCode() throws Exception {
        Activity phone = Robolectric.buildActivity(PhoneActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PhoneActivity.class).putExtra("openid", "wx-code-1")).setup().get();
        allowNextTap();
        phone.findViewById(R.id.text_phone_num).performClick();
        // Robolectric does not start the picker itself. The intent the phone screen sent is taken
        // and built into a LoginStateActivity by hand, and the pick is then checked on the
        // still-open phone screen.
        Intent picker = shadowOf(phone).getNextStartedActivity();
        Activity codes = Robolectric.buildActivity(LoginStateActivity.class, picker).setup().get();
        ExpandableListView list = codes.findViewById(R.id.state_code_expandableListView);
        // Waits for the adapter before clicking, so the click lands on the loaded list rather than
        // an empty one.
        waitFor(() -> list.getExpandableListAdapter() != null);
        // Flat position 0 is the single group header, so position 1 is the first record under it:
        // the "+852" entry.
        list.performItemClick(null, 1, 0);
        assertEquals("+852", ((TextView) phone.findViewById(R.id.text_phone_num)).getText().toString());

        type(phone, R.id.user_name_nub, "61234567");
        type(phone, R.id.user_name_verify, "1234");
        allowNextTap();
        phone.findViewById(R.id.user_login_btn).performClick();
        JsonObject binding = sent("/us/v1/user/bindPhone");

        assertEquals("wx-code-1", binding.get("code").getAsString());
        assertEquals("61234567", binding.get("mobile").getAsString());
        assertEquals("1234", binding.get("vericode").getAsString());
        // The area code goes out without the "+" shown on the button: "+852" becomes "852".
        assertEquals("852", binding.get("areaCode").getAsString());
    }

    /** Video login when the server asks an image code first: the typed image code goes with a voice code request. */
    @Test
    public void videoLoginSendsTheImageCodeForAVoiceCode() throws Exception {
        Activity phone = Robolectric.buildActivity(PhoneActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PhoneActivity.class).putExtra("openid", "wx-code-1")).setup().get();
        type(phone, R.id.user_name_nub, "13800000000");
        allowNextTap();
        phone.findViewById(R.id.user_login_videos_btn).performClick();
        // The image-code prompt counts as shown once a view with id image_picture can be found
        // from the activity.
        waitFor(() -> phone.findViewById(R.id.image_picture) != null);
        type(phone, R.id.title, "ab3");
        phone.findViewById(R.id.ok).performClick();

        // The phone number is part of the voice-code path, and the typed image code goes in the
        // body as picVericode.
        assertEquals("ab3", sent("/us/v1/vericode/voice/13800000000").get("picVericode").getAsString());
    }

    /** An empty login form's 登录 is the disabled light blue; once both fields are typed it is the full blue. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void loginButtonIsLightUntilBothFieldsAreTyped() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Colours are compared as opaque ARGB ints read from a drawn pixel, so a background that
        // changes with the form's state is checked by what it actually paints.
        assertEquals(0xFFB8CBFF, colourOf(login.findViewById(R.id.user_login_btn).getBackground()));

        type(login, R.id.user_name_nub, "13800000000");
        type(login, R.id.user_name_verify, "123456");
        assertEquals(0xFF2F6BFF, colourOf(login.findViewById(R.id.user_login_btn).getBackground()));
    }

    /**
     * Draws the drawable into a 16×16 ARGB_8888 bitmap and returns the centre pixel at (8, 8).
     * This works the same for plain, shaped and state-dependent drawables. The test runs in NATIVE
     * graphics mode, so drawing produces real pixels.
     */
    private static int colourOf(Drawable background) {
        Bitmap drawn = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        background.setBounds(0, 0, 16, 16);
        background.draw(new Canvas(drawn));
        return drawn.getPixel(8, 8);
    }

    /** From the settings the stored user's phone is the account; two different passwords send nothing. */
    @Test
    public void passwordIsSentOnlyWhenBothEntriesMatch() throws Exception {
        // The screen takes the account from the stored user, so only the mobile and area code are
        // filled in.
        UserModel user = new UserModel();
        user.mobile = "13800000000";
        user.areaCode = 86;
        UserManager.getInstance().setUser(user);
        Activity activity = Robolectric.buildActivity(ModifyPassWordActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ModifyPassWordActivity.class).putExtra("code", LoginType.SETTING_TYPE)).setup().get();
        type(activity, R.id.user_name_verify, "4321");
        type(activity, R.id.user_name_verify_password, "secret-1");
        type(activity, R.id.user_name_verify_confirm_password, "secret-2");
        allowNextTap();
        activity.findViewById(R.id.mine_submit_password).performClick();
        // A mismatch sends nothing, so there is no event to wait for. The fixed sleep gives a
        // wrongly sent request time to be kept before the test asserts it is absent.
        Thread.sleep(500);
        assertNull(kept("/us/v1/user/updatePassword"));

        // Only the confirmation is retyped; the code and the new password stay from the first
        // attempt.
        type(activity, R.id.user_name_verify_confirm_password, "secret-1");
        allowNextTap();
        activity.findViewById(R.id.mine_submit_password).performClick();
        JsonObject update = sent("/us/v1/user/updatePassword");

        // The stored mobile is sent as username.
        assertEquals("13800000000", update.get("username").getAsString());
        assertEquals("4321", update.get("vericode").getAsString());
        assertEquals("secret-1", update.get("password").getAsString());
    }

    /** The settings show the WeChat binding the server reports; signing out, once confirmed, drops the session for the login. */
    @Test
    public void settingsShowBindingAndSignOutReturnsToLogin() throws Exception {
        UserModel user = new UserModel();
        // With passwordFlag true, the screen shows the password as set in text_pwd_setting.
        user.passwordFlag = true;
        UserManager.getInstance().setUser(user);
        UserManager.getInstance().setToken("t1");
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView weChat = settings.findViewById(R.id.text_wx_setting);
        // The WeChat status comes from the /us/v1/user/thirdAccount answer seeded in setUp, so the
        // text is awaited rather than read at once.
        waitFor(() -> "已绑定".contentEquals(weChat.getText()));
        assertEquals("已绑定", weChat.getText().toString());
        assertEquals("已设置", ((TextView) settings.findViewById(R.id.text_pwd_setting)).getText().toString());

        assertEquals("退出登录", ((TextView) settings.findViewById(R.id.mine_sing_out)).getText().toString());
        allowNextTap();
        settings.findViewById(R.id.mine_sing_out).performClick();
        // Idling the main looper lets the confirmation appear before its ok button is looked up
        // through the window's decor view.
        shadowOf(Looper.getMainLooper()).idle();
        settings.getWindow().getDecorView().findViewById(R.id.ok).performClick(); // the confirmation over the screen

        // Confirming leaves an empty-string token and starts LoginActivity.
        assertEquals("", UserManager.getInstance().getToken());
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /** A new user choosing the broker role is registered as a broker, then fills in the broker's registration. */
    @Test
    public void newUserChoosesTheBrokerRole() throws Exception {
        Activity roles = Robolectric.buildActivity(RegistChooseRoleActivity.class).setup().get();
        allowNextTap();
        roles.findViewById(R.id.tv_broker).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity can still
        // take it afterwards to check its class.
        waitFor(() -> shadowOf(roles).peekNextStartedActivity() != null);

        assertEquals(BrokerRegistActivity.class.getName(), shadowOf(roles).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutCopiesTheOfficialAccountAndOpensTheLicence() throws Exception {
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The shown number is compared with the string resource itself, so changing that resource
        // needs no change here.
        assertEquals(about.getString(R.string.master_about_tell_num), ((TextView) about.findViewById(R.id.about_tell_numm)).getText().toString());
        allowNextTap();
        about.findViewById(R.id.click_copy_wechat).performClick();
        ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("company_official", clipboard.getText().toString());

        allowNextTap();
        about.findViewById(R.id.tv_zihzi).performClick();
        assertEquals(AboutBusinessLicenseActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    /** Asking to close the account sends the request and tells the user when it will be done. */
    @Test
    public void accountClosingIsRequested() throws Exception {
        Activity activity = Robolectric.buildActivity(LoginOutActivity.class).setup().get();
        allowNextTap();
        activity.findViewById(R.id.tv_login_out).performClick();
        // The toast is awaited rather than read at once, and then its exact text is compared.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("你已经提交注册账号申请，工作人员会在2个工作日内完成操作，请耐心等待", ShadowToast.getTextOfLatestToast());
    }
}
