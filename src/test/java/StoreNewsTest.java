/*
 * Jobs 17 and 18: the store's chips, offer preview and links; the news page's wipe card, the wipe
 * schedule of every saved server, and its links.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDateTime;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class StoreNewsTest {
    @BeforeEach
    @AfterEach
    void reset() throws Exception {
        Ui.reset();
    }

    @Test
    void storeChipsPreviewAndLinks() throws Exception {
        JFrame frame = Ui.start();
        Ui.click(frame, "IC5 store");
        Ui.click(frame, "Rust skins");
        // The Rust skins chip leaves no offer with a Preview button, so the test waits until none
        // remain.
        Ui.waitFor(() -> Ui.button(frame, "Preview") == null);
        Ui.click(frame, "Open on Steam");
        // Ui.opened passes only once the test opener has logged this exact link.
        Ui.opened("https://store.steampowered.com/itemstore/252490/");
        Ui.click(frame, "All offers");
        Ui.click(frame, "Preview");
        // The preview dialog is titled with the offer's name.
        JDialog preview = Ui.dialog("Wasteland Sovereign kit");
        Ui.shows(preview, "Example post-wipe kit with resources and cosmetics.");
        Ui.click(preview, "Open store ↗");
        Ui.opened("https://northwind.example/store/");
        // Opening the store also closes the preview.
        Ui.waitFor(() -> !preview.isShowing());
    }

    @Test
    void newsWipeCardScheduleAndLinks() throws Exception {
        // Late is both the selected server, being saved first, and the latest wipe, so the card's
        // name cannot tell those two apart.
        LocalDateTime late = LocalDateTime.of(2031, 5, 7, 18, 0);
        Ui.save(new RustServer("Late", "late.example:28015", late),
                new RustServer("Undated", "undated.example:28015", null),
                new RustServer("Early", "early.example:28015", LocalDateTime.of(2030, 1, 2, 9, 30)));
        JFrame frame = Ui.start();
        Ui.click(frame, "News");
        Ui.shows(frame, "Server wipe · Late");
        Ui.shows(frame, "WIPE · 07.05.2031 · 18:00");
        Ui.click(frame, "View wipe schedule");
        JDialog schedule = Ui.dialog("Wipe schedule");
        // The schedule lists dated servers in ascending date order as dd.MM.yyyy · HH:mm · name;
        // Undated is left out.
        assertEquals("02.01.2030 · 09:30 · Early\n07.05.2031 · 18:00 · Late",
                Ui.onEdt(() -> Ui.find(schedule, JTextArea.class, area -> true).getText()));
        Ui.click(schedule, "Go to servers");
        // Go to servers switches the main window to the servers page.
        Ui.shows(frame, "NORTHFORGE · RUST servers");
        Ui.click(frame, "News");
        // The Rust updates chip shows the patch notes link, opened next.
        Ui.click(frame, "Rust updates");
        Ui.click(frame, "Read patch notes ↗");
        Ui.opened("https://rust.facepunch.com/news/skin-deep");
        Ui.click(frame, "Facepunch news");
        Ui.opened("https://rust.facepunch.com/news");
        Ui.click(frame, "News on the forum ↗");
        Ui.opened("https://northwind.example/forum/51-launcher-studio/");
    }
}
