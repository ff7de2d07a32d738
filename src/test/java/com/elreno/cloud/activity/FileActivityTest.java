/*
 * Robolectric tests of the file search screen. Each test adds files for a new user on the test
 * server, types into the search box and waits on the list, while searches() counts the server's
 * logged list requests for a name, showing when a query is actually sent. They cover matching as
 * the text changes, the search key sending a request, the empty-result text and clearing the box.
 */
package com.elreno.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.elreno.cloud.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import host.AppHost;
import testing.Screens;
import testing.Ui;

@RunWith(RobolectricTestRunner.class)
public class FileActivityTest {
    @BeforeClass
    public static void host() throws Exception {
        AppHost.start();
    }

    static List<String> rows(FileActivity a) {
        return Screens.texts(a.findViewById(R.id.file_list));
    }

    static long searches(String name) {
        // Matches the name followed by "&", so counting "report-o" does not also count requests
        // for longer names such as "report-old", and counting "" finds only requests with an empty
        // name.
        return AppHost.server().requests().stream().filter(r -> r.startsWith("GET api/getFileList?name=" + name + "&")).count();
    }

    @Test
    public void eachKeystrokeAndSearchKey_listTheMatchingFiles() {
        String phone = Screens.newUser();
        AppHost.server().files.add(phone, 0, "report-2024.pdf", new byte[5]);
        AppHost.server().files.add(phone, 0, "Report-old.txt", new byte[5]);
        AppHost.server().files.add(phone, 0, "photo.png", new byte[5]);
        FileActivity a = Robolectric.buildActivity(FileActivity.class).setup().get();
        EditText input = a.findViewById(R.id.search_input);

        input.setText("rep");
        // "rep" lists both report files, one starting with a capital R, so matching ignores case.
        Ui.until(() -> rows(a).containsAll(List.of("report-2024.pdf", "Report-old.txt")));
        assertFalse(rows(a).contains("photo.png"));
        // append keeps the existing text, making "report-o", which matches only the old report.
        input.append("ort-o");
        Ui.until(() -> !rows(a).contains("report-2024.pdf") && rows(a).contains("Report-old.txt"));
        long before = searches("report-o");
        // The search key sends one more request for the same text even though the list already
        // shows its result.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Ui.until(() -> searches("report-o") == before + 1);
    }

    @Test
    public void noMatch_saysEmpty_emptyText_clearsWithoutAsking() {
        String phone = Screens.newUser();
        AppHost.server().files.add(phone, 0, "photo.png", new byte[5]);
        FileActivity a = Robolectric.buildActivity(FileActivity.class).setup().get();
        EditText input = a.findViewById(R.id.search_input);
        View empty = a.findViewById(R.id.file_empty_text);

        input.setText("zzz");
        Ui.until(() -> empty.getVisibility() == View.VISIBLE);
        input.setText("photo");
        Ui.until(() -> rows(a).contains("photo.png"));
        // Clearing the box must send no request with an empty name, hide the empty text and leave
        // the list empty.
        long before = searches("");
        input.setText("");
        Ui.settle();
        assertEquals(before, searches(""));
        assertEquals(View.GONE, empty.getVisibility());
        assertTrue(rows(a).isEmpty());
    }
}
