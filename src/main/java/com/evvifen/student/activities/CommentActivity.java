package com.evvifen.student.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.dao.request.CommentRequest;
import com.evvifen.student.utils.NetworkUtils;
import com.evvifen.student.utils.NumberUtils;
import com.evvifen.student.utils.ui.ViewUtils;

/**
 * 用户评论
 */
public class CommentActivity extends BaseActivity implements View.OnClickListener {

  public static final String COURSE_ID_KEY = "course_id_key";
  public static final String COMMIT_COMMENT_WHEN_CLOSE_KEY = "commit_comment_when_close";

  private EditText commentEdit;
  private RatingBar tallyBar;
  private RatingBar expressionBar;
  private RatingBar serviceBar;
  private RatingBar progressBar;
  private String courseId;
  private boolean commitWhenClose;

  @Override
  protected void initViews() {
    setContentView(R.layout.comment_activity_layout);
    try {
      TextView editText = (TextView) findViewById(R.id.tv_edit);
      editText.setText(getString(R.string.commit));
      editText.setVisibility(View.VISIBLE);
      editText.setOnClickListener(this);

      setupTitleBar(getString(R.string.comment_title), true, false);
    } catch (Exception e) {
      e.printStackTrace();
    }

    commentEdit = (EditText) findViewById(R.id.assess_desc);
    tallyBar = (RatingBar) findViewById(R.id.rb_tally);
    expressionBar = (RatingBar) findViewById(R.id.rb_expression);
    serviceBar = (RatingBar) findViewById(R.id.rb_service);
    progressBar = (RatingBar) findViewById(R.id.rb_progress);

    Intent intent = getIntent();
    commitWhenClose = intent.getBooleanExtra(COMMIT_COMMENT_WHEN_CLOSE_KEY, false);
    // courseId is read only in submit-on-close mode. Otherwise it stays null, and the ratings are
    // returned as a result instead of being submitted.
    if (commitWhenClose){
      courseId = intent.getStringExtra(COURSE_ID_KEY);
    }

  }

  @Override
  protected void initListeners() {

  }

  @Override
  protected void initData() {

  }

  @Override
  protected void setupTitleBar(String title, boolean leftBtnVisiable, boolean rightBtnVisiable) {
    if (NetworkUtils.hasValue(title))
      ((TextView) findViewById(R.id.tv_title)).setText(title);
    final View later = this.findViewById(R.id.btn_back);
    if (leftBtnVisiable) {
      later.setVisibility(View.VISIBLE);
      later.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          finish();
        }
      });
    } else {
      later.setVisibility(View.GONE);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_edit: {
        String comment = commentEdit.getText().toString();
        // Text that is empty or only whitespace is rejected.
        if (!TextUtils.isEmpty(comment) && !comment.trim().equals("")) {//输入的评价不能为空
          if (!NumberUtils.containsSpecialChars(comment)) {
            // All four bars must be rated. Any zero rating blocks submission and shows the star
            // toast.
            if (tallyBar.getRating() != 0 && expressionBar.getRating() != 0 && serviceBar.getRating() != 0 && progressBar.getRating() != 0) {
              try {
                InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
              } catch (Exception e) {
                e.printStackTrace();
              }

                // In direct-submit mode the activity closes only when the request reports a
                // result.
                if (commitWhenClose && courseId != null) {
                    new CommentRequest().submit(CtoApplication.getInstance().getRequestQueue(), courseId, String.valueOf(tallyBar.getRating()),
                            String.valueOf(expressionBar.getRating()), String.valueOf(serviceBar.getRating()), String.valueOf(progressBar.getRating()),
                            commentEdit.getText().toString(), new CommentRequest.CommentResultListener() {
                                @Override
                                public void onResult() {
                                    finish();
                                }
                            });
                }else {
                    Intent intent = new Intent();
                    intent.putExtra("rb_tally", tallyBar.getRating());
                    intent.putExtra("rb_expression", expressionBar.getRating());
                    intent.putExtra("rb_service", serviceBar.getRating());
                    intent.putExtra("rb_progress", progressBar.getRating());
                    intent.putExtra("assess_desc", commentEdit.getText().toString());
                    // Result code 148, not RESULT_OK. The caller must check for 148 and read the
                    // "rb_*" and "assess_desc" extras.
                    setResult(148, intent);
                    finish();
                }
            } else {
              ViewUtils.showToast(getApplicationContext(), "评价星星不能为空");
            }
          } else {
            ViewUtils.showToast(getApplicationContext(), "输入字符不能为特殊字符，请检查后重新输入");
          }
        } else {
          ViewUtils.showToast(getApplicationContext(), "评价不能为空！");
        }
      }
      break;
    }
  }
}
