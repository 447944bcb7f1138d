/*
 * Decides whether to suggest switching the app to the device language, and holds that suggestion
 * for the dialog controller. checkTip compares the system code with the code last recorded under
 * the apply-tip preference key and with the current app language. A match among known languages,
 * exact or by language code alone, becomes a PendingTip and a refresh event is posted. No match
 * records the system code at once. English dialog strings are stored under the "en" prefix and
 * passed along with the tip.
 */
package com.prirorix.imoviemaker.common.language;

import android.app.Activity;
import android.text.TextUtils;

import com.prirorix.imoviemaker.application.AppHolder;
import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.common.language.event.LanguageRefreshEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LanguageTipHelper {

    private PendingTip pendingTip;

    private boolean tipShown = false;

    private Map<String, String> tipStrings = new HashMap<String, String>();

    LanguageTipHelper() {
        putTipStrings("en",
        	"Cautions",
            "S Video Editor supports %s, apply now?",
            "OK",
            "CANCEL");
    }

    private void putTipStrings(
            String prefix,
            String title,
            String tip,
            String ok,
            String cancel) {
        // Keys are the prefix joined to a fixed name with no separator, as in
        // "enlanguage_dialog_title".
        tipStrings.put(prefix + "language_dialog_title", title); // 标题
        tipStrings.put(prefix + "tip_language_support", tip); // 提示语
        tipStrings.put(prefix + "language_dialog_ok", ok); // 确定按钮
        tipStrings.put(prefix + "language_dialog_cancel", cancel); // 取消按钮
    }

    public static void saveApplyTip() {
        LanguageManager lm = AppHolder.getInstance().getLanguageManager();
        // Stores the current system code. checkTip treats a stored code equal to the system code
        // as already handled.
        AppHolder.getInstance().getPreferenceStore().putString("KEY_LANGUAGE_APPLY_TIP", lm.getSystemLanguageCode());
    }

    public PendingTip getPendingTip() {
        return pendingTip;
    }

    public void checkTip(Activity activity) {
        tipShown = true;
        LanguageManager lm = AppHolder.getInstance().getLanguageManager();
        String tipCode = lm.getSystemLanguageCode();
        String tipOld = AppHolder.getInstance().getPreferenceStore().getString("KEY_LANGUAGE_APPLY_TIP", "");
        String curLanguageCode = lm.getCurrentLanguageCode();
        if (tipOld.equals(tipCode)) {
            // 已经提示过了，不再提示
            tipShown = false;
            return;
        }

        // 语言代码和国家代码统一为language_country的下划线连接，例如： zh_CN
        if (!TextUtils.isEmpty(tipCode) && tipCode.startsWith(curLanguageCode)) {
            // 语言和国家都是配置语言，不需要提示(国家不一致，国家默认和语言文件名一致)
            tipShown = false;
            return;
        } else {
            showTipIfNeeded(lm, activity, tipCode);
        }
    }

    private void showTipIfNeeded(LanguageManager lm, Activity activity, String tipCode) {
        tipShown = false;
        // findLanguage already falls back from the full code to the key for the language part
        // alone.
        LanguageInfo tipLai = lm.findLanguage(tipCode);
        String[] tipArray = LanguageCodeParser.splitLocaleCode(tipCode);

        // Built-in languages are keyed by full codes, so a system "pt_PT" can miss both "pt_PT"
        // and "pt" even though "pt_BR" exists. The list is therefore scanned for any entry with
        // the same language code.
        if (!TextUtils.isEmpty(tipCode) && !TextUtils.isEmpty(tipArray[0]) && tipLai == null) {
            // 系统语言没有匹配到具体的国家代码，则取主语言代码
            // 再取不到就没有了(若有则继续提示)
            String varLanguageCodeName = "";
            // A system language of "in" also matches list entries whose code is "id".
            if (tipArray[0].equals("in"))// 兼容id语言，in与id视为同一语言
	        	varLanguageCodeName = "id";
            // getLanguageList also refreshes usage states as a side effect.
            ArrayList<LanguageInfo> lanInfoList = lm.getLanguageList();
            for (int i = 0; i < lanInfoList.size(); i++) {
                if (tipArray[0].equals(lanInfoList.get(i).getLanguageCode()) || varLanguageCodeName.equals(lanInfoList.get(i).getLanguageCode())) {
                    tipLai = lanInfoList.get(i);
                    break;
                }
            }
        }

        if (tipLai != null) {
            // 有本地语言，提示用户是否切换
            pendingTip = new PendingTip(tipLai, tipStrings, tipCode, tipArray[0]);
            // The controller reads pendingTip when it handles this event, so pendingTip must be
            // set before the post.
            EventBusHelper.post(new LanguageRefreshEvent());
        } else {
            // 语言包未下载
            saveApplyTip();
        }
    }

    public void dismiss() {
    }

    /**
     * Carries the matched language, the full system code, its language part and the dialog
     * strings. Only the matched language has a getter.
     */
    public static class PendingTip {
        private LanguageInfo language;
        private String tipCode; // en_US
        private String languageCode; // en
        private Map<String, String> strings;

        public PendingTip(LanguageInfo language, Map<String, String> strings, String tipCode,
                          String languageCode) {
            this.language = language;
            this.strings = strings;
            this.tipCode = tipCode;
            this.languageCode = languageCode;
        }

        public LanguageInfo getLanguage() {
            return language;
        }
    }
}
