/*
 * Starts the game through its own main method, finds the game frame it opened and gives tests the
 * applet, the model and the board panel, with the board read from a private field by reflection.
 * Mouse helpers build MouseEvents in component coordinates and dispatch them inside invokeAndWait,
 * so each call returns only after the component's listeners have run. A modal dialog blocks the
 * thread that opened it, so answer polls for dialogs on another thread and must be started before
 * the action that opens them. close stops and destroys the applet and disposes the frame on the
 * event thread.
 */
package fi.renvafen;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import fi.beans.mainframe.MainFrame;
import fi.renvafen.model.GameModel;

/**
 * The game as main starts it, with helpers that send real events to its handlers and answer its
 * modal dialogs.
 */
final class GameWindow {

	final MainFrame frame;
	final RenvaFen app;
	/**
	 * Static field, read when the window is built, which is after main has run.
	 */
	final GameModel model = RenvaFen.gameModel;
	final GridPanel board;

	private GameWindow(MainFrame frame) {
		this.frame = frame;
		// MainFrame adds the applet before anything else, so it is child 0.
		this.app = (RenvaFen) frame.getComponent(0);
		this.board = get(app, "gameView");
	}

	static GameWindow start() throws Exception {
		// A frame disposed by an earlier close is no longer displayable, so the loop skips it and
		// picks the newly opened one.
		RenvaFen.main(new String[0]);
		for (Frame f : Frame.getFrames())
			if (f instanceof MainFrame && f.isDisplayable()) {
				GameWindow w = new GameWindow((MainFrame) f);
				// An empty task waits until the events already queued, such as the first layout
				// and paint, have run.
				w.edt(() -> {});
				return w;
			}
		throw new AssertionError("no game window");
	}

	void close() throws Exception {
		edt(() -> {
			app.stop();
			app.destroy();
			frame.dispose();
		});
	}

	@SuppressWarnings("unchecked")
	static <T> T get(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	<T> T get(String name) {
		return get(app, name);
	}

	void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** Centre of a board cell, in the board's coordinates. */
	Point cell(int col, int row) {
		// For example, origin (10,20) and 30×20 cells put column 2, row 1 at (10+60+15, 20+20+10)
		// = (85,50).
		Point o = get(board, "origin");
		Dimension cs = get(board, "cellSize");
		return new Point(o.x + col * cs.width + cs.width / 2, o.y + row * cs.height + cs.height / 2);
	}

	Point depot(int i) {
		// The station's location is a column and row on the board, not pixels.
		Point p = model.getStation(i).getLocation();
		return cell(p.x, p.y);
	}

	void mouse(int id, Point p, int button, int modifiers, int clicks) throws Exception {
		edt(() -> board.dispatchEvent(new MouseEvent(board, id, System.currentTimeMillis(), modifiers, p.x, p.y, clicks, false, button)));
	}

	void press(Point p, int clicks) throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, p, MouseEvent.BUTTON1, InputEvent.BUTTON1_DOWN_MASK, clicks);
	}

	/** Presses at one point, drags to the other and releases there. */
	void drag(Point from, Point to) throws Exception {
		press(from, 1);
		// AWT reports drags with NOBUTTON and the held button only in the modifiers.
		mouse(MouseEvent.MOUSE_DRAGGED, to, MouseEvent.NOBUTTON, InputEvent.BUTTON1_DOWN_MASK, 0);
		// The release has no down mask because the button is already up.
		mouse(MouseEvent.MOUSE_RELEASED, to, MouseEvent.BUTTON1, 0, 1);
	}

	/**
	 * The second pair has click count 2, which listeners read as a double click. No MOUSE_CLICKED
	 * events are sent.
	 */
	void doubleClickDepot(int i) throws Exception {
		press(depot(i), 1);
		mouse(MouseEvent.MOUSE_RELEASED, depot(i), MouseEvent.BUTTON1, 0, 1);
		press(depot(i), 2);
		mouse(MouseEvent.MOUSE_RELEASED, depot(i), MouseEvent.BUTTON1, 0, 2);
	}

	/** Presses and releases the left button on a table row, as a user picks it. */
	void clickRow(JTable table, int row) throws Exception {
		edt(() -> {
			// Column 0's rectangle, with cell spacing included. The point 2 px inside its top-left
			// corner lies within the row.
			java.awt.Rectangle r = table.getCellRect(row, 0, true);
			for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED})
				table.dispatchEvent(new MouseEvent(table, id, System.currentTimeMillis(),
						id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0,
						r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON1));
		});
	}

	/** Puts the pointer over a header label and releases the button there, as a click ends. */
	void clickLabel(String field) throws Exception {
		JComponent label = get(field);
		Point p = label.getLocationOnScreen();
		// getMousePosition reads the real pointer, so the Robot moves it. The loop then waits up
		// to 100 × 20 ms = 2 s for the pointer to show over the label.
		new Robot().mouseMove(p.x + label.getWidth() / 2, p.y + label.getHeight() / 2);
		for (int n = 0; n < 100 && label.getMousePosition() == null; n++)
			Thread.sleep(20);
		edt(() -> label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0,
				label.getWidth() / 2, label.getHeight() / 2, 1, false, MouseEvent.BUTTON1)));
	}

	/**
	 * Answers the next modal dialogs in turn: each step names the button to press, or is
	 * "form:value1:value2" to fill a form and press OK. Completes with each dialog's message.
	 */
	static CompletableFuture<List<String>> answer(String... steps) {
		// Runs on the common pool, so the test thread can go on to open the dialogs.
		return CompletableFuture.supplyAsync(() -> {
			List<String> messages = new ArrayList<>();
			// Dialogs already answered in this call, kept so that one which is still closing is
			// not answered twice.
			List<Window> seen = new ArrayList<>();
			for (String step : steps) {
				Dialog d = null;
				// Polls for up to 500 × 20 ms = 10 s. When several new dialogs show at once, the
				// last one in window order is taken.
				for (int n = 0; n < 500 && d == null; n++) {
					for (Window w : Window.getWindows())
						if (w instanceof Dialog && w.isShowing() && !seen.contains(w))
							d = (Dialog) w;
					sleep();
				}
				// With no dialog, the remaining steps are dropped and only the messages gathered
				// so far are returned.
				if (d == null)
					break;
				seen.add(d);
				JOptionPane pane = find(d, JOptionPane.class, null);
				// Dialogs without a JOptionPane are recorded as "form".
				messages.add(pane == null ? "form" : String.valueOf(pane.getMessage()));
				String button = step;
				if (step.startsWith("form:")) {
					// "form:a:b" splits to [form, a, b], so field i gets values[i + 1]. split
					// drops trailing empty values, so "form:a:" holds one value.
					String[] values = step.split(":");
					List<JTextField> fields = findAll(d, JTextField.class);
					// Both tasks go through invokeLater, which keeps their order, so the fields
					// are filled before OK is clicked.
					SwingUtilities.invokeLater(() -> {
						for (int i = 0; i < fields.size(); i++)
							fields.get(i).setText(values[i + 1]);
					});
					button = "OK";
				}
				AbstractButton b = find(d, AbstractButton.class, button);
				SwingUtilities.invokeLater(b::doClick);
			}
			return messages;
		});
	}

	/**
	 * Turns an interrupt into an unchecked exception, since the supplyAsync lambda cannot throw a
	 * checked one.
	 */
	private static void sleep() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	static <T extends Component> T find(Container c, Class<T> type, String text) {
		// With a null text, the first component of the type is returned. Otherwise each candidate
		// is cast to AbstractButton and matched on its trimmed text.
		for (T t : findAll(c, type))
			if (text == null || text.equals(((AbstractButton) t).getText().trim()))
				return t;
		return null;
	}

	/**
	 * Depth-first with each parent before its children, so the order follows the component tree.
	 * Form fields are filled in that order.
	 */
	static <T extends Component> List<T> findAll(Container c, Class<T> type) {
		List<T> all = new ArrayList<>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				all.add(type.cast(child));
			if (child instanceof Container)
				all.addAll(findAll((Container) child, type));
		}
		return all;
	}
}
