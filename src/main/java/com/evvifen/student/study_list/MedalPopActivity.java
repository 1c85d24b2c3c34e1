/*
 * Shows a full-screen medal popup for a finish count passed in the "data" extra. It sets the
 * caption to that count and picks the medal artwork by exact match on the count. Both the close
 * icon and the receive area just end the activity.
 */
package com.evvifen.student.study_list;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evvifen.student.R;
import com.evvifen.student.utils.status.Eyes;

public class MedalPopActivity extends AppCompatActivity {


    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.rel_receive)
    RelativeLayout relReceive;
    @BindView(R.id.iv_star)
    ImageView ivStar;
    @BindView(R.id.tag_text)
    TextView tagText;
    /**
     * Read from the intent in onCreate; it supplies the count for both the caption and the image.
     */
    private DaySignBean daySign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medal_pop);
        ButterKnife.bind(this);
        // Applies the translucent status-bar style from the project's Eyes helper before the
        // window size is set.
        Eyes.setTranslucent(this, true);
        // Forces the window to fill the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Expects a DaySignBean under "data"; the next line calls getFinishCount on it right away.
        daySign = (DaySignBean) getIntent().getSerializableExtra("data");
        // For a count of 7 the caption's second line ends in "完成清单7次".
        tagText.setText("清单学习·革命勋章\n之完成清单" + daySign.getFinishCount() + "次");

        // Matches exact counts only: 3, 7, 14, 21 and 30 get their own artwork, and every other
        // value, such as 10 or 50, falls through to the 45 medal.
        switch (daySign.getFinishCount()) {
            case 3:
                ivStar.setImageResource(R.drawable.study_list_medal_3);
                break;
            case 7:
                ivStar.setImageResource(R.drawable.study_list_medal_7);
                break;
            case 14:
                ivStar.setImageResource(R.drawable.study_list_medal_14);
                break;
            case 21:
                ivStar.setImageResource(R.drawable.study_list_medal_21);
                break;
            case 30:
                ivStar.setImageResource(R.drawable.study_list_medal_30);
                break;
            case 45:
            default:
                ivStar.setImageResource(R.drawable.study_list_medal_45);
                break;

        }

    }


    /**
     * Both bound ids lead to the same result, closing the popup, so tapping receive does nothing
     * beyond dismissing it.
     */
    @OnClick({R.id.iv_close, R.id.rel_receive})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.rel_receive:
                finish();
                break;
        }
    }
}
