package com.renvozo.makeup.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.makeup.R;
import com.renvozo.makeup.widget.dialog.CommonAlertDialog;
import com.renvozo.makeup.widget.dialog.ProgressDialogFragment;
import com.renvozo.makeup.widget.dialog.UploadAlertDialog;
import com.renvozo.makeup.widget.loadmore.LoadMoreRecyclerView;
import com.renvozo.makeup.widget.loadmore.OnLoadMoreListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The shared alert and the load-more list.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    @Test
    public void theAlertsPositiveButtonRunsItsListenerThenConfirmsAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        final CommonAlertDialog dialog = new CommonAlertDialog.Builder(activity)
                .setTitle("Update")
                .setMessage("A new version is out")
                .setPositiveButton("Now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        calls.add("positive " + which);
                    }
                })
                .setNegativeButton("Later", null)
                .create();
        dialog.setOnConfirmListener(new CommonAlertDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                calls.add("confirm");
            }
        });
        dialog.show();
        assertTrue(dialog.isShowing());
        assertEquals("A new version is out", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_neutral).getVisibility());

        ((Button) dialog.findViewById(R.id.btn_positive)).performClick();
        assertEquals("positive " + DialogInterface.BUTTON_POSITIVE, calls.get(0));
        assertEquals("confirm", calls.get(1));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void itemsReportTheirIndexAndTheNegativeButtonDoesNotConfirm() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> picked = new ArrayList<>();
        CommonAlertDialog dialog = new CommonAlertDialog.Builder(activity)
                .setItems(new String[]{"Album", "Camera"}, new CommonAlertDialog.ItemClickListener() {
                    @Override
                    public void onItemClick(int which, boolean isChecked) {
                        picked.add(which);
                    }
                })
                .create();
        dialog.show();
        LinearLayout items = (LinearLayout) dialog.findViewById(R.id.dialog_items);
        assertEquals(2, items.getChildCount());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_panel_bbl).getVisibility());
        items.getChildAt(1).performClick();
        assertEquals(1, (int) picked.get(0));
        assertFalse(dialog.isShowing());

        final List<String> confirms = new ArrayList<>();
        CommonAlertDialog cancel = new CommonAlertDialog.Builder(activity).setMessage("m")
                .setNegativeButton("No", null).create();
        cancel.setOnConfirmListener(new CommonAlertDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                confirms.add("confirm");
            }
        });
        cancel.show();
        cancel.findViewById(R.id.btn_negative).performClick();
        assertTrue(confirms.isEmpty());
        assertFalse(cancel.isShowing());
    }

    @Test
    public void theUploadAlertsPositiveButtonHandsOverTheTextAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> sent = new ArrayList<>();
        UploadAlertDialog dialog = new UploadAlertDialog.Builder(activity)
                .setPositiveButton(R.string.alert_know, null)
                .setInputCallback(new UploadAlertDialog.Builder.InputConfirmListener() {
                    @Override
                    public void onConfirm(UploadAlertDialog d, String content) {
                        sent.add(content);
                    }
                })
                .create();
        dialog.show();
        ((TextView) dialog.findViewById(R.id.et_dialog_upload_content)).setText("Too pink");
        dialog.findViewById(R.id.btn_positive).performClick();
        assertEquals("Too pink", sent.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aProgressDialogShowsItsTitle() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ProgressDialogFragment progress = ProgressDialogFragment.newInstance("Loading picture");
        progress.show(activity.getSupportFragmentManager(), "CommonProgressDialogFragment");
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = (TextView) progress.getDialog().findViewById(R.id.title);
        assertTrue(title.isShown());
        assertEquals("Loading picture", title.getText().toString());
    }

    private static class Items extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        int count;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("item " + position);
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    @Test
    public void scrollingToTheEndLoadsMoreOnceUntilTheLoadEnds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadMoreRecyclerView list = new LoadMoreRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        Items items = new Items();
        items.count = 20;
        list.setAdapter(items);
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 500));
        final int[] loads = {0};
        list.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loads[0]++;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 500);
        // The items and the load-more footer.
        assertEquals(21, list.getAdapter().getItemCount());

        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollBy(0, 100);
        assertEquals(1, loads[0]);
        assertTrue(list.isLoading());

        list.loadMoreComplete();
        list.scrollBy(0, -10);
        list.scrollBy(0, 10);
        assertEquals(2, loads[0]);

        list.setNoMoreData();
        list.scrollBy(0, -10);
        list.scrollBy(0, 10);
        assertEquals(2, loads[0]);
    }
}
