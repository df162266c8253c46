/*
 * Builds the Rust server list panel entirely in its constructor, from a snapshot the caller passes
 * in: servers, current selection, active filter, query statuses and the endpoints being checked or
 * left without a response. It keeps no changeable state of its own. Every click is only forwarded
 * through the supplied callbacks, so a change appears only when the caller builds a new panel. The
 * constructor filters the list with matches, turns each remaining server into a card, and resolves
 * every user-visible string through text for the chosen language.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Панель серверов: заголовок с действиями, фильтры по категориям, список карточек
 * и строка с командой connect выбранного сервера.
 */
final class RustServers extends JPanel {

    /**
     * Both switch expressions over this enum, the one in the constructor and the one in matches,
     * must be exhaustive, so a new constant needs a case in each. Filter.values() also fixes the
     * left-to-right order of the category buttons.
     */
    enum Filter { ALL, MODDED, VANILLA, TEAMS, FAVORITES }

    /**
     * Used only when the caller's list is empty. Cards are compared with equals against
     * EXAMPLES.get(0), so the first entry is the one drawn highlighted.
     */
    static final List<RustServer> EXAMPLES = List.of(
        new RustServer("NORTHFORGE UA #1 · [x2 | Solo/Duo/Trio | Procedural]", "rust1.example:28015",
            null, RustServer.Mode.MODDED, true, false, 4000, 0),
        new RustServer("NORTHFORGE UA #2 · [x5 | No Limit | Barren PvP]", "rust2.example:28016",
            null, RustServer.Mode.MODDED, false, false, 3500, 0),
        new RustServer("NORTHFORGE UA #3 · [Vanilla x1]", "classic.example:28017",
            null, RustServer.Mode.VANILLA, false, false, 4250, 0)
    );
    /**
     * Renders a wipe time as day.month.year, a middle dot, then 24-hour hours and minutes.
     */
    private static final DateTimeFormatter WIPE = DateTimeFormatter.ofPattern("dd.MM.yyyy · HH:mm");

    private final LauncherLanguage uiLanguage;

    RustServers(LauncherLanguage uiLanguage, List<RustServer> servers, RustServer selected, Filter filter,
                Map<String, RustQuery.Status> statuses, String checkedEndpoint, String noResponseEndpoint,
                Consumer<Filter> onFilter, Consumer<RustServer> onSelect,
                Consumer<RustServer> onEdit, Runnable onAdd, Runnable onCopy, Runnable onRefresh,
                LauncherPromotions promotions) {
        super(new BorderLayout(0, 12));
        this.uiLanguage = uiLanguage;
        setOpaque(false);
        setBorder(new EmptyBorder(16, 16, 12, 16));

        // Пока нет своих серверов, показываются демо-карточки.
        boolean demo = servers.isEmpty();
        List<RustServer> shown = demo ? EXAMPLES : servers;

        JPanel cards = RustUi.stack();
        int visible = 0;
        for (RustServer server : shown) {
            if (!matches(server, filter)) continue;
            // The post-increment inserts a 9-pixel gap before every card except the first, so gaps
            // fall only between cards. The same counter detects an empty result below.
            if (visible++ > 0) cards.add(Box.createVerticalStrut(9));
            cards.add(card(server, server.equals(selected), demo, statuses.get(server.endpoint()),
                checkedEndpoint, noResponseEndpoint, onSelect, onEdit));
        }
        // Applies to the demo list too, for example when the Favorites filter is active and no
        // example is a favourite.
        if (visible == 0) {
            cards.add(RustUi.label(text("У цій категорії ще немає серверів.",
                "There are no servers in this category yet."), 12, false, RustUi.MUTED));
        }

        // Действия справа — те, что видны всегда (и на демо, и на пустом фильтре).
        JPanel actions = RustUi.clear(new FlowLayout(FlowLayout.RIGHT, 5, 0));
        JButton add = RustUi.button(
            text("Додати сервер", "Add server"), WowIcon.PLUS, onAdd);
        actions.add(add);
        JButton copy = RustUi.button(
            text("Копіювати connect", "Copy connect"), WowIcon.COPY, onCopy);
        // With no selection the copy button is disabled, so onCopy is never triggered from here
        // without a selected server.
        copy.setEnabled(selected != null);
        actions.add(copy);

        JLabel header = RustUi.label(
            text("Сервери NORTHFORGE · RUST", "NORTHFORGE · RUST servers"), 23, true, RustUi.INK);
        JPanel top = new JPanel(new BorderLayout(9, 0)) {
            // Runs on every layout pass and always restarts at 23, so the header can grow back
            // when the panel widens. Example: a 600-pixel panel with 250-pixel actions leaves 341
            // pixels, and the size drops one point at a time until the text fits or reaches 14.
            @Override public void doLayout() {
                // Уменьшает шрифт заголовка (до 14), пока он не поместится рядом с кнопками.
                int width = getWidth() - actions.getPreferredSize().width - 9;
                int size = 23;
                while (size > 14 && header.getFontMetrics(header.getFont().deriveFont((float) size))
                    .stringWidth(header.getText()) > width) size--;
                header.setFont(header.getFont().deriveFont((float) size));
                super.doLayout();
            }
        };
        top.setOpaque(false);
        top.add(header);
        top.add(actions, BorderLayout.EAST);

        // Категории фильтруют список; «Усі сервери» показывает общее количество.
        JPanel categories = RustUi.clear(new FlowLayout(FlowLayout.LEFT, 5, 0));
        for (Filter category : Filter.values()) {
            String label = switch (category) {
                // The count is the size of the whole shown list, including servers hidden by the
                // current filter. In demo mode it counts the examples.
                case ALL -> text("Усі сервери", "All servers") + " (" + shown.size() + ")";
                case MODDED -> "Modded x2–x5";
                case VANILLA -> "Vanilla";
                case TEAMS -> "Solo / Duo / Trio";
                case FAVORITES -> text("Обрані", "Favorites");
            };
            JButton button = RustUi.button(label, null, () -> onFilter.accept(category), filter == category);
            // The active category is shown in bold; all other categories use a plain 11-point
            // font.
            button.setFont(button.getFont().deriveFont(filter == category ? Font.BOLD : Font.PLAIN, 11f));
            categories.add(button);
        }

        String subtitle = demo
            ? text("Демо-картки · додай свій сервер за адресою host:port.",
                "Demo cards · add your server by its host:port address.")
            : text("Обери сервер або додай власний за адресою host:port.",
                "Choose a server or add your own by its host:port address.");
        add(RustUi.stack(top, Box.createVerticalStrut(7),
            RustUi.label(subtitle, 12, false, RustUi.MUTED),
            Box.createVerticalStrut(14), categories,
            Box.createVerticalStrut(10), divider()), BorderLayout.NORTH);

        add(RustUi.scroll(cards), BorderLayout.CENTER);

        JPanel bottom = RustUi.clear(new BorderLayout(8, 0));
        // With no selection the bottom row shows a hint instead of a command. The tooltip repeats
        // the full text in case the label is cut off.
        String command = selected == null
            ? text("Обери свій сервер, щоб скопіювати команду.",
                "Select a saved server to copy its command.")
            : selected.command();
        JLabel commandLabel = RustUi.label(command, 11, false, RustUi.MUTED);
        commandLabel.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 11));
        commandLabel.setToolTipText(command);
        bottom.add(commandLabel);
        JButton refresh = RustUi.button(
            text("Оновити пінг", "Refresh ping"), WowIcon.SYNC, onRefresh);
        // Refresh is disabled while any endpoint is being checked, so only one query can be
        // started at a time.
        refresh.setEnabled(selected != null && checkedEndpoint == null);
        refresh.setToolTipText(text("Для запиту потрібен Steam Query Port у налаштуваннях сервера.",
            "Set the Steam Query Port in the server settings."));
        JPanel bottomActions = RustUi.clear(new FlowLayout(FlowLayout.RIGHT, 6, 0));
        // The button's own action is empty; any behaviour it has comes from promotions.attach.
        bottomActions.add(promotions.attach(
            RustUi.button(text("Реклама", "Sponsored"), null, () -> { })));
        bottomActions.add(refresh);
        bottom.add(bottomActions, BorderLayout.EAST);
        add(RustUi.stack(divider(), Box.createVerticalStrut(7), bottom), BorderLayout.SOUTH);
    }

    private JPanel card(RustServer server, boolean selected, boolean demo,
                        RustQuery.Status status, String checkedEndpoint, String noResponseEndpoint,
                        Consumer<RustServer> onSelect, Consumer<RustServer> onEdit) {
        JPanel card = RustUi.glass(new BorderLayout(10, 0));
        card.setBorder(new EmptyBorder(9, 13, 9, 12));
        // True only in demo mode and only for the first example. That card gets the same orange
        // edge and dark background as a selected card, a DEMO badge, and no " · DEMO" suffix.
        boolean featuredExample = demo && server.equals(EXAMPLES.get(0));
        if (selected || featuredExample) {
            // The edge colour is passed through the "rust.edge" client property rather than as a
            // border.
            card.putClientProperty("rust.edge", new Color(229, 111, 77, 211));
            card.setBackground(new Color(68, 43, 39, 203));
        }
        String title = server.name() + (demo && !featuredExample ? text(" · ДЕМО", " · DEMO") : "");
        JLabel name = RustUi.label(title, 14, true, RustUi.INK);
        name.setToolTipText(name.getText());
        // A selected card always shows the selected badge, which takes precedence over the demo
        // badge. Other cards get no badge line.
        String badge = selected
            ? text("ОБРАНО", "SELECTED")
            : featuredExample ? text("ДЕМО", "DEMO") : null;

        StringBuilder meta = new StringBuilder();
        if (server.wipe() != null)
            meta.append(text("Вайп ", "Wipe ")).append(server.wipe().format(WIPE));
        if (server.mapSize() > 0) {
            field(meta, text("Розмір карти ", "Map size ") + server.mapSize());
        }
        if (server.favorite()) field(meta, text("★ В обраних", "★ Favorite"));
        // Precedence is checking, then no response, then status. A stored status is therefore
        // hidden while its endpoint is being re-queried or after a failed query. Example output:
        // "42 / 100 players · 35 ms".
        if (server.endpoint().equals(checkedEndpoint)) {
            field(meta, text("Перевіряємо…", "Checking…"));
        } else if (server.endpoint().equals(noResponseEndpoint)) {
            field(meta, text("Запит без відповіді", "No query response"));
        } else if (status != null) {
            field(meta, status.players() + " / " + status.capacity()
                + text(" гравців", " players") + " · " + status.ping() + text(" мс", " ms"));
        }
        // This fallback appears when a server has no wipe, no positive map size, no favourite flag
        // and no status to show.
        if (meta.isEmpty()) meta.append(text("Дані сервера не задано", "No server details configured"));

        JLabel info = RustUi.label(meta.toString(), 11, false, RustUi.MUTED);
        info.setToolTipText(meta.toString());
        JLabel command = RustUi.label(server.command(), 11, false, RustUi.MUTED);
        command.setIcon(WowIcon.SERVER);
        command.setToolTipText(server.command());
        JPanel center = RustUi.stack(name, Box.createVerticalStrut(3), info,
            Box.createVerticalStrut(3), command);
        card.add(badge == null ? center : RustUi.stack(
            RustUi.label(badge, 10, true, RustUi.ORANGE), Box.createVerticalStrut(4), center));
        // Demo cards get no edit or select buttons, so the examples can't be chosen or changed
        // from the list.
        if (!demo) {
            // The GridBagLayout wrapper centres the button row vertically within the card's
            // height.
            JPanel actionSlot = RustUi.clear(new GridBagLayout());
            JPanel buttons = RustUi.clear(new FlowLayout(FlowLayout.RIGHT, 5, 0));
            JButton edit = RustUi.button("", WowIcon.GEAR, () -> onEdit.accept(server));
            edit.setToolTipText(text("Редагувати сервер", "Edit server"));
            edit.getAccessibleContext().setAccessibleName(edit.getToolTipText());
            JButton select = RustUi.button(selected ? text("Обрано", "Selected") : text("Обрати", "Select"), null,
                () -> onSelect.accept(server), selected);
            select.setFont(select.getFont().deriveFont(Font.BOLD, 11f));
            // Disabling the button on the selected card keeps onSelect from firing again for the
            // server that is already chosen.
            select.setEnabled(!selected);
            buttons.add(edit);
            buttons.add(select);
            actionSlot.add(buttons);
            card.add(actionSlot, BorderLayout.EAST);
        }
        // Caps the height at the preferred height while leaving the width unbounded. The card can
        // then fill the row but isn't stretched vertically by the stack.
        card.setMaximumSize(new Dimension(Integer.MAX_VALUE, card.getPreferredSize().height));
        return card;
    }

    /**
     * Adds the separator only when text already exists, so the first value never starts with a
     * dot. The wipe text is appended directly because it is always first.
     */
    private static void field(StringBuilder meta, String value) {
        if (!meta.isEmpty()) meta.append("  ·  ");
        meta.append(value);
    }

    /**
     * TEAMS relies on the smallTeams flag and FAVORITES on the favourite flag, not on the server
     * mode.
     */
    private static boolean matches(RustServer server, Filter filter) {
        return switch (filter) {
            case ALL -> true;
            case MODDED -> server.mode() == RustServer.Mode.MODDED;
            case VANILLA -> server.mode() == RustServer.Mode.VANILLA;
            case TEAMS -> server.smallTeams();
            case FAVORITES -> server.favorite();
        };
    }

    /**
     * Draws a one-pixel, partly transparent line across the component's current width. A maximum
     * width of Integer.MAX_VALUE lets it span the whole stack.
     */
    private static JComponent divider() {
        JComponent line = new JComponent() {
            @Override protected void paintComponent(Graphics graphics) {
                graphics.setColor(new Color(204, 192, 183, 69));
                graphics.drawLine(0, 0, getWidth(), 0);
            }
        };
        line.setPreferredSize(new Dimension(1, 1));
        line.setMaximumSize(new Dimension(Integer.MAX_VALUE, 1));
        return line;
    }

    /**
     * Every user-visible string in the panel goes through here, so switching the language only
     * requires building the panel again.
     */
    private String text(String ukrainian, String english) {
        return DesktopGameLanguage.text(uiLanguage, ukrainian, english);
    }
}
