/*
 * Shows the feedback form with a content field, a contact field and a commit button, checks the
 * input on click, and hands submission to a FeedbackPresenter created in onCreate. The presenter
 * reads the fields back through getContent and getContact, toggles the button, and then reports
 * through onBusinessSuccess or onBusinessFailed. On success the hosting activity is told so it can
 * refresh, when it implements OnCommitFeedbackListener. Non-empty field text survives recreation:
 * it is saved in onSaveInstanceState and restored in onViewCreated.
 */
package com.evvifen.student.personal.feedback.feedcommit;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.R;
import com.evvifen.student.personal.feedback.FeedBackContract;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.views.text.LengthWatcher;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;

public class FeedbackCommitFragment extends BaseFragment implements FeedBackContract.ViewCommit,
        View.OnClickListener {
    private static final String KEY_INPUT_CONTACT = "user_input_contact";
    private static final String KEY_INPUT_CONTENT = "user_input_content";
    private static final String TAG = FeedbackCommitFragment.class.getSimpleName();
    private EditText contentInput;
    private EditText contactInput;
    private FeedBackContract.FeedCommitPresenter presenter;
    private OnCommitFeedbackListener listener;
    private View commitButton;

    public static FeedbackCommitFragment newInstance() {
        return new FeedbackCommitFragment();
    }

    /**
     * Ignores its argument and always hides the keyboard for contactInput, so callers may pass
     * null, as the hosting activity does.
     */
    @Override
    public void hideInputMethod(@NonNull EditText editText) {
        super.hideInputMethod(contactInput);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener stays null when the host does not implement the interface, and onDetach
        // clears it again, so the success path checks for null.
        if (context instanceof OnCommitFeedbackListener) {
            listener = (OnCommitFeedbackListener) context;
        }
    }

    @Override
    public void onBusinessFailed(final String message, final String code) {
        // An auth error code logs the user out with no toast; any other failure is shown only
        // while the fragment is marked visible to the user.
        if (isAuthError(code)) {
            logout();
            return;
        }
        if (getUserVisibleHint()) {
            showToast(-1, message);
        }
    }

    @Override
    public void onBusinessSuccess(Object what) {
        showToast(R.string.feedback_success, null);
        if (listener != null) {
            listener.onCommitSuccess();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Values are trimmed only for these checks; the presenter later reads the untrimmed text
        // through getContent and getContact.
        String content = contentInput.getText().toString().trim();
        String contact = contactInput.getText().toString().trim();
        // The checks run in this order and stop at the first failure. Content of two spaces trims
        // to empty and shows the content-empty notice whatever the contact holds, and an empty
        // contact is reported only after both special-character checks pass.
        if (TextUtils.isEmpty(content)) {
            showToast(R.string.feedback_content_empty_notice, null);
        } else if (StringUtils.containsSpecialChars(content)) {
            showToast(R.string.input_format_error, null);
        } else if (StringUtils.containsSpecialChars(contact)) {
            showToast(R.string.input_format_error, null);
        } else if (TextUtils.isEmpty(contact)) {
            showToast(R.string.feedback_notice_contact_empty, null);
        } else {
            if (presenter != null) {
                presenter.submit();
            }

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new FeedbackPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feedback_commit, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            if (outState == null) {
                outState = new Bundle();
            }
            if (contactInput != null) {
                String contact = contactInput.getText().toString();
                // Nothing is written for an empty field, so the restore step finds no key and
                // leaves that field as inflated.
                if (!TextUtils.isEmpty(contact)) {
                    outState.putString(KEY_INPUT_CONTACT, contact);
                }
            }
            if (contentInput != null) {
                String contact = contentInput.getText().toString();
                if (!TextUtils.isEmpty(contact)) {
                    outState.putString(KEY_INPUT_CONTENT, contact);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentInput = view.findViewById(R.id.fb_content);
        contactInput = view.findViewById(R.id.fb_contact);
        // The filter drops an inserted chunk only when it equals the string "\n", so pasted text
        // holding a newline among other characters passes unchanged.
        contactInput.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                if (source.equals("\n")) {
                    return "";
                }
                return source;
            }
        }});
        contactInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action is consumed by returning true, but the keyboard is hidden
                // only for an Enter key event; IME actions with a null event do nothing.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    hideInputMethod(contactInput);
                }
                return true;
            }
        });
        // The restore runs here, after the views are found; empty or missing entries leave the
        // fields as inflated.
        if (savedInstanceState != null) {
            String savedContact = savedInstanceState.getString(KEY_INPUT_CONTACT);
            String savedContent = savedInstanceState.getString(KEY_INPUT_CONTENT);
            if (!TextUtils.isEmpty(savedContact)) {
                contactInput.setText(savedContact);
            }
            if (!TextUtils.isEmpty(savedContent)) {
                contentInput.setText(savedContent);
            }
        }
        commitButton = view.findViewById(R.id.fb_commit_btn);
        commitButton.setOnClickListener(this);
        // Only the content field gets a LengthWatcher, constructed with 100.
        contentInput.addTextChangedListener(
                new LengthWatcher(getContext(), contentInput, 100));
    }

    @Override
    public String getContent() {
        // Returns null before onViewCreated has found the field, and otherwise the raw, untrimmed
        // text.
        return contentInput == null ? null : contentInput.getText().toString();
    }

    @Override
    public void clearInputs() {
        contactInput.setText(null);
        contentInput.setText(null);
    }

    @Override
    public String getContact() {
        return contactInput == null ? null : contactInput.getText().toString();
    }

    @Override
    public void setCommitEnabled(boolean enable) {
        commitButton.setEnabled(enable);
    }

    /**
     * Implemented by the hosting activity to hear about successful submissions; it is looked up in
     * onAttach.
     */
    public interface OnCommitFeedbackListener {
        void onCommitSuccess();
    }
}
