/*
 * Splits a locale code such as "pt_BR" into a two-element array of language and country. A code
 * without an underscore yields the code itself and an empty country.
 */
package com.prirorix.imoviemaker.common.language;

import com.prirorix.imoviemaker.utils.log.Logger;

public class LanguageCodeParser {

	public static String[] splitLocaleCode(String localeCode) {

		String[] vauleArray = new String[2];
		if (localeCode.contains("_")) {
			String[] codeArray = null;
			try {
				codeArray = localeCode.split("_");
			} catch (Exception ex) {
				if (Logger.DEBUG) {
					ex.printStackTrace();
				}
			}

			// A code that doesn't split into exactly two parts, such as "a_b_c" or "en_", leaves
			// both elements null.
			if (codeArray != null && codeArray.length == 2) {
				vauleArray[0] = codeArray[0];
				vauleArray[1] = codeArray[1];
			}
			return vauleArray;
		} else {
			vauleArray[0] = localeCode;
			vauleArray[1] = "";
			return vauleArray;
		}
	}

}
