package com.evvifen.student.player;

import com.evvifen.student.course.detail.DetailSupport;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.evvifen.student.AppRule;
import com.evvifen.student.R;
import com.evvifen.student.course.detail.CoursePlayActivity;
import com.evvifen.student.course.master_live.LiveDetailsActivity;
import com.evvifen.student.course.master_live.LiveInteractionFragment;
import com.evvifen.student.utils.IntentUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Rules the player and the live pages rest on: study-time reports, live states, a missing live. */
@RunWith(RobolectricTestRunner.class)
public class PlayerRulesTest {
    @Rule
    public AppRule app = new AppRule();

    /** {learning seconds, chapter length} of each study report the server received. */
    private List<int[]> reports() {
        Pattern learned = Pattern.compile("learningDuration=(\\d+)");
        Pattern length = Pattern.compile("totalDuration=(\\d+)");
        return app.server.requestLog().stream().filter(l -> l.startsWith("user/save-study-log")).map(l -> {
            Matcher a = learned.matcher(l);
            Matcher b = length.matcher(l);
            return new int[]{a.find() ? Integer.parseInt(a.group(1)) : -1, b.find() ? Integer.parseInt(b.group(1)) : -1};
        }).collect(Collectors.toList());
    }

    /** The reports that came after the first {@code since} ones, once there is at least one. */
    private List<int[]> reportsAfter(int since, String what) {
        DetailSupport.waitFor(() -> reports().size() > since, what);
        return reports().subList(since, reports().size());
    }

    /**
     * While a video plays, the watched seconds are reported once 30 have passed since the last
     * report; a count of 12 hours or more is not believed and the chapter's length is sent instead.
     */
    @Test
    public void studyTimeIsReportedEveryThirtySecondsAndCappedAfterTwelveHours() throws Exception {
        PlayerSupport.login(app.server, "13800000001");
        app.server.grantVideoCourse("1001", "101");
        CoursePlayActivity detail = PlayerSupport.openCourse(PlayerSupport.main(), "101");
        PlayerFragment player = DetailSupport.fragment(detail, PlayerFragment.class);
        DetailSupport.waitFor(() -> PlayerTest.playing(player).contains("第1章 开发环境与第一个程序"), "the first chapter");
        PlayerTest.ali(player).getView().findViewById(R.id.exo_control_play).performClick();
        PlayerSupport.pass(1500);
        int before = reports().size();
        assertTrue(reports().stream().noneMatch(r -> r[0] >= 30));

        PlayerFragment.mTimeCount = PlayerFragment.mLastReport + 40;
        for (int[] r : reportsAfter(before, "the 30-second report")) {
            assertTrue(r[0] + " s", r[0] >= 40 && r[0] < 100);
        }

        before = reports().size();
        PlayerFragment.mTimeCount = 50_000;
        for (int[] r : reportsAfter(before, "the report after 12 hours")) {
            assertEquals("the chapter's length", r[1], r[0]);
        }
        AppRule.leave(detail);
    }

    /** Before a live starts its chat is empty and says it is coming. */
    @Test
    public void chatOfALiveNotStartedSaysComingSoon() throws Exception {
        PlayerSupport.login(app.server, "13800000001");
        LiveDetailsActivity live = LiveTest.openLive(PlayerSupport.main(), "201");
        DetailSupport.waitForText(live, "预约直播");
        ((ViewPager) live.findViewById(R.id.vp_live_details)).setCurrentItem(1);
        LiveInteractionFragment chat = DetailSupport.fragment(live, LiveInteractionFragment.class);
        DetailSupport.waitFor(() -> chat.getView() != null && AppRule.texts(chat.getView()).contains("敬请期待"), "the empty chat");
        assertEquals(1, live.getButtonState());
    }

    /** A live that no longer exists (an old link) says so and offers to retry. */
    @Test
    public void missingLiveSaysSoAndOffersRetry() {
        android.app.Activity main = PlayerSupport.main();
        IntentUtils.openLiveDetails(main, "999");
        LiveDetailsActivity live = PlayerSupport.start(AppRule.nextStarted(main));
        DetailSupport.waitFor(() -> DetailSupport.lastToast().contains("直播不存在"), "the message");
        assertEquals(View.VISIBLE, live.findViewById(R.id.LoadingView).getVisibility());
        assertEquals(-1, live.getButtonState());
    }

    /** The live camera source asked for the front camera on a device with only a back one chooses none and opens nothing. */
    @Test
    public void cameraSourceWithoutTheAskedForCameraOpensNothing() throws Exception {
        android.hardware.camera2.CameraCharacteristics back = org.robolectric.shadows.ShadowCameraCharacteristics.newCameraCharacteristics();
        org.robolectric.Shadows.shadowOf(back).set(android.hardware.camera2.CameraCharacteristics.LENS_FACING, android.hardware.camera2.CameraCharacteristics.LENS_FACING_BACK);
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf(context.getSystemService(android.hardware.camera2.CameraManager.class)).addCamera("0", back);
        net.torlevo.media.source.video.camera.PLVCameraVideoSource.INSTANCE.setup(new net.torlevo.media.source.video.camera.vo.CameraConfig.Builder()
                .setContext(context).setFacing(net.torlevo.media.source.video.camera.vo.CameraFacing.FRONT).setRequestOpen(true).build());
        net.torlevo.media.source.video.camera.PLVCameraVideoSource.INSTANCE.release();
    }

    /** After the camera drops out (a disconnect), applying the live camera source's config again opens it again. */
    @Test
    public void cameraSourceOpensTheCameraAgainAfterADisconnect() {
        android.hardware.camera2.CameraCharacteristics back = org.robolectric.shadows.ShadowCameraCharacteristics.newCameraCharacteristics();
        org.robolectric.Shadows.shadowOf(back).set(android.hardware.camera2.CameraCharacteristics.LENS_FACING, android.hardware.camera2.CameraCharacteristics.LENS_FACING_BACK);
        android.app.Application context = org.robolectric.RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf(context).grantPermissions(android.Manifest.permission.CAMERA);
        org.robolectric.shadows.ShadowCameraManager cameras = org.robolectric.Shadows.shadowOf(context.getSystemService(android.hardware.camera2.CameraManager.class));
        cameras.addCamera("0", back);
        // An open camera waits for the view's surface through its listener (the size is left as the camera's).
        android.view.TextureView view = new android.view.TextureView(context);
        net.torlevo.media.source.video.camera.PLVCameraVideoSource.INSTANCE.setup(new net.torlevo.media.source.video.camera.vo.CameraConfig.Builder().setContext(context).setSize(0, 0)
                .setFacing(net.torlevo.media.source.video.camera.vo.CameraFacing.BACK).setRenderView(view).setRequestOpen(true).build());
        try {
            AppRule.waitFor(() -> view.getSurfaceTextureListener() != null);
            view.setSurfaceTextureListener(null);
            cameras.triggerDisconnect();
            AppRule.waitFor(() -> {
                net.torlevo.media.source.video.camera.PLVCameraVideoSource.INSTANCE.enableOption();
                return view.getSurfaceTextureListener() != null;
            });
        } finally {
            net.torlevo.media.source.video.camera.PLVCameraVideoSource.INSTANCE.release();
        }
    }
}
