/*
 * Builds and fills a local SQLite database named OfflineDB from table definitions and row data
 * that the main activity supplies. The column layout lives in static fields set by the
 * constructor, and createTable and onUpgrade read them, so each new helper replaces the layout for
 * all helpers. CreateDb runs as a background task. It downloads row data, creates one helper per
 * defined table, forces a drop-and-recreate while the stored create flag is false, and then
 * inserts each downloaded row through addOffline. Table and column names are double-quoted, and
 * column types are checked before they are placed into SQL.
 */
package com.fentalix.database;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;

import com.fentalix.datadesignstudio.Downloads;
import com.fentalix.datadesignstudio.MainActivity;
import com.fentalix.java_beans.Offline;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class OfflineDB extends SQLiteOpenHelper {

    /**
     * These fields are static, so every instance shares them; the constructor overwrites them, and
     * onCreate and onUpgrade use whichever layout was set last.
     */
    private static String table_Offline;
    private static ArrayList<String> list_field;
    private static ArrayList<String> list_type;
    private static ArrayList<Integer> list_length;


    /**
     * field, type and length are read in step by index, so they must be the same size; the
     * database version is fixed at 1.
     */
    public OfflineDB(Context context,String table, ArrayList<String> field, ArrayList<String> type, ArrayList<Integer> length) {
        super(context, "OfflineDB", null, 1);
        this.table_Offline = table;
        this.list_field = field;
        this.list_type = type;
        this.list_length = length;

    }

    @Override
    public void onCreate(final SQLiteDatabase sqLiteDatabase) {
        createTable(sqLiteDatabase, table_Offline);

    }

    public void createTable(SQLiteDatabase sqLiteDatabase, String tbl) {
        String qry = "";
        qry = qry + "CREATE TABLE IF NOT EXISTS " + quoteIdentifier(tbl) + " ( ";

        // Example: table t, field name, type TEXT and length 20 give CREATE TABLE IF NOT EXISTS
        // "t" ( "name" TEXT(20), validate TEXT). The closing validate column follows the last
        // comma the loop writes.
        for (int i = 0; i < list_field.size(); i++) {
            qry = qry + quoteIdentifier(list_field.get(i)) + " " + checkTypeName(list_type.get(i)) + "(" + list_length.get(i) + "), ";
        }
        qry = qry + "validate TEXT)";
        sqLiteDatabase.execSQL(qry);
    }

    private static String quoteIdentifier(String name) {
        // Embedded quotes are doubled, so a"b becomes "a""b"; String.valueOf turns null into the
        // text null.
        return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
    }

    private static String checkTypeName(String type) {
        if (type != null) {
            for (int i = 0; i < type.length(); i++) {
                char c = type.charAt(i);
                // Only letters, digits, underscore and space pass, so a type such as VARCHAR(20)
                // throws; a null type is returned unchanged.
                if (!Character.isLetterOrDigit(c) && c != '_' && c != ' ') {
                    throw new IllegalArgumentException("Invalid column type: " + type);
                }
            }
        }
        return type;
    }

    @Override
    public void onUpgrade(final SQLiteDatabase sqLiteDatabase, final int i, final int i1) {
        // CreateDb also calls this directly, with versions 1 and 2, to force a rebuild; the method
        // closes the database it is given.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + quoteIdentifier(table_Offline));
        onCreate(sqLiteDatabase);
        sqLiteDatabase.close();

    }

    public void addOffline(String table_Offline, ContentValues values) {
        SQLiteDatabase db;
        // A database is opened and closed on every call, which means once per row during
        // CreateDb's inserts.
        db = this.getWritableDatabase();
        db.insert(quoteIdentifier(table_Offline), null, values);

        db.close();
    }

    public class CreateDb extends AsyncTask<Void, Void, Void> {
        ProgressDialog progresDialog;
        MainActivity context;
        boolean downloadFailed;

        public CreateDb(MainActivity context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progresDialog = new ProgressDialog(context);
            progresDialog.setCancelable(false);
            progresDialog.setMessage("Preparing DB...");
            progresDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progresDialog.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progresDialog.dismiss();
            // The flags are saved only after a successful download, so after a failed run
            // getDbCreate can still be false and the next run rebuilds the tables.
            if (downloadFailed) {
                return;
            }
            context.sharedPrefClass.saveIsOffline(true, context.formBean.getFormId());
            context.sharedPrefClass.saveDbCreate(true);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Downloads g = new Downloads(context);

            //Key: table name, Value: column definitions
            LinkedHashMap<String, ArrayList<Offline>> obj_create = context.sharedPrefClass.getCreateDb();
            LinkedHashMap<String, ArrayList<LinkedHashMap<String, String>>> tableData = null;
            try {
                tableData = g.tableAdd(context.selectedProjectId, context.sharedPrefClass.getUserID(), context.formBean.getFormId());
            } catch (Exception e) {
                e.printStackTrace();
                // The tables are still created below after a failed download; only the inserts are
                // skipped.
                downloadFailed = true;
            }

            for (Map.Entry<String, ArrayList<Offline>> entry : obj_create.entrySet()) {

                ArrayList<Offline> offlines = entry.getValue();
                System.out.println("inside create");
                context.type = new ArrayList<String>();
                context.field = new ArrayList<String>();
                context.length = new ArrayList<Integer>();

                for (int i = 0; i < offlines.size(); i++) {
                    // getField supplies the column type and getName supplies the column name.
                    context.type.add(offlines.get(i).getField());
                    context.field.add(offlines.get(i).getName());
                    context.length.add(offlines.get(i).getLength());
                }
                // Each table gets its own helper on the same OfflineDB file; context.Offdb ends up
                // holding the last helper, and the inserts below use it for every table.
                context.Offdb = new OfflineDB(context,entry.getKey(), context.field, context.type, context.length);
                if (!context.sharedPrefClass.getDbCreate()) {
                    // While the stored create flag is false, this table is dropped and recreated
                    // with the layout just set.
                    context.Offdb.onUpgrade(context.Offdb.getWritableDatabase(), 1, 2);
                }
            }

            // Nothing to insert when the table data could not be downloaded
            if (tableData == null) {
                return null;
            }

            for (Map.Entry<String, ArrayList<LinkedHashMap<String, String>>> entry : tableData.entrySet()) {

               ArrayList<LinkedHashMap<String,String>> values = entry.getValue();
                // One ContentValues object is made per table and refilled for each row of that
                // table.
                ContentValues contentValues = new ContentValues();

                System.out.println(" Inserting Value: " + values);
                for(int i = 0; i< values.size(); i++){
                    for ( Map.Entry<String, String> val : values.get(i).entrySet()) {
                        // Keys are quoted the same way as the column names in createTable.
                        contentValues.put(quoteIdentifier(val.getKey()), val.getValue());
                    }
                    context.Offdb.addOffline(entry.getKey(), contentValues);
                }
            }
            return null;
        }
    }

}
