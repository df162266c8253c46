/*
 * A picture from the classpath cut into a 2 by 2 grid of equal tiles, numbered 0 to 3 row by row.
 * The picture is read once; tile gives a component of a fixed size that paints one tile scaled to
 * cover it, cropping whatever overflows. A missing picture gives empty tiles of the same size.
 */
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.JComponent;

final class WowAtlas {
    private final BufferedImage image;

    WowAtlas(String resource) {
        BufferedImage loaded = null;
        try (InputStream input = WowAtlas.class.getResourceAsStream(resource)) {
            if (input != null) loaded = ImageIO.read(input);
        } catch (IOException ignored) {
            // An unreadable picture leaves the tiles empty, like a missing one.
        }
        image = loaded;
    }

    JComponent tile(int index, int width, int height) {
        JComponent tile = new JComponent() {
            @Override
            protected void paintComponent(Graphics graphics) {
                if (image == null) return;
                int tileWidth = image.getWidth() / 2;
                int tileHeight = image.getHeight() / 2;
                // Cover scaling: the larger ratio fills both directions, and the tile is centred.
                double scale = Math.max(width / (double) tileWidth, height / (double) tileHeight);
                int drawnWidth = (int) Math.ceil(tileWidth * scale);
                int drawnHeight = (int) Math.ceil(tileHeight * scale);
                int left = (width - drawnWidth) / 2;
                int top = (height - drawnHeight) / 2;
                int sourceX = index % 2 * tileWidth;
                int sourceY = index / 2 * tileHeight;
                Graphics2D g = (Graphics2D) graphics.create(0, 0, width, height);
                g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                g.drawImage(image, left, top, left + drawnWidth, top + drawnHeight,
                        sourceX, sourceY, sourceX + tileWidth, sourceY + tileHeight, null);
                g.dispose();
            }
        };
        Dimension size = new Dimension(width, height);
        tile.setPreferredSize(size);
        tile.setMinimumSize(size);
        tile.setMaximumSize(size);
        return tile;
    }
}
