/*
 * Shows a paged list of articles, fetching further pages as the user scrolls to the bottom and
 * opening an article's link in the web page screen when a row is tapped. The presenter, made with
 * this activity as its view, loads a page and reports back through onArticlesLoaded or
 * onLoadFailed. The adapter wraps the activity's articles list itself, so appended pages land in
 * that same list. onScroll records the last visible position, and onScrollStateChanged uses it
 * once scrolling stops to decide whether to request the next page.
 */
package com.evvifen.student.course.featured_articles;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvifen.student.R;
import com.evvifen.student.foundation.UrlGenerator;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.foundation.activities.WebviewActivity;
import com.evvifen.student.utils.StringUtils;

import java.util.ArrayList;

public class FeaturedArticlesActivity extends BaseCompatActivity implements AbsListView.OnScrollListener, FeaturedArticlesContract.FeaturedArticlesView {

    private ListView                             listView;
    private FeaturedArticlesAdapter              adapter;
    private ArrayList<FeaturedArticlesBean>      articles = new ArrayList<FeaturedArticlesBean>();
    private FeaturedArticlesContract.FeaturedArticlesPresenter presenter;

    /**
     * List position of the last visible row, updated on every scroll event and read when scrolling
     * stops.
     */
    private int lastVisiblePosition = 0;
    private int currentPage = 1;
    private int totalPages = 0;
    /** Whether the last page request failed. */
    private boolean mLoadFailed;

    public FeaturedArticlesActivity() {
        // Created in the constructor so it exists before onCreate issues the first request.
        presenter = new FeaturedArticlesPresenterImpl(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_featured_articles);

        setupTitleBar(getString(R.string.it_news), true, false);

        listView = ((ListView)findViewById(R.id.featured_article_listview));
        adapter = new FeaturedArticlesAdapter(getApplicationContext(),articles);
        LayoutInflater lif = LayoutInflater.from(this);
        View footerView = lif.inflate(
                R.layout.footer_loading_view_ll, null, false);
        // The footer is added before setAdapter and marked not selectable; it sits in the list at
        // index adapter.getCount(), after the last article.
        listView.addFooterView(footerView, null, false);
        listView.setAdapter(adapter);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        showLoading2();
        listView.setOnScrollListener(this);

        // The first page is requested right away, with the loading indicator already up.
        presenter.loadArticles(currentPage);

        try {
            doPv(null,false,new String[]{"5"});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onArticlesLoaded(int total, ArrayList<FeaturedArticlesBean> ar) {
        mLoadFailed = false;
        // The count reported by the presenter becomes the page limit that scrolling checks.
        totalPages = total;
        // New rows are appended to those already shown, never replacing them.
        adapter.appendItems(ar);
        dismissLoading();
    }

    @Override
    public void onLoadFailed(String error) {
        mLoadFailed = true;
        // Only pages past the first are stepped back, so a failed first load keeps currentPage at
        // 1.
        if (currentPage > 1) {
            --currentPage;
        }
        if (TextUtils.isEmpty(error)) {
            error = getString(R.string.faile_try_again_later);
        }
        dismissLoading();
        showSnackbar2(listView,-1,error,null);
    }

    @Override
    public boolean hasMorePages() {
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if(scrollState == SCROLL_STATE_IDLE){
            //listview滚动到达底部
            if(lastVisiblePosition == adapter.getCount()){
                if (currentPage <= totalPages) {
                    ++currentPage;
                    presenter.loadArticles(currentPage);
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Counts from zero and includes the footer, which is why it is compared against the
        // article count.
        lastVisiblePosition = firstVisibleItem + visibleItemCount -1;//获得当前可视范围的最后一个Item的位置
    }

    static class FeaturedArticlesAdapter extends BaseAdapter {

        Context                   context;
        private ArrayList<FeaturedArticlesBean> items;

        FeaturedArticlesAdapter(Context context, ArrayList<FeaturedArticlesBean> ar) {
            this.context = context;
            this.items = ar;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the list view shows no rows.
            return items == null ?  0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            FeaturedArticlesViewHolder viewHolder;

            // Reuses recycled rows and their cached holders, inflating and looking up views only
            // for new rows.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.featured_articles_items, parent, false);
                viewHolder = new FeaturedArticlesViewHolder();
                viewHolder.title = (TextView) convertView.findViewById(R.id.article_title);
                viewHolder.author = (TextView) convertView.findViewById(R.id.article_author);
                viewHolder.publicTime = (TextView) convertView.findViewById(R.id.article_public_time);
                viewHolder.image = (ImageView) convertView.findViewById(R.id.article_image);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (FeaturedArticlesViewHolder) convertView.getTag();
            }

            viewHolder.title.setText(items.get(position).getTitle());
            viewHolder.author.setText(items.get(position).getAuthor());

            String time = items.get(position).getTime();
            if (!TextUtils.isEmpty(time)) {
                // The time must be a numeric string; a value that is not a number makes
                // Long.parseLong throw NumberFormatException.
                viewHolder.publicTime.setText(StringUtils.formatTime(Long.parseLong(time)));
            }

            final String thumb = items.get(position).getThumb();
            final String title = items.get(position).getTitle();
            final String url = items.get(position).getUrl();
            final String articleId = items.get(position).getArticleId();

            if (!TextUtils.isEmpty(thumb)) {
                // Glide shows the default course image until the thumbnail loads and decodes it at
                // 267 by 200 without a fade.
                Glide.with(context).load(thumb).placeholder(R.drawable.ico_course_default).fitCenter().override(267, 200).dontAnimate().into(viewHolder.image);
            }

            // A new listener per bind ties the click to this row's current article, since recycled
            // views change rows.
            convertView.setOnClickListener(new ArticleClickListener(this, url, title, articleId));

            return convertView;
        }

        void appendItems(ArrayList<FeaturedArticlesBean> ar) {
            // Adds into the list shared with the activity, then notifies the view so the new rows
            // are drawn.
            for(int i=0; i<ar.size();i++){
                items.add(ar.get(i));
            }
            notifyDataSetChanged();
        }

        /** Opens the row's article: its blog link in the web page screen. */
        static class ArticleClickListener implements View.OnClickListener {
            private final FeaturedArticlesAdapter adapter;
            private final String url;
            private final String title;

            /** articleId: the link already names the article. */
            ArticleClickListener(FeaturedArticlesAdapter adapter, String url, String title, String articleId) {
                this.adapter = adapter;
                this.url = url;
                this.title = title;
            }

            @Override
            public void onClick(View v) {
                // The adapter holds the application context, so the page starts in a new task.
                Intent intent = new Intent(adapter.context, WebviewActivity.class);
                // The stored link is turned into the page address by UrlGenerator before it is
                // passed on.
                intent.putExtra("URL_KEY", new UrlGenerator().buildBlogUrl(url));
                intent.putExtra("TITLE_KEY", title);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                adapter.context.startActivity(intent);
            }
        }

        /**
         * Caches the row's views so each bind avoids repeated lookups.
         */
        static class FeaturedArticlesViewHolder {
            TextView  title;
            TextView  author;
            TextView  publicTime;
            ImageView image;
        }

    }

}
