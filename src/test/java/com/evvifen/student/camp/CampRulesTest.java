/*
 * Checks the camp presenters without screens. Each test builds a presenter around a small
 * recording view, calls it, waits until a field the view fills stops being null, and then asserts
 * on what was recorded. Mid-test, the fake server's handlers are swapped with register to reach
 * later pages, empty pages and malformed replies. Views tell the presenters which page to load
 * through their page fields. So before each further call a test sets page and clears the recorded
 * result.
 */
package com.evvifen.student.camp;

import com.evvifen.server.Json;
import com.evvifen.server.Reply;
import com.evvifen.student.AppRule;
import com.evvifen.student.course.train_home.CoursePresenter;
import com.evvifen.student.course.train_home.ITrainItem;
import com.evvifen.student.course.train_home.StageBean;
import com.evvifen.student.course.train_home.TrainContract;
import com.evvifen.student.course.train_home.TrainQAContract;
import com.evvifen.student.course.train_home.TrainQAData;
import com.evvifen.student.course.train_home.TrainQAListPresenter;
import com.evvifen.student.course.train_home.TrainStoryData;
import com.evvifen.student.course.train_home.class_center.CCTrainSbContract;
import com.evvifen.student.course.train_home.class_center.CCTrainSbPresenter;
import com.evvifen.student.course.train_home.class_center.CCTrainSubjectData;
import com.evvifen.student.course.train_ranking.Ranking;
import com.evvifen.student.course.train_ranking.RankingContract;
import com.evvifen.student.course.train_ranking.RankingPresenter;
import com.google.gson.JsonArray;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Rules the camp screens rest on: paging of stages, Q&A and articles, rankings, refusals. */
@RunWith(RobolectricTestRunner.class)
public class CampRulesTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void stagesAddUpOverPagesStoriesComeAsTextAndIsMsgMeansMore() throws Exception {
        app.server.grantTrainCamp("1001", "301", 0);
        Steps.login("1001", "demo");
        StagesView view = new StagesView();
        CoursePresenter presenter = new CoursePresenter(view);

        presenter.loadMoreCourse();
        AppRule.waitFor(() -> view.stages != null);
        assertEquals(2, view.stages.size());
        assertEquals("阶段一 Java 基础", view.stages.get(0).getName());
        // pageTotal is whatever the presenter passed to scrollTo, and hasMore is what it passed to
        // showLoading, because StagesView maps them that way.
        assertEquals(1, view.pageTotal);
        assertEquals(2, view.stories.size());
        assertEquals("我是怎么坚持打卡的", view.stories.get(0).getTitle());
        assertEquals(Boolean.FALSE, view.hasMore);
        assertEquals("开营直播：学习方法", ((com.evvifen.student.course.train_home.TrainVideo) view.current).getName());

        // A later page adds its stages to those held; a first page starts over.
        app.server.register("train", "module-stage-list", req -> Reply.ok(Json.obj("pageTotal", 2, "isMsg", false,
                "moduleList", Json.arr(List.of(Json.obj("name", "阶段" + req.param("page"), "desc", "", "course", new JsonArray()))))));
        // Clearing stages first makes the wait below end only on the reply to this call, not on
        // the list already held.
        view.stages = null;
        view.page = 2;
        presenter.loadMoreCourse();
        AppRule.waitFor(() -> view.stages != null);
        // The two stages held from the first reply plus the one on page 2 give three.
        assertEquals(3, view.stages.size());
        assertEquals("阶段2", view.stages.get(2).getName());
        view.stages = null;
        view.page = 1;
        presenter.loadMoreCourse();
        AppRule.waitFor(() -> view.stages != null);
        assertEquals(1, view.stages.size());
        // stories starts as an empty list, so null here shows that showStories was called with
        // null for a reply without story text.
        assertNull("no story text: no stories", view.stories);
    }

    @Test
    public void questionPagesAreAppendedOnlyWhileLoadingMoreAndABadPageCountFails() throws Exception {
        app.server.grantTrainCamp("1001", "301", 0);
        Steps.login("1001", "demo");
        ListView<ArrayList<TrainQAData.DataEntity>> view = new ListView<>();
        TrainQAListPresenter presenter = new TrainQAListPresenter(view);

        // The camp id 301 and the last argument "0" stay fixed. The third argument switches
        // between all questions and the user's own, as the later assertion shows.
        presenter.loadQaList(1, "301", false, "0");
        AppRule.waitFor(() -> view.data != null);
        ArrayList<TrainQAData.DataEntity> first = view.data;
        assertEquals(2, first.size());
        // total is the position passed to scrollTo, which is 1 for this reply.
        assertEquals(1, view.total);

        view.data = null;
        // canScrollMore now returns true, which the presenter takes as loading more. The next page
        // is added to the list it already delivered instead of replacing it.
        view.loadingMore = true;
        presenter.loadQaList(2, "301", false, "0");
        AppRule.waitFor(() -> view.data != null);
        // assertSame shows that the very list from the first page was delivered again.
        assertSame(first, view.data);
        assertEquals("page 2 is empty: nothing added", 2, view.data.size());

        presenter.loadQaList(1, "301", true, "0");
        view.data = null;
        view.loadingMore = false;
        presenter.loadQaList(1, "301", true, "0");
        AppRule.waitFor(() -> view.data != null);
        assertEquals("only my questions", 1, view.data.size());
        assertEquals("ArrayList 和 LinkedList 怎么选？", view.data.get(0).getTitle());

        // A count_page given as a word instead of a number must end in onBusinessFailed.
        app.server.register("qa", "list", req -> Reply.ok(Json.obj("count_page", "many", "data", new JsonArray())));
        presenter.loadQaList(1, "301", false, "0");
        AppRule.waitFor(() -> view.failed);
        // failMessage starts as "unset", so null here proves the failure was reported with a null
        // first argument.
        assertNull(view.failMessage);
    }

    @Test
    public void articleActionsRefusedByTheServerShowItsMessage() throws Exception {
        app.server.grantTrainCamp("1001", "301", 0);
        Steps.login("1001", "demo");
        ArticlesView view = new ArticlesView();
        CCTrainSbPresenter presenter = new CCTrainSbPresenter(view);

        // Both refusals come back as toasts carrying the server's message and call no view
        // callback, as the empty actions list confirms.
        presenter.setTop("301", "7003", 1);
        Steps.waitToast("没有操作权限");
        presenter.setPraise("301", "7003", 1);
        Steps.waitToast("您还没有点赞");
        assertTrue(view.actions.isEmpty());

        // Only this accepted call reaches onPraiseSet. The reload then shows the second article
        // with one praise and is_praise 1.
        presenter.setPraise("301", "7003", 0);
        AppRule.waitFor(() -> view.actions.contains("praise:0"));
        presenter.loadList(1, "301", "1");
        AppRule.waitFor(() -> view.data != null);
        assertEquals(2, view.data.size());
        assertEquals(1, view.data.get(1).getPraise_num());
        assertEquals(1, view.data.get(1).getIs_praise());
    }

    @Test
    public void theRankingShowsMyPlaceOnlyWhenIAmInTheClassAndKeepsTheFirstPage() throws Exception {
        app.server.grantTrainCamp("1001", "301", 0);
        // The camp is granted to 1001 and 1003 but not to 1002, who logs in first, gets two
        // entries, and leaves mine null.
        app.server.grantTrainCamp("1003", "301", 0);
        Steps.login("1002", "vipuser");
        RankView view = new RankView();
        RankingPresenter presenter = new RankingPresenter(view);

        presenter.getRanking();
        AppRule.waitFor(() -> view.data != null);
        assertEquals(2, view.data.size());
        assertNull("the class teacher is not ranked", view.mine);

        Steps.login("1001", "demo");
        view.data = null;
        // Asking for page 2 as 1001 still delivers two entries together with 1001's own place. The
        // log check below shows no top-praise request is made.
        view.page = 2;
        presenter.getRanking();
        AppRule.waitFor(() -> view.data != null);
        assertEquals("演示学员", view.mine.getName());
        assertEquals("page 2 does not replace page 1", 2, view.data.size());
        assertTrue(app.server.requestLog().stream().allMatch(l -> !l.startsWith("train/top-praise")));
    }

    // ---------------------------------------------------------------- recording views

    static class ListView<T> implements TrainQAContract.View<T> {
        T data;
        int total;
        boolean loadingMore;
        boolean failed;
        /**
         * The start value is non-null, so a failure reported with a null message can be told apart
         * from no failure call at all.
         */
        String failMessage = "unset";

        @Override
        public void scrollTo(int position) {
            total = position;
        }

        @Override
        public boolean canScrollMore() {
            return loadingMore;
        }

        @Override
        public void onBusinessSuccess(T data) {
            this.data = data;
        }

        @Override
        public void onBusinessFailed(String message, String code) {
            failed = true;
            failMessage = message;
        }
    }

    /**
     * Records the home list callbacks. Only stages, stories, the current item, showLoading and
     * scrollTo are kept; the rest are ignored.
     */
    static class StagesView implements TrainContract.IHomeListView {
        ArrayList<StageBean> stages;
        ArrayList<TrainStoryData> stories = new ArrayList<>();
        ITrainItem current;
        Boolean hasMore;
        int pageTotal;
        /**
         * Returned by getPageCount, so the test chooses the page the presenter asks for.
         */
        int page = 1;

        @Override public String getCourseId() { return "301"; }
        @Override public void showLoadingMessage(boolean byLessonId, String liveId) { }
        @Override public int getPageCount() { return page; }
        /**
         * Copied, so each recorded list keeps the size it had on delivery even if the presenter
         * keeps adding to its own list.
         */
        @Override public void showStages(ArrayList<StageBean> stages) { this.stages = new ArrayList<>(stages); }
        @Override public void showStories(ArrayList<TrainStoryData> stories) { this.stories = stories; }
        @Override public void showError(String code, String description) { }
        @Override public void showCurrentItem(ITrainItem data) { current = data; }
        @Override public void showLoadMore(boolean isLoadMore) { }
        @Override public void showLoading(boolean show) { hasMore = show; }
        @Override public void scrollTo(int position) { pageTotal = position; }
        @Override public boolean canScrollMore() { return false; }
        @Override public void onBusinessSuccess(ArrayList<ITrainItem> data) { }
        @Override public void onBusinessFailed(String code, String errorMessage) { }
    }

    static class ArticlesView implements CCTrainSbContract.View<ArrayList<CCTrainSubjectData.ListBean>> {
        ArrayList<CCTrainSubjectData.ListBean> data;
        /**
         * Each accepted action leaves its name and type, such as "praise:0", in call order.
         */
        final List<String> actions = new ArrayList<>();

        @Override public void onTopSet(int type) { actions.add("top:" + type); }
        @Override public void onPublished() { actions.add("publish"); }
        @Override public void onDeleted() { actions.add("delete"); }
        @Override public void onHidden() { actions.add("hide"); }
        @Override public void onPraiseSet(int type) { actions.add("praise:" + type); }
        @Override public void onTypeChanged() { actions.add("type"); }
        @Override public void onEssenceSet(int type) { actions.add("essence:" + type); }
        @Override public void scrollTo(int position) { }
        @Override public boolean canScrollMore() { return false; }
        @Override public void onBusinessSuccess(ArrayList<CCTrainSubjectData.ListBean> data) { this.data = data; }
        @Override public void onBusinessFailed(String code, String errorMessage) { }
    }

    static class RankView implements RankingContract.RankingView {
        ArrayList<Ranking> data;
        Ranking mine;
        /**
         * Returned by getCurrentPage. getType always answers 1 and getCourseId answers 301.
         */
        int page = 1;

        @Override public void showRanking(Ranking ranking) { mine = ranking; }
        @Override public String getCourseId() { return "301"; }
        @Override public int getType() { return 1; }
        @Override public int getCurrentPage() { return page; }
        @Override public void scrollTo(int position) { }
        @Override public boolean canScrollMore() { return false; }
        @Override public void onBusinessSuccess(ArrayList<Ranking> data) { this.data = data; }
        @Override public void onBusinessFailed(String code, String errorMessage) { }
    }
}
