/*
 * Stores received push records (PushData) in a local SQLite database through ORMLite, behind a
 * singleton that adds records, queries them by type and deletes them by type or id. The database
 * helper is created together with the singleton, using the application context. Every method
 * catches SQLException and prints it, so a failed write is silently skipped and a failed query
 * returns an empty list. A change of schema version drops the table and creates it again,
 * discarding all stored pushes.
 */
package ir.lanveto.amin_library.whc.service.push;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import ir.lanveto.amin_library.whc.MyApplication;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ActivePushes{
    /**
     * Created eagerly when the class first loads, so MyApplication.getContext() must already
     * return a context by then.
     */
    private static final ActivePushes singletonInstance = new ActivePushes();
    private ActivePushesDatabaseHelper mDBHelper;
    private static final String DATABASE_NAME = "received_push.db";
    /**
     * Raising this number makes onUpgrade drop every stored push.
     */
    private static final int DATABASE_VERSION = 3;

    public static synchronized ActivePushes getInstance() {
        return singletonInstance;
    }

    private ActivePushes() {
        mDBHelper = new ActivePushesDatabaseHelper(MyApplication.getContext());
    }

    /**
     * On failure the record is not stored and the caller is not told.
     */
    public void addNewPush(PushData data) {
        Dao<PushData, String> dao;
        try {
            dao = mDBHelper.getDao(PushData.class);
            dao.create(data);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<PushData> getActivePushes(PushType pushType) {
        Dao<PushData, String> dao;
        try {
            dao = mDBHelper.getDao(PushData.class);
            // A null type returns every row; any other type returns the rows whose "type" column
            // equals it.
            return pushType == null ? dao.queryForAll() : dao.queryForEq("type", pushType);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<PushData>();
    }

    /**
     * A null list returns every row; otherwise the query keeps only the rows whose type is not in
     * the list.
     */
    public List<PushData> getActivePushes(List<PushType> pushTypeList) {
        Dao<PushData, String> dao;
        try {
            dao = mDBHelper.getDao(PushData.class);
            if (pushTypeList == null) {
                return dao.queryForAll();
            }
            QueryBuilder<PushData, String> queryBuilder = dao.queryBuilder();
            Where<PushData, String> where = queryBuilder.where();
            where.notIn("type", pushTypeList);
            return queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<PushData>();
    }

    /**
     * Deletes every row whose "type" column equals the given type.
     */
    public void removeActivePushes(PushType pushType) {
        Dao<PushData, String> dao;
        try {
            dao = mDBHelper.getDao(PushData.class);
            DeleteBuilder<PushData, String> deleteBuilder = dao.deleteBuilder();
            Where<PushData, String> where = deleteBuilder.where();
            where.eq("type", pushType);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the rows whose "id" is in the list; NotificationClickReceiver calls this only with a
     * non-empty list.
     */
    public void removeActivePushes(List<Integer> pushIdList) {
        Dao<PushData, String> dao;
        try {
            dao = mDBHelper.getDao(PushData.class);
            DeleteBuilder<PushData, String> deleteBuilder = dao.deleteBuilder();
            Where<PushData, String> where = deleteBuilder.where();
            where.in("id", pushIdList);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * An inner class, so each helper is tied to the ActivePushes that created it; DATABASE_NAME
     * and DATABASE_VERSION select the file and trigger upgrades.
     */
    private class ActivePushesDatabaseHelper extends OrmLiteSqliteOpenHelper {

        public ActivePushesDatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
            try {
                TableUtils.createTable(connectionSource, PushData.class);
            } catch (SQLException e) {
                Log.e(ActivePushesDatabaseHelper.this.getClass().getName(), "Can't create database", e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
            try {
                // The true flag ignores errors while dropping, so the table is recreated even when
                // it is missing.
                TableUtils.dropTable(connectionSource, PushData.class, true);
                onCreate(sqLiteDatabase, connectionSource);
            } catch (SQLException e) {
                Log.e(ActivePushesDatabaseHelper.this.getClass().getName(), "Can't upgrade database", e);
            }
        }
    }
}
