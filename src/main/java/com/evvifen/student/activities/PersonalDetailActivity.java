/*
 * Shows and edits the signed-in user's profile: avatar, name, masked phone and email. A
 * PersonalInfoPresenter created in onCreate fills the screen through the PersonalDetailView
 * callbacks and is detached in onDestroy. Changing the avatar goes from a gallery pick or camera
 * capture to the system crop activity, which writes to a file URI made by createImageUri. The crop
 * result goes to the presenter, which can read that target back through getImageUri. Password and
 * phone changes open other screens through LecturerNavigator, and their results return through
 * onActivityResult, where a returned phone number goes to the presenter and certain result codes
 * log the user out.
 */
package com.evvifen.student.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvifen.student.personal.StringSignature;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.beans.UserInfoBean;
import com.evvifen.student.presenter.PersonalDetailPresenter;
import com.evvifen.student.presenter.PersonalInfoPresenter;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.LecturerNavigator;
import com.evvifen.student.utils.NetworkUtils;
import com.evvifen.student.utils.NumberUtils;
import com.evvifen.student.views.AvatarPickerPopup;
import com.evvifen.student.views.CircleImageView;
import com.evvifen.student.views.ToolbarHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class PersonalDetailActivity extends CommonCompatActivity
        implements View.OnClickListener, PersonalDetailView, AvatarPickerPopup.AvatarPickerListener {
    private CircleImageView userHeadView;
    private TextView userNameView;
    private TextView phoneView;
    private TextView emailView;
    private TextView changePhoneView;

    private AvatarPickerPopup avatarPopup;
    private View rootView;

    /**
     * Request codes that route onActivityResult; they only need to differ from each other and from
     * the 261 case handled there.
     */
    private static final int REQUEST_PICK_IMAGE = 817;
    private static final int REQUEST_CAPTURE_IMAGE = 818;
    private static final int REQUEST_CROP_IMAGE = 819;
    /**
     * Latest file URI made by createImageUri. The capture step, the crop step and the presenter
     * (via getImageUri) all share it, and it is null when external storage was not mounted.
     */
    private Uri imageUri;
    private PersonalDetailPresenter presenter;
    /**
     * Last value passed to setPhone. An empty or null value means no phone is shown, and onClick
     * then opens binding instead of rebinding.
     */
    private String boundPhone = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_detail_activity);
        rootView = findViewById(R.id.personal_info_root);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_common);
        ToolbarHelper toolbarHelper = new ToolbarHelper(toolbar, new PersonalDetailToolbarListener(this));
        toolbarHelper.setTitle(R.string.personal_info_text);

        findViewById(R.id.personal_info_head).setOnClickListener(this);
        userHeadView = (CircleImageView) findViewById(R.id.personal_info_userhead_iv);
        userNameView = (TextView) findViewById(R.id.personal_info_user_name);

        findViewById(R.id.personal_info_change_pwd).setOnClickListener(this);

        phoneView = (TextView) findViewById(R.id.personal_info_phone_tv);
        emailView = (TextView) findViewById(R.id.personal_info_email_tv);
        changePhoneView = (TextView) findViewById(R.id.personal_info_change_phone_tv);
        changePhoneView.setOnClickListener(this);

        // All views are looked up before start, so any view callback the presenter makes from
        // start onward finds them set.
        presenter = new PersonalInfoPresenter(this);
        presenter.start();
    }

    @Override
    public void clearHeadImage() {
        Glide.with(userHeadView).clear(userHeadView);
    }

    @Override
    public void loadHeadImage(String url) {
        // An empty or null URL leaves the current image as it is. The stored signature, with a
        // fixed default, is Glide's cache key: changing the stored value forces a reload of the
        // same URL, and keeping it reuses the cache. A random UUID key is used only if the store
        // returns null, so every such load misses the cache. The 200 by 200 override matches the
        // crop output size set in cropImage.
        if (!TextUtils.isEmpty(url)) {
            String signature = CtoApplication.getInstance()
                    .getSystemPrefs().getStore().getString("user_head_signature", "user_head_signature_default");
            StringSignature signatureKey = null;
            if (signature != null) {
                signatureKey = new StringSignature(signature);
            }
            Glide.with(PersonalDetailActivity.this)
                    .load(url).signature(signatureKey == null ?
                            new StringSignature(UUID.randomUUID().toString()) : signatureKey)
                    .placeholder(R.drawable.ic_perconal_drfual_66dp)
                    .g().override(200, 200)
                    .into(userHeadView);
        }
    }

    @Override
    public void setUserName(String userName) {
        // A null name leaves the previous text in place.
        if (userName != null) {
            userNameView.setText(userName);
        }
    }

    @Override
    public void setPhone(String phone) {
        // Stored before the branch, so onClick acts on the number just shown. An empty phone
        // clears the field and labels the button for binding; otherwise the number is shown masked
        // and the button offers rebinding.
        boundPhone = phone;
        if (TextUtils.isEmpty(phone)) {
            phoneView.setText(null);
            changePhoneView.setText(R.string.binding_phone_number);
        } else {
            NumberUtils.setMaskedPhone(phoneView, phone, true);
            changePhoneView.setText(R.string.rebind_phone);
        }
    }

    @Override
    public void setEmail(String email) {
        // Null, or anything NetworkUtils.isEmail rejects, shows the registered-without-email text
        // instead.
        if (email != null && NetworkUtils.isEmail(email)) {
            emailView.setText(email);
        } else {
            emailView.setText(R.string.register_without_email);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestPv(this);
        // Paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null guard covers an onCreate that failed before the presenter was assigned.
        if (presenter != null) {
            presenter.detach();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_info_head:
                showAvatarPicker();
                break;

            case R.id.personal_info_change_pwd:
                LecturerNavigator.startChangePassword(PersonalDetailActivity.this, 2, null, 1);
                break;

            case R.id.personal_info_change_phone_tv:
                // With no bound phone the bind screen gets 1 and no number; otherwise it gets 2
                // and the current number.
                if (TextUtils.isEmpty(boundPhone)) {
                    LecturerNavigator.startBindPhone(PersonalDetailActivity.this, 1, null, false);
                } else {
                    LecturerNavigator.startBindPhone(PersonalDetailActivity.this, 2, boundPhone, false);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every returned result, before the request-code switch. Any screen that returns
        // the matching result code and extra therefore triggers logout, and the switch below still
        // runs on the finishing activity.
        handleBindResult(resultCode, data);

        switch (requestCode) {
            case REQUEST_PICK_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    // A pick with no content URI is ignored; a valid one goes straight to
                    // cropping.
                    if (data != null && data.getData() != null) {
                        cropImage(data.getData());
                    }
                }
                break;

            case REQUEST_CROP_IMAGE:
                // The crop result code goes to the presenter unfiltered, so a cancelled crop also
                // reaches it. When offline, only a snackbar is shown.
                if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
                    presenter.onCropResult(resultCode);
                } else {
                    showSnackbar(getString(R.string.network_not_connected));
                }
                break;

            case REQUEST_CAPTURE_IMAGE:
                // imageUri was set by createImageUri in captureImage. If storage was not mounted
                // it is null and the capture result is dropped.
                if (resultCode == Activity.RESULT_OK && imageUri != null) {
                    cropImage(imageUri);
                }
                break;

            // A result from the phone-binding flow. The presenter gets the new number only when
            // result_ok_key is true and bind_phone_bumber is non-empty.
            case 261:
                if (data != null) {
                    boolean result = data.getBooleanExtra("result_ok_key", false);
                    if (result) {
                        String phone = data.getStringExtra("bind_phone_bumber");
                        if (!TextUtils.isEmpty(phone)) {
                            presenter.updatePhone(phone);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private void cropImage(Uri data) {
        // Asks the system crop activity for a square 1:1 crop at 200 by 200, written to a file as
        // JPEG rather than returned as bitmap data, with face detection off.
        if (data != null) {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(data, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);

            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
            intent.putExtra("scale", true);
            intent.putExtra("return-data", false);
            // createImageUri replaces imageUri here, so from this point it names the crop output,
            // not the source. For a camera source, the source URI was already passed in as data.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, createImageUri());
            intent.putExtra("noFaceDetection", true);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            startActivityForResult(intent, REQUEST_CROP_IMAGE);
        }
    }

    private Uri createImageUri() {
        imageUri = null;
        // Only when external storage is mounted. Otherwise imageUri stays null, and callers put a
        // null output URI into their intents.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File headfile = new File(Constant.IMAGE_HEAD_FILE_PATH);
            if (!headfile.exists()) {
                headfile.mkdirs();
            }
            // The marker name is joined straight onto IMAGE_HEAD_FILE_PATH, so that path must end
            // with a separator. The empty .nomedia file keeps media scanners out of the folder,
            // and a failure to create it is only logged.
            File nomedia = new File(Constant.IMAGE_HEAD_FILE_PATH + ".nomedia");
            if (!nomedia.exists()) {
                try {
                    nomedia.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The file is named by the current time in milliseconds, so each call gives a new name
            // unless two calls fall in the same millisecond.
            imageUri = Uri.fromFile(new File(Constant.IMAGE_HEAD_FILE_PATH
                    + System.currentTimeMillis() + ".jpg"));
        }
        return imageUri;
    }

    private void handleBindResult(int resultCode, Intent data) {
        // Needs result code 1 or 17 plus a non-zero int RESULT_KEY extra. A missing extra reads as
        // 0, so it never triggers logout.
        if ((resultCode == 1 || resultCode == 17)
                && data != null
                && data.getIntExtra("RESULT_KEY", 0) != 0) {
            logout();
            finish();
        }
    }

    // Clears the stored account data and returns to the sign-in screen.
    private void logout() {
        CtoApplication.getInstance().getSystemPrefs().getStore().putString("settingsPassword", null);
        CtoApplication.getInstance().getSystemPrefs().getStore().putString("info", "");
        CtoApplication.getInstance().getConfigPrefs().putString("settingsPassword", null);
        CtoApplication.getInstance().getConfigPrefs().putString("info", "");
        CtoApplication.getInstance().getConfigPrefs().putString("uid", null);
        CtoApplication.getInstance().getConfigPrefs().putString("userLocal", null);
        CtoApplication.getInstance().getConfigPrefs().putString("contentInfo", "");
        try {
            Intent stopIntent = new Intent();
            stopIntent.setAction("action_stop_from_setting");
            sendBroadcast(stopIntent);
        } catch (Exception e) {
            e.printStackTrace();
            CtoApplication.getInstance().getNormalPrefs().setLoggedIn(false);
            CtoApplication.getInstance().setUserId(CtoApplication.getInstance().getDeviceId());
            CtoApplication.getInstance().setUserInfo((UserInfoBean) null);
        }
        // The sign-in screen starts after the stored account data is cleared, and handleBindResult
        // finishes this activity right after.
        startActivity(new Intent(this, SignInActivity.class));
    }

    private void showAvatarPicker() {
        // The popup is built once and reused; its listener is set again before each show.
        if (avatarPopup == null) {
            avatarPopup = new PersonalAvatarPickerPopup(this, getBaseContext());
        }
        avatarPopup.setListener(this);
        avatarPopup.show(rootView);
    }

    @Override
    public void pickImageFromGallery() {
        Intent photoPickerIntent = new Intent();
        photoPickerIntent.setType("image/*");
        photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
        // The gallery pick goes through a chooser titled with choice_pic, and the popup is
        // dismissed as soon as it launches.
        startActivityForResult(Intent.createChooser(photoPickerIntent, getString(R.string.choice_pic)),
                REQUEST_PICK_IMAGE);
        dismissAvatarPicker();
    }

    @Override
    public void captureImage() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The output URI is made before launch so the camera writes to imageUri. If no camera app
        // resolves, nothing starts, but the popup is still dismissed.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, createImageUri());
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
        }
        dismissAvatarPicker();
    }

    @Override
    public void onAvatarCancel() {

    }

    @Override
    public void dismissAvatarPicker() {
        if (avatarPopup != null) {
            avatarPopup.dismiss();
        }
    }

    @Override
    public void showUploading() {
        showLoadingDialogWithText(getString(R.string.uploading_file));
    }

    @Override
    public void onUploadDone() {
        dismissDialog(loadingDialog);
    }

    @Override
    public void showSnackbar(String message) {
        // Empty or null messages are dropped; showError also goes through here.
        if (!TextUtils.isEmpty(message)) {
            Snackbar.make(rootView, message, Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public Uri getImageUri() {
        // Returns the latest URI from createImageUri. Once a crop has started, that is the crop
        // output file; it is null if storage was not mounted.
        return imageUri;
    }

    @Override
    public void onIntEvent(int eventCode) {

    }

    @Override
    public void onObjectEvent(Object object) {
    }

    @Override
    public void showError(String message) {
        showSnackbar(message);
    }
}
