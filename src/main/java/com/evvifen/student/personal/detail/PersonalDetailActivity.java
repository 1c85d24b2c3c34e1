/*
 * Shows the signed-in user's profile (avatar, name, bound phone, email) and lets the user change
 * the avatar, the password and the bound phone. A presenter created in onCreate loads the data and
 * pushes it back through the View callbacks, which this screen reuses for its own fields:
 * showMessage sets the name, showError loads the avatar from a URL, showToast sets the email and
 * showDialog sets the bound phone. Changing the avatar follows this order: permission check, then
 * a gallery pick or camera capture, then a system crop whose output goes to captureUri, then a
 * presenter call with the crop's result code. Results from other screens can also trigger a logout
 * that clears stored credentials and opens the login screen.
 */
package com.evvifen.student.personal.detail;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cn.bertsir.zbar.utils.PermissionUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.personal.StringSignature;
import com.evvifen.student.personal.UserInfoBean;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.utils.file.FileUtils;
import com.evvifen.student.views.CircleImageView;
import com.evvifen.student.views.ToolbarCommonOperatorImpl;
import com.evvifen.student.views.popupwindow.PoperChoicePic;
import com.google.android.material.snackbar.Snackbar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Serves as the click handler for its own rows, the listener for the picture-choice popup and the
 * presenter's view, so all three routes end in this one instance.
 */
public class PersonalDetailActivity extends BaseCompatActivity
    implements View.OnClickListener, PoperChoicePic.OnChoiceItemListener, PersonalContract.View {

  /**
   * Created in onCreate and released in onDestroy. The null check there covers a destroy that
   * happens before onCreate reached the assignment.
   */
  private PersonalContract.Presenter presenter;

  /**
   * The three image request codes tell the pick, capture and crop steps apart in onActivityResult.
   * They must stay distinct from each other and from the bind-phone code handled there.
   */
  private static final int REQUEST_PICK_IMAGE = 817;
  private static final int REQUEST_CAPTURE_IMAGE = 818;
  private static final int REQUEST_CROP_IMAGE = 819;
  /**
   * Must match the code checked in onRequestPermissionsResult.
   */
  private static final int REQUEST_CAMERA_PERMISSION = 264;

  private CircleImageView headImage;
  private TextView nameText;
  private TextView phoneText;
  private TextView emailText;
  private TextView changePhoneText;
  private PoperChoicePic choicePopup;
  private View rootView;

  /**
   * Last phone number passed to showDialog. Null or empty means no phone is bound, and onClick
   * uses that to choose between first binding and rebinding.
   */
  private String boundPhone = null;

  /**
   * Shared by capture, crop, createImageFile and getAvatarUri. It first holds the camera's output
   * target, and cropImage then repoints it to the crop's output file, so after a crop it names the
   * cropped image.
   */
  private Uri captureUri;

  @Override
  public void onBusinessFailed(String msg, String statusCode) {
    // Status codes that the base class reports as special close the screen. Any other failure
    // shows msg as a snackbar, and showWarning ignores empty messages.
    if (isSpecialErrorCode(statusCode)) {
      finish();
    } else {
      showWarning(msg);
    }
  }

  @Override
  public void onBusinessSuccess(Object t) {}

  @Override
  @SensorsDataInstrumented
  public void onClick(View v) {
    // Ids not listed here do nothing beyond the analytics call below.
    switch (v.getId()) {
      case R.id.personal_info_head:
        showChoicePopup();
        break;
      case R.id.personal_info_change_pwd:
        IntentUtils.openModifyPwd(this, 1);
        break;

      case R.id.personal_info_change_phone_tv:
        // With no bound phone, opens the bind screen with 1 and no number. Otherwise it passes 2
        // and the current number.
        if (TextUtils.isEmpty(boundPhone)) {
          IntentUtils.openBindPhone(this, 1, null, false);
        } else {
          IntentUtils.openBindPhone(this, 2, boundPhone, false);
        }
        break;
    }
    // Recorded after the switch, so every click is tracked, matched or not.
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.personal_detail_activity);

    // rootView anchors snackbars, the choice popup and the delayed permission runnable, so it must
    // be set before any of those can run.
    rootView = findViewById(R.id.personal_info_root);
    new ToolbarCommonOperatorImpl(findViewById(R.id.toolbar_common),
        new ToolbarCommonOperatorImpl.SimpleToolbarCallback() {
          @Override
          public void onBackClick() {
            super.onBackClick();
            finish();
          }
        })
        .setTitleRes(R.string.personal_info_text);

    findViewById(R.id.personal_info_head).setOnClickListener(this);
    headImage = findViewById(R.id.personal_info_userhead_iv);
    nameText = findViewById(R.id.personal_info_user_name);
    findViewById(R.id.personal_info_change_pwd).setOnClickListener(this);

    phoneText = findViewById(R.id.personal_info_phone_tv);
    emailText = findViewById(R.id.personal_info_email_tv);
    changePhoneText = findViewById(R.id.personal_info_change_phone_tv);
    changePhoneText.setOnClickListener(this);

    // Created only after all views are found, because load may call back into the show methods,
    // and those touch nameText, headImage, phoneText and emailText.
    presenter = new PersonalDetailPresenter(this);
    presenter.load();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (presenter != null) {
      presenter.release();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Runs before the switch for every request code, so a logout result can finish the screen even
    // when a case below also acts on the same result.
    handleLogoutResult(resultCode, data);

    switch (requestCode) {
      // 绑定手机号返回
      case 261:
        if (data != null) {
          boolean isOK = data.getBooleanExtra("result_ok_key", false);
          if (isOK) {
            // This local shadows the field, so the field is not updated here. The presenter is
            // reloaded with the new number instead.
            String boundPhone = data.getStringExtra("bind_phone_bumber");
            if (!TextUtils.isEmpty(boundPhone)) {
              presenter.load(boundPhone);
            }
          }
        }
        break;
      case REQUEST_PICK_IMAGE:
        if (resultCode == RESULT_OK) {
          // The gallery returns the chosen image URI in data. A cancelled pick or missing data
          // does nothing.
          if (data != null && data.getData() != null) {
            cropImage(data.getData());
          }
        }
        break;
      case REQUEST_CAPTURE_IMAGE:
        if (resultCode == RESULT_OK) {
          // The camera writes to the EXTRA_OUTPUT URI and may return null data, so the stored
          // captureUri is cropped instead of data.
          if (captureUri != null) {
            cropImage(captureUri);
          }
        }
        break;
      case REQUEST_CROP_IMAGE:
        // The crop result is forwarded whatever its resultCode, and the presenter receives that
        // code to decide. Network is checked first and login second. A logged-out user gets a
        // toast and the screen closes.
        if (CheckUtils.isNetworkAvailable(getApplicationContext())) {
          if (!Constant.isLogin()) {
            showErrorToast(-1, getString(R.string.relogin_notice));
            finish();
          } else {
            presenter.load(resultCode);
          }
        } else {
          showWarning(getString(R.string.network_not_connected));
        }
        break;
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Runs after the default back handling, so any shared-element exit transition is honoured.
    ActivityCompat.finishAfterTransition(this);
  }

  @Override
  public void onCancel() {}

  @Override
  public void onRequestPermissionsResult(
      int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    if (requestCode == REQUEST_CAMERA_PERMISSION) {
      try {
        // PERMISSION_GRANTED is 0, so all zeros means every requested permission was granted. The
        // popup is then reopened 2000 ms later from rootView's queue.
        if (CheckUtils.isAllZero(grantResults)) {
          rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                  showChoicePopup();
                }
              },
              2000);
        } else {
          Toast.makeText(PersonalDetailActivity.this, R.string.need_grant_permission, Toast.LENGTH_SHORT)
              .show();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void showLoading() {
    showLoadingWithMessage(getString(R.string.uploading_file));
  }

  private void showChoicePopup() {
    if (isFinishing()) {
      return;
    }
    // isDestroyed exists only from API 17. Both guards stop a popup from being shown on a closing
    // or dead window.
    if (Build.VERSION.SDK_INT >= 17 && isDestroyed()) {
      return;
    }

    // Built lazily once and reused for later shows. Its getActivity override returns this screen.
    if (choicePopup == null) {
      choicePopup = new PoperChoicePic(this) {
        @Override
        public Activity getActivity() {
          return PersonalDetailActivity.this;
        }
      };
    }
    // The listener is set again on every show, so it stays attached to this instance.
    choicePopup.setChoiceItemListener(this);
    choicePopup.show(rootView);
  }

  @Override
  public void onChooseFromLocal() {
    // Type 0 is the storage path. See checkPermissionThen.
    checkPermissionThen(0, new PermissionCallback() {
          @Override
          public void onResult(boolean success) {
            if (success) {
              Intent intent = new Intent();
              intent.setType("image/*");
              intent.setAction(Intent.ACTION_GET_CONTENT);
              startActivityForResult(
                  Intent.createChooser(intent, getString(R.string.choice_pic)),
                  REQUEST_PICK_IMAGE);
            }
            // Dismisses the popup in both outcomes: after the chooser is launched, or after a
            // denial.
            showEmpty();
          }
        });
  }

  @Override
  public void onChooseFromCamera() {
    // Type 1 is the camera path.
    checkPermissionThen(1, new PermissionCallback() {
          @Override
          public void onResult(boolean success) {
            if (success) {
              Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

              // With no camera app installed nothing is launched, but the popup is still dismissed
              // below.
              if (intent.resolveActivity(getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {
                  // createImageFile returns null when external storage is not mounted, and then
                  // photoFile stays null and no capture starts.
                  photoFile = createImageFile();
                } catch (IOException ex) {
                  // Error occurred while creating the File
                  ex.printStackTrace();
                }

                // Continue only if the File was successfully created
                if (photoFile != null) {
                  // From Lollipop a content URI from the app's FileProvider is passed, and its
                  // authority must match the provider this app declares. Older versions pass a
                  // plain file URI.
                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    captureUri = FileProvider.getUriForFile(PersonalDetailActivity.this,
                        "com.evvifen.student.capture.fileprovider", photoFile);
                  } else {
                    captureUri = Uri.fromFile(photoFile);
                  }

                  // The camera saves the full-size photo to this URI, which onActivityResult later
                  // crops.
                  intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);

                  startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
                }
              }
            }
            showEmpty();
          }
        });
  }

  @Override
  public Uri getAvatarUri() {
    return captureUri;
  }

  @Override
  public void showEmpty() {
    if (choicePopup != null) {
      choicePopup.dismiss();
    }
  }

  @Override
  public void hideLoading() {
    // loadingDialog comes from the base class.
    dismissDialog(loadingDialog);
  }

  @Override
  public void showMessage(String message) {
    // A null message leaves the current name unchanged.
    if (message != null) nameText.setText(message);
  }

  @Override
  public void showError(String msg) {
    // Empty values are ignored. Otherwise msg is treated as the avatar address and loaded with
    // Glide.
    if (!TextUtils.isEmpty(msg)) {
      // The signature read here becomes part of Glide's cache key, so changing the stored value
      // makes Glide reload an avatar kept at the same address instead of reusing the cached image.
      String signatureString = CtoApplication.getInstance()
          .getSystemEncryptPrefs()
          .prefs()
          .getString("user_head_signature", "user_head_signature_default");
      StringSignature stringSignature =
          signatureString != null ? new StringSignature(signatureString) : null;
      // The 200 x 200 override matches the crop output size. The placeholder stays visible while
      // the image loads or if it fails.
      Glide.with(this)
          .load(msg)
          .apply(new RequestOptions()
              .dontAnimate()
              .override(200, 200)
              .placeholder(R.drawable.ic_personal_default_72dp)
              .signature(stringSignature))
          .into(headImage);
    }
  }

  @Override
  public void showToast(String msg) {
    // Null or anything that fails the email check shows the no-email text instead.
    if (msg != null && CheckUtils.isValidEmail(msg)) {
      emailText.setText(msg);
    } else {
      emailText.setText(R.string.register_without_email);
    }
  }

  @Override
  public void showDialog(String msg) {
    // Stored before display so onClick picks the right bind mode. An empty value clears the number
    // and labels the action as binding. A non-empty value is formatted by StringUtils and labelled
    // as rebinding.
    boundPhone = msg;

    if (TextUtils.isEmpty(msg)) {
      phoneText.setText(null);
      changePhoneText.setText(R.string.binding_phone_number);
    } else {
      StringUtils.setPhoneText(phoneText, msg, true);
      changePhoneText.setText(R.string.rebind_phone);
    }
  }

  @Override
  public void showWarning(String msg) {
    if (!TextUtils.isEmpty(msg)) {
      Snackbar.make(rootView, msg, Snackbar.LENGTH_SHORT).show();
    }
  }

  private void requestCameraPermissions() {
    try {
      if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
              == PackageManager.PERMISSION_GRANTED
          && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
              == PackageManager.PERMISSION_GRANTED
          && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
              == PackageManager.PERMISSION_GRANTED) {
        showChoicePopup();
      } else if (ActivityCompat.shouldShowRequestPermissionRationale(
              this, Manifest.permission.CAMERA)
          && ActivityCompat.shouldShowRequestPermissionRationale(
              this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
          && ActivityCompat.shouldShowRequestPermissionRationale(
              this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
        Snackbar.make(
                rootView, R.string.camera_storage_premission_necessary, Snackbar.LENGTH_SHORT)
            .setAction(R.string.confirm, new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                  ActivityCompat.requestPermissions(
                      PersonalDetailActivity.this,
                      new String[] {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                          Manifest.permission.WRITE_EXTERNAL_STORAGE},
                      REQUEST_CAMERA_PERMISSION);
                  SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
              })
            .show();
      } else {
        ActivityCompat.requestPermissions(
            this,
            new String[] {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE},
            REQUEST_CAMERA_PERMISSION);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void checkPermissionThen(int type, final PermissionCallback permissionCallback) {
    // Before API 23 runtime permissions do not apply, so the check goes straight to the group
    // request. From API 23, type 1 checks only CAMERA and type 0 checks only
    // WRITE_EXTERNAL_STORAGE. For example, type 1 with camera not granted shows the explanation
    // dialog first, while type 1 with camera granted goes straight to requestPermissionGroup,
    // which then reports success.
    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        && (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
            != PackageManager.PERMISSION_GRANTED)
        && (type == 1)) {
      showPermissionRationaleDialog(type, permissionCallback);
    } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED)
        && (type == 0)) {
      showPermissionRationaleDialog(type, permissionCallback);
    } else {
      requestPermissionGroup(type, permissionCallback);
    }
  }

  /** type: [0: STORAGE], [1: CAMERA] */
  private void requestPermissionGroup(int type, final PermissionCallback permissionCallback) {
    // Asks for the whole storage or camera group. Type values other than 0 fall to the camera
    // group.
    PermissionUtils.permission(this,
            type == 0 ? "android.permission-group.STORAGE" : "android.permission-group.CAMERA")
        .rationale(new PermissionUtils.OnRationaleListener() {
          @Override
          public void rationale(PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
            // Answering again(true) continues the request instead of stopping at the rationale
            // step.
            shouldRequest.again(true);
          }
        })
        .callback(new PermissionUtils.FullCallback() {
          @Override
          public void onGranted(List<String> permissionsGranted) {
            if (permissionCallback != null) permissionCallback.onResult(true);
          }

          @Override
          public void onDenied(
              List<String> permissionsDeniedForever, List<String> permissionsDenied) {
            // A denial shows a toast and then reports false, so the caller still dismisses the
            // popup.
            showErrorToast(-1, getString(R.string.permission_refuse_tips));
            if (permissionCallback != null) permissionCallback.onResult(false);
          }
        })
        .request();
  }

  /** type: [0: STORAGE], [1: CAMERA] */
  private void showPermissionRationaleDialog(int type, final PermissionCallback permissionCallback) {
    // The dialog explains why camera and storage access are needed. Its texts are set in code
    // rather than from resources.
    final Dialog dialog = new Dialog(this, R.style.dialog);
    dialog.setContentView(R.layout.dialog_answer_card);

    TextView mTitle = dialog.findViewById(R.id.tv_title);
    TextView mContent = dialog.findViewById(R.id.tv_content);
    TextView mSubmit = dialog.findViewById(R.id.tv_submit);
    TextView mCancel = dialog.findViewById(R.id.tv_cancel);

    mTitle.setText("相机和存储权限使用说明");
    mContent.setText(
        "示例课堂将使用相机权限，用于拍照场景，帮助您实现更换头像功能;将使用存储权限，用于从文件中选择图片场景，帮助您实现更换头像功能");

    mSubmit.setText("确认");
    mCancel.setText("取消");

    mSubmit.setOnClickListener(new View.OnClickListener() {
          @Override
          @SensorsDataInstrumented
          public void onClick(View v) {
            // The group request starts before the dialog is dismissed. The dialog variable is
            // final so this listener can reach it.
            requestPermissionGroup(type, permissionCallback);
            dialog.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
          }
        });
    mCancel.setOnClickListener(new View.OnClickListener() {
          @Override
          @SensorsDataInstrumented
          public void onClick(View v) {
            // Cancel reports false, so the caller dismisses the choice popup.
            if (permissionCallback != null) permissionCallback.onResult(false);
            dialog.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
          }
        });

    // Touching outside dismisses the dialog without calling permissionCallback, so in that case
    // the popup stays open.
    dialog.setCanceledOnTouchOutside(true);
    dialog.show();
  }

  /**
   * Receives true only from onGranted, and false from a denial or the dialog's cancel button.
   */
  public interface PermissionCallback {
    void onResult(boolean isGranted);
  }

  /**
   * Sends uri to a system crop activity for a 1:1, 200 x 200 JPEG saved to a new file. The result
   * arrives under REQUEST_CROP_IMAGE.
   */
  private void cropImage(Uri uri) {
    if (uri == null) {
      return;
    }

    Intent intent = new Intent("com.android.camera.action.CROP");

    // 非本应用FileProvider提供的uri，先复制到自有目录再裁剪
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // From Lollipop, a URI from another provider is copied into a new file under this app's
      // provider, so the crop app can be granted access to it. If the copy throws IOException, uri
      // keeps its incoming value.
      if (!uri.getAuthority().equals("com.evvifen.student.capture.fileprovider")) {
        Uri copyUri = null;
        try {
          copyUri = FileProvider.getUriForFile(this, "com.evvifen.student.capture.fileprovider", createImageFile());
          FileUtils.copyUriToUri(getApplicationContext(), uri, copyUri);
          uri = copyUri;
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    // The grant flags on the intent cover only this data URI. The output URI in the extras is
    // granted separately below.
    intent.setDataAndType(uri, "image/*");
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    intent.putExtra("crop", "true");

    // aspectX aspectY 是宽高的比例
    intent.putExtra("aspectX", 1);
    intent.putExtra("aspectY", 1);
    // outputX,outputY 是剪裁图片的宽高
    intent.putExtra("outputX", 200);
    intent.putExtra("outputY", 200);
    // With return-data false, the crop is expected at EXTRA_OUTPUT and not as a bitmap in the
    // reply.
    intent.putExtra("scale", true);
    intent.putExtra("return-data", false);

    // 为裁剪应用授予输入和输出uri的读写权限
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // A second new file serves as the crop output. captureUri is repointed to it, so the file
      // from the camera or the copy is no longer referenced.
      File photoFile = null;
      try {
        photoFile = createImageFile();
      } catch (IOException ex) {
        ex.printStackTrace();
      }
      if (photoFile != null) {
        captureUri =
            FileProvider.getUriForFile(this, "com.evvifen.student.capture.fileprovider", photoFile);

        // Every activity able to handle this crop intent gets read and write access to both the
        // input and the output URI, because extras are not covered by the intent's grant flags.
        List<ResolveInfo> resInfoList =
            getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        for (ResolveInfo resolveInfo : resInfoList) {
          String packageName = resolveInfo.activityInfo.packageName;
          grantUriPermission(
              packageName,
              uri,
              Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
          grantUriPermission(
              packageName,
              captureUri,
              Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
      }
    } else {
      try {
        // Before Lollipop the return value is ignored, and the call matters only for its side
        // effect of setting captureUri to a file URI.
        createImageFile();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    // If no file could be made from Lollipop onward, captureUri keeps its earlier value.
    intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);

    intent.putExtra("noFaceDetection", true); // no face detection
    intent.putExtra(
        "outputFormat",
        Bitmap.CompressFormat.JPEG.toString()); // output format

    startActivityForResult(intent, REQUEST_CROP_IMAGE);
  }

  /**
   * Builds a path only; the image file itself is not created. The method assumes
   * IMAGE_HEAD_FILE_PATH ends with a separator, because names are appended by string
   * concatenation, giving a name such as <millis>.jpg. The .nomedia file keeps the folder out of
   * media scans. Returns null when external storage is not mounted.
   */
  private File createImageFile() throws IOException {
    // Create an image file name
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      File tempF = new File(Constant.IMAGE_HEAD_FILE_PATH);
      if (!tempF.exists()) {
        tempF.mkdirs();
      }

      File nomediaFile = new File(Constant.IMAGE_HEAD_FILE_PATH + ".nomedia");
      if (!nomediaFile.exists()) {
        nomediaFile.createNewFile();
      }

      File image = new File(Constant.IMAGE_HEAD_FILE_PATH + System.currentTimeMillis() + ".jpg");

      // Before Lollipop this sets captureUri as a side effect, and cropImage depends on that.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        captureUri = Uri.fromFile(image);
      }
      return image;
    }
    return null;
  }

  private Uri createImageUri() {
    Uri tUri = null;
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      File tempF = new File(Constant.IMAGE_HEAD_FILE_PATH);
      if (!tempF.exists()) {
        tempF.mkdirs();
      }
      File nomediaFile = new File(Constant.IMAGE_HEAD_FILE_PATH + ".nomedia");
      if (!nomediaFile.exists()) {
        try {
          nomediaFile.createNewFile();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }

      File image = new File(Constant.IMAGE_HEAD_FILE_PATH + System.currentTimeMillis() + ".jpg");
      tUri = Uri.fromFile(image);
    }
    return tUri;
  }

  // 处理退出返回结果
  // resultCode为1或17且RESULT_KEY不为0时登出并关闭页面
  private void handleLogoutResult(int resultCode, Intent data) {
    // A missing RESULT_KEY reads as 0 and triggers nothing. For example, resultCode 17 with
    // RESULT_KEY 3 logs out, while resultCode 17 without the extra does not.
    if (resultCode == 1 || resultCode == 17) {
      if (data != null) {
        int status = data.getIntExtra("RESULT_KEY", 0);
        if (status != 0) {
          logout();
          this.finish();
        }
      }
    }
  }

  // 登出 重置setting/config/user相关prefs并跳转登录页面
  private void logout() {
    // The stop broadcast goes out first. A failure is only logged, so the stored state is still
    // cleared.
    try {
      Intent intent = new Intent();
      intent.setAction("action_stop_from_setting");
      sendBroadcast(intent);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    CtoApplication.getInstance().getNormalPrefs().setLoggedIn(false);
    // After logout the user id falls back to the device token.
    CtoApplication.getInstance().setUserId(CtoApplication.getInstance().getDeviceToken());
    CtoApplication.getInstance().setUserInfo((UserInfoBean) null);
    // The same keys are cleared in both the encrypted prefs and the config prefs.
    CtoApplication.getInstance().getSystemEncryptPrefs().prefs().putString("settingsPassword", null);
    CtoApplication.getInstance().getSystemEncryptPrefs().prefs().putString("info", "");
    CtoApplication.getInstance().getConfigPrefs().put("settingsPassword", null);
    CtoApplication.getInstance().getConfigPrefs().put("info", "");
    CtoApplication.getInstance().getConfigPrefs().put("uid", null);
    CtoApplication.getInstance().getConfigPrefs().put("userLocal", null);
    CtoApplication.getInstance().getConfigPrefs().put("contentInfo", "");
    // Opens the login screen before closing this one.
    IntentUtils.openLoginByAuthCode(PersonalDetailActivity.this);
    finish();
  }
}
