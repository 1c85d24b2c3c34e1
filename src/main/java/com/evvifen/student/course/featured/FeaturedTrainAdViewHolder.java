/*
 * Shows advertisements two per page in a ViewPager, with a row of dot indicators below it. setAds
 * stores the list, resets the selected page to 0 and rebuilds every page and dot. It must run
 * before any page change or image tap, since both read the ads list and the dots it creates. Each
 * loaded image carries its ad index as a view tag: onClick uses it to find the link to open, and
 * setPrimaryItem uses it to reload the image when its page becomes current. onPageSelected moves
 * the orange highlight between dots and records the page in currentPage.
 */
package com.evvifen.student.course.featured;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.ViewPagerAdapter;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.CornerImageView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class FeaturedTrainAdViewHolder  extends RecyclerView.ViewHolder implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private final Context context;
    private final ViewPager viewPager;

    private final LinearLayout indicatorLayout;
    private ArrayList<Advertise> ads;

    /**
     * Index of the page whose dot is orange; onPageSelected turns this dot white when a different
     * page is chosen.
     */
    private int currentPage = 0;
    private final int imageRadius;

    public FeaturedTrainAdViewHolder(View itemView, Context context) {

        super(itemView);
        this.context = context;

        viewPager = itemView.findViewById(R.id.train_ad_vp);

        indicatorLayout = itemView.findViewById(R.id.indicator_of_view_pager);

        viewPager.setOnPageChangeListener(this);
        // Keeps up to two pages on each side of the current one attached instead of destroying
        // them.
        viewPager.setOffscreenPageLimit(2);

        // Corner radius in whole pixels, read once and applied to every ad image.
        imageRadius = context.getResources().getDimensionPixelOffset(R.dimen.img_radius);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only loadImage sets this tag, so any view wired to this listener carries an int index.
        int index = (int) v.getTag(R.id.train_ad_tag_id);

        // Checks the index against the current list: with three ads, indexes 0 to 2 pass. A null
        // entry opens nothing, but the tap is still reported.
        if (index >= 0 && ads.size() - 1 >= index) {

            Advertise ad = ads.get(index);

            if (ad != null) {
                MobclickAgent.onEvent(context, StringUtils.joinChars(Constant.PVRefer.refer024,
                        Constant.PVRefer.refer040));
                IntentUtils.openWebviewPage(context, ad.getLink(), null, false);
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        else
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        try {
            // A position with no dot yields null, and the exception that follows is caught, which
            // leaves currentPage unchanged.
            ImageView indicator = (ImageView) indicatorLayout.getChildAt(position);
            indicator.setImageResource(R.drawable.view_pager_indicator_selected_orange);

            // Skipped when the same page is selected again, so the dot just made orange is not
            // turned white.
            if (currentPage != position) {

                indicator = (ImageView) indicatorLayout.getChildAt(currentPage);
                indicator.setImageResource(R.drawable.view_pager_indicator_default_white);
            }

            currentPage = position;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Keeps the given list and rebuilds the pager from page 0, which matches the first dot that
     * buildPager makes orange.
     */
    public void setAds(ArrayList<Advertise> ads) {
        this.ads = ads;
        this.currentPage = 0;

        buildPager();
    }

    /**
     * Rebuilds every page view and indicator dot from ads and then installs a new adapter, so no
     * page or dot from an older list survives.
     */
    private void buildPager() {

        ArrayList<View> viewArray = new ArrayList<>();
        // The page count rounds up: 5 ads give 5/2 + 1 = 3 pages and 4 ads give 2. An empty list
        // gives no pages and no dots.
        int adSize = ads.size();

        // two ads per page
        int pagoSize = adSize / 2 + (adSize % 2);

        int margin = ViewUtils.dpToPx(context, 2.5f);

        if (indicatorLayout.getChildCount() > 0)
            indicatorLayout.removeAllViews();

        // adIndex advances by two per page whether or not a right ad exists. With 5 ads, the page
        // at i = 2 shows ad 4 on the left and hides the right image.
        for (int i = 0, adIndex = 0; i < pagoSize; i++) {

            View pagoView = LayoutInflater.from(context).inflate(R.layout.train_ad_item, null);
            CornerImageView leftImage = pagoView.findViewById(R.id.train_ad_item_left);
            CornerImageView rightImage= pagoView.findViewById(R.id.train_ad_item_right);

            leftImage.setRadius(imageRadius);
            rightImage.setRadius(imageRadius);

            loadImage(ads.get(adIndex).getImageUrl(), leftImage, adIndex);
            adIndex++;

            if (adSize -1 >= adIndex) {
                rightImage .setVisibility(View.VISIBLE);
                loadImage(ads.get(adIndex).getImageUrl(), rightImage, adIndex);
            }
            else {

                // INVISIBLE rather than GONE, so the empty right slot still takes up its space in
                // the page layout.
                rightImage.setVisibility(View.INVISIBLE);
            }

            adIndex++;
            viewArray.add(pagoView);

            ImageView indicator = new ImageView(context);

            if (i == 0)
                indicator.setImageResource(R.drawable.view_pager_indicator_selected_orange);
            else
                indicator.setImageResource(R.drawable.view_pager_indicator_default_white);

            indicator.setPadding(margin, 0, margin, 0);
            indicatorLayout.addView(indicator);
        }

        ViewPagerAdapter adapter = new ViewPagerAdapter(viewArray) {

            // Runs when a page becomes current and reloads each tagged image among the page's
            // direct children from ads. Images left untagged because their URL was empty are
            // skipped. The page object is cast to ViewGroup.
            @Override
            public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                super.setPrimaryItem(container, position, object);

                int childCount = ((ViewGroup)object).getChildCount();

                for (int i = 0; i < childCount; i++) {

                    View child = ((ViewGroup)object).getChildAt(i);

                    if (child instanceof ImageView) {

                        Object tagObj = child.getTag(R.id.train_ad_tag_id);
                        if (tagObj == null)
                            continue;

                        int index = (int) tagObj;

                        // An index outside the current list ends the scan of this page instead of
                        // skipping only that child.
                        if (index < 0 || ads.size() - 1 < index) {
                            break;
                        }

                        Glide.with(context).load(ads.get(index).getImageUrl()).into((ImageView) child);
                    }

                }
            }

            @Override
            public void startUpdate(@NonNull ViewGroup container) {
                super.startUpdate(container);
            }
        };

        viewPager.setAdapter(adapter);
    }

    /**
     * An empty or null URL returns early and leaves the image untagged and without a click
     * listener, so it opens nothing and setPrimaryItem does not reload it.
     */
    private void loadImage(String url, ImageView imageView, int index) {
        if (TextUtils.isEmpty(url))
            return;

        Glide.with(context).load(url).into(imageView);
        imageView.setTag(R.id.train_ad_tag_id, index);
        imageView.setOnClickListener(this);
    }
}
