package com.evvifen.student.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;

import com.evvifen.student.R;
import com.evvifen.student.fragment.LoginFragment;
import com.evvifen.student.fragment.RegisterFragment;
import com.evvifen.student.views.ToolbarHelper;

/**
 * Hosts either the login or the register fragment in one placeholder and keeps the toolbar title
 * and menu in step with whichever is shown. The starting fragment comes from SIGN_START_TAG_KEY,
 * defaulting to login. The hardware back key and the toolbar back both go through goBack, whose
 * result depends on backFlag, the starting tag and the fragment now shown. After a successful
 * registration the screen switches to login, prefilled with the new phone and password.
 */
public class SignInActivity extends CommonCompatActivity implements RegisterFragment.RegisterListener, ToolbarHelper.ToolbarListener {

    public static final int START_TAG_LOGIN = 1;
    public static final int START_TAG_REGISTER = 2;

    public static final String SIGN_START_TAG_KEY = "sign_start_tag_key";

    /**
     * 是否返回到跳转前的界面
     */
    public static final String SIGN_BACK_TAG_KEY = "sign_back_tag_key";

    private ToolbarHelper toolbarHelper;

    private boolean backFlag;

    /**
     * Holds START_TAG_LOGIN or START_TAG_REGISTER for the fragment now shown; both show methods
     * set it before swapping fragments.
     */
    private int currentTag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        toolbarHelper = new ToolbarHelper((Toolbar) findViewById(R.id.toolbar_common), this);
        toolbarHelper.setTitle(R.string.personal_center_login_text);
        toolbarHelper.setMenuText(R.string.register_account);
        toolbarHelper.setBackVisible(true);
        toolbarHelper.setMenuVisible(true);
        Intent starter = getIntent();
        currentTag = starter.getIntExtra(SIGN_START_TAG_KEY, 1);
        backFlag = starter.getBooleanExtra(SIGN_BACK_TAG_KEY, false);
        if (currentTag == START_TAG_LOGIN) {
            showLoginFragment(starter, null, null);
        } else {
            showRegisterFragment();
        }
    }

    private void showLoginFragment(Intent starter, String defaultPhone, String defaultPwd) {
        currentTag = START_TAG_LOGIN;
        // The fragment gets the starter's "login_params_key" extra, and its last flag is true only
        // when a default password is supplied.
        LoginFragment loginFragment = LoginFragment.newInstance(starter.getStringExtra("login_params_key"), defaultPhone, defaultPwd, defaultPwd != null);

        // replace swaps out whichever fragment is present, so at most one of login or register is
        // ever in the placeholder.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_sign_placeholder_fl, loginFragment, LoginFragment.TAG)
                .commit();
        toolbarHelper.setTitle(R.string.personal_center_login_text);
        toolbarHelper.setMenuText(R.string.register_account);
        toolbarHelper.setMenuVisible(true);
    }

    private void showRegisterFragment() {
        currentTag = START_TAG_REGISTER;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_sign_placeholder_fl, new RegisterFragment(), RegisterFragment.TAG)
                .commit();
        toolbarHelper.setTitle(R.string.register_account);
        // On the register page the menu is hidden and its text emptied, so onMenuClick cannot
        // re-open register.
        toolbarHelper.setMenuText("");
        toolbarHelper.setMenuVisible(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consumes the back key so the fragment switching in goBack happens instead of the
            // default finish.
            goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void goBack() {
        // Example: with backFlag true and a register start, back from login shows register and
        // back from register finishes. With backFlag false, back from login always finishes and
        // back from register always shows login.
        int startTag = getIntent().getIntExtra(SIGN_START_TAG_KEY, 1);
        if (backFlag) {
            if (startTag == START_TAG_REGISTER) {
                if (currentTag == START_TAG_REGISTER) {
                    finish();
                } else if (currentTag == START_TAG_LOGIN) {
                    showRegisterFragment();
                }
            } else {
                if (currentTag == START_TAG_REGISTER) {
                    showLoginFragment(getIntent(), null, null);
                } else if (currentTag == START_TAG_LOGIN) {
                    finish();
                }
            }
        } else {
            if (currentTag == START_TAG_LOGIN) {
                finish();
            } else {
                showLoginFragment(getIntent(), null, null);
            }
        }
    }

    @Override
    public void onStartLoading() {

    }

    @Override
    public void onMenuClick() {
        // Only reachable while login is shown, because showRegisterFragment hides the menu.
        showRegisterFragment();
    }

    @Override
    public void onReset() {

    }

    @Override
    public void onRegisterSuccess(String phone, String pwd) {
        // A null phone leaves the register page in place; otherwise login opens prefilled with
        // that phone and password.
        if (phone != null) {
            showLoginFragment(getIntent(), phone, pwd);
        }
    }
}
