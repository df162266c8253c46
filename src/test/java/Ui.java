/*
 * Test helper that drives the launcher as a user does: starts it through main, finds frames,
 * dialogs, buttons and fields by their text, clicks on the event thread (later, since dialogs are
 * modal), reads what windows show, the clipboard and the links the test opener recorded, and
 * clears the saved Preferences and windows between tests.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

final class Ui {
    static final Preferences SETTINGS = Preferences.userNodeForPackage(RustLauncher.class).node("rust");
    static final Path OPENED = Path.of(System.getenv("OPENER_LOG"));
    static final Path OPENER_FAILS = Path.of(System.getenv("OPENER_LOG") + ".fail");
    static final Path OPENER_BUSY = Path.of(System.getenv("OPENER_LOG") + ".busy");

    private Ui() {
    }

    /** Closes every window, clears the saved settings and the opener's record, and resets the locale. */
    static void reset() throws Exception {
        run(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
        SETTINGS.clear();
        SETTINGS.flush();
        Files.deleteIfExists(OPENED);
        Files.deleteIfExists(OPENER_FAILS);
        Files.deleteIfExists(OPENER_BUSY);
        Locale.setDefault(Locale.US);
        JComponent.setDefaultLocale(Locale.US);
    }

    /** Starts the launcher as the program does and returns its window once it shows. */
    static JFrame start() throws Exception {
        RustLauncher.main(new String[0]);
        return waitFor(() -> (JFrame) Arrays.stream(Frame.getFrames())
                .filter(frame -> frame instanceof JFrame && frame.isShowing()).findFirst().orElse(null));
    }

    static <T> T onEdt(Callable<T> task) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(task.call());
            } catch (Exception exception) {
                failure.set(exception);
            }
        });
        if (failure.get() != null) throw failure.get();
        return result.get();
    }

    static void run(Runnable task) throws Exception {
        SwingUtilities.invokeAndWait(task);
    }

    /** Polls the condition on the event thread until it gives a value other than null or false. */
    static <T> T waitFor(Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 15_000;
        while (true) {
            T value = onEdt(condition);
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out waiting");
            Thread.sleep(50);
        }
    }

    static <T extends Component> List<T> all(Container root, Class<T> type, Predicate<T> test) {
        List<T> found = new ArrayList<>();
        for (Component child : root.getComponents()) {
            if (type.isInstance(child) && test.test(type.cast(child))) found.add(type.cast(child));
            if (child instanceof Container container) found.addAll(all(container, type, test));
        }
        return found;
    }

    static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
        List<T> found = all(root, type, test);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The first button whose text or tooltip is the given text. */
    static AbstractButton button(Container root, String text) {
        return find(root, AbstractButton.class, button -> text.equals(button.getText())
                || text.equals(button.getToolTipText()));
    }

    /** Waits for the button, then clicks it later on the event thread. */
    static void click(Container root, String text) throws Exception {
        AbstractButton button = waitFor(() -> button(root, text));
        SwingUtilities.invokeLater(button::doClick);
    }

    static JDialog dialog(String title) throws Exception {
        return waitFor(() -> (JDialog) Arrays.stream(Window.getWindows())
                .filter(window -> window instanceof JDialog dialog && dialog.isShowing() && title.equals(dialog.getTitle()))
                .findFirst().orElse(null));
    }

    /** Waits for the launcher's notice, returns its message and closes it. */
    static String notice() throws Exception {
        JDialog notice = dialog("Northwind · Rust");
        String text = onEdt(() -> find(notice, JTextArea.class, area -> true).getText());
        click(notice, "Close");
        waitFor(() -> !notice.isShowing());
        return text;
    }

    /** The text of every label, button and text component below root, one a line. */
    static String text(Container root) {
        StringBuilder text = new StringBuilder();
        for (Component child : all(root, Component.class, component -> component.isVisible())) {
            String value = child instanceof JLabel label ? label.getText()
                    : child instanceof AbstractButton button ? button.getText()
                    : child instanceof JTextComponent field ? field.getText() : null;
            if (value != null && !value.isEmpty()) text.append(value).append('\n');
        }
        return text.toString();
    }

    /** Waits until the text shown below root contains the given text, and returns all of it. */
    static String shows(Container root, String expected) throws Exception {
        return waitFor(() -> text(root).contains(expected) ? text(root) : null);
    }

    static String clipboard() throws Exception {
        return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
    }

    /** Waits until the test opener was asked to open the link. */
    static void opened(String link) throws Exception {
        waitFor(() -> Files.exists(OPENED) && Files.readAllLines(OPENED).contains(link));
    }

    /** Saves the servers as the launcher's rows, the first one selected. */
    static void save(RustServer... servers) throws Exception {
        SETTINGS.put("servers", String.join("\n", Arrays.stream(servers).map(RustServer::saved).toList()));
        SETTINGS.put("selected", servers[0].endpoint());
        SETTINGS.flush();
    }

    /** Types the values into the editable text fields below root, in their order. */
    static void fill(Container root, String... values) throws Exception {
        run(() -> {
            List<JTextComponent> fields = all(root, JTextComponent.class, JTextComponent::isEditable);
            for (int index = 0; index < values.length; index++) fields.get(index).setText(values[index]);
        });
    }

    /** Makes the test opener fail for links that start with prefix ("" fails every link). */
    static void failLinks(String prefix) throws Exception {
        Files.writeString(OPENER_FAILS, prefix);
    }
}
