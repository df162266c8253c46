/*
 * Job 20, run with the README's example project on the classpath: the project's title, subtitle
 * and servers brand the launcher, and its store and news tabs list its entries; updateServers keeps
 * a user's edit of a project server and inserts new rows at the index.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JFrame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BrandedProjectTest {
    /**
     * The same method runs both before and after each test.
     */
    @BeforeEach
    @AfterEach
    void reset() throws Exception {
        Ui.reset();
    }

    @Test
    void theExampleProjectBrandsTheLauncher() throws Exception {
        JFrame frame = Ui.start();
        assertEquals("Ember Coast · Rust", frame.getTitle());
        String overview = Ui.shows(frame, "Ember Coast community servers · Connect through Steam");
        assertTrue(overview.contains("Ember Coast · Rust"), overview);
        String servers = Ui.SETTINGS.get("servers", "");
        // Each stored row is tab-separated with the endpoint first, followed by the name, an empty
        // field and the category as a RustServer.Mode constant name. The first project server must
        // start the list and the second must follow a newline.
        assertTrue(servers.startsWith("play1.embercoast.example:28015\tEmber Coast #1 · Modded x3\t\tMODDED\t")
                && servers.contains("\nplay2.embercoast.example:28015\tEmber Coast #2 · Vanilla\t\tVANILLA\t"), servers);

        Ui.click(frame, "IC5 store");
        Ui.shows(frame, "Store · Ember Coast · Rust");
        Ui.shows(frame, "VIP · 30 days");
        // The two buttons are expected to match the two store entries, one card each. The second
        // one is clicked and its own link checked.
        List<AbstractButton> open = Ui.onEdt(() -> Ui.all(frame, AbstractButton.class, b -> "Open ↗".equals(b.getText())));
        assertEquals(2, open.size());
        Ui.run(open.get(1)::doClick);
        Ui.opened("https://embercoast.example/store/vip");
        // The title row's button opens the project's store link rather than an entry's link.
        Ui.click(frame, "Open store ↗");
        Ui.opened("https://embercoast.example/store/");

        Ui.click(frame, "News");
        Ui.shows(frame, "News · Ember Coast · Rust");
        Ui.shows(frame, "Monthly wipe on Thursday");
        Ui.click(frame, "Open forum ↗");
        Ui.opened("https://embercoast.example/forum/");
    }

    @Test
    void updateServersKeepsEditsAndInsertsNewRowsAtTheIndex() throws Exception {
        Preferences settings = Ui.SETTINGS;
        // One row of the user's own, then a project endpoint whose name the user has changed.
        settings.put("servers", "mine.example:1\tMine\nproject.example:1\tEdited by the user");
        // The row for project.example:1 shares its endpoint with the stored row, so updateServers
        // skips it. Fresh and Second go in at positions 1 and 2, in that order, which pushes the
        // edited row to the end.
        DesktopProject.updateServers(settings, List.of("project.example:1\tProject", "fresh.example:1\tFresh",
                "second.example:1\tSecond"), 1);
        assertEquals("mine.example:1\tMine\nfresh.example:1\tFresh\nsecond.example:1\tSecond\n"
                + "project.example:1\tEdited by the user", settings.get("servers", ""));
    }
}
