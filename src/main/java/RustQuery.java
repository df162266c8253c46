/*
 * Asks a game server for its player count and capacity over the Steam server query protocol, using
 * one connected UDP socket for up to two exchanges. read() sends the info request and answers a
 * challenge reply by resending the request with the challenge attached. It times only the final
 * round trip as the ping. query() checks the packet header, and parse() walks the info reply to
 * the two player bytes. Every failure, including a reply that misses the timeout, surfaces as
 * IOException.
 */
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

final class RustQuery {
    private static final byte[] REQUEST = "\u00ff\u00ff\u00ff\u00ffTSource Engine Query\0"
            .getBytes(StandardCharsets.ISO_8859_1);
    private static final int TIMEOUT_MS = 2000;

    record Status(int players, int capacity, long ping) {}

    private RustQuery() {}

    static Status read(RustServer server) throws IOException {
        // A query port of 0 means none was saved, so no request is sent.
        if (server.queryPort() == 0) throw new IOException("No Steam query port");
        var address = new InetSocketAddress(server.host(), server.queryPort());
        if (address.isUnresolved()) throw new IOException("Unknown server");
        try (var socket = new DatagramSocket()) {
            // Connecting limits accepted packets to this server, and each receive waits at most
            // TIMEOUT_MS before throwing.
            socket.connect(address);
            socket.setSoTimeout(TIMEOUT_MS);
            var started = System.nanoTime();
            var response = query(socket, REQUEST);
            // Challenge reply: repeat the request with the 4-byte challenge appended
            if (response.get(4) == 'A') {
                // A challenge reply is exactly 9 bytes: the 4-byte header, the type byte, then the
                // 4 challenge bytes copied from offset 5.
                if (response.limit() != 9) throw new IOException("Invalid Steam challenge");
                var challenged = ByteBuffer.allocate(REQUEST.length + 4).put(REQUEST)
                        .put(response.array(), 5, 4).array();
                // The clock restarts so the ping leaves out the challenge round trip.
                started = System.nanoTime();
                response = query(socket, challenged);
            }
            return parse(response, TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - started));
        }
    }

    private static ByteBuffer query(DatagramSocket socket, byte[] request) throws IOException {
        socket.send(new DatagramPacket(request, request.length));
        var reply = new DatagramPacket(new byte[4096], 4096);
        socket.receive(reply);
        var buffer = ByteBuffer.wrap(reply.getData(), 0, reply.getLength()).order(ByteOrder.LITTLE_ENDIAN);
        // Reading the little-endian header moves the position to 4, so read() checks the type by
        // absolute index and parse() continues from there.
        if (buffer.remaining() < 5 || buffer.getInt() != -1)
            throw new IOException("Unsupported Steam query reply");
        return buffer;
    }

    private static Status parse(ByteBuffer buffer, long ping) throws IOException {
        // A second challenge instead of an info reply fails here.
        if (buffer.remaining() < 2 || buffer.get() != 'I') throw new IOException("Expected Steam info");
        buffer.get();
        // Skips the protocol byte above, then the name, map, folder and game strings; the short
        // skipped next is the app id.
        for (var index = 0; index < 4; index++) skipString(buffer);
        if (buffer.remaining() < 4) throw new IOException("Incomplete Steam info");
        buffer.getShort();
        // Players and capacity are single unsigned bytes, each 0 to 255.
        return new Status(Byte.toUnsignedInt(buffer.get()), Byte.toUnsignedInt(buffer.get()), ping);
    }

    private static void skipString(ByteBuffer buffer) throws IOException {
        while (buffer.hasRemaining()) if (buffer.get() == 0) return;
        throw new IOException("Incomplete Steam info string");
    }
}
