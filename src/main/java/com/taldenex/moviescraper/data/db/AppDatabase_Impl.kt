package com.taldenex.moviescraper.data.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import javax.`annotation`.processing.Generated
import kotlin.Lazy
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class AppDatabase_Impl : AppDatabase() {
  private val _watchlistDao: Lazy<WatchlistDao> = lazy {
    WatchlistDao_Impl(this)
  }

  private val _progressDao: Lazy<ProgressDao> = lazy {
    ProgressDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1,
        "2884de508a1313a34755f1f146e91a64", "d962393b621c56fbaaa07e71659a593e") {
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `watchlist` (`itemKey` TEXT NOT NULL, `mediaType` TEXT NOT NULL, `id` INTEGER NOT NULL, `title` TEXT NOT NULL, `posterUrl` TEXT, `backdropUrl` TEXT, `year` INTEGER, `rating` REAL NOT NULL, `addedAt` INTEGER NOT NULL, PRIMARY KEY(`itemKey`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `progress` (`itemKey` TEXT NOT NULL, `mediaType` TEXT NOT NULL, `id` INTEGER NOT NULL, `title` TEXT NOT NULL, `posterUrl` TEXT, `backdropUrl` TEXT, `lastSeason` INTEGER, `lastEpisode` INTEGER, `positionSeconds` INTEGER NOT NULL, `durationSeconds` INTEGER NOT NULL, `watchedEpisodes` TEXT NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`itemKey`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2884de508a1313a34755f1f146e91a64')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `watchlist`")
        connection.execSQL("DROP TABLE IF EXISTS `progress`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsWatchlist: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsWatchlist.put("itemKey", TableInfo.Column("itemKey", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchlist.put("mediaType", TableInfo.Column("mediaType", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchlist.put("id", TableInfo.Column("id", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchlist.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchlist.put("posterUrl", TableInfo.Column("posterUrl", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchlist.put("backdropUrl", TableInfo.Column("backdropUrl", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchlist.put("year", TableInfo.Column("year", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchlist.put("rating", TableInfo.Column("rating", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWatchlist.put("addedAt", TableInfo.Column("addedAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysWatchlist: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesWatchlist: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoWatchlist: TableInfo = TableInfo("watchlist", _columnsWatchlist,
            _foreignKeysWatchlist, _indicesWatchlist)
        val _existingWatchlist: TableInfo = read(connection, "watchlist")
        if (!_infoWatchlist.equals(_existingWatchlist)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |watchlist(com.taldenex.moviescraper.data.db.WatchlistEntry).
              | Expected:
              |""".trimMargin() + _infoWatchlist + """
              |
              | Found:
              |""".trimMargin() + _existingWatchlist)
        }
        val _columnsProgress: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsProgress.put("itemKey", TableInfo.Column("itemKey", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsProgress.put("mediaType", TableInfo.Column("mediaType", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsProgress.put("id", TableInfo.Column("id", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsProgress.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsProgress.put("posterUrl", TableInfo.Column("posterUrl", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsProgress.put("backdropUrl", TableInfo.Column("backdropUrl", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsProgress.put("lastSeason", TableInfo.Column("lastSeason", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProgress.put("lastEpisode", TableInfo.Column("lastEpisode", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProgress.put("positionSeconds", TableInfo.Column("positionSeconds", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProgress.put("durationSeconds", TableInfo.Column("durationSeconds", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProgress.put("watchedEpisodes", TableInfo.Column("watchedEpisodes", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProgress.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysProgress: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesProgress: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoProgress: TableInfo = TableInfo("progress", _columnsProgress, _foreignKeysProgress,
            _indicesProgress)
        val _existingProgress: TableInfo = read(connection, "progress")
        if (!_infoProgress.equals(_existingProgress)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |progress(com.taldenex.moviescraper.data.db.ProgressEntry).
              | Expected:
              |""".trimMargin() + _infoProgress + """
              |
              | Found:
              |""".trimMargin() + _existingProgress)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "watchlist", "progress")
  }

  public override fun clearAllTables() {
    super.performClear(false, "watchlist", "progress")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(WatchlistDao::class, WatchlistDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ProgressDao::class, ProgressDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun watchlistDao(): WatchlistDao = _watchlistDao.value

  public override fun progressDao(): ProgressDao = _progressDao.value
}
