/*
 * Shows a list of subjects read from the local database on a background thread and handed back
 * through a Handler that replaces the list and refreshes the adapter. Pull-to-refresh and
 * load-more are turned off, so the list loads once each time the view is created. Tapping a row
 * logs a topic click and opens the subject's detail screen by id.
 */
package com.renvozo.makeup.beauty.trymakeup.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.makeup.R;
import com.renvozo.makeup.bean.DaoManager;
import com.renvozo.makeup.bean.Subject;
import com.renvozo.makeup.beauty.trymakeup.activity.SubjectDetailActivity;
import com.renvozo.makeup.beauty.trymakeup.adapter.SubjectAdapter;
import com.renvozo.makeup.beauty.trymakeup.download.TryOnStats;
import com.renvozo.makeup.common.fragment.BaseFragment;
import com.renvozo.makeup.widget.loadmore.HeaderFooterRecyclerView;
import com.renvozo.makeup.widget.loadmore.LoadMoreRecyclerView;
import com.renvozo.makeupcore.widget.MTSwipeRefreshLayout;
import com.renvozo.makeupcore.widget.recyclerview.decoration.DividerItemDecoration;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MakeupLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class SubjectListFragment extends BaseFragment {


    private MTSwipeRefreshLayout refreshLayout;
    private LoadMoreRecyclerView recyclerView;
    private SubjectAdapter adapter;

    /**
     * Shared with the adapter and changed only in handleMessage, never on the loader thread.
     */
    private List<Subject> subjects = new ArrayList<>();
    private MakeupLinearLayoutManager layoutManager;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment. A null
     * or empty result leaves the list empty, and the adapter is redrawn either way.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            @SuppressWarnings("unchecked")
            List<Subject> list = (List<Subject>) msg.obj;
            subjects.clear();
            if (list != null && list.size() > 0) {
                subjects.addAll(list);
            }
            adapter.notifyDataSetChanged();
        }
    };


    public SubjectListFragment() {
    }

    public static SubjectListFragment newInstance() {
        return new SubjectListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable
                                     Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_try_makeup_list_subject, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending result so the handler does not touch the adapter after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    private void initViews(View parent) {
        refreshLayout = (MTSwipeRefreshLayout) parent.findViewById(R.id.try_makeup_list_srl);
        recyclerView = (LoadMoreRecyclerView) parent.findViewById(R.id.try_makeup_list_lmrl);
        // Paging and pull-to-refresh are both disabled, since the whole list comes from a single
        // query.
        recyclerView.setCanLoadMore(false);
        refreshLayout.setEnabled(false);
        layoutManager = new MakeupLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        final DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(),
                1);
        itemDecoration.setDrawable(getResources()
                .getDrawable(R.drawable.try_makeup_subject_item_divider));
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new SubjectAdapter(subjects);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnItemClickListener(new HeaderFooterRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // The tap position is used as a direct index into subjects. The same id string is
                // sent to the click log and to the detail screen.
                TryOnStats.TopicClickEvent.logTopicClick("精选专题页", String.valueOf(subjects.get(position)
                        .getId()));
                SubjectDetailActivity.start(getActivity(), String.valueOf(subjects.get(position).getId()));
            }
        });
        // Each time the view is created, a fresh load starts.
        loadSubjects();
    }

    private void loadSubjects() {
        // The query runs off the UI thread. Results replace the list on the handler's thread.
        // A redraw message is sent even when nothing came back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Subject> list = querySubjects();
                // The result travels as the message object with what set to 0, which handleMessage
                // does not check.
                handler.obtainMessage(0, list).sendToTarget();
            }
        }).start();
    }

    private List<Subject> querySubjects() {
        return DaoManager.querySubjects(-1);
    }

    public void scrollToTop() {
        // Scrolls smoothly back to position 0.
        layoutManager.smoothScrollToPosition(recyclerView, null, 0);
    }
}
