package com.renvozo.makeup.material.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renvozo.makeup.AppDriver;
import com.renvozo.makeup.R;
import com.renvozo.makeup.bean.DaoTestSupport;
import com.renvozo.makeup.bean.ThemeMakeupCategory;
import com.renvozo.makeup.bean.ThemeMakeupConcrete;
import com.renvozo.makeup.bean.dao.ThemeMakeupCategoryQuery;
import com.renvozo.makeup.bean.dao.ThemeMakeupConcreteQuery;
import com.renvozo.makeup.beauty.common.event.MakeupDeleteEvent;
import com.renvozo.makeup.material.download.core.MaterialDownloadStatus;
import com.renvozo.makeup.widget.dialog.CommonAlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Managing downloaded looks: the looks are listed under their category; deleting a selected look
 * that a face of the editor wears asks first, then marks the look not downloaded and tells the
 * editor which faces lose their look.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialManageActivityTest {

    public static class Subscriber {
        MakeupDeleteEvent event;

        @Subscribe
        public void onEvent(MakeupDeleteEvent event) {
            this.event = event;
        }
    }

    private final Subscriber subscriber = new Subscriber();

    @Before
    public void setUp() throws Exception {
        DaoTestSupport.dropSession();
        EventBus.getDefault().register(subscriber);

        ThemeMakeupCategory category = new ThemeMakeupCategory();
        category.setCategoryId(301);
        category.setName("Spring looks");
        category.setTabId(1);
        category.setIsDownloaded(true);
        ThemeMakeupCategoryQuery.saveCategories(Collections.singletonList(category));
        ThemeMakeupConcrete concrete = new ThemeMakeupConcrete();
        concrete.setMakeupId("3001");
        concrete.setCategoryId(301);
        concrete.setName("Rose");
        concrete.setDownloadStatus(MaterialDownloadStatus.FINISHED.getValue());
        ThemeMakeupConcreteQuery.saveConcretes(Collections.singletonList(concrete));
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(subscriber);
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void deletingAWornLookAsksThenTellsTheEditor() throws Exception {
        MaterialManageExtra extra = new MaterialManageExtra();
        MaterialManageExtra.FaceMakeup face = new MaterialManageExtra.FaceMakeup();
        face.mFace = "0";
        face.mMakeupId = "3001";
        extra.mFaceMakeupList = new ArrayList<>(Collections.singletonList(face));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaterialManageActivity.class);
        intent.putExtra(MaterialManageExtra.class.getSimpleName(), extra);
        MaterialManageActivity activity = Robolectric.buildActivity(MaterialManageActivity.class, intent).setup().get();
        settle();

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.manager_rv);
        // The category's header and its one look.
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View item = list.findViewHolderForAdapterPosition(1).itemView;
        item.findViewById(R.id.thumb_iv).performClick();
        AppDriver.tap(activity.findViewById(R.id.opt_del));

        CommonAlertDialog confirm = (CommonAlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        confirm.findViewById(R.id.btn_positive).performClick();
        settle();

        assertNotNull(subscriber.event);
        assertTrue(subscriber.event.getFaceMakeups().get(0).mDelete);
        assertEquals(MaterialDownloadStatus.INIT.getValue(), ThemeMakeupConcreteQuery.findByMakeupId("3001").getDownloadStatus());
    }
}
