/*
 * Lets the user edit the seventeen integer smell weights held by an ApplyAllSmells instance. When
 * the frame is built, each text field is filled from the matching getter and placed in a row next
 * to its label. The fields are read back only when Back is pressed: each text is parsed as an int
 * in a fixed order and passed to the matching setter, then a MainWindow is opened at this frame's
 * location with the same instance, smellFactor and fault_localization, and this frame is disposed.
 * The shared instance is how edited weights reach the next MainWindow; main opens the window alone
 * with a new default instance.
 */
package gui;

import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

import smells.ApplyAllSmells;

public class WeightsWindow {

	/**
	 * Public so the caller can make the frame visible after construction.
	 */
	public JFrame WeightsWindowFrame;
	/**
	 * Null with the no-argument constructor, in which case the frame keeps the 100, 100 position
	 * given by setBounds.
	 */
	private Point start_position = null;
	/**
	 * Each field holds one weight as free text; nothing checks the input until Back parses it.
	 */
	private JTextField conditionalComplexity;
	private JTextField conditionalFunctionalDependencies;
	private JTextField duplicatedFormulas;
	private JTextField emptyCell;
	private JTextField featureEnvy;
	private JTextField formulaReferenceBlankCells;
	private JTextField innapropriateIntimacy;
	private JTextField longCalculationChain;
	private JTextField middleMan;
	private JTextField multipleOperations;
	private JTextField multipleReferences;
	private JTextField patternFinder;
	private JTextField shotgunSurgery;
	private JTextField standardDeviation;
	private JTextField stringDistance;
	private JTextField switchStatements;
	private JTextField temporaryField;
	/**
	 * Not used in this window; it is kept only to hand unchanged to the next MainWindow, as is
	 * fault_localization.
	 */
	private int smellFactor;
	private boolean fault_localization = true;
	/**
	 * Its getters fill the fields and its setters receive the edited values; main and the
	 * no-argument constructor use this fresh instance, while the other constructor swaps in the
	 * caller's one so edits land on the shared object.
	 */
	private ApplyAllSmells applySmellsClass = new ApplyAllSmells();

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Builds the window on the event dispatch thread; with the empty catch, a failure here
		// shows nothing.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					WeightsWindow window = new WeightsWindow();
					window.WeightsWindowFrame.setVisible(true);
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Create the application.
	 */
	public WeightsWindow() {
		initialize();
	}

	public WeightsWindow(Point p, ApplyAllSmells applySmellsC, int smellFactor, boolean fault_localization) {
		// new Point copies the caller's point, so later changes to that object do not move this
		// window.
		start_position = new Point(p);
		applySmellsClass = applySmellsC;
		this.smellFactor = smellFactor;
		this.fault_localization = fault_localization;
		initialize();
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		WeightsWindowFrame = new JFrame();
		WeightsWindowFrame.setTitle("SmellSheet Detective");
		// The frame is 428 by 600 to fit the seventeen rows; the location set here is replaced at
		// the end when start_position is not null.
		WeightsWindowFrame.setBounds(100, 100, 428, 600);
		// Closing the frame ends the program, so weights edited here are kept only by pressing
		// Back.
		WeightsWindowFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// With no layout manager every component needs explicit bounds, which is why each field
		// and label calls setBounds.
		WeightsWindowFrame.getContentPane().setLayout(null);

		// Fields sit at x 282, one row every 30 pixels from y 10; the seventeenth, temporaryField,
		// lands at 10 + 16 × 30 = 490.
		conditionalComplexity = new JTextField();
		// String concatenation turns the current weight into the field's starting text.
		conditionalComplexity.setText("" + applySmellsClass.getConditionalComplexity());
		conditionalComplexity.setBounds(282, 10, 47, 18);
		WeightsWindowFrame.getContentPane().add(conditionalComplexity);
		// With the null layout the bounds set above fix the size, so the column count does not
		// change the width.
		conditionalComplexity.setColumns(10);

		conditionalFunctionalDependencies = new JTextField();
		conditionalFunctionalDependencies.setText("" + applySmellsClass.getConditionalFunctionalDependencies());
		conditionalFunctionalDependencies.setColumns(10);
		conditionalFunctionalDependencies.setBounds(282, 40, 47, 18);
		WeightsWindowFrame.getContentPane().add(conditionalFunctionalDependencies);

		duplicatedFormulas = new JTextField();
		duplicatedFormulas.setText("" + applySmellsClass.getDuplicatedFormulas());
		duplicatedFormulas.setColumns(10);
		duplicatedFormulas.setBounds(282, 70, 47, 18);
		WeightsWindowFrame.getContentPane().add(duplicatedFormulas);

		emptyCell = new JTextField();
		emptyCell.setText("" + applySmellsClass.getEmptyCell());
		emptyCell.setColumns(10);
		emptyCell.setBounds(282, 100, 47, 18);
		WeightsWindowFrame.getContentPane().add(emptyCell);

		featureEnvy = new JTextField();
		featureEnvy.setText("" + applySmellsClass.getFeatureEnvy());
		featureEnvy.setColumns(10);
		featureEnvy.setBounds(282, 130, 47, 18);
		WeightsWindowFrame.getContentPane().add(featureEnvy);

		formulaReferenceBlankCells = new JTextField();
		formulaReferenceBlankCells.setText("" + applySmellsClass.getFormulaReferenceBlankCells());
		formulaReferenceBlankCells.setColumns(10);
		formulaReferenceBlankCells.setBounds(282, 160, 47, 18);
		WeightsWindowFrame.getContentPane().add(formulaReferenceBlankCells);

		innapropriateIntimacy = new JTextField();
		innapropriateIntimacy.setText("" + applySmellsClass.getInappropriateIntimacy());
		innapropriateIntimacy.setColumns(10);
		innapropriateIntimacy.setBounds(282, 190, 47, 18);
		WeightsWindowFrame.getContentPane().add(innapropriateIntimacy);

		longCalculationChain = new JTextField();
		longCalculationChain.setText("" + applySmellsClass.getLongCalculationChain());
		longCalculationChain.setColumns(10);
		longCalculationChain.setBounds(282, 220, 47, 18);
		WeightsWindowFrame.getContentPane().add(longCalculationChain);

		middleMan = new JTextField();
		middleMan.setText("" + applySmellsClass.getMiddleMan());
		middleMan.setColumns(10);
		middleMan.setBounds(282, 250, 47, 18);
		WeightsWindowFrame.getContentPane().add(middleMan);

		multipleOperations = new JTextField();
		multipleOperations.setText("" + applySmellsClass.getMultipleOperations());
		multipleOperations.setColumns(10);
		multipleOperations.setBounds(282, 280, 47, 18);
		WeightsWindowFrame.getContentPane().add(multipleOperations);

		multipleReferences = new JTextField();
		multipleReferences.setText("" + applySmellsClass.getMultipleReferences());
		multipleReferences.setColumns(10);
		multipleReferences.setBounds(282, 310, 47, 18);
		WeightsWindowFrame.getContentPane().add(multipleReferences);

		patternFinder = new JTextField();
		patternFinder.setText("" + applySmellsClass.getPatternFinder());
		patternFinder.setColumns(10);
		patternFinder.setBounds(282, 340, 47, 18);
		WeightsWindowFrame.getContentPane().add(patternFinder);

		shotgunSurgery = new JTextField();
		shotgunSurgery.setText("" + applySmellsClass.getShotgunSurgery());
		shotgunSurgery.setColumns(10);
		shotgunSurgery.setBounds(282, 370, 47, 18);
		WeightsWindowFrame.getContentPane().add(shotgunSurgery);

		standardDeviation = new JTextField();
		standardDeviation.setText("" + applySmellsClass.getStandardDeviation());
		standardDeviation.setColumns(10);
		standardDeviation.setBounds(282, 400, 47, 18);
		WeightsWindowFrame.getContentPane().add(standardDeviation);

		stringDistance = new JTextField();
		stringDistance.setText("" + applySmellsClass.getStringDistance());
		stringDistance.setColumns(10);
		stringDistance.setBounds(282, 430, 47, 18);
		WeightsWindowFrame.getContentPane().add(stringDistance);

		switchStatements = new JTextField();
		switchStatements.setText("" + applySmellsClass.getSwitchStatements());
		switchStatements.setColumns(10);
		switchStatements.setBounds(282, 460, 47, 18);
		WeightsWindowFrame.getContentPane().add(switchStatements);

		temporaryField = new JTextField();
		temporaryField.setText("" + applySmellsClass.getTemporaryField());
		temporaryField.setColumns(10);
		temporaryField.setBounds(282, 490, 47, 18);
		WeightsWindowFrame.getContentPane().add(temporaryField);

		// Each label uses x 26 and the same y as its field, so the label and field for one smell
		// share a row, for example Middle man and middleMan at y 250.
		JLabel lblConditionalComplexity = new JLabel("Conditional Complexity");
		lblConditionalComplexity.setBounds(26, 10, 258, 16);
		WeightsWindowFrame.getContentPane().add(lblConditionalComplexity);

		JLabel lblConditionalFunctionalDependencies = new JLabel("Conditional Functional Dependencies");
		lblConditionalFunctionalDependencies.setBounds(26, 40, 258, 16);
		WeightsWindowFrame.getContentPane().add(lblConditionalFunctionalDependencies);

		JLabel lblDuplicatedFormulas = new JLabel("Duplicated Formulas");
		lblDuplicatedFormulas.setBounds(26, 70, 258, 16);
		WeightsWindowFrame.getContentPane().add(lblDuplicatedFormulas);

		JLabel lblEmptyCell = new JLabel("Empty Cell");
		lblEmptyCell.setBounds(26, 100, 258, 16);
		WeightsWindowFrame.getContentPane().add(lblEmptyCell);

		JLabel lblFeatureEnvy = new JLabel("Feature Envy");
		lblFeatureEnvy.setBounds(26, 130, 258, 16);
		WeightsWindowFrame.getContentPane().add(lblFeatureEnvy);

		JLabel lblFormulaReferenceBlank = new JLabel("Formula Reference Blank Cells");
		lblFormulaReferenceBlank.setBounds(26, 160, 258, 16);
		WeightsWindowFrame.getContentPane().add(lblFormulaReferenceBlank);

		JLabel lblInnapropriateIntimacy = new JLabel("Innapropriate Intimacy");
		lblInnapropriateIntimacy.setBounds(26, 190, 258, 16);
		WeightsWindowFrame.getContentPane().add(lblInnapropriateIntimacy);

		JLabel lblLongCalculationChain = new JLabel("Long Calculation Chain");
		lblLongCalculationChain.setBounds(26, 220, 258, 16);
		WeightsWindowFrame.getContentPane().add(lblLongCalculationChain);

		JLabel lblMiddleMan = new JLabel("Middle man");
		lblMiddleMan.setBounds(26, 250, 258, 16);
		WeightsWindowFrame.getContentPane().add(lblMiddleMan);

		JLabel lblMultipleOperations = new JLabel("Multiple Operations");
		lblMultipleOperations.setBounds(26, 280, 258, 16);
		WeightsWindowFrame.getContentPane().add(lblMultipleOperations);

		JLabel lblMultipleReferences = new JLabel("Multiple References");
		lblMultipleReferences.setBounds(26, 310, 258, 16);
		WeightsWindowFrame.getContentPane().add(lblMultipleReferences);

		JLabel lblPatterFinder = new JLabel("Pattern Finder");
		lblPatterFinder.setBounds(26, 340, 258, 16);
		WeightsWindowFrame.getContentPane().add(lblPatterFinder);

		JLabel lblShotgunSurgery = new JLabel("Shotgun Surgery");
		lblShotgunSurgery.setBounds(26, 370, 258, 16);
		WeightsWindowFrame.getContentPane().add(lblShotgunSurgery);

		JLabel lblStandardDeviation = new JLabel("Standard Deviation");
		lblStandardDeviation.setBounds(26, 400, 258, 16);
		WeightsWindowFrame.getContentPane().add(lblStandardDeviation);

		JLabel lblStringDistance = new JLabel("String Distance");
		lblStringDistance.setBounds(26, 430, 258, 16);
		WeightsWindowFrame.getContentPane().add(lblStringDistance);

		JLabel lblSwitchStatements = new JLabel("Switch Statements");
		lblSwitchStatements.setBounds(26, 460, 258, 16);
		WeightsWindowFrame.getContentPane().add(lblSwitchStatements);

		JLabel lblTemporaryField = new JLabel("Temporaty Field");
		lblTemporaryField.setBounds(26, 490, 258, 16);
		WeightsWindowFrame.getContentPane().add(lblTemporaryField);

		// Back is the only action that writes weights back to the instance; there is no separate
		// save or cancel.
		JButton btnBack = new JButton("Back");
		btnBack.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The parsing and hand-off run on a later turn of the event queue, after this
				// handler returns.
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						try {
							// Setters run in this order and each parse can throw
							// NumberFormatException: if duplicatedFormulas holds 2.5 or is blank,
							// the first two weights are already stored, the rest keep their old
							// values, no MainWindow opens and this window stays up after the trace
							// prints.
							applySmellsClass.setConditionalComplexity(Integer.parseInt(conditionalComplexity.getText()));
							applySmellsClass.setConditionalFunctionalDependencies(Integer.parseInt(conditionalFunctionalDependencies.getText()));
							applySmellsClass.setDuplicatedFormulas(Integer.parseInt(duplicatedFormulas.getText()));
							applySmellsClass.setEmptyCell(Integer.parseInt(emptyCell.getText()));
							applySmellsClass.setFeatureEnvy(Integer.parseInt(featureEnvy.getText()));
							applySmellsClass.setFormulaReferenceBlankCells(Integer.parseInt(formulaReferenceBlankCells.getText()));
							applySmellsClass.setInappropriateIntimacy(Integer.parseInt(innapropriateIntimacy.getText()));
							applySmellsClass.setLongCalculationChain(Integer.parseInt(longCalculationChain.getText()));
							applySmellsClass.setMiddleMan(Integer.parseInt(middleMan.getText()));
							applySmellsClass.setMultipleOperations(Integer.parseInt(multipleOperations.getText()));
							applySmellsClass.setMultipleReferences(Integer.parseInt(multipleReferences.getText()));
							applySmellsClass.setPatternFinder(Integer.parseInt(patternFinder.getText()));
							applySmellsClass.setShotgunSurgery(Integer.parseInt(shotgunSurgery.getText()));
							applySmellsClass.setStandardDeviation(Integer.parseInt(standardDeviation.getText()));
							applySmellsClass.setStringDistance(Integer.parseInt(stringDistance.getText()));
							applySmellsClass.setSwitchStatements(Integer.parseInt(switchStatements.getText()));
							applySmellsClass.setTemporaryField(Integer.parseInt(temporaryField.getText()));
							// The new main window opens where this one now is and receives the
							// same instance with the updated weights, plus the unchanged
							// smellFactor and flag.
							MainWindow window = new MainWindow(WeightsWindowFrame.getLocation(), applySmellsClass, smellFactor, fault_localization);
							window.MainWindowFrame.setVisible(true);
							// Disposed only after the main window is visible, so a failure in any
							// earlier step leaves this window on screen.
							WeightsWindowFrame.dispose();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
		// Back spans x 341 to 422 and y 500 to 555, to the right of the last field row.
		btnBack.setBounds(341, 500, 81, 55);
		WeightsWindowFrame.getContentPane().add(btnBack);

		// Applied last so it overrides the 100, 100 from setBounds and keeps the window where the
		// previous one was.
		if (start_position != null) {
			WeightsWindowFrame.setLocation(start_position);
		}
	}

}
