/*
 * Shows the spreadsheets of a Google account in a single-selection list and, on Analyze, fetches
 * the chosen one, runs the smell analysis and saves the marked copy to a file the user picks. The
 * list, credentials and analysis settings come in through the constructor from MainWindow, and
 * Back hands the settings to a new MainWindow at the same screen position. The analysis calls run
 * in a fixed order on one Spreadsheet: smells applied, Rennenia results generated, optional fault
 * localization, smells matrix, then save.
 */
package gui;

import com.google.gdata.util.ServiceException;

import googledocs.DocumentListException;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import rennenia.RenneniaSpreadsheet;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;

import smells.ApplyAllSmells;

import evveFen.Spreadsheet;

public class GoogleDocsWindow {
	public JFrame GoogleDocsWindowFrame;
	/**
	 * Replaced in initialize by a list built over the display names.
	 */
	private JList <String> files_list = new JList<String>();
	private Point start_position = null;
	private String username = null;
	private String password = null;
	/**
	 * Empty unless a list is given. Row i of files_list is entry i of this list, and the analyze
	 * handler relies on that index match.
	 */
	private ArrayList<String> files = new ArrayList<String>();
	private ApplyAllSmells applySmellsClass = new ApplyAllSmells();
	private int smellFactor;
	private boolean fault_localization = true;

	/**
	 * Create the application.
	 */
	public GoogleDocsWindow() {
		// Leaves files empty and credentials null, so the list shows no rows; smellFactor stays 0.
		start_position = new Point(0, 0);
		initialize();
	}

	/**
	 * Fields are set before initialize, which reads files and the settings when building the list
	 * and handlers.
	 */
	public GoogleDocsWindow(String username, String password, ArrayList<String> files, Point p, ApplyAllSmells applySmellsC, int smellFactor, boolean fault_localization) {
		start_position = p;
		this.files = files;
		this.username = username;
		this.password = password;
		this.applySmellsClass = applySmellsC;
		this.smellFactor = smellFactor;
		this.fault_localization = fault_localization;
		initialize();
	}
	
	
	
	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		GoogleDocsWindowFrame = new JFrame();
		GoogleDocsWindowFrame.setTitle("SmellSheet Detective");
		GoogleDocsWindowFrame.setBounds(100, 100, 428, 300);
		GoogleDocsWindowFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		GoogleDocsWindowFrame.getContentPane().setLayout(null);
		GoogleDocsWindowFrame.setLocation(start_position);
		if(start_position != null)
			GoogleDocsWindowFrame.setLocation(start_position);
		
		JButton button_back = new JButton("Back");
		button_back.setBounds(18, 212, 141, 49);
		button_back.addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent arg0) {
						// The new MainWindow is built at this frame's location before this frame
						// is disposed; any exception is printed and this window stays open.
						EventQueue.invokeLater(new Runnable() {
							public void run() {
								try {
									MainWindow window = new MainWindow(GoogleDocsWindowFrame.getLocation(), applySmellsClass, smellFactor, fault_localization);
									window.MainWindowFrame.setVisible(true);
									GoogleDocsWindowFrame.dispose();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				});
		GoogleDocsWindowFrame.getContentPane().add(button_back, BorderLayout.WEST);
		
		JButton button_analyze = new JButton("Analyze");
		button_analyze.addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent arg0) {
						// getSelectedIndex is -1 when no row is selected.
						int index = files_list.getSelectedIndex();
						if(index == -1){
							JOptionPane.showMessageDialog(GoogleDocsWindowFrame, 
									"You have to select\none Spreadsheet.", "ERROR",
									JOptionPane.ERROR_MESSAGE);
						}
						else{
							// Entries are "<title> [<parent>]... <resource id>", and a title may hold spaces
							String spreadsheet_id = files.get(index).substring(files.get(index).lastIndexOf(" ") + 1, files.get(index).length());
							
							// For an entry "Budget [Work] spreadsheet:abc" the id is
							// "spreadsheet:abc". The Spreadsheet constructor fetches with the
							// stored credentials, and its retrieval failures reach the outer
							// catches before any save dialog opens.
							Spreadsheet s;
							try {
								s = new Spreadsheet(username, password, spreadsheet_id);
								JFileChooser fc = new JFileChooser();
								int returnVal = fc.showSaveDialog(GoogleDocsWindowFrame);

								// Cancelling the dialog leaves the fetched spreadsheet unanalyzed
								// and unsaved.
								if(returnVal == JFileChooser.APPROVE_OPTION) {
									try {
										System.out.println("fc -> " + fc.getSelectedFile().getAbsolutePath());
										// Smells are applied first, then Rennenia results are
										// generated with the threshold from MainWindow; only
										// saveSpreadsheet writes to the chosen path.
										applySmellsClass.apply(s, null);
										s.generateRenneniaResults(smellFactor);
										// With fault localization off, the Rennenia run and the
										// toxic-dependency marking are skipped. Smells are still
										// marked and saved.
										if(fault_localization){
											s.applyRenneniaResultsPercentage(RenneniaSpreadsheet.runRennenia(s.spreadsheet, s.RenneniaInput), 1.0);
											s.markToxicDependencies();
										}
										// The smells matrix is applied whether or not fault
										// localization ran.
										s.applySmellsMatrix();		
										s.saveSpreadsheet(fc.getSelectedFile().getAbsolutePath());
										JOptionPane.showMessageDialog(GoogleDocsWindowFrame, 
												"A new Spreadsheet file\n" + fc.getSelectedFile().getName() + "\nwas created.", "Spreadsheet Analyzed",
												JOptionPane.INFORMATION_MESSAGE);
									} catch (Exception e) {
										// Analysis and save failures are printed to stderr and
										// shown.
										System.err.println(e.toString());
										JOptionPane.showMessageDialog(GoogleDocsWindowFrame,
												"Error occured when\nanalyzing or saving\nthe Spreadsheet.", "ERROR",
												JOptionPane.ERROR_MESSAGE);
									}
								}
						    
							} catch (InvalidFormatException e) {
								// The four retrieval failures show one message; failures inside
								// analysis or saving are caught by the inner handler instead.
								JOptionPane.showMessageDialog(GoogleDocsWindowFrame, 
										"Error occured when\nretrieving Spreadsheet\nfrom GoogleDocs.", "ERROR",
										JOptionPane.ERROR_MESSAGE);
							} catch (DocumentListException e) {
								JOptionPane.showMessageDialog(GoogleDocsWindowFrame, 
										"Error occured when\nretrieving Spreadsheet\nfrom GoogleDocs.", "ERROR",
										JOptionPane.ERROR_MESSAGE);
							} catch (IOException e) {
								JOptionPane.showMessageDialog(GoogleDocsWindowFrame, 
										"Error occured when\nretrieving Spreadsheet\nfrom GoogleDocs.", "ERROR",
										JOptionPane.ERROR_MESSAGE);
							} catch (ServiceException e) {
								JOptionPane.showMessageDialog(GoogleDocsWindowFrame, 
										"Error occured when\nretrieving Spreadsheet\nfrom GoogleDocs.", "ERROR",
										JOptionPane.ERROR_MESSAGE);
							}
							
							
						}
					}
				});
		button_analyze.setBounds(269, 212, 141, 49);
		GoogleDocsWindowFrame.getContentPane().add(button_analyze);
		
		DefaultListModel<String> aux_list = new DefaultListModel<String>();
		// Each row drops the last space-separated token, e.g. "Budget [Work] spreadsheet:abc"
		// shows as "Budget [Work]". Entries from listGoogleSpreadsheets always contain a space
		// after the title, so lastIndexOf finds one, and row i stays aligned with files entry i.
		for(int i = 0; i < files.size(); i++)
			aux_list.addElement(files.get(i).substring(0, files.get(i).lastIndexOf(" ")));
		
		files_list = new JList<String>(aux_list);
		// Single selection makes getSelectedIndex name the one chosen row.
		files_list.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		files_list.setBounds(18, 19, 392, 171);
		
		JScrollPane scrollPane = new JScrollPane(files_list);
		scrollPane.setBounds(18, 19, 392, 171);
		GoogleDocsWindowFrame.getContentPane().add(scrollPane);
	}
}
