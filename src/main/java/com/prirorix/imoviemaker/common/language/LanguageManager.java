/*
 * Keeps the list of selectable languages and the current language, and supplies translated strings
 * for downloaded languages. initLanguage loads the built-in list from a string array resource,
 * then applies the saved code, or the system code on first run. Applying a built-in language sets
 * the base resources' locale. Applying a downloaded one parses its XML file into resourceParams,
 * which getString and getStringArrayById then serve by resource entry name. Each successful apply
 * updates usage states, may persist the code and may post events on the bus.
 */
package com.prirorix.imoviemaker.common.language;

import android.content.Context;
import android.text.TextUtils;

import com.prirorix.imoviemaker.application.AppHolder;
import com.prirorix.imoviemaker.base.AbstractLanguageManager;
import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.common.language.event.LanguageClearEvent;
import com.prirorix.imoviemaker.common.language.event.LanguageMessageEvent;
import com.prirorix.imoviemaker.common.language.event.LanguageSwitchEvent;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.preference.PreferenceStore;
import com.prirorix.imoviemaker.utils.file.FileUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class LanguageManager extends AbstractLanguageManager {

	private final Context context;

	/**
	 * Keyed by resource entry name. It is replaced as a whole only when a downloaded file parses
	 * to at least one entry, so a file that yields nothing keeps the previous translations.
	 */
	private final HashMap<String, LanguageResParam> resourceParams = new HashMap<>();

	// 需要使用LinkedHashMap保证插入的顺序，以便getLanguageList方法返回用户界面显示的语言列表
	private final LinkedHashMap<String, LanguageInfo> languages = new LinkedHashMap<>();
	/**
	 * Fallback used by initLanguage when neither the saved code nor the system code matches an
	 * installed language.
	 */
	private String currentLanguageCode = "en_US";

	private LocalizedResources localizedResources;
	private PreferenceStore preferenceStore;

	private String cachedKeyA;
	private String cachedKeyB;
	private String cachedKeyC;

	public LanguageManager(Context context) {
		this.context = context.getApplicationContext();
		this.localizedResources = new LocalizedResources(this.context.getResources(), this);
	}

	/**
	 * 解析language.lsr (XML格式的字符串资源)
	 */
	public static Map<String, LanguageResParam> parseStringsFile(Context context, String srFilePath) {
		// Returns an empty map for an empty path or a missing file. Each <string> with non-empty
		// text is stored under its name attribute, and each <string-array> is handed to
		// parseStringArray. A later entry with the same name overwrites an earlier one.
		Map<String, LanguageResParam> result = new HashMap<String, LanguageResParam>();

		if (TextUtils.isEmpty(srFilePath) || !FileUtils.fileExists(srFilePath)) {
			return result;
		}

		try {
			FileInputStream is = new FileInputStream(srFilePath);

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			int eventType = parser.getEventType();
			parser.setInput(is, "utf-8");

			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String tagName = parser.getName();
					if ("string-array".equals(tagName)) {
						parseStringArray(result, parser);
					} else if ("string".equals(tagName)) {
						String name = parser.getAttributeValue(null, "name");
						LanguageResParam param = new LanguageResParam();
						param.type = LanguageResParam.LanguageResType.STRING;
						// nextText moves the parser to this element's end tag, so the next() below
						// steps past the element.
						param.value = parser.nextText();
						if (!TextUtils.isEmpty(param.value)) {
							result.put(name, param);
						}
					}
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			// 解析出错时返回已解析到的内容
		}

		return result;
	}

	private String getResourceName(int id) {
		return this.context.getResources().getResourceEntryName(id);
	}

	private String getStringValue(String key) {
		LanguageResParam param = resourceParams.get(key);
		if (param != null && param.type == LanguageResParam.LanguageResType.STRING) {
			// The text is trimmed and each literal backslash-n pair becomes a real newline, so
			// "Line1\nLine2" written in the file shows as two lines. A null return makes the
			// resolver use the app's own resource.
			return param.value.trim().replace("\\n" , "\n");
		}

		// 没有找到对应key的value，将显示默认语言的
		return null;
	}

	private String[] getStringArrayValue(String key) {
		LanguageResParam param = resourceParams.get(key);
		if (param != null && param.type == LanguageResParam.LanguageResType.STRING_ARRAY) {
			// getItems returns null for an array with no items, so such an array also falls back
			// to the app's resource.
			return param.getItems();
		}
		return null;
	}

	private static void parseStringArray(Map<String, LanguageResParam> result, XmlPullParser parser)
			throws XmlPullParserException, IOException {

		// Called with the parser on the string-array start tag, so the first pass creates the
		// entry and reads its name.
		int eventType = parser.getEventType();
		LanguageResParam param = null;
		String key = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				String tagName = parser.getName();
				if ("string-array".equals(tagName)) {
					key = parser.getAttributeValue(null, "name");
					param = new LanguageResParam();
					param.type = LanguageResParam.LanguageResType.STRING_ARRAY;
				} else if ("item".equals(tagName)) {
					if (param != null) {
						param.addItem(parser.nextText());
					}
				}
				break;
			case XmlPullParser.END_TAG:
				tagName = parser.getName();
				if ("string-array".equals(tagName)) {
					if (key != null && param != null) {
						// An array without a name attribute is dropped. Returning at the end tag
						// lets the caller's next() resume after the array.
						result.put(key, param);
					}
					return;
				}
				break;
			default:
				break;
			}
			eventType = parser.next();
		}
	}

	/**
	 * Marks the language that currentLanguageCode resolves to as in use, and resets every other
	 * language to 0 unless it is downloading.
	 */
	private void updateInstalledFlags() {
		if (!TextUtils.isEmpty(currentLanguageCode)) {
			LanguageInfo info = findLanguage(currentLanguageCode);
			for (LanguageInfo temp : languages.values()) {
				if (temp == info) {
					temp.setUsageState(1);
					continue;
				}
				if (!temp.isDownloading()) {
					temp.setUsageState(0);
				}
			}
		}
	}

	private void loadInternalLanguages() {
		String[] internalLanauges = this.context.getResources()
				.getStringArray(R.array.internal_languages);

		for (String name : internalLanauges) {
			// Each array entry has the form "DisplayName#locale_code". Entries that don't split
			// into exactly two parts are skipped, and the full code becomes the map key.
			String[] values = name.split("#");
			if (values.length == 2 && values[1] != null) {
				LanguageInfo bean = new LanguageInfo();
				bean.setDisplayName(values[0]);
				String[] localeCodes = LanguageCodeParser.splitLocaleCode(values[1]);
				bean.setLanguageCode(localeCodes[0]);
				bean.setCountryCode(localeCodes[1]);
				bean.setInternal(true);
				// A repeated code replaces the earlier info, but the entry keeps its original
				// place in the order.
				languages.put(values[1], bean);
			}
		}
	}

	public String[] getStringArrayById(int id) {
		return getStringArrayValue(getResourceName(id));
	}

    public String getCurrentLanguageCode() {
		return currentLanguageCode;
    }

	public ArrayList<LanguageInfo> getLanguageList() {
		updateInstalledFlags();

		// A new list is returned, so callers can't change the map through it.
		return new ArrayList<LanguageInfo>(languages.values());
	}

	public LocalizedResources getLocalizedResources() {
		return localizedResources;
	}

    /**
     * Call system api to get the OS default language code.
     *
     * @return OS default language code.
     */
    public String getSystemLanguageCode() {
        Locale locale = Locale.getDefault();
        // For example, a Portuguese/Brazil default locale gives "pt_BR". A locale with no country
        // gives a trailing underscore, as in "pt_", and findLanguage then resolves that to the
        // "pt" entry.
        return locale.getLanguage().toLowerCase(Locale.US) + "_"
                + locale.getCountry().toUpperCase(Locale.US);
    }

    public String getSavedLanguage() {
        if (preferenceStore == null) {
            preferenceStore = AppHolder.getInstance().getPreferenceStore();
        }
        return preferenceStore.getString("KEY_CURRENT_LANGUAGE", "");
	}

	public boolean isCurrentLanguageInternal() {
        return isLanguageInternal(currentLanguageCode);
    }

	public void applyCurrentLanguage() {
        // Re-applies the current code with broadcast and save. Passing true means no clear event
        // is posted.
        applyLanguage(currentLanguageCode, true);
    }

	private void switchLanguage(String code, boolean save) {
		// The previous language is reset even when code matches nothing. currentLanguageCode
		// changes only when code resolves to a known language, and it stores the requested code,
		// not the key it resolved to: "pt_PT" that falls back to the "pt" entry is kept as
		// "pt_PT".
		LanguageInfo prev = findLanguage(currentLanguageCode);
		if (null != prev) {
			prev.setUsageState(0);
		}

		LanguageInfo current = findLanguage(code);
		if (null != current) {
			currentLanguageCode = code;
			current.setUsageState(1);
		}

		// The code is saved even when it matched no language.
		if (save) {
			cachedKeyA = null;
			cachedKeyB = null;
			cachedKeyC = null;
			saveLanguage(code);
		}
	}

	public void saveLanguage(String languageCode) {
        if (preferenceStore == null) {
            preferenceStore = AppHolder.getInstance().getPreferenceStore();
        }
        preferenceStore.putString("KEY_CURRENT_LANGUAGE", languageCode);
    }

	@Override
	public void notifyLanguageSwitch() {
		EventBusHelper.post(new LanguageSwitchEvent());
	}

	@Override
	public void initLanguage() {
		loadInternalLanguages();

		boolean isSystem = false;
		String languageCode = getSavedLanguage();
		if (TextUtils.isEmpty(languageCode)) {
			// 第一次运行，根据系统语言设置当前语言
			languageCode = getSystemLanguageCode();
			isSystem = true;
		}
		// An unknown or uninstalled code falls back to currentLanguageCode, which starts as
		// "en_US", and that code is saved. A saved code is re-applied without saving it again,
		// while a first-run system code is saved. Neither path posts events.
		LanguageInfo info = findLanguage(languageCode);
		if (info == null || !info.isInstalled()) {
			applyLanguageInternal(currentLanguageCode, false, true, false);
		} else {
			applyLanguageInternal(languageCode, false, isSystem, false);
		}
	}

    public boolean isLanguageInternal(String code) {
        LanguageInfo info = findLanguage(code);
        return info != null && info.isInternal();
    }

    @Override
	public void clearLanguage() {
	}

	public void onSettingsChanged() {
	}

	public void applyLanguage(String localeCode, boolean skipClearEvent) {
		applyLanguageInternal(localeCode, true, true, skipClearEvent);
	}

	private void applyLanguageInternal(String localeCode, boolean broadcast, boolean save,
			boolean skipClearEvent) {
		if (TextUtils.isEmpty(localeCode)) {
			return;
		}
		// A code that resolves to no language leaves the state unchanged and posts nothing.
		LanguageInfo info = findLanguage(localeCode);

		if (null != info) {
			if (info.isInternal()) {
				// 为了多版本识别id语言 特殊处理
				String[] valuesArray = LanguageCodeParser.splitLocaleCode(
						localeCode.equals("in_ID") ? "id_ID" : localeCode);
				// For example, "in_ID" sets the locale to id/ID, while "pt_BR" sets pt/BR.
				this.localizedResources.setLocale(valuesArray[0], valuesArray[1]);
			} else {
				Map<String, LanguageResParam> result = parseStringsFile(context,
						LanguageFileUtils.getLanguageFilePath(context, localeCode));

				// When the downloaded file is missing or yields nothing, the previous translations
				// and locale stay, but the language is still switched below.
				if (result != null && !result.isEmpty()) {
					resourceParams.clear();
					resourceParams.putAll(result);
					// Strings the file lacks fall back to the base resources, which this sets to
					// en/US.
					this.localizedResources.setLocale("en", "US");
				}
			}
			switchLanguage(localeCode, save);
			if (broadcast) {
				EventBusHelper.post(new LanguageMessageEvent(localeCode));
			}

			if (!skipClearEvent) {
				EventBusHelper.post(new LanguageClearEvent());
			}
		}
	}

	public LanguageInfo findLanguage(String localeCode) {
		LanguageInfo info = this.languages.get(localeCode);

		// For example, "pt_PT" with no exact entry returns the "pt" entry if there is one, and
		// otherwise null.
		if (info == null && localeCode.contains("_")) {
			// 如果锁定了country，但是没有下载相对应的语言包，则取主语言
			String[] codeArray = localeCode.split("_");
			return this.languages.get(codeArray[0]);
		}

		return info;
	}

	public static String buildLocaleCode(String languageCode, String countryCode) {
		if (TextUtils.isEmpty(languageCode)) {
			throw new IllegalArgumentException("languageCode can't not be EMPTY!");
		}

		StringBuffer localeCode = new StringBuffer();
		localeCode.append(languageCode.toLowerCase(Locale.US));
		if (!TextUtils.isEmpty(countryCode)) {
			localeCode.append("_").append(countryCode.toUpperCase(Locale.US));
		}
		return localeCode.toString();
	}

	public String getString(int id) {
		// getResourceEntryName throws NotFoundException for an unknown id. The method returns null
		// when the entry name has no downloaded string.
		String key = getResourceName(id);

		return getStringValue(key);
	}

}
