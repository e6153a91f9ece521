package com.renvozo.makeup.widget.loadmore;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvozo.makeup.R;

/**
 * List with a load-more footer: when the last item comes into view while more data may follow,
 * the footer shows loading and the {@link OnLoadMoreListener} is called once, until the caller
 * reports the load complete, failed, or that no more data follows.
 */
public class LoadMoreRecyclerView extends HeaderFooterRecyclerView {

    private final LoadMoreLayout loadMoreLayout;
    private OnLoadMoreListener loadMoreListener;
    private boolean canLoadMore = true;
    private boolean loading;
    private boolean noMoreData;
    private boolean loadError;

    public LoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadMoreLayout = new LoadMoreLayout(context);
        loadMoreLayout.getLayout().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failed load is retried by tapping the footer.
                if (loadError) {
                    startLoadMore();
                }
            }
        });
        setFooterView(loadMoreLayout.getLayout());
        loadMoreLayout.showIdle();
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && isLastItemVisible()) {
                    startLoadMore();
                }
            }
        });
    }

    private boolean isLastItemVisible() {
        LayoutManager manager = getLayoutManager();
        Adapter adapter = getAdapter();
        if (manager == null || adapter == null || adapter.getItemCount() == 0) {
            return false;
        }
        int last;
        if (manager instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            int[] positions = ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null);
            last = -1;
            for (int position : positions) {
                last = Math.max(last, position);
            }
        } else {
            return false;
        }
        return last >= adapter.getItemCount() - 1;
    }

    private void startLoadMore() {
        if (!canLoadMore || loading || noMoreData || loadMoreListener == null) {
            return;
        }
        loading = true;
        loadError = false;
        loadMoreLayout.showLoading();
        loadMoreListener.onLoadMore();
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
        loadMoreLayout.getLayout().setVisibility(canLoadMore ? VISIBLE : GONE);
    }

    public LoadMoreLayout getLoadMoreLayout() {
        return loadMoreLayout;
    }

    public boolean isLoading() {
        return loading;
    }

    /** The current load ended; the footer goes back to idle unless no more data follows. */
    public void loadMoreComplete() {
        loading = false;
        if (!noMoreData) {
            loadMoreLayout.showIdle();
        }
    }

    public void finishLoadMore() {
        loadMoreComplete();
    }

    public void onLoadComplete() {
        loadMoreComplete();
    }

    /** Nothing more will load until {@link #resetLoadMore()}. */
    public void setNoMoreData() {
        loading = false;
        noMoreData = true;
        loadMoreLayout.showNoMore();
    }

    public void showNoMoreData() {
        setNoMoreData();
    }

    /** The load failed; a tap on the footer tries again. */
    public void loadMoreError() {
        loading = false;
        loadError = true;
        loadMoreLayout.showError();
    }

    public void showLoadMoreError() {
        loadMoreError();
    }

    /** Starts over, as for a list loaded afresh from its first page. */
    public void resetLoadMore() {
        loading = false;
        noMoreData = false;
        loadError = false;
        loadMoreLayout.showIdle();
    }

    /**
     * The footer: a small progress wheel and a text for the loading, no-more and error states.
     */
    public static class LoadMoreLayout {
        private final LinearLayout layout;
        private final ProgressBar progressBar;
        private final TextView textView;

        LoadMoreLayout(Context context) {
            layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER);
            int height = (int) (48 * context.getResources().getDisplayMetrics().density);
            layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            layout.addView(progressBar);
            textView = new TextView(context);
            textView.setPadding(height / 4, 0, 0, 0);
            layout.addView(textView);
        }

        public View getLayout() {
            return layout;
        }

        public TextView getTextView() {
            return textView;
        }

        void showIdle() {
            progressBar.setVisibility(View.GONE);
            textView.setText("");
        }

        void showLoading() {
            progressBar.setVisibility(View.VISIBLE);
            textView.setText(R.string.load_more_loading);
        }

        void showNoMore() {
            progressBar.setVisibility(View.GONE);
            textView.setText(R.string.load_more_no_more);
        }

        void showError() {
            progressBar.setVisibility(View.GONE);
            textView.setText(R.string.load_more_error);
        }
    }
}
