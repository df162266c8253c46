/*
 * RustQuery's exchange with a responder on 127.0.0.1: the challenge is answered and the players
 * are read; malformed replies, a missing query port and silence are IOExceptions.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.UnaryOperator;

import org.junit.jupiter.api.Test;

class RustQueryTest {
    private static RustServer at(int queryPort) {
        return new RustServer("Local", "127.0.0.1:28015", null, RustServer.Mode.UNSET, false, false, 0, queryPort);
    }

    @Test
    void answersTheChallengeAndReadsThePlayers() throws Exception {
        // The responder adds to this list on its own thread, and the asserts read it only after
        // read has returned.
        List<byte[]> requests = new ArrayList<>();
        // The wrapped answer replies to the plain request with an 'A' packet holding CHALLENGE,
        // and to a request ending in CHALLENGE[3] with an info reply of 7 players out of 200.
        UnaryOperator<byte[]> challenge = QueryResponder.withChallengeAnswer(7, 200);
        try (QueryResponder responder = new QueryResponder(request -> {
            requests.add(request);
            return challenge.apply(request);
        })) {
            RustQuery.Status status = RustQuery.read(at(responder.port()));
            assertEquals(7, status.players());
            assertEquals(200, status.capacity());
            // Exactly two requests are expected: the plain one that draws the challenge, and the
            // one repeated with the challenge.
            assertEquals(2, requests.size());
            // The responder itself checks only the last byte, so this assert makes sure all four
            // challenge bytes were appended at the end of the second request.
            assertArrayEquals(QueryResponder.CHALLENGE, Arrays.copyOfRange(requests.get(1), requests.get(1).length - 4,
                    requests.get(1).length));
        }
    }

    @Test
    void malformedRepliesMissingPortsAndSilenceFail() throws Exception {
        byte[] info = QueryResponder.info(1, 2);
        // Each reply breaks one rule: a header with no type byte, a first header byte of -2, a
        // challenge of three bytes instead of four, an unknown type 'X', an info reply cut before
        // its capacity byte, and an info reply whose name has no terminating zero.
        byte[][] replies = {
                {-1, -1, -1, -1},
                {-2, -1, -1, -1, 'I', 17, 0, 0, 0, 0, 0, 0, 1, 2},
                QueryResponder.packet('A', new byte[]{1, 2, 3}),
                QueryResponder.packet('X', new byte[]{17, 0, 0, 0, 0, 0, 0, 1, 2}),
                Arrays.copyOf(info, info.length - 1),
                QueryResponder.packet('I', new byte[]{17, 'n', 'a', 'm', 'e'})};
        for (byte[] reply : replies) {
            // The same reply answers every request, so the client never gets past the broken
            // packet; the reply's bytes label a failing assert.
            try (QueryResponder responder = new QueryResponder(request -> reply)) {
                assertThrows(IOException.class, () -> RustQuery.read(at(responder.port())), Arrays.toString(reply));
            }
        }
        // The responder answers every request with a fresh challenge, so the read must stop after
        // the second one with this message instead of asking again and again.
        try (QueryResponder twice = new QueryResponder(request -> QueryResponder.packet('A', QueryResponder.CHALLENGE))) {
            assertEquals("Expected Steam info", assertThrows(IOException.class, () -> RustQuery.read(at(twice.port()))).getMessage());
        }
        // A null answer sends nothing at all, so read has to end in an IOException rather than
        // block.
        try (QueryResponder silent = new QueryResponder(request -> null)) {
            assertThrows(IOException.class, () -> RustQuery.read(at(silent.port())));
        }
        // Query port 0 counts as no query port, and it is refused like the network failures above.
        assertThrows(IOException.class, () -> RustQuery.read(at(0)));
    }
}
