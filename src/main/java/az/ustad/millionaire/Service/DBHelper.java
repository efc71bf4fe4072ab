/*
 * Creates and versions the SQLite database that stores answered question IDs with their level;
 * SQLiteOpenHelper calls onCreate on first open and onUpgrade when DB_VERSION is higher than the
 * stored version.
 */
package az.ustad.millionaire.Service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper  extends SQLiteOpenHelper {

    static final String DB_NAME = "milyoncu.db";
    static final int DB_VERSION = 2;
    public static final String AnsweredQuestion_Table = "AnsweredQuestion";

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Two text columns and no key or unique constraint, so the same ID can be stored more than
        // once.
        String CREATE_ANSWEREDQUESTION_TABLE = "create table " + AnsweredQuestion_Table + " (ID TEXT NOT NULL, LEVEL TEXT NOT NULL);";
        db.execSQL(CREATE_ANSWEREDQUESTION_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping before recreating means all stored rows are lost when DB_VERSION rises.
        db.execSQL("DROP TABLE IF EXISTS " + AnsweredQuestion_Table);
        onCreate(db);
    }
}
