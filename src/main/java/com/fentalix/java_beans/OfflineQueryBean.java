/*
 * Builds a SQL query string from parallel lists that describe the columns, tables, joins and
 * conditions. Callers fill the lists through setters and then call getGeneratedQuery. It writes,
 * in order, the operation, an optional DISTINCT, the column list with aggregates and quoted
 * aliases, FROM with the first table, one JOIN per join condition, the WHERE conditions, and
 * finally GROUP BY and ORDER BY. The result is cached in generatedQuery, so later calls return it
 * unchanged. The first call also removes the first entry from table and tableAlias.
 */
package com.fentalix.java_beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OfflineQueryBean implements Serializable {

	/**
	 * conditionType feeds the WHERE clause. Entry i of joinConditionTypeList is paired with table
	 * i, counted after the FROM table has been removed.
	 */
	private List<OfflineQueryCondition> conditionType,joinConditionTypeList;

	private String operation,formId;
	
	/**
	 * An empty string means the query has not been built yet; any other value is returned as is.
	 */
	private String generatedQuery = "";

	private String queryId;

    /**
     * Any value other than "N" (case-insensitive) adds DISTINCT. It must be set before building,
     * because a null value throws NullPointerException.
     */
    private 	 String distinct;
    
    /**
     * columnName, columnAlias, columnAggregate and columnOrderBy share the same index per column,
     * so each must be at least as long as columnName. In table and tableAlias, index 0 is the FROM
     * table and the rest are joined.
     */
    private ArrayList<String> tableAlias,columnName,columnAlias,table,columnAggregate,columnOrderBy;
	






	public String getQueryId() {
		return queryId;
	}

	public void setQueryId(String queryId) {
		this.queryId = queryId;
	}

	public void setTableAlias(ArrayList<String> tableAlias) {
		this.tableAlias = tableAlias;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}


	public void setColumnName(ArrayList<String> columnName) {
		this.columnName = columnName;
	}

	public void setColumnAlias(ArrayList<String> columnAlias) {
		this.columnAlias = columnAlias;
	}

	public void setJoinConditionTypeList(List<OfflineQueryCondition> joinConditionTypeList) {
		this.joinConditionTypeList = joinConditionTypeList;
	}





	public void setTable(ArrayList<String> table) {
		this.table = table;
	}





	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}




	public void setConditionType(List<OfflineQueryCondition> conditionType) {
		this.conditionType = conditionType;
	}

	public void setColumnAggregate(ArrayList<String> columnAggregate) {
		this.columnAggregate = columnAggregate;
	}

	public void setColumnOrderBy(ArrayList<String> columnOrderBy) {
		this.columnOrderBy = columnOrderBy;
	}

	/**
	 * Appends every column whose aggregate is "NONE" to GROUP BY, separated by commas. For
	 * example, columns a, b, c with aggregates NONE, COUNT, NONE give " GROUP BY a, c". If no
	 * column has "NONE", groupBy stays empty.
	 */
	private StringBuilder getGroupedColumnsQuery(StringBuilder groupBy) {
		{
			for(int i = 0; i<columnName.size(); i++)
			{
				String aggregate = columnAggregate.get(i);
				if(aggregate.equalsIgnoreCase("NONE")) {
					if (groupBy.length() == 0) {
						groupBy.append(" ");
						groupBy.append("GROUP BY");
						groupBy.append(" ");
						groupBy.append(columnName.get(i));
					} else {
						groupBy.append(",");
						groupBy.append(" ");
						groupBy.append(columnName.get(i));
					}
				}
			}
		}

		return groupBy;
	}

	public String getGeneratedQuery() {

		// Returns the cached text, so the list mutations below happen only on the first build.
		if(!generatedQuery.equalsIgnoreCase("")){
			return generatedQuery;
		}
		String aggregate = "";
		String columns = "";
		String orderByKey = "";
		StringBuilder groupBy = new StringBuilder();
		StringBuilder orderByQuery = new StringBuilder();
		StringBuilder query = new StringBuilder();
		query.append(operation);










		if(!distinct.equalsIgnoreCase("N")){
			query.append(" ");
			query.append("DISTINCT");
		}


		for(int i = 0; i<columnName.size(); i++)
		{

			/**
			 * columnAggregate is the AggregateFunction to be applied on columns
			 */
			aggregate = columnAggregate.get(i);
			columns = columnName.get(i);
			String columnAlias = this.columnAlias.get(i);
			// For example, aggregate "SUM" on column amt with alias Total writes ' SUM(amt) AS
			// "Total"'. GROUP BY is built only once, at the first aggregated column.
			if(!aggregate.equalsIgnoreCase("NONE")){
				query.append(" ");
				query.append(aggregate);
				query.append("(");
				query.append(columns);
				query.append(")");
				if(groupBy.length()==0){
					groupBy = getGroupedColumnsQuery(groupBy);

				}
			}else{
				query.append(" ");
				query.append(columns);
			}
			query.append(" AS ");
			query.append("\"");
			query.append(columnAlias);
			query.append("\"");



			// A comma follows every column except the last.
			if(columnName.size() != i+1){

				query.append(",");
			}





			// The direction of each ordered column is held in orderByKey and written just before
			// the next column's comma. The last one is written after the loop. For example, x ASC
			// and y DESC give " ORDER BY x ASC, y DESC".
			if(!columnOrderBy.get(i).equalsIgnoreCase("NONE")){

				if(orderByQuery.length()==0){
					orderByQuery.append(" ");
					orderByQuery.append("ORDER BY");
					orderByQuery.append(" ");
				}else{
					orderByQuery.append(" ");
					orderByQuery.append(orderByKey);
					orderByQuery.append(",");
					orderByQuery.append(" ");
				}
				 // Only the ORDER BY term is wrapped; for example, CREATED_DT becomes
				 // datetime(CREATED_DT). The select list was already written above.
				 if(columns.toUpperCase().contains("DT")){
					 columns = "datetime(".concat(columns).concat(")");

				}

				orderByQuery.append(columns);
				orderByKey = columnOrderBy.get(i);
			}
		}



  if(orderByQuery.length()>0){
	  orderByQuery.append(" ");
	  orderByQuery.append(orderByKey);
  }










		query.append(" FROM");
		// Removing index 0 shifts the lists, so the join loop's table i lines up with join
		// condition i. Empty lists throw IndexOutOfBoundsException here.
		String table = this.table.remove(0);
		String tableAlias = this.tableAlias.remove(0);
		query.append(" ");
		query.append(table);
		// An alias equal to "anyType{}" (case-insensitive) is left out.
		if(!tableAlias.equalsIgnoreCase("anyType{}")){

			query.append(" AS ");
			query.append(tableAlias);

		}

		// Each condition writes, for example, " LEFT JOIN t2 AS b ON a.id = b.id". The second
		// operand is single-quoted unless its type is TABLE_FIELD, and nextOperator links a
		// condition to the next one but is not written after the last.
		if(joinConditionTypeList!=null){
			for(int i = 0;i<joinConditionTypeList.size();i++)
			{
				String operandTypeSecond ;
				OfflineQueryCondition condition = joinConditionTypeList.get(i);
				operandTypeSecond = condition.getOperandValueSecond();
				query.append(" ");
				query.append(condition.getConditionType());
				query.append(" ");
				query.append("JOIN");
				query.append(" ");
				query.append(this.table.get(i));
				if(!this.tableAlias.get(i).equalsIgnoreCase("anyType{}")){
					query.append(" AS ");
					query.append(this.tableAlias.get(i));

				}
				query.append(" ");
				query.append("ON");
				if(!condition.getOperandTypeSecond().equalsIgnoreCase("TABLE_FIELD"))
				{
					operandTypeSecond = "'"+ condition.getOperandValueSecond()+"'";
				}
				query.append(" ");
				query.append(condition.getOperandValueFirst());
				query.append(" ");
				query.append(condition.getOperator());
				query.append(" ");
				query.append(operandTypeSecond);

				if(joinConditionTypeList.size()!=i+1)
				{
					query.append(" ");
					query.append(condition.getNextOperator());
				}



			}



		}

		/**
		 * WHERE conditions: the first operand is a table field; the second
		 * operand is quoted according to its type (FORM_FIELD, PAGECONSTANT or other).
		 */
		if(conditionType.size()>0) {
			query.append(" ");
			query.append("WHERE");
		}

		// Each condition writes the first operand verbatim, then the operator, then the second
		// operand, shaped by its type and by like, llike or rlike.
		for( int j = 0 ;j<conditionType.size();j++)
			{

			OfflineQueryCondition condition = conditionType.get(j);
			String operandTypeSecond = condition.getOperandTypeSecond();
				String operator = condition.getOperator();

				boolean selectedPerformOperationForValue = operator.equalsIgnoreCase("like");
				boolean llike = operator.equalsIgnoreCase("llike");
				boolean rlike = operator.equalsIgnoreCase("rlike");
				String operandValue;
				// FORM_FIELD values are wrapped in ~ inside quotes; for example, like on name
				// gives '%~name~%'. PAGECONSTANT values are plainly quoted, as in '%name%'. Any
				// other type is concatenated raw with '%' through ||; for example, rlike on col
				// gives col || '%'.
				if(operandTypeSecond.equalsIgnoreCase("FORM_FIELD"))
				{
					operandValue = selectedPerformOperationForValue ? "'%~" + condition.getOperandValueSecond() + "~%'" : llike ? "'%~" + condition.getOperandValueSecond() + "~'" : rlike ? "'~" + condition.getOperandValueSecond() + "~%'" : "'~" + condition.getOperandValueSecond() + "~'";
				}
				else if(operandTypeSecond.equalsIgnoreCase("PAGECONSTANT"))
				{
					operandValue = selectedPerformOperationForValue ? "'%" + condition.getOperandValueSecond() + "%'" : llike ? "'%" + condition.getOperandValueSecond() + "'" : rlike ? "'" + condition.getOperandValueSecond() + "%'" : "'" + condition.getOperandValueSecond() + "'";

				}
				else
				{
					operandValue = selectedPerformOperationForValue ? "'%' || " + condition.getOperandValueSecond() + " || '%'" : llike ? "'%' || " + condition.getOperandValueSecond() : rlike ? condition.getOperandValueSecond() + " || '%'" :  condition.getOperandValueSecond();
				}



		query.append(" ");
		query.append(condition.getOperandValueFirst());
		query.append(" ");
				// llike / rlike are written as plain "like"
				if(operator.length()==5)
				{
					operator =  operator.substring(1);
				}
		query.append(operator);
		query.append(" ");
		query.append(operandValue);

		// nextOperator links this condition to the next one and is skipped after the last.
		if(conditionType.size()!=j+1)
		{
			query.append(" ");

			query.append(condition.getNextOperator());


		}



	}

		// GROUP BY and ORDER BY always come after every WHERE condition.
		query.append(groupBy);
		query.append(orderByQuery);
		generatedQuery = query.toString();
       System.out.println("generated query =>>> "+generatedQuery);
       return query.toString();

	}

	/**
	 * The stored value decides DISTINCT at build time; "N" leaves it out.
	 */
	public void setDistinct(String anyType) {
		this.distinct = anyType;
	}
}
