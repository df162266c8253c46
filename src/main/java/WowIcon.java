/*
 * The launcher's line glyphs: each constant draws a small antialiased outline of what it names in
 * one fixed light colour, 14 pixels square by default. The glyphs are drawn on a 14-unit grid, so
 * atSize scales the same drawing to any other square size.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;

import javax.swing.Icon;

enum WowIcon implements Icon {
    HOME, SERVER, SHIELD, CART, NEWS, PLAY, FOLDER, PLUS, COPY, MINIMIZE, RESTORE, MAXIMIZE, CLOSE,
    PERSON, GEAR, SYNC;

    /**
     * Every coordinate in the drawings below is in grid units from 0 to 14, and paint maps them to
     * pixels with a scale of size / GRID.
     */
    private static final int GRID = 14;
    /**
     * paint sets this colour once before the switch, and no case sets another, so every glyph
     * draws in this one colour.
     */
    private static final Color INK = new Color(236, 233, 228);

    @Override public int getIconWidth() { return GRID; }
    @Override public int getIconHeight() { return GRID; }

    @Override
    public void paintIcon(Component component, Graphics graphics, int x, int y) {
        paint(graphics, x, y, GRID);
    }

    /** The same glyph as a size by size icon. */
    Icon atSize(int size) {
        // The anonymous Icon keeps size and this constant, so each call gives a new icon with the
        // same drawing. Size 21, for example, gives a scale of 1.5, and the 1.3 stroke then draws
        // about 1.95 pixels wide.
        return new Icon() {
            @Override public int getIconWidth() { return size; }
            @Override public int getIconHeight() { return size; }
            @Override public void paintIcon(Component component, Graphics graphics, int x, int y) {
                paint(graphics, x, y, size);
            }
        };
    }

    private void paint(Graphics graphics, int x, int y, int size) {
        Graphics2D g = RustUi.paint(graphics);
        // The translate comes before the scale, so x and y stay in pixels while the glyph's own
        // coordinates are in grid units.
        g.translate(x, y);
        g.scale(size / (double) GRID, size / (double) GRID);
        g.setColor(INK);
        // The stroke width is also in grid units, so it grows with the scale. Round caps and joins
        // soften line ends and corners.
        g.setStroke(new BasicStroke(1.3f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        // The switch is a statement with no default, so a constant added without a case here draws
        // nothing and raises no error.
        switch (this) {
            case HOME -> {
                // The roof runs from the left eave up to the apex at (7, 1.8) and down to the
                // right eave. The walls below stop just under the roof line at y 5.8.
                g.draw(polyline(1.5, 7, 7, 1.8, 12.5, 7));
                g.draw(polyline(3, 5.8, 3, 12.5, 11, 12.5, 11, 5.8));
                // The door spans y 9 to 12, so it stands half a unit above the floor at 12.5.
                g.drawRect(6, 9, 2, 3);
            }
            case SERVER -> {
                g.drawRoundRect(2, 2, 10, 4, 2, 2);
                g.drawRoundRect(2, 8, 10, 4, 2, 2);
                g.fillOval(4, 3, 2, 2);
                g.fillOval(4, 9, 2, 2);
            }
            case SHIELD -> {
                // The path goes from the top point down the right edge, then curves to the bottom
                // tip at (7, 12.8). The left side mirrors it, and closePath joins it back to the
                // top.
                Path2D.Double shield = polyline(7, 1.5, 12, 3.2, 12, 7);
                shield.curveTo(12, 10, 9.5, 11.8, 7, 12.8);
                shield.curveTo(4.5, 11.8, 2, 10, 2, 7);
                shield.lineTo(2, 3.2);
                shield.closePath();
                g.draw(shield);
            }
            case CART -> {
                // The handle and basket are one open path that ends at (3.6, 4) on the basket's
                // top edge. The wheels below it sit between y 10.5 and 12.5.
                g.draw(polyline(1, 2, 3, 2, 4.5, 9, 11.5, 9, 12.8, 4, 3.6, 4));
                g.fill(new Ellipse2D.Double(4, 10.5, 2, 2));
                g.fill(new Ellipse2D.Double(10, 10.5, 2, 2));
            }
            case NEWS -> {
                g.drawRoundRect(2, 1, 10, 12, 2, 2);
                g.drawLine(4, 4, 10, 4);
                g.drawLine(4, 7, 10, 7);
                g.drawLine(4, 10, 8, 10);
            }
            case PLAY -> {
                // The triangle is closed and filled, while most glyphs are only stroked.
                Path2D.Double triangle = polyline(4, 2, 12, 7, 4, 12);
                triangle.closePath();
                g.fill(triangle);
            }
            case FOLDER -> {
                Path2D.Double folder = polyline(1.5, 3, 5.5, 3, 7, 4.8, 12.5, 4.8, 12.5, 11.5, 1.5, 11.5);
                folder.closePath();
                g.draw(folder);
            }
            case PLUS -> {
                g.drawLine(7, 2, 7, 12);
                g.drawLine(2, 7, 12, 7);
            }
            case COPY -> {
                g.drawRoundRect(5, 5, 7, 8, 2, 2);
                // This open path traces only the corner of the back sheet that the front sheet at
                // (5, 5) leaves visible.
                g.draw(polyline(3, 10, 2, 10, 2, 1.5, 9, 1.5, 9, 3));
            }
            case MINIMIZE -> g.drawLine(3, 10, 11, 10);
            case RESTORE -> {
                g.drawRect(2, 5, 7, 7);
                // The back window's outline starts and ends on the front window's edges, so the
                // part behind the front window is never drawn.
                g.draw(polyline(5, 5, 5, 2, 12, 2, 12, 9, 9, 9));
            }
            case MAXIMIZE -> g.drawRect(2, 2, 10, 10);
            case CLOSE -> {
                g.drawLine(3, 3, 11, 11);
                g.drawLine(11, 3, 3, 11);
            }
            case PERSON -> {
                g.drawOval(4, 1, 6, 6);
                // Only the top half of the 12 by 10 ellipse is drawn, from 0 to 180 degrees. It
                // spans y 8 to 13 and stays inside the grid even though the full ellipse would
                // reach y 18.
                g.drawArc(1, 8, 12, 10, 0, 180);
            }
            case GEAR -> {
                for (int spoke = 0; spoke < 8; spoke++) {
                    double angle = spoke * Math.PI / 4;
                    // Each spoke runs from radius 4.5 to 6 around (7, 7), rounded because drawLine
                    // takes ints. Spoke 1 at 45 degrees, for example, goes from (10, 10) to (11,
                    // 11).
                    g.drawLine((int) Math.round(7 + 4.5 * Math.cos(angle)), (int) Math.round(7 + 4.5 * Math.sin(angle)),
                            (int) Math.round(7 + 6 * Math.cos(angle)), (int) Math.round(7 + 6 * Math.sin(angle)));
                }
                // The rim's radius of 4 ends just inside where the spokes begin at 4.5.
                g.drawOval(3, 3, 8, 8);
                g.drawOval(5, 5, 4, 4);
            }
            case SYNC -> {
                // The two 150-degree arcs, from 20 and from 200 degrees, leave two 30-degree gaps.
                // Each polyline below draws an arrowhead at one gap.
                g.drawArc(2, 2, 10, 10, 20, 150);
                g.drawArc(2, 2, 10, 10, 200, 150);
                g.draw(polyline(9.5, 1.5, 11.8, 4.3, 12.8, 1));
                g.draw(polyline(4.5, 12.5, 2.2, 9.7, 1.2, 13));
            }
        }
        g.dispose();
    }

    /** Joins the given x, y pairs with straight lines. */
    private static Path2D.Double polyline(double... points) {
        Path2D.Double path = new Path2D.Double();
        path.moveTo(points[0], points[1]);
        // Points must come in x, y pairs with at least one pair. An odd count makes the last
        // lineTo read past the array and throw. The path is left open, so callers close it
        // themselves where needed.
        for (int index = 2; index < points.length; index += 2) path.lineTo(points[index], points[index + 1]);
        return path;
    }
}
