/*
 * Tests how SVHomeListPresenter merges pages, without any real screen. A fake view records what
 * the presenter passes to onBusinessSuccess. A handler on the test server answers every list
 * request with the ids last put in pages. Each load clears the record, sets the loading flag,
 * calls the presenter and waits for a reply, so the steps run strictly in sequence. Each
 * expectation builds on the list the presenter kept from the step before.
 */
package com.evvifen.student.home;

import com.evvifen.server.Json;
import com.evvifen.server.Reply;
import com.evvifen.student.AppRule;
import com.evvifen.student.course.shortVideo.SVHomeListContract;
import com.evvifen.student.course.shortVideo.SVHomeListPresenter;
import com.evvifen.student.course.shortVideo.SVListBean;
import com.google.gson.JsonArray;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** How the short-video list merges pages: a refresh puts new videos in front, a next page goes after, an empty page clears. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoRulesTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void refreshPrependsNextPageAppendsEmptyPageClears() {
        // A one-element array lets the lambda, which may only capture effectively final locals,
        // see each new page the test swaps in.
        String[][] pages = {{"701", "702"}};
        app.server.register("short-video", "list", req -> {
            JsonArray list = new JsonArray();
            for (String id : pages[0]) {
                list.add(Json.obj("id", id, "title", "v" + id));
            }
            // pageTotal is sent as the string "3", and the first load must report 3 to showFooter.
            return Reply.ok(Json.obj("pageTotal", "3", "list", list));
        });
        ListView view = new ListView();
        SVHomeListPresenter presenter = new SVHomeListPresenter(view);

        load(presenter, view, false, false);
        assertEquals(List.of("701", "702"), view.ids());
        assertEquals(3, view.footer);

        pages[0] = new String[]{"703"};
        load(presenter, view, true, false);
        // A refresh puts the new page in front: [703] followed by [701, 702].
        assertEquals(List.of("703", "701", "702"), view.ids());

        pages[0] = new String[]{"704"};
        load(presenter, view, false, true);
        // With refresh false and the loading flag true, the page is appended: 704 goes last.
        assertEquals(List.of("703", "701", "702", "704"), view.ids());

        pages[0] = new String[0];
        load(presenter, view, true, false);
        // A refresh that brings nothing leaves the four ids as they were.
        assertEquals(List.of("703", "701", "702", "704"), view.ids());
        load(presenter, view, false, false);
        // A plain first load (no refresh, not loading) with an empty page replaces everything,
        // leaving an empty list.
        assertEquals(List.of(), view.ids());
    }

    private static void load(SVHomeListPresenter presenter, ListView view, boolean refresh, boolean loadingMore) {
        // null marks that no reply has arrived yet. The wait below holds until onBusinessSuccess
        // sets it, so each step sees only its own reply.
        view.shown = null;
        // The presenter sees this flag through isLoading, so it must be set before the call.
        view.loading = loadingMore;
        // The page is always 1 and the filters never change; only refresh and the loading flag
        // pick the merge.
        presenter.loadFilteredPageRefresh(1, "0", "", "", "", "", "", "", refresh);
        AppRule.waitFor(() -> view.shown != null);
    }

    /** The list screen as the presenter sees it. */
    private static final class ListView implements SVHomeListContract.View {
        ArrayList<SVListBean> shown;
        boolean loading;
        int footer;

        List<String> ids() {
            List<String> out = new ArrayList<>();
            for (SVListBean b : shown) {
                out.add(b.getId());
            }
            return out;
        }

        @Override
        public void onBusinessSuccess(ArrayList<SVListBean> data) {
            // Copies the data, so later changes to the presenter's own list do not alter what the
            // test recorded.
            shown = new ArrayList<>(data);
        }

        @Override
        public void onBusinessFailed(String code, String errorMessage) {
            // Any failure reply ends the test at once with its code.
            throw new AssertionError(code);
        }

        @Override
        public boolean isLoading() {
            return loading;
        }

        @Override
        public void showFooter(int status) {
            footer = status;
        }

        /**
         * The remaining callbacks do nothing; merging is checked only through onBusinessSuccess
         * and showFooter.
         */
        @Override
        public void showPageLoading(int type) {
        }

        @Override
        public void showList(ArrayList<SVListBean> svHomeListBeans, int pageCount) {
        }

        @Override
        public void showEmptyState(int pageCount) {
        }

        @Override
        public void showError(int page) {
        }

        @Override
        public void showRetry(int status) {
        }
    }
}
