/*
 * Tests the account screen against the local test host, each test with a newly registered user.
 * They cover nickname validation and saving, reading real-name status again on resume, opening the
 * password form in reset mode, logout invalidating the token on the server, and deleting the
 * account through a dialog whose confirm button unlocks after a countdown. The helpers build the
 * screen and let pending work settle, fetch views from a dialog, and read the latest toast.
 */
package com.elreno.cloud.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.elreno.cloud.CloudApplication;
import com.elreno.cloud.R;
import com.elreno.cloud.login.ForgetPasswordActivity;
import com.elreno.cloud.login.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.dialog.CountdownDialogFragment;
import app.dialog.InputDialogFragment;
import binding.AccountBinding;
import databinding.ActivityForgetPasswordBinding;
import host.AppHost;
import host.CloudServer;
import testing.Screens;
import testing.Ui;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {
    @BeforeClass
    public static void host() throws Exception {
        AppHost.start();
    }

    static View view(DialogFragment d, int id) {
        return d.getDialog().findViewById(id);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Settling after setup lets the profile load finish before a test reads labels.
     */
    static AccountActivity account() {
        AccountActivity a = Robolectric.buildActivity(AccountActivity.class).setup().get();
        Ui.settle();
        return a;
    }

    @Test
    public void nicknameIsChangedOnTheServerAndTheLabelFollows() {
        String phone = Screens.newUser();
        AccountActivity a = account();
        AccountBinding b = Ui.binding(a);
        // A new user's default nickname is the fixed prefix plus the phone from index 7 on; for an
        // 11-digit number, its last four digits.
        assertEquals("用户" + phone.substring(7), b.tvNickname.getText().toString());
        b.nickname.performClick();
        Ui.settle();
        InputDialogFragment d = Ui.fragment(a, InputDialogFragment.class);
        EditText input = (EditText) view(d, R.id.input);
        // The dialog window must have a non-transparent background.
        assertNotEquals(PixelFormat.TRANSPARENT, d.getDialog().getWindow().getDecorView().getBackground().getOpacity());

        view(d, R.id.confirm).performClick();                       // empty: the hint is the message
        Ui.until(() -> a.getString(R.string.enter_nick_name).equals(toast()));
        input.setText("一二三四五六七八九十一");                        // 11 characters
        view(d, R.id.confirm).performClick();
        Ui.until(() -> "最多输入10个字".equals(toast()));
        // Neither rejected entry reached the server; the stored nickname is still the default.
        assertEquals("用户" + phone.substring(7), AppHost.server().account(phone).nickname);

        input.setText("小云");
        view(d, R.id.confirm).performClick();
        Ui.until(() -> "小云".equals(b.tvNickname.getText().toString()));
        assertEquals(a.getString(R.string.request_submitted), toast());
        assertEquals("小云", AppHost.server().account(phone).nickname);
        // A successful change also dismisses the input dialog.
        assertNull(Ui.fragment(a, InputDialogFragment.class));
    }

    @Test
    public void realNameStateIsReadOnEachResume() {
        String phone = Screens.newUser();
        ActivityController<AccountActivity> c = Robolectric.buildActivity(AccountActivity.class).setup();
        AccountActivity a = c.get();
        AccountBinding b = Ui.binding(a);
        Ui.settle();
        // The unverified text is kept only to prove below that it changes.
        String unverified = b.tvRealNameStatus.getText().toString();
        b.realName.performClick();
        assertEquals(RealNameActivity.class.getName(), Ui.nextStarted(a).getComponent().getClassName());

        AppHost.server().account(phone).realName = true;            // verified meanwhile
        // Cycling through restart reaches onResume again, which is where the status is read.
        c.pause().stop().restart().start().resume();
        Ui.until(() -> a.getString(R.string.verified).equals(b.tvRealNameStatus.getText().toString()));
        assertFalse(unverified.equals(b.tvRealNameStatus.getText().toString()));
        b.realName.performClick();                                  // a verified user is not sent again
        Ui.settle();
        // The first started intent was consumed above, so null here means the second tap started
        // nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void resetPasswordOpensTheFormInResetMode() {
        Screens.newUser();
        AccountActivity a = account();
        ((AccountBinding) Ui.binding(a)).forgetPassword.performClick();
        Intent next = Ui.nextStarted(a);
        assertEquals(ForgetPasswordActivity.class.getName(), next.getComponent().getClassName());
        ForgetPasswordActivity f = Ui.launch(next);
        ActivityForgetPasswordBinding form = Ui.binding(f);
        assertEquals(f.getString(R.string.reset_password), form.tvTitle.getText().toString());
    }

    @Test
    public void logoutEndsTheSessionOnTheServerAndOpensSignIn() {
        Screens.newUser();
        // The token is captured before logout so the server can be asked about it afterwards.
        String token = CloudApplication.getInstance().getToken();
        AccountActivity a = account();
        ((AccountBinding) Ui.binding(a)).logout.performClick();
        assertEquals(LoginActivity.class.getName(), Ui.nextStarted(a).getComponent().getClassName());
        // Logout leaves an empty token rather than null.
        assertEquals("", CloudApplication.getInstance().getToken());
        assertFalse(AppHost.server().isTokenValid(token));
    }

    @Test
    public void deleteAccountWaitsFiveSecondsThenRemovesTheAccount() {
        String phone = Screens.newUser();
        CloudServer.Device d = Screens.newDevice(phone);
        AccountActivity a = account();
        ((AccountBinding) Ui.binding(a)).deleteAccount.performClick();
        Ui.settle();
        CountdownDialogFragment dialog = Ui.fragment(a, CountdownDialogFragment.class);
        View confirm = view(dialog, R.id.confirm);
        assertFalse(confirm.isEnabled());                            // a tap can't reach it yet
        // The label counts down while disabled; catching the 3-second text shows the ticks reach
        // the view.
        Ui.until(() -> "确定（3秒）".equals(((android.widget.TextView) confirm).getText().toString()));
        Ui.until(confirm::isEnabled);                               // after the 5 s countdown
        // Once unlocked, the countdown suffix is gone and the plain confirm label returns.
        assertEquals(a.getString(R.string.label_confirm), ((android.widget.TextView) confirm).getText().toString());
        // Nothing is deleted before confirm is tapped.
        assertTrue(AppHost.server().account(phone) != null);

        confirm.performClick();
        assertEquals(LoginActivity.class.getName(), Ui.nextStarted(a).getComponent().getClassName());
        assertEquals(a.getString(R.string.delete_success), toast());
        assertNull(AppHost.server().account(phone));
        // The user's device is removed along with the account.
        assertNull(AppHost.server().device(d.id));
    }

    @Test
    public void deleteCancelledKeepsTheAccount() {
        String phone = Screens.newUser();
        Activity a = account();
        ((AccountBinding) Ui.binding(a)).deleteAccount.performClick();
        Ui.settle();
        CountdownDialogFragment dialog = Ui.fragment((AccountActivity) a, CountdownDialogFragment.class);
        view(dialog, R.id.cancel).performClick();
        Ui.settle();
        assertNull(Ui.fragment((AccountActivity) a, CountdownDialogFragment.class));
        assertTrue(AppHost.server().account(phone) != null);
        // Cancelling starts no activity, so the sign-in screen is not opened.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
