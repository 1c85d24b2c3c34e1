/*
 * Feeds hand-written JSON replies straight into CourseDetailBusiness and ChapterBusiness, with no
 * server and no screen, and uses Outcome to record which callbacks fire and in what order. The
 * seckill test covers the success code with and without an order, a plain failure and the
 * device-limit code. The chapter test covers a flat list, a grouped list and a reply whose counts
 * cannot be read.
 */
package com.evvifen.student.course.detail;

import com.evvifen.student.course.chapter.ChapterBox;
import com.evvifen.student.course.chapter.ChapterBusiness;
import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.paycenter.checkout.OrderInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The reply rules the course detail and its chapter list rest on. */
@RunWith(RobolectricTestRunner.class)
public class DetailRulesTest {

    /** Records what a callback was told. */
    static class Outcome<T> implements RequestCallBack.BusinessListBaseCallBack<T> {
        /**
         * Each callback is appended as a string in call order, so a single assertEquals checks
         * both which callbacks ran and their order.
         */
        final List<Object> events = new ArrayList<>();
        /**
         * The last value given to onBusinessSuccess; it stays null if success never fired.
         */
        T data;

        @Override
        public void onBusinessSuccess(T data) {
            this.data = data;
            events.add("success");
        }

        @Override
        public void onBusinessFailed(String msg, String code) {
            events.add("failed " + msg + " " + code);
        }

        @Override
        public void onListLoaded(int pageSize, int pageIndex, int totalCount) {
            events.add("list " + pageSize + " " + pageIndex + " " + totalCount);
        }
    }

    @Test
    public void seckillOrderReplyBranches() throws Exception {
        CourseDetailBusiness business = new CourseDetailBusiness();

        Outcome<OrderInfo> order = new Outcome<>();
        // Code 0 with result.data present must give only success, and an OrderInfo that is not
        // null.
        business.handleSeckillResult(new JSONObject("{\"success\":0,\"msg\":\"\",\"result\":{\"data\":{\"did\":\"77\"}}}"), order);
        assertEquals(List.of("success"), order.events);
        assertNotNull(order.data);

        // success without an order: the result's own message and the code "0"
        Outcome<OrderInfo> noOrder = new Outcome<>();
        business.handleSeckillResult(new JSONObject("{\"success\":0,\"msg\":\"\",\"result\":{\"msg\":\"已售罄\"}}"), noOrder);
        // The message comes from result.msg, not from the empty top-level msg, and the code passed
        // on is "0".
        assertEquals(List.of("failed 已售罄 0"), noOrder.events);

        // any other code fails with the top-level message
        Outcome<OrderInfo> refused = new Outcome<>();
        business.handleSeckillResult(new JSONObject("{\"success\":-1,\"msg\":\"该课程不在秒杀活动中\"}"), refused);
        assertEquals(List.of("failed 该课程不在秒杀活动中 -1"), refused.events);

        // -3 (device limit) still counts an order that came with it
        Outcome<OrderInfo> limited = new Outcome<>();
        // Although the code is -3 and msg carries a link rather than text, the order in
        // result.data is expected to count as success.
        business.handleSeckillResult(new JSONObject("{\"success\":-3,\"msg\":\"https://example.invalid/limit\",\"result\":{\"data\":{\"did\":\"78\"}}}"), limited);
        assertEquals(List.of("success"), limited.events);
    }

    @Test
    public void chapterListsFlatGroupedAndBroken() throws Exception {
        ChapterBusiness business = new ChapterBusiness();

        Outcome<ChapterBox> flat = new Outcome<>();
        business.handleChapterResponse(flat, new JSONObject("{\"itemTotal\":\"2\",\"pageTotal\":\"1\",\"chapterList\":["
                + "{\"lessonId\":\"1041\",\"lessonTitle\":\"第1章\",\"isLook\":\"0\"},{\"lessonId\":\"1042\",\"lessonTitle\":\"第2章\",\"isLook\":\"1\"}]}"));
        // "list -1 2 1" means onListLoaded ran before success with pageSize -1, then 2 (the
        // itemTotal) and 1 (the pageTotal) in the next two slots.
        assertEquals(List.of("list -1 2 1", "success"), flat.events);
        assertEquals(2, flat.data.getBaseChapter().size());
        // A flat list leaves the group list null, not empty.
        assertNull(flat.data.getGroupChapter());

        // a first element with classList makes every element a group; its lessons carry the group id
        Outcome<ChapterBox> grouped = new Outcome<>();
        business.handleChapterResponse(grouped, new JSONObject("{\"chapterList\":["
                + "{\"chapterId\":\"101\",\"chapterName\":\"Java\",\"classList\":[{\"lessonId\":\"1011\"},{\"lessonId\":\"1012\"}]},"
                + "{\"chapterId\":\"3011\",\"chapterName\":\"阶段一\",\"classList\":[{\"lessonId\":\"30111\"}]}]}"));
        // This reply has neither itemTotal nor pageTotal, so no list event is expected, only
        // success.
        assertEquals(List.of("success"), grouped.events);
        assertEquals(2, grouped.data.getGroupChapter().size());
        // Two groups with two and one lessons flatten into three base chapters; index 1 is the
        // second lesson of group 101 and index 2 the only lesson of group 3011, each carrying its
        // group's id.
        assertEquals(3, grouped.data.getBaseChapter().size());
        assertEquals("101", grouped.data.getBaseChapter().get(1).getChapterGroupId());
        assertEquals("3011", grouped.data.getBaseChapter().get(2).getChapterGroupId());

        // a page count without an item count cannot be read: the list fails
        Outcome<ChapterBox> broken = new Outcome<>();
        business.handleChapterResponse(broken, new JSONObject("{\"pageTotal\":\"1\",\"chapterList\":[]}"));
        // Failure comes with a null message and a null code, which the string concatenation
        // renders as "null null".
        assertEquals(List.of("failed null null"), broken.events);
    }
}
