/*
 * An 18 by 12 flag for a language: blue over yellow for Ukrainian, a red cross on white for
 * English. The header's language button and the language menu show it beside the language.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

final class LanguageFlag implements Icon {
    private final LauncherLanguage language;

    LanguageFlag(LauncherLanguage language) {
        this.language = language;
    }

    @Override public int getIconWidth() { return 18; }
    @Override public int getIconHeight() { return 12; }

    @Override
    public void paintIcon(Component component, Graphics graphics, int x, int y) {
        Graphics2D g = RustUi.paint(graphics);
        g.translate(x, y);
        if (language == LauncherLanguage.UKRAINIAN) {
            g.setColor(new Color(0, 87, 183));
            g.fillRect(0, 0, 18, 6);
            g.setColor(new Color(255, 215, 0));
            g.fillRect(0, 6, 18, 6);
        } else {
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 18, 12);
            g.setColor(new Color(200, 16, 46));
            g.fillRect(7, 0, 4, 12);
            g.fillRect(0, 4, 18, 4);
        }
        g.dispose();
    }
}
