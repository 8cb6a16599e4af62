/*
 * Stores and reads round execution log entries through the rounds DAO, running each DAO call on
 * Dispatchers.IO. Writes happen only while LoggingSettings reports logging as enabled. Reads and
 * deletes ignore that switch, so earlier logs stay readable and removable.
 */
package app.rounds

import app.rounds.ExecutionLogEntry
import es.zaltaren.rounds.db.RoundsDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import settings.LoggingSettings

class ExecutionLogsDataSource(db: RoundsDatabase) {
    private val dao = db.roundsDao

    //Round Execution Logs Data Operations
    suspend fun saveExecutionLog(executionLogEntry : ExecutionLogEntry) {
        if (LoggingSettings.getInstance().isEnabled()) {
            withContext(Dispatchers.IO) { dao.insert(executionLogEntry) }
        }
    }
    suspend fun saveExecutionLogs(executionLogEntries : List<ExecutionLogEntry>) {
        if(LoggingSettings.getInstance().isEnabled()) {
            withContext(Dispatchers.IO) { dao.insertAll(*executionLogEntries.toTypedArray()) }
        }
    }
    suspend fun getExecutionLogs(executionId: String) : List<ExecutionLogEntry> = withContext(Dispatchers.IO) { dao.getByExecutionId(executionId) }
    suspend fun clearExecutionLogs(executionId: String) = withContext(Dispatchers.IO) { dao.deleteByExecutionId(executionId) }
    // Stores the given entries and returns all stored logs of the execution
    suspend fun finishRound(executionId: String,executionLogEntries : List<ExecutionLogEntry>): List<ExecutionLogEntry> {
        // With logging off, this returns an empty list even if entries for the execution were
        // stored earlier.
        if (!LoggingSettings.getInstance().isEnabled()) return emptyList()
        return withContext(Dispatchers.IO) {
            // Inserting before the query in the same IO block makes the returned list include the
            // entries just passed in.
            dao.insertAll(*executionLogEntries.toTypedArray())
            dao.getByExecutionId(executionId)
        }
    }
}
