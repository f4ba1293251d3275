/*
 * Stores and reads playback progress rows in the Room table `progress`, implementing ProgressDao.
 * A write goes through the insert adapter built in init, which binds a ProgressEntry's twelve
 * fields to an INSERT OR REPLACE statement, and remove deletes by itemKey. Reads come back through
 * get (one-shot) or two Flows that re-run their query whenever Room reports the `progress` table
 * changed. The three readers rebuild entries by looking up each column's index by name and turning
 * SQL NULL into Kotlin null for the four nullable fields. Each statement is prepared on the
 * connection Room passes in and closed in a finally block, so a failing mapping still releases it.
 */
package com.taldenex.moviescraper.data.db

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "REDUNDANT_PROJECTION", "REMOVAL")
public class ProgressDao_Impl(
  __db: RoomDatabase,
) : ProgressDao {
  /**
   * Database handle every query and write runs against; assigned once in init from the constructor
   * parameter.
   */
  private val __db: RoomDatabase

  /**
   * Built once and reused by every upsert call; it pairs the INSERT SQL with the binder that fills
   * its twelve parameters.
   */
  private val __insertAdapterOfProgressEntry: EntityInsertAdapter<ProgressEntry>

  init {
    this.__db = __db
    this.__insertAdapterOfProgressEntry = object : EntityInsertAdapter<ProgressEntry>() {
      // In SQLite, OR REPLACE deletes any existing row that violates a uniqueness constraint and
      // inserts the new one, so upsert overwrites rather than fails. The column list order fixes
      // the parameter numbers used in bind.
      public override fun createQuery(): String =
          "INSERT OR REPLACE INTO `progress` (`itemKey`,`mediaType`,`id`,`title`,`posterUrl`,`backdropUrl`,`lastSeason`,`lastEpisode`,`positionSeconds`,`durationSeconds`,`watchedEpisodes`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)"

      // Parameter indexes are 1-based and follow the column list, e.g. title goes to the fourth ?
      // and updatedAt to the twelfth. Int fields are widened with toLong because bindLong is the
      // only integer binder used.
      public override fun bind(statement: SQLiteStatement, entity: ProgressEntry) {
        statement.bindText(1, entity.itemKey)
        statement.bindText(2, entity.mediaType)
        statement.bindLong(3, entity.id.toLong())
        statement.bindText(4, entity.title)
        // Nullable fields need an explicit bindNull; the same branch repeats for backdropUrl,
        // lastSeason and lastEpisode at parameters 6 to 8.
        val _tmpPosterUrl: String? = entity.posterUrl
        if (_tmpPosterUrl == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpPosterUrl)
        }
        val _tmpBackdropUrl: String? = entity.backdropUrl
        if (_tmpBackdropUrl == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpBackdropUrl)
        }
        val _tmpLastSeason: Int? = entity.lastSeason
        if (_tmpLastSeason == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmpLastSeason.toLong())
        }
        val _tmpLastEpisode: Int? = entity.lastEpisode
        if (_tmpLastEpisode == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpLastEpisode.toLong())
        }
        // positionSeconds and durationSeconds are non-null Ints, so they are bound directly
        // without a null branch.
        statement.bindLong(9, entity.positionSeconds.toLong())
        statement.bindLong(10, entity.durationSeconds.toLong())
        // watchedEpisodes is stored as one text value exactly as held in the entity; nothing here
        // parses or validates its contents.
        statement.bindText(11, entity.watchedEpisodes)
        // updatedAt is already a Long and is the column observeAll sorts on.
        statement.bindLong(12, entity.updatedAt)
      }
    }
  }

  /**
   * Runs with isReadOnly false and inTransaction true, so the insert happens inside a write
   * transaction; when it commits, Room invalidates `progress` and both observing Flows re-query.
   */
  public override suspend fun upsert(entry: ProgressEntry): Unit = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfProgressEntry.insert(_connection, entry)
  }

  /**
   * Emits the whole table as a list, newest updatedAt first, and again after every change to
   * `progress`; an empty table gives an empty list, not null.
   */
  public override fun observeAll(): Flow<List<ProgressEntry>> {
    val _sql: String = "SELECT * FROM progress ORDER BY updatedAt DESC"
    // The array names the tables whose changes re-trigger this query; a table read by the SQL but
    // left out of it would not cause a new emission.
    return createFlow(__db, false, arrayOf("progress")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indexes are resolved by column name on each run rather than assumed from SELECT * order,
        // so a different column order in the table still maps correctly; a missing column makes
        // getColumnIndexOrThrow throw instead of reading the wrong slot.
        val _columnIndexOfItemKey: Int = getColumnIndexOrThrow(_stmt, "itemKey")
        val _columnIndexOfMediaType: Int = getColumnIndexOrThrow(_stmt, "mediaType")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfPosterUrl: Int = getColumnIndexOrThrow(_stmt, "posterUrl")
        val _columnIndexOfBackdropUrl: Int = getColumnIndexOrThrow(_stmt, "backdropUrl")
        val _columnIndexOfLastSeason: Int = getColumnIndexOrThrow(_stmt, "lastSeason")
        val _columnIndexOfLastEpisode: Int = getColumnIndexOrThrow(_stmt, "lastEpisode")
        val _columnIndexOfPositionSeconds: Int = getColumnIndexOrThrow(_stmt, "positionSeconds")
        val _columnIndexOfDurationSeconds: Int = getColumnIndexOrThrow(_stmt, "durationSeconds")
        val _columnIndexOfWatchedEpisodes: Int = getColumnIndexOrThrow(_stmt, "watchedEpisodes")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<ProgressEntry> = mutableListOf()
        // step returns true while a row is available and false after the last one, so the loop
        // adds exactly one entry per row.
        while (_stmt.step()) {
          val _item: ProgressEntry
          val _tmpItemKey: String
          _tmpItemKey = _stmt.getText(_columnIndexOfItemKey)
          val _tmpMediaType: String
          _tmpMediaType = _stmt.getText(_columnIndexOfMediaType)
          val _tmpId: Int
          // toInt keeps only the low 32 bits of the stored value, so a stored id of 4294967301
          // (2^32 + 5) would come back as 5.
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpPosterUrl: String?
          if (_stmt.isNull(_columnIndexOfPosterUrl)) {
            _tmpPosterUrl = null
          } else {
            _tmpPosterUrl = _stmt.getText(_columnIndexOfPosterUrl)
          }
          val _tmpBackdropUrl: String?
          if (_stmt.isNull(_columnIndexOfBackdropUrl)) {
            _tmpBackdropUrl = null
          } else {
            _tmpBackdropUrl = _stmt.getText(_columnIndexOfBackdropUrl)
          }
          val _tmpLastSeason: Int?
          if (_stmt.isNull(_columnIndexOfLastSeason)) {
            _tmpLastSeason = null
          } else {
            _tmpLastSeason = _stmt.getLong(_columnIndexOfLastSeason).toInt()
          }
          val _tmpLastEpisode: Int?
          if (_stmt.isNull(_columnIndexOfLastEpisode)) {
            _tmpLastEpisode = null
          } else {
            _tmpLastEpisode = _stmt.getLong(_columnIndexOfLastEpisode).toInt()
          }
          val _tmpPositionSeconds: Int
          _tmpPositionSeconds = _stmt.getLong(_columnIndexOfPositionSeconds).toInt()
          val _tmpDurationSeconds: Int
          _tmpDurationSeconds = _stmt.getLong(_columnIndexOfDurationSeconds).toInt()
          val _tmpWatchedEpisodes: String
          _tmpWatchedEpisodes = _stmt.getText(_columnIndexOfWatchedEpisodes)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // Arguments are positional, so their order must match ProgressEntry's constructor
          // parameters exactly.
          _item =
              ProgressEntry(_tmpItemKey,_tmpMediaType,_tmpId,_tmpTitle,_tmpPosterUrl,_tmpBackdropUrl,_tmpLastSeason,_tmpLastEpisode,_tmpPositionSeconds,_tmpDurationSeconds,_tmpWatchedEpisodes,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the statement even when a column lookup or getter throws.
        _stmt.close()
      }
    }
  }

  /**
   * Watches the whole `progress` table, so it re-queries after any change, including changes to
   * rows with other keys; it emits null while no row matches itemKey.
   */
  public override fun observeByKey(itemKey: String): Flow<ProgressEntry?> {
    // LIMIT 1 means at most one row can come back, which is why the body calls step only once.
    val _sql: String = "SELECT * FROM progress WHERE itemKey = ? LIMIT 1"
    return createFlow(__db, false, arrayOf("progress")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The key must be bound before the first step, since step executes the query with whatever
        // is bound.
        _stmt.bindText(_argIndex, itemKey)
        val _columnIndexOfItemKey: Int = getColumnIndexOrThrow(_stmt, "itemKey")
        val _columnIndexOfMediaType: Int = getColumnIndexOrThrow(_stmt, "mediaType")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfPosterUrl: Int = getColumnIndexOrThrow(_stmt, "posterUrl")
        val _columnIndexOfBackdropUrl: Int = getColumnIndexOrThrow(_stmt, "backdropUrl")
        val _columnIndexOfLastSeason: Int = getColumnIndexOrThrow(_stmt, "lastSeason")
        val _columnIndexOfLastEpisode: Int = getColumnIndexOrThrow(_stmt, "lastEpisode")
        val _columnIndexOfPositionSeconds: Int = getColumnIndexOrThrow(_stmt, "positionSeconds")
        val _columnIndexOfDurationSeconds: Int = getColumnIndexOrThrow(_stmt, "durationSeconds")
        val _columnIndexOfWatchedEpisodes: Int = getColumnIndexOrThrow(_stmt, "watchedEpisodes")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: ProgressEntry?
        if (_stmt.step()) {
          val _tmpItemKey: String
          _tmpItemKey = _stmt.getText(_columnIndexOfItemKey)
          val _tmpMediaType: String
          _tmpMediaType = _stmt.getText(_columnIndexOfMediaType)
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpPosterUrl: String?
          if (_stmt.isNull(_columnIndexOfPosterUrl)) {
            _tmpPosterUrl = null
          } else {
            _tmpPosterUrl = _stmt.getText(_columnIndexOfPosterUrl)
          }
          val _tmpBackdropUrl: String?
          if (_stmt.isNull(_columnIndexOfBackdropUrl)) {
            _tmpBackdropUrl = null
          } else {
            _tmpBackdropUrl = _stmt.getText(_columnIndexOfBackdropUrl)
          }
          val _tmpLastSeason: Int?
          if (_stmt.isNull(_columnIndexOfLastSeason)) {
            _tmpLastSeason = null
          } else {
            _tmpLastSeason = _stmt.getLong(_columnIndexOfLastSeason).toInt()
          }
          val _tmpLastEpisode: Int?
          if (_stmt.isNull(_columnIndexOfLastEpisode)) {
            _tmpLastEpisode = null
          } else {
            _tmpLastEpisode = _stmt.getLong(_columnIndexOfLastEpisode).toInt()
          }
          val _tmpPositionSeconds: Int
          _tmpPositionSeconds = _stmt.getLong(_columnIndexOfPositionSeconds).toInt()
          val _tmpDurationSeconds: Int
          _tmpDurationSeconds = _stmt.getLong(_columnIndexOfDurationSeconds).toInt()
          val _tmpWatchedEpisodes: String
          _tmpWatchedEpisodes = _stmt.getText(_columnIndexOfWatchedEpisodes)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result =
              ProgressEntry(_tmpItemKey,_tmpMediaType,_tmpId,_tmpTitle,_tmpPosterUrl,_tmpBackdropUrl,_tmpLastSeason,_tmpLastEpisode,_tmpPositionSeconds,_tmpDurationSeconds,_tmpWatchedEpisodes,_tmpUpdatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot read with isReadOnly true and inTransaction false; unlike observeByKey it returns a
   * single value and does not track later changes.
   */
  public override suspend fun get(itemKey: String): ProgressEntry? {
    val _sql: String = "SELECT * FROM progress WHERE itemKey = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, itemKey)
        val _columnIndexOfItemKey: Int = getColumnIndexOrThrow(_stmt, "itemKey")
        val _columnIndexOfMediaType: Int = getColumnIndexOrThrow(_stmt, "mediaType")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfPosterUrl: Int = getColumnIndexOrThrow(_stmt, "posterUrl")
        val _columnIndexOfBackdropUrl: Int = getColumnIndexOrThrow(_stmt, "backdropUrl")
        val _columnIndexOfLastSeason: Int = getColumnIndexOrThrow(_stmt, "lastSeason")
        val _columnIndexOfLastEpisode: Int = getColumnIndexOrThrow(_stmt, "lastEpisode")
        val _columnIndexOfPositionSeconds: Int = getColumnIndexOrThrow(_stmt, "positionSeconds")
        val _columnIndexOfDurationSeconds: Int = getColumnIndexOrThrow(_stmt, "durationSeconds")
        val _columnIndexOfWatchedEpisodes: Int = getColumnIndexOrThrow(_stmt, "watchedEpisodes")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: ProgressEntry?
        if (_stmt.step()) {
          val _tmpItemKey: String
          _tmpItemKey = _stmt.getText(_columnIndexOfItemKey)
          val _tmpMediaType: String
          _tmpMediaType = _stmt.getText(_columnIndexOfMediaType)
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpPosterUrl: String?
          if (_stmt.isNull(_columnIndexOfPosterUrl)) {
            _tmpPosterUrl = null
          } else {
            _tmpPosterUrl = _stmt.getText(_columnIndexOfPosterUrl)
          }
          val _tmpBackdropUrl: String?
          if (_stmt.isNull(_columnIndexOfBackdropUrl)) {
            _tmpBackdropUrl = null
          } else {
            _tmpBackdropUrl = _stmt.getText(_columnIndexOfBackdropUrl)
          }
          val _tmpLastSeason: Int?
          if (_stmt.isNull(_columnIndexOfLastSeason)) {
            _tmpLastSeason = null
          } else {
            _tmpLastSeason = _stmt.getLong(_columnIndexOfLastSeason).toInt()
          }
          val _tmpLastEpisode: Int?
          if (_stmt.isNull(_columnIndexOfLastEpisode)) {
            _tmpLastEpisode = null
          } else {
            _tmpLastEpisode = _stmt.getLong(_columnIndexOfLastEpisode).toInt()
          }
          val _tmpPositionSeconds: Int
          _tmpPositionSeconds = _stmt.getLong(_columnIndexOfPositionSeconds).toInt()
          val _tmpDurationSeconds: Int
          _tmpDurationSeconds = _stmt.getLong(_columnIndexOfDurationSeconds).toInt()
          val _tmpWatchedEpisodes: String
          _tmpWatchedEpisodes = _stmt.getText(_columnIndexOfWatchedEpisodes)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result =
              ProgressEntry(_tmpItemKey,_tmpMediaType,_tmpId,_tmpTitle,_tmpPosterUrl,_tmpBackdropUrl,_tmpLastSeason,_tmpLastEpisode,_tmpPositionSeconds,_tmpDurationSeconds,_tmpWatchedEpisodes,_tmpUpdatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs as a write inside a transaction so observers see the removal; deleting a key that has no
   * row changes nothing and raises no error.
   */
  public override suspend fun remove(itemKey: String): Unit = performSuspending(__db, false, true) {
      _connection ->
    val _sql: String = "DELETE FROM progress WHERE itemKey = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, itemKey)
      // A single step executes the DELETE; its return value is ignored because the statement
      // yields no rows.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * The empty list records that no type converters are needed: every column binds directly as text
   * or integer.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
