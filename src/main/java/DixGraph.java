import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

/**
 * Applet with one button that loads a graph from disk into a new GraphApplet window, and a hidden
 * text area whose text is read as a command and passed to every synced graph.
 */
public class DixGraph extends Applet implements TextListener, ActionListener {
	private final int MAX_VALUES = 80;

	private GraphApplet g[] = new GraphApplet[MAX_VALUES+1];
	private int gCount = 0;

	/* 
	 * Graph counter, decremented on 'C' commands.
	 */
	private int graph_counter = 0; 

	private TextArea comm = new TextArea();
	private commObject cObj = new commObject(); // Used for syncing extremes
	private int exit_premature = 0;

	private String f_file; // file name used for the local disk load
	private String f_dir;  // directory name used for the local disk load

	FileDialog loadsel; // file chooser

	// Warning dialog shown for old Microsoft VMs, see start()
	private Dialog warnVersion;
	private Button warnButton = new Button("Continue");
	private Button warnAbort = new Button("Abort");

	public final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

	public class commObject {
		long dsx;
		long dex;
		float dsy;
		float dey;
	}

	public void actionPerformed(ActionEvent e) {
		if ( e.getActionCommand() == "abort" ) {
			exit_premature = 1;
			warnVersion.setVisible(false);

			// Slots 0 through MAX_VALUES-1, all that can be filled, are visited by this loop and by each command loop below.
			for ( int k = 0; true; k++ ) {
				if ( g[k] != null ) {
					g[k].exitApp();
					g[k] = null;
				}

				if ( k >= MAX_VALUES-1 ) break;
			}

		}
		if ( e.getActionCommand() == "buttpres" ) {
			loadsel.show();
			f_file = loadsel.getFile();
			f_dir = loadsel.getDirectory();

			if ( f_file != null ) {
				// Initialize the "real" object
				g[gCount] = new GraphApplet();
				g[gCount].setBounds(0,0,screenSize.width, screenSize.height);
				g[gCount].setTitle(f_file);
				g[gCount].init_local();
				g[gCount].repaint();

				// Overlay window with data
				g[gCount].show();
				g[gCount].setBounds(0,0,screenSize.width, screenSize.height);
				g[gCount].loadfromdisk((f_dir+f_file),f_file);
				g[gCount].repaint();


				gCount++;
				// Slots are reused in a ring: after slot 79 is filled, gCount goes back to 0, so
				// the 81st graph opened replaces the reference in slot 0. Slot 80 is never filled.
				if ( gCount == MAX_VALUES ) gCount = 0;

			}
		}

		if ( e.getActionCommand() == "cont" )
			warnVersion.setVisible(false);
	}

	public void start() {
		/*
		 * Warns when running on an old Microsoft VM and lets the user
		 * abort before the applet is set up.
		 */
		exit_premature = 0;
		// The dialog is modal, so setVisible(true) below blocks until "cont" or "abort" hides it.
		// That is why exit_premature is already set when it is tested after the if.
		warnVersion = new Dialog(new Frame(),"Warning...",true); 

		// Versions are compared as strings, so "1.1.3" counts as older than "1.1.4".
		if (     System.getProperty("java.vendor").equals("Microsoft Corp.") 
			&&   System.getProperty("java.version").compareTo("1.1.4") < 0 ) {

			warnVersion.setBackground(new Color(0x6593b1));
			warnVersion.setBounds((screenSize.width/2)-175,(screenSize.height/2)-75,350,150);
			warnVersion.setLayout(new GridLayout(3,1));
			warnVersion.add( new Label("An old version of the Java VM has been detected",Label.CENTER));
			warnVersion.add( new Label("The applet may not work properly, please update.",Label.CENTER));
			Panel dialCom = new Panel();

			warnButton.setActionCommand("cont");
			warnButton.removeActionListener(this); // start() runs again when the page is revisited
			warnButton.addActionListener(this);
			warnAbort.setActionCommand("abort");
			warnAbort.removeActionListener(this);
			warnAbort.addActionListener(this);
			dialCom.add(warnButton);
			dialCom.add(warnAbort);
			warnVersion.add(dialCom);
			warnVersion.setVisible(true);
		}

		// After an abort, the permission request and the command listener are skipped.
		if ( exit_premature == 1 ) return;
		// End VM version check

		// Request file I/O permission from the Microsoft VM
		try { PolicyEngine.assertPermission(PermissionID.FILEIO); }
            	catch ( Exception e ) {;}


		comm.removeTextListener(this); // registered once, however often start() runs
		comm.addTextListener(this);
		add(comm);
		comm.setVisible(false);
	}  

	public String getAppletInfo() {
		return ("DixGraph applet\n" +
	 	        "by Sample Author 2004\n" +
		        "for Example Corp\n");
   	}


	/**
	 * Applet initialization: sets up the file dialog, the colors and the
	 * button that opens a graph.
	 */

	public void init() {
	    // A failed permission request is ignored and init carries on without it.
	    try { PolicyEngine.assertPermission(PermissionID.SYSTEM); }
            catch ( Exception e ) {;}

		// Set up Dialog for file load
		loadsel = new FileDialog(new Frame(),"Select file for Data Load",FileDialog.LOAD);

		setBackground(new Color(0x6593b1));
		setForeground(Color.white);

                Button openButton = new Button("Open a graph");
                openButton.setFont(new Font("Arial",Font.BOLD,12));
                openButton.setBackground(Color.lightGray);
                openButton.setForeground(Color.black);
                openButton.addActionListener(this);
                openButton.setActionCommand("buttpres");
                add(openButton);
	}

	public void textValueChanged(TextEvent e) {

		// Zoom in
		if ( comm.getText().charAt(0) == 'i' ) {
			// The format is "i<fx> <fy>" with one digit each. For example, "i2 3" gives fx=2 and
			// fy=3. Empty text makes charAt(0) throw.
			int fx = Integer.parseInt(comm.getText().substring(1,2));
			int fy = Integer.parseInt(comm.getText().substring(3,4));

			for ( int k = 0; true; k++ ) {
				if ( g[k] != null )
					if ( g[k].isSynced )
						g[k].zoomin(fx,fy);
				if ( k >= MAX_VALUES-1 ) break;
			}
		}

		// Zoom out
		if ( comm.getText().charAt(0) == 'o' ) {
			int fx = Integer.parseInt(comm.getText().substring(1,2));
			int fy = Integer.parseInt(comm.getText().substring(3,4));

			for ( int k = 0; true; k++ ) {
				if ( g[k] != null )
					if ( g[k].isSynced )
						g[k].zoomout(fx,fy);
				if ( k >= MAX_VALUES-1 ) break;
			}
		}

		// Left shift
		if ( comm.getText().charAt(0) == 'l' ) {
			for ( int k = 0; true; k++ ) {
				if ( g[k] != null )
					if ( g[k].isSynced )
						g[k].sl();
				if ( k >= MAX_VALUES-1 ) break;
			}
		}

		// Right shift
		if ( comm.getText().charAt(0) == 'r' ) {
			for ( int k = 0; true; k++ ) {
				if ( g[k] != null )
					if ( g[k].isSynced )
						g[k].sr();
				if ( k >= MAX_VALUES-1 ) break;
			}
		}

		// Issue extremes
		if ( comm.getText().charAt(0) == 's' ) {
			// These are the extremes of the last 'x' command, held in cObj; all zero before one.
			long ssx = cObj.dsx;
			long sex = cObj.dex;
			float ssy = cObj.dsy;
			float sey = cObj.dey;

			for ( int k = 0; true; k++ ) {
				if ( g[k] != null )
					if ( g[k].isSynced )
						g[k].setExtremes(ssx,sex,ssy,sey);
				if ( k >= MAX_VALUES-1 ) break;
			}
		}


		// Extremes Confirm
		if ( comm.getText().charAt(0) == 'x' ) {
			// The format is "x <start> <end>". For example, with "x 100 250", offset=5, so ssx=100
			// and sex=250. The y extremes are sent as 0. Without a second space, offset is -1 and
			// substring throws.
			int offset = comm.getText().indexOf(' ',2);
			long ssx = Long.parseLong(comm.getText().substring(2,offset));
			long sex = Long.parseLong(comm.getText().substring(offset+1));
			float ssy = 0;
			float sey = 0;
			cObj.dsx = ssx; cObj.dex = sex; cObj.dsy = ssy; cObj.dey = sey;

			for ( int k = 0; true; k++ ) {
				if ( g[k] != null )
					if ( g[k].isSynced )
						g[k].setExtremes(ssx,sex,ssy,sey);
				if ( k >= MAX_VALUES-1 ) break;
			}

		}

		// Count graphs
		if ( comm.getText().charAt(0) == 'C' ) {
			graph_counter--;

			if ( graph_counter == 0 ) {
			}
		}
				
	}

}
