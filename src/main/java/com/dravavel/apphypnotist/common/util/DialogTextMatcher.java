/*
 * Holds upper-cased button labels for force stop, OK, yes and uninstall, taken from two sources.
 * One source is the Settings app's own string resources, read through a package context. The other
 * is a bundled lang.json asset keyed by label and then language code. The constructor resolves the
 * resource ids, loads the JSON once and calls reload, which reads the current strings. reload can
 * be called again later to refresh both sets for the current locale.
 */
package com.dravavel.apphypnotist.common.util;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

//This tool is presented to help Hypnotist to match language with the text displayed in kill dialog,
// so the text displayed in App needs to be assigned into stopText, okText. Other text such as yes,
// can not be assigned to kill app.
public class DialogTextMatcher {
    /**
     * Resource-derived labels. They stay null when the Settings lookup failed or returned id 0.
     */
    private String stopResText;
    private String okResText;
    private String yesResText;
    private String uninstallResText;

    private String stopJsonText;
    private String okJsonText;
    /**
     * Kept when lang.json has no uninstall entry for the current language.
     */
    private String uninstallJsonText = "UNINSTALL";
    private String languageCode;
    private static DialogTextMatcher instance = new DialogTextMatcher();
    private final String STOP_KEY = "stop";
    private final String OK_KEY = "ok";
    private Context settingsContext;
    private JSONObject langJson = null;
    /**
     * 0 means the Settings resource was not found, and reload then skips that label.
     */
    private int stopResId, yesResId, okResId, uninstallResId;

    public static DialogTextMatcher getInstance() {
        return instance;
    }

    private DialogTextMatcher() {
        try {
            // Reading strings through the Settings package context gives them in the device's
            // current language. Any failure here leaves every id at 0 and the context null.
            settingsContext = AppContext.getInstance().getContext().createPackageContext("com.android.settings", Context.CONTEXT_RESTRICTED | Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            stopResId = settingsContext.getResources().getIdentifier("force_stop", "string", "com.android.settings");
            yesResId = settingsContext.getResources().getIdentifier("yes", "string", "com.android.settings");
            okResId = settingsContext.getResources().getIdentifier("dlg_ok", "string", "com.android.settings");
            uninstallResId = settingsContext.getResources().getIdentifier("uninstall_text", "string", "com.android.settings");
            LogHelper.logDebug("LocalLanguageUtil", "STOP_ID=" + stopResId + ";YES_ID=" + yesResId + ";OK_ID=" + okResId);
        } catch (Exception e) {
            e.printStackTrace();

        }


        loadLangJson();

        reload();
    }


    private void loadLangJson() {
        InputStream is = null;
        try {
            is = AppContext.getInstance().getContext().getAssets().open("lang.json");
            BufferedInputStream bis = new BufferedInputStream(is);
            // The buffer is sized from available() and filled by a single read. Any failure leaves
            // langJson null.
            int size = bis.available();

            byte[] buffer = new byte[size];
            bis.read(buffer);
            bis.close();
            is.close();
            String content = new String(buffer, "UTF-8");
            langJson = new JSONObject(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void reload() {

        try {

            // Each label is read only when its id was found. Upper-casing lets later comparisons
            // ignore case.
            if (stopResId > 0) {
                stopResText = settingsContext.getString(stopResId);
                if (stopResText != null) stopResText = stopResText.toUpperCase();
            }
            if (okResId > 0) {
                okResText = settingsContext.getString(okResId);
                if (okResText != null) okResText = okResText.toUpperCase();
            }

            if (yesResId > 0) {
                yesResText = settingsContext.getString(yesResId);
                if (yesResText != null) yesResText = yesResText.toUpperCase();
            }

            if (uninstallResId > 0) {
                uninstallResText = settingsContext.getString(uninstallResId);
                if (uninstallResText != null) uninstallResText = uninstallResText.toUpperCase();
            }

            LogHelper.logDebug("LocalLanguageUtil", "m_sstop=" + stopResText + ";m_sok=" + okResText + ";m_syes=" + yesResText);
        } catch (Exception e) {
            LogHelper.logError("LocalLanguageUtil", "initData get res string error:" + e);
        }


        // JSON labels are chosen by the current language code. For example, a stop entry under de
        // is used when the device language is German. Missing stop or ok entries fall back to
        // FORCE STOP and OK. A missing uninstall entry keeps the previous value.
        if (langJson.has(STOP_KEY)) {
            languageCode = getLanguageCode();
            try {
                JSONObject stopObj = langJson.getJSONObject(STOP_KEY);
                if (stopObj.has(languageCode)) {
                    stopJsonText = stopObj.getString(languageCode).toUpperCase();
                } else {
                    stopJsonText = "FORCE STOP";
                }

                // getJSONObject throws when the ok key is absent. The catch below then leaves
                // okJsonText and the uninstall label unchanged.
                JSONObject okObj = langJson.getJSONObject(OK_KEY);
                if (okObj.has(languageCode)) {
                    okJsonText = okObj.getString(languageCode).toUpperCase();
                } else {
                    okJsonText = "OK";
                }
                JSONObject uninstallObj = langJson.optJSONObject("uninstall");
                if (uninstallObj != null && uninstallObj.has(languageCode)) {
                    uninstallJsonText = uninstallObj.getString(languageCode).toUpperCase();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


    public String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    public boolean isForceStopText(String text) {
        if (text == null) return false;
        text = text.toUpperCase();
        // Matches when the given text is a substring of a known label, not the reverse. FORCE is
        // accepted against FORCE STOP, but FORCE STOP NOW is not.
        if ((stopResText != null && stopResText.contains(text)) || stopJsonText.contains(text)) {
            return true;
        } else return false;

    }

    public boolean isOkText(String text) {
        if (text == null) return false;
        text = text.toUpperCase();
        if ((okResText != null && okResText.contains(text)) || okJsonText.toUpperCase().contains(text)) {
            return true;
        } else return false;

    }

    public boolean isConfirmText(String text) {
        if (text == null) return false;
        text = text.toUpperCase();
        // Only the Settings resource is checked, because the JSON provides no yes label.
        if (yesResText != null && yesResText.contains(text)) {
            return true;
        } else return false;

    }

    /**
     * True when the text is the "Uninstall" label of the Settings app or of lang.json.
     */
    public boolean isUninstallText(String text) {
        if (text == null) return false;
        text = text.toUpperCase();
        // Unlike the other checks, this one needs the whole label to match, ignoring case.
        return text.equals(uninstallResText) || text.equals(uninstallJsonText);
    }

    public boolean containsShutApp(String text) {
        boolean b = false;
        if (text == null) b= false;
        else{
            // Case-sensitive search for the fixed literal; null text gives false.
            b = text.contains("ShutApp");
        }
        return b;
    }


}
