/*
 * Drives a fixed block of five tappable ad slots from a list of TrainAd entries. setAds stores the
 * list and fills the slot titles, adding a subtitle only in the first slot. onClick maps the
 * tapped slot's view id to a list index and, if that index exists, openAd logs an analytics event
 * and opens the entry's url in a web view page. The constructor needs every rl_ad and tv_title
 * view to exist in itemView, since each is then used with no null check.
 */
package com.evvifen.student.course.featured;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.StringUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TrainAdNewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    private final Context context;
    private RelativeLayout rlAd1;
    private TextView tvTitle1;
    private TextView tvSubTitle1;
    private RelativeLayout rlAd2;
    private TextView tvTitle2;
    private RelativeLayout rlAd3;
    private TextView tvTitle3;
    private RelativeLayout rlAd4;
    private TextView tvTitle4;
    private RelativeLayout rlAd5;
    private TextView tvTitle5;

    public TrainAdNewViewHolder(View itemView, Context context)
    {
        super(itemView);
        this.context = context;
        rlAd1 = (RelativeLayout)itemView.findViewById(R.id.rl_ad1);
        tvTitle1 = (TextView)itemView.findViewById(R.id.tv_title1);
        tvSubTitle1 = (TextView)itemView.findViewById(R.id.tv_sub_title1);
        rlAd2 = (RelativeLayout)itemView.findViewById(R.id.rl_ad2);
        tvTitle2 = (TextView)itemView.findViewById(R.id.tv_title2);
        rlAd3 = (RelativeLayout)itemView.findViewById(R.id.rl_ad3);
        tvTitle3 = (TextView)itemView.findViewById(R.id.tv_title3);
        rlAd4 = (RelativeLayout)itemView.findViewById(R.id.rl_ad4);
        tvTitle4 = (TextView)itemView.findViewById(R.id.tv_title4);
        rlAd5 = (RelativeLayout)itemView.findViewById(R.id.rl_ad5);
        tvTitle5 = (TextView)itemView.findViewById(R.id.tv_title5);
        // One listener serves all five slots, and onClick tells them apart by view id.
        rlAd1.setOnClickListener(this);
        rlAd2.setOnClickListener(this);
        rlAd3.setOnClickListener(this);
        rlAd4.setOnClickListener(this);
        rlAd5.setOnClickListener(this);
    }

    /**
     * Shared between setAds and onClick. It is null until setAds runs, and null again if setAds is
     * given null.
     */
    private List<TrainAd> ads;
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // A null list is replaced by an empty one, so every size check below fails and nothing
        // opens.
        List<TrainAd> ads = this.ads != null ? this.ads : new ArrayList<TrainAd>();
        switch(v.getId()){
            case R.id.rl_ad1:
                // Slot n opens index n-1 only when the list has at least n entries. For example,
                // with three ads, tapping rl_ad4 or rl_ad5 opens nothing.
                if(ads.size() > 0){
                    openAd(ads.get(0));
                }
                break;
            case R.id.rl_ad2:
                if(ads.size() > 1){
                    openAd(ads.get(1));
                }
                break;
            case R.id.rl_ad3:
                if(ads.size() > 2){
                    openAd(ads.get(2));
                }
                break;
            case R.id.rl_ad4:
                if(ads.size() > 3){
                    openAd(ads.get(3));
                }
                break;
            case R.id.rl_ad5:
                if(ads.size() > 4){
                    openAd(ads.get(4));
                }
                break;
        }
        // Runs on every tap, whether or not an ad was opened.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The list is kept by reference and read later by onClick.
     */
    public void setAds(ArrayList<TrainAd> list){
        this.ads = list;
        // Only sizes one to five match a case, and each case sets titles for slots 1 up to that
        // size. Slots beyond the list keep whatever text they already had. A null or empty list,
        // or one with more than five entries, sets no text but still replaces the stored list.
        if(list != null && list.size() > 0){
            int size = list.size();
            switch(size){
                case 1:
                    tvTitle1.setText(list.get(0).getTitle());
                    tvSubTitle1.setText(list.get(0).getTrain_desc());
                    break;
                case 2:
                    tvTitle1.setText(list.get(0).getTitle());
                    tvSubTitle1.setText(list.get(0).getTrain_desc());
                    tvTitle2.setText(list.get(1).getTitle());
                    break;
                case 3:
                    tvTitle1.setText(list.get(0).getTitle());
                    tvSubTitle1.setText(list.get(0).getTrain_desc());
                    tvTitle2.setText(list.get(1).getTitle());
                    tvTitle3.setText(list.get(2).getTitle());
                    break;
                case 4:
                    tvTitle1.setText(list.get(0).getTitle());
                    tvSubTitle1.setText(list.get(0).getTrain_desc());
                    tvTitle2.setText(list.get(1).getTitle());
                    tvTitle3.setText(list.get(2).getTitle());
                    tvTitle4.setText(list.get(3).getTitle());
                    break;
                case 5:
                    tvTitle1.setText(list.get(0).getTitle());
                    tvSubTitle1.setText(list.get(0).getTrain_desc());
                    tvTitle2.setText(list.get(1).getTitle());
                    tvTitle3.setText(list.get(2).getTitle());
                    tvTitle4.setText(list.get(3).getTitle());
                    tvTitle5.setText(list.get(4).getTitle());
                    break;
            }

        }
    }

    private void openAd(TrainAd ad){
        // Logs the same joined event key for every slot, so the event does not say which slot was
        // tapped.
        MobclickAgent.onEvent(context, StringUtils.joinChars(Constant.PVRefer.refer024,Constant.PVRefer.refer040));
        // The url is passed as it is, with no null check here.
        IntentUtils.openWebviewPage(context,ad.getUrl(),null,false);
    }
}
