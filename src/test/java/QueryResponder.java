/*
 * Test helper: a Steam query responder on 127.0.0.1 that answers each request on a thread of its
 * own with the bytes its answer function gives (null: no reply).
 */
import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.function.UnaryOperator;

final class QueryResponder implements AutoCloseable {
    static final byte[] CHALLENGE = {0x11, 0x22, 0x33, 0x44};
    private final DatagramSocket socket;

    QueryResponder(UnaryOperator<byte[]> answer) throws SocketException {
        socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            try {
                while (true) {
                    DatagramPacket request = new DatagramPacket(new byte[1400], 1400);
                    socket.receive(request);
                    byte[] reply = answer.apply(Arrays.copyOf(request.getData(), request.getLength()));
                    if (reply != null) socket.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
                }
            } catch (Exception closed) {
                // The socket was closed: the responder stops.
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    /** Answers a plain request with a challenge and a challenged one with the info reply. */
    static QueryResponder withChallenge(int players, int capacity) throws SocketException {
        return new QueryResponder(withChallengeAnswer(players, capacity));
    }

    static UnaryOperator<byte[]> withChallengeAnswer(int players, int capacity) {
        return request -> request[request.length - 1] == CHALLENGE[3] ? info(players, capacity) : packet('A', CHALLENGE);
    }

    static byte[] info(int players, int capacity) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(17);
        body.writeBytes("Test\0Procedural Map\0rust\0Rust\0".getBytes(StandardCharsets.ISO_8859_1));
        body.writeBytes(new byte[]{0, 0, (byte) players, (byte) capacity});
        return packet('I', body.toByteArray());
    }

    static byte[] packet(char type, byte[] body) {
        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        packet.writeBytes(new byte[]{-1, -1, -1, -1, (byte) type});
        packet.writeBytes(body);
        return packet.toByteArray();
    }

    int port() {
        return socket.getLocalPort();
    }

    @Override
    public void close() {
        socket.close();
    }
}
