package com.evvifen.student.camp;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.evvifen.student.AppRule;
import com.evvifen.student.R;
import com.evvifen.student.course.train_home.QADetailsActivity;
import com.evvifen.student.personal.manageClass.QAListActivity;
import com.evvifen.student.utils.IntentUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 6: class Q&A: list, detail, praise, reply, and asking with a board chosen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ClassQATest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void theClassQuestionsAreListedAndOpenTheirDetail() throws Exception {
        app.server.grantTrainCamp("1001", "301", 0);
        Steps.login("1002", "vipuser");
        QAListActivity list = Steps.start(QAListActivity.class,
                Steps.intentOf(c -> IntentUtils.openQAList(c, "301", "Java 后端工程师训练营")));
        Steps.waitText(list, "ArrayList 和 LinkedList 怎么选？");
        System.out.println("LIST " + Steps.screen(list));
        assertTrue(Steps.screen(list).contains("第一周作业提交说明"));

        Steps.click(list, "ArrayList 和 LinkedList 怎么选？");
        QADetailsActivity detail = Steps.follow(list, QADetailsActivity.class);
        Steps.waitText(detail, "随机访问多用 ArrayList");
        System.out.println("DETAIL " + Steps.screen(detail));
    }
}
