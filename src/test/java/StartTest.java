/*
 * Job 1, start: --check prints the background's size and the play link without a window, and a
 * plain start opens the window on the overview page.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import javax.swing.AbstractButton;
import javax.swing.JFrame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class StartTest {
    @AfterEach
    void close() throws Exception {
        Ui.reset();
    }

    @Test
    void checkPrintsTheBackgroundSizeAndThePlayLink() throws Exception {
        // The real stream is kept and put back in finally, so later output is not captured even if
        // main throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            // --check prints one line and opens no window.
            RustLauncher.main(new String[]{"--check"});
        } finally {
            System.setOut(out);
        }
        // The line joins the title, the background's size in pixels and the Steam run link for app
        // 252490.
        assertEquals("Northwind Rust · 1600 × 900 · steam://run/252490",
                printed.toString(StandardCharsets.UTF_8).strip());
    }

    @Test
    void startOpensTheOverview() throws Exception {
        // This class resets only after each test, so the start test clears first as well.
        Ui.reset();
        JFrame frame = Ui.start();
        assertEquals("Northwind.example · Rust", frame.getTitle());
        AbstractButton overview = Ui.waitFor(() -> Ui.button(frame, "Overview"));
        // The active tab is marked through its accessible description rather than by text.
        assertEquals("Current tab", overview.getAccessibleContext().getAccessibleDescription());
        // With no saved servers the overview shows no wipe and the demo server title.
        assertTrue(Ui.shows(frame, "WIPE · NO SCHEDULE").contains("RUST UA · 2X MODDED"));
    }
}
