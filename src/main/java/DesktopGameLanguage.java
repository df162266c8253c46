/*
 * Static helpers around LauncherLanguage: reads and saves the chosen language under the key
 * "language" of the launcher's Preferences, picks the Ukrainian or English form of a string, and
 * gives the short code the header's language button shows.
 */
import java.util.Locale;
import java.util.prefs.Preferences;

final class DesktopGameLanguage {
    private DesktopGameLanguage() {
    }

    /**
     * The saved language; when none is saved or it is unknown, the language whose code is
     * fallback, and for any other fallback the system locale's: Ukrainian for "uk", else English.
     */
    static LauncherLanguage read(Preferences settings, String fallback) {
        for (String code : new String[]{settings.get("language", ""), fallback}) {
            for (LauncherLanguage language : LauncherLanguage.values()) {
                if (code(language).equalsIgnoreCase(code)) return language;
            }
        }
        return Locale.getDefault().getLanguage().equals("uk") ? LauncherLanguage.UKRAINIAN : LauncherLanguage.ENGLISH;
    }

    static void save(Preferences settings, LauncherLanguage language) {
        settings.put("language", code(language));
    }

    static String text(LauncherLanguage language, String uk, String en) {
        return language == LauncherLanguage.UKRAINIAN ? uk : en;
    }

    static String code(LauncherLanguage language) {
        return language == LauncherLanguage.UKRAINIAN ? "UA" : "EN";
    }
}
