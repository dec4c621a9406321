package com.fentalix.java_beans;

/**
 * One column of a table for sync: its name, its SQL type (field) and its length.
 */
public class Offline {

	private String name;
	private String field;
	private int length;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}
}
