/*
 * Builds the bridge window. It creates a TorraFen rooted at PM_HOME, loads port, master id and
 * show-quotes settings from the manager's config into the controls, and routes the log area to the
 * manager. The Connect button toggles between ConnectIB, using the parsed field values, and
 * DisconnectIB, relabelling itself each time. The checkbox updates the manager and writes the
 * setting back. A help button opens a page in the desktop browser, and a background thread runs
 * the PMCb check shortly after startup.
 */
package pmib;

import torrafen.TorraFen;

import java.awt.Desktop;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import pelvino.UtilCfg;
import pelvino.UtilGUI;
import pelvino.UtilMisc;

public class PM_Gui {
	public static final String PM_HOME = "C:/Database/RTPM";
	public static final String PM_TITLE = "IB Bridge (1.2a) to Real-time visual Portfolio Manager";
	
	
	private TorraFen _TorraFen;
	private JFrame frmIbBridgea;
	private UtilCfg _cfg;
	private JTextField textFieldPort;
	private JTextField textFieldMasterID;
	JTextArea _textAreaLog;
	JCheckBox _chkShowTicks;
	
	/// Checks registration in the background after a short delay;
	/// exits the application on failure
	private void startRegThread(){		
		new Thread() {
            public void run() {
                // Nine passes of a 100 ms sleep delay the check by about 900 ms.
                int nCntReg = 0;  
                do {
                    nCntReg++;
                    UtilMisc.sleepMilliSecs(100);
                }
                while (nCntReg != 9);                     
	        PMCb cb;
		int nRet;
		try {
		    cb = new PMCb();
		    nRet = cb.CbCheck();
		} catch (LinkageError e) {
		    // Without the native check library the application does not run.
		    _TorraFen.addLog("Registration check unavailable: " + e);
		    UtilGUI.showMessage("Registration check unavailable: " + e, PM_TITLE, UtilGUI.MSG_TYPE_ERROR);
		    System.exit(100);
		    return;
		}
		// The check's message is logged whatever the result; a negative code prints it, shows a
		// dialog and exits with status 100.
		_TorraFen.getLog().addLog(cb.__strResponse);
		if (nRet < 0)
		{
		    System.out.println("Reg Ret=" + nRet);
    		    UtilGUI.showMessage(cb.__strResponse, PM_TITLE, JOptionPane.INFORMATION_MESSAGE);     
    		    System.exit(100);
		}
	       }
            
        }.start();
	}
	

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					PM_Gui window = new PM_Gui();
					window.frmIbBridgea.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the application.
	 */
	public PM_Gui() {
		// The manager is initialised before its config is read and before any listener built in
		// initialize can use it.
		_TorraFen = new TorraFen();
		_TorraFen.initMgr(PM_HOME);
		
		initialize();
		
                // This must follow initialize, which creates _textAreaLog.
                _TorraFen.setLogCtrl(_textAreaLog);
		
		_cfg = _TorraFen.getCfg();
		// The values read here replace the 7496 and 1818 that initialize placed in the fields.
		int nPort = _cfg.GetIniInt("System","Port",7496);
		textFieldPort.setText(String.format("%d", nPort));
		
		int nMasterID = _cfg.GetIniInt("System","MasterID",1818);
		textFieldMasterID.setText(String.format("%d", nMasterID));
				
		boolean bShowTicks = _cfg.GetIniYesNo("System","ShowTicks", false);  
		// The manager and the checkbox get the same stored value, so they start in agreement.
		_TorraFen.setShowTicks(bShowTicks);
		_chkShowTicks.setSelected(bShowTicks);
	
		JButton btnHelp = new JButton("Help");
		btnHelp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
			    try {
				Desktop.getDesktop().browse(URI.create("http://www.vendor.example/pm/index.htm"));
			    } catch (Exception ex) {
				// A browse failure is only logged, not shown in a dialog.
				_TorraFen.addLog(ex.getMessage());
			    }
			}
		    });

		btnHelp.setBounds(448, 0, 75, 23);
		frmIbBridgea.getContentPane().add(btnHelp);
	
		// Started last, after the log control is set, because the thread logs through the manager.
		startRegThread();
		
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		frmIbBridgea = new JFrame();
		frmIbBridgea.setTitle(PM_TITLE);
		frmIbBridgea.setBounds(100, 100, 539, 264);
		frmIbBridgea.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frmIbBridgea.getContentPane().setLayout(null);
		
		final JButton btnStart = new JButton("Connect");
		btnStart.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A second click while connected disconnects and restores the Connect label.
				if (_TorraFen.IsConnected()) {
					_TorraFen.DisconnectIB(); 
					btnStart.setText("Connect");
					return;
				}
				
				String strPortNbr = textFieldPort.getText();
				String strMasterID = textFieldMasterID. getText();
				// Field text is converted with getIntAlways; no range check is done here.
				int portNbr = UtilMisc.getIntAlways(strPortNbr);
				int masterID = UtilMisc.getIntAlways(strMasterID);
				
				// RTPM mode is switched on before every connect attempt.
				_TorraFen.setRTPM(true);
				int retConnect = _TorraFen.ConnectIB(portNbr,masterID);
				// On a negative result the label stays Connect, so the next click tries again.
				if (retConnect < 0) {
					return;
				}
				
				btnStart.setText("Disconnect");
								
			}
		});
		btnStart.setBounds(0, 0, 114, 23);
		frmIbBridgea.getContentPane().add(btnStart);
		
		textFieldPort = new JTextField();
		textFieldPort.setText("7496");
		textFieldPort.setBounds(154, 1, 47, 20);
		frmIbBridgea.getContentPane().add(textFieldPort);
		textFieldPort.setColumns(10);
		
		JLabel lblPort = new JLabel("Port:");
		lblPort.setFont(new Font("Tahoma", Font.PLAIN, 10));
		lblPort.setBounds(124, 4, 32, 14);
		frmIbBridgea.getContentPane().add(lblPort);
		
		JLabel lblMasterid = new JLabel("MasterID:");
		lblMasterid.setFont(new Font("Tahoma", Font.PLAIN, 10));
		lblMasterid.setBounds(211, 4, 54, 14);
		frmIbBridgea.getContentPane().add(lblMasterid);
		
		textFieldMasterID = new JTextField();
		textFieldMasterID.setText("1818");
		textFieldMasterID.setBounds(265, 1, 37, 20);
		frmIbBridgea.getContentPane().add(textFieldMasterID);
		textFieldMasterID.setColumns(10);
		
		
		JScrollPane _textAreaLogScroll = new JScrollPane();
		_textAreaLogScroll.setBounds(0, 34, 523, 192);
		frmIbBridgea.getContentPane().add(_textAreaLogScroll);
		
		_textAreaLog = new JTextArea();
		_textAreaLog.setFont(new Font("Courier New", Font.PLAIN, 12));
		_textAreaLogScroll.setViewportView(_textAreaLog);
			
		_chkShowTicks = new JCheckBox("Show Quotes");
			_chkShowTicks.setFont(new Font("Tahoma", Font.PLAIN, 10));
		_chkShowTicks.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				boolean bShowTicks = _chkShowTicks.isSelected();
				_TorraFen.setShowTicks(bShowTicks);
				// The choice is saved to the config immediately, so it is the value loaded at the
				// next start.
				_cfg.SetIniYesNo("System", "ShowTicks", bShowTicks);						
			}
		});
		_chkShowTicks.setBounds(332, 0, 97, 23);
		frmIbBridgea.getContentPane().add(_chkShowTicks);
		
		
	}
	
	public TorraFen getTorraFen() {
		return _TorraFen;
	}
}
