/*
 * Applies list-refresh results on the looper it is built with, steering a pull-to-refresh list
 * view by message code. RefreshCallback posts codes 7, 1, 21 and 22, plus 6 for errors, which
 * falls to the default case here and is ignored. Code 10 starts a refresh from the top. Every
 * message is dropped while no list view is set, so setListView must come first. The public items
 * and refreshing fields are shared with RefreshCallback, which reads them to merge pages.
 */
package com.renvozo.makeup.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.widget.pulltorefresh.PullToRefreshBase;
import com.renvozo.makeup.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class ListRefreshHandler<T> extends Handler {
    private String tag = ListRefreshHandler.class.getName();
    private PullToRefreshListView listView;
    public ArrayList<T> items;
    /**
     * When true, the next page replaces the list instead of being appended, and the "no more data"
     * notice is not shown.
     */
    public boolean refreshing;
    /**
     * Captured in setListView. An adapter set on the list afterwards is not seen until setListView
     * is called again.
     */
    private ItemAdapter adapter;

    public ListRefreshHandler(Looper looper) {
        super(looper);
        items = new ArrayList<T>();
    }

    public void setListView(PullToRefreshListView listView) {
        this.listView = listView;
        if (listView != null && listView.getRefreshableView() != null) {
            ListAdapter ada = listView.getRefreshableView().getAdapter();
            // A list with header or footer views wraps its adapter in HeaderViewListAdapter, so
            // the ItemAdapter is unwrapped from it. An adapter that is not an ItemAdapter makes
            // the cast throw ClassCastException.
            if (ada instanceof HeaderViewListAdapter) {
                adapter = (ItemAdapter) ((HeaderViewListAdapter) ada).getWrappedAdapter();
            } else {
                adapter = (ItemAdapter) ada;
            }
        } else {
            adapter = null;
        }

    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (listView != null) {
            Debug.trace(tag, "msg.what=" + msg.what);
            switch (msg.what) {
                case 1: // new item list
                    // Replaces rather than appends, because RefreshCallback has already merged the
                    // page into a copy of the old list.
                    items = (ArrayList) msg.obj;
                    if (adapter != null) {
                        adapter.updateItems(items);
                    }
                    listView.onItemsUpdated();
                    break;

                case 10: // refresh from the start
                    // Switches the mode before starting, so the refresh runs as a pull from the
                    // start.
                    listView.setCurMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    listView.startRefreshing();
                    break;

                case 7: // refresh complete
                    listView.onRefreshComplete();
                    break;

                case 21: // all data loaded
                    // Once all data is loaded, the end-pull is removed. BOTH becomes
                    // PULL_FROM_START, PULL_FROM_START stays as it is, and any other mode, such as
                    // PULL_FROM_END, becomes DISABLED.
                    if (listView.getMode() == PullToRefreshBase.Mode.BOTH) {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else if (listView.getMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                    break;

                case 22: // show "no more data"
                    listView.showNoMoreData();
                    break;
                default:
                    break;
            }

        }
    }

}
