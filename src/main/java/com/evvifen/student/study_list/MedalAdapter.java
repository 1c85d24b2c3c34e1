/*
 * Fills each medal grid cell with the item's icon and a caption built from its day threshold. A
 * threshold of -1 marks the placeholder entry.
 */
package com.evvifen.student.study_list;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvifen.student.R;

import java.util.List;

public class MedalAdapter extends BaseQuickAdapter<MedalWallActivity.Medalbean, BaseViewHolder> {
    public MedalAdapter(int layoutResId, List<MedalWallActivity.Medalbean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MedalWallActivity.Medalbean item) {
        // The icon resource comes straight from the item, so earned and unearned looks are chosen
        // when the list is built, not here.
        ImageView imageView1 = helper.getView(R.id.iv_medal);
        imageView1.setImageResource(item.getIconRes());
        // -1 is the sentinel for the coming-soon slot; any other value is shown as a count, so
        // days 7 gives "坚持清单学习7次".
        if(item.getDays()==-1){
            helper.setText(R.id.tv_finish,"敬请期待...");
        }else {
            helper.setText(R.id.tv_finish, "坚持清单学习" + item.getDays() + "次");
        }
    }
}
