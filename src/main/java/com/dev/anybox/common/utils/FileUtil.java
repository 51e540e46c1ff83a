package com.dev.anybox.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

	public static void copyFile(File src, File dst) throws IOException {
		InputStream in = new FileInputStream(src);
		try {
			OutputStream out = new FileOutputStream(dst);
			try {
				byte[] buffer = new byte[8192];
				int count;
				// read returns -1 at the end of the stream, which ends the loop.
				while ((count = in.read(buffer)) > 0) {
					out.write(buffer, 0, count);
				}
			} finally {
				// An existing dst is overwritten; out is closed before in.
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * Creates the folder dir (ending in "/" or not) and an empty file name in it.
	 */
	public static File createFile(String dir, String name) throws IOException {
		File folder = new File(dir);
		// The result is ignored; if the folder cannot be made, createNewFile throws IOException.
		folder.mkdirs();
		File file = new File(folder, name);
		// An existing file of that name is returned as it is.
		file.createNewFile();
		return file;
	}

	public static boolean deleteFile(String path) {
		File file = new File(path);
		// False when nothing exists at path or the delete fails.
		return file.exists() && file.delete();
	}

	/**
	 * Length in bytes, 0 when the file does not exist.
	 */
	public static long getFileSize(String path) {
		return new File(path).length();
	}

	public static boolean isFileExist(String path) {
		// False for a directory.
		return new File(path).isFile();
	}

	/**
	 * Creates the parent folders of a file path (not the file itself).
	 */
	public static boolean makeDirs(String filePath) {
		File parent = new File(filePath).getParentFile();
		if (parent == null) {
			return false;
		}
		return parent.isDirectory() || parent.mkdirs();
	}

	/**
	 * Moves src to dst, creating dst's folders; copies and deletes when a rename is not possible.
	 */
	public static boolean moveFile(String src, String dst) {
		// The result is ignored; a failure shows up as a failed rename and copy.
		makeDirs(dst);
		File srcFile = new File(src);
		File dstFile = new File(dst);
		// A rename can fail, e.g. across file systems, which falls back to copy and delete.
		if (srcFile.renameTo(dstFile)) {
			return true;
		}
		try {
			copyFile(srcFile, dstFile);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		// False when the copy was made but the source could not be deleted.
		return srcFile.delete();
	}
}
