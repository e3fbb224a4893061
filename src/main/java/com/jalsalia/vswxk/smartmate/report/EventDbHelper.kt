/*
 * Keeps pending report events in one SQLite table and runs every query in a suspend function on
 * Dispatchers.IO. insertEvent adds a row with the current time and the default retry count of 0.
 * getEventsToReport returns the oldest rows by id, and after each post attempt the caller either
 * deletes a row or bumps its count through updateEventOnFailure.
 */
package com.jalsalia.vswxk.smartmate.report

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.provider.BaseColumns
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EventDbHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    /**
     * Implementing BaseColumns supplies the _ID name used as the primary key column.
     */
    object EventEntry : BaseColumns {
        const val TABLE_NAME = "events"
        const val COL_CONTENT = "content"
        const val COL_RETRY_COUNT = "retry_count"
        const val COL_CREATED = "created_at"
    }

    override fun onCreate(db: SQLiteDatabase) {
        // AUTOINCREMENT keeps ids rising and never reused, so sorting by id follows insertion
        // order. SQLite gives the LONG type NUMERIC affinity, which stores millisecond times as
        // integers.
        val createTable = """
            CREATE TABLE IF NOT EXISTS ${EventEntry.TABLE_NAME} (
                ${BaseColumns._ID} INTEGER PRIMARY KEY AUTOINCREMENT,
                ${EventEntry.COL_CONTENT} TEXT NOT NULL,
                ${EventEntry.COL_RETRY_COUNT} INTEGER DEFAULT 0,
                ${EventEntry.COL_CREATED} LONG NOT NULL
            )
        """.trimIndent()
        db.execSQL(createTable)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // For version 1, there's no upgrade logic needed.
    }

    // Insert a new event into the database
    suspend fun insertEvent(content: String): Long = withContext(Dispatchers.IO) {
        val values = ContentValues().apply {
            put(EventEntry.COL_CONTENT, content)
            put(EventEntry.COL_CREATED, System.currentTimeMillis())
        }
        // Returns the new row id, or -1 if the insert fails.
        writableDatabase.insert(EventEntry.TABLE_NAME, null, values)
    }

    // Get a batch of events to report
    suspend fun getEventsToReport(limit: Int): List<EventData> = withContext(Dispatchers.IO) {
        // Passing null columns selects all columns. With no filter, the limit string, for example
        // "20", caps the result at the 20 lowest ids.
        val cursor = readableDatabase.query(
            EventEntry.TABLE_NAME,
            null,
            null,
            null, null, null,
            "${BaseColumns._ID} ASC",
            limit.toString()
        )

        mutableListOf<EventData>().apply {
            while (cursor.moveToNext()) {
                // getColumnIndexOrThrow throws if a column is absent, so a schema mismatch fails
                // loudly here.
                val id = cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID))
                val content = cursor.getString(cursor.getColumnIndexOrThrow(EventEntry.COL_CONTENT))
                val createdAt = cursor.getLong(cursor.getColumnIndexOrThrow(EventEntry.COL_CREATED))
                val retryCount = cursor.getInt(cursor.getColumnIndexOrThrow(EventEntry.COL_RETRY_COUNT))
                add(EventData(id, content, createdAt, retryCount))
            }
        }.also {
            // The list is fully built before the cursor is closed.
            cursor.close()
        }
    }

    // Delete a batch of events by their IDs
    suspend fun deleteEvents(ids: List<Long>): Unit = withContext(Dispatchers.IO) {
        if (ids.isEmpty()) return@withContext
        // The ids are Longs, so the joined text holds only digits, commas and minus signs; for
        // example, [3, 7] becomes "_id IN (3,7)".
        val selection = "${BaseColumns._ID} IN (${ids.joinToString(",")})"
        writableDatabase.delete(EventEntry.TABLE_NAME, selection, null)
    }

    // Update the retry count on a failed transmission
    suspend fun updateEventOnFailure(id: Long) = withContext(Dispatchers.IO){
        val sql = """
           UPDATE ${EventEntry.TABLE_NAME}
           SET ${EventEntry.COL_RETRY_COUNT} = ${EventEntry.COL_RETRY_COUNT} + 1
           WHERE ${BaseColumns._ID} = ?
        """.trimIndent()
        // The id is bound as an argument, and the increment happens inside SQL, so it adds to the
        // stored value.
        writableDatabase.execSQL(sql, arrayOf(id))
    }

    companion object {
        const val DATABASE_VERSION = 1
        const val DATABASE_NAME = "smart_sdk.db"
    }
}
