/*
 * Lays the ranking list out as one header row holding the top three entries, then one row per
 * remaining entry, with a loading row at the end while more is being fetched. It overrides the
 * base adapter's counting and view-type mapping, so the TYPE_ constants carry their own meaning
 * here: TYPE_DATA marks the header, TYPE_FOOTER a normal row and TYPE_HEADER the loading row.
 */
package com.evvifen.student.course.train_ranking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;
import com.evvifen.student.foundation.AbsRecyclerAdapter;

import java.util.ArrayList;

public class RankingAdapter extends AbsRecyclerAdapter<ArrayList<Ranking>> {
    private final int rankType;

    public RankingAdapter(Context context, int rankType) {
        super(context);
        this.rankType = rankType;
    }

    @Override
    protected int getDataCount() {
        int dataCount = super.getDataCount();
        if (dataCount == 0) {
            return 0;
        }

        // the first three rankings share the single header row
        if (dataCount <= 3) {
            return 1;
        }

        // Three entries collapse into one row, so n entries give n - 2 rows; for example 10
        // rankings give 8 rows: the header plus entries 4 through 10.
        return dataCount - 2;
    }

    @Override
    protected int getHeaderCount() {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_DATA;
        } else if (position == itemCount - 1 && loading) {
            return TYPE_HEADER;
        } else {
            return TYPE_FOOTER;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();

        if (viewType == TYPE_DATA) {
            if (dataSize >= 3) {
                ((RankingHeaderVH) holder).bindRankings(data.get(0), data.get(1), data.get(2));
            } else {
                // With fewer than three entries the header receives just those present, and
                // RankingHeaderVH hides the empty places.
                Ranking[] array = new Ranking[data.size()];
                data.toArray(array);
                ((RankingHeaderVH) holder).bindRankings(array);
            }
        } else if (viewType == TYPE_FOOTER) {
            // Row position p shows entry p + 2 because entries 0 to 2 live in the header, so
            // position 1 shows the fourth ranking.
            if (position >= 1) {
                ((RankingVH) holder).bind(data.get(position + 2));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_DATA) {
            return new RankingHeaderVH(LayoutInflater.from(context).inflate(R.layout.train_rank_header,
                    parent, false), this.rankType);
        } else if (viewType == TYPE_HEADER) {
            return createDefaultFooterViewHolder(parent);
        } else {
            return createDataViewHolder(parent);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent) {
        return new RankingVH(LayoutInflater.from(context).inflate(R.layout.train_rank_item, parent, false),
                this.rankType);
    }
}
