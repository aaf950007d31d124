/*
 * Tests drive DixGraph through its AWT components, as its host page does: the applet is started in
 * a frame, files are opened by swapping in a file dialog that never shows and pressing the
 * applet's button, and commands are sent as text in its hidden TextArea. The opened GraphApplet
 * windows are found through Frame.getFrames by title, and their visible ranges are checked.
 */
import static org.junit.Assert.*;

import java.awt.*;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import org.junit.Test;

public class DixGraphTest {
	/**
	 * Only four lines parse as points: (0,0), (100,10), (200,5) and (400,20). The header and "bad
	 * line" fail number parsing, the blank line gives one token, and "400" alone would too, so the
	 * fitted range is x 0..400 and y 0..20.
	 */
	static final String DATA = "time,value\n0,0\n100 10\n\n200, 5\nbad line\n400\t20\n";

	// Shows the applet in a frame, as its host does
	static DixGraph startApplet() {
		DixGraph d = new DixGraph();
		Frame host = new Frame();
		host.add(d);
		d.init();
		host.setVisible(true);
		d.start();
		return d;
	}

	static <T> T find(Container c, Class<T> type) {
		for ( Component k : c.getComponents() )
			if ( type.isInstance(k) ) return type.cast(k);
		return null;
	}

	static void press(Button b) throws Exception {
		// invokeAndWait runs the press on the event thread and returns only after its handler has
		// finished, so the test sees the result.
		EventQueue.invokeAndWait(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand())));
	}

	static int graphsShowing() {
		int c = 0;
		for ( Frame f : Frame.getFrames() )
			if ( f instanceof GraphApplet && f.isShowing() ) c++;
		return c;
	}

	// Chooses the file in DixGraph's file dialog and presses "Open a graph"
	static GraphApplet open(DixGraph d, File file) throws Exception {
		// Overriding show keeps the modal dialog from blocking, while the preset directory and
		// file stand in for the user's choice.
		d.loadsel = new FileDialog(new Frame()) { public void show() {} };
		d.loadsel.setDirectory(file == null ? null : file.getParent() + File.separator);
		d.loadsel.setFile(file == null ? null : file.getName());
		press(find(d, Button.class));
		for ( Frame f : Frame.getFrames() )
			if ( file != null && f instanceof GraphApplet && f.getTitle().equals(file.getName()) ) return (GraphApplet) f;
		return null;
	}

	static File write(String text) throws IOException {
		File f = File.createTempFile("graph", ".txt");
		f.deleteOnExit();
		try ( FileWriter w = new FileWriter(f) ) { w.write(text); }
		return f;
	}

	static void assertRange(GraphApplet g, long sx, long ex, float sy, float ey) {
		// Joining the four values into one string makes a failure report the whole range at once.
		assertEquals(sx + " " + ex + " " + sy + " " + ey, g.sx + " " + g.ex + " " + g.sy + " " + g.ey);
	}

	@Test
	public void startHoldsButtonAndHiddenTextArea() {
		DixGraph d = startApplet();
		assertEquals("Open a graph", find(d, Button.class).getLabel());
		assertFalse(find(d, TextArea.class).isVisible());
	}

	@Test
	public void openGraphShowsFileWithItsExtremes() throws Exception {
		DixGraph d = startApplet();
		int before = graphsShowing();
		// A null file means the choice was cancelled, so no graph may appear.
		assertNull(open(d, null));
		assertEquals(before, graphsShowing());

		GraphApplet g = open(d, write(DATA));
		assertTrue(g.isShowing());
		assertRange(g, 0, 400, 0, 20);
		g.exitApp();
	}

	@Test
	public void emptyOrMissingFileShowsMessage() throws Exception {
		File f = write("no points here\n");
		GraphApplet g = open(startApplet(), f);
		assertEquals("No data in " + f.getName(), g.message);
		g.exitApp();
		f.delete();
		// Once the file is deleted, reading it fails, which also leaves zero points and the same
		// message.
		assertEquals("No data in " + f.getName(), open(startApplet(), f).message);
	}

	@Test
	public void commandsDriveOnlySyncedGraphs() throws Exception {
		DixGraph d = startApplet();
		d.start(); // the page is revisited
		GraphApplet other = open(d, write(DATA));
		// Four graphs are opened and closed before the one that is checked.
		for ( int k = 0; k < 4; k++ ) open(d, write(DATA)).exitApp();
		GraphApplet synced = open(d, write(DATA)); // in slot 5
		Checkbox box = find(other, Checkbox.class);
		box.setState(false);
		EventQueue.invokeAndWait(() -> box.dispatchEvent(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box, ItemEvent.DESELECTED)));

		String cmds[] = { "i2 2", "o2 2", "l", "r", "i2 1", "x 100 200", "l", "s" };
		// Expected ranges, traced: zooming by 2 about the middles turns 0..400 into 100..300 and
		// 0..20 into 5..15. A shift moves x by a quarter of its width, 100, or 25 for 100..200.
		// Fitting y to x 100..200 gives 5..10.
		long xs[][] = { {100, 300}, {0, 400}, {-100, 300}, {0, 400}, {100, 300}, {100, 200}, {75, 175}, {100, 200} };
		float ys[][] = { {5, 15}, {0, 20}, {0, 20}, {0, 20}, {0, 20}, {5, 10}, {5, 10}, {5, 10} };
		TextArea comm = find(d, TextArea.class);
		for ( int k = 0; k < cmds.length; k++ ) {
			String c = cmds[k];
			EventQueue.invokeAndWait(() -> comm.setText(c));
			// The text events from setText are posted to the queue, so this empty task waits until
			// they have been handled.
			EventQueue.invokeAndWait(() -> {});
			assertRange(synced, xs[k][0], xs[k][1], ys[k][0], ys[k][1]);
			assertRange(other, 0, 400, 0, 20);
		}
		synced.exitApp();
		other.exitApp();
	}

	// Starts the applet as on an old Microsoft VM and presses a button of the warning
	static DixGraph startOnOldVm(String button) throws Exception {
		String vendor = System.getProperty("java.vendor"), version = System.getProperty("java.version");
		System.setProperty("java.vendor", "Microsoft Corp.");
		System.setProperty("java.version", "1.1.3");
		try {
			DixGraph d = new DixGraph();
			d.init();
			// start blocks while the warning is up, so it runs on its own thread, and the loop
			// below polls every 50 ms for the dialog.
			Thread t = new Thread(d::start);
			t.start();
			Dialog w = null;
			while ( w == null ) {
				Thread.sleep(50);
				for ( Window k : Window.getWindows() )
					if ( k instanceof Dialog && k.isShowing() && ((Dialog) k).getTitle().equals("Warning...") ) w = (Dialog) k;
			}
			for ( Component b : ((Panel) w.getComponent(2)).getComponents() )
				if ( ((Button) b).getLabel().equals(button) ) press((Button) b);
			t.join(5000);
			assertFalse(t.isAlive());
			return d;
		}
		finally {
			// The real properties are restored even on failure, so later tests see the actual VM.
			System.setProperty("java.vendor", vendor);
			System.setProperty("java.version", version);
		}
	}

	@Test
	public void oldVmWarningContinueOrAbort() throws Exception {
		assertNotNull(find(startOnOldVm("Continue"), TextArea.class));
		assertNull(find(startOnOldVm("Abort"), TextArea.class));
	}
}
