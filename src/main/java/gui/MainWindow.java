/*
 * Start window of the tool: opens a local spreadsheet, lists a Google account's spreadsheets, or
 * opens the smell-weights editor, and holds the smell threshold and fault-localization switch.
 * Every navigation builds the next window on the event queue at this frame's location, passing the
 * shared ApplyAllSmells, the threshold parsed from its text field and the checkbox state, then
 * disposes this frame. Windows coming back use the four-argument constructor, so the settings
 * survive each round trip.
 */
package gui;

import googledocs.IOFunctions;

import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import smells.ApplyAllSmells;

import evveFen.SpreadsheetFileFilter;

public class MainWindow {

	/**
	 * Builds the first window on the event dispatch thread; an exception while creating it is
	 * swallowed and nothing is shown.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					MainWindow window = new MainWindow();
					window.MainWindowFrame.setVisible(true);
				} catch (Exception e) {					
				}
			}
		});
	}
	
	public JFrame MainWindowFrame;
	private JTextField username;
	private JPasswordField password;
	private Point start_position = null;
	/**
	 * Passed to every window opened from here, and GoogleDocsWindow returns the same object on
	 * Back, so one instance is kept across windows.
	 */
	private ApplyAllSmells applySmellsClass = new ApplyAllSmells();

	private JButton btnSmellsWeights;
	private JLabel lblSmellThreshold;
	private JTextField smellFactor_field;
	private JCheckBox faultLocalization_button;
	/**
	 * Default threshold; it only seeds the text field, and each navigation reads the field again
	 * instead of this value.
	 */
	private int smellFactor = 2;
	private boolean fault_localization = true;
	private JLabel lblEnableFaultLocalization;

	/**
	 * Create the application.
	 */
	public MainWindow() {
		initialize();
	}

	/**
	 * Copies the point, restores the settings carried from the previous window, and so makes
	 * initialize place the frame at that location.
	 */
	public MainWindow(Point p, ApplyAllSmells applySmellsC, int smellFactor, boolean faultLocalization) {
		start_position = new Point(p);
		applySmellsClass = applySmellsC;
		this.smellFactor = smellFactor;
		this.fault_localization = faultLocalization;
		initialize();
	}
	
	
	
	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		MainWindowFrame = new JFrame();
		MainWindowFrame.setTitle("SmellSheet Detective");
		MainWindowFrame.setBounds(100, 100, 428, 300);
		MainWindowFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// Null layout means every component is placed by its setBounds values.
		MainWindowFrame.getContentPane().setLayout(null);
		
		JPanel panel_openfile = new JPanel();
		panel_openfile.setBorder(null);
		panel_openfile.setBounds(24, 93, 177, 167);
		MainWindowFrame.getContentPane().add(panel_openfile);
		
		// Only set for the four-argument constructor; the default one keeps the bounds' origin of
		// 100, 100.
		if(start_position != null)
			MainWindowFrame.setLocation(start_position);


		panel_openfile.setLayout(null);
		
		JButton btnOpenSpreadsheet = new JButton("Local Spreadsheet");
		btnOpenSpreadsheet.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				final File file;
				SpreadsheetFileFilter filter = new SpreadsheetFileFilter();

				int result;

				JFileChooser fc = new JFileChooser();
				fc.setDialogTitle("Open Spreadsheet");
				// Directories can be selected too; the filter limits which files are listed.
				fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
				fc.setFileFilter(filter);

				result = fc.showOpenDialog(MainWindowFrame);
				if (result == JFileChooser.APPROVE_OPTION) {
					file = fc.getSelectedFile();
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							try {
								// Integer.parseInt throws on a non-numeric threshold such as "2a";
								// the catch prints it before dispose runs, so this window stays
								// open.
								OpenFileWindow window = new OpenFileWindow(file, MainWindowFrame.getLocation(), applySmellsClass, Integer.parseInt(smellFactor_field.getText()), faultLocalization_button.isSelected());
								window.OpenFileWindowFrame.setVisible(true);
								MainWindowFrame.dispose();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});					
				}
			}
		});
		btnOpenSpreadsheet.setBounds(12, 6, 153, 155);
		panel_openfile.add(btnOpenSpreadsheet);
		
		JTextArea txtrOpen = new JTextArea();
		txtrOpen.setText("Open");
		txtrOpen.setBounds(26, 43, 84, 97);
		panel_openfile.add(txtrOpen);
		
		JPanel panel_googledocs = new JPanel();
		panel_googledocs.setBounds(225, 93, 177, 167);
		MainWindowFrame.getContentPane().add(panel_googledocs);
		panel_googledocs.setLayout(null);
		
		JButton btnLoadGoogleDocs = new JButton("Google Drive Spreadsheet");
		btnLoadGoogleDocs.addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent e) {
						final String usr = username.getText();
						final char[] pass = password.getPassword();
						String aux = "";

						// Joins the password characters into one String, e.g. {'a','b'} gives
						// "ab".
						for(int i = 0; i < pass.length; i++)
							aux += Character.toString( pass[i]);
						final String passw = aux;

						// Runs in the click handler itself, so the window waits for login and
						// listing; null means one of the caught failures, an empty list an account
						// with no spreadsheets.
						final ArrayList<String> files = IOFunctions.listGoogleSpreadsheets(usr, passw);
						
						if(files == null){
							JOptionPane.showMessageDialog(MainWindowFrame, 
									"Error occured when trying\nto retrieve GoogleDocs info.\nDid you inserted a valid Login?.", "ERROR",
									JOptionPane.ERROR_MESSAGE);
						}
						else if(files.size() == 0)
							JOptionPane.showMessageDialog(MainWindowFrame, 
									"No Spreadsheets were found\nin this GoogleDocs account.", "Empty Account",
									JOptionPane.INFORMATION_MESSAGE);
						else{
							EventQueue.invokeLater(new Runnable() {
								public void run() {
									try {
										// The listing and credentials are handed on so the next
										// window can fetch the chosen spreadsheet without asking
										// again.
										GoogleDocsWindow window = new GoogleDocsWindow(usr, passw, files, MainWindowFrame.getLocation(), applySmellsClass, Integer.parseInt(smellFactor_field.getText()), faultLocalization_button.isSelected());
										window.GoogleDocsWindowFrame.setVisible(true);
										MainWindowFrame.dispose();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						}
					}
				});
		btnLoadGoogleDocs.setBounds(12, 121, 153, 40);
		panel_googledocs.add(btnLoadGoogleDocs);
		
		username = new JTextField();
		username.setToolTipText("Username for the GoogleDocs account.");
		username.setBounds(12, 23, 153, 28);
		panel_googledocs.add(username);
		username.setColumns(10);
		
		password = new JPasswordField();
		password.setToolTipText("password");
		password.setBounds(12, 81, 153, 28);
		panel_googledocs.add(password);
		
		JLabel lblPassword = new JLabel("Password");
		lblPassword.setBounds(22, 63, 61, 16);
		panel_googledocs.add(lblPassword);
		
		JLabel lblLogin = new JLabel("Login");
		lblLogin.setBounds(22, 6, 61, 16);
		panel_googledocs.add(lblLogin);
		
		btnSmellsWeights = new JButton("Smells Weights");
		btnSmellsWeights.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						try {
							// Same hand-off as the other buttons, so an invalid threshold also
							// keeps this window open.
							WeightsWindow window = new WeightsWindow(MainWindowFrame.getLocation(), applySmellsClass, Integer.parseInt(smellFactor_field.getText()), faultLocalization_button.isSelected());
							window.WeightsWindowFrame.setVisible(true);
							MainWindowFrame.dispose();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
		btnSmellsWeights.setBounds(37, 17, 146, 64);
		MainWindowFrame.getContentPane().add(btnSmellsWeights);
		
		lblSmellThreshold = new JLabel("Smell Threshold");
		lblSmellThreshold.setBounds(225, 23, 111, 16);
		MainWindowFrame.getContentPane().add(lblSmellThreshold);
		
		smellFactor_field = new JTextField();
		// Shows the threshold carried in, so a value chosen before leaving reappears on return.
		smellFactor_field.setText(smellFactor + "");
		smellFactor_field.setBounds(348, 17, 29, 28);
		MainWindowFrame.getContentPane().add(smellFactor_field);
		smellFactor_field.setColumns(10);
		
		lblEnableFaultLocalization = new JLabel("Fault Localization");
		lblEnableFaultLocalization.setBounds(225, 51, 118, 16);
		MainWindowFrame.getContentPane().add(lblEnableFaultLocalization);
		
		faultLocalization_button = new JCheckBox("");
		// Restores the fault-localization choice the same way.
		faultLocalization_button.setSelected(fault_localization);
		faultLocalization_button.setBounds(348, 51, 29, 23);
		MainWindowFrame.getContentPane().add(faultLocalization_button);
	}
}
