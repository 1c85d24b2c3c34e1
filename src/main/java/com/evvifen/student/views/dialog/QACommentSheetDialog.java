/*
 * Shows the comment composer as a material bottom sheet for one target, given by an id and a name,
 * and reports send, insert-image and close actions to one listener. onCreate reads the arguments
 * and image limits, and onCreateView binds the views and wires validated sending.
 * onActivityCreated replaces the sheet's own dismiss paths, an outside touch and the back key,
 * with onCloseClick, so the host decides when the sheet closes. The host may reuse an instance:
 * updateArguments changes the target, and show removes any earlier attachment first.
 */
package com.evvifen.student.views.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.bbs.detail.comment.HtmlHttpImageGetter;
import com.evvifen.student.bbs.detail.comment.HtmlTagHandler;
import com.evvifen.student.utils.NoDoubleClickListener;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sobot.chat.utils.ScreenUtils;

public class QACommentSheetDialog extends BottomSheetDialogFragment {
  public static final String TAG = "QACommentSheetDialog";
  /**
   * Bundle keys shared by newInstance and onCreate.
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
   * Screen-derived pixel limits and the text size, set in onCreate and used when onCreateView
   * builds imageGetter.
   */
  private int maxImageWidth;
  private int maxImageHeight;
  private int commentTextSize;
  private HtmlHttpImageGetter imageGetter;
  private HtmlTagHandler tagHandler;

  /**
   * Set from arguments in onCreate, or replaced directly through updateArguments.
   */
  private String targetId;
  private String targetName;

  /**
   * While null, a close, insert or send action has no effect beyond tracking.
   */
  private OnSendCommentListener listener;

  public static QACommentSheetDialog newInstance(String id, String name) {
    QACommentSheetDialog fragment = new QACommentSheetDialog();
    Bundle args = new Bundle();
    args.putString(ARG_ID, id);
    args.putString(ARG_NAME, name);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // These ids belong to the material bottom sheet container inside the dialog's decor view. The
    // lookup needs the dialog window to exist, which is why it runs here and not in onCreate.
    View view = getDialog().getWindow().getDecorView().findViewById(R.id.touch_outside);
    View bottomSheetView = getDialog().getWindow().getDecorView().findViewById(R.id.design_bottom_sheet);

    if (view != null) {
      // Replaces the default tap-outside handling with a call to onCloseClick. The sheet stays
      // open unless the listener closes it.
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
          if (listener != null) {
            listener.onCloseClick();
          }
          SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
      });
    }

    getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the press-down of back is consumed, and it is reported as a close request. Every
        // other key event returns false and keeps its normal handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction()
            == KeyEvent.ACTION_DOWN) {
          if (listener != null) {
            listener.onCloseClick();
          }
          return true;
        }
        return false;
      }
    });
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Bundle args = getArguments();
    if (args != null) {
      this.targetId = args.getString(ARG_ID);
      this.targetName = args.getString(ARG_NAME);
    }

    // Example: a 1080x1920 screen gives 360x640 pixel limits for inserted images.
    this.maxImageWidth = ScreenUtils.getScreenWidth(getActivity()) / 3;
    this.maxImageHeight = ScreenUtils.getScreenHeight(getActivity()) / 3;
    this.commentTextSize = getResources().getDimensionPixelSize(R.dimen.sp_14);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.qa_send_comment_layout, container);
    // Views must be bound before the name label or the input field are touched. The Unbinder is
    // released in onDestroyView.
    unbinder = ButterKnife.bind(this, view);
    tvName.setText(targetName);

    // Needs the bound input field, so it is created after binding.
    imageGetter = new HtmlHttpImageGetter(mInputEt, maxImageWidth, maxImageHeight, commentTextSize,
        null);
    tagHandler = new HtmlTagHandler(mInputEt.getPaint());

    btnSend.setOnClickListener(new NoDoubleClickListener() {
      @Override
      public void onNoDoubleClick(View v) {
        if (listener != null) {
          String comment = mInputEt.getText().toString();
          // Text of only whitespace, such as three spaces, is not empty but trims to length 0. It
          // shows a toast and no callback fires.
          if (!TextUtils.isEmpty(comment) && comment.trim().length() != 0) {
            // Sends the HTML from Html.toHtml, in which image spans become img tags.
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
    // Nulls the bound fields. A second unbind on the same binding throws.
    unbinder.unbind();
  }

  /**
   * Removes this fragment from the manager before showing it again.
   */
  @Override
  public void show(FragmentManager manager, String tag) {
    try {
      // The removal commits in its own transaction before super.show adds the fragment again. Any
      // exception from either step is printed, and the sheet is then not shown.
      manager.beginTransaction().remove(this).commit();
      super.show(manager, tag);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @OnClick({R.id.iv_close, R.id.qa_comment_insert_img})
  @SensorsDataInstrumented
  public void onClick(View v) {
    // Dispatches by view id. The click is tracked whether or not a listener exists.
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
   * Places an image span for linkSrc at the current cursor, with its drawable coming from
   * imageGetter. With no selection the start is -1, the insert throws, and the exception is only
   * printed.
   */
  public void insertImage(final String linkSrc) {
    try {
      int start = mInputEt.getSelectionStart();
      mInputEt.getText().insert(start, Html
          .fromHtml("<img src=\"" + linkSrc + "\">", imageGetter, null));
      // Moves the cursor to the end 500 ms later. The field may have been unbound by then, hence
      // the null check.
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
   * Changes only the two fields. The argument bundle keeps its old values, and an already shown
   * name label is not updated here.
   */
  public void updateArguments(String id, String name) {
    this.targetId = id;
    this.targetName = name;
  }

  /**
   * Not stored in arguments, so a recreated sheet has no listener until this is called again.
   */
  public void setOnSendCommentListener(OnSendCommentListener listener) {
    this.listener = listener;
  }

  @Override
  @SensorsDataInstrumented
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // These lifecycle overrides forward each event to the analytics helper for page tracking.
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
     * animationId carries targetId, and content carries the serialised HTML.
     */
    void onSendComment(String animationId, String content);
  }

}
