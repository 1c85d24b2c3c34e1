/*
 * Shows a prize-conversion result dialog built from a ConvertSuccBean that travels through the
 * fragment arguments. newInstance stores the bean in a Bundle, and onCreate reads it back.
 * onCreateView then binds the views with ButterKnife and calls bindData to fill in the name,
 * description, cover image and confirm label. Tapping confirm hands the prize type to the listener
 * set by setListener and closes the dialog, while the close icon only dismisses it. onStart fixes
 * the window width and lets the back key cancel the dialog but not a tap outside it.
 */
package com.evvifen.student.views.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.evvifen.student.R;
import com.evvifen.student.personal.credit.ConvertSuccBean;
import com.evvifen.student.utils.DisplayUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ConvertSuccDialog extends BaseDialogFragment {
    public static final String TAG = "ConvertSuccDialog";
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.btn_confirm)
    TextView tvConfirm;

    @BindView(R.id.tv_name)
    TextView tvName;

    @BindView(R.id.tv_des)
    TextView tvDes;

    @BindView(R.id.iv_cover)
    ImageView ivCover;

    Unbinder unbinder;


    private int state = 1;

    private OnSendBtnClickListener listener;

    private ConvertSuccBean convertBean;

    /**
     * Receives the value of ConvertSuccBean.getPrize_type() when confirm is tapped, not an image
     * or page address.
     */
    public interface OnSendBtnClickListener {
        public void onPrizeAction(String url);
    }


    /**
     * Must run after ButterKnife.bind because it writes to the bound view fields. If no bean
     * arrived in the arguments, the null dereference is caught and printed, and the views keep
     * their layout defaults.
     */
    private void bindData() {
        try {
            tvName.setText(convertBean.getPrize_name());
            tvDes.setText(convertBean.getPrize_des());

            // An empty or null image string skips Glide, so the layout's own cover stays in place.
            if (!TextUtils.isEmpty(convertBean.getPrize_img())) {
                Glide.with(getActivity())
                        .load(convertBean.getPrize_img())
                        .into(ivCover);
            }

            // Captured as a final local so the click listener reads the type that was current at
            // bind time.
            final String prizeType = convertBean.getPrize_type();
            // Only the exact lowercase "vip" type gets the first label. Any other type, including
            // null, gets the second.
            if ("vip".equals(prizeType)) {
                tvConfirm.setText("去查看");
            } else {
                tvConfirm.setText("去使用");
            }

            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // With no listener set, the tap only records the click event and the dialog
                    // stays open.
                    if (listener != null) {
                        listener.onPrizeAction(prizeType);
                        dismiss();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @OnClick({
            R.id.iv_close,
    })
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Reached through the ViewBinding's debouncing listener on the close icon.
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            // The key must match the one used in newInstance. Without arguments, convertBean stays
            // null.
            convertBean = (ConvertSuccBean) b.getSerializable("convertSuccBean");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_convert_succ, container);
        unbinder = ButterKnife.bind(this, view);
        // Fills the views here so their content is ready before the dialog is shown.
        bindData();
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The unbinder was set in onCreateView, and unbinding it a second time throws
        // IllegalStateException.
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        if (dialog != null) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams c = window.getAttributes();
            // The width is given in dp and converted to pixels for this device. The height keeps
            // its existing value.
            c.width = DisplayUtil.dpToPx(getActivity(), 270.0F);
            window.setAttributes(c);
            // The back key cancels the dialog, but a touch outside it is ignored.
            getDialog().setCancelable(true);
            getDialog().setCanceledOnTouchOutside(false);
        }

    }


    /**
     * Use this factory rather than the constructor so the bean survives fragment re-creation
     * through the arguments Bundle.
     */
    public static ConvertSuccDialog newInstance(ConvertSuccBean convertSuccBean) {
        ConvertSuccDialog convertSuccDialog = new ConvertSuccDialog();
        Bundle b = new Bundle();
        b.putSerializable("convertSuccBean", convertSuccBean);
        convertSuccDialog.setArguments(b);
        return convertSuccDialog;
    }

    public void setListener(OnSendBtnClickListener listener) {
        this.listener = listener;
    }
}
