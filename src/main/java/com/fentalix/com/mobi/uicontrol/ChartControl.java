/*
 * Turns tabular grid data into interactive charts inside an Android WebView and sends chart clicks
 * back into the form's event system. The page is built as an HTML string: Google Charts for most
 * types, Chart.js doughnuts for PDONUT, one small pie per row for TDONUT, and native coloured
 * buttons for BUTTON. There are two paths. One pair of methods takes rows of plain strings and
 * reads the control's settings from the activity's bean array; the other pair takes rows of typed
 * cell lists and uses this bean's own settings. createControls must run before the typed
 * populateControl, because it sets layout, context, formType and the event list that the typed
 * path and the click handlers read. Clicks reach Java through WebAppInterface or graphClick, which
 * store the clicked values in xValue, yValue and zValue and start the first matching "On Graph
 * Click" event.
 */
package com.fentalix.com.mobi.uicontrol;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.hardware.SensorManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.datadesignstudio.MainActivity;
import com.fentalix.java_beans.ControlBean;
import com.fentalix.java_beans.ControlBeanEvent;
import com.fentalix.java_beans.ProjectBean;
import com.fentalix.ws.network.error.CheckNetworkConnection;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A form control bean whose visible part is an inflated chart layout. The transient fields hold
 * Android views and the activity, so they are set again by createControls rather than carried with
 * the bean.
 */
public class ChartControl extends ControlBean {

    /**
     * The inflated chart container. The typed populateControl searches it for the WebView, the
     * expand icon and the divider, so it must be set by createControls first.
     */
    private transient LinearLayout layout;
    /**
     * xValue, yValue and zValue hold the last chart click, written by setValue, graphClick or the
     * PDONUT page build. rotateHtml is the page loaded when the display is not at rotation 0; only
     * the typed readChartControl sets it.
     */
    public transient String xValue = "", yValue = "", zValue = "",rotateHtml="";
    /**
     * The activity captured in createControls. The typed populateControl, graphClick and the
     * bridge objects created in the expand dialog rely on it.
     */
    private transient MainActivity context;
    /**
     * The same container as layout, kept separately for viewVisible and viewInvisible. It stays
     * null until createControls has run.
     */
    private transient LinearLayout view;

    /**
     * A reference to the activity's event list, captured in createControls. Both click paths scan
     * it for "On Graph Click" entries bound to this chart.
     */
    private ArrayList<ControlBeanEvent> controlBeanEventArrayList;
    /**
     * The form type. "R" turns on the orientation listener, and it lets the expand dialog choose
     * the rotated page.
     */
    private String formType;
    /**
     * The form id. Only graphClick uses it, to match events to the current form; setValue does not
     * check it.
     */
    private int formID;

    /**
     * Returns the value taken from the last click. For Google Charts pages this is the RowId; for
     * PDONUT it is the first cell. It stays an empty string until a click or a PDONUT build sets
     * it.
     */
    public String getxValue() {
        return xValue;
    }

    /**
     * Returns the column title of the last selected cell. Only setValue sets it, and only when the
     * query holds an "&".
     */
    public String getyValue() {
        return yValue;
    }

    /**
     * Returns the cell value of the last selection. Like yValue, it changes only for queries with
     * two name=value pairs.
     */
    public String getzValue() {
        return zValue;
    }


    /**
     * Builds a chart page from rows whose values are plain strings. These values are pasted into
     * JavaScript as they are, so text values must already be quoted literals, and
     * gridDataContainer must have at least one row because row 0 supplies the header. The
     * control's settings are read from saControlBean by controlId. The method returns an empty
     * string for BUTTON and a full HTML document for every other type.
     */
    public String readChartControl(MainActivity activity, SparseArray<ControlBean> saControlBean, int controlId, ArrayList<LinkedHashMap<String, String>> gridDataContainer) {

        String chartType = "";
        // corechart is the Google Charts package for most types. Gauge and Gantt switch it to
        // their own packages below.
        String chartPackage = "corechart";
        String additionalParams = "";
        String colorsParams = "";
        saControlBean.get(controlId).getControlCaption();
        // Registers the select handler that the generated page defines. GANTT clears this string,
        // so Gantt charts never send clicks back to Java.
        String addEventListener = "google.visualization.events.addListener(chart, 'select', selectHandler);\n";

        // Maps the data type, ignoring case, to a Google Charts class name and package. PDONUT
        // falls through every branch and leaves chartType empty, because its page uses Chart.js
        // instead.
        if (saControlBean.get(controlId).getControlDataType().equalsIgnoreCase("GAUGE")) {
            chartType = "Gauge";
            chartPackage = "gauge";
        } else if (saControlBean.get(controlId).getControlDataType().equalsIgnoreCase("LINE")) {
            chartType = "LineChart";
        } else if (saControlBean.get(controlId).getControlDataType().equalsIgnoreCase("DONUT")) {
            chartType = "PieChart";
            // A pieHole of 0.4 makes Google Charts draw the pie as a ring.
            additionalParams += "'pieHole': '0.4',\n";
        } else if (saControlBean.get(controlId).getControlDataType().equalsIgnoreCase("TDONUT")) {
            // TDONUT keeps the plain pie class here. Its ring and colours are set per row in the
            // scripts built inside the row loop.
            chartType = "PieChart";
        } else if (saControlBean.get(controlId).getControlDataType().equalsIgnoreCase("GANTT")) {
            chartType = "Gantt";
            chartPackage = "gantt";
            addEventListener = "";
        } else if (saControlBean.get(controlId).getControlDataType().equalsIgnoreCase("Column")) {
            colorsParams = "colors: [ '#3366CC','#0A0','#A00','#d95f02']";
            additionalParams = "animation: {startup: true, duration: 1000,easing: 'in'},";
            // The class name is built from the type itself. For example, "column" becomes "Column"
            // plus "Chart", giving ColumnChart.
            String chartControlType = saControlBean.get(controlId).getControlDataType().toLowerCase();
            chartControlType = Character.toUpperCase(chartControlType.charAt(0)) + chartControlType.substring(1);
            chartType = chartControlType + "Chart";
        } else if (!saControlBean.get(controlId).getControlDataType().equalsIgnoreCase("PDONUT")) {
            colorsParams = "colors:['#3366CC','#FF9900','#109618','#990099','#0099C6','#DD4477','#66AA00','#0000AA','#FACB89','#C8D6E4','#FA9FFB','#AAAA11','#AAAA11',]";
            String chartControlType = saControlBean.get(controlId).getControlDataType().toLowerCase();
            chartControlType = Character.toUpperCase(chartControlType.charAt(0)) + chartControlType.substring(1);
            chartType = chartControlType + "Chart";
        }
        // Arrays.toString of this one-element array gives "[]". The page then has an empty dataIds
        // list, and its sendObjectMessage sends nothing to Java. A real id array replaces it only
        // when showSelect is "Y".
        String dataIds[] = {""};
        String charts = "";
        String drawFunctions = "";
        int fromColumn = 0;
        // The header comes from the first row's keys. LinkedHashMap keeps insertion order, so
        // every row must list its values in the same key order for the columns to line up.
        LinkedHashMap<String, String> colMap = gridDataContainer.get(0);
        String columns = colMap.keySet().toString();
        String gridColArray[] = new String[colMap.keySet().size()];
        colMap.keySet().toArray(gridColArray);
        int totalColumns = gridColArray.length;
        // For TDONUT, the last key is left out of the header row.
        if (saControlBean.get(controlId).getControlDataType().equalsIgnoreCase("TDONUT")) {
            --totalColumns;
        }
        // With showSelect "Y", the first column is a row id. It is skipped in both the header and
        // the data, and it is collected into dataIds so that clicks can report it.
        if (saControlBean.get(controlId).getShowSelect().equalsIgnoreCase("Y")) {
            fromColumn = 1;
            dataIds = new String[gridDataContainer.size()];
        }
        // Builds the header literal. With keys [id, name, count] and showSelect "Y", the loop runs
        // i=1 then i=2 and produces ['name','count'], including the trailing comma that joins it
        // to the data rows.
        String columnsLabel = "['";
        for (int i = fromColumn; i < totalColumns; i++) {
            columnsLabel += gridColArray[i] + "'";
            if (i == totalColumns - 1) {
                columnsLabel += "],";
            } else {
                columnsLabel += ",'";
            }
        }
        System.out.println("Columns: " + columnsLabel);
        columns = columns.replace("[", "['").replace(", ", "', '").replace("]", "']") + ",";
        String finalValues = "";
        String donutChart = "";
        String chartDataValues = "";
        // Each grid row becomes one JavaScript array appended to chartDataValues. TDONUT instead
        // turns each row into its own chart script.
        for (int row = 0; row < gridDataContainer.size(); row++) {
            LinkedHashMap<String, String> map = gridDataContainer.get(row);
            System.out.println("date in map: " + map.toString());
            // The values come out in key order, so index 0 is the row id whenever showSelect is
            // "Y".
            String dataArray[] = new String[map.values().size()];
            map.values().toArray(dataArray);
            chartDataValues += "[";
            if (saControlBean.get(controlId).getShowSelect().equalsIgnoreCase("Y")) {
                dataIds[row] = dataArray[0];
            }
            String tdonutCol = "";
            int third = 0;
            // Walks the cells that follow the optional id column and writes each one as it stands.
            for (int a = fromColumn; a < dataArray.length; a++) {
                if (saControlBean.get(controlId).getControlDataType().equalsIgnoreCase("TDONUT")) {
                    // For a two-value TDONUT row, the first value becomes the data cell and the
                    // second is parsed as a whole-number percentage whose remainder goes into an
                    // extra 'Total' row. For example, 70 gives ['Total',30]. A value that is not
                    // an integer throws NumberFormatException.
                    if (dataArray.length == 2) {
                        if (a == fromColumn) {
                            chartDataValues += dataArray[a];
                        } else {
                            third = 100 - Integer.parseInt(dataArray[a]);
                        }
                        tdonutCol = ",['Total'," + third + "]";
                    } else {
                        // For longer TDONUT rows, the first two values form the first data row,
                        // and each further value becomes its own row labelled with the header key
                        // at the same index.
                        if (a == fromColumn) {
                            chartDataValues += dataArray[a];
                        } else if (a == (fromColumn + 1)) {
                            chartDataValues += "," + dataArray[a] + "]";
                        } else {
                            chartDataValues += ",['" + gridColArray[a] + "' ," + dataArray[a] + "]";
                        }
                    }
                } else {
                    // An empty cell appends the text "null", which JavaScript reads as a null
                    // cell, so Google Charts shows a gap rather than failing on an empty token.
                    if (!"".equals(dataArray[a])) {
                        chartDataValues += dataArray[a];
                    } else {
                        chartDataValues += null;
                    }
                }
                // Closes the row array after its last cell and separates the other cells with
                // commas. TDONUT closes its own arrays in the branches above.
                if (!saControlBean.get(controlId).getControlDataType().equalsIgnoreCase("TDONUT")) {
                    if (a == dataArray.length - 1) {
                        chartDataValues += "]";
                    } else {
                        chartDataValues += ",";
                    }
                }

            }
            // TDONUT writes one script block per row. Each block defines chartData_N and a
            // chart_N() that draws a ring with a green first slice and a transparent second slice
            // into the div ch_chart_N. The title is the row's first value, pasted raw.
            if (saControlBean.get(controlId).getControlDataType().equalsIgnoreCase("TDONUT")) {
                donutChart += "        <script type=\"text/javascript\">\n" +
                        "\t\t\t var chartData_" + row + " =[" + columnsLabel + chartDataValues + tdonutCol + "];\n" +
                        "function chart_" + row + "() \n" +
                        "                                    {\n" +
                        "                                        var data = google.visualization.arrayToDataTable(chartData_" + row + ");" +
                        "\t\t\t\t\t\t\t\t\t\tvar options = { title : " + dataArray[0] +
                        "\n" +
                        "                                                    ,'pieHole': '0.4',slices: {\n" +
                        "                                                                0: { color: 'green' },\n" +
                        "                                                                1: { color:  'transparent'  }}};\n " +
                        "\t\t\t\t\t\t\t\t\t\tvar Piechart_" + row + " = new google.visualization.PieChart(document.getElementById('ch_chart_" + row + "'));" +
                        "      \t\t\t\t\t\t\t\t\t\t\tPiechart_" + row + ".draw(data, options); }</script>\n";
                // Collects the calls to every chart_N so that the page's single loader callback
                // can draw them all.
                drawFunctions += "chart_" + row + "();";
                // Clears the buffer so that the next TDONUT row starts its own data array instead
                // of appending to this one.
                chartDataValues = "";
                charts += "        <div id=\"ch_chart_" + row + "\" style=\"width: 100%; height: 100%; display: inline-block;\"></div>\n";
            }
            finalValues += map.values().toString();
            // Adds a comma between rows but not after the last one. TDONUT is excluded because its
            // rows live in separate scripts.
            if (row != (gridDataContainer.size() - 1)) {
                finalValues += ",";
                if (!saControlBean.get(controlId).getControlDataType().equalsIgnoreCase("TDONUT")) {
                    chartDataValues += ",";
                }
            }
            finalValues.replace("[", "['").replace(", ", "', ");
        }
        System.out.println("dataIDs: " + Arrays.toString(dataIds));
        String donutHtml="";
        // For PDONUT, xValue is set to the text between the first "[" and the first "," of the
        // data, which is the first cell of the first row. For example, "[7,'Road',100,40]" gives
        // 7. If the data has no comma, substring gets an end of -1 and throws.
        if (saControlBean.get(controlId).getControlDataType().equalsIgnoreCase("PDONUT")){
            xValue=chartDataValues.substring(chartDataValues.indexOf("[")+1, chartDataValues.indexOf(","));
            // The PDONUT page expects each data row to hold a label at index 1, a total at index 2
            // and a completed amount at index 3. It raises the total to the completed amount when
            // the completed amount is larger, then draws one Chart.js doughnut per row: a coloured
            // completed slice and a grey remainder. Clicking doughnut N sends "?RowId=" plus the
            // first cell of row N to Android.setValue.
            donutHtml="<html>\n" +
                    "<head>\n" +
                    "    <title>CHART_TITLE</title>\n" +
                    "    <script type=\"text/javascript\" src=\"https://cdnjs.cloudflare.com/ajax/libs/Chart.js/1.0.2/Chart.js\"></script>\n" +
                    "    <style type=\"text/css\">\n" +
                    "        #container {\n" +
                    "        display: inline-block;\n" +
                    "        }\n" +
                    "        #completed {\n" +
                    "        margin-top:-35%;  text-align: center;  font-size:30px;color:#224488;\n" +
                    "        }\n" +
                    "        #title {\n" +
                    "        margin-top: 37%; text-align: center; font-size:30px; color:#FF9900\n" +
                    "        }\n" +
                    "        .misc-wrap {\n" +
                    "        width: 100%;\n" +
                    "        margin: 0 auto;\n" +
                    "        position: relative;\n" +
                    "        border: 1px solid #FFF;\n" +
                    "        box-sizing: border-box;\n" +
                    "        padding: 30px 0;\n" +
                    "        border-radius: 90px;\n" +
                    "        }\n" +
                    "    </style>\n" +
                    "<script>\n" +
                    "\t\t\t var chartData =[" + columnsLabel + chartDataValues + "];\n" +
                    "    var preparedChartData = [];\n" +
                    "    var colors = [\"#109618\", \"#3366CC\", \"#FF9900\", \"#1BAB25\", \"#FFDE00\", \"#990099\", \"#0099C6\", \"#DD4477\"];\n" +
                    "    for(var row in chartData){\n" +
                    "        if (row == 0) continue;\n" +
                    "        if(chartData[row][3] > chartData[row][2]){\n" +
                    "            chartData[row][2] = chartData[row][3];\n" +
                    "        }\n" +
                    "        preparedChartData[preparedChartData.length] = [{\n" +
                    "                                                       value: chartData[row][3],\n" +
                    "                                                       color: colors[row%colors.length],\n" +
                    "                                                       label:chartData[row][1]\n" +
                    "                                                       }, {\n" +
                    "                                                       value: chartData[row][3]-chartData[row][2],\n" +
                    "                                                       color: '#E3E3E3',\n" +
                    "                                                       label:chartData[row][1]\n" +
                    "                                                       }, {\n" +
                    "                                                       total : \"TOTAL : \"+chartData[row][2],\n" +
                    "                                                       value : \"\"+chartData[row][3],\n" +
                    "                                                       title : chartData[row][1]\n" +
                    "                                                       }];\n" +
                    "    }\n" +
                    "window.onload = function(){\n" +
                    "    for(var donutindex in preparedChartData){\n" +
                    "        var doughnutInfo = preparedChartData[donutindex];\n" +
                    "        var chartData = [doughnutInfo[0],doughnutInfo[1]];\n" +
                    "         createChart(parseInt(donutindex)+1,\"container\",\n" +
                    "                    \"\"+doughnutInfo[2].value,\n" +
                    "                    doughnutInfo[2].total,\n" +
                    "                     addNewLineToBraces(doughnutInfo[2].title),\n" +
                    "                    chartData);\n" +
                    "    }\n" +
                    "};\n" +
                    "var addNewLineToBraces = function (str) {\n" +
                    "   str = str.replace(\"(\",\"<br/>(\");\n" +
                    "   if (str.indexOf(\"<br/>\") == -1) {\n" +
                    "   str = str + \"<br/>&nbsp;\";\n" +
                    "   }\n" +
                    "return str;\n" +
                    "};" +
                    "var createChart = function(chartId,containerId,completed,total,title,data){\n" +
                    "    var chartContainer = createElement(\"div\",containerId);\n" +
                    "    var chartDiv = createElement(\"canvas\",chartId,chartContainer);\n" +
                    "    var completedPara = createElement(\"p\",\"completed\",chartContainer);\n" +
                    "    var titlePara = createElement(\"p\",\"title\",chartContainer);\n" +
                    "    completedPara.innerHTML = completed;\n" +
                    "    titlePara.innerHTML = title;\n" +
                    "    addStyle(chartContainer,\"width:50%;height:50%;\");\n" +
                    "    addStyle(chartDiv,\"width:60%;height:40%;\");\n" +
                    "    drawChart(chartDiv,data,\n" +
                    "              {\n" +
                    "              showTooltips: false,\n" +
                    "              responsive: true,\n" +
                    "              percentageInnerCutout: 60,\n" +
                    "              animationEasing: 'easeOutBounce',\n" +
                    "              animateScale: false\n" +
                    "              });\n" +
                    "};\n" +
                    "var drawChart = function(element,data,options) {\n" +
                    "    if (!window.charts) {window.charts = []};\n" +
                    "    var ctx = element.getContext(\"2d\");\n" +
                    "    var donutChart = new Chart(ctx).Doughnut(data, options);\n" +
                    "    window.charts[window.charts.length] = donutChart;\n" +
                    "    element.onclick = function (event) {\n" +
                    "        var selectedData = chartData[event.target.id].slice();\n" +
                    "        if (selectedData.length) {\n" +
                    "            var titles = chartData[0].slice();\n" +
                    "            titles[0] = \"RowId\";\n" +
                    "            titles.length = 1;\n" +
                    "            selectedData.length = 1;\n" +
                    "            sendObjectMessage(titles,selectedData);\n" +
                    "        }\n" +
                    "    }\n" +
                    "};\n" +
                    "var sendObjectMessage = function(titles,parameters) {\n" +
                    "               Android.setValue(arrayToQuery(titles,parameters));\n" +
                    "};\n" +
                    "var arrayToQuery = function(titles,array) {\n" +
                    "    array = array.map(function(val,index){\n" +
                    "                      return titles[index]+'='+val;\n" +
                    "                      });\n" +
                    "                      console.log('?' + array.join('&'));\n" +
                    "                      return '?' + array.join('&')\n" +
                    "};\n" +
                    "var createElement = function (type,id,parent) {\n" +
                    "    var chartDiv = document.createElement(type);\n" +
                    "    var chartIdAttrib = document.createAttribute('id');\n" +
                    "    chartIdAttrib.value = id;\n" +
                    "    chartDiv.setAttributeNode(chartIdAttrib);\n" +
                    "    if (parent) {\n" +
                    "        parent.appendChild(chartDiv);\n" +
                    "    } else {\n" +
                    "        document.getElementById(\"container\").appendChild(chartDiv);\n" +
                    "    }\n" +
                    "    return chartDiv;\n" +
                    "};\n" +
                    "var addStyle = function (element,style) {\n" +
                    "    var elementStyle = document.createAttribute('style');\n" +
                    "    elementStyle.value = style;\n" +
                    "    element.setAttributeNode(elementStyle);\n" +
                    "};\n" +
                    "</script>\n" +
                    "</head>\n" +
                    "<body>\n" +
                    "<div id=\"container\" class=\"misc-wrap\">\n" +
                    "</div>\n" +
                    "</body>\n" +
                    "</html>\n";
        } else if (saControlBean.get(controlId).getControlDataType().equalsIgnoreCase("TDONUT")) {
            // The TDONUT page loads Google Charts once. Its callback demo() runs every chart_N
            // from drawFunctions, and each chart draws into its own div listed in the body.
            donutHtml = "<html>\n" +
                    "    <head>\n" +
                    "        <script type=\"text/javascript\" src=\"https://www.gstatic.com/charts/loader.js\"></script>\n" +
                    "<script type=\"text/javascript\">google.charts.load('current', {'packages':['" + chartPackage + "']});google.charts.setOnLoadCallback(demo);function demo(){" + drawFunctions + "}" +
                    "</script>" +
                    donutChart +
                    " </head>\n" +
                    "<body>\n" +
                    charts +
                    "</body>\n" +
                    "</html>";
        } else {
            // BUTTON needs no page, because populateControl draws native buttons and hides the
            // WebView.
            if (saControlBean.get(controlId).getControlDataType().equalsIgnoreCase("BUTTON")) {
                donutHtml = "";
            } else {
                // The general Google Charts page draws one chart into the div chart_draw. On
                // select, it keeps the last non-empty selection, which starts at {row:0,column:0}.
                // It then sends the selected cell's column title and value, plus RowId from
                // dataIds when showSelect was "Y". For example, it sends "count=40&RowId=7", which
                // setValue splits into yValue, zValue and xValue.
                donutHtml = "<html>\n" +
                        "    <head>\n" +
                        "        <script type=\"text/javascript\" src=\"https://www.gstatic.com/charts/loader.js\"></script>\n" +
                        "        <script type=\"text/javascript\">\n" +
                        "            var postData = {};\n" +
                        "            var dataIds = " + Arrays.toString(dataIds) + ";\n" +
                        "            var selection = {row:0,column:0};\n" +
                        "            var trackStatus = undefined;\n" +
                        "\t\t\t var chartData =[" + columnsLabel + chartDataValues + "];\n" +
                        "            google.charts.load('current', {'packages':['" + chartPackage + "']});\n" +
                        "            google.charts.setOnLoadCallback(drawChart);\n" +
                        "            function drawChart() {\n" +
                        "                var data = google.visualization.arrayToDataTable(chartData);\n" +
                        "                                                                  var options = {\n" + additionalParams +
                        "'legend':{ position: 'top', maxLines: '6'}," +
                        "                                                                 chartArea:{top:'5%',width:'80%',height:'80%'}," + colorsParams + " };\n" +
                        "                                                                  var chart = new google.visualization." + chartType + "(document.getElementById('chart_draw'));\n" +
                        addEventListener +
                        "\n" +
                        "                chart.draw(data, options);\n" +
                        "                function selectHandler(){\n" +
                        "                    if (chart.getSelection()[0]) {\n" +
                        "                        selection = chart.getSelection()[0]\n" +
                        "                    }\n" +
                        "               var selectionTitles = [chartData[0][0+selection.column]];\n" +
                        "                var selectionInfo = [chartData[selection.row+1][0+selection.column]];\n" +
                        "                if (dataIds.length) {\n" +
                        "                    selectionTitles[selectionTitles.length] = \"RowId\";\n" +
                        "                    selectionInfo[selectionInfo.length] = dataIds[selection.row];\n" +
                        "                }\n" +
                        "                sendObjectMessage(selectionTitles,selectionInfo);\n" +
                        "                };\n" +
                        "            };\n" +
                        "        var sendObjectMessage = function(titles,parameters) {\n" +
                        "            if (dataIds.length)" +
                        "                Android.setValue(arrayToQuery(titles,parameters));\n" +
                        "        };\n" +
                        "        var arrayToQuery = function(titles,array) {\n" +
                        "            array = array.map(function(val,index){\n" +
                        "                              return titles[index]+'='+val;\n" +
                        "                              });\n" +
                        "                              return array.join('&')\n" +
                        "        };\n" +
                        "        </script>\n" +
                        "    </head>\n" +
                        "    <body>\n" +
                        "        <div id=\"chart_draw\" style=\"width: 100%; height: 100%;\"></div>\n" +
                        "    </body>\n" +
                        "</html>";
            }
        }
        // Returns the assembled page. Unlike the typed overload, this one does not store it in
        // chartHtml or rotateHtml, so the expand dialog does not see it.
        return donutHtml;
    }


    /**
     * Inflates the chart layout, registers the bean with the activity and adds the layout to the
     * parent group. It also captures the form id, form type, event list and activity that the
     * later population and click handling depend on. The WebView receives the control id as its
     * view id, which lets both populateControl overloads find it by that id.
     */
    public void createControls(final MainActivity cnt, ControlBean objC, ViewGroup viewFlipper, int i) {
        formID = cnt.formBean.getFormId();
        controlBeanEventArrayList = cnt.controlBeanEventArrayList;
        formType=cnt.formBean.getFormType();
        final int idControl=objC.getControlId();
        context = cnt;
        LinearLayout llContainer;
        // A project record is looked up under a fixed key. When one is found, its button stroke
        // colour styles the divider; otherwise the shared control stroke colour is used.
        ProjectBean projectCfgSharedPref = MainActivity.sharedPrefClass.getProjectDetail("188");

        llContainer = (LinearLayout) LayoutInflater.from(cnt).inflate(R.layout.layout_charts, null);
        layout = llContainer;
        view = llContainer;
        // This tag is how both populateControl overloads find the container again, for example
        // "layout12" for control 12.
        llContainer.setTag("layout" + objC.getControlId());
        View divider = llContainer.findViewById(R.id.horizontal_line_view);
        if (projectCfgSharedPref != null) {
            // stroke color
            divider.setBackgroundColor(projectCfgSharedPref.getBtnStrokeColor());
        } else {
            divider.setBackgroundColor(MainActivity.sharedPrefClassForColors.getControlBackgroundStorkeColor());
        }

        WebView chart = (WebView) llContainer.findViewById(R.id.chart1);
        ImageView expand=(ImageView) llContainer.findViewById(R.id.expand);
        // The WebView's id is replaced by the control id, so each control id must be unique in the
        // view tree, or findViewById returns the wrong chart.
        chart.setId(objC.getControlId());


        chart.setTag(objC.getLevelTagName());
        // The typed populateControl finds the divider and expand icon by these tags, for example
        // "12divider" and "12expand", and makes them visible once data arrives.
        divider.setTag(objC.getControlId()+"divider");
        expand.setTag(objC.getControlId()+"expand");

        // The expand icon opens a full-screen dialog that holds a fresh WebView showing the stored
        // page. Its own "Android" bridge is bound to the same control id, so clicks in the
        // enlarged chart start the same events.
        expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = new Dialog(cnt);

                // Setting Content view for Dialog window layout.
                dialog.setTitle("CHART");
                dialog.setContentView(R.layout.activity_webview);

                WebView chartView = (WebView) dialog.findViewById(R.id.webview);
                chartView.getSettings().setLoadWithOverviewMode(true);
                chartView.getSettings().setUseWideViewPort(true);
                chartView.getSettings().setJavaScriptEnabled (true);
                chartView.getSettings().setBuiltInZoomControls(true);
                chartView.addJavascriptInterface(new WebAppInterface(context,idControl), "Android");
                chartView.setInitialScale(1);
                // Loading a blank page first clears whatever the reused WebView showed before the
                // chart page is loaded.
                chartView.loadUrl("about:blank");
                // The normal page is used when the recorded rotation is 0 or the form is not "R";
                // otherwise the rotated page is used. On an "R" form, previousOrientation still
                // holds 10 before the listener's first callback, so the rotated page is picked.
                // Both strings stay empty until the typed readChartControl has run.
                if((previousOrientation==Surface.ROTATION_0)||!formType.equalsIgnoreCase("R")){
                    chartView.loadDataWithBaseURL("", chartHtml, "text/html", "UTF-8", null);
                } else{
                    chartView.loadDataWithBaseURL("", rotateHtml, "text/html", "UTF-8", null);
                }
                // Links clicked inside the dialog load in the same WebView rather than in another
                // app.
                chartView.setWebViewClient(new WebViewClient(){
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                });

                // finally show Dialog window after all configuration is done.
                dialog.show();
                // Copies the shown window's attributes and stretches width and height to
                // MATCH_PARENT, so the dialog fills the screen.
                WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
                wmlp.copyFrom(dialog.getWindow().getAttributes());
                wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
                dialog.getWindow().setAttributes(wmlp);
            }
        });
        // Stores the bean under its control id. The populateControl overloads read the data type
        // back through saControlBean.get(controlID).
        cnt.saControlBean.append(objC.getControlId(), objC);

        viewFlipper.addView(llContainer);

        // A visibility setting of "N" hides the whole chart block, and viewVisible can show it
        // again later.
        if (objC.getVisibility().equalsIgnoreCase("N")) {
            llContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Fills the chart from rows of plain strings. The work is posted to the UI thread because
     * views and WebViews may only be changed there. BUTTON rows become native buttons; every other
     * type gets the page from the matching readChartControl, loaded into the WebView found by the
     * control id.
     */
    public void populateControl(final ViewGroup rlMainActLayout, final int controlID, final ArrayList<LinkedHashMap<String, String>> gridDataContainer, final MainActivity context) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                LinearLayout llContainerForColors = (LinearLayout) rlMainActLayout.findViewWithTag("layout" + controlID);

                WebView chartView = (WebView) rlMainActLayout.findViewById(controlID);
                // For BUTTON, each row must hold at least three values: an integer id, a label and
                // a value.
                if (context.saControlBean.get(controlID).getControlDataType().equalsIgnoreCase("BUTTON")) {
                    int counter = 0;
                    for (int gridRows = 0; gridRows < gridDataContainer.size(); gridRows++) {
                        LinkedHashMap<String, String> map = gridDataContainer.get(gridRows);
                        String dataArray[] = new String[map.values().size()];
                        map.values().toArray(dataArray);
                        // The seven colours repeat in order. counter wraps to 0 after the seventh
                        // button, so the eighth row reuses the first colour.
                        String colorArray[] = {"#337AB7", "#5CB85C", "#F0AD4E", "#D9534F", "#16A085", "#E74C3C", "#6C3483"};

                            Button btn = new Button(context);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            // The negative top and bottom margins pull the stacked buttons
                            // together, so there is less space between them.
                            params.setMargins(5, -5, 5, -5);
                            btn.setLayoutParams(params);
                            if (counter == colorArray.length)
                                counter = 0;
                            // MULTIPLY tints the button's default background with the chosen
                            // colour while keeping its shape and shading.
                            btn.getBackground().setColorFilter(Color.parseColor(colorArray[counter]), PorterDuff.Mode.MULTIPLY);
                            counter++;
                            // The caption is "label : value" from the second and third values. For
                            // example, ["7","North","40"] shows "North : 40".
                            btn.setText(dataArray[1] + " : " + dataArray[2]);
                            btn.setTextColor(Color.WHITE);
                            // The first value becomes the button's view id, so it must parse as an
                            // integer, or NumberFormatException ends the runnable.
                            btn.setId(Integer.parseInt(dataArray[0]));
                            btn.setTag(controlID);


                            llContainerForColors.addView(btn);
                            // The WebView is hidden because the buttons replace the chart.
                            chartView.setVisibility(View.GONE);

                    }
                } else {
                    String donutHtml;
                    donutHtml = readChartControl(context, context.saControlBean, controlID, gridDataContainer);
                    Log.i("chart_html", donutHtml);
                    boolean isGantChart = context.saControlBean.get(controlID).getControlDataType().equalsIgnoreCase("Gantt");
                    // An initial scale of 1 together with overview mode lets the WebView shrink
                    // the page to fit its width. Gantt starts at 175 instead, which keeps its rows
                    // readable.
                    chartView.setInitialScale(1);
                    if (isGantChart) {
                        chartView.setInitialScale(175);
                    }
                    chartView.getSettings().setSupportMultipleWindows(false);
                    chartView.getSettings().setBlockNetworkLoads(false);
                    chartView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    chartView.getSettings().setLoadWithOverviewMode(true);
                    chartView.getSettings().setUseWideViewPort(true);
                    // The WebView's tag is replaced by the data type, so later lookups by the
                    // level tag set in createControls no longer match this view.
                    chartView.setTag(context.saControlBean.get(controlID).getControlDataType());
                    // The page scripts call Android.setValue, so the bridge name must stay
                    // "Android".
                    chartView.addJavascriptInterface(new WebAppInterface(context,controlID), "Android");
                    chartView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    System.out.println("Display size: "+context.getResources().getDisplayMetrics().heightPixels);
                    // An empty base URL is passed. The page fetches the chart libraries over the
                    // network itself, which is why network loads are not blocked above.
                    chartView.loadDataWithBaseURL("", donutHtml, "text/html", "UTF-8", null);
                    // Clearing the cache and history after each load keeps stale chart pages out
                    // of later loads and back navigation.
                    chartView.clearCache(true);
                    chartView.clearHistory();


                }
            }
        });


    }

    @Override
    public void viewVisible() {
        // Relies on view from createControls; calling this earlier throws NullPointerException.
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void viewInvisible() {
        // GONE also removes the chart's space from the layout, not just its drawing.
        view.setVisibility(View.GONE);
    }

    /**
     * A chart has no typed value. Selections are read through the xValue, yValue and zValue
     * getters instead, and this method returns null.
     */
    @Override
    public String readControlValue(MainActivity cnt, ViewGroup layout, ControlBean objC) {
        return null;
    }

    @Override
    public String getControlValue() {
        return null;
    }
    /**
     * The WebView's latest zoom factor, updated in onScaleChanged and compared with initialscale
     * by the touch listener.
     */
    float scale;
    /**
     * The first zoom factor reported after a page load, used as the baseline for "not zoomed". 0
     * means it has not been captured yet, and the orientation listener resets it to 0 when it
     * reloads a page.
     */
    float initialscale=0;
    // 10 marks that no display rotation has been recorded yet
    int previousOrientation=10;
    /**
     * The listener is static, so all chart controls share this field and each typed
     * populateControl on an "R" form overwrites it.
     */
    public static OrientationEventListener myOrientationEventListener;
    /**
     * The normal page, stored by the typed readChartControl for every type except BUTTON. The
     * expand dialog and the orientation listener load it when the display is at rotation 0.
     */
    String chartHtml="";
    /**
     * The JavaScript bridge the pages call as "Android". It is an inner class, so it writes the
     * outer control's xValue, yValue and zValue and reads its event list. chartID ties each bridge
     * to the control whose events it may start.
     */
    public class WebAppInterface {
        MainActivity cnt;
        int chartID;
        public WebAppInterface(MainActivity cnt,int chartID) {

            this.cnt = cnt;
            this.chartID=chartID;
        }

        /**
         * Parses the query a page sends and then starts the first matching "On Graph Click" event.
         * WebView calls this on its own bridge thread rather than the UI thread. For example,
         * "count=40&RowId=7" sets yValue to "count", zValue to "40" and xValue to "7".
         */
        @JavascriptInterface
        public void setValue(String param) {
            scriptVal = param;
            System.out.println("script value: " + scriptVal + "--" + chartID);
            String str[];
            // A single pair such as "?RowId=7" splits into ["?RowId","7"], and yValue and zValue
            // keep their previous values. A query with no "=" yields one element, so str[1] below
            // throws ArrayIndexOutOfBoundsException.
            if (!scriptVal.contains("&")) {
                 str = scriptVal.split("=");
            } else {
                 str = scriptVal.split("&");
                 // The first pair is split into a column title and a cell value. A pair without
                 // "=" leaves only one element, and yAndz[1] throws.
                 String yAndz[]=str[0].split("=");
                 yValue=yAndz[0];
                 zValue=yAndz[1];
                System.out.println("x&yValue" + str[0].substring(str[0].lastIndexOf("=") + 1));
            }
            // Everything after the last "=" in the second element becomes xValue, so any "="
            // earlier in that element is dropped.
            xValue = str[1].substring(str[1].lastIndexOf("=") + 1);
            // Only the first event that matches this chart's id, the "On Graph Click" tag and the
            // role check runs, because of the break. Unlike graphClick, this loop does not compare
            // form ids.
            for (int i = 0; i < controlBeanEventArrayList.size(); i++) {
                if (controlBeanEventArrayList.get(i).getEventControl() == chartID &&
                        controlBeanEventArrayList.get(i).getEventTag().equals("On Graph Click") &&
                        MainActivity.checkRoleId(controlBeanEventArrayList.get(i))) {
                    // The request XML is built for the event's control, and DropDownTask sends it
                    // only when a connection is available; otherwise the user sees a toast.
                    String xml = cnt.createXMLInputStringV2((controlBeanEventArrayList.get(i).getEventControl()) + "", true);
                    System.out.println("chart value: " + xml);
                    if (CheckNetworkConnection.isConnectingToInternet(cnt)) {
                        cnt.new DropDownTask().execute(xml, "", (controlBeanEventArrayList.get(i).getEventControl()) + "");
                    } else {
                        Toast.makeText(cnt, "Network Problem!! Check connection and try again.", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }

        }

        /**
         * Lets page scripts show a short Android toast with their own text.
         */
        @JavascriptInterface
        public void showToast(String toast) {
            Toast.makeText(cnt, toast, Toast.LENGTH_SHORT).show();
        }
        /**
         * The raw query from the most recent setValue call.
         */
        private String scriptVal;
    }

    /**
     * Escapes text for use inside a single-quoted JavaScript literal. Backslashes are doubled
     * first, so the escapes added afterwards are not doubled again. "<" becomes \x3C, so data
     * containing a closing script tag cannot end the page's script block. For example, O'Neil
     * becomes O\'Neil, and a null value becomes the text "null".
     */
    private static String escapeJsString(String value) {
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r").replace("<", "\\x3C");
    }

    /**
     * Builds the chart HTML for this control from typed grid data.
     */
    public String readChartControl(ArrayList<LinkedHashMap<String, ArrayList<String>>> gridData) {

        // Each cell is a list whose index 0 holds the value and index 3 holds a type name (DATE,
        // STRING or other), so every cell list needs at least four entries. The type, showSelect
        // and other settings come from this bean itself. The page is stored in chartHtml and
        // rotateHtml, and chartHtml is what the method returns.
        String chartType = "";
        String chartPackage ;
        String additionalParams = "";
        String colorsParams = "";
        String addEventListener;

        // chartPackage and addEventListener are declared without a value, so each branch must
        // assign both for the method to compile. PDONUT sets only these two and leaves chartType
        // empty, because its page uses Chart.js.
        if (getControlDataType().equalsIgnoreCase("GAUGE")) {
            chartType = "Gauge";
            chartPackage = "gauge";
            addEventListener = "google.visualization.events.addListener(chart, 'select', selectHandler);\n";
        } else if (getControlDataType().equalsIgnoreCase("DONUT")) {
            chartType = "PieChart";
            chartPackage = "corechart";
            additionalParams += "'pieHole': '0.4',\n";
            addEventListener = "google.visualization.events.addListener(chart, 'select', selectHandler);\n";
        } else if (getControlDataType().equalsIgnoreCase("TDONUT")) {
            chartType = "PieChart";
            chartPackage = "corechart";
            addEventListener = "google.visualization.events.addListener(chart, 'select', selectHandler);\n";
        } else if (getControlDataType().equalsIgnoreCase("GANTT")) {
            chartType = "Gantt";
            chartPackage = "gantt";
            addEventListener = "";
        } else if (getControlDataType().equalsIgnoreCase("Column")) {
            colorsParams = "colors: [ '#3366CC','#0A0','#A00','#d95f02']";
            // The Column options: a mirrored log vertical scale starting at 0, slanted labels
            // under every bar, no tooltips and a one-second startup animation.
            additionalParams = " width: '100%',height: '100%','tooltip' : { trigger: 'none' },\n" +
                    "vAxis:{scaleType:'mirrorLog',minValue:0},\n" +
                    "hAxis:{format: '####',showTextEvery:1,textPosition : 'out', slantedText: true},\n" +
                    "animation: {startup: true, duration: 1000,easing: 'out'},";
            String chartControlType = getControlDataType().toLowerCase();
            chartControlType = Character.toUpperCase(chartControlType.charAt(0)) + chartControlType.substring(1);
            chartType = chartControlType + "Chart";
            addEventListener = "google.visualization.events.addListener(chart, 'select', selectHandler);\n";
            chartPackage = "corechart";
        } else if (getControlDataType().equalsIgnoreCase("PDONUT")) {
            chartPackage = "corechart";
            addEventListener = "google.visualization.events.addListener(chart, 'select', selectHandler);\n";
        }
        else {
            // Other types get the thirteen-colour palette, and their class name is built by
            // capitalising the type, for example "line" to LineChart.
            colorsParams = "colors:['#3366CC','#FF9900','#109618','#990099','#0099C6','#DD4477','#66AA00','#0000AA','#FACB89','#C8D6E4','#FA9FFB','#AAAA11','#AAAA11',]";
            String chartControlType = getControlDataType().toLowerCase();
            chartControlType = Character.toUpperCase(chartControlType.charAt(0)) + chartControlType.substring(1);
            chartType = chartControlType + "Chart";
            addEventListener = "google.visualization.events.addListener(chart, 'select', selectHandler);\n";
            chartPackage = "corechart";
        }
        String dataIds[] = {""};
        String charts = "";
        String drawFunctions = "";
        int fromColumn = 0;
        // The header is taken from the first row's keys in insertion order, so every row must use
        // the same key order.
        LinkedHashMap<String, ArrayList<String>> colMap = gridData.get(0);
        colMap.keySet().toString();
        String gridColArray[] = new String[colMap.keySet().size()];
        colMap.keySet().toArray(gridColArray);
        int totalColumns = gridColArray.length;
        // As in the string overload, TDONUT leaves the last key out of the header.
        if (getControlDataType().equalsIgnoreCase("TDONUT")) {
            --totalColumns;
        }
        if (getShowSelect().equalsIgnoreCase("Y")) {
            fromColumn = 1;
            dataIds = new String[gridData.size()];
        }
        // Keys containing "_annotation_" become {role: 'annotation'} columns, so Google Charts
        // shows their values as labels on the series before them. For example, keys [id, area,
        // count, count_annotation_] with showSelect "Y" give ['area','count',{role:
        // 'annotation'}],.
        String columnsLabel = "[";
        for (int i = fromColumn; i < totalColumns; i++) {
            if (gridColArray[i].contains("_annotation_")) {
                columnsLabel += "{role: 'annotation'}";
            } else {
                columnsLabel += "'" + gridColArray[i] + "'";
            }

            if (i == totalColumns - 1) {
                columnsLabel += "],";
            } else {
                columnsLabel += ",";
            }
        }
        System.out.println("Columns: " + columnsLabel);
        String finalValues = "";
        String donutChart = "";
        String chartDataValues = "";
        for (int row = 0; row < gridData.size(); row++) {
            LinkedHashMap<String, ArrayList<String>> map = gridData.get(row);
            System.out.println("date in map: " + map.toString());
            // Each cell is converted to a JavaScript literal according to its type name. Because
            // of this, the row loop below can paste the values directly, unlike the string
            // overload.
            String dataArray[] = new String[map.size()];
            ArrayList<String> details = null;
            int i = 0;
            for (Map.Entry<String, ArrayList<String>> entry : map.entrySet()) {
                details = entry.getValue();
                // DATE values written day-month-year with "-" or "/" are reparsed and rewritten as
                // new Date('month/day/year'). If parsing fails, the stack trace is printed and the
                // slot stays null, so the cell later becomes the text "null".
                if (details.get(3).equalsIgnoreCase("DATE")) {
                    try {
                        String time = details.get(0).toString().replace("-", "/");
                        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
                        Date date = df.parse(time);
                        SimpleDateFormat df2 = new SimpleDateFormat("MM/dd/yyyy");
                        dataArray[i] = "new Date('" + df2.format(date) + "')";
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else if (details.get(3).equalsIgnoreCase("STRING")) {
                    dataArray[i] = "'" + escapeJsString(details.get(0)) + "'";
                } else {
                    // Any other type, such as a number, is pasted as it stands, so it must already
                    // be valid JavaScript.
                    dataArray[i] = details.get(0);
                }
                i++;
            }
            chartDataValues += "[";
            // The id is taken after conversion, so a STRING id keeps its quotes and appears in the
            // page's dataIds array as a proper string literal.
            if (getShowSelect().equalsIgnoreCase("Y")) {
                dataIds[row] = dataArray[0];
            }
            String tdonutCol = "";
            int third = 0;
            // From here on, the rows are built as in the string overload, but on the converted
            // literals. For example, converted cells [7,'North',40] with showSelect "Y" give
            // ['North',40].
            for (int a = fromColumn; a < dataArray.length; a++) {
                if (getControlDataType().equalsIgnoreCase("TDONUT")) {
                    // The same TDONUT rule as in the string overload: with two cells, the second
                    // is read as a whole-number percentage and its remainder 100 − value becomes
                    // the 'Total' slice. The value is now the converted literal, so a quoted
                    // STRING value fails parseInt.
                    if (dataArray.length == 2) {
                        if (a == fromColumn) {
                            chartDataValues += dataArray[a];
                        } else {
                            third = 100 - Integer.parseInt(dataArray[a]);
                        }
                        tdonutCol = ",['Total'," + third + "]";
                    } else {
                        if (a == fromColumn) {
                            chartDataValues += dataArray[a];
                        }
                        else if (a == (fromColumn + 1)) {
                            chartDataValues += "," + dataArray[a] + "]";
                        } else {
                            chartDataValues += ",['" + gridColArray[a] + "' ," + dataArray[a] + "]";
                        }
                    }
                } else {
                    // A converted cell that is empty, or left null by a failed DATE parse, is
                    // written as the text "null", so Google Charts sees a missing value.
                    if (!"".equals(dataArray[a])) {
                        chartDataValues += dataArray[a];
                    } else {
                        chartDataValues += null;
                    }
                }
                if (!getControlDataType().equalsIgnoreCase("TDONUT")) {
                    if (a == dataArray.length - 1) {
                        chartDataValues += "]";
                    } else {
                        chartDataValues += ",";
                    }
                }

            }
            // As in the string overload, each TDONUT row becomes its own chart_N script and
            // ch_chart_N div, and the buffer is cleared for the next row.
            if (getControlDataType().equalsIgnoreCase("TDONUT")) {
                donutChart += "        <script type=\"text/javascript\">\n" +
                        "\t\t\t var chartData_" + row + " =[" + columnsLabel + chartDataValues + tdonutCol + "];\n" +
                        "function chart_" + row + "() \n" +
                        "                                    {\n" +
                        "                                        var data = google.visualization.arrayToDataTable(chartData_" + row + ");" +
                        "\t\t\t\t\t\t\t\t\t\tvar options = { title : " + dataArray[0] +
                        "\n" +
                        "                                                    ,'pieHole': '0.4',slices: {\n" +
                        "                                                                0: { color: 'green' },\n" +
                        "                                                                1: { color:  'transparent'  }}};\n " +
                        "\t\t\t\t\t\t\t\t\t\tvar Piechart_" + row + " = new google.visualization.PieChart(document.getElementById('ch_chart_" + row + "'));" +
                        "      \t\t\t\t\t\t\t\t\t\t\tPiechart_" + row + ".draw(data, options); }</script>\n";
                drawFunctions += "chart_" + row + "();";
                chartDataValues = "";
                charts += "        <div id=\"ch_chart_" + row + "\" style=\"width: 100%; height: 100%; display: inline-block;\"></div>\n";
            }
            finalValues += details.get(0).toString();
            if (row != (gridData.size() - 1)) {
                finalValues += ",";
                // Rows are separated by commas except after the last, and never for TDONUT, whose
                // rows are separate scripts.
                if (!getControlDataType().equalsIgnoreCase("TDONUT")) {
                    chartDataValues += ",";
                }
            }
            finalValues.replace("[", "['").replace(", ", "', ");
        }
        System.out.println("dataIDs: " + Arrays.toString(dataIds) + "--" + chartDataValues);
        String donutHtml;
        // PDONUT builds two Chart.js pages from the same data. The first, ending where chartHtml
        // is assigned, suits rotation 0. The second, rotateHtml, uses narrower containers,
        // different font sizes and margins, and a larger screen-width breakpoint for rotated
        // displays.
        if (getControlDataType().equalsIgnoreCase("PDONUT")) {
            // As in the string overload, xValue becomes the first cell of the first row. Data
            // without a comma makes substring throw.
            xValue=chartDataValues.substring(chartDataValues.indexOf("[")+1, chartDataValues.indexOf(","));
            donutHtml="<html>\n" +
                    "<head>\n" +
                    "    <title>CHART_TITLE</title>\n" +
                    "    <script type=\"text/javascript\" src=\"https://cdnjs.cloudflare.com/ajax/libs/Chart.js/1.0.2/Chart.js\"></script>\n" +
                    "    <style type=\"text/css\">\n" +
                    "        #container {\n" +
                    "        display: inline-block;\n" +
                    "        position: relative; \n" +
                    "        }\n" +
                    "        #completed {\n" +
                    "           position: relative;\n" +
                    "    vertical-align: middle;\n" +
                    "           margin-top:-35%;\n" +
                    "           text-align: center;  \n" +
                    "           font-size:250%;\n" +
                    "       font-weight: bold;\n" +
                    "           color:#224488;        }\n" +
                    "        #title {\n" +
                    "           position: relative; " +
                    "           margin-top: 30%;" +
                    "           text-align: center; " +
                    "           font-size:150%; " +
                    "           font-weight: bold; " +
                    "           color:#FF9900\n" +
                    "        }\n" +
                    "        .misc-wrap {\n" +
                    "       display: inline-block;\n" +
                    "        width: 100%;\n" +
                    "        margin: 0 auto;\n" +
                    "        position: relative;\n" +
                    "        border: 1px solid #FFF;\n" +
                    "        box-sizing: border-box;\n" +
                    "        padding: 10px 0;\n" +
                    "        border-radius: 10px;\n" +
                    "        }\n" +
                    "@media(min-device-width : 568px){\n" +
                    "    #completed {\n" +
                    "        font-size:100% !important;\n" +
                    "    }\n" +
                    "    #container {\n" +
                    "        width: 25% !important;\n" +
                    "    }\n" +
                    "}\n" +
                    "    </style>\n" +
                    "<script>\n" +
                    "\t\t\t var chartData =[" + columnsLabel + chartDataValues + "];\n" +
                    "    var preparedChartData = [];\n" +
                    "    var colors = [\"#109618\", \"#3366CC\", \"#FF9900\", \"#1BAB25\", \"#FFDE00\", \"#990099\", \"#0099C6\", \"#DD4477\"];\n" +
                    "    for(var row in chartData){\n" +
                    "        if (row == 0) continue;\n" +
                    "        if(chartData[row][3] > chartData[row][2]){\n" +
                    "            chartData[row][2] = chartData[row][3];\n" +
                    "        }\n" +
                    "        preparedChartData[preparedChartData.length] = [{\n" +
                    "                                                       value: chartData[row][3],\n" +
                    "                                                       color: colors[row%colors.length],\n" +
                    "                                                       label:chartData[row][1]\n" +
                    "                                                       }, {\n" +
                    "                                                       value: chartData[row][3]-chartData[row][2],\n" +
                    "                                                       color: '#E3E3E3',\n" +
                    "                                                       label:chartData[row][1]\n" +
                    "                                                       }, {\n" +
                    "                                                       total : \"TOTAL : \"+chartData[row][2],\n" +
                    "                                                       value : \"\"+chartData[row][3],\n" +
                    "                                                       title : chartData[row][1]\n" +
                    "                                                       }];\n" +
                    "    }\n" +
                    "window.onload = function(){\n" +
                    "    for(var donutindex in preparedChartData){\n" +
                    "        var doughnutInfo = preparedChartData[donutindex];\n" +
                    "        var chartData = [doughnutInfo[0],doughnutInfo[1]];\n" +
                    "         createChart(parseInt(donutindex)+1,\"container\",\n" +
                    "                    \"\"+doughnutInfo[2].value,\n" +
                    "                    doughnutInfo[2].total,\n" +
                    "                     addNewLineToBraces(doughnutInfo[2].title),\n" +
                    "                    chartData);\n" +
                    "    }\n" +
                    "};\n" +
                    "var addNewLineToBraces = function (str) {\n" +
                    "   str = str.replace(\"(\",\"<br/>(\");\n" +
                    "   if (str.indexOf(\"<br/>\") == -1) {\n" +
                    "   str = str + \"<br/>&nbsp;\";\n" +
                    "   }\n" +
                    "return str;\n" +
                    "};" +
                    "var createChart = function(chartId,containerId,completed,total,title,data){\n" +
                    "    var chartContainer = createElement(\"div\",containerId);\n" +
                    "    var chartDiv = createElement(\"canvas\",chartId,chartContainer);\n" +
                    "    var completedPara = createElement(\"p\",\"completed\",chartContainer);\n" +
                    "    var titlePara = createElement(\"p\",\"title\",chartContainer);\n" +
                    "    completedPara.innerHTML = completed;\n" +
                    "    titlePara.innerHTML = title;\n" +
                    "    addStyle(chartContainer,\"width:50%;height:48%;\");\n" +
                    "    addStyle(chartDiv,\"width:52%;height:40%;\");\n" +
                    "    drawChart(chartDiv,data,\n" +
                    "              {\n" +
                    "              showTooltips: false,\n" +
                    "              responsive: true,\n" +
                    "              percentageInnerCutout: 60,\n" +
                    "              animationEasing: 'easeOutBounce',\n" +
                    "              animateScale: false\n" +
                    "              });\n" +
                    "};\n" +
                    "var drawChart = function(element,data,options) {\n" +
                    "    if (!window.charts) {window.charts = []};\n" +
                    "    var ctx = element.getContext(\"2d\");\n" +
                    "    var donutChart = new Chart(ctx).Doughnut(data, options);\n" +
                    "    window.charts[window.charts.length] = donutChart;\n" +
                    "    element.onclick = function (event) {\n" +
                    "        var selectedData = chartData[event.target.id].slice();\n" +
                    "        if (selectedData.length) {\n" +
                    "            var titles = chartData[0].slice();\n" +
                    "            titles[0] = \"RowId\";\n" +
                    "            titles.length = 1;\n" +
                    "            selectedData.length = 1;\n" +
                    "            sendObjectMessage(titles,selectedData);\n" +
                    "        }\n" +
                    "    }\n" +
                    "};\n" +
                    "var sendObjectMessage = function(titles,parameters) {\n" +
                    "               Android.setValue(arrayToQuery(titles,parameters));\n" +
                    "};\n" +
                    "var arrayToQuery = function(titles,array) {\n" +
                    "    array = array.map(function(val,index){\n" +
                    "                      return titles[index]+'='+val;\n" +
                    "                      });\n" +
                    "                      console.log('?' + array.join('&'));\n" +
                    "                      return '?' + array.join('&')\n" +
                    "};\n" +
                    "var createElement = function (type,id,parent) {\n" +
                    "    var chartDiv = document.createElement(type);\n" +
                    "    var chartIdAttrib = document.createAttribute('id');\n" +
                    "    chartIdAttrib.value = id;\n" +
                    "    chartDiv.setAttributeNode(chartIdAttrib);\n" +
                    "    if (parent) {\n" +
                    "        parent.appendChild(chartDiv);\n" +
                    "    } else {\n" +
                    "        document.getElementById(\"container\").appendChild(chartDiv);\n" +
                    "    }\n" +
                    "    return chartDiv;\n" +
                    "};\n" +
                    "var addStyle = function (element,style) {\n" +
                    "    var elementStyle = document.createAttribute('style');\n" +
                    "    elementStyle.value = style;\n" +
                    "    element.setAttributeNode(elementStyle);\n" +
                    "};\n" +
                    "</script>\n" +
                    "</head>\n" +
                    "<body>\n" +
                    "<div id=\"container\" class=\"misc-wrap\">\n" +
                    "</div>\n" +
                    "</body>\n" +
                    "</html>\n";            chartHtml=donutHtml;
            // The rotated variant keeps the same script. Only the CSS and the sizes that
            // createChart sets differ: containers 25% wide and 90% high, canvases 25% by 20%.
            rotateHtml="<html>\n" +
                    "<head>\n" +
                    "    <title>CHART_TITLE</title>\n" +
                    "    <script type=\"text/javascript\" src=\"https://cdnjs.cloudflare.com/ajax/libs/Chart.js/1.0.2/Chart.js\"></script>\n" +
                    "    <style type=\"text/css\">\n" +
                    "        #container {\n" +
                    "        display: inline-block;\n" +
                    "        position: relative; \n" +
                    "        }\n" +
                    "        #completed {\n" +
                    "           position: relative;\n" +
                    "    vertical-align: middle;\n" +
                    "           margin-top:-50%;\n" +
                    "           text-align: center;  \n" +
                    "           font-size:150%;\n" +
                    "       font-weight: bold;\n" +
                    "           color:#224488;        }\n" +
                    "        #title {\n" +
                    "           position: relative; " +
                    "           margin-top: 40%;" +
                    "           margin-bottom: 50%;" +
                    "           text-align: center; " +
                    "           font-size:120%; " +
                    "           font-weight: bold; " +
                    "           color:#FF9900\n" +
                    "        }\n" +
                    "        .misc-wrap {\n" +
                    "       display: inline-block;\n" +
                    "        width: 100%;\n" +
                    "        margin: 0 auto;\n" +
                    "        position: relative;\n" +
                    "        border: 1px solid #FFF;\n" +
                    "        box-sizing: border-box;\n" +
                    "        padding: 0px 0px 10px 0px;\n" +
                    "        border-radius: 10px;\n" +
                    "        }\n" +
                    "@media(min-device-width : 768px){\n" +
                    "    #completed {\n" +
                    "        font-size:100% !important;\n" +
                    "    }\n" +
                    "    #container {\n" +
                    "        width: 25% !important;\n" +
                    "    }\n" +
                    "}\n" +
                    "    </style>\n" +
                    "<script>\n" +
                    "\t\t\t var chartData =[" + columnsLabel + chartDataValues + "];\n" +
                    "    var preparedChartData = [];\n" +
                    "    var colors = [\"#109618\", \"#3366CC\", \"#FF9900\", \"#1BAB25\", \"#FFDE00\", \"#990099\", \"#0099C6\", \"#DD4477\"];\n" +
                    "    for(var row in chartData){\n" +
                    "        if (row == 0) continue;\n" +
                    "        if(chartData[row][3] > chartData[row][2]){\n" +
                    "            chartData[row][2] = chartData[row][3];\n" +
                    "        }\n" +
                    "        preparedChartData[preparedChartData.length] = [{\n" +
                    "                                                       value: chartData[row][3],\n" +
                    "                                                       color: colors[row%colors.length],\n" +
                    "                                                       label:chartData[row][1]\n" +
                    "                                                       }, {\n" +
                    "                                                       value: chartData[row][3]-chartData[row][2],\n" +
                    "                                                       color: '#E3E3E3',\n" +
                    "                                                       label:chartData[row][1]\n" +
                    "                                                       }, {\n" +
                    "                                                       total : \"TOTAL : \"+chartData[row][2],\n" +
                    "                                                       value : \"\"+chartData[row][3],\n" +
                    "                                                       title : chartData[row][1]\n" +
                    "                                                       }];\n" +
                    "    }\n" +
                    "window.onload = function(){\n" +
                    "    for(var donutindex in preparedChartData){\n" +
                    "        var doughnutInfo = preparedChartData[donutindex];\n" +
                    "        var chartData = [doughnutInfo[0],doughnutInfo[1]];\n" +
                    "         createChart(parseInt(donutindex)+1,\"container\",\n" +
                    "                    \"\"+doughnutInfo[2].value,\n" +
                    "                    doughnutInfo[2].total,\n" +
                    "                     addNewLineToBraces(doughnutInfo[2].title),\n" +
                    "                    chartData);\n" +
                    "    }\n" +
                    "};\n" +
                    "var addNewLineToBraces = function (str) {\n" +
                    "   str = str.replace(\"(\",\"<br/>(\");\n" +
                    "   if (str.indexOf(\"<br/>\") == -1) {\n" +
                    "   str = str + \"<br/>&nbsp;\";\n" +
                    "   }\n" +
                    "return str;\n" +
                    "};" +
                    "var createChart = function(chartId,containerId,completed,total,title,data){\n" +
                    "    var chartContainer = createElement(\"div\",containerId);\n" +
                    "    var chartDiv = createElement(\"canvas\",chartId,chartContainer);\n" +
                    "    var completedPara = createElement(\"p\",\"completed\",chartContainer);\n" +
                    "    var titlePara = createElement(\"p\",\"title\",chartContainer);\n" +
                    "    completedPara.innerHTML = completed;\n" +
                    "    titlePara.innerHTML = title;\n" +
                    "    addStyle(chartContainer,\"width:25%;height:90%;\");\n" +
                    "    addStyle(chartDiv,\"width:25%;height:20%;\");\n" +
                    "    drawChart(chartDiv,data,\n" +
                    "              {\n" +
                    "              showTooltips: false,\n" +
                    "              responsive: true,\n" +
                    "              percentageInnerCutout: 60,\n" +
                    "              animationEasing: 'easeOutBounce',\n" +
                    "              animateScale: false\n" +
                    "              });\n" +
                    "};\n" +
                    "var drawChart = function(element,data,options) {\n" +
                    "    if (!window.charts) {window.charts = []};\n" +
                    "    var ctx = element.getContext(\"2d\");\n" +
                    "    var donutChart = new Chart(ctx).Doughnut(data, options);\n" +
                    "    window.charts[window.charts.length] = donutChart;\n" +
                    "    element.onclick = function (event) {\n" +
                    "        var selectedData = chartData[event.target.id].slice();\n" +
                    "        if (selectedData.length) {\n" +
                    "            var titles = chartData[0].slice();\n" +
                    "            titles[0] = \"RowId\";\n" +
                    "            titles.length = 1;\n" +
                    "            selectedData.length = 1;\n" +
                    "            sendObjectMessage(titles,selectedData);\n" +
                    "        }\n" +
                    "    }\n" +
                    "};\n" +
                    "var sendObjectMessage = function(titles,parameters) {\n" +
                    "               Android.setValue(arrayToQuery(titles,parameters));\n" +
                    "};\n" +
                    "var arrayToQuery = function(titles,array) {\n" +
                    "    array = array.map(function(val,index){\n" +
                    "                      return titles[index]+'='+val;\n" +
                    "                      });\n" +
                    "                      console.log('?' + array.join('&'));\n" +
                    "                      return '?' + array.join('&')\n" +
                    "};\n" +
                    "var createElement = function (type,id,parent) {\n" +
                    "    var chartDiv = document.createElement(type);\n" +
                    "    var chartIdAttrib = document.createAttribute('id');\n" +
                    "    chartIdAttrib.value = id;\n" +
                    "    chartDiv.setAttributeNode(chartIdAttrib);\n" +
                    "    if (parent) {\n" +
                    "        parent.appendChild(chartDiv);\n" +
                    "    } else {\n" +
                    "        document.getElementById(\"container\").appendChild(chartDiv);\n" +
                    "    }\n" +
                    "    return chartDiv;\n" +
                    "};\n" +
                    "var addStyle = function (element,style) {\n" +
                    "    var elementStyle = document.createAttribute('style');\n" +
                    "    elementStyle.value = style;\n" +
                    "    element.setAttributeNode(elementStyle);\n" +
                    "};\n" +
                    "</script>\n" +
                    "</head>\n" +
                    "<body>\n" +
                    "<div id=\"container\" class=\"misc-wrap\">\n" +
                    "</div>\n" +
                    "</body>\n" +
                    "</html>\n";
        } else if (getControlDataType().equalsIgnoreCase("TDONUT")) {
            // The TDONUT page has no separate rotated form, so both fields hold the same page.
            donutHtml = "<html>\n" +
                    "    <head>\n" +
                    "        <script type=\"text/javascript\" src=\"https://www.gstatic.com/charts/loader.js\"></script>\n" +
                    "<script type=\"text/javascript\">google.charts.load('current', {'packages':['" + chartPackage + "']});google.charts.setOnLoadCallback(demo);function demo(){" + drawFunctions + "}" +
                    "</script>" +
                    donutChart +
                    " </head>\n" +
                    "<body>\n" +
                    charts +
                    "</body>\n" +
                    "</html>";
            chartHtml=donutHtml;
            rotateHtml=chartHtml;
        } else if (!getControlDataType().equalsIgnoreCase("BUTTON")) {
            // The general Google Charts page, as in the string overload. It also adds hAxis
            // minValue 0 and narrows the chart area to 70% width. Both fields hold it, so rotation
            // only triggers a reload of the same page.
            donutHtml = "<html>\n" +
                    "    <head>\n" +
                    "        <script type=\"text/javascript\" src=\"https://www.gstatic.com/charts/loader.js\"></script>\n" +
                    "        <script type=\"text/javascript\">\n" +
                    "            var postData = {};\n" +
                    "            var dataIds = " + Arrays.toString(dataIds) + ";\n" +
                    "            var selection = {row:0,column:0};\n" +
                    "            var trackStatus = undefined;\n" +
                    "\t\t\t var chartData =[" + columnsLabel + chartDataValues + "];\n" +
                    "            google.charts.load('current', {'packages':['" + chartPackage + "']});\n" +
                    "            google.charts.setOnLoadCallback(drawChart);\n" +
                    "            function drawChart() {\n" +
                    "                var data = google.visualization.arrayToDataTable(chartData);\n" +
                    "                                                                  var options = {\n" + additionalParams +
                    " hAxis:{minValue:0},'legend':{ position: 'top', maxLines: '6'}," +
                    "                                                                 chartArea:{top:'5%',width:'70%',height:'80%'}," + colorsParams + " };\n" +
                    "                                                                  var chart = new google.visualization." + chartType + "(document.getElementById('chart_draw'));\n" +
                    addEventListener +
                    "\n" +
                    "                chart.draw(data, options);\n" +
                    "                function selectHandler(){\n" +
                    "                    if (chart.getSelection()[0]) {\n" +
                    "                        selection = chart.getSelection()[0]\n" +
                    "                    }\n" +
                    "               var selectionTitles = [chartData[0][0+selection.column]];\n" +
                    "                var selectionInfo = [chartData[selection.row+1][0+selection.column]];\n" +
                    "                if (dataIds.length) {\n" +
                    "                    selectionTitles[selectionTitles.length] = \"RowId\";\n" +
                    "                    selectionInfo[selectionInfo.length] = dataIds[selection.row];\n" +
                    "                }\n" +
                    "                sendObjectMessage(selectionTitles,selectionInfo);\n" +
                    "                };\n" +
                    "            };\n" +
                    "        var sendObjectMessage = function(titles,parameters) {\n" +
                    "            if (dataIds.length)" +
                    "                Android.setValue(arrayToQuery(titles,parameters));\n" +
                    "        };\n" +
                    "        var arrayToQuery = function(titles,array) {\n" +
                    "            array = array.map(function(val,index){\n" +
                    "                              return titles[index]+'='+val;\n" +
                    "                              });\n" +
                    "                              return array.join('&')\n" +
                    "        };\n" +
                    "        </script>\n" +
                    "    </head>\n" +
                    "    <body>\n" +
                    "        <div id=\"chart_draw\" style=\"width: 100%; height: 100%;\"></div>\n" +
                    "    </body>\n" +
                    "</html>";
            chartHtml=donutHtml;
            rotateHtml=chartHtml;

        }

        // Returns chartHtml rather than the local page. For BUTTON no branch assigns it, so
        // whatever the field held before comes back, which is an empty string on first use.
        return chartHtml;

    }

    /**
     * The typed entry point. Unlike the string overload, it runs on the caller's thread, so it
     * must be called on the UI thread. It also depends on layout, context and formType from
     * createControls.
     */
    public void populateControl(final ArrayList<LinkedHashMap<String, ArrayList<String>>> gridDataContainer
    ) {
        // An empty grid leaves every view untouched. This check also keeps readChartControl from
        // calling get(0) on an empty list.
        if(gridDataContainer.size()==0){
            return;
        }
        ViewGroup rlMainActLayout = layout;
        final int controlID = getControlId();

        LinearLayout llContainerForColors = (LinearLayout) rlMainActLayout.findViewWithTag("layout" + controlID);

        final WebView chartView = (WebView) rlMainActLayout.findViewById(controlID);
        ImageView expand = (ImageView) rlMainActLayout.findViewWithTag(controlID + "expand");
        View divider=rlMainActLayout.findViewWithTag(controlID + "divider");
        // The expand icon and divider are shown only once there is data to show.
        expand.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
        // The WebView is sized to the full screen width and half the screen height. For example, a
        // 1080×2340 display gives 1080×1170 pixels.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        double height =  ( context.getResources().getDisplayMetrics().heightPixels *.5);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,(int)height );
        chartView.setLayoutParams(params);

        // Pinch zoom is allowed but the on-screen zoom buttons are hidden. The zoom level feeds
        // onScaleChanged and the touch-routing rule below.
        chartView.getSettings().setBuiltInZoomControls(true);
        chartView.getSettings().setDisplayZoomControls(false);

        chartView.getSettings().setJavaScriptEnabled(true);
        chartView.setFocusableInTouchMode(true);
        chartView.setFocusable(true);

        // BUTTON rows need at least three cells: an integer id, a label and a value. The button
        // colours repeat every seven rows, and no page is built for this type.
        if (context.saControlBean.get(controlID).getControlDataType().equalsIgnoreCase("BUTTON")) {
            int counter = 0;
            for (int gridRows = 0; gridRows < gridDataContainer.size(); gridRows++) {
                LinkedHashMap<String, ArrayList<String>> map = gridDataContainer.get(gridRows);
                String dataArray[] = new String[map.values().size()];
                String colorArray[] = {"#337AB7", "#5CB85C", "#F0AD4E", "#D9534F", "#16A085", "#E74C3C", "#6C3483"};
                int i = 0;
                for (Map.Entry<String, ArrayList<String>> entry : map.entrySet()) {
                    ArrayList<String> details = entry.getValue();
                    dataArray[i++] = details.get(0);
                }

                Button btn = new Button(context);
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params1.setMargins(5, -5, 5, -5);
                btn.setLayoutParams(params1);
                if (counter == colorArray.length)
                    counter = 0;
                btn.getBackground().setColorFilter(Color.parseColor(colorArray[counter]), PorterDuff.Mode.MULTIPLY);
                counter++;
                btn.setText(dataArray[1] + " : " + dataArray[2]);
                btn.setTextColor(Color.WHITE);
                btn.setId(Integer.parseInt(dataArray[0]));
                // graphClick reads the id and tag set here, so the button id must be the row id
                // and the tag must be the control id.
                btn.setOnClickListener(graphClick);
                btn.setTag((controlID));
                llContainerForColors.addView(btn);
                chartView.setVisibility(View.GONE);

            }
        } else {
            String donutHtml;
            // This call also fills chartHtml and rotateHtml, which the orientation listener and
            // the expand dialog load later.
            donutHtml = readChartControl(gridDataContainer);
            boolean isGantChart = getControlDataType().equalsIgnoreCase("Gantt");
            // Scale 1 with overview mode shrinks the page to fit the WebView's width. Gantt starts
            // at 175 instead.
            chartView.setInitialScale(1);
            if (isGantChart) {
                chartView.setInitialScale(175);
            }
            chartView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            chartView.getSettings().setSupportMultipleWindows(false);
            chartView.getSettings().setPluginState(WebSettings.PluginState.ON);
            chartView.getSettings().setBlockNetworkLoads(false);
            chartView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            chartView.getSettings().setLoadWithOverviewMode(true);
            chartView.getSettings().setUseWideViewPort(true);
            chartView.setTag(getControlDataType());
            // Page scripts call Android.setValue, so the bridge must use the name "Android" and be
            // bound to this control id.
            chartView.addJavascriptInterface(new WebAppInterface(context, controlID), "Android");
            chartView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            // Only "R" forms follow rotation. The listener resizes the WebView on every sensor
            // callback, but it reloads a page only when the display rotation changes. For example,
            // moving from rotation 0 to 90 loads rotateHtml, and turning back to 0 loads
            // chartHtml.
            if(formType.equalsIgnoreCase("R")) {
                myOrientationEventListener = new OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {

                    @Override
                    public void onOrientationChanged(int iAngle) {
                        int rotation = context.getWindowManager().getDefaultDisplay().getRotation();
                        int width = context.getResources().getDisplayMetrics().widthPixels;
                        double height =  ( context.getResources().getDisplayMetrics().heightPixels *.5);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,(int)height );
                        chartView.setLayoutParams(params);
                        // The first callback only records the current rotation, so no reload
                        // happens until the display actually turns.
                        if (previousOrientation == 10) {
                            previousOrientation = rotation;
                        }
                        if (rotation != previousOrientation) {
                            previousOrientation = rotation;
                            chartView.loadUrl("about:blank");
                            if (rotation != Surface.ROTATION_0) {
                                chartView.loadDataWithBaseURL("", rotateHtml, "text/html", "UTF-8",null);
                            } else {
                                chartView.loadDataWithBaseURL("", chartHtml, "text/html", "UTF-8",null);
                            }
                            // initialscale is reset so that the next onScaleChanged captures the
                            // new page's baseline zoom for the touch rule.
                            chartView.setInitialScale(1);
                            initialscale = 0;
                        }
                    }
                };
                // When the device cannot report orientation, a toast is shown and the activity is
                // finished, so an "R" chart form cannot stay open on such a device.
                if (myOrientationEventListener.canDetectOrientation()) {
                    myOrientationEventListener.enable();
                } else {
                    Toast.makeText(context, "Can't DetectOrientation", Toast.LENGTH_LONG).show();
                    context.finish();
                }

            }

            chartView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The overview and wide-viewport settings are applied again once each page
                    // finishes loading, so the fit-to-width layout also covers pages loaded after
                    // rotation.
                    view.getSettings().setLoadWithOverviewMode(true);
                    view.getSettings().setUseWideViewPort(true);
                }

                @Override
                public void onScaleChanged(WebView view, float oldScale, float newScale) {
                    super.onScaleChanged(view, oldScale, newScale);
                    if(initialscale==0){
                        initialscale=newScale;
                    }
                    System.out.println("SCALE | "+oldScale +"|"+newScale);
                    scale = newScale;

                    // Setting on Touch Listener for handling the touch inside ScrollView
                    view.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // getActionIndex of 1 marks a second finger. getAction without masking
                            // equals ACTION_DOWN or ACTION_UP only for the first pointer.
                            boolean multiTouch = false;
                            int pointerIndex = event.getActionIndex();
                            int pointerId = event.getAction();
                            if (pointerIndex == 1) {
                                System.out.println("mutli");
                                multiTouch = true;
                            }
                            // A single-finger down or up at the baseline zoom lets the parent
                            // intercept touches and scroll the form. A second finger or any zoom
                            // above the baseline keeps touches in the WebView. For example, with a
                            // baseline of 1.0 and a current zoom of 1.5, the parent is blocked.
                            // Returning false still passes every event to the WebView.
                            if ((pointerId == MotionEvent.ACTION_DOWN || pointerId == MotionEvent.ACTION_UP)
                                    && !multiTouch && initialscale == scale) {
                                // Allow ScrollView to intercept touch events.
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                            } else if (multiTouch || initialscale < scale) {
                                // Disallow ScrollView touch events.
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                            }
                            return false;
                        }
                    });
                }
            });


            // The first load follows the current rotation for every form type, not just "R".
            // Rotation 0 gets the page just built, and any other rotation gets rotateHtml.
            if (context.getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_0) {
                chartView.loadUrl("about:blank");
                chartView.loadDataWithBaseURL("", donutHtml, "text/html", "UTF-8", null);
            } else {
                chartView.loadUrl("about:blank");
                chartView.loadDataWithBaseURL("", rotateHtml, "text/html", "UTF-8", null);
            }
            // Cache and history are cleared after each load so that stale chart pages are not
            // kept.
            chartView.clearCache(true);
            chartView.clearHistory();
        }
    }

    /**
     * Handles taps on the native buttons built for BUTTON charts. The button's view id, which is
     * the row id, becomes xValue, and its tag gives the chart id. Only the first event that
     * matches that id, this form's id, the role check and the "On Graph Click" tag runs. It sends
     * its request only when a connection is available; otherwise a toast is shown.
     */
    public View.OnClickListener graphClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            System.out.println("button graph clicked: " + v.getId());
            xValue = String.valueOf(v.getId());
            String chartID = v.getTag().toString();
            for (int i = 0; i < controlBeanEventArrayList.size(); i++) {
                if (controlBeanEventArrayList.get(i).getEventControl() == Integer.parseInt(chartID) &&
                        controlBeanEventArrayList.get(i).getFormId() == formID &&
                        MainActivity.checkRoleId(controlBeanEventArrayList.get(i)) &&
                        controlBeanEventArrayList.get(i).getEventTag().equals("On Graph Click")) {
                    String xml = context.createXMLInputStringV2((controlBeanEventArrayList.get(i).getEventControl()) + "", true);
                    if (CheckNetworkConnection.isConnectingToInternet(context)) {
                        context.new DropDownTask().execute(xml, "", (controlBeanEventArrayList.get(i).getEventControl()) + "");
                    } else {
                        Toast.makeText(context, "Network Problem!! Check connection and try again.", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
        }
    };

}
