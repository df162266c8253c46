/*
 * Jobs 5 to 9 and 19 on the servers page, the launch bar and the overview: add, edit and remove a
 * server with its errors, saved and restored; select; filter; copy; refresh ping; the overview's
 * wipe badge and server card.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.stream.IntStream;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ServersTest {
    /**
     * Each fixture matches exactly one filter chip: ALPHA is modded, BRAVO vanilla with small
     * teams, CHARLIE a favorite.
     */
    private static final RustServer ALPHA = new RustServer("Alpha", "alpha.example:28015", null,
            RustServer.Mode.MODDED, false, false, 0, 0);
    private static final RustServer BRAVO = new RustServer("Bravo", "bravo.example:28015", null,
            RustServer.Mode.VANILLA, true, false, 0, 0);
    private static final RustServer CHARLIE = new RustServer("Charlie", "charlie.example:28015", null,
            RustServer.Mode.UNSET, false, true, 0, 0);

    /**
     * The Preferences node is shared by every test and windows outlive a test, so both are cleared
     * before and after each one.
     */
    @BeforeEach
    @AfterEach
    void reset() throws Exception {
        Ui.reset();
    }

    @Test
    void addEditAndRemoveAreSavedAndRestored() throws Exception {
        JFrame frame = Ui.start();
        Ui.click(frame, "Servers");
        Ui.shows(frame, "Demo cards · add your server by its host:port address.");
        Ui.click(frame, "Add server");
        JDialog add = Ui.dialog("Add server");
        // Ui.fill types into the editable fields in order: name, address, wipe, map size and query
        // port.
        Ui.fill(add, "Alpha base", "not an address");
        Ui.click(add, "Save");
        Ui.shows(add, "Check the name, address, date, and numeric fields.");
        // Worked example: the address becomes play.alpha.example:280 and the wipe is stored as
        // 2030-01-02T18:00, as the row below shows.
        Ui.fill(add, "Alpha base", " Play.Alpha.example:0280 ", "2030-01-02 18:00", "4000", "28016");
        Ui.run(() -> {
            // Picker entry 1 is saved as MODDED, and Favorite sets the sixth field of the row.
            Ui.find(add, JComboBox.class, combo -> true).setSelectedIndex(1);
            ((JCheckBox) Ui.button(add, "Favorite")).setSelected(true);
        });
        Ui.click(add, "Save");
        // Save closes the dialog later on the event thread, so the settings are read only after it
        // is gone.
        Ui.waitFor(() -> !add.isShowing());
        // Row fields in order: address, name, wipe, mode, small teams, favorite, map size, query
        // port.
        assertEquals("play.alpha.example:280\tAlpha base\t2030-01-02T18:00\tMODDED\tfalse\ttrue\t4000\t28016",
                Ui.SETTINGS.get("servers", ""));
        // The first server added becomes the selected one.
        assertEquals("play.alpha.example:280", Ui.SETTINGS.get("selected", ""));

        Ui.click(frame, "Edit server");
        JDialog edit = Ui.dialog("Edit server");
        // The edit dialog shows the wipe back with a space, not the stored T.
        assertEquals("2030-01-02 18:00", Ui.onEdt(() -> Ui.all(edit, JTextField.class, f -> true).get(2).getText()));
        // Only the name field is retyped; the other fields keep their loaded values.
        Ui.fill(edit, "Alpha renamed");
        Ui.click(edit, "Save");
        Ui.shows(frame, "Alpha renamed");

        // Disposing the frame and starting again proves that the edit was read back from the
        // settings.
        Ui.run(frame::dispose);
        JFrame again = Ui.start();
        Ui.shows(again, "Alpha renamed");
        Ui.click(again, "Servers");
        Ui.click(again, "Edit server");
        // Removing the last server brings back the demo cards and empties the saved rows.
        Ui.click(Ui.dialog("Edit server"), "Remove");
        Ui.shows(again, "Demo cards");
        assertEquals("", Ui.SETTINGS.get("servers", ""));
    }

    @Test
    void addRefusesABadNameADuplicateAndATwentyFirstServer() throws Exception {
        // Twenty servers are written straight into the settings, which fills the list to its
        // limit.
        Ui.save(IntStream.rangeClosed(1, 20).mapToObj(index -> new RustServer("S" + index,
                "s" + index + ".example:28015", null)).toArray(RustServer[]::new));
        JFrame frame = Ui.start();
        Ui.click(frame, "Add server");
        JDialog add = Ui.dialog("Add server");
        // Even with the list full, a blank name gets the field error first, so the limit is
        // checked last.
        Ui.fill(add, "   ", "new.example:28015");
        Ui.click(add, "Save");
        Ui.shows(add, "Check the name, address, date, and numeric fields.");
        // The saved address is s1.example:28015; this one differs only in case, and the
        // lowercasing makes it a duplicate.
        Ui.fill(add, "Copy", "S1.example:28015");
        Ui.click(add, "Save");
        Ui.shows(add, "This address is already saved.");
        Ui.fill(add, "New", "new.example:28015");
        Ui.click(add, "Save");
        Ui.shows(add, "You can save up to 20 servers.");
        // A refused save writes nothing.
        assertFalse(Ui.SETTINGS.get("servers", "").contains("new.example"));
    }

    @Test
    void selectOnACardAndInThePickerIsRemembered() throws Exception {
        Ui.save(ALPHA, BRAVO);
        JFrame frame = Ui.start();
        Ui.click(frame, "Servers");
        // Alpha starts selected through Ui.save, and this click selects Bravo, so the first Select
        // button found is Bravo's.
        Ui.click(frame, "Select");
        Ui.shows(frame, "connect bravo.example:28015");
        assertEquals("bravo.example:28015", Ui.SETTINGS.get("selected", ""));
        Ui.click(frame, "Overview");
        Ui.shows(frame, "Bravo");
        // Picker entry 0 is Alpha; the selection is saved later, so the test polls the settings
        // for it.
        Ui.run(() -> Ui.find(frame, JComboBox.class, combo -> true).setSelectedIndex(0));
        Ui.waitFor(() -> "alpha.example:28015".equals(Ui.SETTINGS.get("selected", "")));
        Ui.run(frame::dispose);
        assertTrue(Ui.shows(Ui.start(), "alpha.example:28015").contains("Alpha"));
    }

    @Test
    void filtersNarrowTheList() throws Exception {
        Ui.save(ALPHA, BRAVO, CHARLIE);
        JFrame frame = Ui.start();
        Ui.click(frame, "Servers");
        // Each chip is paired with the card names it should leave; the All chip's label carries
        // the count.
        String[][] filters = {{"Modded x2–x5", "Alpha"}, {"Vanilla", "Bravo"}, {"Solo / Duo / Trio", "Bravo"},
                {"Favorites", "Charlie"}, {"All servers (3)", "Alpha|Bravo|Charlie"}};
        for (String[] filter : filters) {
            Ui.click(frame, filter[0]);
            // The list is read only once the clicked chip's background has turned fully opaque.
            Ui.waitFor(() -> Ui.button(frame, filter[0]).getBackground().getAlpha() == 255);
            // Card titles are lines holding a name alone or a name followed by " · "; the first
            // word of each is kept.
            String names = Ui.onEdt(() -> String.join("|", Ui.text(frame).lines()
                    .filter(line -> line.matches("(Alpha|Bravo|Charlie)( · .*)?")).map(line -> line.split(" ")[0]).toList()));
            assertEquals(filter[1], names, filter[0]);
        }
    }

    @Test
    void copyConnectAndCopyIp() throws Exception {
        Ui.save(ALPHA);
        JFrame frame = Ui.start();
        Ui.click(frame, "Copy IP");
        // Copy IP sets the clipboard later, so the test polls it.
        Ui.waitFor(() -> "alpha.example:28015".equals(Ui.clipboard()));
        Ui.click(frame, "Servers");
        Ui.click(frame, "Copy connect");
        // Ui.notice closes the notice after reading it, and only then is the clipboard checked.
        assertEquals("Command copied. Paste it into the Rust F1 console.", Ui.notice());
        assertEquals("connect alpha.example:28015", Ui.clipboard());
    }

    @Test
    void refreshPingAsksForAPortShowsPlayersAndReportsSilence() throws Exception {
        // Binding a port and closing it again leaves a local port with nothing listening, so
        // queries to it get no reply.
        int silent;
        try (DatagramSocket closed = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            silent = closed.getLocalPort();
        }
        try (QueryResponder responder = QueryResponder.withChallenge(3, 50)) {
            RustServer pinged = new RustServer("Pinged", "127.0.0.1:28015", null, RustServer.Mode.UNSET,
                    false, false, 0, responder.port());
            RustServer quiet = new RustServer("Quiet", "127.0.0.1:28016", null, RustServer.Mode.UNSET,
                    false, false, 0, silent);
            Ui.save(ALPHA, pinged, quiet);
            JFrame frame = Ui.start();
            Ui.click(frame, "Servers");
            Ui.click(frame, "Refresh ping");
            // ALPHA, selected first, has query port 0, so the refresh asks for a port instead of
            // querying.
            assertTrue(Ui.notice().contains("enter its Steam Query Port"));

            // With Alpha selected, the first Select button belongs to Pinged.
            Ui.click(frame, "Select");
            Ui.shows(frame, "connect 127.0.0.1:28015");
            Ui.click(frame, "Refresh ping");
            // The result line reads players / capacity, then the round trip in milliseconds.
            assertTrue(Ui.shows(frame, "3 / 50 players · ").matches("(?s).*3 / 50 players · \\d+ ms.*"));
            Ui.click(frame, "Overview");
            Ui.shows(frame, "3 / 50 players");

            Ui.click(frame, "Servers");
            // With Pinged selected, the Select buttons belong to Alpha and Quiet, so entry 1 is
            // Quiet's.
            Ui.run(() -> Ui.all(frame, AbstractButton.class, b -> "Select".equals(b.getText())).get(1).doClick());
            Ui.shows(frame, "connect 127.0.0.1:28016");
            Ui.click(frame, "Refresh ping");
            Ui.shows(frame, "No query response");
        }
    }

    @Test
    void overviewBadgeFollowsTheWipeAndTheCardCopiesTheAddress() throws Exception {
        // Seconds and nanos are zeroed so the badge, which shows only day, month, hour and minute,
        // matches the expected text exactly.
        LocalDateTime upcoming = LocalDateTime.now().plusDays(3).withHour(18).withMinute(0).withSecond(0).withNano(0);
        RustServer past = new RustServer("Past", "past.example:28015", LocalDateTime.now().minusDays(1));
        RustServer next = new RustServer("Next", "next.example:28015", upcoming);
        Ui.save(ALPHA, past, next);
        JFrame frame = Ui.start();
        // ALPHA is selected first and has no wipe.
        Ui.shows(frame, "WIPE · NO SCHEDULE");
        String[] badges = {"WIPE · DATE PASSED",
                "WIPE · " + upcoming.format(DateTimeFormatter.ofPattern("dd.MM · HH:mm"))};
        for (int index = 0; index < badges.length; index++) {
            int item = index + 1;
            // Picker entries 1 and 2 select Past and Next in their saved order.
            Ui.run(() -> Ui.find(frame, JComboBox.class, combo -> true).setSelectedIndex(item));
            Ui.shows(frame, badges[index]);
        }
        // The card shows the selected server's address, and Copy IP copies that one.
        Ui.shows(frame, "next.example:28015");
        Ui.click(frame, "Copy IP");
        Ui.waitFor(() -> "next.example:28015".equals(Ui.clipboard()));
    }
}
