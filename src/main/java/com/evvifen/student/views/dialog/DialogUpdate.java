/*
 * Shows an app-update prompt with HTML release notes and two buttons. The update button opens the
 * download link in a browser. The other button declines, or for a forced update exits. The
 * activity and the link are held in fields and cleared as the dialog closes, which decides what
 * VersionUpdateCallBack receives: for a non-forced update it gets the link after the update
 * button, and null after declining, pressing back or tapping outside. A forced update cannot be
 * cancelled and never reaches the callback.
 */
package com.evvifen.student.views.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.utils.ui.ViewUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class DialogUpdate {

  public Activity   activity;
  private AlertDialog dialog;
  private boolean     forceUpdate;
  /**
   * When true, a forced update leaves the activity running instead of finishing it. It is read
   * when a button is tapped.
   */
  private boolean     keepActivity      = false;
  public String updateContent;
  String       downloadUrl;
  private VersionUpdateCallBack callBack;

  public DialogUpdate(Activity activity, String updateContent, String downloadUrl, boolean forceUpdate) {
    this.activity = activity;
    this.forceUpdate = false;
    this.updateContent = updateContent;
    this.downloadUrl = downloadUrl;
    this.forceUpdate = forceUpdate;
    initDialog();
  }

  private void openDownloadUrl() {
    // Rejects a null or empty link, and any link that does not start with http, by showing a toast
    // instead of launching anything.
    if (TextUtils.isEmpty(downloadUrl) ||
            (!downloadUrl.startsWith("http") && !downloadUrl.startsWith("https"))) {
      ViewUtils.showTextToast((Context) activity, (CharSequence) "下载地址不对啦！请联系ExampleSoft");
      return ;
    }
    // For a forced update, the activity reference is dropped after the browser is launched, and
    // the activity is finished unless keepActivity is set. Otherwise only the browser is opened.
    if (forceUpdate) {
      if (keepActivity) {
        Uri uri = Uri.parse(downloadUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
      } else {
        Uri uri = Uri.parse(downloadUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
        activity.finish();
      }
      activity = null;

    } else {
      Uri uri = Uri.parse(downloadUrl);
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      activity.startActivity(intent);
    }
  }

  private void initDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
    View                view    = LayoutInflater.from(activity).inflate(R.layout.update_dialog_layout, null);
    TextView            tvMessage  = view.findViewById(R.id.update_dialog_message);
    builder.setView(view);
    // Release notes are rendered as HTML; null shows nothing.
    tvMessage.setText(updateContent == null ? "" : Html.fromHtml(updateContent));

    TextView cancelView = view.findViewById(R.id.update_cancel);
    // For a forced update the cancel button becomes an exit button, and finishActivity then ends
    // the activity.
    if (forceUpdate) {
      cancelView.setText(R.string.exit_app);
    }
    cancelView.setOnClickListener(new View.OnClickListener() {
      @SensorsDataInstrumented
      @Override
      public void onClick(View v) {
        // Dialog.dismiss() delivers onDismiss through a posted message, so downloadUrl and activity
        // are still set when the next line runs.
        dismissDialog();
        finishActivity();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
    view.findViewById(R.id.update_ok).setOnClickListener(new View.OnClickListener() {
      @SensorsDataInstrumented
      @Override
      public void onClick(View v) {
        // Same ordering: the URL is read here, and onDismiss then hands it to the callback.
        dismissDialog();
        openDownloadUrl();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
    // A forced update ignores back presses and outside taps, so only the two buttons can close it.
    builder.setCancelable(!forceUpdate);
    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        // Only back and outside taps cancel (the buttons dismiss), and this runs before onDismiss.
        downloadUrl = null;
        activity = null;
      }
    });
    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        // Runs after either button and after a cancel. It is the only place the callback fires.
        if (callBack != null && !forceUpdate) {
          callBack.onUpdateDismiss(downloadUrl);
        }
        activity = null;
      }
    });
    this.dialog = builder.create();
  }

  private void initCheckBox(AppCompatCheckBox cb) {
    cb.setVisibility(forceUpdate ? View.GONE : View.VISIBLE);
    try {
      if (!forceUpdate) {
        boolean checked = CtoApplication.getInstance().getNormalPrefs().getInt("not_remind_version", 0) == 10550;
        cb.setChecked(checked);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
          @SensorsDataInstrumented
          @Override
          public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            CtoApplication.getInstance().getNormalPrefs().putInt("not_remind_version", !isChecked ? 0 : 10550);
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
          }
        });
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void dismissDialog(){
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
  }

  /**
   * Always clears downloadUrl, so a declined update reports null in onDismiss. The activity is
   * finished only for a forced update without keepActivity.
   */
  private void finishActivity(){
    if (forceUpdate) {
      if (!keepActivity) {
        activity.finish();
      }
      activity = null;
    }
    downloadUrl = null;
  }

  public void setKeepActivity(boolean keepActivity) {
    this.keepActivity = keepActivity;
  }

  public void setVersionUpdateCallBack(VersionUpdateCallBack callBack){
    this.callBack = callBack;
  }

  /**
   * The lookup follows show() because the dialog's views exist only once it is shown. The layout
   * is set with setView, so android.R.id.message may be absent, in which case nothing is resized.
   */
  public void show() {
    dialog.show();
    try {
      TextView tv = dialog.findViewById(android.R.id.message);
      if (tv != null){
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
      }
    }catch (Exception e){
      e.printStackTrace();
    }
  }

  public interface VersionUpdateCallBack{
    /**
     * 升级对话框消失的回调函数
     * @param url 下载地址
     */
    void onUpdateDismiss(String url);
  }
}
