/*
 * Builds a Swing panel of news cards in three bands: a header with outside links, an intro line
 * and one chip per Filter; a scrollable feed; and a footer with a forum link. The filter passed in
 * decides the feed. ALL and WIPES get a large wipe card, followed by a row holding the updates
 * card, the studio card, or both. Buttons only run the caller's Runnables, and a chip only hands
 * its Filter to setFilter. The panel never rebuilds itself, so switching tabs depends on whoever
 * owns that callback.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.time.format.DateTimeFormatter;
import java.util.function.Consumer;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

final class RustNews extends JPanel {
    enum Filter {ALL, WIPES, UPDATES, STUDIO}

    private static final Color GOLD = new Color(248, 197, 107), BLUE = new Color(154, 195, 225);
    /**
     * Formats wipe dates as day.month.year, a middle dot, then 24-hour time.
     */
    private static final DateTimeFormatter WIPE_DATE = DateTimeFormatter.ofPattern("dd.MM.yyyy · HH:mm");
    private final LauncherLanguage uiLanguage;
    private final WowAtlas art;

    RustNews(LauncherLanguage uiLanguage, WowAtlas art, Filter filter, RustServer server, Consumer<Filter> setFilter,
             Runnable wipeSchedule, Runnable patchNotes, Runnable facepunchNews, Runnable forumNews) {
        super(new BorderLayout(0, 10));
        this.uiLanguage = uiLanguage;
        this.art = art;
        setOpaque(false); setBorder(new EmptyBorder(16, 16, 12, 16));
        var links = RustUi.clear(new FlowLayout(FlowLayout.RIGHT, 5, 0));
        links.add(RustUi.button(text("Новини Facepunch", "Facepunch news"), WowIcon.NEWS, facepunchNews));
        links.add(RustUi.button(text("Форум IC5", "IC5 forum"), WowIcon.NEWS, forumNews));
        var head = RustUi.titleRow(text("Новини та вайпи · RUST", "News & wipes · RUST"), links);
        var intro = RustUi.label(text("Патчноути Facepunch, розклад вайпів і новини Launcher Studio",
                        "Facepunch patch notes, wipe schedules, and Launcher Studio news"),
                12, false, RustUi.MUTED);
        var tabs = RustUi.clear(new FlowLayout(FlowLayout.LEFT, 5, 0));
        // Chips follow enum order, and the switch has no default, so a new Filter value needs its
        // own case here.
        for (var item : Filter.values()) {
            var label = switch (item) {
                case ALL -> text("Усі новини", "All news");
                case WIPES -> text("Вайпи та події", "Wipes and events");
                case UPDATES -> text("Оновлення Rust", "Rust updates");
                case STUDIO -> "Launcher Studio";
            };
            // The chip matching the current filter is drawn as selected, and each lambda captures
            // its own item.
            tabs.add(RustUi.chipButton(label, filter == item, () -> setFilter.accept(item)));
        }
        add(RustUi.stack(head, Box.createVerticalStrut(5), intro,
                Box.createVerticalStrut(10), divider(), Box.createVerticalStrut(8), tabs), BorderLayout.NORTH);

        var feed = RustUi.stack();
        if (filter == Filter.ALL || filter == Filter.WIPES) {
            // Both a server and its wipe date are needed; without either, the card falls back to
            // generic schedule text but keeps the same schedule button.
            var hasWipe = server != null && server.wipe() != null;
            // This is the only hero card: it uses art index 0 and the larger layout in card().
            feed.add(card(0, hasWipe ? text("Вайп сервера ", "Server wipe · ") + server.name()
                            : text("Розклад вайпів і серверні події", "Wipe schedule and server events"),
                    hasWipe ? text("ВАЙП · ", "WIPE · ") + server.wipe().format(WIPE_DATE)
                            : text("ВАЙПИ ТА ПОДІЇ", "WIPES & EVENTS"),
                    RustUi.ORANGE, hasWipe ? text("Дата з налаштувань вибраного сервера. Відкрий розклад усіх збережених серверів.",
                                    "The date comes from the selected server settings. View the schedule for all saved servers.")
                            : text("Дати вайпів з’являться тут після збереження розкладу сервера.",
                            "Wipe dates will appear here after you save a server schedule."),
                    text("Розклад вайпів", "View wipe schedule"), wipeSchedule, true));
        }
        // One row with as many columns as cards: under ALL the two cards share the width equally,
        // under UPDATES or STUDIO one card fills it, and under WIPES the row stays empty and is
        // left out.
        var listed = RustUi.clear(new GridLayout(1, 0, 8, 0));
        if (filter == Filter.ALL || filter == Filter.UPDATES)
            listed.add(card(1, "Skin Deep", "DEVBLOG · 03.12.2026", GOLD,
                    text("Татуювання, оновлені ефекти дощу та зміни дерева технологій.",
                            "Tattoos, updated rain effects, and changes to the tech tree."),
                    text("Читати патчноут ↗", "Read patch notes ↗"), patchNotes, false));
        if (filter == Filter.ALL || filter == Filter.STUDIO)
            listed.add(card(2, text("Оновлення Rust Launcher", "Rust Launcher update"), "LAUNCHER STUDIO", BLUE,
                    text("Фільтри серверів, перевірка пінгу та керування Workshop і файлами Rust через Steam.",
                            "Server filters, ping checks, and Steam controls for Workshop and Rust files."),
                    text("Відкрити форум ↗", "Open forum ↗"), forumNews, false));
        if (listed.getComponentCount() > 0) {
            // The gap is added only when the wipe card sits above the row.
            if (feed.getComponentCount() > 0) feed.add(Box.createVerticalStrut(8));
            // Caps the row at its preferred height while leaving its width open.
            listed.setMaximumSize(new Dimension(Integer.MAX_VALUE, listed.getPreferredSize().height));
            feed.add(listed);
        }
        add(RustUi.scroll(feed));
        var foot = RustUi.clear(new BorderLayout(6, 0));
        foot.add(divider(), BorderLayout.NORTH);
        foot.add(RustUi.label(text("Facepunch · forum.example · локальний розклад",
                "Facepunch · forum.example · local schedule"), 10, false, RustUi.MUTED));
        foot.add(RustUi.button(text("Новини на форумі ↗", "News on the forum ↗"), WowIcon.NEWS, forumNews), BorderLayout.EAST);
        add(foot, BorderLayout.SOUTH);
    }

    private JPanel card(int art, String title, String kind, Color color, String text, String link, Runnable action,
                        boolean hero) {
        var card = RustUi.glass(new BorderLayout(hero ? 13 : 9, 0)); card.setBorder(new EmptyBorder(9, 10, 9, 10));
        // The art parameter is the tile index and shadows the field, hence this.art; hero tiles
        // are 228 by 135, others 82 by 96.
        card.add(this.art.tile(art, hero ? 228 : 82, hero ? 135 : 96), BorderLayout.WEST);
        // The tag background is the accent colour at alpha 47 of 255, about 18 percent opacity,
        // while its text keeps the full colour.
        var tag = RustUi.pill(kind, null, new Color(color.getRed(), color.getGreen(), color.getBlue(), 47));
        tag.setForeground(color); tag.setFont(tag.getFont().deriveFont(Font.BOLD, 9f));
        tag.setBorder(new EmptyBorder(3, 6, 3, 6)); tag.setMaximumSize(tag.getPreferredSize());
        // Hero titles may wrap to two lines and others to one; body text gets two lines on hero
        // cards and three on the rest.
        var heading = RustUi.wrapped(title, hero ? 2 : 1);
        heading.setForeground(RustUi.INK); heading.setFont(heading.getFont().deriveFont(Font.BOLD, hero ? 16f : 13f));
        heading.setMaximumSize(new Dimension(Integer.MAX_VALUE, heading.getPreferredSize().height));
        var button = RustUi.button(link, null, action, hero);
        button.setFont(button.getFont().deriveFont(hero ? 12f : 10f));
        button.setBorder(new EmptyBorder(5, 7, 5, 7));
        // The glue pushes the button to the bottom when the card is taller than its content, as
        // with the shorter of two cards sharing the grid row.
        card.add(RustUi.stack(tag, Box.createVerticalStrut(5), heading, Box.createVerticalStrut(3),
                RustUi.wrapped(text, hero ? 2 : 3), Box.createVerticalGlue(), button));
        card.setMaximumSize(new Dimension(Integer.MAX_VALUE, card.getPreferredSize().height));
        return card;
    }

    private static JComponent divider() {
        var line = new JPanel(); line.setBackground(new Color(110, 104, 100));
        // Preferred width 0 lets the layout set the width, and the height stays one pixel.
        line.setPreferredSize(new Dimension(0, 1)); line.setMaximumSize(new Dimension(Integer.MAX_VALUE, 1));
        return line;
    }

    /**
     * DesktopGameLanguage picks between the two strings for uiLanguage; the studio chip label
     * skips this and reads the same in both languages.
     */
    private String text(String ukrainian, String english) {
        return DesktopGameLanguage.text(uiLanguage, ukrainian, english);
    }
}
