/*
 * Opens a link with the system's opener (xdg-open on Linux, open on macOS, the URL handler of
 * rundll32 on Windows) and waits for it. An opener that can't be started or exits with an error
 * throws IOException, so the caller can show its own notice. An opener still running after a few
 * seconds is the program it started for the link (xdg-open without a desktop environment runs the
 * browser or Steam itself), so the link counts as opened.
 */
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.URI;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

final class SystemOpen {
    private static final int OPENED_AFTER_SECONDS = 5;

    private SystemOpen() {
    }

    static void browse(URI link) throws IOException {
        String system = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
        List<String> command = system.startsWith("windows")
                ? List.of("rundll32", "url.dll,FileProtocolHandler", link.toString())
                : system.startsWith("mac") ? List.of("open", link.toString()) : List.of("xdg-open", link.toString());
        Process opener = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        try {
            if (!opener.waitFor(OPENED_AFTER_SECONDS, TimeUnit.SECONDS)) return;
            int exit = opener.exitValue();
            if (exit != 0) throw new IOException(command.get(0) + " exited with " + exit + " for " + link);
        } catch (InterruptedException exception) {
            opener.destroy();
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("Interrupted while opening " + link);
        }
    }
}
