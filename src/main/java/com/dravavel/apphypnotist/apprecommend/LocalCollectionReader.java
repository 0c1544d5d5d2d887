/*
 * Reads and writes whole text files in the app's private file area, always as UTF-8. readContent
 * and read are the same as readFile, and saveContent is the same as write.
 */
package com.dravavel.apphypnotist.apprecommend;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Keeps the last server copies (Applications.json, CollectionsList.xml) as app-private files.
 * A missing or unreadable file reads as null.
 */
public class LocalCollectionReader {

	public static String readFile(Context context, String fileName) {
		InputStream in = null;
		try {
			in = context.openFileInput(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// The loop ends when read returns -1 at the end of the stream, or 0.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			// Decoding waits until all bytes are gathered, so a multi-byte character split across
			// two buffers stays whole.
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// nothing to do
				}
			}
		}
	}

	public static String readContent(Context context, String fileName) {
		return readFile(context, fileName);
	}

	public static String read(Context context, String fileName) {
		return readFile(context, fileName);
	}

	public static void write(Context context, String content, String fileName) {
		FileOutputStream out = null;
		try {
			// MODE_PRIVATE replaces any earlier content of the file instead of appending to it.
			out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			out.write(content.getBytes("UTF-8"));
		} catch (IOException e) {
			// A failed write is only logged; the caller is not told.
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// nothing to do
				}
			}
		}
	}

	public static void saveContent(Context context, String content, String fileName) {
		write(context, content, fileName);
	}
}
