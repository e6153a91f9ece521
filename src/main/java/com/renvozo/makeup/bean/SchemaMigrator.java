/*
 * Brings existing SQLite tables in line with greenDAO entity definitions. migrate first calls each
 * DAO class's static createTable method by reflection, then compares every entity property with
 * the live table's column list and adds the columns that are missing. If any property check for a
 * table throws, that table is dropped and created again, which discards its rows. Reflection
 * failures are only printed, so migration carries on without them.
 */
package com.renvozo.makeup.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.library.util.Debug.Debug;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;

public class SchemaMigrator {

    private static String TAG = "GREENDAO";

    /**
     * Maps a property's Java type to the SQLite type used in ALTER TABLE. Long, int, short, byte
     * and boolean, boxed or primitive, become INTEGER. Everything else, including String, float,
     * double and Date, becomes TEXT.
     */
    private static String columnType(Property property) {
        Class type = property.type;
        if (type.equals(long.class) || type.equals(Long.class)) {
            return "INTEGER";
        } else if (type.equals(int.class) || type.equals(Integer.class)) {
            return "INTEGER";
        } else if (type.equals(short.class) || type.equals(Short.class)) {
            return "INTEGER";
        } else if (type.equals(byte.class) || type.equals(Byte.class)) {
            return "INTEGER";
        } else if (type.equals(boolean.class) || type.equals(Boolean.class)) {
            return "INTEGER";
        } else {
            return "TEXT";
        }
    }

    /**
     * Order matters. Tables must exist before upgradeTables reads their column lists, so creation
     * runs first.
     */
    public static void migrate(SQLiteDatabase sqLiteDatabase, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        StandardDatabase db = new StandardDatabase(sqLiteDatabase);
        createTables(db, daoClasses);
        upgradeTables(db, daoClasses);
    }

    @SuppressWarnings("TryWithIdenticalCatches")
    private static void callDaoStatic(StandardDatabase db, String s, boolean b, @NonNull Class<? extends AbstractDao<?, ?>>... daoClasses) {
        // reflectively call the named static method of each dao class
        if (daoClasses.length >= 1) {
            try {
                for (Class cls : daoClasses) {
                    // Each DAO class must declare a static method of this name taking (Database,
                    // boolean). The try wraps the whole loop, so the first failure stops the
                    // remaining classes from being processed.
                    Method m = cls.getDeclaredMethod(s, Database.class, boolean.class);
                    m.invoke(null, db, b);
                }
            } catch (NoSuchMethodException e) {
                ThrowableExtension.printStackTrace(e);
            } catch (InvocationTargetException e) {
                ThrowableExtension.printStackTrace(e);
            } catch (IllegalAccessException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    private static void dropTables(StandardDatabase db, boolean ifExists, @NonNull Class<? extends AbstractDao<?, ?>>... daoClasses) {
        callDaoStatic(db, "dropTable", ifExists, daoClasses);
    }

    private static void createTables(StandardDatabase db,  Class<? extends AbstractDao<?, ?>>... daoClasses) {
        // Passes true as the flag, which greenDAO's generated createTable treats as "if not
        // exists", so existing tables are left untouched.
        callDaoStatic(db, "createTable", true, daoClasses);
    }

    private static void createTablesIfNotExists(StandardDatabase db, boolean ifNotExists, @NonNull Class<? extends AbstractDao<?, ?>>... daoClasses){
        callDaoStatic(db, "createTable", ifNotExists, daoClasses);

    }

    /**
     * Adds the columns missing from each table; drops and recreates a table if that fails.
     */
    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    private static void upgradeTables(StandardDatabase db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (int i = 0; i < daoClasses.length; i++) {
            Class cls = daoClasses[i];
            // DaoConfig reads the table name and property list from the DAO class's static
            // Properties.
            DaoConfig config = new DaoConfig(db, cls);
            Property[] properties = config.properties;
            // Set when any single property check fails. It is read only after all of the table's
            // properties have been tried.
            boolean errorTag = false;
            try {
                for (int j = 0; j < properties.length; j++) {
                    String columnName = properties[j].columnName;
                    String columnType = columnType(properties[j]);
                    int count = 0;
                    Cursor cursor = null;
                    // A column counts as present when the table's column list reports a column
                    // of exactly that name. A count of 0 means the name is absent.
                    String countSQL = "PRAGMA table_info(" + config.tablename + ")";
                    try {
                        cursor = db.rawQuery(countSQL, null);
                        while (cursor.moveToNext()) {
                            // Names are compared case-insensitively, so a column "Name" satisfies
                            // a property column "NAME".
                            if (columnName.equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("name")))) {
                                count++;
                            }
                        }
                        Debug.c(TAG, countSQL + "count:" + count);
                        // Only missing columns are added. Existing columns with a different type
                        // are left as they are.
                        if (count == 0) {
                            String addColumnSQL = "ALTER TABLE " + config.tablename
                                    + " ADD COLUMN '" + columnName + "' " + columnType;
                            Debug.c(TAG, addColumnSQL);
                            db.execSQL(addColumnSQL);
                        }
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                        Debug.c(TAG, "error:" + e.toString());
                        // The exception is swallowed here, so the loop continues with the next
                        // property before the table is rebuilt.
                        errorTag = true;
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                Debug.c(TAG, "error:" + e.toString());
            } finally {
                Debug.c(TAG, "errorTag:" + errorTag);
                if (errorTag) {
                    // Rebuild path: the table is dropped if it exists and created from the current
                    // definition, so all of its previous rows are lost.
                    dropTables(db, true, cls);
                    createTablesIfNotExists(db, true, cls);
                }
            }
        }
    }
}
