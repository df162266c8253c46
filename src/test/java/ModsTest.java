/*
 * Jobs 12 to 16: the game folder is chosen, refused and restored; the mods page's cards follow the
 * folder and its chips filter the rows; the plugin commands, workshop items and EAC diagnostics
 * dialogs.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModsTest {
    /**
     * JUnit gives each test a fresh temporary directory, so the folder layouts don't carry over
     * between tests.
     */
    @TempDir
    Path temp;
    private Path rust;

    @BeforeEach
    void folders() throws Exception {
        Ui.reset();
        // The accepted game folder sits under steamapps/common and holds RustClient.exe. The Other
        // folder below lacks the file and is expected to be refused.
        rust = Files.createDirectories(temp.resolve("steamapps/common/Rust"));
        Files.createFile(rust.resolve("RustClient.exe"));
    }

    @AfterEach
    void reset() throws Exception {
        Ui.reset();
    }

    /**
     * The file chooser is found inside the dialog titled Choose Rust folder. Then the folder is
     * selected and approved, all inside Ui.run.
     */
    private static void choose(Path folder) throws Exception {
        JDialog dialog = Ui.dialog("Choose Rust folder");
        Ui.run(() -> {
            JFileChooser chooser = Ui.find(dialog, JFileChooser.class, found -> true);
            chooser.setSelectedFile(folder.toFile());
            chooser.approveSelection();
        });
    }

    @Test
    void gameFolderIsRefusedAcceptedAndRestored() throws Exception {
        JFrame frame = Ui.start();
        Ui.click(frame, "Game folder");
        choose(Files.createDirectories(temp.resolve("Other")));
        // A refused folder must leave game-folder empty. After an accepted one the path is stored,
        // and a new start is expected to show it as selected.
        assertEquals("Could not find the Rust client in this folder.", Ui.notice());
        assertEquals("", Ui.SETTINGS.get("game-folder", ""));
        Ui.click(frame, "Game folder");
        choose(rust);
        assertEquals("Game folder saved.", Ui.notice());
        assertEquals(rust.toString(), Ui.SETTINGS.get("game-folder", ""));
        Ui.run(frame::dispose);
        Ui.shows(Ui.start(), "Game folder selected");
    }

    @Test
    void modsPageCardsFollowTheFolderAndChipsFilter() throws Exception {
        // The EAC setup file and the workshop .acf file give the page's two other cards something
        // to find.
        Files.createDirectories(rust.resolve("EasyAntiCheat"));
        Files.createFile(rust.resolve("EasyAntiCheat/EasyAntiCheat_EOS_Setup.exe"));
        Files.createDirectories(temp.resolve("steamapps/workshop"));
        Files.createFile(temp.resolve("steamapps/workshop/appworkshop_252490.acf"));
        // Putting game-folder straight into the settings skips the chooser dialog.
        Ui.SETTINGS.put("game-folder", rust.toString());
        JFrame frame = Ui.start();
        Ui.click(frame, "Mods & anti-cheat");
        String page = Ui.shows(frame, "EAC files found");
        assertTrue(page.contains("Rust folder selected") && page.contains("Workshop data found"), page);
        Ui.click(frame, "Server plugins");
        // The Server plugins chip is expected to hide the workshop and EAC buttons and keep
        // Command list. The wait lasts until the workshop button is gone.
        Ui.waitFor(() -> Ui.button(frame, "Workshop items") == null);
        assertTrue(Ui.onEdt(() -> Ui.button(frame, "Command list") != null && Ui.button(frame, "EAC diagnostics") == null));
    }

    @Test
    void pluginCommandsListAndLink() throws Exception {
        JFrame frame = Ui.start();
        Ui.click(frame, "Mods & anti-cheat");
        Ui.click(frame, "Command list");
        JDialog commands = Ui.dialog("Command list");
        Ui.shows(commands, "/tpr player — send a teleport request");
        assertTrue(Ui.onEdt(() -> {
            JTextArea paragraph = Ui.find(commands, JTextArea.class, area -> true);
            // modelToView2D at the document's end gives the last caret position. Its bottom must
            // lie within the area's height, otherwise the last line is cut off.
            return paragraph.modelToView2D(paragraph.getDocument().getLength()).getMaxY() <= paragraph.getHeight();
        }), "the paragraph's last line is cut");
        Ui.click(commands, "Plugin documentation ↗");
        Ui.opened("https://umod.org/plugins/nteleportation#commands");
    }

    @Test
    void workshopItemsAreListedPickedAndOpened() throws Exception {
        // Of the three folders, only 2971010123 and 301 are numeric. The expected count of 2 means
        // the temp folder is not counted.
        Path content = Files.createDirectories(temp.resolve("steamapps/workshop/content/252490"));
        Files.createDirectories(content.resolve("2971010123"));
        Files.createDirectories(content.resolve("301"));
        Files.createDirectories(content.resolve("temp"));
        Ui.SETTINGS.put("game-folder", rust.toString());
        JFrame frame = Ui.start();
        Ui.click(frame, "Mods & anti-cheat");
        Ui.click(frame, "Workshop items");
        JDialog items = Ui.dialog("Workshop items");
        Ui.shows(items, "Items found: 2");
        // Text that is neither a number nor a Workshop link must give the hint. Picking a list
        // item then fills in the ID, and after a valid open the hint is gone.
        Ui.fill(items, "not-an-item");
        Ui.click(items, "Open to subscribe");
        Ui.shows(items, "Enter a numeric ID or a Steam Workshop link.");
        Ui.run(() -> Ui.find(items, JList.class, list -> true).setSelectedIndex(0));
        Ui.shows(items, "2971010123");
        Ui.click(items, "Open to subscribe");
        Ui.opened("https://steamcommunity.com/sharedfiles/filedetails/?id=2971010123");
        assertFalse(Ui.text(items).contains("Enter a numeric ID"));
    }

    @Test
    void eacDiagnosticsReportTheFolderAndVerifyFallsBackToHelp() throws Exception {
        Files.createDirectories(rust.resolve("EasyAntiCheat"));
        // This setup file name differs from the one in the cards test. Both names are expected to
        // count as EAC files.
        Files.createFile(rust.resolve("EasyAntiCheat/EasyAntiCheat_Setup.exe"));
        JFrame frame = Ui.start();
        Ui.click(frame, "Mods & anti-cheat");
        Ui.click(frame, "EAC diagnostics");
        JDialog diagnostics = Ui.dialog("EAC diagnostics");
        // No game folder is saved yet, so the dialog first asks for one and offers its own Game
        // folder button.
        Ui.shows(diagnostics, "Choose the Rust folder to check local Easy Anti-Cheat files.");
        Ui.click(diagnostics, "Game folder");
        choose(rust);
        assertEquals("Game folder saved.", Ui.notice());

        Ui.click(frame, "EAC diagnostics");
        JDialog found = Ui.dialog("EAC diagnostics");
        Ui.shows(found, "Easy Anti-Cheat files were found in the game folder.");
        // Once a folder with the files is saved, the dialog reports them and no longer shows the
        // Game folder button.
        assertNull(Ui.onEdt(() -> Ui.button(found, "Game folder")));
        Ui.click(found, "EAC guide ↗");
        Ui.opened("https://support.facepunchstudios.com/hc/en-us/articles/360019318037-EAC-Authentication-Timeout");
        // With the steam: link set to fail, Verify in Steam is expected to try the validate link
        // first and then open the help page.
        Ui.failLinks("steam:");
        Ui.click(found, "Verify in Steam");
        Ui.opened("steam://validate/252490");
        Ui.opened("https://help.steampowered.com/en/faqs/view/0C48-FCBD-DA71-93EB");
    }
}
