/*
 * Maps ExecutionLogEntry objects to rows of ExecutionLog through Room's statement helpers. Each
 * write runs inside a transaction that commits only when setTransactionSuccessful is reached, so
 * an insert or delete that throws leaves nothing half-written. Reads go through a pooled
 * RoomSQLiteQuery and a cursor. Every method first asserts that it is not inside a suspending
 * transaction, so these blocking calls belong outside coroutine transactions. The insertion
 * adapter and the shared delete statement are built once in the constructor and reused on each
 * call.
 */
package dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.rounds.ExecutionLogEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room's implementation of ExecutionLogDao over the table ExecutionLog; an entry with the same
 * execution and date replaces the stored one.
 */
public final class ExecutionLogDaoImpl implements ExecutionLogDao {
    private final RoomDatabase db;
    private final EntityInsertionAdapter<ExecutionLogEntry> insertion;
    private final SharedSQLiteStatement deleteByExecution;

    public ExecutionLogDaoImpl(RoomDatabase db) {
        this.db = db;
        // The column order in the query fixes the bind indexes 1 to 4 that bind fills from the
        // entry's getters.
        this.insertion = new EntityInsertionAdapter<ExecutionLogEntry>(db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `ExecutionLog` (`roundExecutionId`,`date`,`type`,`data`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ExecutionLogEntry entry) {
                statement.bindString(1, entry.getRoundExecutionId());
                statement.bindString(2, entry.getDate());
                statement.bindString(3, entry.getType());
                statement.bindString(4, entry.getData());
            }
        };
        this.deleteByExecution = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM ExecutionLog WHERE roundExecutionId = ?";
            }
        };
    }

    @Override
    public void insert(ExecutionLogEntry entry) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            insertion.insert(entry);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void insertAll(ExecutionLogEntry... entries) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // All entries go into one transaction, so if any of them fails, none of them is
            // stored.
            insertion.insert(entries);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public List<ExecutionLogEntry> getByExecutionId(String executionId) {
        // The 1 is the number of bind arguments. Dates are bound as strings, so ORDER BY date
        // compares their text.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                "SELECT * FROM ExecutionLog WHERE roundExecutionId = ? ORDER BY date", 1);
        query.bindString(1, executionId);
        db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(db, query, false, null);
        try {
            // Column indexes are looked up by name once before the loop, so reading does not
            // depend on the table's column order. A missing column throws.
            int execution = CursorUtil.getColumnIndexOrThrow(cursor, "roundExecutionId");
            int date = CursorUtil.getColumnIndexOrThrow(cursor, "date");
            int type = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int data = CursorUtil.getColumnIndexOrThrow(cursor, "data");
            List<ExecutionLogEntry> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(new ExecutionLogEntry(cursor.getString(execution), cursor.getString(date),
                        cursor.getString(type), cursor.getString(data)));
            }
            return result;
        } finally {
            // Closing the cursor and releasing the query in finally returns the query to Room's
            // pool even when reading fails.
            cursor.close();
            query.release();
        }
    }

    @Override
    public void deleteByExecutionId(String executionId) {
        db.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction and released in finally, so it
        // is handed back whatever the delete does. An id with no rows deletes nothing and does not
        // throw.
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
     * No type converters are needed, because every column is bound and read as a plain string.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
