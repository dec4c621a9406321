/*
 * Keeps a local SQLite store for offline forms. Caller-supplied table definitions are created, or
 * widened with any missing columns. Form queries and post-process queries are saved, then later
 * run with their ~id~ markers filled from on-screen control values. Master and transaction rows
 * are bulk inserted. createTables must run with the table list before form tables exist, because
 * the inner helper's onCreate reads that list from a field. Transaction imports and deletes report
 * back as three-element Object arrays (file name, count string, success flag) and may rename a
 * scheduled file name kept in shared preferences.
 */
package com.fentalix.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.util.SparseArray;

import com.fentalix.com.mobi.uicontrol.CheckBoxControl;
import com.fentalix.com.mobi.uicontrol.GridControl;
import com.fentalix.com.mobi.uicontrol.LabelControl;
import com.fentalix.com.mobi.uicontrol.RadioButtonControl;
import com.fentalix.com.mobi.uicontrol.SpinnerControl;
import com.fentalix.com.mobi.uicontrol.TextBoxControl;
import com.fentalix.java_beans.ControlBean;
import com.fentalix.java_beans.OfflineQueryBean;
import com.fentalix.java_beans.PostProcessBean;
import com.fentalix.java_beans.TableBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfflineFormsDB {
    /**
     * Helper that owns the database file; every public method opens its database through it.
     */
    private DataBase dataBase;
    /**
     * Shared with DataBase.onCreate; while it is null or empty, onCreate creates no tables at all.
     */
    private ArrayList<TableBean> tablesForCreate;

    /**
     * Only builds the helper; the file is opened or created on the first getWritableDatabase or
     * getReadableDatabase call.
     */
    public OfflineFormsDB(Context context){
        dataBase = new DataBase(context);
    }

    /**
     * The list is stored before the database is opened, so the helper's own onCreate call also
     * sees it when opening creates the file. onCreate is then called explicitly so that an
     * existing file also gets new tables or columns.
     */
    public void createTables(ArrayList<TableBean> tablesBean1){
        tablesForCreate = tablesBean1;
        SQLiteDatabase db= dataBase.getWritableDatabase();
        dataBase.onCreate(db);
    }

    /**
     * Only the post-process query table is checked here; form tables and tableQuery are touched
     * only through createTables.
     */
    public void checkOfflineTablesForAlter() {
        SQLiteDatabase db= dataBase.getWritableDatabase();
        dataBase.createOrAlterPostProcessTable(db);
    }

    /**
     * Replaces each ~n~ marker with the value of control n and returns the rebuilt SQL. Single
     * quotes in the value are doubled. The value is wrapped in quotes unless the marker already
     * sits inside an open literal. Example: "WHERE a = ~5~" with control 5 holding O'Neil gives
     * "WHERE a = 'O''Neil'", while "WHERE a LIKE '%~5~%'" gives "'%O''Neil%'".
     */
    private String replaceFormFieldWithUserInput(String queryToExecute, String formId, SparseArray<ControlBean> controlBeenMap) {
        // The reluctant group makes "~3~ and ~4~" match twice, once for 3 and once for 4, instead
        // of once spanning both markers.
        Pattern pattern = Pattern.compile("\\~(.*?)\\~");
        Matcher matcher = pattern.matcher(queryToExecute);
        StringBuffer replacedQuery = new StringBuffer();

        while (matcher.find()) {
            String cntrlId = matcher.group(1);
            String controlInputValue = getControlInput(cntrlId,controlBeenMap);
            Log.d("Offline","post controlvalue query===>> "+controlInputValue +" control Id=>> "+cntrlId);
            // Doubling quotes keeps the whole value inside one SQL literal.
            String escapedValue = controlInputValue.replace("'", "''");
            // Quotes are counted in the original query up to the marker's start, not in the partly
            // rebuilt text.
            String sqlValue = isInsideStringLiteral(queryToExecute, matcher.start())
                    ? escapedValue
                    : "'" + escapedValue + "'";
            // quoteReplacement stops a $ or \ in the user's value being read as a group reference.
            matcher.appendReplacement(replacedQuery, Matcher.quoteReplacement(sqlValue));
        }
        // Copies the text after the last marker; a query with no markers comes back unchanged.
        matcher.appendTail(replacedQuery);

        return replacedQuery.toString();
    }

    /**
     * Counts apostrophes before the given index; an odd count means a literal is still open. An
     * escaped '' adds two, so it does not change the parity: in "'it''s ~1~" the count before the
     * marker is 3, which is odd.
     */
    private boolean isInsideStringLiteral(String sql, int end) {
        int quotes = 0;
        for (int i = 0; i < end; i++) {
            if (sql.charAt(i) == '\'') {
                quotes++;
            }
        }
        return quotes % 2 == 1;
    }

    /**
     * The marker text is parsed as an int, so non-numeric content such as ~abc~ throws
     * NumberFormatException to the caller. Text boxes and labels are matched by class before
     * dropdowns and grids are matched by type string. A control that matches no branch yields an
     * empty string.
     */
    private String getControlInput(String cntrlId, SparseArray<ControlBean> controlBeenMap) {
        String controlInputValue = "";
        ControlBean controlBean = controlBeenMap.get(Integer.parseInt(cntrlId));

        if(controlBean instanceof TextBoxControl){
            controlInputValue = ((TextBoxControl) controlBean).getControlValue();
        } else if(controlBean instanceof LabelControl){
            controlInputValue = ((LabelControl) controlBean).getControlValue();
        }else if(controlBean.getControlType().equalsIgnoreCase("DROPDOWNLIST")){
            controlInputValue = ((SpinnerControl) controlBean).getSpinnerValue();
        }else if(controlBean.getControlType().equalsIgnoreCase("GRID")){
            controlInputValue = ((GridControl) controlBean).getControlValue();
        }else if(controlBean instanceof RadioButtonControl){
            controlInputValue = ((RadioButtonControl) controlBean).getControlValue();
        } else if(controlBean instanceof CheckBoxControl){
            controlInputValue = ((CheckBoxControl) controlBean).getControlValue();
        }

        return controlInputValue;
    }

    /**
     * The column must be in the cursor's projection; otherwise getColumnIndex gives -1 and
     * getString fails.
     */
    private String getStringFromCursor(Cursor cursor, String columnName){
        return cursor.getString(cursor.getColumnIndex(columnName));
    }

    /**
     * Looks up the stored query by id, fills its markers and runs it. Returns one map per result
     * row, keyed by column name in column order. Any exception returns null, so a failure stays
     * distinct from an empty list when no rows match.
     */
    public ArrayList<LinkedHashMap<String, ArrayList<String>>> getDataFromOfflineQueryV2(String queryId, String formId, SparseArray<ControlBean> controlBeenMap){
        ArrayList<LinkedHashMap<String,ArrayList<String>>> arrayList = new ArrayList<>();
        Cursor cursor = null;
        try{
            String query,queryToExecute;

            SQLiteDatabase db= dataBase.getReadableDatabase();
            String selectQuery = "SELECT * FROM tableQuery WHERE columnQuery_id = ?";
            cursor = db.rawQuery(selectQuery, new String[]{queryId});

            if(cursor!= null){
                // The moveToFirst result is not checked; an unknown queryId makes the next read
                // throw, which ends in the catch and a null result.
                cursor.moveToFirst();
                query = getStringFromCursor(cursor,"query");
                queryToExecute = replaceFormFieldWithUserInput(query,formId,controlBeenMap);
                Log.d("queryy ====>",queryToExecute);

                Cursor queryRetrieved = db.rawQuery(queryToExecute,null);

                if(queryRetrieved != null){
                    Log.d("count",queryRetrieved.getCount()+"");
                    if (queryRetrieved.moveToFirst() ){
                        do {
                            // The LinkedHashMap keeps column order; if two result columns share a
                            // name, the later one replaces the earlier.
                            LinkedHashMap<String, ArrayList<String>> mapColumnNameToValue = new LinkedHashMap<>();
                            for (int i = 0; i < queryRetrieved.getColumnCount(); i++) {
                                ArrayList<String> columnData = new ArrayList<>();
                                String columnName = queryRetrieved.getColumnName(i);
                                // Each column becomes a five-slot list: the value (null for SQL
                                // NULL), the fixed type "TEXT", then three empty strings.
                                columnData.add(0,queryRetrieved.getString(i));
                                columnData.add(1,"TEXT");
                                columnData.add(2,"");
                                columnData.add(3,"");
                                columnData.add(4,"");
                                mapColumnNameToValue.put(columnName, columnData);
                            }
                            arrayList.add(mapColumnNameToValue);
                        } while(queryRetrieved.moveToNext());
                    }

                    queryRetrieved.close();
                }
                cursor.close();
            }
        }catch (Exception e){
            e.printStackTrace();
            // Only the lookup cursor is closed here; the method then returns null.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            return null;
        }
        return arrayList;
    }

    /**
     * Runs every post-process statement stored for this form and control, in cursor order. Marker
     * values come from controlBeenMap.
     */
    public void executePostProcessQuery(String controlId, String formId, String controlValue, SparseArray<ControlBean> controlBeenMap){
        String queryToExecute;

        SQLiteDatabase db= dataBase.getWritableDatabase();

        if(db == null) {
            return;
        }

        // Probing sqlite_master first turns a missing post-process table into a silent return
        // instead of an exception from the query below.
        Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = "+"'"+"tablePostPocessQuery"+"'", null);
        if (cursor != null)
        {
            if (cursor.getCount() == 0)
            {
                cursor.close();
                return;
            }
            cursor.close();
        }

        String query;

        String[] selectionArgs = new String[] {formId,controlId};
        String selection = "columnFormId" + " =? " + " AND " +
                "columnControlId" + " =? ";
        // Only the "query" column is read. Several rows may match one form and control pair.
        Cursor cursor1=db.query("tablePostPocessQuery", new String[]{"query"},selection, selectionArgs,null, null, null);

        if(cursor1 != null) {
            try {
                if(cursor1.getCount() > 0) {
                    if (cursor1.moveToFirst() ){
                        do {
                            query = getStringFromCursor(cursor1,"query");
                            Log.d("post query===>> ", query);
                            queryToExecute = replaceFormFieldWithUserInput(query,controlValue,controlBeenMap);
                            Log.d("post replaced query>> ", queryToExecute);
                            // Each statement runs on its own, with no enclosing transaction. A
                            // failing statement stops the loop with the earlier ones already
                            // applied, and the exception propagates after finally closes the
                            // cursor.
                            db.execSQL(queryToExecute);
                        } while(cursor1.moveToNext());
                    }
                }
            } finally {
                cursor1.close();
            }
        }
    }

    /**
     * Upserts each query bean keyed by columnQuery_id: when a row with that id exists, every row
     * with it is updated; otherwise one row is inserted.
     */
    public void saveQueryOffline(ArrayList<OfflineQueryBean> arrayList1){
        SQLiteDatabase db= dataBase.getWritableDatabase();
        ContentValues contentValues;

        for(OfflineQueryBean offlineQueryBean: arrayList1) {
            contentValues = getContentValuesForQuery(offlineQueryBean);

            Cursor cursor = db.rawQuery("select columnFormId from " + "tableQuery"  + " where " + "columnQuery_id" + " =? ",new String[]{offlineQueryBean.getQueryId()});

            if (cursor != null && cursor.getCount() > 0){
                long i = db.update("tableQuery", contentValues, "columnQuery_id" + " =? ", new String[]{offlineQueryBean.getQueryId()});
                Log.d("updated => ",i+"");
                cursor.close();
            } else {
                long insertedValue = db.insert("tableQuery", null, contentValues);
                Log.d("inserted => ", insertedValue+"");
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    public void saveMasterData(Map<String, List<ContentValues>> contentValuesMap){
        insertMasterDataFromMap(contentValuesMap);
    }

    public Object[] saveTransacationData(SharedPrefClass sharedPrefClass, String fileName,Map<String, List<ContentValues>> contentValuesMap){
        return insertTransactionDataFromMap(sharedPrefClass, fileName, contentValuesMap);
    }

    /**
     * Builds a WHERE clause from JSON criteria and deletes the matching rows. Each object supplies
     * COLUMN, OPERATOR, VALUE (bound as ?) and NEXTOPERATOR, which joins it to the next entry and
     * is ignored on the last one. Example: [{A,=,1,AND},{B,>,5,""}] gives "A = ? AND B > ?" with
     * args ["1","5"]. The result array keeps its defaults (name, "0", false) when a criterion is
     * missing a key.
     */
    public Object[] executeDeleteQuery(SharedPrefClass sharedPrefClass, String fileName, JSONArray deleteCriteria, String tableName) {
        SQLiteDatabase db= dataBase.getWritableDatabase();
        String[] whereArgs = new String[deleteCriteria.length()];
        boolean isUpdateFileName = false;
        Object[] objects = new Object[3];
        String count = "0";
        objects[0] = fileName;
        objects[1] = count;
        objects[2] = isUpdateFileName;
        try {
            String condition;
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < deleteCriteria.length(); i++) {
                JSONObject deletCriteria = deleteCriteria.getJSONObject(i);
                String column = deletCriteria.getString("COLUMN");
                String value = deletCriteria.getString("VALUE");
                String operator = deletCriteria.getString("OPERATOR");
                String nextOperator = deletCriteria.getString("NEXTOPERATOR");
                stringBuilder.append(column).append(" ").append(operator).append(" ").append("?");
                whereArgs[i] = value;
                if (deleteCriteria.length() != (i + 1)) {
                    stringBuilder.append(" ").append(nextOperator).append(" ");
                }
            }
            condition = stringBuilder.toString();
            if(condition.length() <= 0){
                // An empty criteria array turns into " 1 ", which matches every row of the table.
                condition = " 1 ";
            }
            // A pre-count decides the outcome: no matching row reports "-1" and nothing is
            // deleted.
            Cursor cursor = db.query(true, tableName, null, condition, whereArgs, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                int deletedCount = db.delete(tableName, condition, whereArgs);
                if (deletedCount > 0) {
                    // After a delete, the scheduled file name is renamed with the deleted count.
                    // If the name is not in preferences, the returned count is "0".
                    objects = updateFileNameOfSharedPref(sharedPrefClass, fileName, String.valueOf(deletedCount));
                }
            } else {
                count = "-1";
                objects[1] = count;
            }
            if(cursor != null){
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objects;
    }

    /**
     * Handles each table in its own transaction. Rows with DATA_ID replace any existing rows with
     * that id (delete, then insert); rows without it are appended. An exception rolls back only
     * that table, and the loop moves on to the next one.
     */
    private void insertMasterDataFromMap(Map<String, List<ContentValues>> contentValuesMap){
        SQLiteDatabase db = dataBase.getWritableDatabase();
        for (String tableName : contentValuesMap.keySet()) {
            List<ContentValues> contentValuesList = contentValuesMap.get(tableName);
            db.beginTransaction();
            try {
                for (ContentValues values : contentValuesList) {
                    if (values.containsKey("DATA_ID")) {
                        String savedDataId = values.getAsString("DATA_ID");
                        Cursor myCursor = db.rawQuery("SELECT * FROM " + tableName + " WHERE " +
                                "DATA_ID" + " =? ", new String[]{savedDataId});
                        if ((myCursor != null) && (myCursor.getCount() > 0)) {
                            long deletedCount = db.delete(tableName, "DATA_ID" + " =? ", new String[]{savedDataId});
                            // The row is inserted only when the delete removed something.
                            if (deletedCount != 0) {
                                long i = db.insertOrThrow(tableName,
                                        null, values);
                                Log.d("Offline", "inserted  => " + i + " queryId=> " + i);
                            }
                        } else {
                            long insertedValue = db.insertOrThrow(tableName, null, values);
                            Log.d("inserted master => ", insertedValue + "");
                        }
                        if (myCursor != null && !myCursor.isClosed()) {
                            myCursor.close();
                        }

                    } else {
                        long insertedValue = db.insert(tableName, null, values);
                        Log.d("inserted master => ", insertedValue + "");
                    }
                }
                db.setTransactionSuccessful();
            }catch(Exception e){
                e.printStackTrace();
            }finally{
                db.endTransaction();
            }
        }
    }

    /**
     * Inserts each table's rows in one transaction per table. That transaction commits only if the
     * file name rename in preferences reports success; otherwise it rolls back with count "0".
     */
    private Object[] insertTransactionDataFromMap(SharedPrefClass sharedPrefClass, String fileName, Map<String, List<ContentValues>> contentValuesMap){
        SQLiteDatabase db = dataBase.getWritableDatabase();
        // Never reset between tables, so each rename uses the running total. Example: tables with
        // 3 and 2 rows give counts "3" and then "5".
        List<String> dataIdList = new ArrayList<>();
        Object[] objects = new Object[3];
        objects[0] = fileName;
        objects[1] = "0";
        objects[2] = false;
        for (String tableName : contentValuesMap.keySet()) {
            List<ContentValues> contentValuesList = contentValuesMap.get(tableName);
            db.beginTransaction();
                try {
                    for (ContentValues values : contentValuesList) {
                        // insertOrThrow signals failure by throwing, so failed rows normally reach
                        // the catch, which rolls back this table and returns count "0" and false.
                        // Tables committed earlier stay committed, and later tables are not
                        // processed.
                        long insertedValue = db.insertOrThrow(tableName, null, values);
                        if(insertedValue == -1){
                            // a failed insert aborts the whole import
                            db.endTransaction();
                            return objects;
                        }else{
                            dataIdList.add(String.valueOf(insertedValue));
                            continue;
                        }
                    }

                    objects = updateFileNameOfSharedPref(sharedPrefClass, fileName, String.valueOf(dataIdList.size()));
                    if((Boolean)objects[2]){
                        db.setTransactionSuccessful();
                        // The renamed name is carried forward so that the next table's rename
                        // finds it in the preference set.
                        fileName = (String) objects[0];
                    }else {
                        objects[1] = "0";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    objects[1] = "0";
                    objects[2] = false;
                    return objects;
                }finally{
                    // The -1 path has already ended the transaction before returning; this check
                    // keeps finally from ending it a second time.
                    if (db.inTransaction()) {
                        db.endTransaction();
                    }
                }
        }

        return objects;
    }

   /**
    * Renames the scheduled file name to "part0%%part1%%d%%count" and saves the set back to
    * preferences. Example: "f%%7%%x" with count "4" becomes "f%%7%%d%%4". A count of "0" changes
    * nothing. A name missing from the set returns the original name, "0" and false. The name must
    * contain at least one "%%", or indexing part 1 fails.
    */
   private Object[] updateFileNameOfSharedPref(SharedPrefClass sharedPrefClass, String fileName, String count){
        boolean isFileNameUpdated = false;
        String updatedFileName;
        String[] filenameSplit;
        Object[] objects = new Object[3];
        objects[0] = fileName;
        objects[1] = "0";
        objects[2] = isFileNameUpdated;
        if(count.equalsIgnoreCase("0")){
            return objects;
        }
       // The copy is a LinkedHashSet, so order is kept and the renamed entry goes to the end.
       Set<String> filenames = new LinkedHashSet<>(sharedPrefClass.getOfflineSheduledFileName());

       if (filenames.contains(fileName)) {
            filenames.remove(fileName);

            filenameSplit = fileName.split("%%");

           updatedFileName = filenameSplit[0]
                    .concat("%%").concat(filenameSplit[1])
                    .concat("%%").concat("d")
                    .concat("%%")
                    .concat(count);

            filenames.add(updatedFileName);

            isFileNameUpdated = sharedPrefClass.saveOfflineSheduledFileName(filenames);
           objects[0] = updatedFileName;
           objects[1] = count;
           objects[2] = isFileNameUpdated;
        }
        return objects;
    }

    /**
     * Maps a query bean onto the three tableQuery columns.
     */
    private ContentValues getContentValuesForQuery(OfflineQueryBean offlineQueryBean){
        ContentValues contentValues = new ContentValues();
        contentValues.put("columnFormId", offlineQueryBean.getFormId());
        contentValues.put("columnQuery_id", offlineQueryBean.getQueryId());
        contentValues.put("query", offlineQueryBean.getGeneratedQuery());
        return contentValues;
    }

    /**
     * Flattens form, then control, then bean into one row per bean, in map iteration order.
     */
    private List<ContentValues> getContentValuesForPostQueries(Map<String, Map<String, ArrayList<PostProcessBean>>> formIdToControlPreQueryMap){
        List<ContentValues> list = new ArrayList<>();
        ContentValues contentValues;
        String formId,controlId;
        for(String keysFormID : formIdToControlPreQueryMap.keySet()){
            formId = keysFormID;
            Map<String, ArrayList<PostProcessBean>> postQueryMap = formIdToControlPreQueryMap.get(formId);

            for(String keysController: postQueryMap.keySet()){
                controlId = keysController;
                ArrayList<PostProcessBean> queryBeen = postQueryMap.get(controlId);

                for(PostProcessBean queryBean: queryBeen){
                    String query = queryBean.getGeneratedQuery();
                    contentValues = new ContentValues();
                    contentValues.put("columnFormId", formId);
                    contentValues.put("columnControlId", controlId);
                    contentValues.put("columnQuery_id",queryBean.getPrePostQueryId());
                    contentValues.put("query", query);
                    list.add(contentValues);
                }
            }
        }
        return list;
    }


    /**
     * Each row gets its own transaction, so a failing row rolls back alone and the loop continues.
     * A blank query id replaces the control's id-less row; with several blank ids for one control,
     * only the last one survives. A non-blank id first drops the control's id-less rows, then
     * updates the row with that id or inserts it. A null id throws inside try, so that row is
     * skipped.
     */
    public void savePostProcessQueries(Map<String, Map<String, ArrayList<PostProcessBean>>> formIdToControlPreQueryMap){
            SQLiteDatabase db = dataBase.getWritableDatabase();
            List<ContentValues> contentValuesList = getContentValuesForPostQueries(formIdToControlPreQueryMap);
            long insertedValue;

            for(ContentValues contentValues: contentValuesList) {
                String columnQueryId= contentValues.getAsString("columnQuery_id");
                String columnControlId = contentValues.getAsString("columnControlId");
                String columnFormId = contentValues.getAsString("columnFormId");
                try{

                    db.beginTransaction(); // <---- transaction start
                    if (columnQueryId.trim().equalsIgnoreCase("")) {
                        db.delete("tablePostPocessQuery", "columnControlId" + " =? " + " AND " + "columnFormId" + " =? " + " AND " + "columnQuery_id" + " is null ", new String[]{columnControlId, columnFormId});
                        contentValues.remove("columnQuery_id");
                        insertedValue = db.insertOrThrow("tablePostPocessQuery", null, contentValues);
                        Log.d("inserted => ", insertedValue + "");
                    } else {
                        String selection = "columnControlId" + " =? " + " AND " + "columnFormId" + " =? " + " AND " + "columnQuery_id" + " =? ";
                        Cursor cursor = db.rawQuery("select columnFormId from tablePostPocessQuery where " + selection, new String[]{columnControlId, columnFormId,columnQueryId});
                        db.delete("tablePostPocessQuery", "columnControlId" + " =? " + " AND " + "columnFormId" + " =? " + " AND " + "columnQuery_id" + " is null ", new String[]{columnControlId,columnFormId});
                        if (cursor != null && cursor.getCount() > 0) {
                            long i = db.update("tablePostPocessQuery", contentValues, selection, new String[]{columnControlId,columnFormId,columnQueryId});
                            Log.d("updated delete Failed >", i + " queryId=> " + i);
                        } else {
                            insertedValue = db.insertOrThrow("tablePostPocessQuery", null, contentValues);
                            Log.d("Offline", "inserted => " + insertedValue + " queryId=> " + insertedValue);
                        }

                        if(cursor != null){
                            cursor.close();
                        }

                    }
                    db.setTransactionSuccessful(); // <------ Set your transaction as successful
                }catch(Exception e){
                    e.printStackTrace();
                }finally {
                    db.endTransaction(); // It is necessary to close your transaction finally.
                }
            }
    }

    /**
     * Helper for the database file "OfflineFormsDB" at schema version 1.
     */
    private class DataBase extends SQLiteOpenHelper {

        public DataBase(Context context) {
            super(context, "OfflineFormsDB", null, 1);
        }
        @Override
        public void onCreate(SQLiteDatabase db) {
            // Beans whose table query contains "anyType{}" are skipped. The two fixed query tables
            // are handled before the caller's tables.
            if ((tablesForCreate!=null) && (tablesForCreate.size()>0) ) {
                createOrAlterPostProcessTable(db);
                createOrAlterQueryTable(db);
                for( TableBean tablesBean : tablesForCreate ) {
                    if( ! tablesBean.getTableQuery().contains("anyType{}")) {
                        checkTableForAlterAndInsert(db, tablesBean);
                    }
                }
            }
        }

        /**
         * Fixed four-column schema for post-process queries; running it again on an older table
         * adds whichever of these columns is missing.
         */
        private void createOrAlterPostProcessTable(SQLiteDatabase db) {
            TableBean tablesBean= new TableBean();
            tablesBean.setTableName("tablePostPocessQuery");

            List<TableBean.ColumnBean> tableList = new ArrayList<TableBean.ColumnBean>();
            tableList.add(tablesBean.new ColumnBean("columnFormId","TEXT"));
            tableList.add(tablesBean.new ColumnBean("columnControlId","TEXT"));
            tableList.add(tablesBean.new ColumnBean("columnQuery_id","TEXT"));
            tableList.add(tablesBean.new ColumnBean("query","TEXT"));
            tablesBean.setColumns(tableList);
            checkTableForAlterAndInsert(db,tablesBean);
        }

        /**
         * Fixed three-column schema for stored form queries, handled the same way.
         */
        private void createOrAlterQueryTable(SQLiteDatabase db) {
            TableBean tablesBean= new TableBean();
            tablesBean.setTableName("tableQuery");

            List<TableBean.ColumnBean> tableList = new ArrayList<TableBean.ColumnBean>();
            tableList.add(tablesBean.new ColumnBean("columnFormId","TEXT"));
            tableList.add(tablesBean.new ColumnBean("columnQuery_id","TEXT"));
            tableList.add(tablesBean.new ColumnBean("query","TEXT"));
            tablesBean.setColumns(tableList);
            checkTableForAlterAndInsert(db,tablesBean);
        }

        /**
         * "SELECT * FROM t WHERE 0" returns no rows but still exposes the column names. A missing
         * table makes rawQuery throw, which leaves the cursor null, and the bean's own statement
         * runs. An existing table with fewer columns than the bean is altered; otherwise the
         * bean's statement runs.
         */
        private void checkTableForAlterAndInsert(SQLiteDatabase db, TableBean tablesBean) {
            Cursor myCursor = null;
            String strTableName = tablesBean.getTableName();
            try {
                String strQuery = "SELECT * FROM "+ strTableName +" WHERE 0";
                myCursor = db.rawQuery(strQuery, null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (myCursor != null) {

                List<TableBean.ColumnBean> columnsToInsert = tablesBean.getColumns();

                if ((myCursor.getColumnCount() >= 0) && (myCursor.getColumnCount() < columnsToInsert.size())) {
                    alterTable(db, myCursor, columnsToInsert, strTableName);
                    myCursor.close();
                } else {
                    myCursor.close();
                    db.execSQL(tablesBean.getTableQuery());
                }
            } else {
                db.execSQL(tablesBean.getTableQuery());
            }
        }

        /**
         * Adds each bean column whose exact, case-sensitive name is absent. Example: an existing
         * table with columnFormId, columnQuery_id and query gets "ALTER TABLE tablePostPocessQuery
         * ADD COLUMN columnControlId TEXT". Only names are compared, so a column whose type
         * differs is left as it is.
         */
        private void alterTable(SQLiteDatabase db, Cursor myCursor, List<TableBean.ColumnBean> columnsToInsert, String strTableName) {
            String alterTableQuery = "ALTER TABLE ".concat(strTableName).concat(" ADD COLUMN ");
            String newTableQuery;
            List<String> existingColumnName = Arrays.asList(myCursor.getColumnNames());
            for (TableBean.ColumnBean myColumn : columnsToInsert) {
                if (!existingColumnName.contains(myColumn.getColumnName())) {
                    newTableQuery = alterTableQuery.concat(myColumn.getColumnName())
                            .concat(" ")
                            .concat(myColumn.getDataType());

                    Log.d("Offline", "offline alter table executed ==> "+alterTableQuery);
                    db.execSQL(newTableQuery);
                }
            }
        }

        /**
         * Runs only when the version passed to the constructor exceeds the one stored in the file.
         * It drops the query table and each listed table, then rebuilds them through onCreate.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + "tableQuery");
            db.execSQL("DROP TABLE IF EXISTS " + "UploadTable");
            for( TableBean tablesBean : tablesForCreate ) {
                db.execSQL("DROP TABLE IF EXISTS " + tablesBean.getTableName());
                onCreate(db);
            }
        }
    }

}
