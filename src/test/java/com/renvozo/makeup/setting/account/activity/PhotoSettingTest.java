package com.renvozo.makeup.setting.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renvozo.makeup.AppDriver;
import com.renvozo.makeup.R;
import com.renvozo.makeup.settings.MakeupPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/**
 * Photo settings: the save-path row opens the save-path screen, whose button opens the folder
 * chooser; the folder chosen there becomes the save path and is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoSettingTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void aLongSavePathIsDrawnBesideItsLabel() {
        String path = "/storage/emulated/0/Pictures/Makeup/Edited/Portraits/Spring/Looks/Saved/";
        MakeupPreferences.setPicSavePath(path);
        Activity settings = new AppDriver().start(new Intent(AppDriver.app(), PhotoSettingActivity.class));
        ViewGroup row = (ViewGroup) settings.findViewById(R.id.rlayout_save_path);
        TextView shown = (TextView) settings.findViewById(R.id.tv_pic_save_path);
        assertEquals(path, shown.getText().toString());
        assertTrue(shown.getLeft() >= row.getChildAt(0).getRight());
        assertTrue(shown.getRight() <= row.getWidth() - row.getPaddingRight());
    }

    @Test
    public void theTopBarsBackClosesThePage() {
        Activity settings = new AppDriver().start(new Intent(AppDriver.app(), PhotoSettingActivity.class));
        settings.findViewById(R.id.top_bar_left_v).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aChosenFolderBecomesTheSavePath() throws Exception {
        PhotoSettingActivity settings = Robolectric.buildActivity(PhotoSettingActivity.class).setup().get();
        settings.findViewById(R.id.rlayout_save_path).performClick();
        Intent toPath = shadowOf(settings).getNextStartedActivity();
        assertEquals(PhotoSavePathActivity.class.getName(), toPath.getComponent().getClassName());

        PhotoSavePathActivity savePath = Robolectric.buildActivity(PhotoSavePathActivity.class, toPath).setup().get();
        savePath.findViewById(R.id.btn_set_pic_save_path).performClick();
        ShadowActivity.IntentForResult toChooser = shadowOf(savePath).getNextStartedActivityForResult();
        assertEquals(ChooseFolderActivity.class.getName(), toChooser.intent.getComponent().getClassName());
        assertEquals(281, toChooser.requestCode);

        File root = temp.newFolder("pictures");
        new File(root, "Makeup").mkdirs();
        Intent intent = new Intent(toChooser.intent).putExtra("curPath", root.getPath());
        ChooseFolderActivity chooser = Robolectric.buildActivity(ChooseFolderActivity.class, intent).setup().get();
        ListView folders = (ListView) chooser.findViewById(R.id.lv_folders);
        // "..", then the sub-folder.
        assertEquals(2, folders.getAdapter().getCount());
        shadowOf(folders).performItemClick(1);
        chooser.findViewById(R.id.btn_choose_folder).performClick();

        String chosen = new File(root, "Makeup").getPath() + "/";
        assertTrue(chooser.isFinishing());
        assertEquals(ChooseFolderActivity.RESULT_FOLDER_CHOSEN, shadowOf(chooser).getResultCode());
        assertEquals(chosen, MakeupPreferences.getPicSavePath());

        shadowOf(savePath).receiveResult(toChooser.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals(chosen, ((TextView) savePath.findViewById(R.id.tv_pic_save_path)).getText().toString());
    }
}
