/*
 * Stores and checks a gesture pattern as a digest, not as the cell list. saveLockPattern and
 * checkPattern both pass the cells through patternToHash, so a check succeeds only for the same
 * cells in the same order. readFile and writeFile move the raw digest bytes to and from the file.
 */
package com.elreza.zmkm.utils;

import android.content.Context;

import com.elreza.zmkm.widget.LockPatternView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the device's one gesture pattern. Only a SHA-1 hash of the cell sequence is stored, in
 * the app's private file gesture.key; an empty or missing file means no pattern.
 */
public class LockPatternUtils {

	private static final String LOCK_PATTERN_FILE = "gesture.key";

	private final File mPatternFile;

	public LockPatternUtils(Context context) {
		mPatternFile = new File(context.getFilesDir(), LOCK_PATTERN_FILE);
	}

	public boolean savedPatternExists() {
		// A cleared lock is a zero-length file and a missing file also has length 0, so both read
		// as no pattern.
		return mPatternFile.length() > 0;
	}

	public void saveLockPattern(List<LockPatternView.Cell> pattern) {
		writeFile(patternToHash(pattern));
	}

	/** True if pattern is the saved one; always false while none is saved. */
	public boolean checkPattern(List<LockPatternView.Cell> pattern) {
		byte[] stored = readFile();
		// stored is empty when nothing is saved or the file cannot be read, and then no pattern
		// matches.
		return stored.length > 0 && Arrays.equals(stored, patternToHash(pattern));
	}

	/** Forgets the saved pattern. */
	public void clearLock() {
		writeFile(new byte[0]);
	}

	/** Cells numbered row * 3 + column, one byte each, then hashed. */
	private static byte[] patternToHash(List<LockPatternView.Cell> pattern) {
		byte[] cells = new byte[pattern.size()];
		for (int i = 0; i < cells.length; i++) {
			LockPatternView.Cell cell = pattern.get(i);
			// On the 3×3 grid this yields 0..8, e.g. row 1, column 2 becomes 5; order is kept, so
			// drawing the same cells backwards gives a different hash.
			cells[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
		}
		try {
			return MessageDigest.getInstance("SHA-1").digest(cells);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private byte[] readFile() {
		// The buffer is sized from the current file length; a missing file gives 0 here and the
		// open below fails, returning an empty array.
		byte[] data = new byte[(int) mPatternFile.length()];
		FileInputStream in = null;
		try {
			in = new FileInputStream(mPatternFile);
			int off = 0;
			while (off < data.length) {
				// read may deliver fewer bytes than asked, so the loop continues until the buffer
				// is full or end of file is reached.
				int n = in.read(data, off, data.length - off);
				if (n < 0) {
					break;
				}
				off += n;
			}
		} catch (IOException e) {
			// Any read error is treated the same as no saved pattern.
			return new byte[0];
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
		return data;
	}

	private void writeFile(byte[] data) {
		FileOutputStream out = null;
		try {
			// Opening without append truncates the file, so each save replaces the previous digest
			// and clearLock leaves a zero-length file.
			out = new FileOutputStream(mPatternFile);
			out.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
