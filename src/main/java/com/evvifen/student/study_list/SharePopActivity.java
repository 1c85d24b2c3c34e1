/*
 * Shows a full-screen share card for one day's sign-in record passed in the intent, and shares it
 * as a web link to a WeChat chat or Moments. onCreate reads the record, fills the week, time,
 * title and finish-count text, and loads the background image. The two share buttons check that
 * WeChat is installed before share2 builds the link from the same record. The share listener
 * reports the outcome in toasts.
 */
package com.evvifen.student.study_list;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.status.Eyes;
import com.evvifen.student.views.text.VerticalTextView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class SharePopActivity extends BaseCompatActivity {

    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.tv_time)
    VerticalTextView tvTime;
    @BindView(R.id.tv_week)
    TextView tvWeek;
    @BindView(R.id.tv_nick)
    TextView tvNick;
    @BindView(R.id.tv_finishCount)
    TextView tvFinishCount;
    @BindView(R.id.iv_sharebg)
    ImageView ivSharebg;
    @BindView(R.id.ll_wechat)
    LinearLayout llWechat;
    @BindView(R.id.ll_moments)
    LinearLayout llMoments;
    /**
     * Read from the "data" extra in onCreate and read again by share2, so it must be set before
     * any share button can act.
     */
    private DaySignBean daySign;

    /**
     * Callbacks from the share library. The activity closes as soon as sharing starts, and the
     * result, error and cancel callbacks each show a long toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            finish();
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(SharePopActivity.this, "成功了", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(SharePopActivity.this, "失败" + throwable.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(SharePopActivity.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Builds a link share whose thumbnail is the image at the record's share content URL. The
     * finish count is put in place of %s in the description, so a count of 12 puts 12 into that
     * sentence. The listener above receives the outcome.
     */
    private void share2(SHARE_MEDIA shareMedia) {
        UMWeb umWeb = new UMWeb("http://learning.example/download/app");
        umWeb.setTitle("我发现清单学习还不错，每日进步你也来试试吧！");
        umWeb.setThumb(new UMImage(this, daySign.getShareData().getContent()));
        umWeb.setDescription(String.format("日积跬步以至千里，我在ExampleSchool累计完成学习%s次", daySign.getFinishCount()));
        new ShareAction(this)
                .setPlatform(shareMedia)
                .withMedia(umWeb)
                .setCallback(shareListener)
                .share();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_pop);
        ButterKnife.bind(this);
        // Forces the window to fill the screen in both directions so the card layout covers it.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Eyes.setStatusBarTransparent(this, true);
        // The extra must be a DaySignBean, or the cast fails; every text below reads from it.
        daySign = (DaySignBean) getIntent().getSerializableExtra("data");
        tvWeek.setText(daySign.getWeek());
        tvTime.setText(daySign.getTime());
        tvNick.setText(daySign.getShareData().getTitle());
        tvFinishCount.setText(String.format("完美完成清单学习第%s次，继续努力", daySign.getFinishCount()));
        // The same drawable is the placeholder while loading and the fallback if the image fails,
        // so the card always has a background.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.study_list_share_bg)
                .error(R.drawable.study_list_share_bg);
        Glide.with(this)
                .load(daySign.getShareData().getContent())
                .apply(requestOptions)
                .into(ivSharebg);
    }

    @OnClick({R.id.iv_close, R.id.ll_wechat, R.id.ll_moments})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.ll_wechat:
                // Both share targets need WeChat. When it is absent, an error toast with code -1
                // is shown and nothing is shared.
                if (!CheckUtils.isWeChatAvailable(this)) {
                    showErrorToast(-1, getString(R.string.not_installed_wx));
                    return;
                }
                share2(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.ll_moments:
                if (!CheckUtils.isWeChatAvailable(this)) {
                    showErrorToast(-1, getString(R.string.not_installed_wx));
                    return;
                }
                share2(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            default:
                break;
        }
    }
}
