/*
 * Builds a demo Rust store panel with a header (catalog badge and store button), a row of filter
 * chips, a scrollable list of offers from the fixed OFFERS table, and a footer link. The
 * constructor uses the selected filter to choose which offers appear, showing the first offer as a
 * large feature card and the others as equal-width tiles. Clicks never change the panel itself:
 * chips, preview buttons and store links only call the callbacks passed in, so showing another
 * filter takes a new instance. Every visible string goes through text with its Ukrainian and
 * English forms.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

/** Demo Rust store mixing example kits with Steam skins. */
final class RustShop extends JPanel {
    /**
     * Filter values double as offer categories; ALL is only a selection, and no entry in OFFERS
     * uses it.
     */
    enum Filter { ALL, KITS, SKINS, BUILDING, SERVICES }
    /**
     * tile is the index passed to art.tile for the card picture; coins of zero marks an unpriced
     * entry, which gets a Steam button instead of a price and a preview button.
     */
    record Offer(int tile, Filter category, String uk, String en, String detailUk, String detailEn, int coins) {
    }

    /**
     * Order matters: the constructor treats index 0 as the feature card and every later entry as a
     * small tile.
     */
    static final List<Offer> OFFERS = List.of(
            new Offer(0, Filter.KITS, "Набір «Володар Пустки»", "Wasteland Sovereign kit",
                    "Приклад стартового набору після вайпу з ресурсами та косметикою.",
                    "Example post-wipe kit with resources and cosmetics.", 390),
            new Offer(1, Filter.SERVICES, "VIP-статус (30 днів)", "VIP status (30 days)",
                    "Приклад серверних привілеїв і пріоритетного входу.",
                    "Example of server privileges and priority access.", 180),
            new Offer(2, Filter.BUILDING, "Набір «Будівельник»", "Builder kit",
                    "Приклад набору ресурсів для стартової бази.", "Example starter-base resource kit.", 120),
            new Offer(3, Filter.SKINS, "Скіни Rust · Вітрина Steam", "Rust skins · Steam store",
                    "Предмети Rust, доступні у Steam.", "Rust items available on Steam.", 0));
    private static final Color GOLD = new Color(249, 194, 104), BLUE = new Color(137, 195, 236);
    private final LauncherLanguage uiLanguage;
    private final WowAtlas art;

    RustShop(LauncherLanguage language, WowAtlas art, Filter selected, Consumer<Filter> filter,
            Consumer<Offer> offer, Runnable store, Runnable steam) {
        super(new BorderLayout(0, 10)); uiLanguage = language; this.art = art;
        setOpaque(false); setBorder(new EmptyBorder(16, 16, 12, 16));
        JPanel actions = RustUi.clear(new FlowLayout(FlowLayout.RIGHT, 5, 0));
        JLabel demo = RustUi.pill(text("Демо-каталог", "Demo catalog"), null, new Color(70, 53, 38, 222));
        demo.setForeground(GOLD); demo.setBorder(new EmptyBorder(5, 8, 5, 8)); actions.add(demo);
        JButton shop = RustUi.button(text("Магазин форуму ↗", "Forum store ↗"), WowIcon.CART, store, true);
        shop.setFont(shop.getFont().deriveFont(Font.BOLD, 11f)); actions.add(shop);
        // titleRow reserves the width of the actions panel, so the title font shrinks instead of
        // pushing the badge and store button off the row.
        JPanel header = RustUi.titleRow(text("Магазин IC5 · RUST", "IC5 store · RUST"), actions);
        JLabel subtitle = RustUi.label(text("VIP-привілеї, набори після вайпу та скіни Rust у Steam",
                "VIP privileges, post-wipe kits, and Rust skins on Steam"), 12, false, RustUi.MUTED);
        JPanel filters = RustUi.clear(new FlowLayout(FlowLayout.LEFT, 5, 0));
        // One chip per Filter, in declaration order. The chip for the selected filter is drawn
        // active, and clicking any chip hands its option to the filter callback.
        for (var option : Filter.values()) {
            String label = switch (option) {
                case ALL -> text("Усі пропозиції", "All offers");
                case KITS -> text("VIP та набори", "VIP and kits");
                case SKINS -> text("Скіни Rust", "Rust skins");
                case BUILDING -> text("Будівництво", "Building");
                case SERVICES -> text("Послуги сервера", "Server services");
            };
            filters.add(RustUi.chipButton(label, selected == option, () -> filter.accept(option)));
        }
        add(RustUi.stack(header, Box.createVerticalStrut(5), subtitle, Box.createVerticalStrut(12), filters), BorderLayout.NORTH);
        JPanel products = RustUi.stack();
        // The feature card appears only for ALL and KITS, because offer 0 is a KITS entry.
        if (selected == Filter.ALL || selected == Filter.KITS) products.add(feature(OFFERS.get(0), offer));
        // The remaining offers are matched by category, and KITS also pulls in SERVICES. Traced on
        // OFFERS: ALL gives VIP, Builder and Steam; KITS gives VIP; BUILDING gives Builder; SKINS
        // gives the Steam entry; SERVICES gives VIP.
        var smallOffers = OFFERS.subList(1, OFFERS.size()).stream()
                .filter(entry -> selected == Filter.ALL || entry.category() == selected
                        || selected == Filter.KITS && entry.category() == Filter.SERVICES).toList();
        if (!smallOffers.isEmpty()) {
            // The spacer is added only when a feature card sits above, so BUILDING, SKINS and
            // SERVICES start without a gap.
            if (products.getComponentCount() > 0) products.add(Box.createVerticalStrut(8));
            // A single grid row with one column per tile splits the width evenly, for example into
            // thirds for ALL.
            JPanel row = RustUi.clear(new GridLayout(1, smallOffers.size(), 7, 0));
            for (Offer entry : smallOffers) row.add(tile(entry, offer, steam));
            // Capping the maximum height at the preferred height stops the vertical BoxLayout of
            // the stack from stretching the row into spare space.
            row.setMaximumSize(new Dimension(Integer.MAX_VALUE, row.getPreferredSize().height));
            products.add(row);
        }
        add(RustUi.scroll(products));
        JPanel footer = RustUi.clear(new BorderLayout(5, 0));
        footer.add(RustUi.label(text("Ціни наборів наведено для прикладу.", "Kit prices are shown as examples."),
                10, false, RustUi.MUTED));
        footer.add(RustUi.button(text("Відкрити forum.example ↗", "Open forum.example ↗"), WowIcon.CART, store), BorderLayout.EAST);
        add(footer, BorderLayout.SOUTH);
    }

    /**
     * Builds the wide card: tag, title, description and price/preview actions on the left, a 224
     * by 110 picture on the right. The rust.edge property sets the outline colour that
     * RustUi.glass draws.
     */
    private JPanel feature(Offer entry, Consumer<Offer> offer) {
        JPanel card = RustUi.glass(new BorderLayout(9, 0));
        card.setBackground(new Color(55, 42, 38, 220));
        card.putClientProperty("rust.edge", new Color(155, 115, 91, 170));
        card.setBorder(new EmptyBorder(9, 11, 9, 9));
        JLabel tag = RustUi.pill(text("ВАЙП-НАБІР · ДЕМО", "WIPE KIT · DEMO"), null, new Color(159, 67, 38));
        tag.setBorder(new EmptyBorder(3, 7, 3, 7));
        JPanel text = RustUi.stack(tag, Box.createVerticalStrut(5), title(entry, 17), Box.createVerticalStrut(4),
                description(entry), Box.createVerticalStrut(6), offerActions(entry, offer, null, true));
        card.add(text); card.add(art.tile(entry.tile(), 224, 110), BorderLayout.EAST);
        card.setMaximumSize(new Dimension(Integer.MAX_VALUE, card.getPreferredSize().height)); return card;
    }

    /**
     * Builds a compact card whose colours depend on price: unpriced entries get a blue background
     * and a blue tag, priced ones a gold tag. Every category other than BUILDING and SERVICES is
     * tagged STEAM.
     */
    private JPanel tile(Offer entry, Consumer<Offer> offer, Runnable steam) {
        JPanel card = RustUi.glass(new BorderLayout(0, 4));
        card.setBorder(new EmptyBorder(8, 9, 8, 9));
        if (entry.coins() == 0) card.setBackground(new Color(32, 48, 63, 229));
        String tag = switch (entry.category()) {
            case BUILDING -> text("НАБІР", "KIT");
            case SERVICES -> text("ПРИВІЛЕЇ", "PRIVILEGES");
            default -> "STEAM";
        };
        JLabel category = RustUi.label(tag, 10, true, entry.coins() > 0 ? GOLD : BLUE);
        JPanel top = RustUi.clear(new BorderLayout(5, 0));
        top.add(category); top.add(art.tile(entry.tile(), 61, 37), BorderLayout.EAST);
        card.add(RustUi.stack(top, Box.createVerticalStrut(4), title(entry, 12), Box.createVerticalStrut(4), description(entry)));
        card.add(offerActions(entry, offer, steam, false), BorderLayout.SOUTH);
        return card;
    }
    /**
     * The tooltip repeats the title, so text cut off in a narrow tile can still be read.
     */
    private JLabel title(Offer entry, int size) {
        JLabel label = RustUi.label(text(entry.uk(), entry.en()), size, true, RustUi.INK);
        label.setToolTipText(label.getText()); return label;
    }
    private JTextArea description(Offer entry) {
        return RustUi.wrapped(text(entry.detailUk(), entry.detailEn()), 2);
    }
    /**
     * Priced entries get a gold price label and a Preview button that passes the entry to the
     * offer callback; unpriced ones get only a button that runs steam. Feature cards lay these out
     * left to right, with 12 pixels after the price. Tiles put the price at the left and Preview
     * at the east, or stretch the lone Steam button across the row. The feature card passes null
     * for steam, which reaches a button only for an unpriced entry; RustUi.button adds no listener
     * for a null action.
     */
    private JPanel offerActions(Offer entry, Consumer<Offer> offer, Runnable steam, boolean feature) {
        JPanel actions = RustUi.clear(feature ? new FlowLayout(FlowLayout.LEFT, 0, 0) : new BorderLayout(3, 0));
        if (entry.coins() > 0) { JLabel price = RustUi.label(entry.coins() + " Coins", feature ? 14 : 12, true, GOLD);
            if (feature) price.setBorder(new EmptyBorder(0, 0, 0, 12)); actions.add(price); }
        JButton button = entry.coins() > 0
                ? RustUi.button(text("Переглянути", "Preview"), null, () -> offer.accept(entry), true)
                : RustUi.button(text("Відкрити у Steam", "Open on Steam"), null, steam);
        button.setFont(button.getFont().deriveFont(Font.BOLD, 10f)); button.setBorder(new EmptyBorder(5, 6, 5, 6));
        if (feature) actions.add(button); else actions.add(button, entry.coins() > 0 ? BorderLayout.EAST : BorderLayout.CENTER);
        return actions;
    }
    /**
     * Hands both language forms and the language given at construction to
     * DesktopGameLanguage.text.
     */
    private String text(String uk, String en) { return DesktopGameLanguage.text(uiLanguage, uk, en); }
}
