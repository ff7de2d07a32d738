/*
 * Robolectric tests of the app list screen against the local server that AppHost starts. One test
 * opens it for a type with a title and no search box, one adds a topic as well, and one opens it
 * in search mode, where each change of text runs a new query and scrolling to the end brings
 * further results. Each test begins with a new user from Screens.newUser.
 */
package com.elreno.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elreno.cloud.activity.AppDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import host.AppHost;
import host.FileApi;
import testing.Screens;
import testing.Ui;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @BeforeClass
    public static void host() throws Exception {
        AppHost.start();
    }

    /**
     * The texts of the list's rows, used to check which apps are shown.
     */
    static List<String> rows(AppActivity a) {
        return Screens.texts(a.findViewById(R.id.app_list));
    }

    @Test
    public void listByType_titledWithName_showsThatTypesApps_tapOpensDetail() {
        Screens.newUser();
        // Title, type "1" and topic 0: with topic 0 the list follows the type, so the three apps
        // of that type appear and the app of another type does not.
        AppActivity a = Screens.via(c -> AppActivity.Companion.startWithNameAndType(c, "游戏", "1", 0));
        assertEquals("游戏", ((TextView) a.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.search_input).getVisibility());
        // Rows arrive after a network call, so the test polls with Ui.until instead of asserting
        // at once.
        Ui.until(() -> rows(a).containsAll(List.of("天天跑酷", "开心消消乐", "星际战舰")));
        assertFalse(rows(a).contains("记账本"));

        Screens.tap(a.findViewById(R.id.app_list), "开心消消乐");
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(AppDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The tapped row's app id, 2, is passed to the detail screen; the default 0 would mean the
        // extra was missing.
        assertEquals(2, detail.getIntExtra(AppDetailActivity.Companion.getAppIdKey(), 0));
    }

    @Test
    public void listByTopic_topicWinsOverType() {
        Screens.newUser();
        // Same type "1" but topic 2: the list now follows the topic, so an app of type "1" outside
        // the topic is absent while "记账本", not of that type, appears.
        AppActivity a = Screens.via(c -> AppActivity.Companion.startWithNameAndType(c, "新品上架", "1", 2));
        Ui.until(() -> rows(a).containsAll(List.of("开心消消乐", "记账本")));
        assertFalse(rows(a).contains("天天跑酷"));
    }

    @Test
    public void searchMode_eachKeystrokeSearchesAll_morePagesOnScroll() {
        Screens.newUser();
        FileApi files = AppHost.server().files;
        synchronized (files) {
            // Adds 25 apps with ids 101 to 125 sharing one name prefix, enough that the last one
            // only shows after scrolling; the block holds the lock on files while adding.
            for (int i = 1; i <= 25; i++) files.apps.add(new FileApi.App(100 + i, "工具箱 " + i, 3, "1.0", "1MB", "d"));
        }
        AppActivity a = Screens.via(AppActivity.Companion::start);
        assertEquals(View.VISIBLE, a.findViewById(R.id.search_input).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.title).getVisibility());
        EditText input = a.findViewById(R.id.search_input);

        input.setText("记");
        // The second text replaces the first search's results: rows from "记" must disappear once
        // "工具箱" is typed.
        Ui.until(() -> rows(a).contains("记账本") && !rows(a).contains("天天跑酷"));
        input.setText("工具箱");
        RecyclerView list = a.findViewById(R.id.app_list);
        Ui.until(() -> rows(a).contains("工具箱 1") && !rows(a).contains("记账本"));
        // Scrolling is repeated on each poll because every loaded page grows the list, moving its
        // last position until item 25 arrives.
        Ui.until(() -> {                                             // the user flings to the end of the list
            list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
            return rows(a).contains("工具箱 25");
        });
    }
}
