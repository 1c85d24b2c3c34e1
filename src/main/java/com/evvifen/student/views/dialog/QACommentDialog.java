/*
 * Hosts a full-width, bottom-anchored comment box for one target, given by an id and a name, and
 * passes every user action to a single listener. The id and name go in through the argument bundle
 * from newInstance and are read back in onCreate, together with the image size limits.
 * onCreateView binds the views, shows the name, and wires the send button, which checks the text
 * and hands it over as HTML. The host calls insertImage to place a picture at the cursor. The
 * dialog cannot be cancelled by an outside touch or the back key, so closing goes through the
 * listener's onCloseClick.
 */
package com.evvifen.student.views.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.bbs.detail.comment.HtmlHttpImageGetter;
import com.evvifen.student.bbs.detail.comment.HtmlTagHandler;
import com.evvifen.student.utils.NoDoubleClickListener;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sobot.chat.utils.ScreenUtils;

public class QACommentDialog extends DialogFragment {
  public static final String TAG = "QACommentDialog";
  /**
   * Keys for the argument bundle that newInstance writes and onCreate reads back.
   */
  public static final String ARG_ID = "id";
  public static final String ARG_NAME = "name";

  Unbinder unbinder;
  @BindView(R.id.iv_close)
  AppCompatImageView ivClose;
  @BindView(R.id.tv_name)
  TextView tvName;
  @BindView(R.id.qa_send_comment_et)
  EditText mInputEt;
  @BindView(R.id.qa_comment_insert_img)
  ImageView ivInsertImg;
  @BindView(R.id.qa_send_comment_send)
  Button btnSend;

  /**
   * Set in onCreate, before any view exists, and passed to the image getter in onCreateView. The
   * limits are a third of the screen size in pixels.
   */
  private int maxImageWidth;
  private int maxImageHeight;
  private int commentTextSize;
  private HtmlHttpImageGetter imageGetter;
  private HtmlTagHandler tagHandler;

  /**
   * targetId is returned with each send; targetName fills the header label.
   */
  private String targetId;
  private String targetName;

  /**
   * The only receiver of close, insert-image and send events. While it is null those clicks do
   * nothing, apart from analytics tracking.
   */
  private QACommentDialog.OnSendCommentListener listener;

  public static QACommentDialog newInstance(String id, String name) {
    QACommentDialog fragment = new QACommentDialog();
    // The values are kept in arguments rather than fields because the framework restores arguments
    // when it recreates the fragment.
    Bundle args = new Bundle();
    args.putString(ARG_ID, id);
    args.putString(ARG_NAME, name);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Bundle args = getArguments();
    if (args != null) {
      this.targetId = args.getString(ARG_ID);
      this.targetName = args.getString(ARG_NAME);
    }

    // Example: on a 1080x1920 screen, an inserted image is limited to 360x640 pixels.
    this.maxImageWidth = ScreenUtils.getScreenWidth(getActivity()) / 3;
    this.maxImageHeight = ScreenUtils.getScreenHeight(getActivity()) / 3;
    this.commentTextSize = getResources().getDimensionPixelSize(R.dimen.sp_14);
  }

  @Override
  public @NonNull
  Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    return dialog;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.qa_send_comment_layout, container);
    // Binding must happen before tvName, mInputEt or btnSend are used. The returned Unbinder is
    // released in onDestroyView.
    unbinder = ButterKnife.bind(this, view);
    tvName.setText(targetName);

    // Built after binding because it needs the bound input field.
    imageGetter = new HtmlHttpImageGetter(mInputEt, maxImageWidth, maxImageHeight, commentTextSize,
        null);
    tagHandler = new HtmlTagHandler(mInputEt.getPaint());

    btnSend.setOnClickListener(new NoDoubleClickListener() {
      @Override
      public void onNoDoubleClick(View v) {
        if (listener != null) {
          String comment = mInputEt.getText().toString();
          // Text made only of spaces passes isEmpty but trims to length 0. In that case a toast is
          // shown and no callback fires.
          if (!TextUtils.isEmpty(comment) && comment.trim().length() != 0) {
            // Html.toHtml serialises the styled text, with image spans written as img tags, so the
            // listener receives HTML rather than plain text.
            listener.onSendComment(targetId, Html.toHtml(mInputEt.getText()));
          } else {
            CtoApplication.getInstance().showToastRes(R.string.please_input_comment);
          }
        }
      }
    });
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clears the bound view fields. Calling unbind a second time on the same binding throws.
    unbinder.unbind();
  }

  @Override
  public void onStart() {
    super.onStart();
    Dialog dialog = getDialog();
    if (dialog != null) {
      Window dialogWindow = dialog.getWindow();
      // Gives the window a fully transparent background so only the inflated layout is drawn.
      getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
      WindowManager.LayoutParams lp = dialogWindow.getAttributes();
      // Full screen width, height fitted to the content, pinned to the bottom edge, using the
      // popup animation style.
      lp.width = WindowManager.LayoutParams.MATCH_PARENT;
      lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
      lp.gravity = Gravity.BOTTOM;
      lp.windowAnimations = R.style.popwin_anim_style;
      dialogWindow.setAttributes(lp);
      // With both flags off, neither an outside tap nor back dismisses the dialog. The host must
      // close it from onCloseClick.
      dialog.setCanceledOnTouchOutside(false);
      dialog.setCancelable(false);
    }
  }

  @OnClick({R.id.iv_close, R.id.qa_comment_insert_img})
  @SensorsDataInstrumented
  public void onClick(View v) {
    // Routes the click by view id. The tracking call after the switch runs for both views, even
    // when no listener is set.
    switch (v.getId()) {
      case R.id.iv_close:
        if (listener != null) {
          listener.onCloseClick();
        }
        break;
      case R.id.qa_comment_insert_img:
        if (listener != null) {
          listener.onInsertImageClick();
        }
        break;
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  /**
   * Inserts an image span for linkSrc at the cursor, with imageGetter supplying its drawable. If
   * the field has no selection, getSelectionStart returns -1 and the insert throws; the exception
   * is only printed.
   */
  public void insertImage(final String linkSrc) {
    try {
      int start = mInputEt.getSelectionStart();
      mInputEt.getText().insert(start, Html
          .fromHtml("<img src=\"" + linkSrc + "\">", imageGetter, null));
      // After 500 ms the cursor moves to the end of the text. The null check covers the case where
      // the view was unbound in the meantime.
      mInputEt.postDelayed(new Runnable() {
        @Override
        public void run() {
          if (mInputEt != null) {
            mInputEt.setSelection(mInputEt.length());
          }
        }
      }, 500);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Replaces any earlier listener. The listener is not saved in the arguments, so a recreated
   * instance has none until this is called again.
   */
  public void setOnSendCommentListener(QACommentDialog.OnSendCommentListener listener) {
    this.listener = listener;
  }

  @Override
  @SensorsDataInstrumented
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // This and the following lifecycle overrides forward the event to the analytics helper for
    // page tracking.
    FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
  }

  @Override
  @SensorsDataInstrumented
  public void onPause() {
    super.onPause();
    FragmentTrackHelper.trackFragmentPause(this);
  }

  @Override
  @SensorsDataInstrumented
  public void onResume() {
    super.onResume();
    FragmentTrackHelper.trackFragmentResume(this);
  }

  @Override
  @SensorsDataInstrumented
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
  }

  @Override
  @SensorsDataInstrumented
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
  }

  public interface OnSendCommentListener {

    void onInsertImageClick();

    void onCloseClick();

    /**
     * animationId receives targetId, and content receives the HTML from Html.toHtml.
     */
    void onSendComment(String animationId, String content);
  }

}
