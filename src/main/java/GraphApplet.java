import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;

/**
 * Graph window: draws the points of one data file over a visible range that the
 * commands passed on by DixGraph zoom, shift and set.
 */
public class GraphApplet extends Frame implements ItemListener {
	boolean isSynced = true; // follows the "Synced" checkbox

	private Checkbox sync = new Checkbox("Synced", true);

	private long px[] = new long[0]; // points in file order
	private float py[] = new float[0];
	String message; // shown instead of the graph when there is no point

	// Visible range
	long sx, ex;
	float sy, ey;

	/**
	 * Lays the window out for local use: the checkbox on top, the graph below it.
	 */
	public void init_local() {
		setLayout(new BorderLayout());
		add(sync, BorderLayout.NORTH);
		sync.addItemListener(this);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) { exitApp(); }
		});
	}

	public void itemStateChanged(ItemEvent e) {
		isSynced = sync.getState();
	}

	/**
	 * Reads one point a line, "x y" or "x,y"; lines that do not parse are skipped.
	 */
	public void loadfromdisk(String path, String name) {
		long x[] = new long[64];
		float y[] = new float[64];
		int c = 0;
		try ( BufferedReader in = new BufferedReader(new FileReader(path)) ) {
			for ( String line; (line = in.readLine()) != null; ) {
				String t[] = line.trim().split("[,\\s]+");
				if ( t.length != 2 ) continue;
				if ( c == x.length ) {
					x = Arrays.copyOf(x, c*2);
					y = Arrays.copyOf(y, c*2);
				}
				try {
					x[c] = Long.parseLong(t[0]);
					y[c] = Float.parseFloat(t[1]);
					c++;
				}
				catch ( NumberFormatException e ) {;}
			}
		}
		catch ( IOException e ) {;} // a file that cannot be read gives no point

		px = Arrays.copyOf(x, c);
		py = Arrays.copyOf(y, c);
		message = ( c == 0 ) ? "No data in " + name : null;
		setExtremes(0,0,0,0);
	}

	public void zoomin(int fx, int fy) {
		zoom(fx, fy, true);
	}

	public void zoomout(int fx, int fy) {
		zoom(fx, fy, false);
	}

	// Narrows (in) or widens each range about its middle; a factor below 2 leaves that axis alone
	private void zoom(int fx, int fy, boolean in) {
		if ( fx >= 2 ) {
			double m = (sx + ex) / 2.0, w = (ex - sx) / 2.0 * (in ? 1.0 / fx : fx);
			sx = Math.round(m - w);
			ex = Math.round(m + w);
		}
		if ( fy >= 2 ) {
			float m = (sy + ey) / 2, w = (ey - sy) / 2 * (in ? 1f / fy : fy);
			sy = m - w;
			ey = m + w;
		}
		repaint();
	}

	public void sl() {
		shift(-1);
	}

	public void sr() {
		shift(1);
	}

	// Moves the x range by a quarter of its width toward smaller (-1) or larger (1) x
	private void shift(int dir) {
		long d = dir * ((ex - sx) / 4);
		sx += d;
		ex += d;
		repaint();
	}

	/**
	 * Sets the visible range. An axis whose start equals its end is fitted to the data
	 * instead: x to all points, y to the points inside the x range.
	 */
	public void setExtremes(long nsx, long nex, float nsy, float ney) {
		boolean fitx = nsx == nex, fity = nsy == ney, found = false;
		sx = nsx;
		ex = nex;
		sy = nsy;
		ey = ney;
		for ( int k = 0; fitx && k < px.length; k++ ) {
			sx = ( k == 0 ) ? px[k] : Math.min(sx, px[k]);
			ex = ( k == 0 ) ? px[k] : Math.max(ex, px[k]);
		}
		for ( int k = 0; fity && k < px.length; k++ )
			if ( px[k] >= sx && px[k] <= ex ) {
				sy = found ? Math.min(sy, py[k]) : py[k];
				ey = found ? Math.max(ey, py[k]) : py[k];
				found = true;
			}
		repaint();
	}

	public void exitApp() {
		dispose();
	}

	// Maps v from the range a..b onto lo..hi, to the middle where the range is empty
	private int map(double v, double a, double b, int lo, int hi) {
		return ( a == b ) ? (lo + hi) / 2 : (int) (lo + (v - a) * (hi - lo) / (b - a));
	}

	public void paint(Graphics g) {
		Insets in = getInsets();
		int l = in.left + 80, t = sync.getY() + sync.getHeight() + 10;
		int r = getWidth() - in.right - 20, b = getHeight() - in.bottom - 30;

		if ( message != null ) {
			g.drawString(message, l, t + 20);
			return;
		}

		// Axes, with the visible range written at their ends
		g.drawLine(l, t, l, b);
		g.drawLine(l, b, r, b);
		g.drawString("" + ey, in.left + 5, t + 10);
		g.drawString("" + sy, in.left + 5, b);
		g.drawString("" + sx, l, b + 20);
		g.drawString("" + ex, r - g.getFontMetrics().stringWidth("" + ex), b + 20);

		g.clipRect(l, t, r - l + 1, b - t + 1);
		for ( int k = 0; k < px.length; k++ ) {
			int j = Math.max(k - 1, 0);
			g.drawLine(map(px[j], sx, ex, l, r), map(py[j], sy, ey, b, t),
			           map(px[k], sx, ex, l, r), map(py[k], sy, ey, b, t));
		}
	}
}
