/*
 * Checks the training camps a student has joined and the class list a lecturer sees from the mine
 * tab. The w360dp-h2000dp qualifier gives a tall screen so whole lists lay out and their texts can
 * be found. Camp membership is written straight into the server's shared "camp" store by
 * reflection, in place of what a paid order would grant. The my-class screen reads that membership
 * the next time it is opened.
 */
package com.evvifen.student.personal;

import com.evvifen.student.AppRule;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.personal.manageClass.ClassListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My training list (my classes) and a lecturer's class list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ClassesTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void myClassesListTheTrainingCampsTheUserJoined() {
        Mine.login(app, "13800000001");
        MainActivity main = Mine.openMineTab();
        Mine.click(main, R.id.personal_center_my_class);
        // On the first opening no camps are joined, so the screen must show the empty-list
        // message.
        RecordOrFavouriteActivity empty = Mine.start(AppRule.nextStarted(main));
        Mine.waitForText(empty, "还没有加入训练营");

        // Two camps joined (as a paid camp order grants them).
        joinCamp("1001", "301");
        joinCamp("1001", "302");
        // Tapping again after joining builds a new activity, so the list is fetched afresh and
        // must show both camps.
        Mine.click(main, R.id.personal_center_my_class);
        RecordOrFavouriteActivity list = Mine.start(AppRule.nextStarted(main));
        Mine.waitForText(list, "Java 后端工程师训练营");
        Mine.waitForText(list, "云原生运维训练营");
    }

    @Test
    public void aLecturerSeesTheClassesTaughtWithTheirQuestions() {
        // This account is the lecturer. The manage-class entry is checked only after the profile,
        // with the lecturer's name, has loaded.
        Mine.login(app, "13800000003");
        MainActivity main = Mine.openMineTab();
        Mine.waitForText(main, "王老师");
        assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.personal_center_manage_class).getVisibility());
        Mine.click(main, R.id.personal_center_manage_class);
        ClassListActivity classes = Mine.start(AppRule.nextStarted(main));
        Mine.waitForText(classes, "Java 后端工程师训练营");
        // The lecturer teaches only the Java camp, so the other camp must be absent from the list.
        assertTrue(Mine.texts(classes), !Mine.texts(classes).contains("云原生运维训练营"));
    }

    @Test
    public void aStudentHasNoClassManagement() {
        Mine.login(app, "13800000001");
        MainActivity main = Mine.openMineTab();
        Mine.waitForText(main, "演示学员");
        // The student account gets the same check as the lecturer, with the opposite result: the
        // entry must be GONE, not merely invisible.
        assertEquals(android.view.View.GONE, main.findViewById(R.id.personal_center_manage_class).getVisibility());
    }

    @SuppressWarnings("unchecked")
    private void joinCamp(String userId, String campId) {
        Object store = app.server.state().shared.get("camp");
        try {
            java.lang.reflect.Field f = store.getClass().getDeclaredField("camps");
            f.setAccessible(true);
            ((java.util.Map<String, java.util.Map<String, Long>>) f.get(store))
                    .computeIfAbsent(userId, k -> new java.util.LinkedHashMap<>()).put(campId, System.currentTimeMillis());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
