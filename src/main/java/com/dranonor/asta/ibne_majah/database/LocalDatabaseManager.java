/*
 * Stores the books, their hadiths and the favourite hadith ids in one SQLite database, shared
 * through a single instance. Books and hadiths are written with replace-on-conflict, so writing a
 * row with an existing id overwrites it; saveCategory relies on this to update the download flag.
 * readBooks and readHadiths turn cursor rows into objects by column position, so each query's
 * column order must match the constructor's argument order. Favourites hold only ids and are
 * joined with the hadiths table when listed.
 */
package com.dranonor.asta.ibne_majah.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dranonor.asta.ibne_majah.entity.HadithObject;
import com.dranonor.asta.ibne_majah.entity.HomeObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The books (ibn_majah_main), the hadiths fetched for them, and the ids of the favourites.
 */
public class LocalDatabaseManager extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "ibn_majah.db";
    private static final String TABLE_BOOKS = "ibn_majah_main";
    private static final String TABLE_HADITHS = "hadiths";
    private static final String TABLE_FAVOURITES = "favourites";
    /**
     * The order must match the HadithObject constructor, since readHadiths reads columns by index
     * 0 to 6.
     */
    private static final String HADITH_COLUMNS =
            "h.id, h.category_id, h.narrated_ar, h.hadith_ar, h.narrated_en, h.hadith_en, h.reference";

    private static LocalDatabaseManager instance;

    /**
     * synchronized so two threads cannot build two helpers. The application context keeps the
     * helper from holding on to an activity.
     */
    public static synchronized LocalDatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocalDatabaseManager(context.getApplicationContext());
        }
        return instance;
    }

    private LocalDatabaseManager(Context context) {
        // Version 1. The tables are created on the first getReadableDatabase or
        // getWritableDatabase call.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_BOOKS + " (id INTEGER PRIMARY KEY, title_ar TEXT, "
                + "title_en TEXT, is_downloaded TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_HADITHS + " (id INTEGER PRIMARY KEY, category_id INTEGER, "
                + "narrated_ar TEXT, hadith_ar TEXT, narrated_en TEXT, hadith_en TEXT, reference TEXT)");
        // With hadith_id as the primary key, each hadith can be a favourite at most once, which
        // addFavourite and removeFavourite rely on.
        db.execSQL("CREATE TABLE " + TABLE_FAVOURITES + " (hadith_id INTEGER PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean isTableEmpty(String table) {
        // The table name is used as given; an unknown name makes the query throw.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), table) == 0;
    }

    public void insertBook(HomeObject book) {
        ContentValues values = new ContentValues();
        values.put("id", book.getId());
        values.put("title_ar", book.getTitleAr());
        values.put("title_en", book.getTitleEn());
        values.put("is_downloaded", book.getIsDownloaded());
        // On conflict the row is replaced, so a second insert with the same id overwrites the
        // titles and the flag.
        getWritableDatabase().insertWithOnConflict(TABLE_BOOKS, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<HomeObject> getAllBooks() {
        return readBooks(null, null);
    }

    public HomeObject getCategoryById(int id) {
        List<HomeObject> books = readBooks("id = ?", new String[]{String.valueOf(id)});
        // Null when no book has this id. The id is a primary key, so at most one row matches.
        return books.isEmpty() ? null : books.get(0);
    }

    /**
     * Marks the book downloaded, in the object and in its row.
     */
    public void saveCategory(HomeObject book) {
        // Sets the flag on the caller's object first, so the caller sees "1" without reading the
        // row again.
        book.setIsDownloaded("1");
        insertBook(book);
    }

    private List<HomeObject> readBooks(String selection, String[] args) {
        List<HomeObject> books = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE_BOOKS,
                new String[]{"id", "title_ar", "title_en", "is_downloaded"},
                selection, args, null, null, "id")) {
            while (cursor.moveToNext()) {
                books.add(new HomeObject(cursor.getInt(0), cursor.getString(1),
                        cursor.getString(2), cursor.getString(3)));
            }
        }
        return books;
    }

    public void insertHadith(HadithObject hadith) {
        ContentValues values = new ContentValues();
        values.put("id", hadith.getId());
        values.put("category_id", hadith.getCategoryID());
        values.put("narrated_ar", hadith.getNarratedAr());
        values.put("hadith_ar", hadith.getHadithAr());
        values.put("narrated_en", hadith.getNarratedEn());
        values.put("hadith_en", hadith.getHadithEn());
        values.put("reference", hadith.getReference());
        getWritableDatabase().insertWithOnConflict(TABLE_HADITHS, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<HadithObject> getHadithsByCategory(int categoryId) {
        return readHadiths("SELECT " + HADITH_COLUMNS + " FROM " + TABLE_HADITHS
                + " h WHERE h.category_id = ? ORDER BY h.id", String.valueOf(categoryId));
    }

    public List<HadithObject> getFavouriteHadiths() {
        // An inner join: a favourite id whose hadith row is not stored is left out of the list.
        return readHadiths("SELECT " + HADITH_COLUMNS + " FROM " + TABLE_HADITHS + " h JOIN "
                + TABLE_FAVOURITES + " f ON f.hadith_id = h.id ORDER BY h.id");
    }

    /**
     * With no args the varargs array is empty, which fits a query with no placeholders.
     */
    private List<HadithObject> readHadiths(String sql, String... args) {
        List<HadithObject> hadiths = new ArrayList<>();
        // try-with-resources closes the cursor even if building an object throws.
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                hadiths.add(new HadithObject(cursor.getInt(0), cursor.getInt(1),
                        cursor.getString(2), cursor.getString(3), cursor.getString(4),
                        cursor.getString(5), cursor.getString(6)));
            }
        }
        return hadiths;
    }

    /**
     * Returns the new row id, or -1 when the hadith is already a favourite.
     */
    public long addFavourite(int hadithId) {
        ContentValues values = new ContentValues();
        values.put("hadith_id", hadithId);
        return getWritableDatabase().insertWithOnConflict(TABLE_FAVOURITES, null, values,
                SQLiteDatabase.CONFLICT_IGNORE);
    }

    public boolean isFavourite(int hadithId) {
        // Counts matching rows instead of reading them; because of the primary key the count is 0
        // or 1.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_FAVOURITES,
                "hadith_id = ?", new String[]{String.valueOf(hadithId)}) > 0;
    }

    /**
     * Returns the number of rows removed.
     */
    public int removeFavourite(int hadithId) {
        // Because of the primary key, this is 1 for a favourite and 0 otherwise.
        return getWritableDatabase().delete(TABLE_FAVOURITES, "hadith_id = ?",
                new String[]{String.valueOf(hadithId)});
    }
}
