package gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Works the program's windows from a test thread: waits for components among the showing windows,
 * clicks buttons and answers message dialogs. Windows are only ever disposed, never closed through
 * their close box, which would end the JVM.
 */
public class Screen {

	/** Waits up to ten seconds for a component of the type that passes the check, in a showing window. */
	public static <T extends Component> T await(Class<T> type, Predicate<T> check) throws Exception {
		for (int i = 0; i < 200; i++) {
			T found = onEdt(() -> {
				for (Window w : Window.getWindows())
					if (w.isShowing() && find(w, type, check) != null)
						return find(w, type, check);
				return null;
			});
			if (found != null)
				return found;
			Thread.sleep(50);
		}
		throw new AssertionError("No " + type.getSimpleName() + " showed");
	}

	public static <T extends Component> T find(Component c, Class<T> type, Predicate<T> check) {
		if (type.isInstance(c) && check.test(type.cast(c)))
			return type.cast(c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type, check);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Whether a showing window holds a button with this text, once the events queued so far have run. */
	public static boolean showsButton(String text) throws Exception {
		onEdt(() -> null);
		return onEdt(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && find(w, JButton.class, b -> text.equals(b.getText())) != null)
					return true;
			return false;
		});
	}

	/** Clicks the button with this text later on the event thread, where a modal dialog it opens may wait. */
	public static void click(String text) throws Exception {
		JButton button = await(JButton.class, b -> text.equals(b.getText()));
		SwingUtilities.invokeLater(button::doClick);
	}

	/** Waits for the open file chooser and approves the file in it. */
	public static void approve(File file) throws Exception {
		JFileChooser chooser = await(JFileChooser.class, c -> true);
		onEdt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
			return null;
		});
	}

	/** Waits for the message dialog with this title, disposes it and returns its message. */
	public static String message(String title) throws Exception {
		JDialog dialog = await(JDialog.class, d -> title.equals(d.getTitle()));
		String message = onEdt(() -> find(dialog, JOptionPane.class, p -> true).getMessage().toString());
		SwingUtilities.invokeLater(dialog::dispose);
		return message;
	}

	public static <T> T onEdt(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<T>(call);
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}

	public static void disposeAll() throws Exception {
		onEdt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
			return null;
		});
	}
}
