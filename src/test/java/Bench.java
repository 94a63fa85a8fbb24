import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

// Test helper: a fresh lib/master/master.txt, the components of a window, and a hand on the keys and the page dialog.
class Bench {

	/**
	 * the mixes file, relative to the working directory; fresh() deletes it and its .tmp twin
	 */
	static final File MIXES = new File("lib/master/master.txt");
	/**
	 * set by the hand thread, read by the test thread
	 */
	static volatile Dialog pressed; // the last dialog pressOk closed

	interface Step {
		void run() throws Exception;
	}

	/**
	 * waits for the step on the event thread and rethrows here any Exception it threw; never call
	 * from the event thread
	 */
	static void onEdt(Step step) throws Exception {
		Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				step.run();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null) throw failure[0];
	}

	static void fresh() throws Exception {
		onEdt(() -> {
			for (Window w : Window.getWindows()) w.dispose();
		});
		MIXES.delete();
		new File(MIXES + ".tmp").delete();
	}

	static Frame showing(Class<?> type, String title) {
		for (Frame f : Frame.getFrames())
			if (type.isInstance(f) && f.isShowing() && f.getTitle().equals(title)) return f;
		return null;
	}

	// the components of a type in the order they were added; a combo box is not searched inside
	static <T> List<T> find(Container c, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) found.add(type.cast(child));
			// a combo box holds its own button, so skipping it keeps button and field indexes
			// fixed
			if (child instanceof Container && !(child instanceof JComboBox)) found.addAll(find((Container) child, type));
		}
		return found;
	}

	static JButton button(Container c, String text) {
		for (JButton b : find(c, JButton.class))
			if (text.equals(b.getText())) return b;
		return null;
	}

	// as a user types: the text, then the key released
	static void type(JTextField field, String text) {
		field.setText(text);
		// listeners run directly, not through the event queue
		for (KeyListener k : field.getKeyListeners())
			k.keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_0, '0'));
	}

	// the text a view shows, white space folded
	static String shown(JTextComponent view) throws Exception {
		return view.getDocument().getText(0, view.getDocument().getLength()).replaceAll("\\s+", " ").trim();
	}

	// presses OK in the next dialog that shows
	static void pressOk() {
		pressed = null;
		Thread hand = new Thread(() -> {
			// a poll every 100 ms, about 30 s in all, then gives up silently
			for (int i = 0; i < 300; i++) {
				for (Window w : Window.getWindows()) {
					JButton ok = w instanceof Dialog && w.isShowing() ? button(w, "OK") : null;
					if (ok != null) {
						pressed = (Dialog) w;
						SwingUtilities.invokeLater(ok::doClick);
						return;
					}
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		// a daemon, so a hand that finds no dialog doesn't hold the JVM open
		hand.setDaemon(true);
		hand.start();
	}
}
