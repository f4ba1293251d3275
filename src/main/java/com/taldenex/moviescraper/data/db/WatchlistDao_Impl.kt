/*
 * Runs the watchlist table's SQL for [WatchlistDao] over a RoomDatabase. Writes go through
 * performSuspending in a write transaction. Reads are createFlow queries on the watchlist table,
 * so each upsert or remove here makes every open observer re-run its query and emit a fresh
 * result. Rows map to WatchlistEntry by column name, and posterUrl, backdropUrl and year are the
 * only columns read or written as nullable.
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
public class WatchlistDao_Impl(
  __db: RoomDatabase,
) : WatchlistDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfWatchlistEntry: EntityInsertAdapter<WatchlistEntry>

  init {
    this.__db = __db
    // Binds one entry into the insert statement. The placeholders are 1-based and follow the
    // column list in createQuery, so a column added there must get its bind call at the same
    // position.
    this.__insertAdapterOfWatchlistEntry = object : EntityInsertAdapter<WatchlistEntry>() {
      // OR REPLACE lets the new row take the place of an existing row it conflicts with. Saving
      // the same title twice therefore leaves one row with the later call's values, addedAt
      // included.
      public override fun createQuery(): String =
          "INSERT OR REPLACE INTO `watchlist` (`itemKey`,`mediaType`,`id`,`title`,`posterUrl`,`backdropUrl`,`year`,`rating`,`addedAt`) VALUES (?,?,?,?,?,?,?,?,?)"

      public override fun bind(statement: SQLiteStatement, entity: WatchlistEntry) {
        statement.bindText(1, entity.itemKey)
        statement.bindText(2, entity.mediaType)
        // id is an Int stored in an integer column, and the readers narrow it back with toInt.
        statement.bindLong(3, entity.id.toLong())
        statement.bindText(4, entity.title)
        // Nullable fields bind SQL NULL rather than text, so the readers' isNull checks give them
        // back as null.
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
        val _tmpYear: Int? = entity.year
        if (_tmpYear == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmpYear.toLong())
        }
        statement.bindDouble(8, entity.rating)
        statement.bindLong(9, entity.addedAt)
      }
    }
  }

  /**
   * false asks for a writable connection and true runs the insert inside a transaction. The call
   * suspends until the row is written.
   */
  public override suspend fun upsert(entry: WatchlistEntry): Unit = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfWatchlistEntry.insert(_connection, entry)
  }

  public override fun observeAll(): Flow<List<WatchlistEntry>> {
    val _sql: String = "SELECT * FROM watchlist ORDER BY addedAt DESC"
    // createFlow runs the query once when collected and again whenever the watchlist table
    // changes. false means the read runs outside a transaction.
    return createFlow(__db, false, arrayOf("watchlist")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column positions are looked up by name before stepping, so SELECT * works whatever the
        // table's column order is. A missing column throws here.
        val _columnIndexOfItemKey: Int = getColumnIndexOrThrow(_stmt, "itemKey")
        val _columnIndexOfMediaType: Int = getColumnIndexOrThrow(_stmt, "mediaType")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfPosterUrl: Int = getColumnIndexOrThrow(_stmt, "posterUrl")
        val _columnIndexOfBackdropUrl: Int = getColumnIndexOrThrow(_stmt, "backdropUrl")
        val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt, "year")
        val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "rating")
        val _columnIndexOfAddedAt: Int = getColumnIndexOrThrow(_stmt, "addedAt")
        val _result: MutableList<WatchlistEntry> = mutableListOf()
        // Makes one entry per row in the query's order, so entries with addedAt 200 and 100 come
        // out as 200, then 100.
        while (_stmt.step()) {
          val _item: WatchlistEntry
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
          val _tmpYear: Int?
          if (_stmt.isNull(_columnIndexOfYear)) {
            _tmpYear = null
          } else {
            _tmpYear = _stmt.getLong(_columnIndexOfYear).toInt()
          }
          val _tmpRating: Double
          _tmpRating = _stmt.getDouble(_columnIndexOfRating)
          val _tmpAddedAt: Long
          _tmpAddedAt = _stmt.getLong(_columnIndexOfAddedAt)
          _item =
              WatchlistEntry(_tmpItemKey,_tmpMediaType,_tmpId,_tmpTitle,_tmpPosterUrl,_tmpBackdropUrl,_tmpYear,_tmpRating,_tmpAddedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeKeys(): Flow<List<String>> {
    val _sql: String = "SELECT itemKey FROM watchlist"
    // Only the key column is selected, so it is read at index 0. The query has no ORDER BY, so the
    // keys come in whatever order SQLite returns them.
    return createFlow(__db, false, arrayOf("watchlist")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeByKey(itemKey: String): Flow<WatchlistEntry?> {
    // LIMIT 1 stops after the first match. With no row for the key the flow emits null, and it
    // emits null again after that key is removed.
    val _sql: String = "SELECT * FROM watchlist WHERE itemKey = ? LIMIT 1"
    return createFlow(__db, false, arrayOf("watchlist")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The key is bound as a parameter at placeholder 1 rather than spliced into the SQL, so
        // every character in it is matched literally.
        _stmt.bindText(_argIndex, itemKey)
        val _columnIndexOfItemKey: Int = getColumnIndexOrThrow(_stmt, "itemKey")
        val _columnIndexOfMediaType: Int = getColumnIndexOrThrow(_stmt, "mediaType")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfPosterUrl: Int = getColumnIndexOrThrow(_stmt, "posterUrl")
        val _columnIndexOfBackdropUrl: Int = getColumnIndexOrThrow(_stmt, "backdropUrl")
        val _columnIndexOfYear: Int = getColumnIndexOrThrow(_stmt, "year")
        val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "rating")
        val _columnIndexOfAddedAt: Int = getColumnIndexOrThrow(_stmt, "addedAt")
        val _result: WatchlistEntry?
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
          val _tmpYear: Int?
          if (_stmt.isNull(_columnIndexOfYear)) {
            _tmpYear = null
          } else {
            _tmpYear = _stmt.getLong(_columnIndexOfYear).toInt()
          }
          val _tmpRating: Double
          _tmpRating = _stmt.getDouble(_columnIndexOfRating)
          val _tmpAddedAt: Long
          _tmpAddedAt = _stmt.getLong(_columnIndexOfAddedAt)
          _result =
              WatchlistEntry(_tmpItemKey,_tmpMediaType,_tmpId,_tmpTitle,_tmpPosterUrl,_tmpBackdropUrl,_tmpYear,_tmpRating,_tmpAddedAt)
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
   * Runs in a write transaction like upsert. The change to the watchlist table re-runs the open
   * flows, so observeByKey for this key then emits null.
   */
  public override suspend fun remove(itemKey: String): Unit = performSuspending(__db, false, true) {
      _connection ->
    val _sql: String = "DELETE FROM watchlist WHERE itemKey = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, itemKey)
      // A single step executes the DELETE, and a key with no row leaves the table unchanged.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * The list is empty because every field is stored as text, integer or real, so no column needs
     * a type converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
