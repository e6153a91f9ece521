package com.renvozo.makeup.setting.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvozo.makeup.R;
import com.renvozo.makeup.common.activity.MTBaseActivity;
import com.renvozo.makeup.settings.MakeupPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Folder chooser of the photo save path: starts at the folder given as "curPath" (or the external
 * storage root), lists its sub-folders ("..", the first entry, goes up), and on "choose" stores the
 * folder as the save path and returns it as "PIC_SAVE_PATH" with result code 4096.
 */
public class ChooseFolderActivity extends MTBaseActivity implements View.OnClickListener {

    public static final int RESULT_FOLDER_CHOSEN = 4096;

    private File current;
    private TextView pathText;
    private final List<String> entries = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    private void show(File folder) {
        current = folder;
        pathText.setText(folder.getAbsolutePath());
        entries.clear();
        if (folder.getParentFile() != null) {
            entries.add("..");
        }
        File[] children = folder.listFiles();
        List<String> names = new ArrayList<>();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory() && !child.isHidden()) {
                    names.add(child.getName());
                }
            }
        }
        String[] sorted = names.toArray(new String[0]);
        Arrays.sort(sorted, String.CASE_INSENSITIVE_ORDER);
        entries.addAll(Arrays.asList(sorted));
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_choose_folder_activity);
        pathText = (TextView) findViewById(R.id.tv_folder_path);
        findViewById(R.id.btn_choose_folder).setOnClickListener(this);
        findViewById(R.id.btn_folder_back).setOnClickListener(this);
        ListView list = (ListView) findViewById(R.id.lv_folders);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, entries);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = entries.get(position);
                show("..".equals(name) ? current.getParentFile() : new File(current, name));
            }
        });

        String start = getIntent().getStringExtra("curPath");
        File folder = start == null ? null : new File(start);
        if (folder == null || !folder.isDirectory()) {
            folder = Environment.getExternalStorageDirectory();
        }
        show(folder);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_choose_folder:
                // Save paths end with "/", since file names are appended to them.
                String path = current.getAbsolutePath() + "/";
                MakeupPreferences.setPicSavePath(path);
                Intent data = new Intent();
                data.putExtra("PIC_SAVE_PATH", path);
                setResult(RESULT_FOLDER_CHOSEN, data);
                finish();
                break;
            case R.id.btn_folder_back:
                finish();
                break;
            default:
                break;
        }
    }
}
