/*
 * Builds a Swing panel for Rust mods and anti-cheat, with a header holding two action buttons,
 * three status cards worked out from the chosen game folder, a row of filter chips, a scrolling
 * list of component rows narrowed by the active filter, and a footer with a Steam cache button.
 * The panel keeps no filter state of its own: clicking a chip only hands the chosen Filter to the
 * select callback, so the caller has to build a new panel to show the change. Every action button
 * runs one of the Runnables passed in.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.function.Consumer;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Вкладка «Моды и античит» для Rust: серверные плагины, предметы Steam Workshop и Easy Anti-Cheat.
 */
final class RustMods extends JPanel {
    /**
     * Режим фильтра для списка компонентов.
     */
    enum Filter {
        /**
         * ALL shows all three component rows, and each other value shows only its own row.
         */
        ALL,
        PLUGINS,
        WORKSHOP,
        EAC
    }

    private static final Color GREEN = new Color(134, 218, 155);
    private static final Color BLUE = new Color(139, 194, 233);
    private final LauncherLanguage uiLanguage;

    /**
     * Создаёт панель модов и античита для активной кнопки фильтра.
     */
    RustMods(LauncherLanguage language, Path gameFolder, Filter filter, Consumer<Filter> select, Runnable facepunchDocs, Runnable openWorkshop, Runnable pluginCommands, Runnable workshopItems, Runnable eac, Runnable steamCache) {
        super(new BorderLayout(0, 10));
        // This has to be assigned before the first text call below, because text reads uiLanguage.
        uiLanguage = language;
        setOpaque(false);
        setBorder(new EmptyBorder(16, 16, 12, 16));
        JPanel tools = RustUi.clear(new FlowLayout(FlowLayout.RIGHT, 5, 0));
        tools.add(RustUi.button(text("Документація Facepunch", "Facepunch docs"), WowIcon.NEWS, facepunchDocs));
        tools.add(RustUi.button(text("Відкрити Workshop", "Open Workshop"), WowIcon.FOLDER, openWorkshop));
        JPanel header = RustUi.titleRow(text("Моди та античит · RUST", "Mods & anti-cheat · RUST"), tools);
        JLabel sub = RustUi.label(text("Плагіни Oxide / Carbon, предмети Steam Workshop і Easy Anti-Cheat", "Oxide / Carbon plugins, Steam Workshop items, and Easy Anti-Cheat"), 12, false, RustUi.MUTED);
        JPanel summary = RustUi.clear(new GridLayout(1, 3, 6, 0));
        // This is true only for an existing directory, and a null folder gives false without
        // touching the file system, so a path that names a plain file counts as not installed.
        boolean installed = gameFolder != null && Files.isDirectory(gameFolder);
        boolean antiCheat = hasEac(gameFolder);


        // The status has three outcomes and found EAC files take priority: with a null folder,
        // hasEac and installed are both false, so the card reads "Not checked" in the muted
        // colour.
        summary.add(card("Easy Anti-Cheat (EAC)", antiCheat ? text("Файли EAC знайдено", "EAC files found") : installed ? text("Файли не знайдено", "Files not found") : text("Очікує перевірки", "Not checked"), WowIcon.SHIELD, antiCheat ? GREEN : RustUi.MUTED));
        summary.add(card(text("Клієнт Steam", "Steam client"), installed ? text("Папку Rust вибрано", "Rust folder selected") : text("Папку ще не вибрано", "No folder selected"), WowIcon.PLAY, installed ? GREEN : RustUi.MUTED));
        // The colour is always BLUE here and only the detail text depends on hasWorkshop.
        summary.add(card(text("Кеш Workshop", "Workshop cache"), hasWorkshop(gameFolder) ? text("Дані Workshop знайдено", "Workshop data found") : text("Керується Steam", "Managed by Steam"), WowIcon.FOLDER, BLUE));
        JPanel modes = RustUi.clear(new FlowLayout(FlowLayout.LEFT, 5, 0));
        for (Filter item : Filter.values()) {
            String label = switch (item) {
                case ALL -> text("Усі компоненти", "All components");
                case PLUGINS -> text("Серверні плагіни", "Server plugins");
                case WORKSHOP -> "Steam Workshop";
                case EAC -> text("Захист EAC", "EAC protection");
            };
            // A chip is drawn as selected when its value equals the current filter, and each
            // lambda captures that iteration's own item, so every chip reports its own value.
            modes.add(RustUi.chipButton(label, filter == item, () -> select.accept(item)));
        }
        add(RustUi.stack(header, Box.createVerticalStrut(5), sub, Box.createVerticalStrut(13), summary, Box.createVerticalStrut(12), modes), BorderLayout.NORTH);
        JPanel rows = RustUi.stack();
        // With ALL, all three conditions pass, so the rows appear in the order plugins, Workshop,
        // EAC.
        if (filter == Filter.ALL || filter == Filter.PLUGINS) {
            addRow(rows, component(text("Серверні плагіни · Oxide / Carbon", "Server plugins · Oxide / Carbon"), text("ВСТАНОВЛЮЮТЬСЯ НА СЕРВЕРІ", "INSTALLED SERVER-SIDE"), GREEN, text("Телепорти, рейти й правила задає адміністратор Rust-сервера. Команди залежать від його плагінів.", "The Rust server admin controls teleporting, rates, and rules. Commands depend on installed plugins."), text("Список команд", "Command list"), WowIcon.NEWS, pluginCommands));
        }

        if (filter == Filter.ALL || filter == Filter.WORKSHOP) {
            addRow(rows, component(text("Steam Workshop · Скіни та предмети", "Steam Workshop · Skins and items"), "STEAM WORKSHOP", BLUE, text("Переглядай предмети спільноти. Завантаження та локальні дані керуються через Steam.", "Browse community items. Steam manages downloads and local Workshop data."), text("Предмети Workshop", "Workshop items"), WowIcon.FOLDER, workshopItems));
        }

        if (filter == Filter.ALL || filter == Filter.EAC) {
            addRow(rows, component("Easy Anti-Cheat (EAC)", text("ШТАТНИЙ ЗАПУСК ЧЕРЕЗ STEAM", "STANDARD STEAM LAUNCH"), GREEN, text("Наявність файлів EAC перевіряється в папці гри. Стан захисту визначається під час запуску Rust.", "The game folder can be checked for EAC files. Protection status is determined when Rust runs."), text("Діагностика EAC", "EAC diagnostics"), WowIcon.SHIELD, eac));
        }

        // With no constraint given, BorderLayout places the list in the centre, so it takes the
        // height left between the header and the footer.
        add(RustUi.scroll(rows));
        JPanel bottom = RustUi.glass(new BorderLayout(6, 0));
        bottom.setBackground(new Color(61, 48, 39, 181));
        bottom.putClientProperty("rust.edge", new Color(169, 111, 67, 140));
        bottom.setBorder(new EmptyBorder(3, 8, 3, 5));
        JLabel warning = RustUi.label(text("Перевірка файлів і керування кешем доступні у Steam.", "Verify game files and manage downloads in Steam."), 10, false, RustUi.MUTED);
        // The tooltip repeats the message so that it can still be read in full if the label is cut
        // short.
        warning.setToolTipText(warning.getText());
        bottom.add(warning);

        bottom.add(RustUi.button(text("Кеш Steam ↗", "Steam cache ↗"), WowIcon.SYNC, steamCache), BorderLayout.EAST);
        add(bottom, BorderLayout.SOUTH);
    }

    private JPanel card(String title, String detail, WowIcon icon, Color color) {
        JPanel box = RustUi.glass(new BorderLayout(6, 0));
        box.setBorder(new EmptyBorder(7, 8, 7, 8));
        // The label text is empty, so only the icon shows, and the colour argument has no visible
        // effect on it.
        JLabel glyph = RustUi.label("", 12, true, color);
        glyph.setIcon(icon.atSize(16));
        box.add(glyph, BorderLayout.WEST);
        // The detail label uses the card colour, so the status text shares its colour with the
        // glyph.
        JLabel heading = RustUi.label(title, 11, true, RustUi.INK), status = RustUi.label(detail, 10, false, color);
        heading.setToolTipText(title);
        status.setToolTipText(detail);
        box.add(RustUi.stack(heading, Box.createVerticalStrut(3), status));
        return box;
    }

    private JPanel component(String title, String tag, Color color, String body, String action, WowIcon icon, Runnable run) {
        JPanel row = RustUi.glass(new BorderLayout(8, 0));
        row.setBorder(new EmptyBorder(6, 10, 6, 10));
        JLabel name = RustUi.label(title, 13, true, RustUi.INK), badge = RustUi.label(tag, 9, true, color);
        name.setToolTipText(title);
        row.add(RustUi.stack(name, Box.createVerticalStrut(3), badge, Box.createVerticalStrut(3), RustUi.wrapped(body, 2)));
        // A GridBagLayout holding one child with default constraints centres that button in the
        // space on the right.
        JPanel right = RustUi.clear(new GridBagLayout());
        right.add(RustUi.button(action, icon, run));
        row.add(right, BorderLayout.EAST);
        // Width is left unbounded, but height is capped at the preferred height measured now, so a
        // layout that honours maximum size won't stretch the row taller; the cap is not
        // recalculated if the contents change later.
        row.setMaximumSize(new Dimension(Integer.MAX_VALUE, row.getPreferredSize().height));
        return row;
    }

    /**
     * A null folder gives false. Otherwise the code needs an EasyAntiCheat directory holding at
     * least one of the two setup executables, and because of NOFOLLOW_LINKS a symbolic link in
     * place of that directory or file counts as missing.
     */
    static boolean hasEac(Path gameFolder) {
        if (gameFolder == null) return false;
        Path eac = gameFolder.resolve("EasyAntiCheat");
        return Files.isDirectory(eac, LinkOption.NOFOLLOW_LINKS) && (Files.isRegularFile(eac.resolve("EasyAntiCheat_EOS_Setup.exe"), LinkOption.NOFOLLOW_LINKS) || Files.isRegularFile(eac.resolve("EasyAntiCheat_Setup.exe"), LinkOption.NOFOLLOW_LINKS));
    }

    static boolean hasWorkshop(Path gameFolder) {
        // Finding the library is left to RustWorkshop.library, including what happens with a null
        // folder, and a null result means no Workshop data.
        Path library = RustWorkshop.library(gameFolder);
        return library != null && Files.isRegularFile(library.resolve("appworkshop_252490.acf"), LinkOption.NOFOLLOW_LINKS);
    }

    private static void addRow(JPanel rows, JPanel row) {
        // A spacer is added only before the second and later rows, so a single row has no gap
        // above it.
        if (rows.getComponentCount() > 0) rows.add(Box.createVerticalStrut(6));
        rows.add(row);
    }

    /**
     * Возвращает текст для текущего языка интерфейса.
     */
    private String text(String ukrainian, String english) {
        // The choice between the two strings is left to DesktopGameLanguage based on the stored
        // language.
        return DesktopGameLanguage.text(uiLanguage, ukrainian, english);
    }
}
