/*
 * Static helpers for the pay screens: colour and view id constants, cancelling and releasing the
 * pay manager, and small parsers and checks for text input and row data.
 */
package com.privilin.payPlugin.utils;

import android.widget.EditText;

import com.privilin.payPlugin.PayManager;

import java.util.ArrayList;

/**
 * 功能描述：支付界面公用工具类
 * 
 */
public final class CommonUtils {

	public static int colorWhite = 0xFFFFFF;

	public static int colorOffWhite = 0xFFFFF0;

	public static int colorRed = 0xFF3333;

	public static int colorPureRed = 0xFF0000;

	public static int colorRedAlt = 0xFF0001;

	public static int colorRedAlt2 = 0xFF0002;

	public static int idTitle = 0x100003;

	public static int idPrivilinCoinButton = 0x100004;

	public final static void releasePlugin() {
		// The cancel is sent first, while the listeners are still registered to hear it.
		PayManager.getInstance().notifyPayCancel();
		// The cancelled order's listeners go, so they hear nothing of a later order.
		PayManager.getInstance().getPayManager().release();
	}

	public final static float parseTrimmedFloat(String target) {
		if (target == null || "".equals(target)) {
			return 0;
		}
		// Drops one character from each end, so "[12.5]" gives 12.5 and "ab" gives 0; target needs
		// at least two characters.
		String trimmed = target.substring(1, target.length() - 1);
		return "".equals(trimmed) ? 0 : Float.parseFloat(trimmed);
	}

	public final static boolean isEmptyText(EditText editText) {
		return "".equals(editText.getText().toString());
	}

	/**
	 * Keeps non-empty rows whose cells are all non-null and non-empty, in input order; every
	 * element must be a String[].
	 */
	public static ArrayList filterValidRows(ArrayList data) {
		if (data == null || data.isEmpty()) {
			return new ArrayList<String[]>();
		}
		ArrayList<String[]> result = new ArrayList<String[]>();
		for (String[] row : (ArrayList<String[]>) data) {
			boolean isRowValid = true;
			if (row == null || row.length == 0) {
				continue;
			}
			for (String cell : row) {
				if (cell == null || "".equals(cell)) {
					isRowValid = false;
					break;
				}
			}
			if (isRowValid) {
				result.add(row);
			}
		}
		return result;
	}

}
