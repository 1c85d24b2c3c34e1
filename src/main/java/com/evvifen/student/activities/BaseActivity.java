package com.evvifen.student.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The older screens' base (CommentActivity): onCreate runs the screen's hooks in order, views,
 * listeners, then data. Each screen sets up its own title bar.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initListeners();
        initData();
    }

    protected abstract void initViews();

    protected abstract void initListeners();

    protected abstract void initData();

    protected abstract void setupTitleBar(String title, boolean leftBtnVisiable, boolean rightBtnVisiable);
}
