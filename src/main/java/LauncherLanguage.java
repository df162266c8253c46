/*
 * The two languages the launcher's strings are written in. Each knows its Locale, makes itself
 * the default for Java and Swing, names the language menu in its own words, and opens the popup
 * menu from which the header's language button picks another language.
 */
import java.util.Locale;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

enum LauncherLanguage {
    UKRAINIAN(Locale.forLanguageTag("uk-UA"), "Українська"),
    ENGLISH(Locale.US, "English");

    private final Locale locale;
    /** The language's name in itself, as the menu lists it. */
    private final String name;

    LauncherLanguage(Locale locale, String name) {
        this.locale = locale;
        this.name = name;
    }

    /** Makes this the default Locale, which is also what new Swing components start with. */
    void applyToSwing() {
        Locale.setDefault(locale);
        JComponent.setDefaultLocale(locale);
    }

    String menuLabel() {
        return DesktopGameLanguage.text(this, "Мова інтерфейсу", "Interface language");
    }

    /**
     * One item per language with its flag, the current one marked. The menu opens under the
     * anchor when below is true and above it otherwise; a pick hands the language to choose.
     */
    void showMenu(JComponent anchor, Consumer<LauncherLanguage> choose, boolean below) {
        JPopupMenu menu = new JPopupMenu(menuLabel());
        for (LauncherLanguage language : values()) {
            JRadioButtonMenuItem item = new JRadioButtonMenuItem(language.name, new LanguageFlag(language),
                    language == this);
            item.addActionListener(event -> choose.accept(language));
            menu.add(item);
        }
        menu.show(anchor, 0, below ? anchor.getHeight() : -menu.getPreferredSize().height);
    }
}
