/*
 * Stores and loads points of interest and their categories through Room. It maps RoomPoi objects
 * to rows of the indoor_pois table and RoomPoiCategory objects to rows of poi_categories. The
 * constructor prepares two insert adapters and two table-wide delete statements, which the write
 * methods reuse, and each write and each read runs in its own transaction opened on __db. Reads
 * bind their arguments, run a SELECT, resolve column indexes once, then rebuild objects column by
 * column, handing the stored text forms of category lists and custom fields to PoiConverters. A
 * POI's nested position is flattened into six position_* columns on write and rebuilt on read only
 * when at least one of those columns is non-NULL.
 */
package es.zaltaren.sdk.internal;

import android.database.Cursor;
import android.text.TextUtils;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class PoiDatabaseDao implements PoiDao {
    /**
     * Database that every statement and transaction in this class runs against; all other fields
     * are built from it in the constructor.
     */
    public final RoomDatabase __db;
    /**
     * Binds a RoomPoi to the 13 placeholders of its INSERT statement; only insertIndoorPois uses
     * it.
     */
    public final EntityInsertionAdapter<RoomPoi> __insertionAdapterOfRoomPoi;
    /**
     * Category counterpart of the adapter above, binding 10 placeholders; only insertPoiCategories
     * uses it.
     */
    public final EntityInsertionAdapter<RoomPoiCategory> __insertionAdapterOfPoiCategory;
    /**
     * Reusable statement that empties indoor_pois; it must be acquired before use and released
     * afterwards, as deleteIndoorPois does.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteIndoorPois;
    /**
     * Same acquire and release pattern as the field above, for emptying poi_categories.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeletePoiCategories;

    /**
     * Only the SQL text and the binding rules are set here; nothing runs against the database
     * until one of the methods below is called.
     */
    public PoiDatabaseDao(final RoomDatabase __db) {
        this.__db = __db;
        __insertionAdapterOfRoomPoi = new EntityInsertionAdapter<RoomPoi>(__db) {
            @Override
            public String createQuery() {
                // With OR REPLACE, a row that clashes with a stored row on a primary key or unique
                // constraint deletes that row and takes its place, so inserting a POI that is
                // already stored updates it instead of failing. The column order here fixes the
                // placeholder numbers used in bind below, so a column that is added or moved needs
                // the same change in both places.
                return "INSERT OR REPLACE INTO `indoor_pois` (`accountIdentifier`,`poiIdentifier`,`name`,`infoHtml`,`poiCategoryIdentifier`,`poiCategoryIdentifiers`,`customFields`,`position_buildingIdentifier`,`position_floorIdentifier`,`position_latitude`,`position_longitude`,`position_x`,`position_y`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final RoomPoi entity) {
                if (entity.accountIdentifier == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.accountIdentifier);
                }
                if (entity.poiIdentifier == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.poiIdentifier);
                }
                if (entity.name == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.name);
                }
                if (entity.infoHtml == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.infoHtml);
                }
                if (entity.poiCategoryIdentifier == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.poiCategoryIdentifier);
                }
                // Category identifiers are stored as a comma-separated list
                final String _tmp = TextUtils.join(",", entity.poiCategoryIdentifiers);
                if (_tmp == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, _tmp);
                }
                // customFields is written as the text of a JSONObject built from the map, so a map
                // holding k to v is stored as {"k":"v"}; the read methods pass that text to
                // PoiConverters.toStringMap.
                final String _tmp_1 = new JSONObject(entity.customFields).toString();
                if (_tmp_1 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, _tmp_1);
                }
                // The nested PoiPosition is flattened into columns 8 to 13, and a missing position
                // writes NULL into all six (see the else branch).
                final PoiPosition _tmpPosition = entity.position;
                if (_tmpPosition != null) {
                    if (_tmpPosition.buildingIdentifier == null) {
                        statement.bindNull(8);
                    } else {
                        statement.bindString(8, _tmpPosition.buildingIdentifier);
                    }
                    if (_tmpPosition.floorIdentifier == null) {
                        statement.bindNull(9);
                    } else {
                        statement.bindString(9, _tmpPosition.floorIdentifier);
                    }
                    final GeoCoordinate _tmpGeoCoordinate = _tmpPosition.geoCoordinate;
                    // Latitude and longitude are bound as a pair: both values when a GeoCoordinate
                    // exists and both NULL when it does not. The read side builds a GeoCoordinate
                    // when either column is non-NULL, so it never meets just one of them set by
                    // this writer.
                    if (_tmpGeoCoordinate != null) {
                        statement.bindDouble(10, _tmpGeoCoordinate.latitude);
                        statement.bindDouble(11, _tmpGeoCoordinate.longitude);
                    } else {
                        statement.bindNull(10);
                        statement.bindNull(11);
                    }
                    final StoredCoordinate _tmpCartesianCoordinate = _tmpPosition.cartesianCoordinate;
                    // x and y are bound as a pair in the same way, for the StoredCoordinate
                    // check on read.
                    if (_tmpCartesianCoordinate != null) {
                        statement.bindDouble(12, _tmpCartesianCoordinate.x);
                        statement.bindDouble(13, _tmpCartesianCoordinate.y);
                    } else {
                        statement.bindNull(12);
                        statement.bindNull(13);
                    }
                } else {
                    // All six position columns NULL is the only shape the readers turn back into a
                    // null position, because they build a PoiPosition as soon as any one of these
                    // columns holds a value.
                    statement.bindNull(8);
                    statement.bindNull(9);
                    statement.bindNull(10);
                    statement.bindNull(11);
                    statement.bindNull(12);
                    statement.bindNull(13);
                }
            }
        };
        // Same approach as the POI adapter but with no nested object, so columns 1 to 10 map
        // straight onto the entity's fields in the order of the INSERT column list.
        __insertionAdapterOfPoiCategory = new EntityInsertionAdapter<RoomPoiCategory>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE applies here too, so a category stored twice under a conflicting key
                // keeps only the newest row.
                return "INSERT OR REPLACE INTO `poi_categories` (`accountIdentifier`,`poiCategoryIdentifier`,`code`,`name`,`unselectedIconUrl`,`selectedIconUrl`,`unselectedIconBase64`,`selectedIconBase64`,`isPublic`,`customFields`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            // Null strings are bound as SQL NULL, as in the POI adapter; isPublic is a primitive
            // and is always given a value.
            @Override
            public void bind(final SupportSQLiteStatement statement, final RoomPoiCategory entity) {
                if (entity.accountIdentifier == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.accountIdentifier);
                }
                if (entity.poiCategoryIdentifier == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.poiCategoryIdentifier);
                }
                if (entity.code == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.code);
                }
                if (entity.name == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.name);
                }
                if (entity.unselectedIconUrl == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.unselectedIconUrl);
                }
                if (entity.selectedIconUrl == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.selectedIconUrl);
                }
                if (entity.unselectedIconBase64 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.unselectedIconBase64);
                }
                if (entity.selectedIconBase64 == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.selectedIconBase64);
                }
                // SQLite has no boolean type, so isPublic is stored as integer 1 or 0. The readers
                // rebuild it with a non-zero test, so true goes in as 1 and comes back as true.
                final int _tmp = entity.isPublic ? 1 : 0;
                statement.bindLong(9, _tmp);
                // Custom fields use the same JSON text form as for POIs.
                final String _tmp_1 = new JSONObject(entity.customFields).toString();
                if (_tmp_1 == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, _tmp_1);
                }
            }
        };
        // Neither delete statement has a WHERE clause, so each one clears every row of its table
        // for all accounts at once.
        __preparedStmtOfDeleteIndoorPois = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE from indoor_pois";
                return _query;
            }
        };
        __preparedStmtOfDeletePoiCategories = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE from poi_categories";
                return _query;
            }
        };
    }

    /**
     * Writes the whole collection in one transaction. If any row fails to insert, endTransaction
     * runs without setTransactionSuccessful and every row of this call is rolled back; an empty
     * collection commits an empty transaction.
     */
    @Override
    public void insertIndoorPois(final Collection<RoomPoi> indoorPoiList) {
        // Room's check that this blocking call is not made from inside a suspending transaction.
        // Every method in this class runs it before opening a transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfRoomPoi.insert(indoorPoiList);
            // Success must be marked after the insert and before endTransaction, because
            // endTransaction in the finally block commits only when this flag is set.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Same all-or-nothing transaction as insertIndoorPois, for category rows.
     */
    @Override
    public void insertPoiCategories(final Collection<RoomPoiCategory> poiCategoriesList) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfPoiCategory.insert(poiCategoriesList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Removes every POI row in one statement; the deleted-row count that executeUpdateDelete
     * returns is discarded.
     */
    @Override
    public void deleteIndoorPois() {
        __db.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction starts and released in the
        // finally block after the transaction ends, so it goes back to its holder even when the
        // delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteIndoorPois.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteIndoorPois.release(_stmt);
        }
    }

    /**
     * Mirrors deleteIndoorPois for the poi_categories table.
     */
    @Override
    public void deletePoiCategories() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePoiCategories.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeletePoiCategories.release(_stmt);
        }
    }

    /**
     * Returns the POI whose row matches both identifiers, or null when no row does. A null
     * argument is bound as SQL NULL, and "= NULL" is never true in SQL, so a null identifier
     * always yields null here.
     */
    @Override
    public RoomPoi findIndoorPoi(final String accountIdentifier, final String poiIdentifier) throws JSONException {
        final String _sql = "SELECT * FROM indoor_pois WHERE accountIdentifier = ? AND poiIdentifier = ?";
        // The pooled query is sized for exactly two arguments and is given back with release in
        // the inner finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (accountIdentifier == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, accountIdentifier);
        }
        // The index is reset to 2 to match the second placeholder in the WHERE clause.
        _argIndex = 2;
        if (poiIdentifier == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, poiIdentifier);
        }
        __db.assertNotSuspendingTransaction();
        // The read runs inside a transaction and commits just before returning. An exception
        // thrown while mapping skips setTransactionSuccessful, so the transaction then ends
        // without a commit.
        __db.beginTransaction();
        try {
            // The arguments false and null mean the cursor is not copied and no cancellation
            // signal is used; the cursor is closed in the finally block below.
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
                // Column indexes are looked up by name once, before any row is read.
                // getColumnIndexOrThrow throws if the result lacks a column, so a schema change
                // that drops or renames one fails at this point.
                final int _cursorIndexOfAccountIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "accountIdentifier");
                final int _cursorIndexOfPoiIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "poiIdentifier");
                final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                final int _cursorIndexOfInfoHtml = CursorUtil.getColumnIndexOrThrow(_cursor, "infoHtml");
                final int _cursorIndexOfPoiCategoryIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "poiCategoryIdentifier");
                final int _cursorIndexOfPoiCategoryIdentifiers = CursorUtil.getColumnIndexOrThrow(_cursor, "poiCategoryIdentifiers");
                final int _cursorIndexOfCustomFields = CursorUtil.getColumnIndexOrThrow(_cursor, "customFields");
                final int _cursorIndexOfPositionBuildingIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "position_buildingIdentifier");
                final int _cursorIndexOfPositionFloorIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "position_floorIdentifier");
                final int _cursorIndexOfPositionLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "position_latitude");
                final int _cursorIndexOfPositionLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "position_longitude");
                final int _cursorIndexOfPositionX = CursorUtil.getColumnIndexOrThrow(_cursor, "position_x");
                final int _cursorIndexOfPositionY = CursorUtil.getColumnIndexOrThrow(_cursor, "position_y");
                final RoomPoi _result;
                // Only the first row is mapped, and any further matching rows are ignored; an
                // empty result leaves _result null.
                if (_cursor.moveToFirst()) {
                    final String _tmpAccountIdentifier;
                    if (_cursor.isNull(_cursorIndexOfAccountIdentifier)) {
                        _tmpAccountIdentifier = null;
                    } else {
                        _tmpAccountIdentifier = _cursor.getString(_cursorIndexOfAccountIdentifier);
                    }
                    final String _tmpPoiIdentifier;
                    if (_cursor.isNull(_cursorIndexOfPoiIdentifier)) {
                        _tmpPoiIdentifier = null;
                    } else {
                        _tmpPoiIdentifier = _cursor.getString(_cursorIndexOfPoiIdentifier);
                    }
                    final String _tmpName;
                    if (_cursor.isNull(_cursorIndexOfName)) {
                        _tmpName = null;
                    } else {
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                    }
                    final String _tmpInfoHtml;
                    if (_cursor.isNull(_cursorIndexOfInfoHtml)) {
                        _tmpInfoHtml = null;
                    } else {
                        _tmpInfoHtml = _cursor.getString(_cursorIndexOfInfoHtml);
                    }
                    final String _tmpPoiCategoryIdentifier;
                    if (_cursor.isNull(_cursorIndexOfPoiCategoryIdentifier)) {
                        _tmpPoiCategoryIdentifier = null;
                    } else {
                        _tmpPoiCategoryIdentifier = _cursor.getString(_cursorIndexOfPoiCategoryIdentifier);
                    }
                    // The comma-joined text written by the adapter, or null, is handed to
                    // PoiConverters.toStringCollection to rebuild the collection.
                    final Collection<String> _tmpPoiCategoryIdentifiers;
                    final String _tmp;
                    if (_cursor.isNull(_cursorIndexOfPoiCategoryIdentifiers)) {
                        _tmp = null;
                    } else {
                        _tmp = _cursor.getString(_cursorIndexOfPoiCategoryIdentifiers);
                    }
                    _tmpPoiCategoryIdentifiers = PoiConverters.toStringCollection(_tmp);
                    final Map<String, String> _tmpCustomFields;
                    final String _tmp_1;
                    if (_cursor.isNull(_cursorIndexOfCustomFields)) {
                        _tmp_1 = null;
                    } else {
                        _tmp_1 = _cursor.getString(_cursorIndexOfCustomFields);
                    }
                    // The JSON text written by the adapter, or null, is passed to
                    // PoiConverters.toStringMap to rebuild customFields.
                    _tmpCustomFields = PoiConverters.toStringMap(_tmp_1);
                    final PoiPosition _tmpPosition;
                    // A PoiPosition is created when any of the six position columns is non-NULL.
                    // For example, a row with only position_floorIdentifier set gives a
                    // PoiPosition with that floor, a null building and both coordinates null,
                    // while a row with all six NULL gives a null position.
                    if (!_cursor.isNull(_cursorIndexOfPositionBuildingIdentifier) || !_cursor.isNull(_cursorIndexOfPositionFloorIdentifier) || !_cursor.isNull(_cursorIndexOfPositionLatitude) || !_cursor.isNull(_cursorIndexOfPositionLongitude) || !_cursor.isNull(_cursorIndexOfPositionX) || !_cursor.isNull(_cursorIndexOfPositionY)) {
                        final String _tmpBuildingIdentifier;
                        if (_cursor.isNull(_cursorIndexOfPositionBuildingIdentifier)) {
                            _tmpBuildingIdentifier = null;
                        } else {
                            _tmpBuildingIdentifier = _cursor.getString(_cursorIndexOfPositionBuildingIdentifier);
                        }
                        final String _tmpFloorIdentifier;
                        if (_cursor.isNull(_cursorIndexOfPositionFloorIdentifier)) {
                            _tmpFloorIdentifier = null;
                        } else {
                            _tmpFloorIdentifier = _cursor.getString(_cursorIndexOfPositionFloorIdentifier);
                        }
                        final GeoCoordinate _tmpGeoCoordinate;
                        // Either coordinate being non-NULL is enough to build a GeoCoordinate, and
                        // both values are then read with getDouble.
                        if (!_cursor.isNull(_cursorIndexOfPositionLatitude) || !_cursor.isNull(_cursorIndexOfPositionLongitude)) {
                            final double _tmpLatitude;
                            _tmpLatitude = _cursor.getDouble(_cursorIndexOfPositionLatitude);
                            final double _tmpLongitude;
                            _tmpLongitude = _cursor.getDouble(_cursorIndexOfPositionLongitude);
                            _tmpGeoCoordinate = new GeoCoordinate(_tmpLatitude, _tmpLongitude);
                        } else {
                            _tmpGeoCoordinate = null;
                        }
                        final StoredCoordinate _tmpCartesianCoordinate;
                        // A StoredCoordinate is built only when x or y is non-NULL, the same
                        // pairing the writer uses.
                        if (!_cursor.isNull(_cursorIndexOfPositionX) || !_cursor.isNull(_cursorIndexOfPositionY)) {
                            final double _tmpX;
                            _tmpX = _cursor.getDouble(_cursorIndexOfPositionX);
                            final double _tmpY;
                            _tmpY = _cursor.getDouble(_cursorIndexOfPositionY);
                            _tmpCartesianCoordinate = new StoredCoordinate(_tmpX, _tmpY);
                        } else {
                            _tmpCartesianCoordinate = null;
                        }
                        // The constructor takes building, floor, the geographic coordinate and
                        // then the cartesian coordinate, in that order.
                        _tmpPosition = new PoiPosition(_tmpBuildingIdentifier, _tmpFloorIdentifier, _tmpGeoCoordinate, _tmpCartesianCoordinate);
                    } else {
                        _tmpPosition = null;
                    }
                    // The RoomPoi constructor takes position before customFields, unlike the
                    // table's column order.
                    _result = new RoomPoi(_tmpAccountIdentifier, _tmpPoiIdentifier, _tmpName, _tmpInfoHtml, _tmpPoiCategoryIdentifier, _tmpPoiCategoryIdentifiers, _tmpPosition, _tmpCustomFields);
                } else {
                    _result = null;
                }
                // Commits the transaction; this must run before return, because the outer finally
                // ends the transaction and would end it without a commit otherwise.
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                // The cursor is closed and the pooled query released before the outer finally ends
                // the transaction, both on normal return and on exception.
                _cursor.close();
                _statement.release();
            }
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns every category stored for the account, one per row, in whatever order SQLite yields,
     * since the query has no ORDER BY. No match gives an empty list, never null.
     */
    @Override
    public List<RoomPoiCategory> findPoiCategories(final String accountIdentifier) throws JSONException {
        final String _sql = "SELECT * FROM poi_categories WHERE accountIdentifier = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null account is bound as SQL NULL and matches no row, which gives an empty list.
        int _argIndex = 1;
        if (accountIdentifier == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, accountIdentifier);
        }
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
                final int _cursorIndexOfAccountIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "accountIdentifier");
                final int _cursorIndexOfPoiCategoryIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "poiCategoryIdentifier");
                final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
                final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                final int _cursorIndexOfUnselectedIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "unselectedIconUrl");
                final int _cursorIndexOfSelectedIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedIconUrl");
                final int _cursorIndexOfUnselectedIconBase64 = CursorUtil.getColumnIndexOrThrow(_cursor, "unselectedIconBase64");
                final int _cursorIndexOfSelectedIconBase64 = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedIconBase64");
                final int _cursorIndexOfIsPublic = CursorUtil.getColumnIndexOrThrow(_cursor, "isPublic");
                final int _cursorIndexOfCustomFields = CursorUtil.getColumnIndexOrThrow(_cursor, "customFields");
                // Capacity is taken from the cursor's row count so the list does not resize while
                // it fills.
                final List<RoomPoiCategory> _result = new ArrayList<RoomPoiCategory>(_cursor.getCount());
                // A fresh cursor starts before the first row, so moveToNext visits every row
                // including the first, and the loop ends when it returns false.
                while (_cursor.moveToNext()) {
                    final RoomPoiCategory _item;
                    final String _tmpAccountIdentifier;
                    if (_cursor.isNull(_cursorIndexOfAccountIdentifier)) {
                        _tmpAccountIdentifier = null;
                    } else {
                        _tmpAccountIdentifier = _cursor.getString(_cursorIndexOfAccountIdentifier);
                    }
                    final String _tmpPoiCategoryIdentifier;
                    if (_cursor.isNull(_cursorIndexOfPoiCategoryIdentifier)) {
                        _tmpPoiCategoryIdentifier = null;
                    } else {
                        _tmpPoiCategoryIdentifier = _cursor.getString(_cursorIndexOfPoiCategoryIdentifier);
                    }
                    final String _tmpCode;
                    if (_cursor.isNull(_cursorIndexOfCode)) {
                        _tmpCode = null;
                    } else {
                        _tmpCode = _cursor.getString(_cursorIndexOfCode);
                    }
                    final String _tmpName;
                    if (_cursor.isNull(_cursorIndexOfName)) {
                        _tmpName = null;
                    } else {
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                    }
                    final String _tmpUnselectedIconUrl;
                    if (_cursor.isNull(_cursorIndexOfUnselectedIconUrl)) {
                        _tmpUnselectedIconUrl = null;
                    } else {
                        _tmpUnselectedIconUrl = _cursor.getString(_cursorIndexOfUnselectedIconUrl);
                    }
                    final String _tmpSelectedIconUrl;
                    if (_cursor.isNull(_cursorIndexOfSelectedIconUrl)) {
                        _tmpSelectedIconUrl = null;
                    } else {
                        _tmpSelectedIconUrl = _cursor.getString(_cursorIndexOfSelectedIconUrl);
                    }
                    final String _tmpUnselectedIconBase64;
                    if (_cursor.isNull(_cursorIndexOfUnselectedIconBase64)) {
                        _tmpUnselectedIconBase64 = null;
                    } else {
                        _tmpUnselectedIconBase64 = _cursor.getString(_cursorIndexOfUnselectedIconBase64);
                    }
                    final String _tmpSelectedIconBase64;
                    if (_cursor.isNull(_cursorIndexOfSelectedIconBase64)) {
                        _tmpSelectedIconBase64 = null;
                    } else {
                        _tmpSelectedIconBase64 = _cursor.getString(_cursorIndexOfSelectedIconBase64);
                    }
                    final boolean _tmpIsPublic;
                    final int _tmp;
                    // isPublic is read as an int and mapped back with a non-zero test, reversing
                    // the 1 or 0 written by the category adapter.
                    _tmp = _cursor.getInt(_cursorIndexOfIsPublic);
                    _tmpIsPublic = _tmp != 0;
                    final Map<String, String> _tmpCustomFields;
                    final String _tmp_1;
                    if (_cursor.isNull(_cursorIndexOfCustomFields)) {
                        _tmp_1 = null;
                    } else {
                        _tmp_1 = _cursor.getString(_cursorIndexOfCustomFields);
                    }
                    // customFields text is converted back the same way as for POIs.
                    _tmpCustomFields = PoiConverters.toStringMap(_tmp_1);
                    // Argument order follows the adapter's column order, ending with isPublic and
                    // then customFields.
                    _item = new RoomPoiCategory(_tmpAccountIdentifier, _tmpPoiCategoryIdentifier, _tmpCode, _tmpName, _tmpUnselectedIconUrl, _tmpSelectedIconUrl, _tmpUnselectedIconBase64, _tmpSelectedIconBase64, _tmpIsPublic, _tmpCustomFields);
                    _result.add(_item);
                }
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns all POIs of an account whose stored position_buildingIdentifier equals the given
     * building. POIs saved without a position or without a building identifier hold NULL there and
     * never match. Each row is mapped as in findIndoorPoi, but every row is kept instead of only
     * the first.
     */
    @Override
    public List<RoomPoi> findIndoorPoisByBuilding(final String accountIdentifier, final String buildingIdentifier) throws JSONException {
        final String _sql = "SELECT * FROM indoor_pois WHERE accountIdentifier = ? AND position_buildingIdentifier = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (accountIdentifier == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, accountIdentifier);
        }
        _argIndex = 2;
        if (buildingIdentifier == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, buildingIdentifier);
        }
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
                final int _cursorIndexOfAccountIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "accountIdentifier");
                final int _cursorIndexOfPoiIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "poiIdentifier");
                final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                final int _cursorIndexOfInfoHtml = CursorUtil.getColumnIndexOrThrow(_cursor, "infoHtml");
                final int _cursorIndexOfPoiCategoryIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "poiCategoryIdentifier");
                final int _cursorIndexOfPoiCategoryIdentifiers = CursorUtil.getColumnIndexOrThrow(_cursor, "poiCategoryIdentifiers");
                final int _cursorIndexOfCustomFields = CursorUtil.getColumnIndexOrThrow(_cursor, "customFields");
                final int _cursorIndexOfPositionBuildingIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "position_buildingIdentifier");
                final int _cursorIndexOfPositionFloorIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "position_floorIdentifier");
                final int _cursorIndexOfPositionLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "position_latitude");
                final int _cursorIndexOfPositionLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "position_longitude");
                final int _cursorIndexOfPositionX = CursorUtil.getColumnIndexOrThrow(_cursor, "position_x");
                final int _cursorIndexOfPositionY = CursorUtil.getColumnIndexOrThrow(_cursor, "position_y");
                // As in findPoiCategories, the list is sized from the row count, and an empty
                // result gives an empty list.
                final List<RoomPoi> _result = new ArrayList<RoomPoi>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final RoomPoi _item;
                    final String _tmpAccountIdentifier;
                    if (_cursor.isNull(_cursorIndexOfAccountIdentifier)) {
                        _tmpAccountIdentifier = null;
                    } else {
                        _tmpAccountIdentifier = _cursor.getString(_cursorIndexOfAccountIdentifier);
                    }
                    final String _tmpPoiIdentifier;
                    if (_cursor.isNull(_cursorIndexOfPoiIdentifier)) {
                        _tmpPoiIdentifier = null;
                    } else {
                        _tmpPoiIdentifier = _cursor.getString(_cursorIndexOfPoiIdentifier);
                    }
                    final String _tmpName;
                    if (_cursor.isNull(_cursorIndexOfName)) {
                        _tmpName = null;
                    } else {
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                    }
                    final String _tmpInfoHtml;
                    if (_cursor.isNull(_cursorIndexOfInfoHtml)) {
                        _tmpInfoHtml = null;
                    } else {
                        _tmpInfoHtml = _cursor.getString(_cursorIndexOfInfoHtml);
                    }
                    final String _tmpPoiCategoryIdentifier;
                    if (_cursor.isNull(_cursorIndexOfPoiCategoryIdentifier)) {
                        _tmpPoiCategoryIdentifier = null;
                    } else {
                        _tmpPoiCategoryIdentifier = _cursor.getString(_cursorIndexOfPoiCategoryIdentifier);
                    }
                    final Collection<String> _tmpPoiCategoryIdentifiers;
                    final String _tmp;
                    if (_cursor.isNull(_cursorIndexOfPoiCategoryIdentifiers)) {
                        _tmp = null;
                    } else {
                        _tmp = _cursor.getString(_cursorIndexOfPoiCategoryIdentifiers);
                    }
                    _tmpPoiCategoryIdentifiers = PoiConverters.toStringCollection(_tmp);
                    final Map<String, String> _tmpCustomFields;
                    final String _tmp_1;
                    if (_cursor.isNull(_cursorIndexOfCustomFields)) {
                        _tmp_1 = null;
                    } else {
                        _tmp_1 = _cursor.getString(_cursorIndexOfCustomFields);
                    }
                    _tmpCustomFields = PoiConverters.toStringMap(_tmp_1);
                    final PoiPosition _tmpPosition;
                    // Same six-column rule as findIndoorPoi. Here the building column is non-NULL
                    // in every returned row because the WHERE clause matched on it, so each POI
                    // returned gets a non-null position.
                    if (!_cursor.isNull(_cursorIndexOfPositionBuildingIdentifier) || !_cursor.isNull(_cursorIndexOfPositionFloorIdentifier) || !_cursor.isNull(_cursorIndexOfPositionLatitude) || !_cursor.isNull(_cursorIndexOfPositionLongitude) || !_cursor.isNull(_cursorIndexOfPositionX) || !_cursor.isNull(_cursorIndexOfPositionY)) {
                        final String _tmpBuildingIdentifier;
                        if (_cursor.isNull(_cursorIndexOfPositionBuildingIdentifier)) {
                            _tmpBuildingIdentifier = null;
                        } else {
                            _tmpBuildingIdentifier = _cursor.getString(_cursorIndexOfPositionBuildingIdentifier);
                        }
                        final String _tmpFloorIdentifier;
                        if (_cursor.isNull(_cursorIndexOfPositionFloorIdentifier)) {
                            _tmpFloorIdentifier = null;
                        } else {
                            _tmpFloorIdentifier = _cursor.getString(_cursorIndexOfPositionFloorIdentifier);
                        }
                        final GeoCoordinate _tmpGeoCoordinate;
                        if (!_cursor.isNull(_cursorIndexOfPositionLatitude) || !_cursor.isNull(_cursorIndexOfPositionLongitude)) {
                            final double _tmpLatitude;
                            _tmpLatitude = _cursor.getDouble(_cursorIndexOfPositionLatitude);
                            final double _tmpLongitude;
                            _tmpLongitude = _cursor.getDouble(_cursorIndexOfPositionLongitude);
                            _tmpGeoCoordinate = new GeoCoordinate(_tmpLatitude, _tmpLongitude);
                        } else {
                            _tmpGeoCoordinate = null;
                        }
                        final StoredCoordinate _tmpCartesianCoordinate;
                        if (!_cursor.isNull(_cursorIndexOfPositionX) || !_cursor.isNull(_cursorIndexOfPositionY)) {
                            final double _tmpX;
                            _tmpX = _cursor.getDouble(_cursorIndexOfPositionX);
                            final double _tmpY;
                            _tmpY = _cursor.getDouble(_cursorIndexOfPositionY);
                            _tmpCartesianCoordinate = new StoredCoordinate(_tmpX, _tmpY);
                        } else {
                            _tmpCartesianCoordinate = null;
                        }
                        _tmpPosition = new PoiPosition(_tmpBuildingIdentifier, _tmpFloorIdentifier, _tmpGeoCoordinate, _tmpCartesianCoordinate);
                    } else {
                        _tmpPosition = null;
                    }
                    _item = new RoomPoi(_tmpAccountIdentifier, _tmpPoiIdentifier, _tmpName, _tmpInfoHtml, _tmpPoiCategoryIdentifier, _tmpPoiCategoryIdentifiers, _tmpPosition, _tmpCustomFields);
                    _result.add(_item);
                }
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns the account's categories whose identifier is in the given collection. The SQL is
     * built on each call because the number of IN placeholders depends on the size of the
     * collection.
     */
    @Override
    public List<RoomPoiCategory> findPoiCategoriesByIds(final String accountIdentifier,
            final Collection<String> poiCategoryIdentifiers) throws JSONException {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM poi_categories WHERE accountIdentifier = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND poiCategoryIdentifier IN (");
        // poiCategoryIdentifiers must not be null, since size() is called on it directly.
        final int _inputSize = poiCategoryIdentifiers.size();
        // Appends one "?" per identifier, separated by commas; for three identifiers the SQL ends
        // with "IN (?,?,?)" and _argCount is 1 + 3 = 4.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        int _argCount = 1 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        // accountIdentifier takes placeholder 1, so the identifiers start at 2; with three
        // identifiers they fill 2, 3 and 4 in the collection's iteration order.
        int _argIndex = 1;
        if (accountIdentifier == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, accountIdentifier);
        }
        _argIndex = 2;
        for (String _item : poiCategoryIdentifiers) {
            // A null identifier is bound as SQL NULL, which IN never matches, so it adds no rows.
            // Duplicates take separate placeholders, but each matching row is still returned once.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
                final int _cursorIndexOfAccountIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "accountIdentifier");
                final int _cursorIndexOfPoiCategoryIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "poiCategoryIdentifier");
                final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
                final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                final int _cursorIndexOfUnselectedIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "unselectedIconUrl");
                final int _cursorIndexOfSelectedIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedIconUrl");
                final int _cursorIndexOfUnselectedIconBase64 = CursorUtil.getColumnIndexOrThrow(_cursor, "unselectedIconBase64");
                final int _cursorIndexOfSelectedIconBase64 = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedIconBase64");
                final int _cursorIndexOfIsPublic = CursorUtil.getColumnIndexOrThrow(_cursor, "isPublic");
                final int _cursorIndexOfCustomFields = CursorUtil.getColumnIndexOrThrow(_cursor, "customFields");
                // From here on, rows are mapped exactly as in findPoiCategories; only the query
                // differs.
                final List<RoomPoiCategory> _result = new ArrayList<RoomPoiCategory>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final RoomPoiCategory _item_1;
                    final String _tmpAccountIdentifier;
                    if (_cursor.isNull(_cursorIndexOfAccountIdentifier)) {
                        _tmpAccountIdentifier = null;
                    } else {
                        _tmpAccountIdentifier = _cursor.getString(_cursorIndexOfAccountIdentifier);
                    }
                    final String _tmpPoiCategoryIdentifier;
                    if (_cursor.isNull(_cursorIndexOfPoiCategoryIdentifier)) {
                        _tmpPoiCategoryIdentifier = null;
                    } else {
                        _tmpPoiCategoryIdentifier = _cursor.getString(_cursorIndexOfPoiCategoryIdentifier);
                    }
                    final String _tmpCode;
                    if (_cursor.isNull(_cursorIndexOfCode)) {
                        _tmpCode = null;
                    } else {
                        _tmpCode = _cursor.getString(_cursorIndexOfCode);
                    }
                    final String _tmpName;
                    if (_cursor.isNull(_cursorIndexOfName)) {
                        _tmpName = null;
                    } else {
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                    }
                    final String _tmpUnselectedIconUrl;
                    if (_cursor.isNull(_cursorIndexOfUnselectedIconUrl)) {
                        _tmpUnselectedIconUrl = null;
                    } else {
                        _tmpUnselectedIconUrl = _cursor.getString(_cursorIndexOfUnselectedIconUrl);
                    }
                    final String _tmpSelectedIconUrl;
                    if (_cursor.isNull(_cursorIndexOfSelectedIconUrl)) {
                        _tmpSelectedIconUrl = null;
                    } else {
                        _tmpSelectedIconUrl = _cursor.getString(_cursorIndexOfSelectedIconUrl);
                    }
                    final String _tmpUnselectedIconBase64;
                    if (_cursor.isNull(_cursorIndexOfUnselectedIconBase64)) {
                        _tmpUnselectedIconBase64 = null;
                    } else {
                        _tmpUnselectedIconBase64 = _cursor.getString(_cursorIndexOfUnselectedIconBase64);
                    }
                    final String _tmpSelectedIconBase64;
                    if (_cursor.isNull(_cursorIndexOfSelectedIconBase64)) {
                        _tmpSelectedIconBase64 = null;
                    } else {
                        _tmpSelectedIconBase64 = _cursor.getString(_cursorIndexOfSelectedIconBase64);
                    }
                    final boolean _tmpIsPublic;
                    final int _tmp;
                    _tmp = _cursor.getInt(_cursorIndexOfIsPublic);
                    _tmpIsPublic = _tmp != 0;
                    final Map<String, String> _tmpCustomFields;
                    final String _tmp_1;
                    if (_cursor.isNull(_cursorIndexOfCustomFields)) {
                        _tmp_1 = null;
                    } else {
                        _tmp_1 = _cursor.getString(_cursorIndexOfCustomFields);
                    }
                    _tmpCustomFields = PoiConverters.toStringMap(_tmp_1);
                    _item_1 = new RoomPoiCategory(_tmpAccountIdentifier, _tmpPoiCategoryIdentifier, _tmpCode, _tmpName, _tmpUnselectedIconUrl, _tmpSelectedIconUrl, _tmpUnselectedIconBase64, _tmpSelectedIconBase64, _tmpIsPublic, _tmpCustomFields);
                    _result.add(_item_1);
                }
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            __db.endTransaction();
        }
    }
}
