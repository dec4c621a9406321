/*
 * Describes one join or WHERE condition that OfflineQueryBean turns into SQL text. It holds the
 * join kind, the two operands and their types, the comparison operator, and the connective written
 * before the following condition. Every member is a plain field behind get/set accessors with no
 * checks.
 */
package com.fentalix.java_beans;

import java.io.Serializable;

public class OfflineQueryCondition implements Serializable {

    /**
     * Written verbatim before JOIN, for example "LEFT" or "INNER".
     */
    private String conditionType;

    private String operandTypeFirst;

    /**
     * OfflineQueryBean decides quoting from this value. In joins, TABLE_FIELD stays unquoted. In
     * WHERE, FORM_FIELD and PAGECONSTANT each have their own quoting, and any other type is
     * inserted raw.
     */
    private String operandTypeSecond;

    public String getConditionType() {
        return conditionType;
    }

    public void setConditionType(String conditionType) {
        this.conditionType = conditionType;
    }

    /**
     * Written verbatim as the left side of the comparison.
     */
    private String operandValueFirst;

    public void setSeqNo(String seqNo) {
        this.seqNo = seqNo;
    }

    /**
     * Comparison operator, e.g. "like", "llike" or "rlike"
     */

    private String operator;

    private String seqNo;

    /**
     * AND or OR
     */
    private String nextOperator;


    /**
     * Read only when this is not the last condition in its list.
     */
    public String getNextOperator() {
        return nextOperator;
    }

    public void setNextOperator(String nextOperator) {
        this.nextOperator = nextOperator;
    }

    public void setOperandTypeFirst(String operandTypeFirst) {
        this.operandTypeFirst = operandTypeFirst;
    }

    public String getOperandValueFirst() {
        return operandValueFirst;
    }

    public void setOperandValueFirst(String operandValueFirst) {
        this.operandValueFirst = operandValueFirst;
    }

    public String getOperandTypeSecond() {
        return operandTypeSecond;
    }

    public void setOperandTypeSecond(String operandTypeSecond) {
        this.operandTypeSecond = operandTypeSecond;
    }

    public String getOperandValueSecond() {
        return operandValueSecond;
    }

    public void setOperandValueSecond(String operandValueSecond) {
        this.operandValueSecond = operandValueSecond;
    }

    /**
     * Raw value; any quotes or % wildcards are added by OfflineQueryBean.
     */
    private String operandValueSecond;




    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }
}
