/*
 * Tests real-name verification against the local test host. The form's second, third and fourth
 * inputs hold phone, name and ID card, the first holds the SMS code; label two sends the code and
 * label one submits. The tests cover a successful verification with the 60-second resend
 * countdown, the order in which empty fields are reported for sending and for submitting, and a
 * bad ID card or wrong code leaving the form open and the account unverified.
 */
package com.elreno.cloud.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elreno.cloud.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.binding.FourInputFormBinding;
import host.AppHost;
import host.ProfileApi;
import testing.Screens;
import testing.Ui;

@RunWith(RobolectricTestRunner.class)
public class RealNameActivityTest {
    /**
     * Used as the well-formed ID card number; the third test changes only its last character to
     * get one that fails the check digit.
     */
    private static final String ID_CARD = "11010519491231002X";

    @BeforeClass
    public static void host() throws Exception {
        AppHost.start();
    }

    static FourInputFormBinding form(RealNameActivity a, String phone, String name, String idCard) {
        FourInputFormBinding f = Ui.binding(a);
        f.secondInput.setText(phone);
        f.thirdInput.setText(name);
        f.fourthInput.setText(idCard);
        return f;
    }

    static String code(String phone) {
        // The last code the host issued for this phone for the real-name purpose; null when none
        // was sent.
        return AppHost.server().lastSmsCode(phone, ProfileApi.CODE_REAL_NAME);
    }

    @Test
    public void smsCodeVerifiesTheAccountAndTheButtonCountsDown() {
        String phone = Screens.newUser();
        RealNameActivity a = Robolectric.buildActivity(RealNameActivity.class).setup().get();
        FourInputFormBinding f = form(a, phone, "张三", ID_CARD);
        f.labelTwo.performClick();
        // Waits until the host has issued a code and the send button is disabled for its
        // countdown.
        Ui.until(() -> code(phone) != null && !f.labelTwo.isEnabled());
        assertEquals(a.getString(R.string.send_code_again), ShadowToast.getTextOfLatestToast());
        // The button shows the 60-second resend countdown text.
        assertEquals("60秒后重新获取", f.labelTwo.getText().toString());

        f.firstInput.setText(code(phone));
        f.labelOne.performClick();
        // A successful submit closes the screen.
        Ui.until(a::isFinishing);
        assertEquals(a.getString(R.string.submit_real_name_success), ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.server().account(phone).realName);

        // Moves the main looper's clock ahead 60 seconds so the countdown ends without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(f.labelTwo.isEnabled());
        // After the countdown, the button is enabled and shows the send-code label again.
        assertEquals(a.getString(R.string.send_code), f.labelTwo.getText().toString());
    }

    @Test
    public void emptyFieldsAreNamedInTurnAndNothingIsSent() {
        String phone = Screens.newUser();
        RealNameActivity a = Robolectric.buildActivity(RealNameActivity.class).setup().get();
        FourInputFormBinding f = form(a, "", "", "");
        f.labelTwo.performClick();                                  // sending needs mobile, name, id card
        assertToast(a, R.string.input_mobile);
        f.secondInput.setText(phone);
        f.labelTwo.performClick();
        assertToast(a, R.string.real_name_label);
        f.thirdInput.setText("张三");
        f.labelTwo.performClick();
        assertToast(a, R.string.identity_card_name);

        // Clearing phone and name shows that submitting checks name before mobile, unlike sending.
        f.secondInput.setText("");
        f.thirdInput.setText("");
        f.labelOne.performClick();                                  // submitting: name, id card, code, mobile
        assertToast(a, R.string.real_name_label);
        f.thirdInput.setText("张三");
        f.labelOne.performClick();
        assertToast(a, R.string.identity_card_name);
        f.fourthInput.setText(ID_CARD);
        f.labelOne.performClick();
        assertToast(a, R.string.input_secCode);
        // Any code passes the empty check here, so the missing mobile is the next error reported.
        f.firstInput.setText("123456");
        f.labelOne.performClick();
        assertToast(a, R.string.input_mobile);
        Ui.settle();
        // No SMS code was issued and the account stayed unverified, so no validation error reached
        // the server.
        assertNull(code(phone));
        assertFalse(a.isFinishing());
        assertFalse(AppHost.server().account(phone).realName);
    }

    @Test
    public void malformedIdCardOrWrongCodeLeavesTheFormOpenAndUnverified() {
        String phone = Screens.newUser();
        RealNameActivity a = Robolectric.buildActivity(RealNameActivity.class).setup().get();
        FourInputFormBinding f = form(a, phone, "张三", "110105194912310021");   // wrong check digit
        f.labelTwo.performClick();
        // The code is really sent, so only the ID card's check digit can make this submit fail.
        Ui.until(() -> code(phone) != null);
        f.firstInput.setText(code(phone));
        f.labelOne.performClick();
        Ui.settle();
        assertFalse(a.isFinishing());

        f.fourthInput.setText(ID_CARD);
        // Chooses a code that always differs from the issued one: "111111" if the real code is
        // "000000", otherwise "000000".
        f.firstInput.setText(code(phone).equals("000000") ? "111111" : "000000");
        f.labelOne.performClick();
        Ui.settle();
        assertFalse(a.isFinishing());
        assertFalse(AppHost.server().account(phone).realName);
    }

    /**
     * Polls until the latest toast matches the given string resource, since messages can appear
     * asynchronously.
     */
    static void assertToast(RealNameActivity a, int text) {
        Ui.until(() -> a.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }
}
