/*
 * RustWorkshop's item links, library and local items, and RustMods' EAC and Workshop checks, on a
 * made-up Steam library.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RustWorkshopTest {
    /**
     * JUnit gives each test a fresh directory, so the two Steam layouts built below never meet.
     */
    @TempDir
    Path temp;

    @Test
    void itemAcceptsIdsAndDetailLinksOnly() {
        // The canonical link keeps only the id, on the sharedfiles path over https.
        URI item = URI.create("https://steamcommunity.com/sharedfiles/filedetails/?id=123");
        assertEquals(item, RustWorkshop.item(" 123 "));
        // A workshop path and extra query parameters are folded into the same canonical link.
        assertEquals(item, RustWorkshop.item("https://steamcommunity.com/workshop/filedetails/?id=123&searchtext=door"));
        assertEquals(item, RustWorkshop.item("https://steamcommunity.com/sharedfiles/filedetails/?id=123"));
        // Refused: an id with a leading zero, an http link, a parameter holding markup, a 21-digit
        // id and plain text.
        for (String value : new String[]{"0123", "http://steamcommunity.com/sharedfiles/filedetails/?id=123",
                "https://steamcommunity.com/sharedfiles/filedetails/?id=123&x=<b>", "123456789012345678901", "door"}) {
            assertNull(RustWorkshop.item(value), value);
        }
    }

    @Test
    void libraryAndLocalItemsFollowTheSteamLayout() throws Exception {
        Path rust = Files.createDirectories(temp.resolve("SteamApps/Common/Rust"));
        // The library is the workshop folder beside Common, two levels above the Rust folder,
        // keeping this layout's SteamApps spelling.
        assertEquals(temp.resolve("SteamApps/workshop"), RustWorkshop.library(rust));
        // A Rust folder outside a SteamApps/Common layout gives no library.
        assertNull(RustWorkshop.library(Files.createDirectories(temp.resolve("games/Rust"))));
        assertNull(RustWorkshop.library(null));
        // Until the content folder exists the list is empty rather than an error.
        assertEquals(List.of(), RustWorkshop.localItems(rust));
        Path content = Files.createDirectories(temp.resolve("SteamApps/workshop/content/252490"));
        for (String folder : new String[]{"9", "10", "0", "downloads"}) Files.createDirectories(content.resolve(folder));
        Files.createFile(content.resolve("77"));
        Files.createSymbolicLink(content.resolve("88"), content.resolve("9"));
        // Only the numeric folders 9 and 10 count: "0", the non-numeric "downloads", the plain
        // file 77 and the link 88 are all left out, and "10" comes before "9", as plain string
        // order would put them.
        assertEquals(List.of("10", "9"), RustWorkshop.localItems(rust));
        assertEquals(List.of(), RustWorkshop.localItems(null));
    }

    @Test
    void modsChecksFindEacSetupAndWorkshopData() throws Exception {
        Path rust = Files.createDirectories(temp.resolve("steamapps/common/Rust"));
        assertFalse(RustMods.hasEac(null));
        Files.createDirectories(rust.resolve("EasyAntiCheat"));
        // The EasyAntiCheat folder alone is not enough; its EOS setup file must be there.
        assertFalse(RustMods.hasEac(rust));
        Files.createFile(rust.resolve("EasyAntiCheat/EasyAntiCheat_EOS_Setup.exe"));
        assertTrue(RustMods.hasEac(rust));
        // The lowercase layout works as well: hasWorkshop looks in the workshop folder two levels
        // above the Rust folder for appworkshop_252490.acf.
        assertFalse(RustMods.hasWorkshop(rust));
        assertFalse(RustMods.hasWorkshop(null));
        Files.createDirectories(temp.resolve("steamapps/workshop"));
        Files.createFile(temp.resolve("steamapps/workshop/appworkshop_252490.acf"));
        assertTrue(RustMods.hasWorkshop(rust));
    }
}
