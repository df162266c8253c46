/*
 * Stand-in for the ad service, which can't be reached from here: it has no offers, so the
 * Sponsored button it is attached to is disabled and its tooltip says so in the current language.
 */
import java.util.function.BiFunction;

import javax.swing.JButton;

final class LauncherPromotions {
    private final BiFunction<String, String, String> text;

    /** game names the game the offers would be for; text picks the uk or en string. */
    LauncherPromotions(String game, BiFunction<String, String, String> text) {
        this.text = text;
    }

    JButton attach(JButton button) {
        button.setEnabled(false);
        button.setToolTipText(text.apply("Реклами зараз немає", "No sponsored offers right now"));
        return button;
    }
}
