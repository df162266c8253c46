/*
 * Job 4: the header's language menu switches every string and the choice opens the next start;
 * read's stored value, fallback code and unknown value.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.util.Arrays;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LanguageTest {
    @BeforeEach
    @AfterEach
    void reset() throws Exception {
        Ui.reset();
    }

    @Test
    void choosingUkrainianRedrawsAndIsKeptForTheNextStart() throws Exception {
        JFrame frame = Ui.start();
        // The language button shows the code of the current language, here code(ENGLISH).
        Ui.click(frame, "EN");
        // Every open window is searched, since the popup menu need not sit inside the frame.
        JMenuItem ukrainian = Ui.waitFor(() -> Arrays.stream(Window.getWindows())
                .flatMap(window -> Ui.all(window, JMenuItem.class, item -> "Українська".equals(item.getText())).stream())
                .findFirst().orElse(null));
        SwingUtilities.invokeLater(ukrainian::doClick);
        String header = Ui.shows(frame, "Огляд");
        for (String tab : new String[]{"Сервери", "Моди та античит", "Магазин IC5", "Новини", "ГРАТИ"}) {
            assertTrue(header.contains(tab), tab);
        }
        // After the switch the button shows UA, and its tooltip is the Ukrainian menuLabel.
        AbstractButton language = Ui.onEdt(() -> Ui.button(frame, "UA"));
        assertEquals("Мова інтерфейсу", language.getToolTipText());
        assertEquals(new Locale("uk", "UA"), Locale.getDefault());
        // An empty fallback makes read depend on the saved value, so this proves the choice was
        // saved as UA.
        assertEquals(LauncherLanguage.UKRAINIAN, DesktopGameLanguage.read(Ui.SETTINGS, ""));
        Ui.run(frame::dispose);
        // Setting the locale back to US means the Ukrainian text on the next start can come only
        // from the saved choice.
        Locale.setDefault(Locale.US);
        Ui.shows(Ui.start(), "Огляд");
    }

    @Test
    void readTakesTheStoredValueThenTheFallbackThenTheSystem() {
        // Fallback UA matches code(UKRAINIAN) case-insensitively whenever the stored value matches
        // no code.
        assertEquals(LauncherLanguage.UKRAINIAN, DesktopGameLanguage.read(Ui.SETTINGS, "UA"));
        Ui.SETTINGS.put("language", "EN");
        assertEquals(LauncherLanguage.ENGLISH, DesktopGameLanguage.read(Ui.SETTINGS, "UA"));
        // klingon matches no code, so the fallback decides.
        Ui.SETTINGS.put("language", "klingon");
        assertEquals(LauncherLanguage.UKRAINIAN, DesktopGameLanguage.read(Ui.SETTINGS, "UA"));
        // With an empty fallback as well, the default locale decides. This expects it not to be
        // Ukrainian at this point.
        assertEquals(LauncherLanguage.ENGLISH, DesktopGameLanguage.read(Ui.SETTINGS, ""));
        // A uk default locale turns the last step of read into Ukrainian.
        Locale.setDefault(new Locale("uk", "UA"));
        assertEquals(LauncherLanguage.UKRAINIAN, DesktopGameLanguage.read(Ui.SETTINGS, ""));
    }
}
