/*
 * Stores RoundExecutionCall objects as rows keyed by executionId and reads them back as an ordered
 * queue. Insert replaces a row whose key conflicts. Update rewrites every column of the row with
 * the matching executionId, and delete removes rows by executionId. Each write runs in its own
 * transaction, which commits only if no exception escapes. Both adapters share one binding
 * routine, so the six columns keep the same indexes in insert and update.
 */
package dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import es.zaltaren.rounds.db.model.RoundExecutionCall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room's implementation of RoundExecutionCallDao over the table RoundExecutionCall, one row per
 * execution; the first to send is the lowest priority count, then the oldest.
 */
public final class RoundExecutionCallDaoImpl implements RoundExecutionCallDao {
    private final RoomDatabase db;
    private final EntityInsertionAdapter<RoundExecutionCall> insertion;
    private final EntityDeletionOrUpdateAdapter<RoundExecutionCall> update;
    private final SharedSQLiteStatement deleteByExecution;

    public RoundExecutionCallDaoImpl(RoomDatabase db) {
        this.db = db;
        this.insertion = new EntityInsertionAdapter<RoundExecutionCall>(db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `RoundExecutionCall` (`timestamp`,`executionId`,`end`,`status`,`incidence_description`,`priority`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, RoundExecutionCall call) {
                bindAll(statement, call);
            }
        };
        this.update = new EntityDeletionOrUpdateAdapter<RoundExecutionCall>(db) {
            @Override
            public String createQuery() {
                // With OR ABORT, a constraint conflict aborts the statement. A call whose
                // executionId matches no row updates nothing and inserts nothing.
                return "UPDATE OR ABORT `RoundExecutionCall` SET `timestamp` = ?,`executionId` = ?,`end` = ?,`status` = ?,`incidence_description` = ?,`priority` = ? WHERE `executionId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, RoundExecutionCall call) {
                bindAll(statement, call);
                // Index 7 is the WHERE parameter. The row is found by the call's own executionId,
                // and SET writes that same id back, so the row keeps its key.
                statement.bindString(7, call.getExecutionId());
            }
        };
        this.deleteByExecution = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM RoundExecutionCall WHERE executionId = ?";
            }
        };
    }

    /**
     * Fills parameters 1 to 6 in the column order shared by both queries. Only status and
     * incidence_description are checked for null, and a null in either becomes SQL NULL.
     */
    private static void bindAll(SupportSQLiteStatement statement, RoundExecutionCall call) {
        statement.bindLong(1, call.getTimestamp());
        statement.bindString(2, call.getExecutionId());
        statement.bindString(3, call.getEnd());
        if (call.getStatus() == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, call.getStatus());
        }
        if (call.getIncidence_description() == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, call.getIncidence_description());
        }
        // The int priority is widened to a long, and getAll reads it back with getInt.
        statement.bindLong(6, call.getPriority());
    }

    @Override
    public void insert(RoundExecutionCall call) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            insertion.insert(call);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void update(RoundExecutionCall call) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // handle runs the single UPDATE for this call inside the surrounding transaction.
            update.handle(call);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public List<RoundExecutionCall> getAll() {
        // This query has zero bind arguments. Example: rows (priority 0, timestamp 50), (1, 10)
        // and (0, 20) come back as (0, 20), (0, 50), (1, 10), because priority sorts first and
        // timestamp only breaks ties.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                "SELECT * FROM RoundExecutionCall ORDER BY priority, timestamp", 0);
        db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(db, query, false, null);
        try {
            int timestamp = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
            int executionId = CursorUtil.getColumnIndexOrThrow(cursor, "executionId");
            int end = CursorUtil.getColumnIndexOrThrow(cursor, "end");
            int status = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            int incidence = CursorUtil.getColumnIndexOrThrow(cursor, "incidence_description");
            int priority = CursorUtil.getColumnIndexOrThrow(cursor, "priority");
            List<RoundExecutionCall> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // A NULL status or description is read back as null, which mirrors how bindAll
                // writes them.
                result.add(new RoundExecutionCall(cursor.getLong(timestamp), cursor.getString(executionId),
                        cursor.getString(end), cursor.isNull(status) ? null : cursor.getString(status),
                        cursor.isNull(incidence) ? null : cursor.getString(incidence), cursor.getInt(priority)));
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public void deleteByExecutionId(String executionId) {
        db.assertNotSuspendingTransaction();
        // As in the other delete, the statement is released in finally whether or not the update
        // succeeds.
        SupportSQLiteStatement statement = deleteByExecution.acquire();
        statement.bindString(1, executionId);
        db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            deleteByExecution.release(statement);
        }
    }

    /**
     * No type converters are needed, because every column is a string or an integer.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
