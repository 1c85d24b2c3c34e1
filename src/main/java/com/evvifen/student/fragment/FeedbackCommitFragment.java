/*
 * Collects a feedback text and a contact string, checks them, and hands submission to a
 * FeedbackPresenterImpl created in onCreate. getContent, getContact and clearInput are the
 * callback methods that expose and reset the two fields. Success and failure come back through
 * onCommitSuccess and onCommitError, and success is passed on to the host when it implements
 * FeedbackSubmitListener. Typed text is kept across re-creation through the instance-state bundle
 * and restored in onViewCreated.
 */
package com.evvifen.student.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.evvifen.student.R;
import com.evvifen.student.presenter.FeedbackPresenter;
import com.evvifen.student.presenter.FeedbackPresenterImpl;
import com.evvifen.student.utils.MaxLengthWatcher;
import com.evvifen.student.utils.NumberUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * A simple {@link Fragment} subclass.
 */
public class FeedbackCommitFragment extends CommonFragment implements View.OnClickListener, FeedbackCommitCallback {

    private static final String TAG = FeedbackCommitFragment.class.getSimpleName();
    /**
     * Set in onAttach only when the context implements FeedbackSubmitListener and cleared in
     * onDetach, so onCommitSuccess checks it for null.
     */
    FeedbackSubmitListener listener;
    private EditText contentInput;
    EditText contactInput;
    private FeedbackPresenter presenter;

    /**
     * Bundle keys under which onSaveInstanceState stores the two inputs and onViewCreated reads
     * them back.
     */
    public static final String KEY_INPUT_CONTACT = "user_input_contact";
    public static final String KEY_INPUT_CONTENT = "user_input_content";

    public FeedbackCommitFragment() {
        // Required empty public constructor
    }

    public static FeedbackCommitFragment newInstance() {
        return new FeedbackCommitFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter exists before the views, so getContent and getContact return null until
        // onViewCreated has assigned the fields.
        presenter = new FeedbackPresenterImpl(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_feedback_commit, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentInput = (EditText) view.findViewById(R.id.fb_content);
        contactInput = (EditText) view.findViewById(R.id.fb_contact);
        // setFilters replaces any filters from the layout with a ContactInputFilter bound to this
        // fragment; the editor action listener is bound the same way.
        contactInput.setFilters(new InputFilter[]{new ContactInputFilter(this)});
        contactInput.setOnEditorActionListener(new ContactEditorActionListener(this));
        // Only non-empty saved values are restored, matching onSaveInstanceState, which never
        // stores empty strings.
        if (savedInstanceState != null) {
            String contact = savedInstanceState.getString(KEY_INPUT_CONTACT);
            String content = savedInstanceState.getString(KEY_INPUT_CONTENT);
            if (!TextUtils.isEmpty(contact)) {
                contactInput.setText(contact);
            }
            if (!TextUtils.isEmpty(content)) {
                contentInput.setText(content);
            }
        }
        view.findViewById(R.id.fb_commit_btn).setOnClickListener(this);
        // The feedback text is watched against a maximum length of 100.
        contentInput.addTextChangedListener(new MaxLengthWatcher(getContext(), contentInput, 100));
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);//统计页面
        // Sends the inherited page-view report on every resume, not only on the first.
        requestPv(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FeedbackSubmitListener) {
            listener = (FeedbackSubmitListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public String getContent() {
        // Returns the full text without trimming, even though onClick validates the trimmed text.
        return contentInput == null ? null : contentInput.getText().toString();
    }

    @Override
    public String getContact() {
        return contactInput == null ? null : contactInput.getText().toString();
    }

    @Override
    public void clearInput() {
        // Requires onViewCreated to have run; both fields are set to empty text.
        contactInput.setText(null);
        contentInput.setText(null);
    }

    @Override
    public void onCommitSuccess() {
        showToast(R.string.feedback_success, null);
        if (listener != null) {
            listener.onFeedbackSuccess();
        }
    }

    @Override
    public void onCommitError(String message) {
        // -1 stands in for a string resource id so the message text itself is shown, as opposed to
        // the calls above that pass an id and null.
        showToast(-1, message);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Empty inputs are not stored at all, so after re-creation their keys are absent. A
        // failure while reading the fields is printed, and super is still called afterwards.
        try {
            if (outState == null) {
                outState = new Bundle();
            }
            if (contactInput != null) {
                String contact = contactInput.getText().toString();
                if (!TextUtils.isEmpty(contact)) {
                    outState.putString(KEY_INPUT_CONTACT, contact);
                }
            }
            if (contentInput != null) {
                String content = contentInput.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    outState.putString(KEY_INPUT_CONTENT, content);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Checks run in this order and the first failure shows its toast and returns: empty content,
     * emoji in content, emoji in contact, empty contact. For example, content of only spaces trims
     * to empty and gives the empty-content notice even if the contact holds an emoji. Only when
     * all pass does the presenter submit.
     */
    @Override
    public void onClick(View v) {
        String content = contentInput.getText().toString().trim();
        String contact = contactInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast(R.string.feedback_content_empty_notice, null);
            return;
        } else if (NumberUtils.containsEmoji(content)) {
            showToast(R.string.input_format_error, null);
            return;
        } else if (NumberUtils.containsEmoji(contact)) {
            showToast(R.string.input_format_error, null);
            return;
        } else if (TextUtils.isEmpty(contact)) {
            showToast(R.string.feedback_notice_contact_empty, null);
            return;
        }
        if (presenter != null) {
            presenter.submit();
        }
    }

    @Override
    public void hideKeyboard(EditText view) {
        super.hideKeyboard(contactInput);
    }

    public interface FeedbackSubmitListener {
        void onFeedbackSuccess();
    }
}
