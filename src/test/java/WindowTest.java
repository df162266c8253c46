/*
 * Jobs 2 and 3: the custom title bar minimizes, maximizes and restores, drags and closes the
 * window, and the header's tabs and the profile strip's store button switch the page.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JFrame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WindowTest {
    private JFrame frame;

    @BeforeEach
    void start() throws Exception {
        Ui.reset();
        frame = Ui.start();
    }

    @AfterEach
    void close() throws Exception {
        Ui.reset();
    }

    @Test
    void titleBarButtonsAndDrag() throws Exception {
        Ui.click(frame, "Maximize");
        Ui.waitFor(() -> Ui.button(frame, "Restore"));
        assertEquals(Frame.MAXIMIZED_BOTH, frame.getExtendedState() & Frame.MAXIMIZED_BOTH);
        Ui.click(frame, "Restore");
        Ui.waitFor(() -> Ui.button(frame, "Maximize"));
        Ui.waitFor(() -> (frame.getExtendedState() & Frame.MAXIMIZED_BOTH) == 0);

        // Read in the same event-thread task as the drag, so no window manager move comes between.
        Point[] moved = Ui.onEdt(() -> {
            Point before = frame.getLocation();
            Component bar = frame.getContentPane().getComponent(0);
            bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 100, 10, 1, false, MouseEvent.BUTTON1));
            bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, 130, 12, 1, false, MouseEvent.BUTTON1));
            return new Point[]{new Point(before.x + 30, before.y + 2), frame.getLocation()};
        });
        assertEquals(moved[0], moved[1]);

        Ui.click(frame, "Minimize");
        Ui.waitFor(() -> (frame.getExtendedState() & Frame.ICONIFIED) != 0);
        Ui.click(frame, "Close");
        Ui.waitFor(() -> !frame.isDisplayable());
    }

    @Test
    void tabsSwitchThePage() throws Exception {
        String[][] pages = {{"Servers", "NORTHFORGE · RUST servers"}, {"Mods & anti-cheat", "Mods & anti-cheat · RUST"},
                {"News", "News & wipes · RUST"}, {"Overview", "RUST UA · 2X MODDED"}};
        for (String[] page : pages) {
            Ui.click(frame, page[0]);
            Ui.shows(frame, page[1]);
        }
        assertFalse(Ui.text(frame).contains("IC5 store · RUST"));
        // The second "IC5 store" button is the profile strip's, after the header's tab.
        AbstractButton shop = Ui.onEdt(() -> Ui.all(frame, AbstractButton.class, b -> "IC5 store".equals(b.getText())).get(1));
        Ui.run(shop::doClick);
        Ui.shows(frame, "IC5 store · RUST");
    }
}
