/*
 * Job 21: Guest · Sign in shows a code, Open forum opens the approval page and signs in, the name
 * shows in the header and the profile strip, and Sign out returns to Guest.
 */
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SignInTest {
    @BeforeEach
    @AfterEach
    void reset() throws Exception {
        Ui.reset();
    }

    @Test
    void signInShowsTheNameAndSignOutReturnsToGuest() throws Exception {
        String name = System.getProperty("user.name");
        JFrame frame = Ui.start();
        Ui.click(frame, "Guest · Sign in");
        JDialog signIn = Ui.dialog("Forum sign-in");
        String code = Ui.onEdt(() -> Ui.all(signIn, JLabel.class, label -> label.getText().matches("[A-Z0-9]{4}-[A-Z0-9]{4}"))
                .get(0).getText());
        Ui.click(signIn, "Open forum");
        Ui.opened("https://northwind.example/forum/launcher-sign-in?code=" + code);
        Ui.waitFor(() -> Ui.button(frame, name));
        assertTrue(Ui.all(frame, JLabel.class, label -> name.equals(label.getText())).size() == 1);
        Ui.click(frame, name);
        Ui.click(Ui.dialog("Northwind profile"), "Sign out");
        Ui.waitFor(() -> Ui.button(frame, "Guest · Sign in"));
        Ui.shows(frame, "Guest\n");
    }
}
