/*
 * Builds an undecorated Swing launcher window and rebuilds its whole content pane through render()
 * after every change of state. render() chooses the page body from the current Page and hands it,
 * with the title bar, header, launch bar and profile strip, to Scene, which positions all five by
 * hand. Saved servers, the selected endpoint, the game folder and the language live in
 * Preferences; the constructor reads them back and saveServers writes them. Slow work (opening
 * links, querying a server, scanning workshop items, forum sign-in) runs in SwingWorkers whose
 * done() callbacks update shared fields on the event thread and re-render, and they stop early
 * once the frame is disposed. Every dialog is built by calling dialog, then dialogActions, then
 * showDialog, and that order is required.
 */
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.EmptyBorder;

/**
 * Swing launcher for Rust with overview, server, mod, store and news pages and a Steam launch button.
 */
public final class RustLauncher {
    /**
     * open() compares its destination with PLAY to decide whether a failure should show the
     * Steam-specific message instead of the generic link error.
     */
    private static final URI PLAY =
            URI.create("steam://run/252490");
    private static final URI STEAM =
            URI.create("https://store.steampowered.com/app/252490/Rust/");
    /**
     * Tried first by verifyWithSteam; STEAM_VERIFY_HELP below is only opened when browsing this
     * URI throws IOException.
     */
    private static final URI VERIFY =
            URI.create("steam://validate/252490");
    private static final URI STEAM_VERIFY_HELP =
            URI.create(
                    "https://help.steampowered.com/en/faqs/view/0C48-FCBD-DA71-93EB");
    private static final URI EAC_HELP =
            URI.create(
                    "https://support.facepunchstudios.com/hc/en-us/articles/360019318037-EAC-Authentication-Timeout");
    private static final URI GUIDE =
            URI.create(
                    "https://wiki.facepunch.com/rust/Creating-a-server");
    private static final URI WORKSHOP =
            URI.create("https://steamcommunity.com/app/252490/workshop/");
    private static final URI ITEMS =
            URI.create("https://store.steampowered.com/itemstore/252490/");
    private static final URI INVENTORY =
            URI.create(
                    "https://steamcommunity.com/my/inventory/#252490");
    private static final URI STORE =
            URI.create("https://northwind.example/store/");
    private static final URI CACHE_GUIDE =
            URI.create(
                    "https://help.steampowered.com/en/faqs/view/6AD7-820D-8BE5-E51F");
    /** NTeleportation command reference. */
    private static final URI PLUGIN_COMMANDS =
            URI.create(
                    "https://umod.org/plugins/nteleportation#commands");
    private static final URI NEWS =
            URI.create("https://rust.facepunch.com/news");
    private static final URI PATCH_NOTES =
            URI.create(
                    "https://rust.facepunch.com/news/skin-deep");
    private static final URI STUDIO =
            URI.create(
                    "https://northwind.example/forum/51-launcher-studio/");

    /**
     * Declaration order matters: the header builds one tab button per constant in Page.values()
     * order, and each constant carries the two labels passed to text() plus its tab icon.
     */
    enum Page {
        OVERVIEW("Огляд", "Overview", WowIcon.HOME),
        SERVERS("Сервери", "Servers", WowIcon.SERVER),
        MODS("Моди та античит", "Mods & anti-cheat", WowIcon.SHIELD),
        STORE("Магазин IC5", "IC5 store", WowIcon.CART),
        NEWS("Новини", "News", WowIcon.NEWS);

        final String uk;
        final String en;
        final WowIcon icon;

        Page(String uk, String en, WowIcon icon) {
            this.uk = uk;
            this.en = en;
            this.icon = icon;
        }
    }

    /**
     * Every project-dependent choice below, such as the frame title, the header brand, the store
     * and news bodies, and the extra saved servers, branches on project.configured().
     */
    private final DesktopProject project = new DesktopProject(RustLauncher.class);
    /**
     * Gets this::text instead of a fixed string, so every label it asks for later follows the
     * uiLanguage that is current at that moment.
     */
    private final LauncherPromotions promotions =
            new LauncherPromotions("rust", this::text);
    private final JFrame frame = new JFrame(project.configured() ? project.title() : "Northwind.example · Rust");
    private final BufferedImage background;
    private final WowAtlas shopArt = new WowAtlas("/rust-shop.jpg");
    private final WowAtlas newsArt = new WowAtlas("/rust-news.jpg");
    /**
     * The single Preferences node behind the keys "servers", "selected", "game-folder" and the
     * stored language.
     */
    private final Preferences settings = project.preferences(RustLauncher.class, "rust");
    /**
     * Keyed by RustServer.endpoint(), so two entries can never share an address. Insertion order
     * decides the picker order and which server becomes the fallback selection, namely the first
     * key.
     */
    private final LinkedHashMap<String, RustServer> servers = new LinkedHashMap<>();
    /**
     * Filled only by a successful refreshPing and keyed by endpoint. An entry is dropped when its
     * server is edited, removed or fails a later query.
     */
    private final Map<String, RustQuery.Status> statuses = new HashMap<>();
    private RustServers.Filter serverFilter = RustServers.Filter.ALL;
    private RustMods.Filter modsFilter = RustMods.Filter.ALL;
    private RustShop.Filter shopFilter = RustShop.Filter.ALL;
    private RustNews.Filter newsFilter = RustNews.Filter.ALL;
    /**
     * Endpoint of the query that is in flight, or null when none is. refreshPing refuses to start
     * while it is set, so only one query ever runs at a time.
     */
    private String checking;
    /**
     * Endpoint whose most recent query failed. A later successful query of the same endpoint
     * clears it.
     */
    private String unavailable;
    private Page page = Page.OVERVIEW;
    private LauncherLanguage uiLanguage = DesktopGameLanguage.read(settings, "");
    /**
     * Endpoint key of the current server, or "" when nothing is selected; current() then returns
     * null.
     */
    private String selected;
    private Path gameFolder;
    /**
     * Null means guest. It is set by a finished sign-in and cleared by the sign-out action.
     */
    private ForumIdentity account;
    /**
     * Non-null only while a forum sign-in worker is pending. profile() uses it to refuse a second
     * attempt, and closing the window cancels it.
     */
    private SwingWorker<ForumIdentity, Void> signIn;

    /**
     * Reads the stored selection first, merges any project-defined servers into the settings, and
     * only then restores rows, so that project servers are part of the restored map.
     */
    private RustLauncher(BufferedImage background) {
        selected = settings.get("selected", "");
        this.background = background;
        if (project.configured()) {
            // A blank category becomes Mode.UNSET; any other category is looked up by constant
            // name through Mode.valueOf.
            List<String> configured = project.servers().stream()
                    .map(entry -> new RustServer(entry.name(), entry.address(), null,
                            entry.category().isEmpty() ? RustServer.Mode.UNSET
                                    : RustServer.Mode.valueOf(entry.category()), false, false, 0, 0).saved())
                    .toList();
            DesktopProject.updateServers(settings, configured, 0);
        }
        // Rows are newline-separated, the same format saveServers joins. A row whose endpoint
        // repeats an earlier one replaces that value but keeps the earlier position in the
        // LinkedHashMap.
        for (String saved : settings.get("servers", "").split("\\n")) {
            try {
                RustServer server = RustServer.restore(saved);
                servers.put(server.endpoint(), server);
            } catch (IllegalArgumentException ignored) {
                // A damaged row is simply not restored.
            }
        }
        // Falls back to the first restored server when the stored endpoint no longer exists. For
        // example, a stored "a:1" with saved servers b:2 and c:3 becomes "b:2". The fallback is
        // only written back by a later select or saveServers.
        if (!servers.containsKey(selected)) selected = servers.isEmpty() ? "" : servers.keySet().iterator().next();
        // The remembered folder is only reused if it is still a directory. Path.of throws
        // InvalidPathException, a subclass of IllegalArgumentException, for text the file system
        // cannot parse.
        String rememberedFolder = settings.get("game-folder", "");
        if (!rememberedFolder.isEmpty()) {
            try {
                Path folder = Path.of(rememberedFolder);
                if (Files.isDirectory(folder)) gameFolder = folder;
            } catch (IllegalArgumentException ignored) {
                // An invalid stored path is ignored.
            }
        }
    }

    /**
     * Loads the background before any Swing work, so a missing resource ends startup with
     * IOException and no window is opened.
     */
    public static void main(String[] args) throws IOException {
        BufferedImage image;
        try (InputStream input = RustLauncher.class.getResourceAsStream("/rust-coast-v2.jpg")) {
            image = input == null ? null : ImageIO.read(input);
        }
        if (image == null) throw new IOException("Rust background missing");
        // "--check" as the only argument prints the image size and the play URI, then exits
        // without building the UI.
        if (args.length == 1 && args[0].equals("--check")) {
            System.out.println("Northwind Rust · " + image.getWidth() + " × " + image.getHeight() + " · " + PLAY);
            return;
        }
        // The launcher is created and shown on the event dispatch thread, where all of its later
        // state changes also happen.
        SwingUtilities.invokeLater(() -> new RustLauncher(image).show());
    }

    private static JPanel clear(LayoutManager layout) {
        return RustUi.clear(layout);
    }

    private static JPanel stack(Component... children) {
        return RustUi.stack(children);
    }

    /**
     * Picks the Ukrainian or English string for the language currently in uiLanguage. It is
     * evaluated each time it is called, so a rebuilt component shows the new language.
     */
    private String text(String uk, String en) {
        return DesktopGameLanguage.text(uiLanguage, uk, en);
    }

    /**
     * Sizes and centres the frame before the first render. The frame has no native decorations, so
     * the custom title bar provides the minimize, maximize, close and drag behaviour.
     */
    private void show() {
        uiLanguage.applyToSwing();
        frame.setUndecorated(true);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setMinimumSize(new Dimension(1080, 650));
        frame.setSize(1344, 756);
        frame.setLocationRelativeTo(null);
        // XOR keeps only the state bits that changed, and the mask keeps only the maximize bits.
        // Going from NORMAL (0) to MAXIMIZED_BOTH gives a non-zero result and re-renders the title
        // bar with the Restore button. Iconifying alone changes only the ICONIFIED bit, masks to 0
        // and skips the render.
        frame.addWindowStateListener(event -> {
            if (((event.getOldState() ^ event.getNewState()) & JFrame.MAXIMIZED_BOTH) != 0) render();
        });
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent event) {
                // Stops a pending forum sign-in once the window is gone, so its worker does not
                // keep waiting for approval.
                if (signIn != null) signIn.cancel(true);
            }
        });
        render();
        frame.setVisible(true);
    }

    /**
     * Each call builds a new component tree. Filter callbacks first store the chosen filter in a
     * field and then call render again, which is how a filter survives the rebuild.
     */
    private void render() {
        JPanel body = switch (page) {
            case OVERVIEW -> overview();
            // List.copyOf hands the page a snapshot of the servers in their current order, so
            // later map changes need another render to show.
            case SERVERS -> surface(new RustServers(uiLanguage, List.copyOf(servers.values()), current(), serverFilter,
                    statuses, checking, unavailable, filter -> { serverFilter = filter; render(); },
                    this::select, this::editServer, () -> editServer(null),
                    this::copyConnect, this::refreshPing, promotions));
            case MODS -> surface(new RustMods(uiLanguage, gameFolder, modsFilter, filter -> { modsFilter = filter; render(); },
                    () -> open(GUIDE, null), () -> open(WORKSHOP, null), this::pluginCommands,
                    this::workshopItems, this::eacDiagnostics, () -> open(CACHE_GUIDE, null)));
            // With a configured project, the store and news tabs show project.entries lists whose
            // links open through open(); otherwise they show the built-in demo pages.
            case STORE -> project.configured() ? surface(project.entries(true, uiLanguage, project.store(STORE),
                    uri -> open(uri, null))) : surface(new RustShop(uiLanguage, shopArt, shopFilter,
                    filter -> { shopFilter = filter; render(); },
                    this::previewOffer, () -> open(STORE, null), () -> open(ITEMS, null)));
            case NEWS -> project.configured() ? surface(project.entries(false, uiLanguage, project.forum(STUDIO),
                    uri -> open(uri, null))) : surface(new RustNews(uiLanguage, newsArt, newsFilter, current(), filter -> {
                newsFilter = filter;
                render();
            }, this::wipeSchedule, () -> open(PATCH_NOTES, null), () -> open(NEWS, null),
                    () -> open(STUDIO, null)));
        };
        // Argument order is a contract: Scene.doLayout addresses its children by index as 0 title
        // bar, 1 header, 2 body, 3 launch bar and 4 profile strip.
        frame.setContentPane(new Scene(titleBar(), header(), body, launchBar(), profileStrip()));
        // The content pane was replaced, so the frame must lay out and repaint again before the
        // new tree appears.
        frame.revalidate();
        frame.repaint();
    }

    /** Wraps page content in a translucent glass panel. */
    private static JPanel surface(JComponent content) {
        JPanel panel = RustUi.glass(new BorderLayout());
        panel.setBackground(new Color(34, 36, 39, 223));
        panel.add(content);
        return panel;
    }

    /**
     * Builds the custom title bar with window buttons on the east side and a drag handler covering
     * the rest of the bar.
     */
    private JPanel titleBar() {
        JPanel bar = new JPanel(new BorderLayout());
        bar.setBackground(new Color(24, 28, 31));
        JPanel controls = clear(new GridLayout(1, 3, 3, 0));
        controls.setBorder(new EmptyBorder(2, 0, 2, 4));
        // Captured once per build. The toggle action relies on render running again after every
        // maximize change (see the window state listener), so this value never goes stale.
        boolean maximized = (frame.getExtendedState() & JFrame.MAXIMIZED_BOTH)
                == JFrame.MAXIMIZED_BOTH;
        controls.add(windowButton(text("Згорнути", "Minimize"), WowIcon.MINIMIZE,
                () -> frame.setState(JFrame.ICONIFIED)));
        controls.add(windowButton(maximized ? text("Відновити", "Restore") : text("Розгорнути", "Maximize"),
                maximized ? WowIcon.RESTORE : WowIcon.MAXIMIZE,
                () -> frame.setExtendedState(maximized ? JFrame.NORMAL : JFrame.MAXIMIZED_BOTH)));
        controls.add(windowButton(text("Закрити", "Close"), WowIcon.CLOSE, frame::dispose));
        bar.add(controls, BorderLayout.EAST);
        // origin is the press point in bar coordinates. Because the bar moves with the frame, each
        // drag event's offset from origin is exactly how far to move. Pressing at (100,10) and
        // dragging to (130,12) moves the frame by +30,+2.
        MouseAdapter drag = new MouseAdapter() {
            private Point origin;

            @Override
            public void mousePressed(MouseEvent event) {
                origin = event.getPoint();
            }

            @Override
            public void mouseDragged(MouseEvent event) {
                // Dragging does nothing while maximized, and also when no press was recorded on
                // this bar.
                if (origin == null || (frame.getExtendedState() & JFrame.MAXIMIZED_BOTH) != 0) return;
                frame.setLocation(frame.getX() + event.getX() - origin.x,
                        frame.getY() + event.getY() - origin.y);
            }
        };
        bar.addMouseListener(drag);
        bar.addMouseMotionListener(drag);
        return bar;
    }

    /**
     * The buttons show only an icon, so the tooltip text also becomes the accessible name that
     * screen readers announce.
     */
    private JButton windowButton(String tooltip, WowIcon icon, Runnable action) {
        JButton b = RustUi.button("", icon, action);
        b.setPreferredSize(new Dimension(33, 22));
        b.setToolTipText(tooltip);
        b.getAccessibleContext().setAccessibleName(tooltip);
        return b;
    }

    /**
     * Lays out the brand on the west, centred page tabs, and the language and profile buttons on
     * the east.
     */
    private JPanel header() {
        JPanel header = RustUi.glass(new BorderLayout(10, 0));
        header.setBorder(new EmptyBorder(9, 13, 9, 13));
        header.setBackground(new Color(44, 46, 49, 204));
        JLabel brand = RustUi.label(project.configured() ? project.title() : "NORTHWIND · RUST", 17,
                true, RustUi.INK);
        brand.setIcon(new BrandMark());
        brand.setIconTextGap(9);
        header.add(brand, BorderLayout.WEST);

        JPanel tabs = clear(new GridBagLayout());
        JPanel tabStrip = clear(new FlowLayout(FlowLayout.CENTER, 4, 0));
        for (Page item : Page.values()) {
            JButton button = RustUi.button(text(item.uk, item.en), item.icon, () -> switchTo(item));
            // The active tab gets a translucent fill. The others use alpha 0, which leaves them
            // transparent while keeping the same button styling.
            button.setBackground(page == item ? new Color(106, 104, 101, 174) : new Color(37, 39, 40, 0));
            if (page == item) {
                button.getAccessibleContext().setAccessibleDescription(
                        text("Поточна вкладка", "Current tab"));
            }
            tabStrip.add(button);
        }
        tabs.add(tabStrip);
        header.add(tabs);
        JPanel tools = clear(new FlowLayout(FlowLayout.RIGHT, 5, 0));
        JButton language = RustUi.button(DesktopGameLanguage.code(uiLanguage), new LanguageFlag(uiLanguage), null);
        // Inside this lambda, selected is the language chosen from the menu and hides the
        // server-selection field of the same name. The choice is saved, applied to Swing, and then
        // shown by a full render.
        language.addActionListener(event -> uiLanguage.showMenu(language, selected -> {
            uiLanguage = selected;
            DesktopGameLanguage.save(settings, selected);
            selected.applyToSwing();
            render();
        }, true));
        language.getAccessibleContext().setAccessibleName(uiLanguage.menuLabel());
        language.setToolTipText(uiLanguage.menuLabel());
        tools.add(language);
        String accountName = account == null
                ? text("Гість · Увійти", "Guest · Sign in") : account.name();
        JButton profile = RustUi.button(accountName, WowIcon.PERSON, this::profile);
        profile.setToolTipText(accountName);
        // Fixed width of 130 keeps the header layout stable whatever the account name length is;
        // the full name stays in the tooltip.
        profile.setPreferredSize(new Dimension(130, profile.getPreferredSize().height));
        tools.add(profile);
        header.add(tools, BorderLayout.EAST);
        return header;
    }

    private void switchTo(Page next) {
        page = next;
        render();
    }

    /**
     * Builds the overview hero: wipe badge, server title, subtitle, feature chips and the
     * selected-server card, stacked in that order.
     */
    private JPanel overview() {
        RustServer server = current();
        LocalDateTime wipe = server == null ? null : server.wipe();
        // Three cases: no server or no wipe date, a wipe date already in the past, or an upcoming
        // wipe formatted as day, month and time without a year.
        JLabel wipeLabel = RustUi.label(wipe == null ? text("ВАЙП · РОЗКЛАДУ НЕМАЄ", "WIPE · NO SCHEDULE")
                : wipe.isBefore(LocalDateTime.now()) ? text("ВАЙП · ДАТА МИНУЛА", "WIPE · DATE PASSED")
                : text("ВАЙП · ", "WIPE · ")
                + wipe.format(DateTimeFormatter.ofPattern("dd.MM · HH:mm")), 11, true, RustUi.ORANGE);
        JPanel wipeBadge = RustUi.glass(new BorderLayout());
        wipeBadge.setBackground(new Color(87, 42, 32, 224));
        wipeBadge.setBorder(new EmptyBorder(6, 11, 6, 11));
        wipeBadge.putClientProperty("rust.edge", new Color(239, 132, 100, 190));
        wipeBadge.add(wipeLabel);
        JPanel wipeRow = clear(new FlowLayout(FlowLayout.LEFT, 0, 0));
        wipeRow.add(wipeBadge);
        // Caps the row at its preferred height so it cannot grow taller when its container hands
        // out extra vertical space.
        wipeRow.setMaximumSize(new Dimension(Integer.MAX_VALUE, wipeRow.getPreferredSize().height));

        JLabel title = RustUi.label(project.configured() ? project.title()
                : server == null ? "RUST UA · 2X MODDED" : server.name(), 44, true, RustUi.INK);
        title.setToolTipText(title.getText());
        // This component name is the marker Scene.doLayout searches for when it shrinks the
        // heading font to fit the hero width.
        title.setName("rust.heading");
        JLabel serverLine = RustUi.label(project.configured() && !project.subtitle().isBlank() ? project.subtitle()
                : server == null ? text("Демо Northwind · Підключення до Rust через Steam", "Northwind demo · Connect to Rust through Steam")
                : text("Збережений сервер · Підключення через Steam", "Saved server · Connect through Steam"), 16, false, RustUi.MUTED);
        JPanel tags = clear(new FlowLayout(FlowLayout.LEFT, 6, 0));
        tags.add(chip("Steam", WowIcon.PLAY));
        tags.add(chip("Easy Anti-Cheat", WowIcon.SHIELD));
        tags.add(chip(text("Сервери", "Servers"), WowIcon.SERVER));
        tags.add(chip("Workshop", WowIcon.FOLDER));
        tags.setMaximumSize(new Dimension(Integer.MAX_VALUE, tags.getPreferredSize().height));

        return stack(wipeRow, Box.createVerticalStrut(8), title, serverLine,
                Box.createVerticalStrut(15), tags,
                Box.createVerticalStrut(17), overviewServer(server));
    }

    private JLabel chip(String text, Icon icon) {
        JLabel label = RustUi.pill(text, icon, new Color(42, 44, 46, 216));
        label.setBorder(new EmptyBorder(4, 7, 4, 7));
        return label;
    }

    /**
     * Shows the selected server's address, and its players and latency once a status exists.
     * Without a server it offers Add server instead of Copy IP.
     */
    private JPanel overviewServer(RustServer server) {
        JPanel panel = RustUi.glass(new BorderLayout(10, 0));
        panel.setBorder(new EmptyBorder(9, 13, 9, 13));
        JPanel icon = RustUi.glass(new GridBagLayout());
        icon.setBackground(new Color(71, 77, 82, 199));
        icon.setPreferredSize(new Dimension(36, 36));
        JLabel serverIcon = RustUi.label("", 12, true, RustUi.INK);
        serverIcon.setIcon(WowIcon.SERVER.atSize(19));
        icon.add(serverIcon);
        panel.add(icon, BorderLayout.WEST);
        JLabel kind = RustUi.label(text("ІГРОВИЙ СЕРВЕР", "GAME SERVER"), 12, true, RustUi.INK);
        String endpoint = server == null ? text("Сервер ще не вибрано", "No server selected") : server.endpoint();
        JLabel address = RustUi.label(endpoint, 11, false, RustUi.MUTED);
        address.setToolTipText(endpoint);
        JPanel text = RustUi.clear(new GridBagLayout());
        GridBagConstraints textRule = new GridBagConstraints();
        textRule.weightx = 1;
        textRule.anchor = GridBagConstraints.WEST;
        text.add(stack(kind, Box.createVerticalStrut(3), address), textRule);
        panel.add(text);
        JPanel buttons = clear(new GridBagLayout());
        if (server == null) {
            buttons.add(RustUi.button(text("Додати сервер", "Add server"), WowIcon.PLUS,
                    () -> editServer(null)));
        } else {
            // A status is present only after a successful refreshPing for this exact endpoint;
            // otherwise just the copy button is shown.
            RustQuery.Status status = statuses.get(server.endpoint());
            if (status != null) {
                JPanel load = stack(RustUi.label(status.players() + " / " + status.capacity()
                        + text(" гравців", " players"), 11, true, RustUi.INK),
                        RustUi.label(status.ping() + text(" мс", " ms"), 11, false,
                                new Color(138, 206, 155)));
                GridBagConstraints gap = new GridBagConstraints();
                gap.insets = new Insets(0, 0, 0, 9);
                buttons.add(load, gap);
            }
            buttons.add(RustUi.button(text("Копіювати IP", "Copy IP"), WowIcon.COPY,
                    () -> copy(server.endpoint())));
        }
        panel.add(buttons, BorderLayout.EAST);
        // Width is capped at 515 while the height follows the content, so the card does not
        // stretch across the hero.
        panel.setMaximumSize(new Dimension(515, panel.getPreferredSize().height));
        return panel;
    }

    /**
     * Builds the bottom bar: a client button and a server picker on the west, folder status and
     * secondary actions in the centre, and the play button on the east.
     */
    private JPanel launchBar() {
        JPanel bar = RustUi.glass(new BorderLayout(10, 0));
        bar.setBorder(new EmptyBorder(11, 13, 11, 13));
        JComboBox<RustServer> picker = new JComboBox<>(servers.values().toArray(RustServer[]::new));
        picker.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 11));
        picker.setBackground(new Color(61, 63, 66));
        picker.setForeground(RustUi.INK);
        picker.setRenderer(new DefaultListCellRenderer() {
            {
                // Turning html.disable on makes the renderer show server names as plain text even
                // when a name begins with an HTML tag.
                putClientProperty("html.disable", Boolean.TRUE);
            }

            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                    boolean selected, boolean focused) {
                JLabel rendered = (JLabel) super.getListCellRendererComponent(list, value, index,
                        selected, focused);
                rendered.setForeground(RustUi.INK);
                rendered.setBackground(selected ? new Color(96, 71, 61) : new Color(57, 59, 61));
                return rendered;
            }
        });
        picker.setPreferredSize(new Dimension(200, 27));
        picker.getAccessibleContext().setAccessibleName(text("Сервер", "Server"));
        // Set before the action listener is attached, so restoring the current selection does not
        // fire select and trigger another render.
        picker.setSelectedItem(current());
        picker.addActionListener(event -> {
            // select re-renders and replaces the content pane, including this combo box. Deferring
            // it lets the combo finish dispatching its own event first.
            if (picker.getSelectedItem() instanceof RustServer server) SwingUtilities.invokeLater(() -> select(server));
        });
        // With no saved servers an empty picker would be useless, so a button leading to the
        // servers page takes its place.
        JComponent serverChoice = servers.isEmpty() ? RustUi.button(text("Вибрати сервер", "Select server"),
                WowIcon.SERVER, () -> switchTo(Page.SERVERS)) : picker;
        JButton client = RustUi.button("Rust Client · Steam", WowIcon.PLAY, () -> open(STEAM, null));
        JPanel choices = clear(new GridLayout(2, 1, 0, 6));
        choices.add(client); choices.add(serverChoice);
        choices.setPreferredSize(new Dimension(178, 61));
        bar.add(choices, BorderLayout.WEST);

        String status = gameFolder == null ? text("Запуск гри через Steam", "Launch the game through Steam")
                : text("Папку гри вибрано", "Game folder selected");
        // Empty when no server is selected; the info label then gets no tooltip and the play
        // button falls back to its subtitle text.
        String targetHint = current() == null ? "" : text("Підключення до сервера через F1",
                "Connect to the server through F1");
        JPanel secondary = actionStrip(RustUi.button(text("Папка гри", "Game folder"), WowIcon.FOLDER,
                this::chooseFolder), RustUi.button(text("Додати сервер", "Add server"), WowIcon.PLUS,
                () -> editServer(null)));
        secondary.setMaximumSize(new Dimension(265, secondary.getPreferredSize().height));
        JLabel info = RustUi.label(status, 11, true, RustUi.INK);
        info.setToolTipText(targetHint.isEmpty() ? null : targetHint);
        JSeparator divider = new JSeparator();
        divider.setForeground(new Color(139, 147, 153, 110));
        divider.setMaximumSize(new Dimension(Integer.MAX_VALUE, 2));
        JPanel details = stack(info, Box.createVerticalStrut(7), divider,
                Box.createVerticalStrut(7), secondary);
        details.setBorder(new EmptyBorder(3, 3, 0, 2));
        bar.add(details);
        JButton play = RustUi.button(text("ГРАТИ", "PLAY"), WowIcon.PLAY, this::play, true);
        play.setPreferredSize(new Dimension(150, 62));
        play.setFont(play.getFont().deriveFont(19f));
        play.setBorder(new EmptyBorder(5, 9, 18, 9));
        // A BorderLayout on the button lets the subtitle label sit under the main text, inside the
        // space left by the larger bottom border.
        play.setLayout(new BorderLayout());
        JLabel subtitle = RustUi.label(text("Відкрити Steam", "Open Steam"), 10, false,
                new Color(255, 225, 213));
        subtitle.setHorizontalAlignment(SwingConstants.CENTER);
        play.add(subtitle, BorderLayout.SOUTH);
        play.setToolTipText(targetHint.isEmpty() ? subtitle.getText() : targetHint);
        bar.add(play, BorderLayout.EAST);
        return bar;
    }

    /**
     * Shows the guest or account name above three store-related buttons. The third button switches
     * tabs instead of opening a link.
     */
    private JPanel profileStrip() {
        JPanel panel = clear(new BorderLayout());
        JLabel heading = RustUi.label(text("Кастомізація й профіль", "Customization and profile"), 11,
                false, RustUi.MUTED);
        heading.setHorizontalAlignment(SwingConstants.CENTER);
        JLabel profile = RustUi.label(account == null ? text("Гість", "Guest") : account.name(),
                14, true, RustUi.INK);
        profile.setHorizontalAlignment(SwingConstants.CENTER);
        JPanel head = clear(new GridLayout(2, 1, 0, 2));
        head.add(heading);
        head.add(profile);
        panel.add(head, BorderLayout.NORTH);

        JButton skins = RustUi.button(text("Скіни Rust", "Rust skins"), WowIcon.GEAR,
                () -> open(ITEMS, null));
        JButton inventory = RustUi.button(text("Інвентар Steam", "Steam inventory"),
                WowIcon.FOLDER, () -> open(INVENTORY, null));
        JButton shop = RustUi.button(text("Магазин IC5", "IC5 store"), WowIcon.CART,
                () -> switchTo(Page.STORE));
        for (JButton b : List.of(skins, inventory, shop)) b.setFont(b.getFont().deriveFont(10f));
        panel.add(actionStrip(skins, inventory, shop), BorderLayout.SOUTH);
        return panel;
    }

    /**
     * Every button gets weight 1 and horizontal fill, so all of them share the width equally. Each
     * button except the first gets a 4-pixel gap on its left.
     */
    private static JPanel actionStrip(JButton... buttons) {
        JPanel strip = clear(new GridBagLayout());
        for (int index = 0; index < buttons.length; index++) {
            JButton button = buttons[index];
            button.setBorder(new EmptyBorder(6, 4, 6, 4));
            GridBagConstraints constraint = new GridBagConstraints();
            constraint.fill = GridBagConstraints.HORIZONTAL;
            constraint.weightx = 1;
            constraint.insets = new Insets(0, index == 0 ? 0 : 4, 0, 0);
            strip.add(button, constraint);
        }
        return strip;
    }

    /**
     * Nothing happens without a selection. When the clipboard fails, copy already showed its own
     * notice, so the success notice is skipped.
     */
    private void copyConnect() {
        RustServer server = current();
        if (server == null || !copy(server.command())) return;
        notice(text("Команду скопійовано. Встав її в консолі F1 у Rust.",
                "Command copied. Paste it into the Rust F1 console."));
    }

    /**
     * A query port of 0 means the field was left blank (see optionalNumber), so the user is asked
     * to set it instead of starting a query that cannot work.
     */
    private void refreshPing() {
        RustServer server = current();
        if (server == null || checking != null) return;
        if (server.queryPort() == 0) {
            notice(text("Відкрий налаштування сервера і вкажи Steam Query Port, щоб отримати пінг і онлайн.",
                    "Edit the server and enter its Steam Query Port to see latency and player counts."));
            return;
        }
        // Marking the endpoint and rendering before the worker starts lets the servers page show
        // that a check is running.
        checking = server.endpoint();
        render();
        new SwingWorker<RustQuery.Status, Void>() {
            @Override protected RustQuery.Status doInBackground() throws IOException {
                return RustQuery.read(server);
            }
            @Override protected void done() {
                // Cleared first and unconditionally, so the next refresh is possible even when the
                // frame is gone or the result is thrown away.
                checking = null;
                if (!frame.isDisplayable()) return;
                // equals against the current map entry discards the result if the server was
                // removed, or replaced by an edit, while the query was running.
                if (server.equals(servers.get(server.endpoint()))) {
                    try {
                        statuses.put(server.endpoint(), get());
                        if (server.endpoint().equals(unavailable)) unavailable = null;
                    } catch (InterruptedException exception) {
                        Thread.currentThread().interrupt();
                    } catch (ExecutionException exception) {
                        statuses.remove(server.endpoint());
                        unavailable = server.endpoint();
                    }
                }
                // Only these two pages show query results, so other pages are not rebuilt.
                if (page == Page.SERVERS || page == Page.OVERVIEW) render();
            }
        }.execute();
    }

    /**
     * Lists servers that have a wipe date, earliest first, each as the formatted date and time
     * followed by the name. When none have one, a hint is shown instead.
     */
    private void wipeSchedule() {
        DateTimeFormatter format = DateTimeFormatter.ofPattern("dd.MM.yyyy · HH:mm");
        List<String> rows = servers.values().stream()
                .filter(server -> server.wipe() != null)
                .sorted(Comparator.comparing(RustServer::wipe))
                .map(server -> server.wipe().format(format) + " · " + server.name())
                .toList();
        JTextArea rowsArea = paragraph(rows.isEmpty()
                ? text("Додай дату вайпу в налаштуваннях збереженого сервера.",
                "Add a wipe date in the settings of a saved server.")
                : String.join("\n", rows));
        // Visible rows are clamped between 3 and 8: one wipe still gets 3 rows, and 12 wipes get 8
        // rows with the rest reached by scrolling.
        rowsArea.setRows(Math.min(8, Math.max(3, rows.size())));
        JScrollPane scroll = new JScrollPane(rowsArea);
        scroll.setBorder(null);
        scroll.setOpaque(false);
        scroll.getViewport().setOpaque(false);
        JDialog dialog = dialog(text("Розклад вайпів", "Wipe schedule"), scroll);
        JPanel actions = dialogActions(dialog);
        actions.add(RustUi.button(text("Перейти до серверів", "Go to servers"), WowIcon.SERVER, () -> {
            dialog.dispose();
            switchTo(Page.SERVERS);
        }, true));
        showDialog(dialog, actions);
    }

    /**
     * Opens a dialog where a workshop ID or link can be entered. Local items are scanned in the
     * background and fill a list; picking one copies it into the field.
     */
    private void workshopItems() {
        JTextField item = new JTextField(34);
        item.setBackground(RustUi.GLASS);
        item.setForeground(RustUi.INK);
        item.setCaretColor(RustUi.INK);
        item.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(new Color(97, 96, 94)), new EmptyBorder(6, 8, 6, 8)));
        item.setMaximumSize(new Dimension(Integer.MAX_VALUE, item.getPreferredSize().height));
        JLabel input = RustUi.label(text("ID або посилання на предмет Steam Workshop",
                "Steam Workshop item ID or link"), 12, true, RustUi.INK);
        input.setLabelFor(item);
        JLabel inputError = RustUi.label(" ", 11, false, RustUi.ORANGE);
        JLabel state = RustUi.label(text("Перевіряю локальну бібліотеку…", "Checking the local library…"),
                11, false, RustUi.MUTED);
        JList<String> installed = new JList<>();
        installed.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        installed.setVisibleRowCount(5);
        installed.setBackground(new Color(43, 45, 48));
        installed.setForeground(RustUi.INK);
        installed.setSelectionBackground(new Color(147, 68, 42));
        installed.addListSelectionListener(event -> {
            if (installed.getSelectedValue() != null) item.setText(installed.getSelectedValue());
        });
        JLabel installedLabel = RustUi.label(text("Локальні предмети Rust Workshop", "Local Rust Workshop items"), 12, true, RustUi.INK);
        installedLabel.setLabelFor(installed);
        JScrollPane installedScroll = new JScrollPane(installed);
        installedScroll.setBorder(BorderFactory.createLineBorder(new Color(97, 96, 94)));
        JDialog dialog = dialog(text("Предмети Workshop", "Workshop items"), stack(input, Box.createVerticalStrut(5),
                item, Box.createVerticalStrut(4), inputError, Box.createVerticalStrut(10), installedLabel,
                Box.createVerticalStrut(5), installedScroll, Box.createVerticalStrut(5), state));
        JPanel actions = dialogActions(dialog);
        actions.add(RustUi.button(text("Відкрити Workshop", "Open Workshop"), WowIcon.FOLDER,
                () -> open(WORKSHOP, null)));
        JButton subscribe = RustUi.button(text("Відкрити для підписки", "Open to subscribe"), WowIcon.PLUS, () -> {
            // RustWorkshop.item returns null for input it cannot turn into a workshop URI, and
            // that case shows the inline error instead of opening anything.
            URI target = RustWorkshop.item(item.getText());
            if (target == null) {
                inputError.setText(text("Введи числовий ID або посилання Steam Workshop.",
                        "Enter a numeric ID or a Steam Workshop link."));
                item.requestFocusInWindow();
            } else {
                inputError.setText(" ");
                open(target, null);
            }
        }, true);
        actions.add(subscribe);
        // Enter in the dialog triggers the subscribe action.
        dialog.getRootPane().setDefaultButton(subscribe);
        // The folder is copied into a local before the worker starts, so the scan keeps the folder
        // that was current when the dialog opened.
        Path folder = gameFolder;
        // Started before showDialog because the document-modal dialog blocks once it is shown;
        // done() then runs on the event thread while the dialog is open.
        new SwingWorker<List<String>, Void>() {
            @Override protected List<String> doInBackground() throws IOException {
                return RustWorkshop.localItems(folder);
            }
            @Override protected void done() {
                // If the dialog was already closed, the results are dropped instead of being
                // written into disposed components.
                if (!dialog.isDisplayable()) return;
                try {
                    List<String> found = get();
                    installed.setListData(found.toArray(String[]::new));
                    state.setText(found.isEmpty() ? text("У вибраній бібліотеці предметів не знайдено.",
                            "No items found in the selected library.")
                            : text("Знайдено предметів: ", "Items found: ") + found.size());
                } catch (InterruptedException exception) {
                    Thread.currentThread().interrupt();
                } catch (ExecutionException exception) {
                    state.setText(text("Не вдалося прочитати бібліотеку Steam.",
                            "Could not read the Steam library."));
                }
            }
        }.execute();
        showDialog(dialog, actions);
    }

    /** Shows whether Easy Anti-Cheat files are present and offers the Steam check and repair guide. */
    private void eacDiagnostics() {
        // Three outcomes: no folder chosen, anti-cheat files found, or not found. The folder check
        // through RustMods.hasEac runs on the event thread.
        String files = gameFolder == null ? text("Вибери папку Rust, щоб перевірити локальні файли Easy Anti-Cheat.",
                "Choose the Rust folder to check local Easy Anti-Cheat files.")
                : RustMods.hasEac(gameFolder)
                ? text("У папці гри знайдено файли Easy Anti-Cheat.", "Easy Anti-Cheat files were found in the game folder.")
                : text("У вибраній папці файли Easy Anti-Cheat не знайдено.",
                "Easy Anti-Cheat files were not found in the selected folder.");
        String steps = text("Перевірка файлів запускається в Steam. Для ремонту служби EAC скористайся інструкцією Facepunch.",
                "Steam runs the file check. Follow the Facepunch guide to repair the EAC service.");
        JDialog dialog = dialog(text("Діагностика EAC", "EAC diagnostics"), paragraph(files + "\n\n" + steps));
        JPanel actions = dialogActions(dialog);
        actions.add(RustUi.button(text("Інструкція EAC ↗", "EAC guide ↗"), WowIcon.NEWS,
                () -> open(EAC_HELP, null)));
        actions.add(RustUi.button(text("Перевірити у Steam", "Verify in Steam"), WowIcon.SYNC, () -> {
            // Each action disposes the dialog before starting its follow-up, so the dialog does
            // not stay open behind it.
            dialog.dispose();
            verifyWithSteam();
        }, true));
        // The shortcut to choose a folder appears only when none is set, because only then can the
        // file check not run.
        if (gameFolder == null) {
            actions.add(RustUi.button(text("Папка гри", "Game folder"), WowIcon.FOLDER, () -> {
                dialog.dispose();
                chooseFolder();
            }));
        }
        showDialog(dialog, actions);
    }

    /** Opens Steam's Rust-specific file verification protocol. */
    private void verifyWithSteam() {
        // Only an IOException from the first browse switches to the help page. If the help page
        // also fails, runAsync shows the failure message, and success does nothing.
        runAsync(() -> {
            try {
                SystemOpen.browse(VERIFY);
            } catch (IOException exception) {
                // Falls back to Steam's verification help page.
                SystemOpen.browse(STEAM_VERIFY_HELP);
            }
            return null;
        }, () -> { }, text("Не вдалося відкрити перевірку Steam.", "Could not open Steam file verification."));
    }

    /** Shows example NTeleportation commands. */
    private void pluginCommands() {
        // Fixed example text only; nothing here queries the selected server.
        String body = text(
                "Приклади для серверів із NTeleportation. Доступність залежить від налаштувань сервера.\n\n"
                        + "/home list — показати збережені точки\n"
                        + "/home назва — перейти до точки\n"
                        + "/tpr гравець — надіслати запит на телепорт\n"
                        + "/tpa — прийняти запит",
                "Examples for servers running NTeleportation. Availability depends on server settings.\n\n"
                        + "/home list — list saved homes\n"
                        + "/home name — teleport to a home\n"
                        + "/tpr player — send a teleport request\n"
                        + "/tpa — accept a request");
        JDialog dialog = dialog(text("Список команд", "Command list"), paragraph(body));
        JPanel actions = dialogActions(dialog);
        actions.add(RustUi.button(text("Документація плагіна ↗", "Plugin documentation ↗"), WowIcon.NEWS,
                () -> {
                    dialog.dispose();
                    open(PLUGIN_COMMANDS, null);
                }));
        showDialog(dialog, actions);
    }

    /** Shows an example offer with a link to the store. */
    private void previewOffer(RustShop.Offer offer) {
        // The offer's own detail text comes first, followed by a note that it is only an example.
        String body = text(offer.detailUk(), offer.detailEn()) + "\n\n"
                + text("Це приклад пропозиції. Підключені товари відкриваються в магазині Northwind.example.",
                "This is an example offer. Connected products are listed in the Northwind.example store.");
        JDialog dialog = dialog(text(offer.uk(), offer.en()), paragraph(body));
        JPanel actions = dialogActions(dialog);
        actions.add(RustUi.button(text("Відкрити магазин ↗", "Open store ↗"), WowIcon.CART, () -> {
            dialog.dispose();
            open(STORE, null);
        }));
        showDialog(dialog, actions);
    }

    /**
     * Returns null when selected is "" or names an endpoint that is no longer saved.
     */
    private RustServer current() {
        return servers.get(selected);
    }

    /**
     * Ignores servers that are no longer saved, such as a stale entry from a picker built before a
     * removal. Otherwise it stores the selection and re-renders.
     */
    private void select(RustServer server) {
        if (!servers.containsKey(server.endpoint())) return;
        selected = server.endpoint();
        settings.put("selected", selected);
        render();
    }

    /**
     * Writes one RustServer.saved() row per server joined by newlines, the format the constructor
     * splits on. It also stores the selection and always re-renders.
     */
    private void saveServers() {
        settings.put("servers", servers.values().stream()
                .map(RustServer::saved).collect(Collectors.joining("\n")));
        settings.put("selected", selected);
        render();
    }

    /** Add mode uses {@code existing == null}; edit mode keeps and later replaces that exact endpoint. */
    private void editServer(RustServer existing) {
        JTextField name = new JTextField(existing == null ? "" : existing.name(), 28);
        JTextField endpoint = new JTextField(existing == null ? "" : existing.endpoint(), 28);
        // LocalDateTime.toString separates date and time with 'T'. Replacing it with a space shows
        // the value in the same "date time" form the field's hint asks for.
        JTextField wipe = new JTextField(existing == null || existing.wipe() == null
                ? "" : existing.wipe().toString().replace('T', ' '), 28);
        JComboBox<String> mode = new JComboBox<>(new String[]{
                text("Не задано", "Unspecified"), "Modded x2–x5", "Vanilla"});
        // Combo indexes double as RustServer.Mode ordinals in both directions, since the save
        // action uses Mode.values()[index]. The three entries must therefore stay in Mode's
        // declaration order.
        mode.setSelectedIndex(existing == null ? 0 : existing.mode().ordinal());
        // A value of 0 means unset and is shown as an empty field. optionalNumber turns an empty
        // field back into 0, so both directions agree.
        JTextField size = new JTextField(existing == null || existing.mapSize() == 0
                ? "" : Integer.toString(existing.mapSize()), 10);
        JTextField queryPort = new JTextField(existing == null || existing.queryPort() == 0
                ? "" : Integer.toString(existing.queryPort()), 10);
        JCheckBox smallTeams = new JCheckBox("Solo / Duo / Trio", existing != null && existing.smallTeams());
        JCheckBox favorite = new JCheckBox(text("В обрані", "Favorite"), existing != null && existing.favorite());
        for (JCheckBox option : List.of(smallTeams, favorite)) {
            option.setOpaque(false);
            option.setForeground(RustUi.INK);
        }
        JPanel modeSize = clear(new GridLayout(1, 2, 8, 0));
        modeSize.add(stack(RustUi.label(text("Режим", "Mode"), 12, true, RustUi.INK), mode));
        modeSize.add(stack(RustUi.label(text("Розмір карти", "Map size"), 12, true, RustUi.INK), size));
        JPanel flags = clear(new FlowLayout(FlowLayout.LEFT, 4, 0));
        flags.add(smallTeams);
        flags.add(favorite);
        JLabel error = RustUi.label(" ", 11, true, RustUi.ORANGE);
        JPanel fields = stack(
                RustUi.label(text("Назва сервера", "Server name"), 12, true, RustUi.INK), name,
                Box.createVerticalStrut(8),
                RustUi.label(text("Адреса host:port", "Address host:port"), 12, true, RustUi.INK), endpoint,
                Box.createVerticalStrut(8),
                RustUi.label(text("Вайп · РРРР-ММ-ДД ГГ:ХХ за місцевим часом",
                        "Wipe · YYYY-MM-DD HH:MM local time"), 11, false, RustUi.MUTED), wipe,
                Box.createVerticalStrut(8), modeSize,
                Box.createVerticalStrut(8), RustUi.label("Steam Query Port", 12, true, RustUi.INK), queryPort,
                flags, Box.createVerticalStrut(4), error);

        JDialog dialog = dialog(existing == null ? text("Додати сервер", "Add server")
                : text("Редагувати сервер", "Edit server"), fields);
        JPanel actions = dialogActions(dialog);
        if (existing != null) {
            actions.add(RustUi.button(text("Видалити", "Remove"), null, () -> {
                // Removing also drops the cached status. If the removed server was selected, the
                // selection moves to the first remaining one, or to "" when none are left.
                servers.remove(existing.endpoint());
                statuses.remove(existing.endpoint());
                if (existing.endpoint().equals(selected)) selected = servers.isEmpty() ? "" : servers.keySet().iterator().next();
                saveServers();
                dialog.dispose();
            }));
        }
        JButton save = RustUi.button(text("Зберегти", "Save"), null, () -> {
            RustServer entry;
            try {
                // Invalid name, address or wipe text surfaces as IllegalArgumentException.
                // optionalNumber's NumberFormatException is a subclass, so non-numeric size or
                // port values show the same message.
                entry = new RustServer(name.getText(), endpoint.getText(), RustServer.parseWipe(wipe.getText()),
                        RustServer.Mode.values()[mode.getSelectedIndex()], smallTeams.isSelected(),
                        favorite.isSelected(), optionalNumber(size), optionalNumber(queryPort));
            } catch (IllegalArgumentException invalid) {
                error.setText(text("Перевір назву, адресу, дату й числові поля.",
                        "Check the name, address, date, and numeric fields."));
                return;
            }
            // An address is a duplicate only if it belongs to another entry. Editing a server
            // without changing its address is allowed.
            if (servers.containsKey(entry.endpoint()) && (existing == null || !existing.endpoint().equals(entry.endpoint()))) {
                error.setText(text("Цю адресу вже збережено.", "This address is already saved."));
                return;
            }
            // The limit of 20 applies only when adding; editing is never blocked by it.
            if (existing == null && servers.size() >= 20) {
                error.setText(text("Можна зберегти до 20 серверів.", "You can save up to 20 servers."));
                return;
            }
            // The old key is removed before put, so an edit that changes the address leaves no
            // stale row behind. The edited server then moves to the end of the insertion order.
            if (existing != null) {
                servers.remove(existing.endpoint());
                statuses.remove(existing.endpoint());
            }
            servers.put(entry.endpoint(), entry);
            // The filter is reset so the saved server is not hidden by the filter that was active
            // before.
            serverFilter = RustServers.Filter.ALL;
            selected = entry.endpoint();
            saveServers();
            dialog.dispose();
        }, true);
        actions.add(save);
        dialog.getRootPane().setDefaultButton(save);
        showDialog(dialog, actions);
    }

    /**
     * Blank or whitespace-only input gives 0, meaning unset; " 28015 " gives 28015. Non-numeric
     * text throws NumberFormatException, which the save action reports.
     */
    private static int optionalNumber(JTextField field) {
        String value = field.getText().strip();
        return value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    /** Only a folder containing a recognised Rust client is accepted. */
    private void chooseFolder() {
        // The chooser starts in the current game folder when one is set.
        JFileChooser chooser = new JFileChooser(gameFolder == null ? null : gameFolder.toFile());
        chooser.setDialogTitle(text("Вибери папку Rust", "Choose Rust folder"));
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (chooser.showOpenDialog(frame) != JFileChooser.APPROVE_OPTION) return;
        // This local named selected hides the server-selection field. The path is made absolute
        // and normalized before it is checked and stored.
        Path selected = chooser.getSelectedFile().toPath().toAbsolutePath().normalize();
        // Accepts a folder with either client executable, a folder containing Rust.app, or a
        // Rust.app bundle itself (name compared ignoring case) that contains Contents/MacOS.
        boolean recognised = Files.isRegularFile(selected.resolve("RustClient.exe"))
                || Files.isRegularFile(selected.resolve("Rust.exe"))
                || Files.isDirectory(selected.resolve("Rust.app"))
                || (selected.getFileName() != null
                && "Rust.app".equalsIgnoreCase(selected.getFileName().toString())
                && Files.isDirectory(selected.resolve("Contents/MacOS")));
        if (!recognised) {
            notice(text("У цій папці не знайдено клієнт Rust.", "Could not find the Rust client in this folder."));
            return;
        }
        gameFolder = selected;
        // Stored as a string; the constructor only restores it if it is still a directory at the
        // next start.
        settings.put("game-folder", selected.toString());
        render();
        notice(text("Папку гри збережено.", "Game folder saved."));
    }

    /**
     * Returns whether the text reached the system clipboard. The clipboard throws
     * IllegalStateException when it is unavailable, and that case shows a notice and returns
     * false.
     */
    private boolean copy(String text) {
        try {
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
            return true;
        } catch (IllegalStateException exception) {
            notice(text("Буфер обміну недоступний.", "Clipboard is unavailable."));
            return false;
        }
    }

    /**
     * Without a selected server, play only launches the game. With one, the connect command is
     * copied and explained only after the launch URI opened successfully.
     */
    private void play() {
        RustServer server = current();
        open(PLAY, server == null ? null : () -> {
            if (copy(server.command())) {
                notice(text("У Rust натисни F1 і встав команду:\n",
                        "In Rust, press F1 and paste this command:\n")
                        + server.command());
            }
        });
    }

    /** Opens the link in the background and runs {@code afterOpen} once that succeeds. */
    private void open(URI destination, Runnable afterOpen) {
        // browse runs on a worker thread. afterOpen runs on the event thread, and only if browse
        // did not throw.
        runAsync(() -> {
            SystemOpen.browse(destination);
            return null;
        }, () -> {
            if (afterOpen != null) afterOpen.run();
        }, destination.equals(PLAY)
                ? text("Не вдалося відкрити Steam. Запусти клієнт Steam і спробуй знову.",
                "Could not open Steam. Start the Steam client and try again.")
                : text("Не вдалося відкрити посилання.", "Could not open the link."));
    }

    /**
     * A signed-in user gets a sign-out dialog. A pending sign-in only shows a notice. Otherwise a
     * request is prepared and its code shown, and browsing starts only when the user presses Open
     * forum.
     */
    private void profile() {
        if (account != null) {
            JDialog dialog = dialog(text("Профіль Northwind", "Northwind profile"), paragraph(account.name()));
            JPanel actions = dialogActions(dialog);
            actions.add(RustUi.button(text("Вийти", "Sign out"), null, () -> {
                account.signOut();
                account = null;
                render();
                dialog.dispose();
            }));
            showDialog(dialog, actions);
            return;
        }
        if (signIn != null) {
            notice(text("Очікуємо підтвердження у браузері.", "Waiting for approval in the browser."));
            return;
        }
        try {
            ForumIdentity.Request request = ForumIdentity.request();
            JPanel code = stack(
                    paragraph(text("Звір цей код зі сторінкою підтвердження на форумі.",
                            "Match this code against the forum approval page.")),
                    Box.createVerticalStrut(6), RustUi.label(request.displayCode(), 24, true, RustUi.ORANGE));
            JDialog dialog = dialog(text("Вхід через форум", "Forum sign-in"), code);
            JPanel actions = dialogActions(dialog);
            actions.add(RustUi.button(text("Відкрити форум", "Open forum"), WowIcon.PERSON, () -> {
                dialog.dispose();
                beginSignIn(request);
            }, true));
            showDialog(dialog, actions);
        } catch (Exception exception) {
            notice(text("Не вдалося підготувати вхід.", "Could not prepare sign-in."));
        }
    }

    /**
     * The worker opens the approval page and then waits in request.await() on its own thread, so
     * the UI stays responsive during approval.
     */
    private void beginSignIn(ForumIdentity.Request request) {
        signIn = new SwingWorker<>() {
            @Override protected ForumIdentity doInBackground() throws Exception {
                SystemOpen.browse(request.browserUrl());
                return request.await();
            }

            @Override protected void done() {
                // Cleared first, so a failed or cancelled attempt never blocks the next one.
                signIn = null;
                if (!frame.isDisplayable()) return;
                try {
                    account = get();
                    render();
                } catch (CancellationException ignored) {
                } catch (InterruptedException exception) {
                    Thread.currentThread().interrupt();
                } catch (ExecutionException exception) {
                    notice(text("Не вдалося підтвердити вхід через форум.",
                            "Forum sign-in could not be confirmed."));
                }
            }
        };
        signIn.execute();
    }

    /**
     * Runs task in the background. success runs on the event thread only if task completed without
     * throwing; an exception shows the failure text instead. Both are skipped after the frame is
     * disposed.
     */
    private void runAsync(Callable<Void> task, Runnable success, String failure) {
        new SwingWorker<Void, Void>() {
            @Override protected Void doInBackground() throws Exception {
                return task.call();
            }

            @Override protected void done() {
                if (!frame.isDisplayable()) return;
                try {
                    get();
                    success.run();
                } catch (InterruptedException exception) {
                    Thread.currentThread().interrupt();
                } catch (ExecutionException exception) {
                    notice(failure);
                }
            }
        }.execute();
    }

    /**
     * Document-modal to the frame, so showing it blocks the caller until it closes. The title goes
     * north and the content in the centre; Escape anywhere in the dialog disposes it.
     */
    private JDialog dialog(String title, JComponent content) {
        JDialog dialog = new JDialog(frame, title, Dialog.ModalityType.DOCUMENT_MODAL);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        JPanel shell = new JPanel(new BorderLayout(0, 13));
        shell.setBackground(new Color(35, 39, 42));
        shell.setBorder(new EmptyBorder(15, 17, 12, 17));
        shell.add(RustUi.label(title, 18, true, RustUi.INK), BorderLayout.NORTH);
        shell.add(content);
        dialog.setContentPane(shell);
        dialog.getRootPane().registerKeyboardAction(event -> dialog.dispose(),
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        return dialog;
    }

    /**
     * Close is added first. Later buttons therefore appear to its right in this right-aligned row,
     * with the main action last.
     */
    private JPanel dialogActions(JDialog dialog) {
        JPanel actions = clear(new FlowLayout(FlowLayout.RIGHT, 6, 0));
        actions.add(RustUi.button(text("Закрити", "Close"), null, dialog::dispose));
        return actions;
    }

    /**
     * Adds the actions south, packs to the content size, centres over the frame, and blocks until
     * closed. Nothing may be added after this call.
     */
    private void showDialog(JDialog dialog, JPanel actions) {
        dialog.getContentPane().add(actions, BorderLayout.SOUTH);
        dialog.pack();
        dialog.setLocationRelativeTo(frame);
        dialog.setVisible(true);
    }

    private JTextArea paragraph(String value) {
        // Zero rows with 38 columns fixes the width. Sizing the area to that width before it is
        // returned makes its preferred height count the wrapped lines, so the pack shows them all.
        JTextArea text = new JTextArea(value, 0, 38);
        text.setForeground(RustUi.MUTED);
        text.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 13));
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        text.setOpaque(false);
        text.setEditable(false);
        text.setSize(text.getPreferredSize());
        return text;
    }

    /**
     * The notice is modal, so code that calls it, including worker done() callbacks, continues
     * only after the user closes it.
     */
    private void notice(String value) {
        JDialog dialog = dialog("Northwind · Rust", paragraph(value));
        showDialog(dialog, dialogActions(dialog));
    }

    /**
     * A fixed 28-pixel square: rounded orange tile with a dark triangle outline and a short bar
     * and dot drawn inside it.
     */
    private static final class BrandMark implements Icon {
        @Override public int getIconWidth() { return 28; }
        @Override public int getIconHeight() { return 28; }
        @Override public void paintIcon(Component component, Graphics graphic, int x, int y) {
            Graphics2D g = RustUi.paint(graphic);
            g.translate(x, y);
            g.setColor(new Color(202, 87, 61));
            g.fillRoundRect(0, 0, 28, 28, 6, 6);
            g.setColor(new Color(39, 32, 30));
            g.setStroke(new BasicStroke(1.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            g.drawLine(6, 21, 14, 6);
            g.drawLine(14, 6, 22, 21);
            g.drawLine(22, 21, 6, 21);
            g.fillRect(13, 11, 2, 6);
            g.fillRect(13, 18, 2, 2);
            g.dispose();
        }
    }

    /**
     * Uses a null layout and places children by index in doLayout, so the constructor's argument
     * order defines what each index is. It is an inner class because layout depends on the current
     * page and painting uses the background image.
     */
    private final class Scene extends JPanel {
        Scene(Component... panels) {
            super(null);
            setBackground(new Color(20, 24, 27));
            for (Component panel : panels) add(panel);
        }

        private Rectangle viewport() {
            // Margins scale with size but never drop below 20 and 19 pixels. For 1344×756 the
            // margins are 33 and 27, giving a viewport of 33,27,1278,702.
            int margin = Math.max(20, (int) (getWidth() * 0.025));
            int vertical = Math.max(19, (int) (getHeight() * 0.037));
            return new Rectangle(margin, vertical, getWidth() - margin * 2, getHeight() - vertical * 2);
        }

        @Override
        public void doLayout() {
            Rectangle viewport = viewport();
            // With that viewport, padding is round(1278×0.026) = 33, left = 66, right = 1278 and
            // bottom = 27+702−33+4 = 700.
            int padding = Math.max(19, Math.round(viewport.width * 0.026f));
            int left = viewport.x + padding;
            int top = viewport.y;
            int right = viewport.x + viewport.width - padding;
            int bottom = viewport.y + viewport.height - padding + 4;

            // The title bar is inset by one pixel inside the rounded outline and is 25 pixels
            // tall. The header sits 42 pixels below the top.
            getComponent(0).setBounds(viewport.x + 1, top + 1, viewport.width - 2, 25);
            getComponent(1).setBounds(left, top + 42, right - left, 55);

            // For width 1278, heroWidth = min(705, 690) = 690, launchWidth = clamp(736, 635..825)
            // = 736, and launchY = 700−92 = 608.
            int heroWidth = Math.min(705, (int) (viewport.width * 0.54));
            Component hero = getComponent(2);
            int launchHeight = 92;
            int launchWidth = Math.min(825, Math.max(635, (int) (viewport.width * 0.576)));
            int launchY = bottom - launchHeight;
            if (page == Page.OVERVIEW) {
                // The overview hero starts about 31% down the viewport; with the example that is
                // 27+214 = 241.
                int heroY = top + (int) (viewport.height * 0.306);
                for (Component component : ((Container) hero).getComponents()) {
                    if (component instanceof JLabel title && "rust.heading".equals(title.getName())) {
                        // The heading starts at 37 or 46 points, depending on whether the viewport
                        // is narrower than 1150, and shrinks one point at a time until it fits
                        // heroWidth or reaches 18.
                        int size = viewport.width < 1150 ? 37 : 46;
                        while (size > 18 && title.getFontMetrics(title.getFont().deriveFont((float) size))
                                .stringWidth(title.getText()) > heroWidth) size--;
                        title.setFont(title.getFont().deriveFont((float) size));
                    }
                }
                // The font is resized before the preferred height is read, so the height already
                // reflects it. The height is capped to leave 12 pixels above the launch bar.
                hero.setBounds(left, heroY, heroWidth,
                        Math.min(hero.getPreferredSize().height, launchY - heroY - 12));
            } else {
                // Other pages start below the header at top+107. The servers page uses the wider
                // of heroWidth and launchWidth−40, which is 696 in the example; the others use
                // launchWidth.
                int heroY = top + 107;
                int availableHeight = launchY - heroY - 16;
                hero.setBounds(left, heroY, page == Page.SERVERS ? Math.max(heroWidth, launchWidth - 40) : launchWidth,
                        Math.min(availableHeight, hero.getPreferredSize().height));
            }

            getComponent(3).setBounds(left, launchY, launchWidth, launchHeight);
            // The profile strip is at most 380 pixels wide and is aligned to the right edge. In
            // the example, 1278−66−736−12 = 464 leaves it at 380.
            int profileWidth = Math.min(380, right - left - launchWidth - 12);
            getComponent(4).setBounds(right - profileWidth, bottom - 76, profileWidth, 76);
        }

        @Override
        protected void paintComponent(Graphics graphic) {
            super.paintComponent(graphic);
            Graphics2D g = RustUi.paint(graphic);
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                    RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            // Everything up to the outline is clipped to the rounded viewport; the previous clip
            // is restored before the border is drawn.
            Rectangle window = viewport();
            RoundRectangle2D.Float frameShape = new RoundRectangle2D.Float(window.x, window.y,
                    window.width, window.height, 16, 16);
            Shape clip = g.getClip();
            g.clip(frameShape);

            // Cover scaling: the larger of the two ratios fills both directions and crops the
            // overflow. The top 24 pixels, where the title bar sits, are left out of the image
            // area, and the image is centred below them.
            double scale = Math.max(window.width / (double) background.getWidth(),
                    (window.height - 24) / (double) background.getHeight());
            int width = (int) Math.ceil(background.getWidth() * scale);
            int height = (int) Math.ceil(background.getHeight() * scale);
            g.drawImage(background, window.x + (window.width - width) / 2,
                    window.y + 24 + (window.height - 24 - height) / 2, width, height, null);

            // A horizontal darkening fades out across the left 65% of the viewport, then a
            // vertical one darkens the bottom quarter, so text stays readable over the image.
            g.setPaint(new GradientPaint(window.x, 0, new Color(9, 17, 23, 126),
                    window.x + window.width * 0.65f, 0, new Color(9, 17, 23, 12)));
            g.fill(window);
            g.setPaint(new GradientPaint(0, window.y + window.height * 0.75f,
                    new Color(12, 17, 21, 0), 0, window.y + window.height, new Color(12, 17, 21, 225)));
            g.fill(window);
            g.setClip(clip);
            g.setColor(new Color(127, 132, 134, 104));
            g.draw(frameShape);
            g.dispose();
        }
    }
}
