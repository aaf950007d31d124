/*
 * Stand-in for the applet's host, a browser page on the Microsoft VM, which no registry serves.
 * It shows a DixGraph in a Frame, then sets each line of standard input as the text of the
 * applet's hidden TextArea, as the page's script does to send the commands.
 */
import java.awt.Component;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.TextEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AppletHost {
	public static void main(String args[]) throws IOException {
		DixGraph applet = new DixGraph();
		Frame f = new Frame("DixGraph");
		f.add(applet);
		f.setSize(300, 100);
		f.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) { System.exit(0); }
		});
		applet.init();
		f.setVisible(true);
		applet.start();

		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for ( String line; (line = in.readLine()) != null; )
			for ( Component c : applet.getComponents() )
				if ( c instanceof TextArea ) {
					// The same text again changes nothing, so its event is sent by hand
					if ( line.equals(((TextArea) c).getText()) )
						c.dispatchEvent(new TextEvent(c, TextEvent.TEXT_VALUE_CHANGED));
					else ((TextArea) c).setText(line);
				}
	}
}
