/*
 * Builds one text statement for each entry of the process-type list, using parallel lists passed
 * in through the setters: table names, one shared set of column assignments and one shared set of
 * WHERE conditions. getGeneratedQuery assembles all of them in a single pass and caches the result
 * in generatedQuery, so only the first call reads the lists. That first call also removes one
 * table name per statement from the list passed to setTable, which leaves the caller's list
 * shorter.
 */
package com.fentalix.java_beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PostProcessBean {

    private String prePostQueryId;
    private ArrayList<String> seq;
    private ArrayList<String> typeProcess;
    private ArrayList<String> table;
    private ArrayList<Column> columns;
    private List<OfflineQueryCondition> conditionType;
    /**
     * An empty string means "not built yet". Once it is filled, later calls return it unchanged
     * even if the setters have supplied new lists.
     */
    private String generatedQuery = "";

    public String getPrePostQueryId() {
        return prePostQueryId;
    }

    public void setPrePostQueryId(String prePostQueryId) {
        this.prePostQueryId = prePostQueryId;
    }

    public void setSeq(ArrayList<String> seq) {
        this.seq = seq;
    }

    public void setTypeProcess(ArrayList<String> typeProcess) {
        this.typeProcess = typeProcess;
    }

    public void setTable(ArrayList<String> table) {
        this.table = table;
    }

    public void setColumns(ArrayList<Column> columns) {
        this.columns = columns;
    }

    public void setConditionType(List<OfflineQueryCondition> conditionType) {
        this.conditionType = conditionType;
    }

    public String getGeneratedQuery() {

        if (!generatedQuery.equalsIgnoreCase("")) {
            return generatedQuery;
        }

        StringBuilder query = new StringBuilder();
        for (int i = 0; i < typeProcess.size(); i++) {
            String processType = typeProcess.get(i);
            query.append(processType);

            // Takes and deletes the first name, so table needs at least typeProcess.size() entries
            // or remove(0) throws IndexOutOfBoundsException.
            String tableName = table.remove(0);
            query.append(" ").append(tableName);

            // Only UPDATE gets the SET keyword. Any other type goes straight from the table name
            // to the column list.
            if (processType.equalsIgnoreCase("UPDATE")) {
                query.append(" ").append("SET");
            }

            // The same columns are written for every statement. For example, columns a (CONSTANT,
            // 5) and b (CONTROL, x) give " a = '5', b = '~x~'". A column of any other type gets
            // its name and "=" but no value.
            for (int j = 0; j < columns.size(); j++) {
                Column column = columns.get(j);
                query.append(" ").append(column.getColumnName());
                query.append(" ").append("=");
                if (column.getColumnType().equalsIgnoreCase("CONSTANT")) {
                    query.append(" ").append("'").append(column.getColumnValue()).append("'");
                } else if (column.getColumnType().equalsIgnoreCase("CONTROL")) {
                    query.append(" ").append("'~").append(column.getColumnValue()).append("~'");
                }
                if (columns.size() != j + 1) {
                    query.append(",");
                }
            }

            query.append(" ").append("WHERE");

            for (int k = 0; k < conditionType.size(); k++) {
                OfflineQueryCondition queryCondition = conditionType.get(k);
                String operandType = queryCondition.getOperandTypeSecond();
                String operatorName = queryCondition.getOperator();

                String formattedValue = "";
                // llike and rlike put the % wildcard only on the left or only on the right of the
                // value, while like puts it on both sides.
                boolean isLike = operatorName.equalsIgnoreCase("like");
                boolean isLLike = operatorName.equalsIgnoreCase("llike");
                boolean isRLike = operatorName.equalsIgnoreCase("rlike");

                // FORM_FIELD values are wrapped in tildes inside the quotes, so the value age with
                // like gives '%~age~%'.
                if (operandType.equalsIgnoreCase("FORM_FIELD")) {
                    formattedValue = isLike
                            ? "'%~" + queryCondition.getOperandValueSecond() + "~%'"
                            : isLLike
                            ? "'%~" + queryCondition.getOperandValueSecond() + "~'"
                            : isRLike
                            ? "'~" + queryCondition.getOperandValueSecond() + "~%'"
                            : "'~" + queryCondition.getOperandValueSecond() + "~'";
                } else if (operandType.equalsIgnoreCase("PAGECONSTANT")) {
                    // PAGECONSTANT values are quoted as literals, so the value 10 with rlike gives
                    // '10%'.
                    formattedValue = isLike
                            ? "'%" + queryCondition.getOperandValueSecond() + "%'"
                            : isLLike
                            ? "'%" + queryCondition.getOperandValueSecond() + "'"
                            : isRLike
                            ? "'" + queryCondition.getOperandValueSecond() + "%'"
                            : "'" + queryCondition.getOperandValueSecond() + "'";
                } else {
                    // Any other operand type is left unquoted as an expression and joined to '%'
                    // with ||, so the value col with llike gives '%' || col.
                    formattedValue = isLike
                            ? "'%' || " + queryCondition.getOperandValueSecond() + " || '%'"
                            : isLLike
                            ? "'%' || " + queryCondition.getOperandValueSecond()
                            : isRLike
                            ? queryCondition.getOperandValueSecond() + " || '%'"
                            : queryCondition.getOperandValueSecond();
                }

                query.append(" ").append(queryCondition.getOperandValueFirst());
                // llike and rlike are written as plain like, because the wildcard position in
                // formattedValue already carries the difference.
                query.append(" ").append(isLLike || isRLike ? "like" : operatorName);
                query.append(" ").append(formattedValue);

                // The next operator joins this condition to the one after it. The last condition's
                // next operator is never written.
                if (conditionType.size() != k + 1) {
                    query.append(" ").append(queryCondition.getNextOperator());
                }
            }
        }
        generatedQuery = query.toString();
        System.out.println("postProcess query =>>> " + generatedQuery);
        return generatedQuery;
    }

    /**
     * A non-static inner class, so each Column is created through an enclosing PostProcessBean
     * instance. columnOperation is stored, but getGeneratedQuery reads only the name, type and
     * value.
     */
    public class Column implements Serializable {
        private String columnName;
        private String columnOperation;
        private String columnType;
        private String columnValue;

        public String getColumnName() {
            return columnName;
        }

        public void setColumnName(String columnName) {
            this.columnName = columnName;
        }

        public void setColumnOperation(String columnOperation) {
            this.columnOperation = columnOperation;
        }

        public String getColumnType() {
            return columnType;
        }

        public void setColumnType(String columnType) {
            this.columnType = columnType;
        }

        public String getColumnValue() {
            return columnValue;
        }

        public void setColumnValue(String columnValue) {
            this.columnValue = columnValue;
        }
    }
}
