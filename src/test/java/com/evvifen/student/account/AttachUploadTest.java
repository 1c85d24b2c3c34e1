/*
 * Robolectric tests of picture attachments against the AppRule server. The upload helper writes
 * the given bytes into the web image save directory and drives AttachUploadPresenter with that
 * file. It records the outcome in a stub UploadView and waits until one arrives. The first test
 * checks the Attach returned for a logged-in user and the refusal of an empty file. The second
 * inserts an uploaded picture's address into the forum comment popup and inspects the spans in its
 * text box.
 */
package com.evvifen.student.account;

import android.app.Activity;
import android.text.style.ImageSpan;
import android.widget.EditText;

import com.evvifen.student.AppRule;
import com.evvifen.student.R;
import com.evvifen.student.bbs.attch_upload.AttachUploadContract;
import com.evvifen.student.bbs.attch_upload.AttachUploadPresenter;
import com.evvifen.student.bbs.detail.comment.HtmlHttpImageGetter;
import com.evvifen.student.bbs.editor.Attach;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.views.popupwindow.PopupComment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The picture upload of the Q&A editor and the answer screens (AttachUploadPresenter, upload/upload-file). */
@RunWith(RobolectricTestRunner.class)
public class AttachUploadTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * Stub upload view. done turns true on either outcome, so waitFor can stop, and failure stays
     * null after a success, which the first test asserts.
     */
    private static final class View implements AttachUploadContract.UploadView {
        Attach attach;
        String failure;
        boolean done;

        @Override
        public boolean isPostMode() {
            return false;
        }

        @Override
        public void onProgress(String tag, float result) {
        }

        @Override
        public void onUploadSuccess(String filePath, Attach attach) {
            this.attach = attach;
            done = true;
        }

        @Override
        public void onUploadFailed(String tag, String msg, String code) {
            // The screens read the message from the second argument.
            failure = msg == null ? "failed" : msg;
            done = true;
        }
    }

    private static View upload(String name, byte[] bytes) throws Exception {
        File dir = new File(Constant.WEB_IMG_SAVE_PATH);
        // Passes when the directory already exists or was just created.
        assertTrue(dir.isDirectory() || dir.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(bytes);
        }
        View view = new View();
        // img-1 is the tag the presenter passes back to onProgress and onUploadFailed.
        new AttachUploadPresenter(view).upload("img-1", "file://" + Constant.WEB_IMG_SAVE_PATH + name);
        // Blocks until the stub has reported success or failure.
        AppRule.waitFor(() -> view.done);
        return view;
    }

    @Test
    public void aLoggedInUsersPictureIsStoredAndItsAddressReturnedAndAnEmptyOneRefused() throws Exception {
        Screens.logIn("demo", "demo1234");
        View ok = upload("answer.png", new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        assertNull(ok.failure);
        assertEquals("answer.png", ok.attach.getName());
        // The returned address has to begin at the test server's origin followed by the fixed
        // /static/upload/1001/ path.
        assertTrue(ok.attach.getUrl().startsWith(app.server.origin() + "/static/upload/1001/"));

        View empty = upload("empty.png", new byte[0]);
        // A zero-byte file comes back through onUploadFailed with the refusal text, not as an
        // Attach.
        assertEquals("请选择要上传的文件", empty.failure);
    }

    /** The uploaded picture goes into the forum's comment box as that picture (its getter's), not the blank placeholder. */
    @Test
    public void anUploadedPictureIsInsertedIntoTheForumComment() {
        Activity host = Robolectric.setupActivity(Activity.class);
        // getActivity is overridden to return the Robolectric activity, so the popup is tied to
        // that host.
        PopupComment box = new PopupComment(host, 1080, 1920) {
            @Override
            public Activity getActivity() {
                return host;
            }
        };
        // showReply opens the popup first, because the comment field is later looked up through
        // the latest popup window. The null arguments are ones this test does not use.
        box.showReply(null, host.getWindow().getDecorView(), null, null, null, null);
        box.insertImage(app.server.origin() + "/static/upload/1001/answer.png");
        EditText comment = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.bbs_send_comment_et);
        // The comment text is expected to carry exactly one ImageSpan, and its drawable must be
        // HtmlHttpImageGetter's UrlDrawable.
        ImageSpan[] images = comment.getText().getSpans(0, comment.length(), ImageSpan.class);
        assertEquals(1, images.length);
        assertTrue(images[0].getDrawable() instanceof HtmlHttpImageGetter.UrlDrawable);
    }
}
