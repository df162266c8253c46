/*
 * Holds one saved server and keeps its fields valid: the compact constructor rejects bad names,
 * endpoints, ports and map sizes, and it normalises the endpoint. saved() and restore() convert a
 * server to and from one tab-separated line.
 */
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

record RustServer(String name, String endpoint, LocalDateTime wipe, Mode mode, boolean smallTeams,
                  boolean favorite, int mapSize, int queryPort) {
    enum Mode {UNSET, MODDED, VANILLA}

    private static final Pattern ENDPOINT = Pattern.compile(
            "([a-zA-Z0-9](?:[a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?(?:\\.[a-zA-Z0-9](?:[a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?)*):([0-9]{1,5})");

    RustServer(String name, String endpoint, LocalDateTime wipe) {
        this(name, endpoint, wipe, Mode.UNSET, false, false, 0, 0);
    }

    /**
     * Both constructors and restore() pass through these checks; a null name or endpoint throws
     * NullPointerException.
     */
    RustServer {
        name = name.strip();
        // Tabs are control characters, so a valid name can never split a saved() line.
        if (name.isEmpty() || name.length() > 60 || name.chars().anyMatch(Character::isISOControl))
            throw new IllegalArgumentException("Invalid server name");
        Matcher match = ENDPOINT.matcher(endpoint.strip());
        // The host is dot-separated labels of letters, digits and inner hyphens, up to 63
        // characters each and 253 in total.
        if (!match.matches() || match.group(1).length() > 253)
            throw new IllegalArgumentException("Invalid endpoint");
        var port = Integer.parseInt(match.group(2));
        // A query port of 0 stands for none, and it may never equal the game port.
        if (port < 1 || port > 65535 || queryPort < 0 || queryPort > 65535 ||
                queryPort == port || mapSize < 0) throw new IllegalArgumentException("Invalid port or map size");
        // Example: " Play.Host:0280 " is stored as "play.host:280".
        endpoint = match.group(1).toLowerCase(Locale.ROOT) + ":" + port;
    }

    static LocalDateTime parseWipe(String wipe) {
        // Blank means no wipe; a space or T may separate date and time.
        if (wipe.isBlank()) return null;
        try {return LocalDateTime.parse(wipe.strip().replace(' ', 'T'));} catch (DateTimeParseException e) {
            throw new IllegalArgumentException("Invalid wipe time", e);
        }
    }

    /**
     * The normalised host never holds a colon, so the last one always precedes the port.
     */
    String host() { return endpoint.substring(0, endpoint.lastIndexOf(':')); }
    String command() { return "connect " + endpoint; }

    String saved() {
        return String.join("\t", endpoint, name, wipe == null ? "" : wipe.toString(), mode.name(),
                Boolean.toString(smallTeams), Boolean.toString(favorite), Integer.toString(mapSize),
                Integer.toString(queryPort));
    }

    static RustServer restore(String saved) {
        // The -1 limit keeps trailing empty fields, so an empty wipe still counts. Three-field
        // lines get the short constructor's defaults.
        var fields = saved.split("\t", -1);
        if (fields.length == 3) return new RustServer(fields[1], fields[0], parseWipe(fields[2]));
        if (fields.length != 8) throw new IllegalArgumentException("Invalid saved server");
        // Bad mode or number text throws IllegalArgumentException subclasses, and flag text other
        // than true, in any case, reads as false.
        return new RustServer(fields[1], fields[0], parseWipe(fields[2]), Mode.valueOf(fields[3]),
                Boolean.parseBoolean(fields[4]), Boolean.parseBoolean(fields[5]), Integer.parseInt(fields[6]),
                Integer.parseInt(fields[7]));
    }

    @Override public String toString() { return name + " · " + endpoint; }
}
