/*
 * Wraps the events DAO for round execution calls, moving each insert, update, query and delete
 * onto Dispatchers.IO.
 */
package app.rounds

import es.zaltaren.rounds.db.RoundsDatabase
import es.zaltaren.rounds.db.model.RoundExecutionCall
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RoundExecutionDataSource(db: RoundsDatabase) {
    private val dao = db.eventsDao

    //Round Execution Data Operations
    suspend fun saveRoundExecutionCall(roundExecutionCall: RoundExecutionCall) =withContext(Dispatchers.IO) {dao.insert(roundExecutionCall)}
    suspend fun updatePriority(roundExecutionCall: RoundExecutionCall) {
        withContext(Dispatchers.IO) {
            // Mutates the caller's object in place before saving, so each call raises priority by
            // one (for example, 2 becomes 3) both in memory and in the stored row.
            roundExecutionCall.priority++
            dao.update(roundExecutionCall)
        }
    }
    suspend fun getAll() = withContext(Dispatchers.IO) { dao.getAll() }
    suspend fun clearExecution(executionId: String) = withContext(Dispatchers.IO) { dao.deleteByExecutionId(executionId) }

}
