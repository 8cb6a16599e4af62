/*
 * Builds the Room database file "rounds-db", which exposes two DAOs, and upgrades schema version 1
 * to 2 by having ExecutionLogTable create its tables during the migration.
 */
package es.zaltaren.rounds.db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import dao.ExecutionLogDao
import dao.RoundExecutionCallDao
import capacity.storage.ExecutionLogTable

abstract class RoundsDatabase : RoomDatabase() {
    abstract val eventsDao: RoundExecutionCallDao
    abstract val roundsDao: ExecutionLogDao

    /**
     * Runs only when an existing version-1 database is opened, and creates the new tables on the
     * connection Room passes in.
     */
    private class Migration12 : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            ExecutionLogTable.create(database).createTables()
        }
    }

    companion object {
        private val MIGRATION_1_2 = Migration12()

        fun create(context: Context): RoundsDatabase =
            Room.databaseBuilder(context, RoundsDatabase::class.java, "rounds-db")
                .addMigrations(MIGRATION_1_2)
                .build()
    }
}
