/*
 * Static helpers shared across the app: loading typefaces from bundled asset files, forcing icons
 * to show in popup menus through reflection, and mapping a numeric language code to a display name
 * or a two-letter code. The two language methods use the same numbering from 1 to 16, so one code
 * passed to both gives a matching pair, for example 3 giving Czech and CS.
 */
package cz.dalbevan.samuel.seekapp.utility;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.widget.PopupMenu;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class Worker {

    /**
     * Each font getter builds a new Typeface from its asset path on every call rather than caching
     * it.
     */
    public static Typeface getTopicFont(AssetManager mgr){
        return Typeface.createFromAsset(mgr,"fonts/Fontfabric-NexaRustScriptR-1.otf");
    }

    /**
     * Loads the same file as getMinorVersesFont, so both styles render identically.
     */
    public static Typeface getVersesFont(AssetManager mgr) {
        return Typeface.createFromAsset(mgr, "fonts/Montserrat-Bold.ttf");
    }

    public static Typeface getMainVerseFont(AssetManager mgr) {
        return Typeface.createFromAsset(mgr, "fonts/Montserrat-ExtraBold.ttf");
    }

    public static Typeface getMainVerseContentFont(AssetManager mgr) {
        return Typeface.createFromAsset(mgr, "fonts/Montserrat-Medium.ttf");
    }

    public static Typeface getMinorVersesFont(AssetManager mgr) {
        return Typeface.createFromAsset(mgr, "fonts/Montserrat-Bold.ttf");
    }

    // PopupMenu hides item icons by default; enable them through its internal popup helper
    public static void setForceShowIcon(PopupMenu popupMenu) {
        try {
            // getDeclaredFields covers only fields declared by the runtime class itself, not by
            // its superclasses, so the mPopup lookup depends on that class.
            Field[] fields = popupMenu.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popupMenu);
                    // Resolving the helper's own class name gives its runtime class, so
                    // setForceShowIcon(boolean) is looked up as a public method there.
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Codes outside 1 to 16, including 0 and negatives, fall through to None.
     */
    public static String getLanguageName(int lang){
        if(lang == 1){
            return "English";
        } else if(lang == 2){
            return "German";
        } else if(lang == 3){
            return "Czech";
        } else if(lang == 4){
            return "Slovak";
        } else if(lang == 5){
            return "Polish";
        } else if(lang == 6){
            return "Albanian";
        } else if(lang == 7){
            return "Bulgarian";
        } else if(lang == 8){
            return "Estonian";
        } else if(lang == 9){
            return "Croatian";
        } else if(lang == 10){
            return "Hungarian";
        } else if(lang == 11){
            return "Latvian";
        } else if(lang == 12){
            return "Romanian";
        } else if(lang == 13){
            return "Serbian";
        } else if(lang == 14){
            return "Slovenian";
        } else if(lang == 15){
            return "Ukrainian";
        }else if(lang == 16){
            return "Russian";
        } else {
            return "None";
        }
    }

    /**
     * Uses the same codes as getLanguageName, and unknown codes give --; for example 15 gives UK,
     * which pairs with Ukrainian there.
     */
    public static String getLanguageShortcut(int lang){
        if(lang == 1){
            return "EN";
        } else if(lang == 2){
            return "DE";
        } else if(lang == 3){
            return "CS";
        } else if(lang == 4){
            return "SK";
        } else if(lang == 5){
            return "PL";
        } else if(lang == 6){
            return "SQ";
        } else if(lang == 7){
            return "BG";
        } else if(lang == 8){
            return "ET";
        } else if(lang == 9){
            return "HR";
        } else if(lang == 10){
            return "HU";
        } else if(lang == 11){
            return "LV";
        } else if(lang == 12){
            return "RO";
        } else if(lang == 13){
            return "SR";
        } else if(lang == 14){
            return "SL";
        } else if(lang == 15){
            return "UK";
        } else if(lang == 16){
            return "RU";

        } else {
            return "--";
        }
    }

}
