/*
 * File system helpers working on plain path strings: probing external storage, checking
 * readability, creating, deleting and renaming files and directories, and measuring and formatting
 * sizes. The results of mkdirs, delete and renameTo are not checked, so a failure in those calls
 * goes unreported.
 */
package com.galbelix.toolkit.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.galbelix.toolkit.common.ContextValidator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;

public class StorageUtils {
	
	private static final long KB = 1024;
	private static final long MB = 1048576;
	private static final long GB = 1073741824;
	
	private static final String PROBE_FILE_PATH = "/ft-toolkit";
	private static final String PROBE_CONTENT = "ft-toolkit";

	/**
	 * Checks if the external storage is available
	 * 
	 * @return
	 *         True if the external storage could be write
	 */
	public static boolean isExternalStorageWritable(Context context) {
		// Returns true only when the Context passes ContextValidator, the storage reports
		// MEDIA_MOUNTED, and a probe file can be written at the storage root; the mounted state
		// alone is not taken as proof.
		boolean available = false;
		if (ContextValidator.isValid(context)) {
			String state = Environment.getExternalStorageState();
			String path = Environment.getExternalStorageDirectory().getPath();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				// Verify by writing a probe file
				try {
					File probeFile = new File(path + PROBE_FILE_PATH);
					OutputStream stream = new FileOutputStream(probeFile);
					stream.write(PROBE_CONTENT.getBytes());
					stream.close();
					
					available = true;
				} catch (IOException e) {
					Logger.log(context, Log.ERROR, "Write external storage failed, using internal storage");
				}
			}
		}
		
		return available;
	}
	
	/**
	 * Checks if the given file is readable
	 * 
	 * @param directory
	 *            Directory
	 * @param filename
	 *            file name
	 * @return
	 *         TRUE if the given file name is readable, otherwise FALSE
	 */
	public static boolean isFileReadableIn(String directory, String filename) {
		// directory and filename are joined with no separator, so directory needs a trailing one.
		return isFileReadable(directory + filename);
	}
	
	public static boolean isFileReadable(String filename) {
		File readable = new File(filename);
		return readable.exists() && readable.canRead();
	}
	
	/**
	 * Make a directory
	 * 
	 * @param path
	 *            Absolute path
	 */
	public static void makeDirs(String path) {
		File dir = new File(path);
		if (!dir.exists()) dir.mkdirs();
	}
	
	public static void deleteFileIfExists(String filename){
		File del = new File(filename);
		if (del.exists()) del.delete();
	}
	
	public static void deleteRecursively(String path){
		deleteRecursive(new File(path));
	}
	
	/**
	 * Children are deleted before their directory because File.delete fails on a non-empty
	 * directory; listFiles can return null, for example when the directory cannot be read.
	 */
	public static void deleteRecursive(File file) {
		if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					deleteRecursive(f);
				}
			}
			file.delete();
		}

	}
	
	public static void renameFile(String filename, String destinationFilename){
		File f = new File(filename);
		if (f.exists()) f.renameTo(new File(destinationFilename));
	}
	
	public static long getSize(String path) {
		File file = new File(path);
		return getSize(file);
	}
	
	public static long getSize(File f) {
		long size = 0;
		File[] fileList;

		// A regular file or null gives 0, because only directories are measured; each subdirectory
		// adds its own length plus its contents.
		if (f == null || !f.isDirectory())
			return size;

		fileList = f.listFiles();
		for (File sub : fileList) {
			if (sub.isFile())
				size = size + sub.length();
			else if (sub.isDirectory())
				size = size + sub.length() + getSize(sub);
		}
		return size;
	}
	
	public static String formatSize(long size) {
		DecimalFormat format = new DecimalFormat("#.00");
		
		// "#.00" keeps two decimals: 512 gives "512.00B", 1536 is 1.5 times KB and gives "1.50KB",
		// and 0 or less gives "0B".
		return size <= 0 ? "0B" 
				: size < KB ? (format.format((double) size) + "B")
				: size < MB ? (format.format(((double)size) / KB) + "KB")
				: size < GB ? (format.format(((double)size) / MB) + "MB")
				: (format.format(((double)size) / GB) + "G");
	}
}
