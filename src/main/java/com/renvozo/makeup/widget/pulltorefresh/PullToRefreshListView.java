package com.renvozo.makeup.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvozo.makeup.R;

/**
 * Pull-to-refresh around a ListView, with a "no more data" line below the last item once the
 * caller reports that everything is loaded.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private TextView noMoreDataView;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        if (list.getCount() == 0 || list.getChildCount() == 0) {
            return true;
        }
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        if (list.getCount() == 0 || list.getChildCount() == 0) {
            return true;
        }
        int lastIndex = list.getChildCount() - 1;
        return list.getLastVisiblePosition() == list.getCount() - 1
                && list.getChildAt(lastIndex).getBottom() <= list.getHeight();
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }

    /** New items arrived: the "no more data" line goes away until reported again. */
    public void onItemsUpdated() {
        if (noMoreDataView != null) {
            noMoreDataView.setVisibility(View.GONE);
        }
    }

    public void showNoMoreData() {
        if (noMoreDataView == null) {
            noMoreDataView = new TextView(getContext());
            noMoreDataView.setGravity(Gravity.CENTER);
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            noMoreDataView.setPadding(padding, padding, padding, padding);
            noMoreDataView.setText(R.string.load_more_no_more);
            getRefreshableView().addFooterView(noMoreDataView, null, false);
        }
        noMoreDataView.setVisibility(View.VISIBLE);
    }
}
