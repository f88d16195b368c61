/*
 * Shows what a chosen spreadsheet file contains and lets the user analyze it or go back to the
 * main window. Construction loads the file into a Spreadsheet and writes its path, its sheet count
 * and each sheet's column count as HTML into a label. Analyze passes the loaded spreadsheet to the
 * shared ApplyAllSmells and the Rennenia steps, then saves the result as a new file prefixed
 * SMELLED_ beside the original. Back opens a MainWindow at this frame's position with the same
 * ApplyAllSmells instance, smellFactor and fault_localization, so those settings carry over.
 */
package gui;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import rennenia.RenneniaSpreadsheet;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;

import smells.ApplyAllSmells;

import evveFen.Spreadsheet;

public class OpenFileWindow {

	public JFrame OpenFileWindowFrame;
	/**
	 * Null with the no-argument constructor; initialize reads its absolute path to load the
	 * workbook, and Analyze uses its name and parent folder to build the output path.
	 */
	private File file = null;
	private Point start_position = null;
	/**
	 * Assigned only when the Spreadsheet constructor returns without exception; Analyze tests it
	 * for null before doing any work.
	 */
	private Spreadsheet s = null;
	/**
	 * Holds the smell weights; the full constructor replaces this default with the caller's
	 * instance, which Back then passes on unchanged.
	 */
	private ApplyAllSmells applySmellsClass = new ApplyAllSmells();
	private int smellFactor;
	private boolean fault_localization = true;

	/**
	 * Create the application.
	 */
	public OpenFileWindow() {
		start_position = new Point(0, 0);
		initialize();
	}

	public OpenFileWindow(File f, Point p, ApplyAllSmells applySmellsC, int smellFactor, boolean fault_localization) {
		file = f;
		start_position = p;
		applySmellsClass = applySmellsC;
		this.smellFactor = smellFactor;
		this.fault_localization = fault_localization;
		initialize();
	}

	/**
	 * Initialize the contents of the frame.
	 */
	public void initialize() {
		OpenFileWindowFrame = new JFrame();
		OpenFileWindowFrame.setTitle("SmellSheet Detective");
		OpenFileWindowFrame.setBounds(100, 100, 428, 300);
		OpenFileWindowFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		OpenFileWindowFrame.getContentPane().setLayout(null);
		OpenFileWindowFrame.setLocation(start_position);
		JLabel InfoLabel = new JLabel("New label");
		InfoLabel.setToolTipText("Spreadsheet information");
		InfoLabel.setForeground(Color.BLACK);
		InfoLabel.setBackground(Color.BLACK);
		InfoLabel.setBounds(18, 19, 392, 171);
		OpenFileWindowFrame.getContentPane().add(InfoLabel);

		if (start_position != null) {
			OpenFileWindowFrame.setLocation(start_position);
		}

		// If loading throws, the catch blocks only print the trace, so text stays null and the
		// label is left empty.
		String text = null;
		try {
			s = new Spreadsheet(file.getAbsolutePath());
			text = "<html><pre>Spreadsheet:\n    " + file.getAbsolutePath() + "\nselected.\n";

			// For each sheet, retrieve the number of columns
			text += "This Spreadsheet has " + s.getNumberOfSheets() + " sheets.\n";
			// Sheet numbers passed to getNumberOfColumns start at 1 and run up to the sheet count,
			// so a workbook with 3 sheets adds lines for sheets 1, 2 and 3.
			for (int i = 1; i <= s.getNumberOfSheets(); i++) {
				text += "Sheet " + i + " has " + s.getNumberOfColumns(i) + " columns.\n";
			}

		} catch (InvalidFormatException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		InfoLabel.setText(text);

		JButton button_analyze = new JButton("Analyze");
		button_analyze.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String new_filename;
				String new_path;
				boolean saved = false;

				if (s == null) {
					JOptionPane.showMessageDialog(OpenFileWindowFrame, "No Spreadsheet file to analyze.", "Error",
							JOptionPane.INFORMATION_MESSAGE);
				} else {
					// Generate new filename in the same directory
					new_filename = "SMELLED_" + file.getName();
					// The output goes next to the input: for /data/book.xlsx the new path is
					// /data/SMELLED_book.xlsx.
					new_path = new File(file.getAbsoluteFile().getParentFile(), new_filename).getAbsolutePath();

					// This is the part that calls the rules
					try {
						// The smells are applied first, then the Rennenia results are generated with
						// smellFactor. Fault localization runs only when the flag is set, and the
						// smells matrix is applied last either way.
						applySmellsClass.apply(s, null);
						s.generateRenneniaResults(smellFactor);

						if (fault_localization) {
							s.applyRenneniaResultsPercentage(
									RenneniaSpreadsheet.runRennenia(file.getAbsolutePath(), s.RenneniaInput), 1.0);
							s.markToxicDependencies();
						}

						s.applySmellsMatrix();

						// Once our rule got called, save the output Spreadsheet
					} catch (Exception e1) {
						// A failure in any step above is shown, and nothing is saved.
						System.err.println("Unhandled error!!");
						JOptionPane.showMessageDialog(OpenFileWindowFrame, "Error occured when\nanalyzing the Spreadsheet.",
								"ERROR", JOptionPane.ERROR_MESSAGE);
						return;
					}

					// saved turns true only if saveSpreadsheet returns normally; each caught
					// exception just prints its trace and leaves it false.
					try {
						s.saveSpreadsheet(new_path);
						saved = true;
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					} catch (InvalidFormatException e1) {
						e1.printStackTrace();
					} catch (IOException e1) {
						e1.printStackTrace();
					}

					// Display messages
					if (!saved) {
						JOptionPane.showMessageDialog(OpenFileWindowFrame, "Error occured when\nsaving " + new_filename + ".",
								"ERROR", JOptionPane.ERROR_MESSAGE);
						return;
					}
					JOptionPane.showMessageDialog(OpenFileWindowFrame,
							"A new Spreadsheet file\n" + new_filename + "\nwas created in the same\ndirectory.",
							"Spreadsheet Analyzed", JOptionPane.INFORMATION_MESSAGE);
					// The frame closes only after a successful save; on either error path it stays
					// open, so Analyze or Back can still be used.
					OpenFileWindowFrame.dispose();
				}
			}
		});
		button_analyze.setBounds(269, 212, 141, 49);
		OpenFileWindowFrame.getContentPane().add(button_analyze);

		JButton button_back = new JButton("Back");
		button_back.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// MainWindow is built later on the event queue, after this click handler has
				// returned.
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						try {
							MainWindow window = new MainWindow(OpenFileWindowFrame.getLocation(), applySmellsClass,
									smellFactor, fault_localization);
							window.MainWindowFrame.setVisible(true);
							OpenFileWindowFrame.dispose();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
		button_back.setBounds(18, 212, 141, 49);
		OpenFileWindowFrame.getContentPane().add(button_back);
	}
}
