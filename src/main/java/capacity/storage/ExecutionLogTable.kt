/*
 * Creates the ExecutionLog table on a SupportSQLiteDatabase; the companion factory only calls the
 * constructor.
 */
package capacity.storage

import androidx.sqlite.db.SupportSQLiteDatabase

class ExecutionLogTable(private val database: SupportSQLiteDatabase) {

    fun createTables() {
        // IF NOT EXISTS makes repeat calls harmless, and the composite key stops two rows sharing
        // a roundExecutionId and date.
        this.database.execSQL("CREATE TABLE IF NOT EXISTS `ExecutionLog` (`roundExecutionId` TEXT NOT NULL, `date` TEXT NOT NULL, `type` TEXT NOT NULL, `data` TEXT NOT NULL, PRIMARY KEY(`roundExecutionId`, `date`))")
    }

    companion object Factory {
        fun create(database: SupportSQLiteDatabase): ExecutionLogTable {
            return ExecutionLogTable(database)
        }
    }
}
