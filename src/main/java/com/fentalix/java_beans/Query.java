/*
 * Holds a query's numeric id, its table, a single operator and parallel string lists of columns,
 * condition columns, operators, condition values and types. Values can only be set. toString is
 * the only way the code here exposes them, printing each list through ArrayList.toString, or
 * "null" for a list that was never set.
 */
package com.fentalix.java_beans;

import java.util.ArrayList;

public class Query {
    private int queryId;
    private String Table;
    private String optr;
    private ArrayList<String> Column;
    private ArrayList<String> conColumn;
    private ArrayList<String> Operator;
    private ArrayList<String> conValue;
    private ArrayList<String> type;


    public void setQueryId(int queryId) {
        this.queryId = queryId;
    }

    public void setOptr(String optr) {
        this.optr = optr;
    }

    public void setTable(String table) {
        Table = table;
    }

    public void setColumn(ArrayList<String> column) {
        Column = column;
    }

    public void setConColumn(ArrayList<String> conColumn) {this.conColumn = conColumn; }

    public void setOperator(ArrayList<String> operator) {
        Operator = operator;
    }

    public void setConValue(ArrayList<String> conValue) {
        this.conValue = conValue;
    }

    public void setType(ArrayList<String> type) {
        this.type = type;
    }


    @Override
    public String toString() {
        return "Query{" +
                "queryId=" + queryId +
                ", Table='" + Table + '\'' +
                ", optr='" + optr + '\'' +
                ", Column=" + Column +
                ", conColumn=" + conColumn +
                ", Operator=" + Operator +
                ", conValue=" + conValue +
                ", type=" + type +
                '}';
    }
}
