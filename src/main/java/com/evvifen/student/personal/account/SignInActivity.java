/*
 * Hosts a login page and a register page as fragments in one placeholder, under a shared toolbar
 * whose right text opens registration. The SIGN_START_TAG_KEY extra decides which page opens
 * first. currentPage tracks the page now shown, so that back handling, toolbar styling and result
 * forwarding can branch on it. showLogin and showRegister each restyle the toolbar, set
 * currentPage and commit a fragment transaction. After a finished registration the activity
 * returns to login and hands the new credentials to the login fragment.
 */
package com.evvifen.student.personal.account;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorRes;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.personal.account.login.LoginFragment;
import com.evvifen.student.personal.account.register.RegisterFragment;
import com.evvifen.student.utils.BuriedUtils;
import com.evvifen.student.views.ToolbarCommonOperatorImpl;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class SignInActivity extends BaseCompatActivity implements ToolbarCommonOperatorImpl.CommonToolbarCallback,
        RegisterFragment.OnRegiestInteractionListener {

    /**
     * Intent extra holding the first page to show, TYPE_LOGIN or TYPE_REGISTER; it is also reused
     * as the saved-state key for currentPage.
     */
    public static final String SIGN_START_TAG_KEY = "sign_start_tag_key";
    /**
     * Intent extra that, when true, makes back move from the second page to the first page instead
     * of finishing.
     */
    public static final String SIGN_BACK_TAG_KEY = "sign_back_tag_key";
    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_REGISTER = 2;

    private View rootView;
    private ToolbarCommonOperatorImpl toolbar;
    private LoginFragment loginFragment;
    private RegisterFragment registerFragment;
    /**
     * Page now shown, TYPE_LOGIN or TYPE_REGISTER; it survives recreation through
     * onSaveInstanceState.
     */
    private int currentPage;
    private boolean backToPrevious;

    /**
     * Only on API 21 and above: the translucent flag is cleared and system bar backgrounds are
     * enabled, because setStatusBarColor needs both to take effect. The argument is a color
     * resource id, not a color value.
     */
    private void setStatusBarColor(@ColorRes int color) {
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showRegister(boolean withAnim) {
        prepareRegisterToolbar();
        currentPage = TYPE_REGISTER;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // A new RegisterFragment is created on every call and replaces the field, so each visit
        // shows a fresh form.
        registerFragment = new RegisterFragment();
        if (registerFragment.isAdded()) {
            fragmentTransaction.remove(registerFragment);
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_bottom,
                    R.anim.slide_out_to_bottom,
                    R.anim.slide_in_from_bottom,
                    R.anim.slide_out_to_bottom)
                    .add(R.id.activity_sign_placeholder_fl, registerFragment, RegisterFragment.pageName)
                    .addToBackStack(null);
            if (loginFragment != null && loginFragment.isAdded()) {
                fragmentTransaction.hide(loginFragment)
                        .show(registerFragment);
            } else {
                fragmentTransaction
                        .show(registerFragment);
            }
        } else {
            // The fragment slides in from the bottom over the placeholder and is pushed on the
            // back stack, tagged with RegisterFragment.pageName so onCreate can find it after
            // recreation.
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_bottom,
                    R.anim.slide_out_to_bottom,
                    R.anim.slide_in_from_bottom,
                    R.anim.slide_out_to_bottom)
                    .add(R.id.activity_sign_placeholder_fl, registerFragment, RegisterFragment.pageName)
                    .addToBackStack(null);
        }
        // Only the toolbar's right-text click passes true; onCreate and back navigation open the
        // page without the extra transition.
        if (withAnim) {
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        }
        fragmentTransaction.commit();
        toolbar.setTitleRes(R.string.register_account);
        toolbar.setRightText("");
        toolbar.setRightTextVisible(false);
    }

    private void showLogin(final Intent intent, String mobile, String password) {
        prepareLoginToolbar();
        currentPage = TYPE_LOGIN;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The login fragment is built only once per activity instance. A non-null mobile marks it
        // as opened for quick login, for example after registration.
        if (loginFragment == null) {
            // 缓存一份，防止重复创建login的fragment
            String loginParams = intent.getStringExtra("login_params_key");
            loginFragment = LoginFragment.newInstance(loginParams, mobile, password, mobile != null);
        }
        // If login is already attached, only a present register fragment is removed, which leaves
        // login visible. The transaction may then be empty.
        if (loginFragment.isAdded()) {
            if (registerFragment != null && registerFragment.isAdded()) {
                fragmentTransaction.remove(registerFragment);
            }
            // commitAllowingStateLoss lets this run even after the activity state has been saved,
            // at the cost of the change possibly being lost on restore.
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            fragmentTransaction
                    .add(R.id.activity_sign_placeholder_fl, loginFragment, LoginFragment.TAG)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }
        // Only a non-empty mobile starts quickLogin, so the plain back and onCreate paths, which
        // pass null, never log in automatically.
        if (!TextUtils.isEmpty(mobile)) {
            loginFragment.quickLogin(mobile, password);
        }
        toolbar.setTitle("");
        toolbar.setRightTextRes(R.string.register_account);
        toolbar.setRightTextVisible(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results reach the login fragment only while login is the current page, and only if the
        // fragment manager still holds it under its tag.
        if (currentPage == TYPE_LOGIN) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(LoginFragment.TAG);
            if (fragment != null) {
                LoginFragment loginFragment = (LoginFragment) fragment;
                loginFragment.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        rootView = findViewById(R.id.sign_root);
        toolbar = new ToolbarCommonOperatorImpl((Toolbar) findViewById(R.id.toolbar_common), this);
        toolbar.setTitleRes(R.string.personal_center_login_text);
        toolbar.setRightTextRes(R.string.register_account);
        toolbar.setRightTextClickable(true);
        toolbar.setRightTextVisible(true);
        Intent intent = getIntent();
        // The default of 1 is TYPE_LOGIN. Any other value, such as 2 or 0, leads to the register
        // page below.
        currentPage = intent.getIntExtra(SIGN_START_TAG_KEY, 1);
        backToPrevious = intent.getBooleanExtra(SIGN_BACK_TAG_KEY, false);
        // On restore, the fragments are looked up by tag and only the toolbar is restyled, since
        // adding them again would stack duplicates in the placeholder.
        if (savedInstanceState != null) {
            // Fragments were restored by the fragment manager; reuse them instead of adding new ones.
            FragmentManager fragmentManager = getSupportFragmentManager();
            loginFragment = (LoginFragment) fragmentManager.findFragmentByTag(LoginFragment.TAG);
            registerFragment = (RegisterFragment) fragmentManager.findFragmentByTag(RegisterFragment.pageName);
            // The saved page wins over the intent extra, for example when the user had moved from
            // login to register before rotation.
            currentPage = savedInstanceState.getInt(SIGN_START_TAG_KEY, currentPage);
            if (currentPage == TYPE_LOGIN) {
                prepareLoginToolbar();
            } else {
                prepareRegisterToolbar();
                toolbar.setRightText("");
                toolbar.setRightTextVisible(false);
            }
        } else if (currentPage == TYPE_LOGIN) {
            showLogin(intent, null, null);
        } else {
            showRegister(false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SIGN_START_TAG_KEY, currentPage);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed and routed to onBackClick, so the system never pops the
        // fragment back stack on its own.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTitleClick() {

    }

    @Override
    public void onBackClick() {
        Intent intent = getIntent();
        // The start page is read from the intent again rather than from currentPage, so it still
        // reflects the page the activity opened on.
        int firstPage = intent.getIntExtra(SIGN_START_TAG_KEY, 1);
        // With backToPrevious, back on the start page finishes and back on the other page returns
        // to the start page. For example, opening on register, moving to login and pressing back
        // shows register again.
        if (backToPrevious) {
            if (firstPage == TYPE_REGISTER) {
                // 1. 进来的是注册页
                if (currentPage == TYPE_REGISTER) {
                    finish();
                } else if (currentPage == TYPE_LOGIN) {
                    showRegister(false);
                }
            } else {
                // 2. 登录页
                if (currentPage == TYPE_REGISTER) {
                    showLogin(getIntent(), null, null);
                } else if (currentPage == TYPE_LOGIN) {
                    finish();
                }
            }
        } else {
            // Without backToPrevious, login always finishes and register always goes to login. For
            // example, opening on register and pressing back twice shows login, then finishes.
            if (currentPage == TYPE_LOGIN) {
                finish();
            } else {
                showLogin(getIntent(), null, null);
            }
        }
    }

    @Override
    public void onRightImgClick() {

    }

    @Override
    public void onRightTextClick() {
        // The register page is shown before tracking, so a JSON failure while building the event
        // properties only skips the analytics call.
        showRegister(true);
        try {
            JSONObject properties = new JSONObject();
            properties.put("page_title", SignInActivity.class.getSimpleName());
            properties.put("button_name", "注册");
            BuriedUtils.track2("RegisterButtonClick", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRegisterSuccess(String mobile, String password) {
        // A null mobile leaves the register page in place. Otherwise login opens and quick-logs in
        // with the new credentials.
        if (mobile != null) {
            showLogin(getIntent(), mobile, password);
        }
    }

    /**
     * Login uses a transparent bar with a blank title. Callers set the right text themselves.
     */
    public void prepareLoginToolbar() {
        toolbar.setBackImgRes(R.drawable.ic_back_black_16dp);
        toolbar.setToolbarBgColor(R.color.transparent);
        toolbar.setRightTextColor(R.color.primary_text);
        toolbar.setTitle("");
    }

    /**
     * Register uses a white bar titled with the register string. Callers hide the right text
     * separately.
     */
    public void prepareRegisterToolbar() {
        toolbar.setBackImgRes(R.drawable.ic_back_black_16dp);
        toolbar.setToolbarBgColor(R.color.white);
        toolbar.setRightTextColor(R.color.primary_text);
        toolbar.setTitleRes(R.string.register_account);
    }
}
