/*
 * Handles Steam Workshop items for a Rust install. It turns a pasted detail link or a numeric id
 * into a canonical item URL, finds the workshop folder of the Steam library that holds the
 * install, and lists the item folders found there. localItems relies on library, and both return
 * empty results rather than failing when the path does not fit the steamapps/common layout.
 */
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/** Small Steam Workshop helpers for Rust. */
final class RustWorkshop {
    /**
     * An item id has 1 to 20 digits with no leading zero.
     */
    private static final Pattern ID = Pattern.compile("[1-9][0-9]{0,19}");
    /**
     * Matches https detail links under sharedfiles or workshop, with optional extra query
     * parameters made of simple word keys and values; group 1 is the id.
     */
    private static final Pattern DETAIL = Pattern.compile(
            "https://steamcommunity\\.com/(?:sharedfiles|workshop)/filedetails/\\?id=([1-9][0-9]{0,19})"
                    + "(?:&[a-zA-Z0-9_]+=[a-zA-Z0-9_%.-]+)*");

    private RustWorkshop() {
    }

    /**
     * value must be non-null. A workshop detail link with id 123 and an extra parameter becomes
     * the sharedfiles link for 123. A bare 0123, or a plain http link, gives null.
     */
    static URI item(String value) {
        String raw = value.strip();
        Matcher matcher = DETAIL.matcher(raw);
        if (matcher.matches()) raw = matcher.group(1);
        if (!ID.matcher(raw).matches()) return null;
        return URI.create("https://steamcommunity.com/sharedfiles/filedetails/?id=" + raw);
    }

    /**
     * Expects the install at steamapps/common/<folder>, matched case-insensitively, and returns
     * the sibling steamapps/workshop. For example, D:/Steam/steamapps/common/Rust gives
     * D:/Steam/steamapps/workshop. A null path or any other layout gives null.
     */
    static Path library(Path rustDirectory) {
        if (rustDirectory == null || rustDirectory.getParent() == null
                || rustDirectory.getParent().getParent() == null) return null;
        Path steamApps = rustDirectory.getParent().getParent();
        return rustDirectory.getParent().getFileName().toString().equalsIgnoreCase("common")
                && steamApps.getFileName() != null
                && steamApps.getFileName().toString().equalsIgnoreCase("steamapps")
                ? steamApps.resolve("workshop") : null;
    }

    /**
     * Returns the names of direct subdirectories that look like item ids, without following links,
     * sorted as text so 10 comes before 9. A missing library or content folder gives an empty
     * list. I/O errors from listing propagate, and try-with-resources closes the stream.
     */
    static List<String> localItems(Path rustDirectory) throws IOException {
        Path root = library(rustDirectory);
        if (root == null) return List.of();
        // Workshop content folder of the Rust app
        Path content = root.resolve("content/252490");
        if (!Files.isDirectory(content)) return List.of();
        try (Stream<Path> entries = Files.list(content)) {
            return entries.filter(path -> Files.isDirectory(path, LinkOption.NOFOLLOW_LINKS))
                    .map(path -> path.getFileName().toString())
                    .filter(name -> ID.matcher(name).matches())
                    .sorted()
                    .toList();
        }
    }
}
