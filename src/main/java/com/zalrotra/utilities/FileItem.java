package com.zalrotra.utilities;

/**
 * An entry of the settings file list: a file shown by name, or a folder.
 */
public class FileItem implements Comparable<FileItem> {

	private final String fileName;
	private final String type;
	private final String path;

	public FileItem(String fileName, String type, String path) {
		this.fileName = fileName;
		this.type = type;
		this.path = path;
	}

	public String getFileName() {
		return fileName;
	}

	public String getType() {
		return type;
	}

	public String getPath() {
		return path;
	}

	@Override
	public int compareTo(FileItem other) {
		// Case-insensitive by name only, so "b.txt" follows "A.txt"; type and path do not affect
		// order.
		return fileName.compareToIgnoreCase(other.fileName);
	}

	@Override
	public String toString() {
		return fileName;
	}
}
