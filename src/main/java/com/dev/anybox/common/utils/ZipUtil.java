/*
 * Streams a zip file one entry at a time and writes each file entry below the output folder. Any
 * I/O failure is thrown to the caller once the open streams are closed.
 */
package com.dev.anybox.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

	/**
	 * Unpacks every entry of the zip file into outPath, keeping the folders of the entries.
	 */
	public static void UnZipFolder(String zipFileString, String outPathString) throws Exception {
		ZipInputStream in = new ZipInputStream(new FileInputStream(zipFileString));
		try {
			ZipEntry entry;
			byte[] buffer = new byte[8192];
			while ((entry = in.getNextEntry()) != null) {
				// Entry names may hold folders, so each file's path is the output folder joined
				// with the entry's name.
				File out = new File(outPathString, entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// A zip may hold no folder entry for a file's parent, so the parents are made
				// here.
				out.getParentFile().mkdirs();
				FileOutputStream fos = new FileOutputStream(out);
				try {
					int count;
					// read returns -1 at the end of the current entry, not of the whole zip, so
					// this loop copies exactly one entry.
					while ((count = in.read(buffer)) > 0) {
						fos.write(buffer, 0, count);
					}
				} finally {
					fos.close();
				}
			}
		} finally {
			in.close();
		}
	}
}
