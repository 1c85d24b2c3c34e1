/*
 * Reads six string filters from the launching intent and hosts a CollectOrdersFragment built from
 * them in fl_container.
 */
package com.evvifen.student.course.course_list;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;

public class CollectOrdersActivity extends BaseCompatActivity {
    /**
     * Callers put these keys as string extras; any key that is missing comes back as null.
     */
    public static final String PROMOTION_ID_KEY="promotionId";
    public static final String ONE_ID_KEY="oneId";
    public static final String TWO_ID_KEY="twoId";
    public static final String HARD_ID_KEY="hardId";
    public static final String SORT_ID_KEY="sortId";
    public static final String CAN_BACK_KEY="canBack";
    public static final String CONDITION_KEY="condition";

    private String twoId;
    private String oneId;
    private String promotionId;
    private String sortId;
    private String hardId;
    private String condition;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revision_navigation);
        Intent intent=getIntent();
        promotionId=intent.getStringExtra(PROMOTION_ID_KEY);
        oneId=intent.getStringExtra(ONE_ID_KEY);
        twoId=intent.getStringExtra(TWO_ID_KEY);
        condition=intent.getStringExtra(CONDITION_KEY);
        hardId=intent.getStringExtra(HARD_ID_KEY);
        sortId=intent.getStringExtra(SORT_ID_KEY);
        // The arguments follow newInstance's order (promotion, one, two, condition, hard, sort),
        // not the order they were read in, so changes must keep the positions matching.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container,
                CollectOrdersFragment.newInstance(promotionId,oneId,twoId,condition,hardId,sortId)).commit();
    }
}
