package com.fentalix.java_beans;

import java.util.List;

/**
 * An offline table: its name and columns, and the CREATE statement made from them.
 */
public class TableBean {

	private String tableName;
	private List<ColumnBean> columns;

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public List<ColumnBean> getColumns() {
		return columns;
	}

	public void setColumns(List<ColumnBean> columns) {
		this.columns = columns;
	}

	/**
	 * "CREATE TABLE IF NOT EXISTS name (col1 type1, col2 type2, ...)"; running it again on an
	 * existing table does nothing.
	 */
	public String getTableQuery() {
		StringBuilder query = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (");
		for (int i = 0; i < columns.size(); i++) {
			if (i > 0) {
				query.append(", ");
			}
			query.append(columns.get(i).getColumnName()).append(" ").append(columns.get(i).getDataType());
		}
		return query.append(")").toString();
	}

	/**
	 * One column of the table: its name and its SQLite type.
	 */
	public class ColumnBean {

		private String columnName;
		private String dataType;

		public ColumnBean(String columnName, String dataType) {
			this.columnName = columnName;
			this.dataType = dataType;
		}

		public String getColumnName() {
			return columnName;
		}

		public String getDataType() {
			return dataType;
		}
	}
}
