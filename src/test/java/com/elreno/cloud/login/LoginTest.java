/*
 * These Robolectric tests drive the sign-in screens against the in-process server that AppHost
 * starts: one-click sign-in, the code-login popup, password and SMS-code sign-in, completing a new
 * number on the recode page, and resetting a forgotten password. Each test builds a screen, types
 * into its bound views, clicks, and uses Ui.until to wait for the server's request log or a toast.
 * assertSignedIn then checks the token, the stored user, the gId preference and the stored mobile
 * together. The server is shared by the whole class, so each test uses its own phone number and
 * measures requests against a count taken beforehand. The one-click carrier number travels through
 * a system property that oneClickPage sets and that is cleared after every test.
 */
package com.elreno.cloud.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.elreno.cloud.CloudApplication;
import com.elreno.cloud.MainActivity;
import com.elreno.cloud.R;
import com.elreno.cloud.model.UserModel;
import com.elreno.cloud.user.RecodeActivity;
import com.rich.oauth.core.RichAuth;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Function;

import app.binding.DialogLoginBinding;
import app.binding.InputRowBinding;
import app.binding.LoginNormalBinding;
import databinding.ActivityForgetPasswordBinding;
import host.AppHost;
import host.CloudServer;
import store.UserStore;
import testing.Ui;
import util.PreferenceUtils;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Starts the host once for the class, so accounts, SMS codes and the request log persist from
     * one test to the next.
     */
    @BeforeClass
    public static void host() throws Exception {
        AppHost.start();
    }

    /**
     * Runs after each test so a carrier number set by oneClickPage cannot reach a later test; the
     * no-carrier-number test depends on the property being absent.
     */
    @After
    public void noCarrierNumber() {
        System.clearProperty(RichAuth.PHONE_PROPERTY);
    }

    private static CloudServer server() {
        return AppHost.server();
    }

    /** The binding of the screen's content view. */
    private static <T> T views(Activity a, Function<View, T> bind) {
        // The first child of android.R.id.content is the inflated layout root, which is the view
        // the generated binding classes expect.
        return bind.apply(((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0));
    }

    /**
     * Depth-first search that returns the first view whose class is exactly type, or null if there
     * is none. It compares getClass rather than using instanceof, so a subclass of the requested
     * type does not match.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (root.getClass() == type) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Signed in as that phone: a valid token stored, the user stored, and MainActivity opened. */
    private static void assertSignedIn(Intent next, String phone) {
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(server().isTokenValid(CloudApplication.getInstance().getToken()));
        UserModel user = UserStore.getInstance().getUser();
        assertEquals(phone, user.getMobile());
        // The server account's gId must equal the one saved in the "cloud_prefs" file; 0 is the
        // default when nothing was saved.
        assertEquals(server().account(phone).gId, RuntimeEnvironment.getApplication().getSharedPreferences("cloud_prefs", 0).getInt("gId", 0));
        assertEquals(phone, PreferenceUtils.getInstance().getString("mobile"));
    }

    private static LoginActivity oneClickPage(String phone) {
        // Sets the number that RichAuth reports for this machine; it must be set before the
        // activity is built because it is read during setup.
        System.setProperty(RichAuth.PHONE_PROPERTY, phone);
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Waits for a CheckBox to appear, which shows the one-click page has rendered; callers
        // tick it and then press the first Button found.
        Ui.until(() -> find(a.findViewById(android.R.id.content), CheckBox.class) != null);
        return a;
    }

    private static LoginNormalActivity passwordPage() {
        return Robolectric.buildActivity(LoginNormalActivity.class).setup().get();
    }

    private static String latestToast() {
        // Runs pending work first so that a toast posted asynchronously is already the latest one.
        Ui.settle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void oneClickSignInCreatesTheNumbersAccount() {
        String phone = "13900000401";
        LoginActivity a = oneClickPage(phone);
        View page = a.findViewById(android.R.id.content);
        // Ticks the agreement box before pressing the first button on the page; the same order is
        // used in every one-click test.
        find(page, CheckBox.class).setChecked(true);
        find(page, Button.class).performClick();
        assertSignedIn(Ui.nextStarted(a), phone);
        assertNotNull(server().account(phone));
    }

    @Test
    public void oneClickTokenRefusedByServerStaysOnAuthPage() {
        // A short number whose token the server refuses.
        LoginActivity a = oneClickPage("12345");
        View page = a.findViewById(android.R.id.content);
        find(page, CheckBox.class).setChecked(true);
        find(page, Button.class).performClick();
        // Waits for both the request to be sent and the progress dialog to close; only after that
        // is it certain that no next screen is coming.
        Ui.until(() -> server().requests().stream().anyMatch(r -> r.endsWith("api/oneClickLogin")) && !ShadowDialog.getLatestDialog().isShowing());
        Ui.settle();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(CloudApplication.getInstance().getToken().isEmpty());
    }

    @Test
    public void oneClickWithoutCarrierNumberFallsBackToPasswordPage() {
        // oneClickLogs keeps entries from earlier tests, so this test's entry is the one at index
        // before.
        int before = server().signIn.oneClickLogs.size();
        // No carrier number is set here, so the screen starts the password page instead.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(LoginNormalActivity.class.getName(), Ui.nextStarted(a).getComponent().getClassName());
        Ui.until(() -> server().signIn.oneClickLogs.size() > before);
        assertTrue(server().signIn.oneClickLogs.get(before).endsWith("no carrier number for this machine"));
        assertTrue(CloudApplication.getInstance().getToken().isEmpty());
    }

    @Test
    public void codeChoiceOnAuthPageSignsInByLoginDialog() {
        String phone = "13900000402";
        server().addAccount(phone, "pass1234");
        // The one-click number differs from phone, so the sign-in can only come from the popup
        // form.
        LoginActivity a = oneClickPage("13900000499");
        a.findViewById(R.id.iv_code_login).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        DialogLoginBinding form = DialogLoginBinding.bind(popup.getContentView());
        form.loginPhone.setText(phone);
        form.loginSendCode.performClick();
        // Waits until the server has issued a code and the send button is disabled for its
        // countdown before reading the code.
        Ui.until(() -> server().lastSmsCode(phone, CloudServer.CODE_LOGIN) != null && !form.loginSendCode.isEnabled());
        form.loginSecret.setText(server().lastSmsCode(phone, CloudServer.CODE_LOGIN));
        form.loginSubmit.performClick();
        assertSignedIn(Ui.nextStarted(a), phone);
        assertFalse(popup.isShowing());
    }

    @Test
    public void passwordSignInOpensMainWithTheUsersDevices() {
        String phone = "13900000403";
        server().addAccount(phone, "pass1234");
        LoginNormalActivity a = passwordPage();
        LoginNormalBinding form = views(a, LoginNormalBinding::bind);
        // The login button stays disabled until both phone and password are filled in.
        assertFalse(form.btnLogin.isEnabled());
        form.etPhone.setText(phone);
        form.etPassword.setText("pass1234");
        assertTrue(form.btnLogin.isEnabled());
        // ivToggle ticks the agreement; without it the login only shows login_check_tip and sends
        // nothing, as the next test shows.
        form.ivToggle.performClick();
        form.btnLogin.performClick();
        Intent main = Ui.nextStarted(a);
        assertSignedIn(main, phone);
        assertTrue(a.isFinishing());
        int before = server().requests().size();
        // Opens the main screen from the returned intent and waits for a getDeviceList request
        // made after that point.
        Ui.launch(main);
        Ui.until(() -> server().requests().subList(before, server().requests().size()).stream()
                .anyMatch(r -> r.contains("api/mobile/getDeviceList")));
    }

    @Test
    public void wrongPasswordOrEmptyPhoneStaysWithTheMessage() {
        String phone = "13900000404";
        server().addAccount(phone, "pass1234");
        LoginNormalActivity a = passwordPage();
        LoginNormalBinding form = views(a, LoginNormalBinding::bind);
        form.etPhone.setText(phone);
        form.etPassword.setText("wrong-one");
        // Counts api/login requests before the click so the assertion after it can prove the click
        // sent none.
        long sent = requests("api/login");
        form.btnLogin.performClick();
        // The first argument is only the assertion's failure message.
        assertEquals("the agreement is not ticked", a.getString(R.string.login_check_tip), latestToast());
        assertEquals(sent, requests("api/login"));
        form.ivToggle.performClick();
        form.btnLogin.performClick();
        Ui.until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        assertTrue(CloudApplication.getInstance().getToken().isEmpty());

        // Makes a later step of sign-in fail while the password is correct; the screen must still
        // stay put, show the server's message and close its dialog.
        server().on("api/mobile/getModuleShowStatusList", true, c -> { throw new CloudServer.ApiError("状态加载失败"); });
        try {
            form.etPassword.setText("pass1234");
            form.btnLogin.performClick();
            Ui.until(() -> "状态加载失败".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertNull(shadowOf(a).getNextStartedActivity());
        } finally {
            // Restores the normal handler in finally, because the server is shared and later
            // sign-ins need that call to succeed.
            server().on("api/mobile/getModuleShowStatusList", true, c -> server().showStatus());
        }

        // Switches to code sign-in, where tvSendCode is the button that sends a code.
        form.layoutOtherLogin.tvSwitchLogin.performClick();
        form.etPhone.setText("");
        // With an empty phone, the send button must show the empty-phone toast and issue no
        // getMobileCode request.
        long codes = requests("getMobileCode");
        form.tvSendCode.performClick();
        assertEquals(a.getString(R.string.string_PhoneNumbercannotempty), latestToast());
        assertEquals(codes, requests("getMobileCode"));
    }

    /** The requests for that path so far; late requests of screens that earlier tests opened don't count. */
    private static long requests(String path) {
        // Drops the query string and matches the end of the path, so a logged "GET
        // api/getOrderInfo?order_id=5" counts as api/getOrderInfo.
        return server().requests().stream().filter(r -> r.split("\\?")[0].endsWith(path)).count();
    }

    @Test
    public void smsCodeSignInWithCountdownAndWrongCode() {
        String phone = "13900000405";
        // An account with no password, so only a code can sign it in.
        server().addAccount(phone, null);
        LoginNormalActivity a = passwordPage();
        LoginNormalBinding form = views(a, LoginNormalBinding::bind);
        // In password mode the send-code button is hidden; switching shows it and hides the
        // forgotten-password link.
        assertEquals(View.GONE, form.tvSendCode.getVisibility());
        form.layoutOtherLogin.tvSwitchLogin.performClick();
        assertEquals(View.VISIBLE, form.tvSendCode.getVisibility());
        assertEquals(View.GONE, form.tvForgetPassword.getVisibility());
        form.etPhone.setText(phone);
        form.tvSendCode.performClick();
        Ui.until(() -> !form.tvSendCode.isEnabled());
        // Either 60 or 59 is accepted, because one tick of the countdown may pass before the
        // check.
        assertTrue(form.tvSendCode.getText().toString().matches("(60|59)秒后重新获取"));
        String code = server().lastSmsCode(phone, CloudServer.CODE_LOGIN);

        // Chooses a code that cannot equal the real one: "111111" if the real code is "000000",
        // otherwise "000000".
        form.etPassword.setText(code.equals("000000") ? "111111" : "000000");
        form.ivToggle.performClick();
        form.btnLogin.performClick();
        Ui.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).getNextStartedActivity());

        // The same form is reused after the refusal, so a wrong code must not leave it unusable.
        form.etPassword.setText(code);
        form.btnLogin.performClick();
        assertSignedIn(Ui.nextStarted(a), phone);
    }

    @Test
    public void newNumberCompletesItsAccountOnRecodePage() {
        String phone = "13900000406";
        LoginNormalActivity a = passwordPage();
        LoginNormalBinding form = views(a, LoginNormalBinding::bind);
        // The icon switch also enters code mode, because tvSendCode is used next.
        form.layoutOtherLogin.ivSwitchLogin.performClick();
        form.etPhone.setText(phone);
        form.tvSendCode.performClick();
        Ui.until(() -> server().lastSmsCode(phone, CloudServer.CODE_LOGIN) != null);
        form.etPassword.setText(server().lastSmsCode(phone, CloudServer.CODE_LOGIN));
        form.ivToggle.performClick();
        form.btnLogin.performClick();
        Intent recode = Ui.nextStarted(a);
        // A new number goes to RecodeActivity with its mobile in key_mobile, and neither an
        // account nor a token exists yet.
        assertEquals(RecodeActivity.class.getName(), recode.getComponent().getClassName());
        assertEquals(phone, recode.getStringExtra("key_mobile"));
        assertNull(server().account(phone));
        assertTrue(CloudApplication.getInstance().getToken().isEmpty());

        RecodeActivity r = Ui.launch(recode);
        InputRowBinding page = views(r, InputRowBinding::bind);
        // The tip shows the number with its first three and last four digits kept: 13900000406
        // becomes 139****0406.
        assertEquals("139****0406", page.tip.getText().toString());
        // unit sends the code and tvCheckedString submits it; the account is created and signed in
        // on that screen.
        page.unit.performClick();
        assertEquals("发送成功", latestToast());
        page.input.setText(server().lastSmsCode(phone, CloudServer.CODE_LOGIN));
        page.tvCheckedString.performClick();
        assertSignedIn(Ui.nextStarted(r), phone);
        assertTrue(r.isFinishing());
    }

    @Test
    public void forgottenPasswordIsReplaced() {
        String phone = "13900000407";
        server().addAccount(phone, "old-pass1");
        LoginNormalActivity a = passwordPage();
        views(a, LoginNormalBinding::bind).tvForgetPassword.performClick();
        ForgetPasswordActivity f = Ui.launch(Ui.nextStarted(a));
        ActivityForgetPasswordBinding form = views(f, ActivityForgetPasswordBinding::bind);
        assertEquals(f.getString(R.string.forget_password), form.tvTitle.getText().toString());
        // Pressing send with the mobile field empty must show the send_change_email toast.
        form.tvSendCode.performClick();
        assertEquals(f.getString(R.string.send_change_email), latestToast());

        form.etMobile.setText(phone);
        form.tvSendCode.performClick();
        Ui.until(() -> server().lastSmsCode(phone, CloudServer.CODE_RESET) != null);
        form.etPassword.setText("new-pass1");
        // Submit stays disabled while the code field is empty, even after a new password is typed.
        assertFalse(form.btnSubmit.isEnabled());
        String code = server().lastSmsCode(phone, CloudServer.CODE_RESET);
        // The same trick as above gives a code that is guaranteed to be wrong.
        form.etCode.setText(code.equals("000000") ? "111111" : "000000");
        form.btnSubmit.performClick();
        Ui.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(f.isFinishing());
        form.etCode.setText(code);
        assertTrue(form.btnSubmit.isEnabled());
        form.btnSubmit.performClick();
        // A successful reset returns to LoginActivity, shows revise_success and finishes the reset
        // screen.
        assertEquals(LoginActivity.class.getName(), Ui.nextStarted(f).getComponent().getClassName());
        assertEquals(f.getString(R.string.revise_success), latestToast());
        assertTrue(f.isFinishing());

        // A fresh password page proves the change on the server: the old password is refused and
        // the new one signs in.
        LoginNormalActivity again = passwordPage();
        LoginNormalBinding signIn = views(again, LoginNormalBinding::bind);
        signIn.etPhone.setText(phone);
        signIn.etPassword.setText("old-pass1");
        signIn.ivToggle.performClick();
        signIn.btnLogin.performClick();
        Ui.until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        signIn.etPassword.setText("new-pass1");
        signIn.btnLogin.performClick();
        assertSignedIn(Ui.nextStarted(again), phone);
    }
}
