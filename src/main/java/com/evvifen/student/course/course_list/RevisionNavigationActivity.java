/*
 * A screen that hosts one RevisionNavigationFragment. It reads five string extras from its
 * launching Intent, oneId, twoId, condition, hardId and sortId, and passes them on unchanged,
 * together with true and false, to RevisionNavigationFragment.newInstance. Missing extras arrive
 * as null.
 */
package com.evvifen.student.course.course_list;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;

public class RevisionNavigationActivity extends BaseCompatActivity {

    /**
     * 一级分类 ID
     */
    private String oneId;

    /**
     * 二级分类 ID
     */
    private String twoId;

    /**
     * 筛选条件
     */
    private String condition;

    private String hardId;

    /**
     * 排序
     */
    private String sortId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revision_navigation);

        Intent intent = getIntent();
        this.oneId = intent.getStringExtra(EXTRA_ONE_ID);
        this.twoId = intent.getStringExtra(EXTRA_TWO_ID);
        this.condition = intent.getStringExtra(EXTRA_CONDITION);
        this.hardId = intent.getStringExtra(EXTRA_HARD_ID);
        this.sortId = intent.getStringExtra(EXTRA_SORT_ID);

        // Runs on every creation, including recreation after a configuration change, so a restored
        // fragment is replaced by a new one built from the same extras.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container,
                        RevisionNavigationFragment.newInstance(oneId, twoId, condition, hardId,
                                sortId,true,false))
                .commit();
    }

    /**
     * Extra keys read in onCreate; callers must put the values under these exact names.
     */
    public static final String EXTRA_ONE_ID = "oneId";
    public static final String EXTRA_TWO_ID = "twoId";
    public static final String EXTRA_CONDITION = "condition";
    public static final String EXTRA_HARD_ID = "hardId";
    public static final String EXTRA_SORT_ID = "sortId";
    public static final String EXTRA_IS_FROM = "isFrom";
    public static final String EXTRA_CAN_BACK = "canBack";
}
