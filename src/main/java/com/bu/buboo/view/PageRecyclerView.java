package com.bu.buboo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A horizontal grid shown page by page: rows x columns items a page, read row by row, with a page
 * indicator; a swipe settles on the nearest page. Used with a horizontal GridLayoutManager of
 * "rows" spans.
 */
public class PageRecyclerView extends RecyclerView {
    public PageIndicatorView indicator;
    public int rows = 1;
    public int columns = 1;
    public int pageMargin;

    public PageRecyclerView(Context context) {
        super(context);
    }

    public PageRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicator(PageIndicatorView indicator) {
        this.indicator = indicator;
    }

    public void setPageSize(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
    }

    public void setPageMargin(int pageMargin) {
        this.pageMargin = pageMargin;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && getWidth() > 0) {
            int offset = computeHorizontalScrollOffset();
            int page = Math.round((float) offset / getWidth());
            if (offset != page * getWidth()) {
                smoothScrollBy(page * getWidth() - offset, 0);
            }
            if (indicator != null) {
                indicator.setSelectedPage(page);
            }
        }
    }

    /** Creates and binds the items through the callback; bind gets the item's index in the data. */
    public interface PageAdapterCallback {
        ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        void onBindViewHolder(ViewHolder holder, int position);
    }

    /** Fills whole pages: the slots past the data stay blank. */
    public class PageGridAdapter extends Adapter<ViewHolder> {
        public final List<?> data;
        public final PageAdapterCallback callback;
        public final int pages;

        public PageGridAdapter(List<?> data, PageAdapterCallback callback) {
            this.data = data;
            this.callback = callback;
            pages = (data.size() + rows * columns - 1) / (rows * columns);
            if (indicator != null) {
                indicator.setPageCount(pages);
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ViewHolder holder = callback.onCreateViewHolder(parent, viewType);
            holder.itemView.getLayoutParams().width = parent.getMeasuredWidth() / columns;
            holder.itemView.getLayoutParams().height = parent.getMeasuredHeight() / rows;
            holder.itemView.setPadding(pageMargin / 2, 0, pageMargin / 2, 0);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // The grid fills column by column; the page is read row by row.
            int slot = position % (rows * columns);
            int index = position - slot + (slot % rows) * columns + slot / rows;
            holder.itemView.setVisibility(index < data.size() ? View.VISIBLE : View.INVISIBLE);
            if (index < data.size()) {
                callback.onBindViewHolder(holder, index);
            }
        }

        @Override
        public int getItemCount() {
            return pages * rows * columns;
        }
    }
}
