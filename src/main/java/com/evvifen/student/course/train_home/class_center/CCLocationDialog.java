/*
 * Bottom dialog where the user picks one category in a two-column grid and confirms. The
 * constructor stores the list and the starting selection. onCreate builds the grid with a
 * CCLocationAdapter, which holds the selection while the dialog is open. The finish button closes
 * the dialog and reports the adapter's tag if it is non-empty; the close button only closes it.
 */
package com.evvifen.student.course.train_home.class_center;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;
import com.evvifen.student.views.dialog.CustomDialog;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class CCLocationDialog extends CustomDialog {

    private OnReportKindCallback callback;

    private ImageView closeButton;
    private TextView finishButton;
    private RecyclerView recyclerView;
    private CCLocationAdapter adapter;
    private Context context;
    /**
     * The starting selection only. Taps change the adapter's copy, not this field.
     */
    private String selectedTag;

    /**
     * Replaced by the constructor argument. A null list shows no tiles, because the adapter counts
     * it as zero.
     */
    private ArrayList<CCCategory> categories = new ArrayList<>();

    public CCLocationDialog(ArrayList<CCCategory> categories, String selectedTag, Context context, OnReportKindCallback onReportKindCallback) {
        super(context);
        this.callback = onReportKindCallback;
        this.categories = categories;
        this.context = context;
        this.selectedTag = selectedTag;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        setContentView(R.layout.cc_location_dialog);
        initViews();
        setCanceledOnTouchOutside(true);
        super.onCreate(bundle);
        // Runs after super.onCreate, so this slide animation is applied once creation is done.
        getWindow().setWindowAnimations(R.style.PopuAnimationDown);
    }

    @Override
    public void show() {
        // The window is reshaped after super.show(): pinned to the bottom, full width, content
        // height, with no decor padding.
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
    }

    public interface OnReportKindCallback {
        void onLocationSelected(String tag);
    }

    private void initViews() {
        finishButton = findViewById(R.id.tv_finish);
        closeButton = findViewById(R.id.iv_close);
        recyclerView = findViewById(R.id.rv_location);
        adapter = new CCLocationAdapter(context);
        // Two columns, matching the adapter's rule of half the usable width per tile.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The empty listener means taps only change the adapter's selection; nothing is reported
        // until finish is pressed.
        adapter.setItemClickListener(new CCLocationAdapter.OnPrivilegeItemClickListener() {
            @Override
            public void onItemClick() {

            }
        });
        // The list and starting selection are handed over after the adapter is attached, so the
        // grid draws with the starting tile highlighted.
        adapter.setData(categories, selectedTag);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                // The adapter still holds the selection after dismiss. For example, with starting
                // tag "2" and a tap on "5", "5" is reported; with no tap, "2" is reported. An
                // empty tag reports nothing.
                String tag = adapter.getSelectedTag();
                if (!TextUtils.isEmpty(tag)) {
                    if (callback != null)
                        callback.onLocationSelected(tag);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }
}
