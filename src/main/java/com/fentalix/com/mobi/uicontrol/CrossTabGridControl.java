/*
 * Builds a cross-tab grid inside an Android layout, computes formula cells from typed values, and
 * gathers cell entries for saving. createControls inflates the container and registers the bean
 * with the activity. populateControl then turns the query rows into listcsD, one array of cell
 * slots per grid row, and into two tables of views: row headers on the left and everything else on
 * the right, each cell tagged NAME#row#col. Formulas find cells through those tags:
 * OnLoadFormulaRun runs them once after populating, and focusChange reruns them after
 * validationCheck whenever an editable cell loses focus. FormulaRunRC handles row ("R") formulas
 * and passes column ("C") ones to typeCformula, and both hand their token lists to PostFixCompute.
 */
package com.fentalix.com.mobi.uicontrol;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.fentalix.DvvnlVTS.R;
import com.fentalix.datadesignstudio.MainActivity;
import com.fentalix.java_beans.ControlBean;
import com.fentalix.util.PostFixCompute;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

public class CrossTabGridControl extends ControlBean {
    /**
     * The inflated container. layout1 points at the same object and is the root that
     * findViewWithTag searches in every cell lookup.
     */
    private transient LinearLayout view = null;
    /**
     * Starts as "" and nothing in this class assigns it afterwards, so getControlValue returns ""
     * unless other code sets this public field.
     */
    public transient String controlValue = "";
    /**
     * The grid model, rebuilt by populateControl. Entry i is grid row i, indexed [column][slot] in
     * the slot order of the query mapping below. Rows may differ in length, and slot 1 (VALUE) of
     * an editable cell is updated when it loses focus.
     */
    private ArrayList<String[][]> listcsD = new ArrayList<>();
    /**
     * Each entry is {formula name, "R" or "C", expression, target cell tag}. FormulaRunRC and
     * typeCformula match the tokens of a header's FORMULAS slot against entry 0, ignoring case.
     */
    private ArrayList<String[]> formulaList;
    /**
     * Set by createControls and used by populateControl for resources and new views, so
     * createControls must run first.
     */
    private transient MainActivity context;
    private transient ViewGroup layout1;

    @Override
    public void viewInvisible() {

    }

    @Override
    public void viewVisible() {

    }

    @Override
    public String readControlValue(MainActivity activity, ViewGroup layout, ControlBean controls) {
        // Always null. This control's entries are collected through saveCSGrid instead.
        return null;
    }

    @Override
    public String getControlValue() {
        return this.controlValue;
    }

    /**
     * Inflates the empty grid container and adds it to mainLayout. The tables inside it are filled
     * later by populateControl.
     */
    public void createControls(MainActivity activity, ControlBean newControlBean, ViewGroup mainLayout, int count) {
        context = activity;
        view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_grid_parent, null);

        view.setId(newControlBean.getControlId());
        // Registers the bean in the activity's saControlBean under its control id, the same id
        // given to the view.
        context.saControlBean.append(newControlBean.getControlId(), newControlBean);
        layout1 = view;
        // The tag is "layout" plus the id, e.g. "layout12" for id 12.
        layout1.setTag("layout" + newControlBean.getControlId());
        mainLayout.addView(view);

        // Uses GONE rather than INVISIBLE, so a hidden grid takes no space in mainLayout.
        if (newControlBean.getVisibility().equalsIgnoreCase("N")) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the grid from the query rows. It sizes the two panes, creates one view per cell,
     * rebuilds listcsD and formulaList, then computes every formula once. Calling it again clears
     * the previous tables first.
     */
    public void populateControl(ArrayList<LinkedHashMap<String, ArrayList<String>>> baseControlBean) {

        System.out.println("in crosstab populate: " + baseControlBean);
        ViewGroup layout = layout1;
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;

        // The grid is fixed at the full screen width and 80% of the screen height, e.g. 1080x1536
        // pixels on a 1080x1920 screen.
        layout.setLayoutParams(new LinearLayout.LayoutParams(width, (int) (height * 0.8)));

        View hScrollView1 = layout.findViewById(R.id.HscrollView1);

        // getAreaColor() is read as the left pane's percentage once "%" is removed: "30%" gives
        // the left pane weight 30 and the right pane weight 70. Text that is not a number makes
        // Float.valueOf throw NumberFormatException.
        String percent = getAreaColor().replace("%", "");
        System.out.println("layout default values: " + percent);
        float val = 100 - Float.valueOf(percent);
        // A width of 0 with a weight lets the two panes share the row in the proportion val :
        // val1.
        LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, val);
        hScrollView1.setLayoutParams(params);
        LinearLayout layoutA = hScrollView1.findViewById(R.id.linear_layout_in_HScroll_View);
        // Clearing both pane containers keeps a repeated populateControl from stacking a second
        // table beside the first.
        layoutA.removeAllViews();


        View hScrollView = layout.findViewById(R.id.HscrollViewLeft);

        float val1 = Float.valueOf(percent);
        LinearLayout.LayoutParams params1 = new android.widget.LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, val1);
        hScrollView.setLayoutParams(params1);
        LinearLayout layoutB = hScrollView.findViewById(R.id.linear_layout_in_HScroll_View_Left);
        layoutB.removeAllViews();


        // Two copies of the same crosstab layout are inflated, the right one here and the left one
        // below. Cells only go into each copy's tableLayout1.
        LinearLayout CSlayout = (LinearLayout) LayoutInflater.from(layout.getContext()).inflate(R.layout.layout_crosstab, null);
        TableLayout hheaderLayout = CSlayout.findViewById(R.id.tableLayoutHeader);
        TableLayout headerLayout = CSlayout.findViewById(R.id.tableLayout1);
        ObservableScrollView scrollView = CSlayout.findViewById(R.id.scrollVertical);

        LinearLayout CSlayoutLeft = (LinearLayout) LayoutInflater.from(layout.getContext()).inflate(R.layout.layout_crosstab, null);
        TableLayout lheaderLayout = CSlayoutLeft.findViewById(R.id.tableLayoutHeader);
        TableLayout heaaderLayout = CSlayoutLeft.findViewById(R.id.tableLayout1);
        ObservableScrollView scrollViewLeft = CSlayoutLeft.findViewById(R.id.scrollVertical);

        // The data query gives one row per cell, grid row after grid row: ROW (the grid row, from 0) and the
        // cell's slots KIND (0), VALUE (1), REPEAT (2), NAME (3), STORED (5), TOTAL (7), FORMULAS (9) and
        // VALIDATION (10), an empty one left null. A formula's target cell also names it in FORMULA, with
        // FORMULA_TYPE ("R" or "C") and EXPRESSION. Row headers ("RH") go to the left table, the rest to the right.
        String[] slots = {"KIND", "VALUE", "REPEAT", "NAME", null, "STORED", null, "TOTAL", null, "FORMULAS", "VALIDATION"};
        ArrayList<ArrayList<String[]>> grid = new ArrayList<>();
        formulaList = new ArrayList<>();
        // The height of every cell: 48 dp in pixels, e.g. 96 px at density 2.0.
        int cellHeight = (int) (48 * context.getResources().getDisplayMetrics().density);
        for (LinkedHashMap<String, ArrayList<String>> row : baseControlBean) {
            // ROW is the cell's grid row. A ROW that skips ahead of grid.size() has no list yet,
            // so grid.get(i) below throws IndexOutOfBoundsException.
            int i = Integer.parseInt(row.get("ROW").get(0));
            // The first cell of each new grid row opens a list in grid and one TableRow in each
            // table. Child i of both tables is therefore grid row i, even when one side gets no
            // cells.
            if (i == grid.size()) {
                grid.add(new ArrayList<String[]>());
                heaaderLayout.addView(new TableRow(context));
                headerLayout.addView(new TableRow(context));
            }
            String[] cell = new String[slots.length];
            for (int s = 0; s < slots.length; s++) {
                // Empty strings are stored as null, which is why later code tests slots for null.
                // Positions mapped to null in slots always stay null.
                if (slots[s] != null && !row.get(slots[s]).get(0).isEmpty())
                    cell[s] = row.get(slots[s]).get(0);
            }
            // The tag is NAME#row#col, where col is the cell's position in its grid row counted
            // across both tables, matching its index in listcsD. An unnamed cell gets a tag like
            // "null#2#0", because Java writes a null String as "null".
            String tag = cell[3] + "#" + i + "#" + grid.get(i).size();
            grid.get(i).add(cell);
            // The entry's target tag is this cell's own tag, which is how formula results are
            // later written back with findViewWithTag.
            if (!row.get("FORMULA").get(0).isEmpty())
                formulaList.add(new String[]{row.get("FORMULA").get(0), row.get("FORMULA_TYPE").get(0), row.get("EXPRESSION").get(0), tag});

            // A data cell (no kind) is typed into, a header shows its value. All cells share one height so that
            // the rows of the two tables line up.
            TextView cellView = cell[0] == null ? new EditText(context) : new TextView(context);
            // Only editable cells get the listener that validates and recomputes on focus loss.
            if (cell[0] == null)
                cellView.setOnFocusChangeListener(focusChange);
            cellView.setText(cell[1]);
            cellView.setTag(tag);
            cellView.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, cellHeight));
            ((TableRow) ("RH".equals(cell[0]) ? heaaderLayout : headerLayout).getChildAt(i)).addView(cellView);
        }
        // listcsD is replaced rather than appended to, and each row list becomes a String[][]
        // indexed [column][slot].
        listcsD = new ArrayList<>();
        for (ArrayList<String[]> cells : grid)
            listcsD.add(cells.toArray(new String[0][]));
        layoutB.addView(CSlayoutLeft);
        layoutA.addView(CSlayout);
        // Runs after both tables are attached under layout1. Formula code finds cells with
        // layout1.findViewWithTag, so views outside its tree would not be found.
        OnLoadFormulaRun();
    }

    /**
     * Recomputes formulas for each editable cell (kind null) in row-major order by passing a
     * NAME#row#col string to FormulaRunRC. The name is the cell's own NAME or, when it has none,
     * the nearest NAME above it in the same column. If no row names that column, the name is "".
     * Each row above must have at least j+1 cells.
     */
    public void OnLoadFormulaRun() {

        for (int i = 0; i < listcsD.size(); i++) {
            String[][] list = listcsD.get(i);
            for (int j = 0; j < list.length; j++) {
                if (list[j][0] == null) {
                    if (list[j][3] == null || list[j][3].equals("")) {
                        String Cellname = "";
                        // The search starts at the cell's own row and goes upward, and the first
                        // non-null name found is kept.
                        for (int k = i; k >= 0; k--) {
                            String[][] listnew = listcsD.get(k);
                            if (listnew[j][3] != null && Cellname.equals(""))
                                Cellname = listnew[j][3];
                        }

                        // FormulaRunRC finds headers by row and column only; the name decides
                        // which same-named cells a row sum reads.
                        FormulaRunRC(Cellname + "#" + i + "#" + j);
                    } else {
                        String cellName = list[j][3];
                        FormulaRunRC(cellName + "#" + i + "#" + j);
                    }
                }
            }
        }
    }

    /**
     * Returns one map for each pairing of a saved cell with an "LH" header above it whose REPEAT
     * is "Y". The row above that header must hold "CH" in the cell's column, and the cell's row
     * must not be a total row. Keys are NAME#column, and values prefer STORED over VALUE.
     */
    public ArrayList<LinkedHashMap<String, String>> saveCSGrid(MainActivity context, LinearLayout layout) {
        ArrayList<LinkedHashMap<String, String>> csValue = new ArrayList<>();
        for (int i = 0; i < listcsD.size(); i++) {
            String[][] list = listcsD.get(i);
            for (int j = 0; j < list.length; j++) {
                // Only editable cells (kind null) and "DH" cells are saved.
                if (list[j][0] == null || list[j][0].equals("DH")) {

                    // Every row above the cell is tried as a header row k, nearest first.
                    for (int k = i - 1; k >= 0; k--) {
                        String[][] check = listcsD.get(k);
                        String colType = check[j][0];
                        String Repeat = check[j][2];
                        String TOTAL = "";
                        // TOTAL comes from the TOTAL slot of the nearest cell at or left of column
                        // j in the cell's own row that has one, or "" if there is none. "Y" marks
                        // a total row, which is not saved.
                        for (int m = j; m >= 0; m--) {
                            String[][] fullRow = listcsD.get(i);
                            String isT = fullRow[m][7];
                            if (isT != null) {
                                TOTAL = fullRow[m][7];
                                break;
                            }
                        }

                        //Horizontal Save
                        if (Repeat != null && Repeat.equals("Y") && !TOTAL.equals("Y")) {
                            // Only an "LH" header at row k starts a map, and k must be at least 1
                            // here because row k-1 is read for the row and column headers.
                            if (colType != null && colType.equals("LH")) {
                                LinkedHashMap<String, String> cvallinkHash1 = new LinkedHashMap<>();
                                // For each column left of j whose cell in row k-1 is "RH", the key
                                // is row k's NAME at that column plus "#" and the column, e.g.
                                // NAME#0, mapped to the saved cell's row entry there.
                                for (int t = 0; t < j; t++) {
                                    String[][] rhead = listcsD.get(k - 1);
                                    String rowHeader = rhead[t][0];
                                    if (rowHeader.equals("RH")) {
                                        String[][] dataCol = listcsD.get(k);
                                        String childKey = dataCol[t][3];
                                        String[][] valCol = listcsD.get(i);
                                        // STORED is preferred and VALUE is the fallback, here and
                                        // in the column-header steps below.
                                        String val = valCol[t][5];

                                        if (val == null) {
                                            val = valCol[t][1];
                                        }
                                        System.out.println("Header save: " + val);
                                        cvallinkHash1.put(childKey + "#" + t, val);

                                    }
                                }
                                // Without a "CH" directly above the header at column j, the map is
                                // dropped and the search over header rows for this cell stops.
                                String[][] cheaders = listcsD.get(k - 1);
                                String value = cheaders[j][0];
                                if (!value.equals("CH")) {
                                    break;
                                }

                                // Rows 0 to k are walked to add column-header keys. Each "CH" in
                                // column j adds its own NAME#j with its own STORED or VALUE, taken
                                // from the header row, not from row i.
                                for (int l = 0; l <= k; l++) {
                                    String[][] column = listcsD.get(l);
                                    String head = column[j][0];
                                    if (head != null && head.equals("CH")) {
                                        String[][] cData = listcsD.get(l);
                                        String header = cData[j][3];
                                        String[][] cValue = listcsD.get(l);
                                        String val = cValue[j][5];
                                        if (val == null) {
                                            val = cValue[j][1];
                                        }
                                        System.out.println("Header save: " + val);
                                        cvallinkHash1.put(header + "#" + j, val);
                                    } else if ("LH".equals(head)) {
                                        // An "LH" at row l covers a run of columns, starting at j,
                                        // whose VALUE text is equal in row l-1. Each column in the
                                        // run adds NAME#column mapped to row i's STORED or VALUE
                                        // there.
                                        String[][] rows = listcsD.get(l - 1);
                                        String[] myStringArray = new String[rows.length];
                                        for (int x = 0; x < rows.length; x++) {
                                            myStringArray[x] = rows[x][1];
                                        }
                                        int MaxRepeatCount = 0;
                                        // The run length from j: row l-1 values
                                        // ["A","B","B","B","C"] with j = 1 give count 3, so
                                        // columns 1 to 3 are used.
                                        int count = countSuccessiveb(myStringArray, myStringArray[j], j);
                                        MaxRepeatCount = j + count;
                                        for (int itt = j; itt < MaxRepeatCount; itt++) {
                                            String[][] cData = listcsD.get(l);
                                            String header = cData[itt][3];
                                            String[][] cdatarow = listcsD.get(i);
                                            String dbCellValue = cdatarow[itt][5];
                                            if (dbCellValue == null) {
                                                dbCellValue = cdatarow[itt][1];
                                            }
                                            System.out.println("Header save: " + dbCellValue);
                                            cvallinkHash1.put(header + "#" + itt, dbCellValue);
                                            // j is the outer column loop's variable. It advances
                                            // one step per column in the run, and the step back
                                            // below leaves it on the run's last column. The outer
                                            // loop then resumes after the run: j = 1 with a run of
                                            // 3 ends at 3, and the next cell checked is column 4.
                                            j = j + 1;
                                        }
                                        j = j - 1;
                                    }

                                }

                                csValue.add(cvallinkHash1);
                            }
                        }
                    }
                }
            }
        }
        return csValue;
    }

    /**
     * Counts the run of values equal to myStringValue from startIndex leftward, stopping at the
     * first value that differs. For example, ["A","B","B","B"] with "B" gives 3 from index 3 and 0
     * from index 0. max always equals repeat, because the loop stops at the first mismatch.
     */
    public static int countSuccessiveReverse(String[] myStringArray, String myStringValue, int startIndex) {
        int repeat = 0, max = 0;

        for (int j = startIndex; j >= 0; j--) {
            if (Objects.equals(myStringArray[j], myStringValue)) {
                repeat++;
                if (repeat > max) {
                    max = repeat;
                }
            } else {
                break;
            }
        }
        return max;
    }

    /**
     * Counts how many equal values run rightward from startIndex and stops at the first value that
     * differs, like countSuccessiveReverse. For example, ["X","X","Y","X","X","X"] with "X" from 0
     * gives 2.
     */
    public static int countSuccessiveb(String[] myStringArray, String myStringValue, int startIndex) {
        int repeat = 0, max = 0;

        // Objects.equals treats a null value as equal to a null myStringValue, so runs of empty
        // cells are counted too.
        for (int j = startIndex; j < myStringArray.length; j++) {
            if (Objects.equals(myStringArray[j], myStringValue)) {
                repeat++;
                if (repeat > max) {
                    max = repeat;
                }
            } else {
                break;
            }
        }
        return max;
    }

    /**
     * On focus loss, reads the row and column from the cell's NAME#row#col tag and validates the
     * cell. If it passes, recomputes the formulas and copies the text into the cell's VALUE slot
     * in listcsD. Gaining focus does nothing.
     */
    public View.OnFocusChangeListener focusChange = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
            } else {
                // Tag parts: [0] name, [1] grid row, [2] column.
                String cellName = v.getTag().toString();
                String[] split = cellName.split("#");
                int number = Integer.parseInt(split[1]);
                int col = Integer.parseInt(split[2]);
                EditText value = (EditText) v;
                ArrayList<String> valid = validationCheck(cellName);
                if (valid != null && !valid.isEmpty()) {
                    // Every validation result must be "true". An empty list, where no expression
                    // was evaluated, runs the formulas with no check, as null does.
                    boolean check = false;
                    for (int i = 0; i < valid.size(); i++) {
                        if (valid.get(i).equals("true")) {
                            check = true;
                        } else {
                            check = false;
                            break;
                        }
                    }
                    if (check) {
                        // Formulas read the views, not listcsD, so running them before the VALUE
                        // slot is updated still uses the new text.
                        FormulaRunRC(cellName);

                        String[][] setval = listcsD.get(number);
                        setval[col][1] = value.getText().toString();
                    } else {
                        // On failure the text stays in the view with an error mark, but it is not
                        // copied into listcsD and no formula runs.
                        value.setError("Invalid!");
                    }
                } else {
                    FormulaRunRC(cellName);
                    String[][] setval = listcsD.get(number);
                    setval[col][1] = value.getText().toString();
                }

            }
        }
    };

    /**
     * Returns one result per validation expression found on the "LH" headers above the cell. A
     * null or empty result means the caller runs formulas with no check.
     */
    ArrayList<String> validationCheck(String cellName) {
        ArrayList<String> resultCheck = null;
        String[] split = cellName.split("#");
        int number = Integer.parseInt(split[1]);
        int col = Integer.parseInt(split[2]);
        //vertical validation
        resultCheck = new ArrayList<>();
        // Every "LH" header from the cell's row up to row 0 in the same column contributes its
        // VALIDATION slot, a comma-separated list of space-separated token expressions.
        for (int i = number; i >= 0; i--) {
            String[][] values = listcsD.get(i);
            String header = values[col][0];
            if (header != null && header.equals("LH")) {
                String[][] vertvalues = listcsD.get(i);
                String verValidation = vertvalues[col][10];
                if (!(verValidation == null) && !verValidation.equals("")) {
                    String[] verticalValue = verValidation.split(",");

                    for (int var = 0; var < verticalValue.length; var++) {
                        String[] verticalValueSpacesep = verticalValue[var].split(" ");
                        ArrayList<String> verticalvalidation = new ArrayList<>();
                        // An expression of at most two tokens is never translated, so the size
                        // check below always drops it.
                        if (verticalValueSpacesep.length > 2) {
                            for (int m = 0; m < verticalValueSpacesep.length; m++) {
                                String[][] Cval = listcsD.get(i);
                                for (int k = 0; k < Cval.length; k++) {
                                    String colhead = Cval[k][3];
                                    // A token that equals a NAME in header row i is resolved
                                    // through that cell's column k. Only an all-digit name is
                                    // read, from the editable cell with that name in the edited
                                    // cell's row and column k, with empty text counting as "0".
                                    if (colhead.equals(verticalValueSpacesep[m])) {
                                        if (verticalValueSpacesep[m].matches("[0-9]*")) {
                                            String datatocheck = colhead + "#" + number + "#" + k;
                                            View vv = layout1.findViewWithTag(datatocheck);
                                            if (vv instanceof EditText) {
                                                String crossdata = ((EditText) vv).getText().toString();
                                                if (crossdata.equals("")) {
                                                    crossdata = "0";
                                                }
                                                verticalvalidation.add(crossdata);
                                            }
                                        }
                                        break;
                                    }
                                }
                                // A bracketed token such as "[100]" is a literal, and only the
                                // text inside the brackets is kept. "&lt;" is the HTML-escaped
                                // form of "<".
                                if (verticalValueSpacesep[m].matches("\\[(.*?)\\]")) {
                                    String colVal = (verticalValueSpacesep[m].substring(verticalValueSpacesep[m].indexOf("[") + 1, verticalValueSpacesep[m].indexOf("]")));
                                    verticalvalidation.add(colVal);
                                } else if (verticalValueSpacesep[m].equals("+")) {
                                    verticalvalidation.add(verticalValueSpacesep[m]);
                                } else if (verticalValueSpacesep[m].equals("&lt;")) {
                                    verticalvalidation.add("<");
                                } else if (verticalValueSpacesep[m].equals("S+")) {
                                    verticalvalidation.add(verticalValueSpacesep[m]);
                                }
                            }
                        }
                        System.out.println("validation List: " + verticalvalidation.toString());
                        // An expression is evaluated only when every token produced exactly one
                        // entry. A token that matched nothing, or a name whose view is not
                        // editable, leaves the expression unevaluated.
                        if (verticalvalidation.size() == verticalValueSpacesep.length) {
                            PostFixCompute obj = new PostFixCompute();
                            // Tokens reach PostFixCompute in written order, and focusChange
                            // compares each result string with "true".
                            String res = obj.compute(verticalvalidation);
                            if (resultCheck == null) {
                                resultCheck = new ArrayList<>();
                            }
                            resultCheck.add(res);
                        }
                    }
                } else {
                    // A higher "LH" header with no validation resets the result to null, dropping
                    // results from lower headers. A still higher header with validation then
                    // starts a new list.
                    resultCheck = null;
                }
            }
        }
        return resultCheck;
    }

    /**
     * Recomputes the formulas named by each "LH" header above the given cell in its column. The
     * FORMULAS slot is split on spaces and its first token is skipped; every later token is
     * matched against formulaList. Row formulas sum the editable cells that share the given name
     * down the column, and column formulas go to typeCformula.
     */
    void FormulaRunRC(String cellName) {

        String[] split = cellName.split("#");
        int number = Integer.parseInt(split[1]);
        int col = Integer.parseInt(split[2]);

        for (int i = number; i >= 0; i--) {
            String[][] values = listcsD.get(i);
            String header = values[col][0];
            if (header != null && header.equals("LH")) {
                String[][] vertvalues = listcsD.get(i);
                String verValidation = vertvalues[col][9];
                // A null FORMULAS slot yields no tokens, so that header is skipped.
                String[] result = verValidation == null ? new String[0] : verValidation.split(" ");
                int prevrow = 0;
                for (int re = 0; re < result.length; re++) {
                    // prevrow marks where the next row sum starts: first just below the header,
                    // and for later tokens of the same header, just after the previous target.
                    if (re <= 0)
                        prevrow = i;

                    if (re > 0) {
                        for (int form = 0; form < formulaList.size(); form++) {
                            String formulare = result[re];
                            String[] formule = formulaList.get(form);
                            String formulName = formule[0];
                            if (formulName.equalsIgnoreCase(formulare)) {
                                String elecelData = formule[3];
                                String cType = formule[2];
                                String rorc = formule[1];
                                if (rorc.equals("R")) {
                                    List<String> calResult = new ArrayList<>();
                                    boolean check = false;
                                    int count = 0;
                                    // Walks the rows below prevrow and reads each editable cell
                                    // tagged NAME#j#col with the given cell's name, counting empty
                                    // text as "0".
                                    for (int j = prevrow + 1; j < listcsD.size(); j++) {
                                        String datatocheck = split[0] + "#" + j + "#" + col;
                                        View vv = layout1.findViewWithTag(datatocheck);
                                        if (vv instanceof EditText) {
                                            count++;
                                            String crossdata = ((EditText) vv).getText().toString();
                                            if (crossdata.equals(""))
                                                crossdata = "0";
                                            calResult.add(crossdata);

                                            // Builds a postfix sum in which "+" follows the second
                                            // value and each later one, so values a, b, c give [a,
                                            // b, "+", c, "+"].
                                            if (!check && count % 2 == 0) {
                                                calResult.add("+");
                                                check = true;
                                            } else if (count > 2) {
                                                calResult.add("+");
                                            }
                                        }

                                        // Stops at the formula's target row, writes the result
                                        // there, and moves prevrow to that row so the next formula
                                        // token sums from the row after it.
                                        if (calResult.size() != 0 && elecelData.equals(datatocheck)) {
                                            PostFixCompute obj = new PostFixCompute();
                                            String res = obj.compute(calResult);
                                            View vv1 = layout1.findViewWithTag(elecelData);
                                            if (vv1 instanceof EditText) {
                                                ((EditText) vv1).setText(res);
                                            }
                                            if (vv1 instanceof TextView) {
                                                ((TextView) vv1).setText(res);
                                            }
                                            calResult.clear();
                                            prevrow = j;
                                            break;
                                        }
                                    }
                                } else if (rorc.equals("C")) {
                                    // For a column formula, the target column comes from the third
                                    // part of its tag, e.g. "TOT#5#3" gives column 3. The edited
                                    // row and this header row are passed on.
                                    typeCformula(cType, Integer.parseInt(elecelData.split("#")[2]), number, i);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps a formula operator token to the operator handed to PostFixCompute. "S+" and any unknown
     * token become "+".
     */
    private String addOperator(String op) {
        if (op.equals("S+") || op.equals("+")) {
            return "+";
        } else if (op.equals("-")) {
            return "-";
        } else if (op.equals("*")) {
            return "*";
        } else if (op.equals("/")) {
            return "/";
        }
        return "+";
    }

    /**
     * Evaluates a column formula whose space-separated expression is formulaName and writes into
     * column number of row noOfRows, for the "LH" header at currRow. In the first loop txt[0] is
     * the operand name and txt[1] the operator. The loop at the end also reruns the row formulas
     * of that column.
     */
    void typeCformula(String formulaName, int number, int noOfRows, int currRow) {
        List<String> calResult = new ArrayList<>();
        String[] txt = formulaName.split(" ");
        int colNumber = number;
        // Visits rows from the header up to row 0. Each row with a NAME in the target column sums
        // the cells named txt[0] across its header span; only an unnamed row 0 falls through to
        // the token-by-token branch below.
        for (int rows = currRow; rows >= 0; rows--) {
            String[][] rowData = listcsD.get(rows);
            String conData = rowData[colNumber][3];
            if (!(conData == null) && !conData.equals("")) {
                String[][] cl = listcsD.get(rows);
                String[] myStringArray = new String[cl.length];
                for (int x = 0; x < cl.length; x++) {
                    myStringArray[x] = cl[x][1];
                }
                // The run of equal VALUE text ending at the target column gives the header span.
                // For example, values ["Q","S","S","S"] with colNumber 3 give count 3 and MaxCount
                // 1, so columns 1 to 3 are used.
                int count = countSuccessiveReverse(myStringArray, myStringArray[colNumber], colNumber);
                int MaxCount = 0;
                MaxCount = colNumber - count + 1;
                int p = 0;
                for (int itt = MaxCount; itt <= colNumber; itt++) {
                    for (int k = rows; k < noOfRows; k++) {
                        // The result is written once the last column is reached with values
                        // collected. The target tag is this row's NAME at the target column with
                        // the edited row.
                        if (calResult.size() != 0 && itt == colNumber) {
                            PostFixCompute obj = new PostFixCompute();
                            String res = obj.compute(calResult);
                            String elecelData = conData + "#" + noOfRows + "#" + colNumber;
                            View vv = layout1.findViewWithTag(elecelData);
                            if (vv instanceof EditText) {
                                ((EditText) vv).setText(res);
                            } else if (vv instanceof TextView) {
                                ((TextView) vv).setText(res);
                            }
                        }
                        String[][] forValue = listcsD.get(k);
                        String collValue = forValue[itt][3];
                        // Cells named txt[0] supply the edited row's value at that column. p
                        // counts the matches, including ones whose view is not editable.
                        if (collValue != null && collValue.equals(txt[0])) {
                            p += 1;
                            String datatocheck = txt[0] + "#" + noOfRows + "#" + itt;
                            String[][] dataCell = listcsD.get(k);
                            String isT = dataCell[itt][0];
                            // When the match is a "CH" header, the nearest "LH" below it, above
                            // the edited row, supplies the name used to find the value.
                            if ("CH".equals(isT)) {

                                for (int m = k; m < noOfRows; m++) {
                                    String[][] getCH = listcsD.get(m);
                                    String isCH = getCH[itt][0];
                                    if ("LH".equals(isCH)) {
                                        String[][] getLH = listcsD.get(m);
                                        String lh = getLH[itt][3];
                                        datatocheck = lh + "#" + noOfRows + "#" + itt;
                                        break;
                                    }
                                }
                            }

                            View vv = layout1.findViewWithTag(datatocheck);
                            if (vv instanceof EditText) {
                                String crossdata = ((EditText) vv).getText().toString();
                                if (crossdata.equals("")) {
                                    crossdata = "0";
                                }
                                calResult.add(crossdata);

                                // Uses the same postfix pattern as the row sums: the operator from
                                // txt[1] follows the second value and each later one.
                                if (p % 2 == 0) {
                                    calResult.add(addOperator(txt[1]));
                                } else if (p > 2) {
                                    calResult.add(addOperator(txt[1]));
                                }
                            }
                        }
                    }
                }
            } else if (rows == 0) {
                // Row 0 has no NAME in the target column here. Each all-digit token is matched
                // against NAMEs in the header row, and matches of kind "RH" or "LH" are read from
                // the edited row at that column.
                boolean formulaRun = false;
                String datatocheck;
                int p = 0;
                for (int i = 0; i < txt.length; i++) {
                    if (txt[i].matches("[0-9]*")) {
                        String[][] dataCell = listcsD.get(currRow);
                        for (int k = 0; k < dataCell.length; k++) {
                            String collValue = dataCell[k][3];
                            datatocheck = "";
                            if (collValue.equals(txt[i])) {
                                if ("RH".equals(dataCell[k][0])) {
                                    datatocheck = txt[i] + "#" + noOfRows + "#" + k;
                                    p++;
                                } else if ("LH".equals(dataCell[k][0])) {
                                    datatocheck = collValue + "#" + noOfRows + "#" + k;
                                    p++;
                                }

                                View vv = layout1.findViewWithTag(datatocheck);
                                // A matching name of any other kind leaves datatocheck as "", and
                                // any lookup that finds no view blocks the whole result through
                                // formulaRun.
                                if (vv == null) {
                                    formulaRun = true;
                                } else if (vv instanceof EditText) {
                                    String crossdata = ((EditText) vv).getText().toString();
                                    if (crossdata.equals("")) {
                                        crossdata = "0";
                                    }
                                    calResult.add(crossdata);
                                    if (p % 2 == 0) {
                                        // Here the operator is the token right after the operand,
                                        // txt[i + 1].
                                        calResult.add(addOperator(txt[i + 1]));
                                    } else if (p > 2) {
                                        calResult.add(addOperator(txt[i + 1]));
                                    }
                                }
                            }
                        }
                    }
                }
                // The result is written only when every matched cell had a view and at least one
                // value was read.
                if (!formulaRun && calResult.size() != 0) {
                    PostFixCompute obj = new PostFixCompute();
                    System.out.println("Postfix formula: " + calResult.toString());
                    String res = obj.compute(calResult);
                    String elecelData = conData + "#" + noOfRows + "#" + colNumber;
                    View vv = layout1.findViewWithTag(elecelData);
                    if (vv instanceof EditText) {
                        ((EditText) vv).setText(res);
                    } else if (vv instanceof TextView) {
                        ((TextView) vv).setText(res);
                    }
                }
            }
        }
        // Row formulas of the LH cells in this column, summing up to the next total row
        for (int rows = noOfRows; rows >= 0; rows--) {
            // Covers every "LH" in the target column from the edited row up. conData is the
            // nearest NAME at or above that header.
            String conData = "";
            String[][] rowData = listcsD.get(rows);
            String conCol = rowData[colNumber][0];
            if (!(conCol == null) && conCol.equals("LH")) {
                for (int k = rows; k >= 0; k--) {
                    String[][] gettingCData = listcsD.get(k);
                    String valueOfCellCD = gettingCData[colNumber][3];
                    if (valueOfCellCD != null && !valueOfCellCD.equals("")) {
                        conData = valueOfCellCD;
                        break;
                    }
                }
                String[][] vertvalues1 = listcsD.get(rows);
                String verValidation = vertvalues1[colNumber][9];
                String[] result = verValidation == null ? new String[0] : verValidation.split(" ");
                int prevrow1 = 0;
                for (int re = 0; re < result.length; re++) {
                    if (re <= 0)
                        prevrow1 = rows;


                    if (re > 0) {
                        for (int form = 0; form < formulaList.size(); form++) {
                            String formulare = result[re];
                            String[] formule = formulaList.get(form);
                            String formulName = formule[0];
                            if (formulName.equalsIgnoreCase(formulare)) {
                                String targetTag = formule[3];
                                String[] targetTagParts = targetTag.split("#");
                                // The target's row, taken from its tag, is the last row summed.
                                int conRow = Integer.parseInt(targetTagParts[1]);
                                String cType = formule[2];
                                String rorc = formule[1];
                                if (rorc.equals("R")) {

                                    int p1 = 0;
                                    boolean operatorAdded = false;
                                    List<String> calResult1 = new ArrayList<>();
                                    // When the target is the grid's last row, summing starts right
                                    // below this header.
                                    if (conRow == listcsD.size() - 1) {
                                        prevrow1 = rows;
                                    }
                                    for (int j = prevrow1 + 1; j <= conRow; j++) {
                                        boolean check = false;
                                        // A row counts as a total row when any cell at or left of
                                        // the target column has TOTAL "Y". Such rows are not
                                        // summed.
                                        for (int a = colNumber; a >= 0; a--) {
                                            String[][] checkTotal = listcsD.get(j);
                                            String TOTAL = checkTotal[a][7];
                                            if (TOTAL != null && TOTAL.equals("Y")) {
                                                check = true;
                                                break;
                                            }
                                        }

                                        String grandTotalCel = conData + "#" + j + "#" + colNumber;
                                        View gtCell = layout1.findViewWithTag(grandTotalCel);
                                        // Cells named conData in the target column are added
                                        // whether editable or not, joined by the column formula's
                                        // operator txt[1]. prevrow1 follows the last row read.
                                        if (gtCell != null && !check) {
                                            p1++;
                                            if (gtCell instanceof EditText) {
                                                String crossdata = ((EditText) gtCell).getText().toString();
                                                if (crossdata.equals("")) {
                                                    crossdata = "0";
                                                }
                                                calResult1.add(crossdata);
                                                if (!operatorAdded && p1 % 2 == 0) {
                                                    calResult1.add(addOperator(txt[1]));
                                                    operatorAdded = true;
                                                } else if (p1 > 2) {
                                                    calResult1.add(addOperator(txt[1]));
                                                }
                                            } else if (gtCell instanceof TextView) {
                                                String crossdata = ((TextView) gtCell).getText().toString();
                                                if (crossdata.equals("")) {
                                                    crossdata = "0";
                                                }
                                                calResult1.add(crossdata);
                                                if (!operatorAdded && p1 % 2 == 0) {
                                                    calResult1.add(addOperator(txt[1]));
                                                    operatorAdded = true;
                                                } else if (p1 > 2) {
                                                    calResult1.add(addOperator(txt[1]));
                                                }
                                            }
                                            prevrow1 = j;

                                        }
                                        //Calculation of Total
                                        if (calResult1.size() != 0 && targetTag.equals(grandTotalCel) && check) {
                                            // The sum is written only when the target tag is
                                            // reached on a total row, so a target on a non-total
                                            // row never receives it.
                                            String res = new PostFixCompute().compute(calResult1);
                                            View vv1 = layout1.findViewWithTag(targetTag);
                                            if (vv1 instanceof EditText) {
                                                ((EditText) vv1).setText(res);
                                            }
                                            if (vv1 instanceof TextView) {
                                                ((TextView) vv1).setText(res);
                                            }
                                            calResult1.clear();
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
