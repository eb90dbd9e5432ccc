/*
 * SQLite helper for the app's local database at version 1, holding a preset table with a title and
 * seven text columns and a general data table whose name and columns come from AppState. Static
 * helpers insert a preset row and read one back by id; onCreate defines both tables.
 */
package hr.torbevan.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import hr.torbevan.state.AppState;

public final class DatabaseHelper extends SQLiteOpenHelper {
    Context context;

    public DatabaseHelper(final Context context) {
        super(context, "baza.db", null, 1);
        this.context = context;
    }

    /**
     * Every value is stored as text to match the not-null text columns; a null argument breaks
     * that constraint, and insert then returns -1 instead of the new row id.
     */
    public static long insertPreset(final SQLiteDatabase sqLiteDatabase, final String title, final String f60, final String f230, final String f910, final String f3, final String f14, final String bass, final String virt) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("title", title);
        contentValues.put("F60", f60);
        contentValues.put("F230", f230);
        contentValues.put("F910", f910);
        contentValues.put("F3", f3);
        contentValues.put("F14", f14);
        contentValues.put("BASS", bass);
        contentValues.put("VIRT", virt);
        return sqLiteDatabase.insert(AppState.presetTable, null, contentValues);
    }

    public static Cursor queryPreset(final SQLiteDatabase sqLiteDatabase, final long id) {
        // The cursor is moved to its first row before it is returned, so callers can read columns
        // directly; when no row has this id moveToFirst fails, and callers must check the cursor's
        // count or position. The id is a long, so the selection holds only digits and a sign.
        final Cursor query = sqLiteDatabase.query(true, AppState.presetTable, new String[]{"_id", "title", "F60", "F230", "F910", "F3", "F14", "BASS", "VIRT"}, "_id=" + id, null, null, null, null, null);
        if (query != null) {
            query.moveToFirst();
        }
        return query;
    }

    @Override
    public final void onCreate(final SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("create table " + AppState.presetTable + " (_id integer primary key autoincrement, title text not null, F60 text not null,F230 text not null,F910 text not null,F3 text not null,F14 text not null,BASS text not null,VIRT text not null);");
        sqLiteDatabase.execSQL("CREATE TABLE " + AppState.dataTable + "(" + AppState.idColumn + " INTEGER PRIMARY KEY," + AppState.firstTextColumn + " TEXT," + AppState.secondTextColumn + " TEXT, " + AppState.thirdTextColumn + " TEXT, " + AppState.firstIntColumn + " INTEGER, " + AppState.secondIntColumn + " INTEGER, " + AppState.thirdIntColumn + " INTEGER)");
    }

    @Override
    public final void onUpgrade(final SQLiteDatabase sqLiteDatabase, final int oldVersion, final int newVersion) {
        // Any version change discards all stored presets and data, because both tables are dropped
        // before onCreate recreates them empty.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + AppState.presetTable);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + AppState.dataTable);
        this.onCreate(sqLiteDatabase);
    }
}
