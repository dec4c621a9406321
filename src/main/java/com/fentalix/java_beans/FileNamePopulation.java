package com.fentalix.java_beans;

/**
 * One row of the pending file list: the display name of a saved survey file.
 */
public class FileNamePopulation {

	private String fileName;

	public FileNamePopulation(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}
}
