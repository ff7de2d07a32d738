package pages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elreno.cloud.MainActivity;
import com.elreno.cloud.R;
import com.elreno.cloud.pay.OrderListActivity;
import com.elreno.cloud.user.AboutActivity;
import com.elreno.cloud.user.AccountActivity;
import com.elreno.cloud.user.ContactActivity;
import com.elreno.cloud.user.RealNameActivity;
import com.elreno.cloud.user.SettingActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import app.dialog.InputDialogFragment;

import host.AppHost;
import testing.Screens;
import testing.Ui;

@RunWith(RobolectricTestRunner.class)
public class InviteFragmentTest {
    @BeforeClass
    public static void host() throws Exception {
        AppHost.start();
    }

    /** The main screen with its last tab, "mine", chosen; returns the page's view. */
    static View minePage(MainActivity main) {
        TabLayout tabs = main.findViewById(R.id.tabs);
        Ui.until(() -> tabs.getTabCount() >= 2);
        tabs.getTabAt(tabs.getTabCount() - 1).view.performClick();
        InviteFragment[] mine = new InviteFragment[1];
        Ui.until(() -> (mine[0] = Ui.fragment(main, InviteFragment.class)) != null && mine[0].getView() != null
                && mine[0].getView().isShown());
        return mine[0].getView();
    }

    @Test
    public void minePageShowsTheUserAndOpensEachAccountPage() {
        String phone = Screens.newUser();
        AppHost.server().account(phone).popupSeen = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = minePage(main);
        assertEquals("用户" + phone.substring(7), ((TextView) page.findViewById(R.id.user_name)).getText().toString());
        int[] rows = {R.id.row_account, R.id.row_orders, R.id.row_real_name, R.id.row_contact, R.id.row_about, R.id.row_setting};
        Class<?>[] pages = {AccountActivity.class, OrderListActivity.class, RealNameActivity.class, ContactActivity.class,
                AboutActivity.class, SettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            page.findViewById(rows[i]).performClick();
            assertEquals(pages[i].getName(), Ui.nextStarted(main).getComponent().getClassName());
        }
    }

    @Test
    public void nicknameAndAvatarChangedOnTheAccountPageShowOnReturn() throws Exception {
        String phone = Screens.newUser();
        AppHost.server().account(phone).popupSeen = true;
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        View page = minePage(c.get());
        page.findViewById(R.id.row_account).performClick();
        AccountActivity account = Ui.launch(Ui.nextStarted(c.get()));
        account.findViewById(R.id.nickname).performClick();
        Ui.settle();
        InputDialogFragment d = Ui.fragment(account, InputDialogFragment.class);
        ((EditText) d.getDialog().findViewById(R.id.input)).setText("小云");
        d.getDialog().findViewById(R.id.confirm).performClick();
        Ui.until(() -> "小云".equals(AppHost.server().account(phone).nickname));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        while (shadowOf(account).getNextStartedActivityForResult() != null) { }    // the pages opened so far
        account.findViewById(R.id.iv_avatar).performClick();
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        Ui.until(() -> (next[0] = shadowOf(account).getNextStartedActivityForResult()) != null);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, next[0].intent.getAction());
        File image = new File(account.getCacheDir(), "me.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", image);
        shadowOf(account).receiveResult(next[0].intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        Ui.until(() -> AppHost.server().account(phone).headPortrait != null);
        String url = AppHost.server().account(phone).headPortrait;
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(image.toPath()), in.readAllBytes());
        }

        c.pause().stop().restart().start().resume();               // back on the mine page
        TextView name = page.findViewById(R.id.user_name);
        Ui.until(() -> "小云".equals(name.getText().toString()));
        Ui.until(() -> AppHost.server().requests().contains("GET " + url.substring(AppHost.server().baseUrl().length())));
        page.findViewById(R.id.row_account).performClick();
        AccountActivity again = Ui.launch(Ui.nextStarted(c.get()));
        Ui.until(() -> ((ImageView) again.findViewById(R.id.iv_avatar)).getDrawable() != null);
    }

    @Test
    public void withoutNicknameThePhoneIsShown() {
        String phone = Screens.newUser();
        AppHost.server().account(phone).nickname = "";
        AppHost.server().account(phone).popupSeen = true;
        AppHost.signIn(phone);
        TextView name = minePage(Robolectric.buildActivity(MainActivity.class).setup().get()).findViewById(R.id.user_name);
        Ui.until(() -> phone.equals(name.getText().toString()));
    }
}
