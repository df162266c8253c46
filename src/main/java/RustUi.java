/*
 * Supplies the Swing building blocks for the Rust theme: translucent rounded panels, pill labels,
 * themed buttons, a slim vertical scroll pane, left-aligned stacks and title rows that shrink to
 * fit. Custom painting goes through paint, which returns an antialiased copy of the Graphics. Each
 * painter disposes that copy before any super call draws text on the original. Panels and buttons
 * are made non-opaque so the parent shows through behind their rounded corners. The colour
 * constants are shared with callers such as RustShop.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicScrollBarUI;

/** Shared drawing primitives for the Rust theme. */
final class RustUi {
    static final Color INK = new Color(248, 247, 244), MUTED = new Color(211, 207, 201);
    static final Color ORANGE = new Color(238, 124, 88), GLASS = new Color(38, 41, 44, 219);
    /**
     * Default outline colour for glass panels and pills, and for unfocused non-primary buttons.
     */
    private static final Color EDGE = new Color(189, 184, 176, 75);

    private RustUi() {
    }

    /**
     * The fill uses the panel's background, so callers recolour a card with setBackground. The
     * outline uses a Color stored under the rust.edge client property, or EDGE when none is set.
     * Drawing to width-1 and height-1 keeps the one-pixel stroke inside the bounds.
     */
    static JPanel glass(LayoutManager layout) {
        JPanel panel = new JPanel(layout) {
            @Override
            protected void paintComponent(Graphics graphics) {
                var g = RustUi.paint(graphics);
                g.setColor(getBackground());
                g.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 16, 16);
                g.setColor(getClientProperty("rust.edge") instanceof Color color ? color : EDGE);
                g.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 16, 16);
                g.dispose();
            }
        };
        // Non-opaque so Swing paints the parent under the rounded corners; GLASS is only the
        // default fill.
        panel.setOpaque(false); panel.setBackground(GLASS); return panel;
    }

    static JLabel pill(String text, Icon icon, Color background) {
        JLabel label = new JLabel(text, icon, SwingConstants.LEFT) {
            @Override
            protected void paintComponent(Graphics graphics) {
                // The rounded fill is painted first and the label's own painting after, so text
                // and icon sit on top. JLabel is non-opaque by default, so super does not paint
                // over the fill.
                var g = RustUi.paint(graphics); g.setColor(background);
                g.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 13, 13);
                g.setColor(EDGE); g.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 13, 13);
                g.dispose(); super.paintComponent(graphics);
            }
        };
        label.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 11)); label.setForeground(INK); return label;
    }

    /**
     * Wraps the content in VerticalList so it matches the viewport width and scrolls only
     * vertically.
     */
    static JScrollPane scroll(JPanel content) {
        JScrollPane pane = new JScrollPane(new VerticalList(content), JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        pane.setOpaque(false); pane.getViewport().setOpaque(false); pane.setBorder(null);
        JScrollBar bar = pane.getVerticalScrollBar(); bar.setPreferredSize(new Dimension(8, 0));
        // The bar is 8 pixels wide. Zero-size arrow buttons leave only the track and thumb, and
        // the thumb is a rounded bar inset one pixel on each side. An empty thumb rectangle is
        // skipped.
        bar.setUI(new BasicScrollBarUI() {
            @Override
            protected void configureScrollBarColors() { trackColor = new Color(38, 41, 43); thumbColor = new Color(112, 99, 94); }
            @Override
            protected JButton createDecreaseButton(int orientation) { return hiddenArrow(); }
            @Override
            protected JButton createIncreaseButton(int orientation) { return hiddenArrow(); }
            private JButton hiddenArrow() { JButton b = new JButton(); b.setPreferredSize(new Dimension(0, 0)); return b; }
            @Override
            protected void paintThumb(Graphics graphics, JComponent component, Rectangle bounds) {
                if (bounds.isEmpty()) return; graphics.setColor(thumbColor);
                graphics.fillRoundRect(bounds.x + 1, bounds.y, bounds.width - 2, bounds.height, 5, 5);
            }
        }); return pane;
    }

    /** Tracks viewport width while allowing vertical scrolling for long pages. */
    private static final class VerticalList extends JPanel implements Scrollable {
        /**
         * The content sits in NORTH of a BorderLayout, so it keeps its preferred height instead of
         * stretching to the viewport.
         */
        VerticalList(JPanel content) { super(new BorderLayout()); setOpaque(false); add(content, BorderLayout.NORTH); }
        @Override public Dimension getPreferredScrollableViewportSize() { return getPreferredSize(); }
        /**
         * Tracking the viewport width makes wrapped text areas reflow to the visible width. Not
         * tracking the height lets the page grow taller than the viewport, so it scrolls.
         */
        @Override public boolean getScrollableTracksViewportWidth() { return true; }
        @Override public boolean getScrollableTracksViewportHeight() { return false; }
        @Override public int getScrollableUnitIncrement(Rectangle visible, int orientation, int direction) {
            return 16;
        }
        @Override public int getScrollableBlockIncrement(Rectangle visible, int orientation, int direction) {
            // A page step is the visible height less 16 pixels of overlap, never below one
            // 16-pixel unit; for example, a 300-pixel view moves 284 pixels.
            return Math.max(16, visible.height - 16);
        }
    }

    static JPanel clear(LayoutManager layout) {
        JPanel panel = new JPanel(layout); panel.setOpaque(false); return panel;
    }

    /**
     * BoxLayout places children by their alignmentX, so mixed values shift them sideways. Forcing
     * LEFT on every JComponent keeps the column flush left. Calling with no components gives an
     * empty stack to fill later.
     */
    static JPanel stack(Component... components) {
        JPanel panel = clear(null); panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        for (Component component : components) {
            if (component instanceof JComponent item) item.setAlignmentX(Component.LEFT_ALIGNMENT);
            panel.add(component);
        }
        return panel;
    }

    static JLabel label(String text, int size, boolean bold, Color foreground) {
        // html.disable makes Swing show text that starts with an html tag literally instead of
        // rendering it.
        JLabel label = new JLabel(); label.putClientProperty("html.disable", true);
        label.setText(text); label.setFont(new Font(Font.SANS_SERIF, bold ? Font.BOLD : Font.PLAIN, size));
        label.setForeground(foreground); return label;
    }

    /**
     * One column keeps the preferred width tiny, so the enclosing layout decides the width and the
     * words wrap within it. The maximum height is pinned to the preferred height of the given
     * rows, measured here, so a stack cannot stretch the area. The tooltip holds the full text for
     * lines that do not fit.
     */
    static JTextArea wrapped(String text, int rows) {
        JTextArea area = new JTextArea(text, rows, 1); area.setLineWrap(true); area.setWrapStyleWord(true);
        area.setEditable(false); area.setFocusable(false); area.setOpaque(false); area.setForeground(MUTED);
        area.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 11)); area.setToolTipText(text);
        area.setMaximumSize(new Dimension(Integer.MAX_VALUE, area.getPreferredSize().height));
        return area;
    }

    static JPanel titleRow(String text, Component trailing) {
        JLabel title = label(text, 23, true, INK);
        JPanel row = new JPanel(new BorderLayout(8, 0)) {
            // On every layout the title restarts at 23 points and drops one point at a time while
            // the text is wider than the row minus the trailing component and the 8-pixel gap,
            // stopping at 14. For example, a 400-pixel row with a 200-pixel trailing panel leaves
            // 192 pixels. Restarting at 23 lets the title grow back when the row widens. The font
            // is set before super.doLayout so BorderLayout measures the resized title.
            @Override public void doLayout() {
                int reserved = trailing.getPreferredSize().width; int width = getWidth() - reserved - 8; int size = 23;
                while (size > 14 && title.getFontMetrics(title.getFont().deriveFont((float) size)).stringWidth(text) > width) size--;
                title.setFont(title.getFont().deriveFont((float) size)); super.doLayout();
            }
        };
        row.setOpaque(false); row.add(title); row.add(trailing, BorderLayout.EAST); return row;
    }

    static JButton chipButton(String text, boolean active, Runnable action) {
        // An active chip uses the primary style (gradient fill and orange outline) in bold; an
        // inactive chip uses the flat grey style.
        JButton button = button(text, null, action, active); button.setFont(button.getFont().deriveFont(active ? Font.BOLD : Font.PLAIN, 11f)); return button;
    }

    static JButton button(String text, Icon icon, Runnable action) { return button(text, icon, action, false); }

    static JButton button(String text, Icon icon, Runnable action, boolean primary) {
        JButton button = new JButton() {
            @Override
            protected void paintComponent(Graphics graphics) {
                var g = RustUi.paint(graphics); Color fill = getBackground();
                // Hover or focus brightens the fill, or swaps a fully transparent background for a
                // faint grey. A press then darkens whichever fill was chosen.
                if (isEnabled() && (getModel().isRollover() || isFocusOwner()))
                    fill = fill.getAlpha() == 0 ? new Color(100, 100, 100, 78) : fill.brighter();
                if (isEnabled() && getModel().isPressed()) fill = fill.darker();
                // Primary buttons blend the fill diagonally into dark red instead of using a flat
                // colour.
                if (primary) g.setPaint(new GradientPaint(0, 0, fill, getWidth(), getHeight(), new Color(158, 58, 40)));
                else g.setColor(fill);
                g.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 11, 11);
                // The outline is skipped for a transparent non-primary button unless it has focus.
                // Focused and primary buttons are outlined in ORANGE.
                if (getBackground().getAlpha() > 0 || isFocusOwner() || primary) {
                    g.setColor(isFocusOwner() || primary ? ORANGE : EDGE); g.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 11, 11);
                }
                g.dispose(); super.paintComponent(graphics);
            }
        };
        button.putClientProperty("html.disable", true); button.setText(text); button.setIcon(icon);
        // With content-area and focus painting off, the rounded shape from paintComponent is the
        // only background. setRequestFocusEnabled(false) keeps mouse clicks from taking focus.
        button.setContentAreaFilled(false); button.setFocusPainted(false); button.setRequestFocusEnabled(false);
        button.setBorder(new EmptyBorder(6, 9, 6, 9)); button.setOpaque(false);
        button.setFont(new Font(Font.SANS_SERIF, primary ? Font.BOLD : Font.PLAIN, primary ? 17 : 11)); button.setForeground(INK);
        button.setBackground(primary ? new Color(206, 83, 54) : new Color(68, 69, 70, 200));
        button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        // A null action leaves the button with no listener.
        if (action != null) button.addActionListener(event -> action.run()); return button;
    }

    /**
     * Returns a copy so the rendering hint does not leak into the caller's Graphics; the caller
     * must dispose it.
     */
    static Graphics2D paint(Graphics graphics) {
        Graphics2D g = (Graphics2D) graphics.create(); g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON); return g;
    }
}
