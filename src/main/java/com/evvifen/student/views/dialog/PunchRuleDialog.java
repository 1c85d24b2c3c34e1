/*
 * Dialog that lists rules supplied by the caller and offers confirm and close buttons. newInstance
 * stores the list in the arguments Bundle, onCreate reads it back, and onCreateView binds the
 * views and fills the RecyclerView if any rules arrived. Confirm hands selectedType to the
 * listener from setOnSendBtnClickListener and then dismisses; close only dismisses. Both click
 * paths also send an analytics event.
 */
package com.evvifen.student.views.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evvifen.student.R;
import com.evvifen.student.paycenter.member.PunchRulesAdapter;
import com.evvifen.student.personal.credit.CreditBaseBean;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.Serializable;
import java.util.List;

public class PunchRuleDialog extends BaseDialogFragment {
  public static final String TAG = "PunchRuleDialog";
  @BindView(R.id.iv_close)
  ImageView ivClose;
  @BindView(R.id.btn_confirm)
  TextView ivConfirm;
  @BindView(R.id.rv_punch_rules)
  RecyclerView rvRule;
  Unbinder unbinder;

  /**
   * Starts at 1, and nothing in this class changes it, so confirm always reports 1.
   */
  private int selectedType = 1;
  private PunchRulesAdapter adapter;
  private OnSendBtnClickListener sendListener;
  /**
   * Stays null when the arguments are missing or cannot be read.
   */
  private List<CreditBaseBean.Rules> rules;

  private void initRecyclerView() {
    // With null or empty rules it returns before creating an adapter, so rvRule gets neither an
    // adapter nor a layout manager.
    if (rules == null || rules.size() == 0) return;
    adapter = new PunchRulesAdapter(getActivity());
    adapter.setData(rules);
    rvRule.setLayoutManager(new LinearLayoutManager(getActivity()));
    rvRule.setAdapter(adapter);
  }


  public static PunchRuleDialog newInstance(List<CreditBaseBean.Rules> rules) {
    PunchRuleDialog fragment = new PunchRuleDialog();
    Bundle bundle = new Bundle();
    // The cast requires a Serializable list, such as an ArrayList; any other List throws
    // ClassCastException here. Keeping it in the arguments lets the system restore the list when
    // it recreates the fragment.
    bundle.putSerializable("rules", (Serializable) rules);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A failure while reading the arguments is printed and swallowed, which leaves rules null.
    try {
      Bundle data = this.getArguments();
      if (data != null) {
        rules = (List<CreditBaseBean.Rules>) data.getSerializable("rules");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.dialog_punch_rlue, container);
    unbinder = ButterKnife.bind(this, view);
    // Must come after bind, because initRecyclerView uses rvRule.
    initRecyclerView();
    return view;
  }

  @Override

  public void onDestroyView() {
    super.onDestroyView();
    // unbinder is set only in onCreateView, and calling unbind a second time throws.
    unbinder.unbind();
  }

  @Override
  public void onStart() {
    super.onStart();
    if (getDialog() != null) {
      // A back press dismisses the dialog, but a touch outside it does not.
      getDialog().setCancelable(true);
      getDialog().setCanceledOnTouchOutside(false);
    }
  }

  public void setOnSendBtnClickListener(OnSendBtnClickListener listener) {
    sendListener = listener;
  }

  public interface OnSendBtnClickListener {
    void onSendClick(int selectedType);
  }

  @OnClick({R.id.btn_confirm, R.id.iv_close})
  @SensorsDataInstrumented
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btn_confirm:
        // Without a listener, confirm neither reports nor dismisses; only the analytics event
        // below is sent.
        if (sendListener != null) {
          sendListener.onSendClick(selectedType);
          dismiss();
        }
        break;
      case R.id.iv_close:
        dismiss();
        break;
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(view);
  }

}
