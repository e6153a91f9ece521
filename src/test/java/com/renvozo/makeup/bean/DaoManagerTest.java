package com.renvozo.makeup.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeup.bean.dao.ProductRepository;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** DaoManager's rules: upgrades of an older "beautymakeup" file, and the lookups with their own filters. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DaoManagerTest {

    private Context app;

    @Before
    public void setUp() throws Exception {
        DaoTestSupport.dropSession();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        DaoTestSupport.dropSession();
    }

    @Test
    public void upgradeKeepsRowsAddsMissingColumnsAndDropsObsoleteTables() throws Exception {
        SQLiteDatabase old = openOldDatabase(34);
        old.execSQL("CREATE TABLE \"Subject\" (\"_id\" INTEGER PRIMARY KEY, \"PIC\" TEXT)");
        old.execSQL("INSERT INTO \"Subject\" VALUES (5, 'a.png')");
        old.execSQL("CREATE TABLE \"MijiPage\" (\"_id\" INTEGER PRIMARY KEY)");
        old.close();

        DaoManager.initialize(app);

        List<Subject> subjects = DaoManager.querySubjects(-1);
        assertEquals(1, subjects.size());
        assertEquals("a.png", subjects.get(0).getPic());
        assertFalse(hasTable("MijiPage"));
        // tables missing from the old file are created
        assertTrue(DaoManager.queryBrands(0).isEmpty());
        Subject second = new Subject();
        second.setId(6L);
        second.setSort(1);
        DaoManager.replaceSubjects(Arrays.asList(subjects.get(0), second));
        assertEquals(1, DaoManager.querySubjects(1).size());
    }

    @Test
    public void upgradeAddsAColumnWhoseNameIsPartOfAnother() throws Exception {
        SQLiteDatabase old = openOldDatabase(34);
        old.execSQL("CREATE TABLE \"ProductColor\" (\"ID\" INTEGER PRIMARY KEY NOT NULL, \"COLOR_ID\" TEXT,"
                + " \"PRO_ID\" INTEGER NOT NULL)");
        old.execSQL("INSERT INTO \"ProductColor\" VALUES (1, '11', 7)");
        old.close();

        DaoManager.initialize(app);

        ProductColor red = new ProductColor();
        red.setId(2);
        red.setPro_id(7);
        red.setColor("#FF0000");
        ProductRepository.insertColors(Collections.singletonList(red));
        List<ProductColor> colors = ProductRepository.getColorsByProductId(7);
        assertEquals(2, colors.size());
        assertEquals("11", colors.get(0).getColor_id());
        assertEquals("#FF0000", colors.get(1).getColor());
    }

    @Test
    public void upgradeFromBeforeVersion20StartsEmpty() throws Exception {
        SQLiteDatabase old = openOldDatabase(19);
        old.execSQL("CREATE TABLE \"Subject\" (\"_id\" INTEGER PRIMARY KEY, \"PIC\" TEXT)");
        old.execSQL("INSERT INTO \"Subject\" VALUES (5, 'a.png')");
        old.close();

        DaoManager.initialize(app);

        assertTrue(DaoManager.querySubjects(-1).isEmpty());
    }

    @Test
    public void countryNameFallsBackToEnglishThenToEmpty() {
        Country japan = new Country();
        japan.setLang("en");
        japan.setCode("JP");
        japan.setName("Japan");
        DaoManager.insertCountries(Collections.singletonList(japan));

        assertEquals("Japan", DaoManager.getCountryName("zh", "JP"));
        assertEquals("", DaoManager.getCountryName("zh", "XX"));
        assertFalse(DaoManager.hasCountries("zh"));
        assertEquals(1, DaoManager.queryCountries("zh").size());
    }

    @Test
    public void uploadPicsAreThePendingOnesOfATypeNewestFirst() {
        UploadPicBean first = pic("a", 0, 0);
        UploadPicBean uploaded = pic("b", 0, 1);
        UploadPicBean otherType = pic("c", 1, 0);
        UploadPicBean last = pic("d", 0, 0);
        for (UploadPicBean bean : Arrays.asList(first, uploaded, otherType, last)) {
            DaoManager.insertUploadPicBean(bean);
        }

        List<UploadPicBean> pending = DaoManager.getUploadPics(0);
        assertEquals(2, pending.size());
        assertEquals("d", pending.get(0).getPicPath());
        assertEquals("a", pending.get(1).getPicPath());
        assertEquals(1, DaoManager.countUnuploadedPics(1));

        DaoManager.deleteUploadPics();
        assertEquals(0, DaoManager.countUnuploadedPics(0));
    }

    @Test
    public void savingAChatImageReplacesTheRecordOfTheSamePath() {
        DaoManager.saveChatFiled(chatFiled("/sdcard/1.jpg", 0));
        DaoManager.saveChatFiled(chatFiled("/sdcard/2.jpg", 1));
        DaoManager.saveChatFiled(chatFiled("/sdcard/1.jpg", 1));

        List<ChatFiled> all = DaoManager.queryChatFileds("u1", true);
        assertEquals(2, all.size());
        assertEquals(2, DaoManager.queryUploadedChatFileds("u1", true).size());
        assertTrue(DaoManager.queryChatFileds("", true) == null);

        DaoManager.deleteChatFiledByImagePath("/sdcard/2.jpg");
        assertEquals("/sdcard/1.jpg", DaoManager.queryChatFileds("u1", true).get(0).getImagePath());
    }

    private static UploadPicBean pic(String path, int type, int state) {
        return new UploadPicBean(null, path, null, null, type, state);
    }

    private static ChatFiled chatFiled(String path, int uploadState) {
        ChatFiled filed = new ChatFiled();
        filed.setUid("u1");
        filed.setImagePath(path);
        filed.setUploadState(uploadState);
        return filed;
    }

    private SQLiteDatabase openOldDatabase(int version) {
        return new SQLiteOpenHelper(app, "beautymakeup", null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    private boolean hasTable(String name) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("beautymakeup").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?",
                new String[] {name});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
            db.close();
        }
    }
}
