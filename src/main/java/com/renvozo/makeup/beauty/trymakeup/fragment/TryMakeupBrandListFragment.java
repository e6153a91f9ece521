/*
 * Shows a list of brands and opens a brand's detail screen when a row is tapped. It loads from the
 * network when one is available, and otherwise from the local database on a background thread that
 * hands the rows back through a main-thread Handler. On network success, a copy of the rows is
 * sorted by the first pinyin letter and posted to the handler, and the rows are written back to
 * the database. On network failure it falls back to the database only while the list is still
 * empty. Otherwise it shows the error state. A subscriber registered in onViewCreated and
 * unregistered in onDestroy removes a brand when a BrandRemovedEvent arrives. The brands list is
 * shared by the adapter, the handler and that subscriber.
 */
package com.renvozo.makeup.beauty.trymakeup.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.library.util.net.NetworkUtils;
import com.renvozo.makeup.R;
import com.renvozo.makeup.api.APIException;
import com.renvozo.makeup.api.ApiCallback;
import com.renvozo.makeup.api.TryOnApi;
import com.renvozo.makeup.bean.Brand;
import com.renvozo.makeup.bean.DaoManager;
import com.renvozo.makeup.beauty.trymakeup.activity.TryMakeupBrandDetailActivity;
import com.renvozo.makeup.beauty.trymakeup.adapter.BrandListAdapter;
import com.renvozo.makeup.beauty.trymakeup.event.BrandRemovedEvent;
import com.renvozo.makeup.beauty.trymakeup.bean.BrandListData;
import com.renvozo.makeup.beauty.trymakeup.download.TryOnStats;
import com.renvozo.makeup.common.fragment.BaseFragment;
import com.renvozo.makeup.setting.account.widget.mobilecodeselector.PinyinConverter;
import com.renvozo.makeup.widget.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.adapter.BindingRecyclerAdapter;
import com.renvozo.makeupcore.widget.toast.ToastHelper;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MakeupLinearLayoutManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TryMakeupBrandListFragment extends BaseFragment {
    /**
     * Handed to the adapter in initViews. It is always changed in place with clear, addAll or
     * remove, followed by an adapter notify call, and the field is never reassigned.
     */
    private List<Brand> brands = new ArrayList<>();
    private TryOnApi api = new TryOnApi();
    private BrandRemovedSubscriber brandRemovedSubscriber = new BrandRemovedSubscriber();
    private BrandListAdapter adapter;
    private RecyclerView recyclerView;
    private View netErrorView;
    private BrandListData brandListData;
    /**
     * Becomes true once any non-empty result arrives. From then on, showErrorState only shows a
     * toast and leaves the list visible.
     */
    private boolean loaded = false;
    private MakeupLinearLayoutManager layoutManager;
    private int brandCount = 0;

    public static TryMakeupBrandListFragment newInstance() {
        return new TryMakeupBrandListFragment();
    }

    private void openBrandDetail(int position) {
        // Logs the chosen brand id with the list-page source label, then starts the detail
        // activity for the same id.
        TryOnStats.BrandChooseEvent.logBrandChoose("品牌列表页", String.valueOf(brands.get(position).getBrand_id()));
        TryMakeupBrandDetailActivity.start(getActivity(), brands.get(position).getBrand_id());
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.try_makeup_ptr_subject);

        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        layoutManager = new MakeupLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BrandListAdapter(brands);
        recyclerView.setAdapter(adapter);

        netErrorView = view.findViewById(R.id.net_error_view);
    }

    private void setListeners() {
        adapter.setOnItemClickListener(new BindingRecyclerAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View v, int position) {
                // Opens the detail only when the base fragment's check, called with 800, reports
                // that the tap is not a double click.
                if (!isDoubleClick(800)) {
                    openBrandDetail(position);
                }
            }
        });

        netErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying only makes sense with a connection. Without one, a non-cancelable
                // dialog with a single confirm button is shown instead.
                if (NetworkUtils.isNetworkAvailable(getContext())) {
                    retryLoad();
                } else {
                    showNetworkErrorDialog();
                }
            }
        });
    }

    private void loadBrands() {
        // The loading dialog is shown before either branch. It is dismissed later in
        // onBrandsReceived or refreshList, depending on which path delivers the rows.
        showLoadingDialog3();

        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastHelper.showToast(R.string.error_network);
            loadBrandsFromDatabase();
        } else {
            requestBrands();
        }
    }

    private void requestBrands() {
        // The callback holds the fragment only weakly, so a pending request does not keep a
        // destroyed fragment in memory.
        api.loadBrandList(new BrandListCallback(this));
    }

    private void retryLoad() {
        showLoadingDialog3();
        requestBrands();
        // Switches back to the list view at once, before any response. If the request then fails
        // while the list is still empty, the callback falls back to the database.
        showContent();
    }

    private void refreshList() {
        dismissLoadingDialog3();
        // Runs on the handler's what-1 path, after the network rows have replaced the list
        // contents.
        brandCount = brands.size();
        adapter.notifyDataSetChanged();
    }

    private void showNetworkErrorDialog() {
        new CommonAlertDialog.Builder(getActivity())
            .setIcon(R.drawable.dialog_icon_network)
            .setTitle(R.string.net_error_prompt)
            .setMessage(R.string.net_error_content)
            .setPositiveButton(R.string.sure, null)
            .setCancelable(false)
            .create()
            .show();
    }

    /**
     * Sets each brand's pinyin and sort letter, then sorts the list in place. A pinyin such as
     * "lanyin" gives sort letter "L", while one that starts with a digit or other symbol gives
     * "#".
     */
    private void sortBrands(List<Brand> brands) {
        for (Brand brand : brands) {
            PinyinConverter pinyinConverter = PinyinConverter.getInstance();
            String pinyin = pinyinConverter.convert(brand.getName());
            brand.setPinyin(pinyin);
            String firstLetter = pinyin.substring(0, 1).toUpperCase();
            if (firstLetter.matches("[A-Z]")) {
                // 首字母是英文
                brand.setSortLetter(firstLetter);
            } else {
                // 首字母是其他字符
                brand.setSortLetter("#");
            }
        }

        // Letters in alphabetical order, "#" entries last
        Collections.sort(brands, new Comparator<Brand>() {
            @Override
            public int compare(Brand brand1, Brand brand2) {
                String sortLetter1 = brand1.getSortLetter();
                String sortLetter2 = brand2.getSortLetter();
                // Any "#" sorts after a letter. For example, "B" against "#" returns -1 and "#"
                // against "A" returns 1, while two "#" entries compare equal.
                if (sortLetter2.equals("#")) {
                    return sortLetter1.equals("#") ? 0 : -1;
                } else if (sortLetter1.equals("#")) {
                    return 1;
                } else {
                    return sortLetter1.compareTo(sortLetter2);
                }
            }
        });
    }

    /**
     * Receives the database rows from handler case 4. The loading dialog is dismissed on both
     * outcomes, and a successful result also sets loaded so that later errors keep the list
     * visible.
     */
    public void onBrandsReceived(List<Brand> brandList) {
        dismissLoadingDialog3();
        // A null or empty result counts as a failure. The rows replace the current list.
        if (brandList != null && brandList.size() > 0) {
            brands.clear();
            brands.addAll(brandList);
            loaded = true;
            brandCount = brands.size();
            adapter.notifyDataSetChanged();
        } else {
            showErrorState();
        }
    }

    public void loadBrandsFromDatabase() {
        // The database query runs off the main thread. Its result, which may be empty or null,
        // goes to handler case 4. The 0 passed here matches the 0 used by setType and
        // replaceBrands when network rows are saved.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Brand> brands = DaoManager.queryBrands(0);
                handler.obtainMessage(4, brands).sendToTarget();
            }
        }).start();
    }

    public void showErrorState() {
        ToastHelper.showToast(R.string.error_network);
        // Before the first successful load there is nothing to show, so the full-screen error view
        // replaces the list. Tapping it triggers the retry logic in setListeners.
        if (!loaded) {
            netErrorView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    public void showContent() {
        netErrorView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    // 1: refresh the list, 2: show the error state, 4: brands loaded from the database
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Case 1 carries the already-sorted network rows, which replace the current
                    // list.
                    brands.clear();
                    brands.addAll((List<Brand>) msg.obj);
                    refreshList();
                    break;
                case 2:
                    showErrorState();
                    break;
                case 4:
                    // This local variable shadows the field. The field is left alone here, and
                    // onBrandsReceived copies the rows into it.
                    List<Brand> brands = (List<Brand>) msg.obj;
                    onBrandsReceived(brands);
                    break;
                default:
                    break;
            }
        }
    };

    public void scrollToTop() {
        layoutManager.smoothScrollToPosition(recyclerView, null, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_try_makeup_brand_list, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onViewCreated.
        EventBus.getDefault().unregister(brandRemovedSubscriber);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated can run again when the view is recreated. The isRegistered check prevents
        // a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(brandRemovedSubscriber)) {
            EventBus.getDefault().register(brandRemovedSubscriber);
        }
        // The order matters: initViews creates the adapter and the error view that setListeners
        // attaches to, and both must exist before loadBrands can deliver results into them.
        initViews(view);
        setListeners();
        loadBrands();
    }

    /**
     * A static class holding a weak reference, so the callback has no implicit link to the
     * fragment. If the fragment has been collected, results and errors are dropped, including the
     * database write.
     */
    private static class BrandListCallback extends ApiCallback<BrandListData> {
        private WeakReference<TryMakeupBrandListFragment> fragmentRef;

        BrandListCallback(TryMakeupBrandListFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onSuccess(int httpCode, @NonNull BrandListData brandListData) {
            super.notifySuccess(httpCode, brandListData);

            if (fragmentRef != null && fragmentRef.get() != null) {
                TryMakeupBrandListFragment f = fragmentRef.get();
                f.brandListData = brandListData;
                List<Brand> brandList = brandListData.getData();
                // A network result replaces the list on the main thread, as the cache path does.
                List<Brand> sorted = new ArrayList<>(brandList);
                f.sortBrands(sorted);
                f.handler.obtainMessage(1, sorted).sendToTarget();
                // Set right after posting and before the handler runs. This means an error
                // arriving in between still sees loaded as true.
                f.loaded = true;

                for (Brand brand : brandList) {
                    brand.setType(0);
                }
                // 更新数据库
                DaoManager.replaceBrands(0, brandList);
            }
        }

        @Override
        public void notifyError(APIException exception) {
            super.notifyError(exception);
            if (fragmentRef != null && fragmentRef.get() != null) {
                TryMakeupBrandListFragment f = fragmentRef.get();
                // With no rows on screen, it tries the cache, which ends in onBrandsReceived and,
                // if the cache is also empty, the error view. With rows already shown, which
                // implies loaded, message 2 only shows a toast.
                if (f.brands.isEmpty()) {
                    f.loadBrandsFromDatabase();
                } else {
                    f.handler.sendEmptyMessage(2);
                }
            }
        }
    }

    /**
     * A non-static inner class, so it can reach brands and adapter directly while EventBus holds
     * it as the subscriber.
     */
    public class BrandRemovedSubscriber {

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(BrandRemovedEvent event) {
            // Removes only the first brand with a matching id. The break stops the loop before the
            // stale size can be used. For example, with 5 brands and a match at index 2, rows from
            // index 2 are rebound with a count of 4.
            int size = brands.size();
            for (int i = 0; i < size; i++) {
                if (brands.get(i).getBrand_id() == event.brandId) {
                    adapter.notifyItemRemoved(i);
                    brands.remove(i);
                    adapter.notifyItemRangeChanged(i, brands.size());
                    break;
                }
            }
        }
    }
}
