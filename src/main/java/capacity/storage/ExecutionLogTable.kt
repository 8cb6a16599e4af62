package capacity.storage

import androidx.sqlite.db.SupportSQLiteDatabase as i_2

class ExecutionLogTable(private val database: i_2) {

    fun createTables() {
        // The key allows one row per roundExecutionId and date; IF NOT EXISTS leaves an existing
        // table as it is.
        this.database.execSQL("CREATE TABLE IF NOT EXISTS `ExecutionLog` (`roundExecutionId` TEXT NOT NULL, `date` TEXT NOT NULL, `type` TEXT NOT NULL, `data` TEXT NOT NULL, PRIMARY KEY(`roundExecutionId`, `date`))")
    }

    companion object Factory {
        fun create(database: i_2): ExecutionLogTable {
            return ExecutionLogTable(database)
        }
    }
}
