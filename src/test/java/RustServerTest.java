/*
 * RustServer's rules: validation and normalisation, the saved/restore round trip and damaged
 * rows, and parseWipe.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.time.LocalDateTime;

import org.junit.jupiter.api.Test;

class RustServerTest {
    @Test
    void normalisesTheNameAndEndpoint() {
        // Worked example: both strings are trimmed, the host is lowercased and the port's leading
        // zero is dropped, so " Play.Host:0280 " becomes play.host:280, whose host part is
        // play.host.
        RustServer server = new RustServer("  Alpha  ", " Play.Host:0280 ", null);
        assertEquals("Alpha", server.name());
        assertEquals("play.host:280", server.endpoint());
        assertEquals("play.host", server.host());
        assertEquals("connect play.host:280", server.command());
    }

    @Test
    void rejectsBadNamesEndpointsPortsAndMapSizes() {
        // Each pair breaks one rule: an empty name, a 61-character name, a tab in the name, no
        // port, a leading hyphen, an underscore, port 0, port 65536, and a host of 306 characters
        // built from 60-character labels.
        String[][] endpoints = {{"", "a.example:1"}, {"x".repeat(61), "a.example:1"}, {"Tab\tname", "a.example:1"},
                {"Name", "a.example"}, {"Name", "-a.example:1"}, {"Name", "a_b.example:1"}, {"Name", "a.example:0"},
                {"Name", "a.example:65536"}, {"Name", ("a".repeat(60) + ".").repeat(5) + "a:1"}};
        for (String[] entry : endpoints) {
            assertThrows(IllegalArgumentException.class, () -> new RustServer(entry[0], entry[1], null), entry[1]);
        }
        // The game address here uses port 1, yet query port 1 is refused; query port 65536 and map
        // size -1 are refused too, while query port 0 and map size 0 are accepted.
        assertThrows(IllegalArgumentException.class, () -> new RustServer("Name", "a.example:1", null,
                RustServer.Mode.UNSET, false, false, 0, 1));
        assertThrows(IllegalArgumentException.class, () -> new RustServer("Name", "a.example:1", null,
                RustServer.Mode.UNSET, false, false, 0, 65536));
        assertThrows(IllegalArgumentException.class, () -> new RustServer("Name", "a.example:1", null,
                RustServer.Mode.UNSET, false, false, -1, 0));
    }

    @Test
    void savedRowsRestoreAndDamagedRowsAreRefused() {
        // Every field is set, so the round trip through saved and restore is checked for all of
        // them by equals.
        RustServer server = new RustServer("Alpha", "a.example:28015", LocalDateTime.of(2030, 1, 2, 18, 0),
                RustServer.Mode.VANILLA, true, true, 4000, 28016);
        assertEquals(server, RustServer.restore(server.saved()));
        // A row of only address, name and an empty wipe must restore exactly as the three-argument
        // constructor builds it, with every later field at its default.
        RustServer old = RustServer.restore("a.example:28015\tAlpha\t");
        assertEquals(new RustServer("Alpha", "a.example:28015", null), old);
        // The flags are read leniently: "yes" in the small-teams field gives false instead of an
        // error, and "TRUE" in the next field is accepted.
        assertEquals(false, RustServer.restore("a.example:1\tA\t\tUNSET\tyes\tTRUE\t0\t0").smallTeams());
        // The damaged rows: an empty one, one with two fields, one with seven fields, an unknown
        // mode, a map size that is not a number, and a wipe that is not a date.
        String[] damaged = {"", "a.example:1\tA", "a.example:1\tA\t\tUNSET\tfalse\tfalse\t0",
                "a.example:1\tA\t\tSOMETHING\tfalse\tfalse\t0\t0", "a.example:1\tA\t\tUNSET\tfalse\tfalse\tbig\t0",
                "a.example:1\tA\tyesterday"};
        for (String row : damaged) {
            assertThrows(IllegalArgumentException.class, () -> RustServer.restore(row), row);
        }
    }

    @Test
    void parseWipeAcceptsASpaceOrTAndRefusesOtherText() {
        // Blank text means no wipe and gives null rather than an error.
        assertNull(RustServer.parseWipe("  "));
        assertEquals(LocalDateTime.of(2030, 1, 2, 18, 0), RustServer.parseWipe(" 2030-01-02 18:00 "));
        assertEquals(LocalDateTime.of(2030, 1, 2, 18, 0), RustServer.parseWipe("2030-01-02T18:00"));
        // Only year-first dates are read; the day-first form that the schedule dialog displays is
        // refused here.
        assertThrows(IllegalArgumentException.class, () -> RustServer.parseWipe("02.01.2030 18:00"));
    }
}
