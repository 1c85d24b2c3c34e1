/*
 * Lets the user pick a network environment (0, 1 or 2) through three radio buttons and saves it in
 * the config preferences. initViews reads the stored value, checks the matching button and then
 * attaches a change listener that writes each new choice straight back to the preferences. The
 * confirm button notifies an optional callback only when the choice differs from the value read at
 * start. It then closes the dialog and asks for a restart, whose OK action exits the app.
 */
package com.evvifen.student.views.dialog;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.utils.AppManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SelectEnvironmentDialog extends BaseDialog {
    @BindView(R.id.rg_select_environment)
    RadioGroup rgSelectEnvironment;
    @BindView(R.id.rb_test)
    RadioButton rbTest;
    @BindView(R.id.rb_pre)
    RadioButton rbPre;
    @BindView(R.id.rb_release)
    RadioButton rbRelease;

    /**
     * Optional listener; it stays null unless setOnItemCallBack is called, and the confirm handler
     * checks for that.
     */
    private OnItemCallBack callBack;

    /**
     * Holds 0, 1 or 2 according to the radio button last chosen.
     */
    private int selectedEnvironment = 0;
    //当前本地保存的里那环境
    private int originalEnvironment = 0;

    public SelectEnvironmentDialog(@NonNull Context context) {
        super(context);
    }


    @Override
    protected boolean useWindowAnimation() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_select_environment;
    }

    @Override
    protected void initViews() {
        // Both values start equal, so confirming without touching the radio group does not fire
        // onEnvironmentChanged.
        originalEnvironment = CtoApplication.getInstance().getConfigPrefs().getEnvironment();
        selectedEnvironment = originalEnvironment;
        // Any stored value other than 0 or 1 falls to the last branch, so for example 5 checks the
        // release button.
        if (CtoApplication.getInstance().getConfigPrefs().getEnvironment() == 0) {
            rbTest.setChecked(true);
        } else if (1 == CtoApplication.getInstance().getConfigPrefs().getEnvironment()) {
            rbPre.setChecked(true);
        } else {
            rbRelease.setChecked(true);
        }

        // The listener is attached only after the initial button is checked, so that setChecked
        // call above does not save the environment again.
        rgSelectEnvironment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_test:
                        selectedEnvironment = 0;
                        rbTest.setChecked(true);
                        break;
                    case R.id.rb_pre:
                        selectedEnvironment = 1;
                        rbPre.setChecked(true);
                        break;
                    case R.id.rb_release:
                        selectedEnvironment = 2;
                        rbRelease.setChecked(true);
                        break;
                }
                // The choice is saved as soon as it changes, before confirm is pressed, so a later
                // cancel on the restart prompt keeps the new value stored.
                CtoApplication.getInstance().getConfigPrefs().setEnvironment(selectedEnvironment);
                SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
            }
        });
    }

    public void setOnItemCallBack(OnItemCallBack onItemCallBack){
        this.callBack = onItemCallBack;
    }

    @OnClick(R.id.tv_sure)
    public void onViewClicked(View view) {
        if(view.getId() == R.id.tv_sure){
            // With original 0 and selected 2 the callback fires; changing to 2 and back to 0
            // leaves them equal and it does not fire.
            if(originalEnvironment != selectedEnvironment){
                if(callBack != null){
                    callBack.onEnvironmentChanged();
                }
            }
            // The restart prompt is shown after dismiss in every case, whether or not the
            // environment changed.
            dismiss();
            showRestartConfirm();
        }

    }


    /**
     * 重启确认
     */
    private void showRestartConfirm() {
        // Uses the context field from BaseDialog, which stays usable after this dialog has been
        // dismissed.
        ConfirmDialog confirmDialog = new ConfirmDialog(context, "提示", "您已经更改了网络环境，APP将会重启切换环境！", "确认", "取消", new ConfirmDialog.Callback() {
            @Override
            public void onClickOKButton() {
                // Exiting the app on OK relies on the new environment already being saved in the
                // preferences.
                AppManager.getInstance().exitApp();
            }

            @Override
            public void onClickCancelButton() {
            }
        });

        // Both flags are cleared so the prompt can close only through one of its two buttons.
        confirmDialog.setCancelable(false);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();
    }

    public interface OnItemCallBack{
        void onEnvironmentChanged();
    }
}
