/*
 * Exercises class Q&A in two ways. One is through the screens a lecturer reaches from the mine
 * tab: list, detail, praise and reply. The other is through QAEditorActivity driven by its
 * callback methods. Each check reads texts, toasts and the server's request log. openQuestion logs
 * in as user 1003 and walks the mine tab, manage class, the class and the question. The editor
 * tests log in as 1001 with camp 301 granted and start the editor from the intent
 * IntentUtils.openQAEditor gives. count tallies logged requests by method, so a test can prove a
 * request was sent once or never.
 */
package com.evvifen.student.camp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.evvifen.student.AppRule;
import com.evvifen.student.R;
import com.evvifen.student.bbs.forum.Forum;
import com.evvifen.student.bbs.forum.ForumActivity;
import com.evvifen.student.course.train_home.QADetailAdapter;
import com.evvifen.student.course.train_home.QADetails;
import com.evvifen.student.course.train_home.QADetailsActivity;
import com.evvifen.student.course.train_home.QAEditorActivity;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.personal.manageClass.ClassListActivity;
import com.evvifen.student.personal.manageClass.QAListActivity;
import com.evvifen.student.utils.IntentUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Class Q&A: list, detail, praise, reply, and asking with a board chosen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ClassQATest {
    /**
     * A fresh rule per test, so each test's request log starts empty and counts are per test.
     */
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void theClassQuestionsAreListedAndOpenTheirDetail() throws Exception {
        QADetailsActivity detail = openQuestion("ArrayList 和 LinkedList 怎么选？");
        String screen = Steps.screen(detail);
        // Both the question body and its reply must be on the detail screen, along with the reply
        // author's label below.
        assertTrue(screen, screen.contains("随机访问多的时候用哪个？"));
        assertTrue(screen, screen.contains("随机访问多用 ArrayList，频繁在中间插入删除再考虑 LinkedList。"));
        assertTrue(screen, screen.contains("会员学员（班主任）"));
    }

    @Test
    public void aReplyIsPraisedOnce() throws Exception {
        QADetailsActivity detail = openQuestion("ArrayList 和 LinkedList 怎么选？");
        // The first praise is sent and the count on screen becomes 1. The second click gets the
        // already-praised toast, and count still finds one request, so it never reached the
        // server.
        clickPraise(detail);
        Steps.waitToast("点赞成功");
        Steps.waitText(detail, "1");
        assertEquals(1, count("qa/praise"));

        clickPraise(detail);
        Steps.waitToast("已点赞");
        assertEquals(1, count("qa/praise"));
    }

    @Test
    public void aReplyIsSentAndShownInTheDetail() throws Exception {
        QADetailsActivity detail = openQuestion("第一周作业提交说明");
        Steps.click(detail, "写回答");
        // The reply sheet is taken right after the click with no wait, so the click must have
        // shown it by then.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.qa_send_comment_et)).setText("已提交到作业分享");
        // The text set above is sent once as qa/reply. The new reply is then listed with the
        // logged-in lecturer's name.
        sheet.findViewById(R.id.qa_send_comment_send).performClick();

        Steps.waitToast("回复成功");
        Steps.waitText(detail, "已提交到作业分享");
        assertTrue(Steps.screen(detail).contains("王老师"));
        assertEquals(1, count("qa/reply"));
    }

    @Test
    public void anEmptyReplyIsNotSent() throws Exception {
        QADetailsActivity detail = openQuestion("第一周作业提交说明");
        Steps.click(detail, "写回答");
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.qa_send_comment_et)).setText("   ");
        // Text of only spaces counts as empty. The please-input toast shows, and no qa/reply
        // request is made.
        sheet.findViewById(R.id.qa_send_comment_send).performClick();

        Steps.waitToast(detail.getString(R.string.please_input_comment));
        assertEquals(0, count("qa/reply"));
    }

    // Nothing in the main version opens the editor (only TrainQAFragment does, and no screen adds
    // that fragment), so the editor tests start it the way that fragment would.
    @Test
    public void aQuestionIsAskedWithABoardChosen() throws Exception {
        app.server.grantTrainCamp("1001", "301", 0);
        Steps.login("1001", "demo");
        // Camp 301 is passed to openQAEditor, and train_id=301 in the posted request below shows
        // it reached the request.
        QAEditorActivity editor = Steps.start(QAEditorActivity.class,
                Steps.intentOf(c -> IntentUtils.openQAEditor(c, "301")));

        // The editor page asks to choose a board: the board list opens, the choice comes back.
        editor.onForumChanged("-1", "");
        // Calling onForumChanged with these arguments starts the board list for a result. Only its
        // intent is used here, to check the target and its choice flag.
        Intent boards = Shadows.shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(ForumActivity.class.getName(), boards.getComponent().getClassName());
        // The default of true makes this assertion fail if the multi_choice extra is missing, so
        // the list must be asked for single choice.
        assertFalse(boards.getBooleanExtra("multi_choice", true));
        // A board with id 11 is built by hand as the board list's answer.
        Forum java = new Forum();
        java.setId("11");
        java.setName("Java");
        java.util.ArrayList<Forum> chosen = new java.util.ArrayList<>();
        chosen.add(java);
        // receiveResult delivers the chosen boards to the editor under the forums extra, as if
        // ForumActivity had returned them for the captured intent.
        Shadows.shadowOf(editor).receiveResult(boards, 274, new Intent().putParcelableArrayListExtra("forums", chosen));

        // The editor page hands over title, board and text.
        editor.onRequestPost("HashMap 的扩容时机？", "", "<div>什么时候会扩容？</div><div>初始容量多大？</div>");
        // onRequestPost with a title and the HTML body posts the question. Success shows a toast
        // and then finishes the editor.
        Steps.waitToast("提问成功");
        AppRule.waitFor(editor::isFinishing);
        // The logged qa/add line must carry both the title and the camp id. Afterwards the
        // lecturer, user 1003, must find the question in the class list.
        assertTrue(app.server.requestLog().stream().anyMatch(l -> l.startsWith("qa/add")
                && l.contains("title=HashMap 的扩容时机？") && l.contains("train_id=301")));

        // The class's lecturer finds it among the class's questions.
        Steps.waitText(openClassQuestions(), "HashMap 的扩容时机？");
    }

    @Test
    public void aQuestionWithoutTitleIsRefused() throws Exception {
        app.server.grantTrainCamp("1001", "301", 0);
        Steps.login("1001", "demo");
        QAEditorActivity editor = Steps.start(QAEditorActivity.class,
                Steps.intentOf(c -> IntentUtils.openQAEditor(c, "301")));
        // A title of spaces is refused before any request. The title toast shows, the editor stays
        // open and qa/add never appears in the log.
        editor.onRequestPost("  ", "", "<div>内容</div>");
        Steps.waitToast(editor.getString(R.string.title_cant_null));
        assertFalse(editor.isFinishing());
        assertEquals(0, count("qa/add"));
    }

    /** A further page of replies goes in as new rows after the shown ones, not as changed rows. */
    @Test
    public void aFurtherPageOfRepliesIsInsertedAfterTheShownOnes() {
        // The adapter is built on the application context with an empty question and one reply,
        // with no screen involved.
        QADetailAdapter adapter = new QADetailAdapter(org.robolectric.RuntimeEnvironment.getApplication());
        adapter.setData(new QADetails(), new java.util.ArrayList<>(java.util.List.of(new QADetails.ReplyEntity())));
        // Reading the count stands in for the list's layout pass: 1 question row + 1 reply row = 2
        // rows known to the list.
        adapter.getItemCount(); // the list's layout pass: the question and its one reply
        java.util.List<String> told = new java.util.ArrayList<>();
        // Only changed and inserted ranges are recorded, so a full reset or a removal would leave
        // told without the expected entry and fail the exact check.
        adapter.registerAdapterDataObserver(new androidx.recyclerview.widget.RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int start, int count) {
                told.add("changed " + start + "+" + count);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                told.add("inserted " + start + "+" + count);
            }
        });
        // Two replies added after row 0 (question) and row 1 (first reply) must arrive as one
        // insert starting at 2 with count 2.
        adapter.addReplies(new java.util.ArrayList<>(java.util.List.of(new QADetails.ReplyEntity(), new QADetails.ReplyEntity())));
        // An exact list comparison, so any extra changed-range notice beside the insert also
        // fails.
        assertEquals(java.util.List.of("inserted 2+2"), told);
    }

    /**
     * The path the program takes to a class's questions: the camp home adds no Q&A tab, so it is
     * the "mine" tab > manage class (the camp's lecturer) > the class > a question.
     */
    private QADetailsActivity openQuestion(String title) throws Exception {
        // Waiting for the two detail texts before returning means callers get a detail page that
        // has loaded.
        QAListActivity list = openClassQuestions();
        Steps.waitText(list, title);
        Steps.click(list, title);
        QADetailsActivity detail = Steps.follow(list, QADetailsActivity.class);
        Steps.waitText(detail, "写回答");
        Steps.waitText(detail, "按点赞");
        return detail;
    }

    private static QAListActivity openClassQuestions() throws Exception {
        // User 1003 is the lecturer whose mine tab shows the manage-class entry.
        Steps.login("1003", "teacher");
        MainActivity main = Steps.openTab("mine");
        View manage = main.findViewById(R.id.personal_center_manage_class);
        // The entry becomes visible only after the tab loads, so its visibility is awaited. Then
        // the main looper's clock moves 1100 ms ahead, so tasks posted with shorter delays run
        // before the click.
        AppRule.waitFor(() -> manage.getVisibility() == View.VISIBLE);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        manage.performClick();
        // Manage class lists the lecturer's classes, and the camp's class leads to its question
        // list.
        ClassListActivity classes = Steps.follow(main, ClassListActivity.class);
        Steps.waitText(classes, "Java 后端工程师训练营");
        Steps.click(classes, "Java 后端工程师训练营");
        return Steps.follow(classes, QAListActivity.class);
    }

    private static void clickPraise(Activity detail) {
        // Views.shown finds a shown tv_praise under the detail's window. The assertion fails
        // plainly if none is found, instead of with a null pointer on the click.
        android.view.View praise = Views.shown(detail.getWindow().getDecorView(), R.id.tv_praise);
        assertNotNull(praise);
        praise.performClick();
        AppRule.waitFor(() -> true);
    }

    private long count(String method) {
        // The space after the method keeps the prefix match exact. For example, "qa/praise" counts
        // a line "qa/praise ..." but not one starting "qa/praise-list".
        return app.server.requestLog().stream().filter(l -> l.startsWith(method + " ")).count();
    }
}
