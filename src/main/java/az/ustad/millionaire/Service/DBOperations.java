/*
 * Wraps the DBHelper answered-question table with insert, delete-by-level, existence and listing
 * calls. The two writes open the writable database and close the helper within the same call. The
 * two queries take a readable database from the helper, leave it open and close only their
 * cursors.
 */
package az.ustad.millionaire.Service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DBOperations {

    private SQLiteDatabase database;
    private DBHelper dbHelper;
    private Context context;

    public DBOperations(Context c) {
        context = c;
        dbHelper = new DBHelper(context);
    }

    public DBOperations open() throws SQLException {
        database = dbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Each call adds a new row even when the ID is already stored.
     */
    public void insertAnsweredQuestion(String ID, String Level) {
        this.open();
        ContentValues values = new ContentValues();
        values.put("ID", ID);
        values.put("LEVEL", Level);
        database.insert(DBHelper.AnsweredQuestion_Table, null, values);
        this.close();
    }

    /**
     * LEVEL is matched as text, so Level must be passed in the same form it was inserted with.
     */
    public void deleteAnsweredQuestionByLevel(String Level) {
        this.open();
        database.delete(DBHelper.AnsweredQuestion_Table, " LEVEL = ?", new String[] { Level });
        this.close();
    }

    public boolean existAnsweredQuestion(String id) {
        Boolean result = false;
        Cursor c = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            c = db.rawQuery("select * from " + DBHelper.AnsweredQuestion_Table + " where ID = ?", new String[]{id});
            // True when at least one row has the ID, whatever its level; the finally block closes
            // the cursor even if the query throws.
            if (c != null && c.getCount() > 0)
                result = true;
        } finally {
            if (c != null)
                c.close();
        }
        return result;

    }

    public List<String> getAnsweredQuestionGuidByLevel(String Level) {
        List<String> idList = new ArrayList<>();
        Cursor c = dbHelper.getReadableDatabase().rawQuery("select ID from " + DBHelper.AnsweredQuestion_Table + " where LEVEL = ?", new String[]{Level});
        // moveToFirst is false for an empty result, so an unknown level yields an empty list
        // rather than null.
        if (c != null && c.moveToFirst()){

           do
           {
               idList.add(c.getString(0));
           }
           while (c.moveToNext());
        }
        if (c != null) c.close();
        return idList;
    }

}
