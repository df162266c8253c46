/*
 * Reads project.properties, the file that brands the launcher, from the classpath beside the
 * owner class. A configured project names the launcher (title, subtitle), brings its own servers,
 * which updateServers merges into the saved ones, links its store and forum, and lists the entries
 * that the store and news tabs show in place of the demo pages. Without the file, or with a blank
 * title, the project is not configured and the launcher stays the unbranded demo.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.function.Consumer;
import java.util.prefs.Preferences;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

final class DesktopProject {
    /** One project server; category is "" or the name of a RustServer.Mode constant. */
    record Server(String name, String address, String category) {
    }

    private final Properties properties = new Properties();
    private final boolean found;

    DesktopProject(Class<?> owner) {
        try (InputStream input = owner.getResourceAsStream("project.properties")) {
            found = input != null;
            if (found) properties.load(new InputStreamReader(input, StandardCharsets.UTF_8));
        } catch (IOException exception) {
            throw new UncheckedIOException("Could not read project.properties", exception);
        }
    }

    boolean configured() {
        return found && !title().isBlank();
    }

    String title() {
        return value("title");
    }

    String subtitle() {
        return value("subtitle");
    }

    /** server.1, server.2, … until a name is missing. */
    List<Server> servers() {
        List<Server> servers = new ArrayList<>();
        for (int index = 1; properties.containsKey("server." + index + ".name"); index++) {
            String key = "server." + index + ".";
            servers.add(new Server(value(key + "name"), value(key + "address"), value(key + "category")));
        }
        return servers;
    }

    /** The node game under the owner's package node. */
    Preferences preferences(Class<?> owner, String game) {
        return Preferences.userNodeForPackage(owner).node(game);
    }

    /**
     * Inserts each row whose endpoint, its first tab-separated field, is not stored under "servers"
     * yet, from position index on and in the given order. Stored rows stay as they are.
     */
    static void updateServers(Preferences settings, List<String> rows, int index) {
        List<String> stored = new ArrayList<>(Arrays.stream(settings.get("servers", "").split("\n"))
                .filter(row -> !row.isEmpty()).toList());
        List<String> endpoints = new ArrayList<>(stored.stream().map(DesktopProject::endpoint).toList());
        int position = index;
        for (String row : rows) {
            if (endpoints.contains(endpoint(row))) continue;
            endpoints.add(endpoint(row));
            stored.add(position++, row);
        }
        settings.put("servers", String.join("\n", stored));
    }

    URI store(URI fallback) {
        return link("store", fallback);
    }

    URI forum(URI fallback) {
        return link("forum", fallback);
    }

    /**
     * The store or news page of the project: a title row whose button opens link, then one card
     * per store.N or news.N entry, each with a button that opens its own link.
     */
    JComponent entries(boolean store, LauncherLanguage language, URI link, Consumer<URI> open) {
        JPanel page = RustUi.clear(new BorderLayout(0, 10));
        page.setBorder(new EmptyBorder(16, 16, 12, 16));
        JPanel actions = RustUi.clear(new FlowLayout(FlowLayout.RIGHT, 5, 0));
        actions.add(RustUi.button(store ? text(language, "Відкрити магазин ↗", "Open store ↗")
                : text(language, "Відкрити форум ↗", "Open forum ↗"), store ? WowIcon.CART : WowIcon.NEWS,
                () -> open.accept(link), true));
        page.add(RustUi.titleRow((store ? text(language, "Магазин · ", "Store · ")
                : text(language, "Новини · ", "News · ")) + title(), actions), BorderLayout.NORTH);
        JPanel cards = RustUi.stack();
        String prefix = store ? "store." : "news.";
        for (int index = 1; properties.containsKey(prefix + index + ".title"); index++) {
            String key = prefix + index + ".";
            URI target = URI.create(value(key + "link"));
            if (cards.getComponentCount() > 0) cards.add(Box.createVerticalStrut(8));
            JPanel card = RustUi.glass(new BorderLayout(10, 0));
            card.setBorder(new EmptyBorder(9, 13, 9, 12));
            card.add(RustUi.stack(RustUi.label(value(key + "title"), 14, true, RustUi.INK),
                    Box.createVerticalStrut(4), RustUi.wrapped(value(key + "text"), 2)));
            JPanel slot = RustUi.clear(new GridBagLayout());
            slot.add(RustUi.button(text(language, "Відкрити ↗", "Open ↗"), null, () -> open.accept(target)));
            card.add(slot, BorderLayout.EAST);
            card.setMaximumSize(new Dimension(Integer.MAX_VALUE, card.getPreferredSize().height));
            cards.add(card);
        }
        if (cards.getComponentCount() == 0) {
            cards.add(RustUi.label(text(language, "Записів ще немає.", "No entries yet."), 12, false, RustUi.MUTED));
        }
        page.add(RustUi.scroll(cards));
        return page;
    }

    private String value(String key) {
        return properties.getProperty(key, "").strip();
    }

    private URI link(String key, URI fallback) {
        return value(key).isEmpty() ? fallback : URI.create(value(key));
    }

    private static String endpoint(String row) {
        return row.split("\t", -1)[0];
    }

    private static String text(LauncherLanguage language, String uk, String en) {
        return DesktopGameLanguage.text(language, uk, en);
    }
}
