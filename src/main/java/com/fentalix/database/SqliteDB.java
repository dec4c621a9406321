/*
 * Keeps a local SQLite table of surveyed poles and answers questions about it per login and form:
 * which poles still have unsurveyed outgoing lines, how many records exist, and what ID the next
 * pole should get. Each row stores the initial survey ID it was started under in TOPLBL_PARENT.
 * Most lookups first read that ID from SharedPrefClass for the form and filter on it: forms 19 and
 * 20 accept either the 17 or the 18 ID, and 21 uses the 17 one. One SQLiteDatabase handle is
 * shared in a field, which openDataBaseConnection reopens when needed; some methods close it in
 * finally and others leave it open. Rows are added by populateTableFromServer, and a schema
 * version change or dropTableIfExist wipes and recreates the table.
 */
package com.fentalix.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.widget.Toast;

import com.fentalix.hdropdowncontrol.PowerSectorSurveyForms;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Extends SQLiteOpenHelper so Android creates the database file on first use and calls onCreate,
 * onUpgrade or onDowngrade when the stored version differs from the one passed in the constructor.
 */
public class SqliteDB extends SQLiteOpenHelper {

    /**
     * Handle reused by every query method. It is null until the first open, and after one method
     * closes it the next call to openDataBaseConnection replaces it.
     */
    private SQLiteDatabase sqliteDatabase;
    private Context mContext;
    /**
     * Source of the initial survey IDs. Every lookup key is a form number followed by the login
     * ID, so for loginID "u5" form 17's key is "17u5".
     */
    private SharedPrefClass sharedPrefClass;


    public SqliteDB(Context context) {
        // SQLiteOpenHelper compares this version number with the one stored in the file. Changing
        // it in either direction reaches onUpgrade or onDowngrade, and both of them drop the
        // table.
        super(context, "POLE_SURVEY_MANAGER.db",
                null, 42);
        mContext = context;
        sharedPrefClass=new SharedPrefClass(mContext);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All schema lives in createTable, so first creation and the rebuilds in onUpgrade,
        // onDowngrade and dropTableIfExist produce the same table.
        createTable(db);
    }

    /**
     * Any version rise discards every local survey row. Nothing is migrated, so rows not held
     * elsewhere are gone.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + "POLE_SURVEY_TABLE");
        // Create tables again
        onCreate(db);
    }

    @SuppressLint("NewApi")
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Without this override SQLiteOpenHelper throws on a lower version. Here a downgrade
        // rebuilds an empty table just like an upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + "POLE_SURVEY_TABLE");
        // Create tables again
        onCreate(db);
    }

    private void createTable(SQLiteDatabase db) {

        try {
            // Counts are stored as TEXT, which is why the queries compare them through CAST to
            // INTEGER; as text, '10' would sort below '9'. CURRENT_POLE_ID and TRN_ID are UNIQUE,
            // so inserting a repeat of either fails with a constraint error. The 'N' default
            // applies only to inserts that leave TOPLBL_PARENT out.
            db.execSQL("CREATE TABLE POLE_SURVEY_TABLE("
                    + "ID INTEGER  PRIMARY KEY AUTOINCREMENT,"
                    + "LOGIN_ID TEXT NOT NULL,"
                    + "FORM_ID TEXT NOT NULL,"
                    + "CONTROL_ID TEXT,"
                    + "PARENT_POLE_ID TEXT,"
                    + "CURRENT_POLE_ID TEXT NOT NULL UNIQUE,"
                    + "NUMBER_OF_OUTGOING TEXT NOT NULL,"
                    + "NUMBER_OF_SURVEY_DONE TEXT NOT NULL DEFAULT '0',"
                    + "TRN_ID TEXT NOT NULL UNIQUE,"
                    + "TIMESTAMP TEXT NOT NULL, "
                    + "TOPLBL_PARENT TEXT DEFAULT 'N')");

            System.out.println("TABLE CREATED SUCCESSFULLY");

        } catch (SQLiteException e) {
            // A failure here is only logged and toasted, so the helper carries on without the
            // table and later queries against it raise errors.
            e.printStackTrace();
            showToastMessage(e.getMessage());
        }

    }

    /**
     * Returns the CURRENT_POLE_ID of the newest row (highest ID) for this login and form that has
     * fewer surveys done than outgoing lines. It returns null when there is no such row or the
     * query fails. It opens the shared handle and leaves it open. FORMID must parse as an integer,
     * or Integer.parseInt throws before any query runs.
     */
    public String getParentPoleID(String loginID, String FORMID) {

        String parentPoleID = null;
        String initialSurveyIDFOrmWise1 = null;
        String initialSurveyIDFOrmWise2 = null;
        int typeQuery = 0;
        // Forms 17, 18 and 22 filter on their own initial ID and 21 borrows form 17's. Forms 19
        // and 20 accept either the 17 or the 18 ID through the IN query. Any other form keeps
        // typeQuery 0 with an empty initial ID.
        switch (Integer.parseInt(FORMID)) {
            case 17: {//33KV tO 11KV
                initialSurveyIDFOrmWise1 = sharedPrefClass.getSurveyInitiateID(FORMID + loginID);
                break;
            }
            case 18: {//11KV to DT
                initialSurveyIDFOrmWise1 = sharedPrefClass.getSurveyInitiateID(FORMID + loginID);
                break;
            }
            case 19: {//DT SURVEY
                initialSurveyIDFOrmWise1 = sharedPrefClass.getSurveyInitiateID("17" + loginID);//33KV tO 11KV
                initialSurveyIDFOrmWise2 = sharedPrefClass.getSurveyInitiateID("18" + loginID);//11KV tO DT
                typeQuery = 1;
                break;
            }
            case 20: {//CONSUMER ENTRY
                initialSurveyIDFOrmWise1 = sharedPrefClass.getSurveyInitiateID("17" + loginID);//33KV tO 11KV
                initialSurveyIDFOrmWise2 = sharedPrefClass.getSurveyInitiateID("18" + loginID);//11KV tO DT
                typeQuery = 1;
                break;
            }
            case 21: {//STREETLIGHT ENTRY
                initialSurveyIDFOrmWise1 = sharedPrefClass.getSurveyInitiateID("17" + loginID);//33KV tO 11KV
                break;
            }
            case 22: {//LT_LINE SURVEY
                initialSurveyIDFOrmWise1 = sharedPrefClass.getSurveyInitiateID(FORMID + loginID);
                break;
            }
        }


        openDataBaseConnection();
        Cursor dataCursor = null;

        try {

            // A missing preference becomes "" so that no null reaches the bind arguments. Such a
            // lookup then matches only rows whose TOPLBL_PARENT is exactly empty.
            if (initialSurveyIDFOrmWise1 == null) {
                initialSurveyIDFOrmWise1 = "";
            }
            if (initialSurveyIDFOrmWise2 == null) {
                initialSurveyIDFOrmWise2 = "";
            }

            if (typeQuery == 0) {
                // ID DESC with limit 1 picks the most recently inserted pending row. For example,
                // row 4 (2 of 3 done) and row 7 (0 of 2 done) give row 7.
                dataCursor = sqliteDatabase.query("POLE_SURVEY_TABLE", new String[]{"FORM_ID", "CURRENT_POLE_ID", "PARENT_POLE_ID"}, "LOGIN_ID=?" +
                        " AND FORM_ID=?" +
                        " AND TOPLBL_PARENT =?" +
                        " AND CAST(NUMBER_OF_SURVEY_DONE AS INTEGER)<CAST(NUMBER_OF_OUTGOING AS INTEGER)", new String[]{loginID, FORMID,initialSurveyIDFOrmWise1}, null, null,
                        "ID DESC ", " 1 ");


            } else if (typeQuery == 1) {
                // FORM_ID is still bound to FORMID itself, so for forms 19 and 20 this matches
                // rows of that form, not of 17 or 18.
                dataCursor = sqliteDatabase.query("POLE_SURVEY_TABLE", new String[]{"FORM_ID", "CURRENT_POLE_ID", "PARENT_POLE_ID"}, "LOGIN_ID=?" +
                        " AND FORM_ID=?" +
                        " AND CAST(NUMBER_OF_SURVEY_DONE AS INTEGER)<CAST(NUMBER_OF_OUTGOING AS INTEGER)" +
                        " AND TOPLBL_PARENT IN(?,?)", new String[]{loginID, FORMID, initialSurveyIDFOrmWise1, initialSurveyIDFOrmWise2},null, null,
                        "ID DESC ", " 1 ");
            }

            if (dataCursor != null) {
                // moveToFirst on an empty cursor just returns false, so getCount guards the reads.
                dataCursor.moveToFirst();
                if (dataCursor.getCount() > 0) {
                    System.out.println("FormID " +dataCursor.getString(0));
                    System.out.println("CurrentPoleID " +dataCursor.getString(1));
                    System.out.println("ParentPoleID " +dataCursor.getString(2));
                    // The pending row's own pole ID is what is returned, not its PARENT_POLE_ID.
                    parentPoleID =   dataCursor.getString(1);
                }
            }


        } catch (SQLiteException e) {
            e.printStackTrace();
            showToastMessage(e.getMessage());
        } finally {
            if (dataCursor != null && !dataCursor.isClosed()) {
                dataCursor.close();
            }
        }

        return parentPoleID;
    }

    /**
     * Lists the pole IDs a new entry for FORMID can be attached to. In edit mode it first adds the
     * PARENT_POLE_ID of record TRANS_ID, then the CURRENT_POLE_ID of every pending row of the
     * parent forms under the matching initial IDs. Returns null when nothing is found, otherwise
     * the IDs without duplicates, and always closes the shared handle. TRANS_ID is trimmed, so it
     * must be non-null when isFromEditModule is true.
     */
    public String[] getAllParentPoleIDs(String loginID, String FORMID, boolean isFromEditModule, String TRANS_ID) {

        openDataBaseConnection();

        Cursor dataCursor = null;
        ArrayList<String> parentPoleArray = new ArrayList<>();
        parentPoleArray.clear();
        String FormID = "";
        String initialSurveyIDFOrmWise1 = null;
        String initialSurveyIDFOrmWise2 = null;
        int typeQuery = 0;
        // FormID names the forms whose rows are listed: 19 and 20 list rows of 17 and 18, 21 lists
        // rows of 17, and every other form lists its own rows. For 19 and 20 the value is pasted
        // into the IN clause text rather than bound.
        switch (Integer.parseInt(FORMID)) {
            case 17: {//33KV tO 11KV
                FormID = String.valueOf(17);
                initialSurveyIDFOrmWise1 = sharedPrefClass.getSurveyInitiateID(FormID + loginID);
                break;
            }
            case 18: {//11KV to DT
                FormID = String.valueOf(18);
                initialSurveyIDFOrmWise1 = sharedPrefClass.getSurveyInitiateID(FormID + loginID);
                break;
            }
            case 19: {//DT SURVEY
                FormID = "17,18";
                initialSurveyIDFOrmWise1 = sharedPrefClass.getSurveyInitiateID("17" + loginID);//33KV tO 11KV
                initialSurveyIDFOrmWise2 = sharedPrefClass.getSurveyInitiateID("18" + loginID);//11KV tO DT
                typeQuery = 1;
                break;
            }
            case 20: {//CONSUMER ENTRY
                FormID = "17,18";
                initialSurveyIDFOrmWise1 = sharedPrefClass.getSurveyInitiateID("17" + loginID);//33KV tO 11KV
                initialSurveyIDFOrmWise2 = sharedPrefClass.getSurveyInitiateID("18" + loginID);//11KV tO DT
                typeQuery = 1;
                break;
            }
            case 21: {//STREETLIGHT ENTRY
                FormID = String.valueOf(17);
                initialSurveyIDFOrmWise1 = sharedPrefClass.getSurveyInitiateID("17" + loginID);//33KV tO 11KV
                break;
            }
            case 22: {//LT-LINE SURVEY
                FormID = String.valueOf(22);
                initialSurveyIDFOrmWise1 = sharedPrefClass.getSurveyInitiateID(FormID + loginID);
                break;
            }
            default: {
                FormID = FORMID;
            }
        }

        try {

            if (isFromEditModule) {//IF CALLING FROM EDIT MODULE
                // The edited record belongs to FORMID itself, so FORMID is bound here rather
                // than the parent form list from the switch.
                dataCursor = sqliteDatabase.query("POLE_SURVEY_TABLE", new String[]{"CURRENT_POLE_ID", "PARENT_POLE_ID"}, "LOGIN_ID=?" +
                        " AND TRN_ID =?" +
                        " AND FORM_ID =?", new String[]{loginID, TRANS_ID.trim(), FORMID}, null, null, "ID ASC ", null);

                // Only the first matching row's parent is added. The cursor is closed here because
                // the variable is reassigned just below.
                if (dataCursor != null) {
                    dataCursor.moveToFirst();
                    if (dataCursor.getCount() > 0) {
                        System.out.println("cursor.getString(0) " + dataCursor.getString(0));
                        System.out.println("cursor.getString(1) " + dataCursor.getString(1));
                        parentPoleArray.add(dataCursor.getString(1));
                    }
                    dataCursor.close();
                }
            }

            if (initialSurveyIDFOrmWise1 == null)
                initialSurveyIDFOrmWise1 = "";
            if (initialSurveyIDFOrmWise2 == null)
                initialSurveyIDFOrmWise2 = "";

            if (typeQuery == 0) {
                // NUMBER_OF_OUTGOING >? with "0" bound is a text comparison, so it keeps any value
                // that sorts after "0". The CAST condition then requires at least one outgoing
                // line still unsurveyed: outgoing "3" with done "1" passes, while outgoing "2"
                // with done "2" is left out.
                dataCursor = sqliteDatabase.query("POLE_SURVEY_TABLE", new String[]{"FORM_ID", "CURRENT_POLE_ID", "PARENT_POLE_ID", "NUMBER_OF_OUTGOING", "NUMBER_OF_SURVEY_DONE", "TRN_ID"}, "LOGIN_ID=?" +
                        " AND NUMBER_OF_OUTGOING >?" +
                        " AND TOPLBL_PARENT =?" +
                        " AND FORM_ID =?" +
                        " AND CAST(NUMBER_OF_SURVEY_DONE AS INTEGER)<CAST(NUMBER_OF_OUTGOING AS INTEGER)", new String[]{loginID, "0",initialSurveyIDFOrmWise1,FormID}, null, null,
                        "ID ASC ", null);

            } else if (typeQuery == 1) {
                // FORM_ID comes from the pasted list "17,18", giving IN(17,18), while the login,
                // "0" and both initial IDs stay bound.
                dataCursor = sqliteDatabase.query("POLE_SURVEY_TABLE", new String[]{"FORM_ID", "CURRENT_POLE_ID", "PARENT_POLE_ID", "NUMBER_OF_OUTGOING", "NUMBER_OF_SURVEY_DONE", "TRN_ID"}, "LOGIN_ID=?" +
                        " AND NUMBER_OF_OUTGOING >?" +
                        " AND FORM_ID IN(" + FormID + ")" +
                        " AND CAST(NUMBER_OF_SURVEY_DONE AS INTEGER)<CAST(NUMBER_OF_OUTGOING AS INTEGER)" +
                        " AND TOPLBL_PARENT IN(?,?)", new String[]{loginID, "0", initialSurveyIDFOrmWise1, initialSurveyIDFOrmWise2}, null, null,
                         "ID ASC ", null);

            }

            if (dataCursor != null) {
                dataCursor.moveToFirst();
                if (dataCursor.getCount() > 0) {
                    do {
                        System.out.println("**********Start*********************");
                        System.out.println("FormID " + dataCursor.getString(0));
                        System.out.println("CurrentPoleID " + dataCursor.getString(1));
                        System.out.println("ParentPoleID " + dataCursor.getString(2));
                        System.out.println("Number of outGoing " + dataCursor.getString(3) + " done " + dataCursor.getString(4));
                        System.out.println("TransID " + dataCursor.getString(5));
                        parentPoleArray.add(dataCursor.getString(1));
                        System.out.println("**********End*********************");
                    } while (dataCursor.moveToNext());
                }
            }

            // This amounts to the list being empty. Returning inside try still runs finally, which
            // closes the cursor and the database.
            if (((String[]) parentPoleArray.toArray(new String[parentPoleArray.size()])).length == 0) {
                return null;
            }

        } catch (SQLiteException e) {
            // After an error the partial list still passes through the deduplication below and is
            // returned, so the caller can get an empty array rather than null.
            e.printStackTrace();
            showToastMessage(e.getMessage());
        } finally {
            if (dataCursor != null && !dataCursor.isClosed()) {
                dataCursor.close();
            }
            closeDataBaseConnection();
        }

        // remove duplicate pole IDs
        Set<String> hs = new HashSet<>();
        // A HashSet drops repeats, such as the edited record's parent also being pending. It also
        // loses the ID ASC order, so the returned order is unspecified.
        hs.addAll(parentPoleArray);
        parentPoleArray.clear();
        parentPoleArray.addAll(hs);

        return parentPoleArray.toArray(new String[parentPoleArray.size()]);
    }

    /**
     * Formats the current moment in the device's default time zone. The zero-padded, year-first
     * pattern makes these strings sort in time order.
     */
    @SuppressLint("SimpleDateFormat")
    private String getCurrentTimeStamp() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String currentTimeStamp = dateFormat.format(new Date()); // Find todays date
        return currentTimeStamp;
    }

    private void showToastMessage(final String message) {
        // A Toast must be created on a thread with a Looper, so the message is posted to the main
        // looper. That lets the catch blocks call this from any thread.
        Handler handler = new Handler(mContext.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                Toast.makeText(mContext,message, Toast.LENGTH_LONG).show();


            }
        });
    }

    /**
     * Reuses the shared handle while it is open and otherwise asks the helper for a writable one.
     * The first such request also runs onCreate or onUpgrade when needed.
     */
    private void openDataBaseConnection() {
        if (sqliteDatabase == null) {
            sqliteDatabase = this.getWritableDatabase();
        } else if (sqliteDatabase != null && !sqliteDatabase.isOpen()) {
            sqliteDatabase = this.getWritableDatabase();
        }
    }

    /**
     * Closing is skipped when the handle is null or already closed, so this can run in every
     * finally block.
     */
    private void closeDataBaseConnection() {
        if (sqliteDatabase != null && sqliteDatabase.isOpen()) {
            sqliteDatabase.close();
        }

    }

    /**
     * Derives the next pole ID for a form from how many rows already exist. Forms 17, 18 and 22
     * count rows under their own initial ID. Forms 19, 20 and 21 count rows under the top-level
     * parent of currentPoleID whose pole ID contains the form's letter code. A count of 0 yields a
     * first ID, "" or "INVALID"; otherwise the ID is built from the count, and errors yield
     * "INVALID-EX". The handle is always closed.
     */
    public String getAutoGenratedCustomeIDFromTable(String loginID, String FORM_ID, String currentPoleID) {
        String poleID = "";
        Cursor countCursor = null;
        String sequenceIDHead = null;
        // For forms 19 to 21 this stays currentPoleID, the pole the new entry attaches to. For 17,
        // 18 and 22 it is replaced by the form's initial survey ID.
        String parentPoleIdForDT_STREETLIGHTSurveyFor33KV_11KV = currentPoleID;
        try {

            // Only forms 19, 20 and 21 set sequenceIDHead, and that decides which counting query
            // runs below. A non-numeric FORM_ID throws NumberFormatException, which the catch
            // handles as an IllegalArgumentException.
            switch (Integer.parseInt(FORM_ID)) {
                case 17: {//33KV tO 11KV
                    parentPoleIdForDT_STREETLIGHTSurveyFor33KV_11KV = sharedPrefClass.getSurveyInitiateID("17" + loginID);
                    break;
                }
                case 18: {//11KV to DT
                    parentPoleIdForDT_STREETLIGHTSurveyFor33KV_11KV = sharedPrefClass.getSurveyInitiateID("18" + loginID);
                    break;
                }
                case 19: {//DT SURVEY
                    sequenceIDHead = "-D";
                    break;
                }
                case 20: {//CONSUMER ENTRY
                    sequenceIDHead = "-C";
                    break;
                }
                case 21: {//STREETLIGHT ENTRY
                    sequenceIDHead = "-S";
                    break;
                }
                case 22: {//LT-LINE SURVEY
                    parentPoleIdForDT_STREETLIGHTSurveyFor33KV_11KV = sharedPrefClass.getSurveyInitiateID("22" + loginID);
                    break;
                }
            }

            System.out.println("Form ID : " + FORM_ID);
            openDataBaseConnection();

            String parentPoleID = null;
            int numberOfRows = 0;
            if (sequenceIDHead == null) {//17, 18, 22 and unknown forms
                countCursor = sqliteDatabase.rawQuery("SELECT COUNT (*) FROM POLE_SURVEY_TABLE" +
                                " WHERE LOGIN_ID =? AND " +
                                "FORM_ID =? AND " +
                                "TOPLBL_PARENT =?",
                        new String[]{loginID, FORM_ID, parentPoleIdForDT_STREETLIGHTSurveyFor33KV_11KV});
            } else if (sequenceIDHead != null) {
                System.out.println(" parentPoleID+PSSF " + parentPoleIdForDT_STREETLIGHTSurveyFor33KV_11KV + sequenceIDHead);
                // Reads the TOPLBL_PARENT of the attach pole, which becomes parentPoleID, the
                // prefix of every ID generated for 19, 20 and 21. The attach pole must already be
                // in the table, because getString on an empty cursor throws.
                countCursor = sqliteDatabase.rawQuery("SELECT TOPLBL_PARENT FROM " +
                        "POLE_SURVEY_TABLE" +
                        " WHERE CURRENT_POLE_ID =?", new String[]{parentPoleIdForDT_STREETLIGHTSurveyFor33KV_11KV});
                countCursor.moveToFirst();
                parentPoleID = countCursor.getString(0);
                countCursor.close();
                // Only the text before the first hyphen is kept. For an attach pole "A1-D3" the
                // count below filters on TOPLBL_PARENT "A1"; an ID with no hyphen is used whole.
                String []curPoleParentId = parentPoleIdForDT_STREETLIGHTSurveyFor33KV_11KV.split("-");

                // Counts this form's rows whose pole ID contains the code, for example "%-D%" for
                // form 19.
                countCursor = sqliteDatabase.rawQuery("SELECT COUNT (*) FROM POLE_SURVEY_TABLE" +
                                " WHERE LOGIN_ID =? AND" +
                                " FORM_ID =? AND " +
                                "TOPLBL_PARENT =? AND " +
                                "CURRENT_POLE_ID LIKE?",
                        new String[]{loginID, FORM_ID, curPoleParentId[0],"%"+sequenceIDHead+"%"});

            }

            // COUNT(*) always returns exactly one row, so the read below has a row to read.
            countCursor.moveToFirst();
            numberOfRows = Integer.parseInt(countCursor.getString(0));
            System.out.println("ROW COUNT : " + numberOfRows);

            // With no existing rows, forms 17, 18 and 22 return "" and forms 19 to 21 return a
            // first ID ending in "1". For example, form 20 gives parentPoleID + "-C" +
            // getSequenceID(0) + "1". Form 22 first copies the stored counter into
            // PowerSectorSurveyForms.
            if (numberOfRows == 0) {
                String POLE_ID = "";
                switch (Integer.parseInt(FORM_ID)) {
                    case 17: {
                        POLE_ID = "";
                        break;
                    }
                    case 18: {
                        POLE_ID = "";
                        break;
                    }
                    case 19: {
                        POLE_ID = parentPoleID + "-D" + PowerSectorSurveyForms.getSequenceID(numberOfRows) + "1";
                        break;
                    }
                    case 21: {
                        POLE_ID = parentPoleID + "-S" + PowerSectorSurveyForms.getSequenceID(numberOfRows) + "1";
                        break;
                    }
                    case 20: {
                        POLE_ID = parentPoleID + "-C" + PowerSectorSurveyForms.getSequenceID(numberOfRows) + "1";
                        break;
                    }
                    case 22: {
                        PowerSectorSurveyForms.setLastCounterForLTLineSurvey(sharedPrefClass.getLastPoleCounterForLTLineSurvey());
                        POLE_ID = "";
                        break;
                    }
                    default: {
                        POLE_ID = "INVALID";
                        break;
                    }
                }
                return POLE_ID;
            }

            System.out.println("String.valueOf(numberOfRows).length() " + String.valueOf(numberOfRows).length());
            String formIDAvailable = null;
            // For 19 to 21 the trailing number is count + 1, so 3 existing "-D" rows give
            // parentPoleID + "-D" + getSequenceID(3) + "4". Forms 17 and 18 append the count
            // itself after the code from getSequenceCodeIDFor33and11KV. Form 22 ignores the count
            // and uses the stored counter.
            switch (Integer.parseInt(FORM_ID)) {
                case 17: {
                    formIDAvailable = PowerSectorSurveyForms.getSequenceCodeIDFor33and11KV(numberOfRows) + numberOfRows;
                    break;
                }
                case 18: {
                    formIDAvailable = PowerSectorSurveyForms.getSequenceCodeIDFor33and11KV(numberOfRows) + numberOfRows;
                    break;
                }
                case 21: {
                    String poleIDCode = "-S" + PowerSectorSurveyForms.getSequenceID(numberOfRows);
                    formIDAvailable = parentPoleID + poleIDCode + (numberOfRows+1);
                    break;
                }
                case 22: {
                    PowerSectorSurveyForms powerSectorSurveyForms=new PowerSectorSurveyForms();
                    int clCount=sharedPrefClass.getLastPoleCounterForLTLineSurvey();
                    formIDAvailable = powerSectorSurveyForms.getSequenceCodeIDForLT_LineSurvey(clCount,mContext);
                    break;
                }
                case 19: {
                    String poleIDCode = "-D" + PowerSectorSurveyForms.getSequenceID(numberOfRows);
                    formIDAvailable = parentPoleID + poleIDCode + (numberOfRows + 1);
                    break;
                }
                case 20: {
                    String poleIDCode = "-C" + PowerSectorSurveyForms.getSequenceID(numberOfRows);
                    formIDAvailable = parentPoleID + poleIDCode + (numberOfRows + 1);
                    break;
                }
                default: {
                    // An unknown form gets "INVALID" followed by the count, for example
                    // "INVALID2".
                    formIDAvailable = "INVALID" + numberOfRows;
                    break;
                }
            }

            return formIDAvailable;

        } catch (SQLiteException | IllegalArgumentException e) {
            e.printStackTrace();
            // A failed query (a null bind value too) returns "INVALID-EX" rather than throwing. This is distinct from the
            // "INVALID" prefix returned for an unknown form.
            poleID = "INVALID-EX";
        } finally {
            // The database is closed whether an ID was returned or an error occurred.
            if (countCursor != null && !countCursor.isClosed()) {
                countCursor.close();
            }
            closeDataBaseConnection();
        }

        return poleID;
    }


    /**
     * Counts every row, pending or not, for this login and form under the form's initial ID, or
     * under either the 17 or the 18 ID for forms 19 and 20; returns 0 on a query error. It uses
     * the shared handle without opening or closing it, so an earlier call must have left it open,
     * as getParentPoleID does.
     */
    public int checkIsSurveyCompleted(String loginID, String FORMID) {

        int editCounter = 0;
        String initialSurveyIDFOrmWise1 = null;
        String initialSurveyIDFOrmWise2 = null;
        int typeQuery = 0;
        switch (Integer.parseInt(FORMID)) {
            case 17: {//33KV tO 11KV
                initialSurveyIDFOrmWise1 = sharedPrefClass.getSurveyInitiateID(FORMID + loginID);
                break;
            }
            case 18: {//11KV to DT
                initialSurveyIDFOrmWise1 = sharedPrefClass.getSurveyInitiateID(FORMID + loginID);
                break;
            }
            case 19: {//DT SURVEY
                initialSurveyIDFOrmWise1 = sharedPrefClass.getSurveyInitiateID("17" + loginID);//33KV tO 11KV
                initialSurveyIDFOrmWise2 = sharedPrefClass.getSurveyInitiateID("18" + loginID);//11KV tO DT
                typeQuery = 1;
                break;
            }
            case 20: {//CONSUMER ENTRY
                initialSurveyIDFOrmWise1 = sharedPrefClass.getSurveyInitiateID("17" + loginID);//33KV tO 11KV
                initialSurveyIDFOrmWise2 = sharedPrefClass.getSurveyInitiateID("18" + loginID);//11KV tO DT
                typeQuery = 1;
                break;
            }
            case 21: {//STREETLIGHT ENTRY
                initialSurveyIDFOrmWise1 = sharedPrefClass.getSurveyInitiateID("17" + loginID);//33KV tO 11KV
                break;
            }
            case 22: {//LT-LINE SURVEY
                initialSurveyIDFOrmWise1 = sharedPrefClass.getSurveyInitiateID(FORMID + loginID);
                break;
            }
        }


        Cursor countCursor = null;
        try {

            if (initialSurveyIDFOrmWise1 == null) {
                initialSurveyIDFOrmWise1 = "";
            }
            if (initialSurveyIDFOrmWise2 == null) {
                initialSurveyIDFOrmWise2 = "";
            }
            if (typeQuery == 0) {
                countCursor = sqliteDatabase.rawQuery("SELECT COUNT (*) FROM POLE_SURVEY_TABLE" +
                        " WHERE LOGIN_ID=? AND " +
                        "FORM_ID=?" +
                        " AND TOPLBL_PARENT =?", new String[]{loginID, FORMID,initialSurveyIDFOrmWise1});
            } else if (typeQuery == 1) {
                // FORM_ID is bound to FORMID itself, so for 19 and 20 only rows of that form are
                // counted.
                countCursor = sqliteDatabase.rawQuery("SELECT COUNT (*) FROM POLE_SURVEY_TABLE" +
                        " WHERE LOGIN_ID=? AND " +
                        "FORM_ID=?" +
                        " AND TOPLBL_PARENT IN(?,?)", new String[]{loginID, FORMID, initialSurveyIDFOrmWise1, initialSurveyIDFOrmWise2});
            }
            countCursor.moveToFirst();
            editCounter = Integer.parseInt(countCursor.getString(0));

        } catch (SQLiteException e) {
            e.printStackTrace();
            showToastMessage(e.getMessage());
        } finally {
            if (countCursor != null && !countCursor.isClosed()) {
                countCursor.close();
            }
        }
        return editCounter;

    }


    /**
     * Returns the next repeat suffix for a pole by counting the pole itself plus its "-E" copies
     * and adding one. With "P7" and "P7-E2" stored the count is 2 and the result is "-E3"; with
     * nothing stored it is "-E1". A query error returns null. Any % or _ inside currentPoleID acts
     * as a LIKE wildcard.
     */
    public String surveyIsBeingTwice(String loginID, String currentPoleID) {

        String poleIDAvailable = null;

        openDataBaseConnection();
        Cursor countCursor = null;
        try {
            countCursor = sqliteDatabase.rawQuery("SELECT COUNT (*) FROM POLE_SURVEY_TABLE" +
                    " WHERE LOGIN_ID=? AND " +
                    " (CURRENT_POLE_ID LIKE? or CURRENT_POLE_ID =? " +
                    " )", new String[]{loginID, currentPoleID + "-E%", currentPoleID});

            countCursor.moveToFirst();
            if (Integer.parseInt(countCursor.getString(0)) < 0) {
                return null;
            } else {
                poleIDAvailable = "-E" + (Integer.parseInt(countCursor.getString(0)) + 1);
                return poleIDAvailable;
            }

        } catch (SQLiteException e) {
            e.printStackTrace();
            showToastMessage(e.getMessage());
        } finally {
            if (countCursor != null && !countCursor.isClosed()) {
                countCursor.close();
            }
            closeDataBaseConnection();
        }
        return poleIDAvailable;

    }


    /**
     * Returns -1 when no rows exist for the forms and initial IDs, otherwise how many of them are
     * still pending, which may be 0. A query error also returns -1. Forms 19 and 20 look at rows
     * of 17 and 18, 21 at rows of 17, and others at their own form.
     */
    public int getPendingSurveyStatus(String loginID, String FORMID) {

        openDataBaseConnection();
        Cursor countCursor = null;
        int isPendingAvailable = -1;
         String initialSurveyIDFOrmWise2 = null;
        String initialSurveyIDFOrmWise1 = null;
        String FormID=FORMID;
        try {

            switch (Integer.parseInt(FORMID)) {
                case 17: {//33KV tO 11KV
                    FormID = String.valueOf(17);
                    initialSurveyIDFOrmWise1 = sharedPrefClass.getSurveyInitiateID(FormID + loginID);
                    break;
                }
                case 18: {//11KV to DT
                    FormID = String.valueOf(18);
                    initialSurveyIDFOrmWise1 = sharedPrefClass.getSurveyInitiateID(FormID + loginID);
                    break;
                }
                case 19: {//DT SURVEY
                    FormID = "17,18";
                    initialSurveyIDFOrmWise1 = sharedPrefClass.getSurveyInitiateID("17" + loginID);//33KV tO 11KV
                    initialSurveyIDFOrmWise2 = sharedPrefClass.getSurveyInitiateID("18" + loginID);//11KV tO DT
                    break;
                }
                case 20: {//CONSUMER ENTRY
                    FormID = "17,18";
                    initialSurveyIDFOrmWise1 = sharedPrefClass.getSurveyInitiateID("17" + loginID);//33KV tO 11KV
                    initialSurveyIDFOrmWise2 = sharedPrefClass.getSurveyInitiateID("18" + loginID);//11KV tO DT
                    break;
                }
                case 21: {//STREETLIGHT ENTRY
                    FormID = String.valueOf(17);
                    initialSurveyIDFOrmWise1 = sharedPrefClass.getSurveyInitiateID("17" + loginID);
                    break;
                }
                case 22: {//LT-LINE SURVEY
                    FormID = String.valueOf(22);
                    initialSurveyIDFOrmWise1 = sharedPrefClass.getSurveyInitiateID(FormID + loginID);
                    break;
                }
            }
            System.out.println("initialSurveyIDFOrmWise1 "+initialSurveyIDFOrmWise1);
            System.out.println("initialSurveyIDFOrmWise2 "+initialSurveyIDFOrmWise2);
            if (initialSurveyIDFOrmWise1 == null) {
                initialSurveyIDFOrmWise1 = "";
            }
            if (initialSurveyIDFOrmWise2 == null) {
                initialSurveyIDFOrmWise2 = "";
            }
            System.out.println("FORM ID test1 ::::::::::::: " + FormID);
            // Both initial IDs are always bound. For forms with a single ID the second is "",
            // which matches only rows whose TOPLBL_PARENT is empty.
            countCursor = sqliteDatabase.rawQuery("SELECT COUNT (*) FROM POLE_SURVEY_TABLE" +
                    " WHERE LOGIN_ID =? AND TOPLBL_PARENT IN(?,?) AND" +
                    " FORM_ID IN("+FormID+")"
                    , new String[]{loginID, initialSurveyIDFOrmWise1, initialSurveyIDFOrmWise2});
            countCursor.moveToFirst();
            // The pending count runs only when rows exist, which keeps -1 (no rows at all)
            // distinct from 0 (rows, none pending).
            if (Integer.parseInt(countCursor.getString(0)) > 0) {
                countCursor.close();
                countCursor = sqliteDatabase.rawQuery("SELECT COUNT (*) FROM POLE_SURVEY_TABLE" +
                        " WHERE LOGIN_ID =? AND TOPLBL_PARENT IN(?,?) AND" +
                        " FORM_ID IN("+FormID+") AND CAST(NUMBER_OF_SURVEY_DONE AS INTEGER)<CAST(NUMBER_OF_OUTGOING AS INTEGER)", new String[]{loginID, initialSurveyIDFOrmWise1, initialSurveyIDFOrmWise2});

                countCursor.moveToFirst();
                isPendingAvailable = Integer.parseInt(countCursor.getString(0));
            }

        } catch (SQLiteException e) {
            e.printStackTrace();
            showToastMessage(e.getMessage());
        } finally {
            if (countCursor != null && !countCursor.isClosed()) {
                countCursor.close();
            }
            closeDataBaseConnection();
        }
        return isPendingAvailable;

    }

    /**
     * Clears all local data by dropping and recreating the table, and leaves the handle open
     * afterwards.
     */
    public void dropTableIfExist() {
        openDataBaseConnection();
        // drop table if existed
        sqliteDatabase.execSQL("DROP TABLE IF EXISTS " + "POLE_SURVEY_TABLE");
        // Create tables again
        onCreate(sqliteDatabase);
    }


    /**
     * Inserts one row inside a transaction and returns its row ID. It returns 0 when the insert
     * fails, for example on a repeated CURRENT_POLE_ID or TRN_ID or a null in a NOT NULL column.
     * initialSurveyID is stored as TOPLBL_PARENT, which the lookups filter on, and TIMESTAMP is
     * set locally.
     */
    public int populateTableFromServer(String LOGIN_ID,String FORM_ID,String CONTROL_ID,String PARENT_POLE_ID,
                                       String CURRENT_POLE_ID, String NUMBER_OF_OUTGOING,String NUMBER_OF_SURVEY_DONE,String TRN_ID,String initialSurveyID) {

        int rowID=0;
        openDataBaseConnection();

        try {

            sqliteDatabase.beginTransaction();

            ContentValues values = new ContentValues();
            values.put("LOGIN_ID", LOGIN_ID);
            values.put("FORM_ID", FORM_ID);
            values.put("CONTROL_ID", CONTROL_ID);
            values.put("PARENT_POLE_ID", PARENT_POLE_ID);
            values.put("CURRENT_POLE_ID", CURRENT_POLE_ID);
            values.put("NUMBER_OF_OUTGOING", NUMBER_OF_OUTGOING);
            values.put("NUMBER_OF_SURVEY_DONE", NUMBER_OF_SURVEY_DONE);
            values.put("TRN_ID", TRN_ID);
            values.put("TIMESTAMP", getCurrentTimeStamp());
            values.put("TOPLBL_PARENT", initialSurveyID);

            //Full insert

            rowID = Integer.parseInt(String.valueOf(sqliteDatabase.insertOrThrow("POLE_SURVEY_TABLE", null, values)));
            // Marking the transaction successful is what lets endTransaction commit. When an error
            // is caught this step is skipped, and endTransaction rolls the insert back before the
            // handle is closed.
            sqliteDatabase.setTransactionSuccessful();
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
            showToastMessage(e.getMessage());
        } catch (SQLException e) {
            e.printStackTrace();
            showToastMessage(e.getMessage());
        } finally {
            sqliteDatabase.endTransaction();
            closeDataBaseConnection();
        }

        return rowID;
    }


}
