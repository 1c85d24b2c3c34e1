/*
 * Shows a profile summary (nickname, avatar, credit, gold, study time, sign-in state) and sends
 * taps on its menu rows to other screens. Each onResume first fills userCentre from the cached
 * "contentInfo" JSON if it is still null, then either requests fresh data over the network or, for
 * a guest, builds a placeholder UserCentre and draws it at once. refreshUserViews reads only
 * userCentre and the "settingsIsUpdate" cache flag, so whatever sets userCentre must call it
 * afterwards. The sign button posts a sign request behind a loading dialog, and request code 33
 * links the sign-in screen's result back to a reload.
 */
package com.evvifen.student.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvifen.student.personal.StringSignature;
import com.evvifen.student.R;
import com.evvifen.student.activities.BuyHistoryActivity;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.activities.DiscountOrLearnCodeActivity;
import com.evvifen.student.activities.MainActivity;
import com.evvifen.student.activities.SettingsActivity;
import com.evvifen.student.activities.SignInActivity;
import com.evvifen.student.dialog.ConfirmDialog;
import com.evvifen.student.dialog.DialogUtils;
import com.evvifen.student.beans.UserCentre;
import com.evvifen.student.beans.UserInfoBean;
import com.evvifen.student.json.JsonParser;
import com.evvifen.student.dao.GiftDao;
import com.evvifen.student.dao.local.UserInfoDao;
import com.evvifen.student.settings.SystemInfo;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.LecturerNavigator;
import com.evvifen.student.utils.NetworkUtils;
import com.evvifen.student.utils.NumberUtils;
import com.evvifen.student.utils.ToastUtils;
import com.evvifen.student.utils.RequestHelper;
import com.evvifen.student.views.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.UUID;

public class PersonalCenterFragment extends CommonFragment implements View.OnClickListener {
    /**
     * Cache keys that markSignedIn writes: a boolean under SIGN_IN_KEY and the current user name
     * under SIGN_IN_NAME_KEY. They are public, so other classes can address the same entries.
     */
    public final static String
            SIGN_IN_KEY = "singIn",
            SIGN_IN_NAME_KEY = "singInName";
    private TextView usernameView, creditView, goldView, signView, studyTimeView;
    private CircleImageView userHeadView;
    private View updateView, consumeCreditView;
    private Dialog progressDialog;
    /**
     * Mirrors userCentre's sign field as set in refreshUserViews (true only when it parses to 1).
     * onClick reads it to skip a second sign request.
     */
    private boolean signed;

    public static PersonalCenterFragment newInstance() {
        PersonalCenterFragment fragment = new PersonalCenterFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The views are looked up in onViewCreated rather than here, so every view field stays
        // null until that callback has run.
        View view = inflater.inflate(R.layout.fragment_personal_center, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        usernameView = (TextView) view.findViewById(R.id.personal_center_username_tv);
        usernameView.setOnClickListener(this);

        userHeadView = (CircleImageView) view.findViewById(R.id.personal_center_userhead_iv);
        userHeadView.setOnClickListener(this);

        signView = (TextView) view.findViewById(R.id.personal_center_sign_tv);
        signView.setOnClickListener(this);

        creditView = (TextView) view.findViewById(R.id.personal_center_credit_tv);
        goldView = (TextView) view.findViewById(R.id.personal_center_gold_tv);
        studyTimeView = (TextView) view.findViewById(R.id.personal_center_ts_tv);

        updateView = view.findViewById(R.id.settings_update);
        view.findViewById(R.id.personal_center_learn_record).setOnClickListener(this);
        view.findViewById(R.id.personal_center_my_download).setOnClickListener(this);
        view.findViewById(R.id.personal_center_my_favourite).setOnClickListener(this);
        view.findViewById(R.id.personal_center_learn_code).setOnClickListener(this);
        view.findViewById(R.id.personal_center_discount_code).setOnClickListener(this);
        view.findViewById(R.id.personal_center_buy_record).setOnClickListener(this);
        view.findViewById(R.id.personal_center_setting).setOnClickListener(this);
        consumeCreditView = view.findViewById(R.id.personal_center_consume_credit);
        consumeCreditView.setOnClickListener(this);
    }

    /**
     * The only data source for refreshUserViews. It stays null until the cache, a guest
     * placeholder or a network response fills it, and it is package-private so other classes in
     * the package can reach it.
     */
    UserCentre userCentre;

    @Override
    public void onResume() {
        super.onResume();
        // Runs before the network request so cached data appears at once. Because it acts only
        // while userCentre is null, it usually has effect on the first resume only.
        loadCachedUserInfo();
        requestPv(getActivity());
        UserInfoDao userInfoDao = new UserInfoDao();
        userInfoDao.query(new UserInfoCallback(this));
        // A guest gets a locally built UserCentre: an empty image URL, the login prompt as
        // nickname, sign "0" (so the sign button stays enabled) and placeholder text for the three
        // counters. That object also stops loadCachedUserInfo from running on later resumes.
        if (Constant.isLogin()) {
            loadUserInfo();
        } else {
            userCentre = new UserCentre();
            userCentre.setImg_url("");
            userCentre.setNickName(getString(R.string.personal_center_login_text));
            userCentre.setSign("0");
            String placeholder = getString(R.string.placeholder_text);
            userCentre.setGold(placeholder);
            userCentre.setScore(placeholder);
            userCentre.setStudyTime(placeholder);
            refreshUserViews();
        }
        MobclickAgent.onPageStart("PersonalCenterFragment");
    }

    /**
     * Null-checked because onActivityResult can call this before onViewCreated has assigned the
     * view.
     */
    private void setConsumeCreditVisible(boolean visible) {
        if (consumeCreditView != null) {
            consumeCreditView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PersonalCenterFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 33 is the request code the sign button uses for SignInActivity, so returning from that
        // screen reloads the profile whatever the result code.
        if (requestCode == 33) {
            loadUserInfo();
            if (data != null) {
                UserInfoBean userInfoBean = (UserInfoBean) data.getParcelableExtra("user_info_bean");
                if (userInfoBean != null) {
                    // Only the literal "0" from getIsLec shows the consume-credit row. Any other
                    // value, including null, hides it.
                    setConsumeCreditVisible("0".equals(userInfoBean.getIsLec()));
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.personal_center_learn_record:
                openLearnRecord();
                break;
            case R.id.personal_center_my_download:
                openDownloads();
                break;
            case R.id.personal_center_my_favourite:
                openFavourites();
                break;
            case R.id.personal_center_learn_code:
                // Both code entries open DiscountOrLearnCodeActivity and differ only in its mode
                // argument (2 for learn code, 1 for discount code). A guest first sees a login
                // confirmation dialog whose callback holds this fragment.
                if (!Constant.isLogin()) {
                    new ConfirmDialog(getActivity(), getString(R.string.dlg_login_title),
                            getString(R.string.dlg_login_content), getString(R.string.confirm),
                            getString(R.string.dismiss_text), new LearnCodeLoginCallback(this)).show();
                } else {
                    DiscountOrLearnCodeActivity.start(getActivity(), 2);
                }
                break;
            case R.id.personal_center_discount_code:
                if (!Constant.isLogin()) {
                    new ConfirmDialog(getActivity(), getString(R.string.dlg_login_title),
                            getString(R.string.dlg_login_content), getString(R.string.confirm),
                            getString(R.string.dismiss_text), new DiscountCodeLoginCallback(this)).show();
                } else {
                    DiscountOrLearnCodeActivity.start(getActivity(), 1);
                }
                break;
            case R.id.personal_center_buy_record:
                openBuyHistory();
                break;
            case R.id.personal_center_consume_credit:
                openConsumeCredit();
                break;
            case R.id.personal_center_setting:
                openSettings();
                break;
            case R.id.personal_center_username_tv:
            case R.id.personal_center_userhead_iv:
                onUserHeadClick();
                break;
            // A guest is sent to sign in for result 33, so the profile reloads on return. A
            // signed-in user who has not yet signed in today sends a sign request, but only when
            // the network is reachable; otherwise a toast is shown. When signed is already true
            // nothing happens, and setSignState has disabled the view anyway.
            case R.id.personal_center_sign_tv:
                if (!Constant.isLogin()) {
                    Intent intent = new Intent(getActivity(), SignInActivity.class);
                    startActivityForResult(intent, 33);
                } else {
                    if (!signed) {
                        if (NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                            signIn();
                        } else {
                            ToastUtils.showToast(getActivity().getApplicationContext(), getString(R.string.network_not_connected));
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private void openConsumeCredit() {
        // Returns early when Constant.isLogin(Activity) reports no login. Only logged-in users
        // reach GiftDao.show.
        if (!Constant.isLogin(getActivity())) return;
        GiftDao giftDao = new GiftDao();
        giftDao.show(getActivity());
    }

    private void openSettings() {
        Intent intent = new Intent(getActivity(), SettingsActivity.class);
        startActivity(intent);
    }

    private void openBuyHistory() {
        if (!Constant.isLogin(getActivity())) return;
        Intent intent = new Intent(getActivity(), BuyHistoryActivity.class);
        startActivity(intent);
    }

    private void openDownloads() {
        // Downloads is a tab of MainActivity (index 3) rather than its own screen. If the fragment
        // is hosted elsewhere, the tap does nothing.
        if (getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.selectTab(3);
        }
    }

    private void openFavourites() {
        if (!Constant.isLogin(getActivity())) return;
        // Favourites go through LecturerNavigator with mode 2 and need a login. The learn record
        // below uses mode 1 and has no login check.
        LecturerNavigator.open((Context) getActivity(), 2);
    }

    private void openLearnRecord() {
        LecturerNavigator.open((Context) getActivity(), 1);
    }

    /**
     * Package-private so other classes in this package can trigger a reload. The request pairs
     * do=user and m=index with the stored user name and device id, and the reply is handed to a
     * StringResponseHandler that wraps UserInfoResponseHandler around this fragment.
     */
    final void loadUserInfo() {
        String userId = SystemInfo.getUserName();
        String deviceId = CtoApplication.getInstance().getDeviceId();
        ArrayList<cz.msebera.android.httpclient.message.BasicNameValuePair> params = RequestHelper.buildParams(
                "do", "user",
                "m", "index",
                "userId", userId,
                "deviceId", deviceId);
        final Class<String> type = String.class;
        StringResponseHandler handler = new StringResponseHandler(this, type, new UserInfoResponseHandler(PersonalCenterFragment.this));
        // Passes the application context rather than the activity, so the request does not hold
        // the activity itself.
        RequestHelper.request(getActivity().getApplicationContext(), params, handler, false);
    }

    /**
     * The same user endpoint with m=sign, plus a fixed "devices"="iphone" pair. The loading dialog
     * is shown before the request is queued, and hideLoading is package-visible for whoever
     * handles the reply.
     */
    private void signIn() {
        String userId = SystemInfo.getUserName();
        String deviceId = CtoApplication.getInstance().getDeviceId();
        ArrayList<cz.msebera.android.httpclient.message.BasicNameValuePair> params = RequestHelper.buildParams(
                "do", "user",
                "m", "sign",
                "userId", userId,
                "deviceId", deviceId, "devices", "iphone");
        SignInResponseHandler handler = new SignInResponseHandler(PersonalCenterFragment.this);
        showLoading();
        RequestHelper.request(getActivity().getApplicationContext(), params, handler);
    }

    private void showLoading() {
        // The first call only creates the dialog through DialogUtils; later calls show the stored
        // dialog again if it is hidden. Exceptions, for example from a detached activity, are
        // printed and ignored.
        try {
            if (progressDialog == null) {
                progressDialog = DialogUtils.createLoadingDialog(getActivity());
            } else if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void hideLoading() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exceptions are printed and swallowed, so a call while views are missing or the fragment is
     * detached leaves the screen as it was instead of crashing.
     */
    final void refreshUserViews() {
        try {
            // The update marker depends only on the cached "settingsIsUpdate" flag, not on
            // userCentre, so it refreshes on both branches.
            setUpdateVisible(getBooleanCache("settingsIsUpdate"));
            if (userCentre != null) {
                loadHeadImage();
                setUsername(userCentre.getNickName());
                setViewText(creditView,
                        String.format(getString(R.string.personal_center_credit_text_format), userCentre.getScore()));
                setViewText(goldView,
                        String.format(getString(R.string.personal_center_gold_text_format), userCentre.getGold()));
                setViewText(studyTimeView,
                        String.format(getString(R.string.personal_center_ts_text_format), userCentre.getStudyTime()));
                // For example, sign "1" gives signed=true and a disabled button showing the
                // success text, while "0" or any unparsable value gives false and an enabled
                // button.
                signed = NumberUtils.parseInt(userCentre.getSign()) == 1;
                setSignState(signed);
            } else {
                String placeholder = getString(R.string.placeholder_text);
                setViewText(creditView, String.format(getString(R.string.personal_center_credit_text_format), placeholder));
                setViewText(goldView, String.format(getString(R.string.personal_center_gold_text_format), placeholder));
                setViewText(studyTimeView, String.format(getString(R.string.personal_center_ts_text_format), placeholder));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadCachedUserInfo() {
        // Parsing happens only while no UserCentre exists and a non-empty "contentInfo" string is
        // cached. A parse that yields null leaves the views untouched.
        if (userCentre == null) {
            String result = getStringCache("contentInfo");
            if (!TextUtils.isEmpty(result)) {
                UserCentreParseCallback callback = new UserCentreParseCallback(PersonalCenterFragment.this);
                userCentre = JsonParser.parseUserCentre(result, callback);
                if (userCentre != null) refreshUserViews();
            }
        }
    }

    private void onUserHeadClick() {
        // Unlike the sign button, this starts SignInActivity without a request code, so no
        // onActivityResult reload follows; the next onResume reloads instead.
        if (!Constant.isLogin()) {
            Intent intent = new Intent(getActivity(), SignInActivity.class);
            startActivity(intent);
        } else {
            LecturerNavigator.open(getActivity());
        }
    }

    private void loadHeadImage() {
        // The avatar signature comes from the "user_head_signature" setting with a default string.
        // Glide keys its cache on the signature, so changing that setting forces the image to be
        // fetched again.
        String hashCode = CtoApplication.getInstance().getDataManager().getSettings().getString("user_head_signature", "user_head_signature_default");
        StringSignature signature = null;
        if (hashCode != null)
            signature = new StringSignature(hashCode);
        // A random UUID is used only if the setting read returned null. It makes the signature
        // unique, so the cached avatar is bypassed on that load.
        if (signature == null) {
            String uuid = UUID.randomUUID().toString();
            signature = new StringSignature(uuid);
        }
        // The image is requested at 200 by 200 pixels and shows the default avatar drawable until
        // it loads.
        Glide.with(getActivity().getBaseContext())
                .load(userCentre.getImg_url())
                .placeholder(R.drawable.ic_perconal_drfual_66dp)
                .signature(signature)
                .g()
                .override(200, 200)
                .into(userHeadView);
    }

    private void setUsername(@NonNull String username) {
        if (usernameView != null) {
            // An empty nickname falls back to the has_no_username string instead of a blank label.
            if (TextUtils.isEmpty(username)) {
                usernameView.setText(R.string.has_no_username);
            } else {
                usernameView.setText(username);
            }
        }
    }

    private void showLoginText() {
        if (usernameView != null) {
            usernameView.setText(R.string.personal_center_login_text);
        }
    }

    private void setSignState(boolean signed) {
        // A signed state shows the success text and disables the view, which is the other guard
        // against a second sign request.
        signView.setText(signed ?
                R.string.sign_success_text : R.string.personal_center_unsign_text);
        signView.setEnabled(!signed);
    }

    private void setUpdateVisible(boolean visible) {
        if (updateView != null) {
            updateView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void setViewText(TextView view, String text) {
        view.setText(text);
    }

    /**
     * Stores false under SIGN_IN_KEY and the current user name under SIGN_IN_NAME_KEY, then
     * switches the button to the signed state. It does not change the signed field, which
     * refreshUserViews sets on the next refresh.
     */
    final void markSignedIn() {
        putBooleanCache(SIGN_IN_KEY, false);
        putStringCache(SIGN_IN_NAME_KEY, SystemInfo.getUserName());
        setSignState(true);
    }
}
