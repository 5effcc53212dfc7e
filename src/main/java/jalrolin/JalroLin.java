/*
 * Builds a fixed-layout Swing window with a base folder field, a Process button, a progress bar
 * and a read-only log area, and hands the progress bar and log area to a TrdEvtMgr so it can
 * report into them. Pressing Process starts a new thread that runs processFiles. processFiles
 * first runs a UtilMisc check, shows its response in a dialog when the result is nonzero, and
 * stops if it is negative. Otherwise it passes the base folder text to procTrdFiles under a wait
 * cursor and appends the manager's response to the log.
 */
package jalrolin;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import cyrelin.TrdEvtMgr;

import pelvino.UtilGUI;
import pelvino.UtilMisc;

public class JalroLin  {
	public static final String EOD_TITLE = "End of Day (EOD) Processor (1.2d)";
	
	 /**
	  * The manager is created with the object, so the constructor can call setProgressCtrl and
	  * setLogCtrl on it as soon as the controls exist.
	  */
	 TrdEvtMgr _procMgr = new TrdEvtMgr();	 
	 
		private JFrame frmEndOfDay;
	private JTextField _txtFieldBase;
	private JProgressBar _progressBarProc;
	private JTextArea _textAreaLog;
	private JScrollPane _textAreaLogScroll;
	/**
	 * These two static cursors are shared by both setWaitCursor overloads, which switch between
	 * them on the yesno flag.
	 */
	private static Cursor defCursor = Cursor.getDefaultCursor();
	private static Cursor waitCursor = Cursor
			.getPredefinedCursor(Cursor.WAIT_CURSOR);	
	
	/**
	 * Launch the application.
	 */
	
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				
				try {
					JalroLin window = new JalroLin();
					window.frmEndOfDay.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**	 
	 * Create the application.	
	 */
	
	public JalroLin() {
		
		// initialize must run first because it creates frmEndOfDay and _txtFieldBase; the lines
		// below would throw NullPointerException without them.
		initialize();
		    _txtFieldBase.setText(TrdEvtMgr.HOME_DEFAULT);
		    
			// progress bar
		   _progressBarProc = new JProgressBar();
			// With string painting on, the bar shows its value as a percentage of this maximum;
			// for example, a value of 250 displays 25%.
			_progressBarProc.setMaximum(TrdEvtMgr.MAX_PROGRESS);
			_progressBarProc.setForeground(Color.BLUE);
			_progressBarProc.setFont(new Font("Tahoma", Font.PLAIN, 14));
			_progressBarProc.setStringPainted(true);
			// Absolute bounds are required here because initialize gives the content pane a null
			// layout.
			_progressBarProc.setBounds(10, 94, 316, 23);
		   
		    frmEndOfDay.getContentPane().add(_progressBarProc);
		    
		    // After this call the manager holds the same bar instance, so its updates appear in
		    // this window.
		    _procMgr.setProgressCtrl(_progressBarProc);
		    
		    JMenuBar menuBar = new JMenuBar();
			menuBar.setBounds(0, 0, 97, 21);
			frmEndOfDay.getContentPane().add(menuBar);
			
			JMenu mnFile = new JMenu("File");
			menuBar.add(mnFile);
			
			JMenuItem mntmOpen = new JMenuItem("Open");
			mnFile.add(mntmOpen);
			
			JMenuItem mntmExit = new JMenuItem("Exit");
			mntmExit.addActionListener(new ActionListener() {
			    public void actionPerformed(ActionEvent evt) {
			    	
			    	 // Ends the whole JVM with status 1, while closing the window goes through
			    	 // EXIT_ON_CLOSE instead.
			    	 System.exit(1);         
			    	
			    }
			});
			mnFile.add(mntmExit);
			
			JMenu mnHelp = new JMenu("Help");
			menuBar.add(mnHelp);
			
			JMenuItem mntmAbout = new JMenuItem("About");
			mnHelp.add(mntmAbout);
			
			JScrollPane scrollPane = new JScrollPane();
			scrollPane.setBounds(10, 128, 502, 196);
			frmEndOfDay.getContentPane().add(scrollPane);
			
			_textAreaLog = new JTextArea();
			scrollPane.setViewportView(_textAreaLog);
			_textAreaLog.setFont(new Font("Courier New", Font.PLAIN, 12));
			// The log is read-only, so text only arrives through append calls, here and in the
			// manager.
			_textAreaLog.setEditable(false);
		    
		    _procMgr.setLogCtrl(_textAreaLog);
		    
	}	

	/**
	 * Runs on the worker thread started by the Process button, not on the event dispatch thread.
	 */
	private void processFiles() {
       UtilMisc utilMsg = new UtilMisc();;
       // The result is handled in three cases: negative shows an information dialog and aborts,
       // positive shows a warning and continues, and zero continues silently.
       int retMsg = utilMsg.getChkSum2("ta", "sf");
       if (retMsg < 0) {           
           UtilGUI.showMessage(utilMsg.getResponse(),EOD_TITLE,JOptionPane.INFORMATION_MESSAGE);
           return;
       }
       
       if (retMsg >0) {
           UtilGUI.showMessage(utilMsg.getResponse(),EOD_TITLE,JOptionPane.WARNING_MESSAGE);
       }
       
        String strBase = _txtFieldBase.getText();                     
    
        setWaitCursor(true);        
        
        // The base folder is read as typed; the wait cursor stays on until procTrdFiles returns.
        int retProc = _procMgr.procTrdFiles(strBase);
        setWaitCursor(false);  
        
        // The manager's response is logged whether processing succeeded or failed.
        _textAreaLog.append(_procMgr.getResponse() + "\n");
        
        if (retProc < 0) {
            return;
        }
        
    
	}
	/**
	 * Initialize the contents of the JFrame.
	 */
	
	private void initialize() {
		
		frmEndOfDay = new JFrame();
		frmEndOfDay.setTitle(EOD_TITLE);
		
		frmEndOfDay.setBounds(100, 100, 538, 373);
		frmEndOfDay.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frmEndOfDay.getContentPane().setLayout(null);
		
		JButton btnProcess = new JButton("Process");
		btnProcess.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent evt) {
		    	
		        // Each click starts its own thread, so the event thread stays free to repaint the
		        // progress bar and log while files are processed. The button stays disabled until
		        // that run ends, so two runs never share the manager.
		        btnProcess.setEnabled(false);
		        new Thread() {
		            public void run() {
		            	// process off the event dispatch thread
		            	try {
		            		processFiles();
		            	} finally {
		            		EventQueue.invokeLater(() -> btnProcess.setEnabled(true));
		            	}
		           }
		        }.start();   	     	        
		    }
		});
		
				
		btnProcess.setBounds(107, 60, 219, 23);
		frmEndOfDay.getContentPane().add(btnProcess);
		
		_txtFieldBase = new JTextField();
		_txtFieldBase.setText(TrdEvtMgr.HOME_DEFAULT);
		_txtFieldBase.setBounds(107, 32, 219, 20);
		frmEndOfDay.getContentPane().add(_txtFieldBase);
		_txtFieldBase.setColumns(10);
		
		JLabel lblBaseFolder = new JLabel("Base Folder:");
		lblBaseFolder.setBounds(20, 35, 77, 14);
		frmEndOfDay.getContentPane().add(lblBaseFolder);
	}
	
	/**
	 * Walks up the parent chain until it reaches a Frame. A component with no Frame ancestor
	 * reaches a null parent, and the next getParent call then throws NullPointerException.
	 */
	public static Frame getFrame(Component c) {
		Component obj = c;
			while (!(obj instanceof Frame)) {
			obj = obj.getParent();}
			return (Frame) obj;
	}
		
   /**
    * Applies the chosen cursor to both the component and its enclosing frame.
    */
   public static void setWaitCursor(Component c, boolean yesno) {
	   c.setCursor(yesno ? waitCursor : defCursor);	
	   getFrame(c).setCursor(yesno ? waitCursor : defCursor);
   }
   
   public static void setWaitCursor(boolean yesno) {
	   // Uses the first entry of Frame.getFrames(). If no frame has been created, the index throws
	   // ArrayIndexOutOfBoundsException.
	   Frame mainFrame = Frame.getFrames()[0];
	   mainFrame.setCursor(yesno ? waitCursor : defCursor);	
   }
}
