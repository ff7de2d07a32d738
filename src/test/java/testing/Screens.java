package testing;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.robolectric.Robolectric;

import host.AppHost;
import host.CloudServer;

/** Test helpers of the file and app-store screens: a fresh signed-in account, what a view shows, row taps. */
public final class Screens {
    private static int accounts;

    private Screens() { }

    /** A new account (with its default group) signed in on the app; returns its phone. */
    public static String newUser() {
        String phone = String.format("1357700%04d", ++accounts);
        AppHost.server().addAccount(phone, "123456");
        AppHost.signIn(phone);
        return phone;
    }

    public static CloudServer.Device newDevice(String phone) {
        CloudServer s = AppHost.server();
        return s.addDevice(phone, 1, s.account(phone).gId, 30);
    }

    /** Runs one of the app's starters from a plain screen and launches the activity it starts. */
    public static <T extends Activity> T via(Consumer<Context> starter) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        starter.accept(from);
        return Ui.launch(Ui.nextStarted(from));
    }

    /** The texts of the shown TextViews under v, in layout order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Waits until a row showing {@code text} is laid out and clicks it. */
    public static void tap(RecyclerView list, String text) {
        View[] row = new View[1];
        Ui.until(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) return (row[0] = list.getChildAt(i)) != null;
            }
            return false;
        });
        row[0].performClick();
        Ui.settle();
    }

    /** Waits until row {@code position} is laid out and clicks it. */
    public static void tap(RecyclerView list, int position) {
        Ui.until(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Ui.settle();
    }
}
