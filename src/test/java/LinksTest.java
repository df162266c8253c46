/*
 * Jobs 10 and 11: PLAY opens Steam and, with a server selected, copies and explains its connect
 * command, also while the opener keeps running; a link button opens its page; an opener that
 * fails gives the launcher's notices.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;

import javax.swing.JFrame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LinksTest {
    @BeforeEach
    @AfterEach
    void reset() throws Exception {
        Ui.reset();
    }

    @Test
    void playOpensSteamThenCopiesTheConnectCommand() throws Exception {
        // With one saved server, PLAY is expected to open the run link and then give the server's
        // connect command, both as the notice and on the clipboard.
        Ui.save(new RustServer("Alpha", "alpha.example:28015", null));
        JFrame frame = Ui.start();
        Ui.click(frame, "PLAY");
        Ui.opened("steam://run/252490");
        assertEquals("In Rust, press F1 and paste this command:\nconnect alpha.example:28015", Ui.notice());
        assertEquals("connect alpha.example:28015", Ui.clipboard());
    }

    @Test
    void anOpenerThatKeepsRunningCountsAsOpened() throws Exception {
        Files.writeString(Ui.OPENER_BUSY, "");
        Ui.save(new RustServer("Alpha", "alpha.example:28015", null));
        JFrame frame = Ui.start();
        Ui.click(frame, "PLAY");
        // The same notice as in the first test is expected here. That holds only if an opener
        // still running after SystemOpen's five-second wait counts as success.
        assertEquals("In Rust, press F1 and paste this command:\nconnect alpha.example:28015", Ui.notice());
    }

    @Test
    void linkButtonsOpenTheirPages() throws Exception {
        // Each link button is expected to open its own fixed page.
        JFrame frame = Ui.start();
        Ui.click(frame, "Rust Client · Steam");
        Ui.opened("https://store.steampowered.com/app/252490/Rust/");
        Ui.click(frame, "Steam inventory");
        Ui.opened("https://steamcommunity.com/my/inventory/#252490");
    }

    @Test
    void aFailedOpenerGivesTheNotices() throws Exception {
        Ui.failLinks("");
        JFrame frame = Ui.start();
        // A failed opener on PLAY gives a notice about starting Steam, while a plain link button
        // gives the general notice.
        Ui.click(frame, "PLAY");
        assertEquals("Could not open Steam. Start the Steam client and try again.", Ui.notice());
        Ui.click(frame, "Rust skins");
        assertEquals("Could not open the link.", Ui.notice());
    }
}
