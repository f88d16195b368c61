/*
 * Benchmarks every combination of exactly COMBINATIONS_SIZE of the seventeen smell detectors over
 * a folder of workbooks. main builds all subsets of the labels "1" to "17", keeps those of the
 * chosen size, turns each into a 0/1 flag array and hands it to applySmells, which returns one CSV
 * row. A row holds true and false positive totals from one pass without Rennenia, then from ten
 * passes that apply a growing Rennenia fraction. Each pass loads every workbook afresh, so each
 * one starts from a newly built Spreadsheet.
 */
package tests;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedHashSet;

import rennenia.RenneniaResult;
import rennenia.RenneniaSpreadsheet;

import smells.ConditionalComplexity;
import smells.ConditionalFunctionalDependencies;
import smells.DuplicatedFormulas;
import smells.EmptyCell;
import smells.FeatureEnvy;
import smells.FormulaReferenceBlankCells;
import smells.InappropriateIntimacy;
import smells.LongCalculationChain;
import smells.MiddleMan;
import smells.MultipleOperations;
import smells.MultipleReferences;
import smells.PatternFinder;
import smells.ShotgunSurgery;
import smells.StandardDeviation;
import smells.StringDistance;
import smells.SwitchStatements;
import smells.TemporaryField;

import evveFen.Spreadsheet;

public class CombinationsOfSmells {

	public static void main(String[] args) throws Exception {
		// [input folder/] [csv file]; the folder ends with '/' since file names are joined to it
		String path = (args.length > 0) ? args[0] : "/Users/jdoe/Desktop/panko/";

		// Only subsets of exactly this size are run: with 17 detectors and size 4 that is C(17,4)
		// = 2380 rows, and the value also names the output file, e.g. results_4.csv.
		int COMBINATIONS_SIZE = 4;

		// Slot i is 1 when detector i is in the current combination; slot 0 is never read, since
		// both loops start at 1, leaving slots 1 to 17 for the 17 detectors.
		int[] smells = new int[18];
		int counter = 1;

		// One column pair without Rennenia, then ten pairs for the Rennenia passes. This must match
		// the number of pairs applySmells appends.
		String results = ";Sem Rennenia;;Melhores 10;;Melhores 20;;Melhores 30;;Melhores 40;;Melhores 50;;Melhores 60;;Melhores 70;;Melhores 80;;Melhores 90;;Todos\n";
		results += "Smells;True Positives;False Positives;True Positives;False Positives;True Positives;False Positives;True Positives;False Positives;True Positives;False Positives;True Positives;False Positives;True Positives;False Positives;True Positives;False Positives;True Positives;False Positives;True Positives;False Positives;True Positives;False Positives\n";

		// After "Melhores" are the spectrum percentages for each smell...

		String[] set = { "1", "2", "3", "4", "5", "6", "7",
				"8", "9", "10", "11", "12", "13", "14", "15",
				"16", "17" };

		// Holds all 2^17 = 131072 subsets, the empty one included, built in memory before any
		// filtering by size.
		LinkedHashSet<LinkedHashSet<String>> myPowerSet = powerset(set);
		PrintWriter out = new PrintWriter((args.length > 1) ? args[1] : "/Users/jdoe/Desktop/results_" + COMBINATIONS_SIZE + ".csv");
		out.println(results);

		// The writer is closed, and what it holds written out, even when a workbook fails.
		try {
			for (LinkedHashSet<String> l : myPowerSet) {
				// Subsets of other sizes are skipped before counter advances, so the printed test
				// numbers count only combinations actually run.
				if (l.size() != COMBINATIONS_SIZE)
					continue;
				System.out.println("Teste n " + counter);
				counter++;
				System.out.println("start");
				// Every slot is rewritten for each combination, so flags from the previous one
				// never linger; label "i" is matched as a string against the subset.
				for (int i = 1; i < smells.length; i++)
					if (l.contains(i + ""))
						smells[i] = 1;
					else
						smells[i] = 0;
				System.out.println("finish");
				System.out.println("   ***inside");
				results += applySmells(path, smells);
				out.append(applySmells(path, smells) + "\n");
			}
		} finally {
			out.close();
		}

	}

	/**
	 * Returns one CSV row for the flagged detectors: a label such as "{ 1 4 9 12 };" followed by
	 * the plain pass's true and false positive totals and then those of ten Rennenia passes, 23
	 * fields in all, matching the header.
	 */
	public static String applySmells(String path, int[] smells) throws Exception {

		String results = "{ ";
		for (int i = 1; i < smells.length; i++)
			if (smells[i] == 1)
				results += i + " ";
		results += "};";

		File dir = new File(path);
		// Requires path to be a readable directory, since File.list returns null for anything
		// else.
		String[] list = dir.list();

		Spreadsheet s1;
		// BENCHMARK
		int true_positives = 0;
		int false_positives = 0;
		int number_errors = 0;
		int total_cells = 0;

		for (int i = 0; i < list.length; i++) {
			String name = list[i];
			// Hidden files and names beginning with "~" are skipped, here and in each Rennenia
			// pass alike.
			if (name.startsWith(".") || name.startsWith("~"))
				continue;

			// Detectors then run in index order 1 to 17 on this freshly loaded Spreadsheet, each
			// with the same second argument 1.
			s1 = new Spreadsheet(path + name);
			// smells

			if (smells[1] == 1)
				ConditionalComplexity.search(s1, 1);
			if (smells[2] == 1)
				ConditionalFunctionalDependencies.search(s1, 1);
			if (smells[3] == 1)
				DuplicatedFormulas.search(s1, 1);
			if (smells[4] == 1)
				EmptyCell.search(s1, 1);
			if (smells[5] == 1)
				FeatureEnvy.search(s1, 1);
			if (smells[6] == 1)
				FormulaReferenceBlankCells.search(s1, 1);
			if (smells[7] == 1)
				InappropriateIntimacy.search(s1, 1);
			if (smells[8] == 1)
				LongCalculationChain.search(s1, 1);
			if (smells[9] == 1)
				MiddleMan.search(s1, 1);
			if (smells[10] == 1)
				MultipleOperations.search(s1, 1);
			if (smells[11] == 1)
				MultipleReferences.search(s1, 1);
			if (smells[12] == 1)
				PatternFinder.search(s1, 1);
			if (smells[13] == 1)
				ShotgunSurgery.search(s1, 1);
			if (smells[14] == 1)
				StandardDeviation.search(s1, 1);
			if (smells[15] == 1)
				StringDistance.search(s1, 1);
			if (smells[16] == 1)
				SwitchStatements.search(s1, 1);
			if (smells[17] == 1)
				TemporaryField.search(s1, 1);

			// Runs after all detectors and before the counts are read, the same order as in the
			// Rennenia passes.
			s1.markToxicDependencies();

			// BENCHMARK
			true_positives += s1.true_positives();
			false_positives += s1.false_positives();
			number_errors += s1.number_of_errors();
			for (int sheet = 1; sheet <= s1.getNumberOfSheets(); sheet++)
				total_cells += s1.getNumberOfColumns(sheet) *
						s1.getNumberOfRows(sheet);

		}

		results += true_positives + ";" + false_positives;
		true_positives = 0;
		false_positives = 0;

		// Runs ten times. Adding 0.1 drifts, so the last p is 0.9999999999999999 and the next,
		// about 1.1, stops the loop. This matches the ten Rennenia column pairs.
		for (double p = 0.1; p <= 1.0; p += 0.1) {
			true_positives = 0;
			false_positives = 0;

			// For each fraction p the whole folder is reprocessed and the same detectors rerun
			// before Rennenia adds its results.
			for (int i = 0; i < list.length; i++) {
				String name = list[i];
				if (name.startsWith(".") || name.startsWith("~"))
					continue;

				s1 = new Spreadsheet(path + name);
				// smells

				if (smells[1] == 1)
					ConditionalComplexity.search(s1, 1);
				if (smells[2] == 1)
					ConditionalFunctionalDependencies.search(s1, 1);
				if (smells[3] == 1)
					DuplicatedFormulas.search(s1, 1);
				if (smells[4] == 1)
					EmptyCell.search(s1, 1);
				if (smells[5] == 1)
					FeatureEnvy.search(s1, 1);
				if (smells[6] == 1)
					FormulaReferenceBlankCells.search(s1, 1);
				if (smells[7] == 1)
					InappropriateIntimacy.search(s1, 1);
				if (smells[8] == 1)
					LongCalculationChain.search(s1, 1);
				if (smells[9] == 1)
					MiddleMan.search(s1, 1);
				if (smells[10] == 1)
					MultipleOperations.search(s1, 1);
				if (smells[11] == 1)
					MultipleReferences.search(s1, 1);
				if (smells[12] == 1)
					PatternFinder.search(s1, 1);
				if (smells[13] == 1)
					ShotgunSurgery.search(s1, 1);
				if (smells[14] == 1)
					StandardDeviation.search(s1, 1);
				if (smells[15] == 1)
					StringDistance.search(s1, 1);
				if (smells[16] == 1)
					SwitchStatements.search(s1, 1);
				if (smells[17] == 1)
					TemporaryField.search(s1, 1);

				// Rennenia
				s1.generateRenneniaResults(20);
				// Receives the file path and s1.RenneniaInput, read after
				// generateRenneniaResults(20) has run on this Spreadsheet.
				ArrayList<RenneniaResult> results_rennenia = RenneniaSpreadsheet.runRennenia(path + name, s1.RenneniaInput);
				// p grows from 0.1 to just under 1.0 across the ten passes.
				s1.applyRenneniaResultsPercentage(results_rennenia, p);

				s1.markToxicDependencies();

				// BENCHMARK
				true_positives += s1.true_positives();
				false_positives += s1.false_positives();

			}
			results += ";" + true_positives + ";" + false_positives;

		}

		return results;

	}

	/**
	 * Builds every subset by counting i from 0 to 2^n − 1 and taking set[j] when character j of
	 * i's n-digit binary form is '1', so the leftmost digit selects set[0]; sets are inserted in
	 * counting order.
	 */
	private static LinkedHashSet<LinkedHashSet<String>> powerset(String[] set) {
		LinkedHashSet<LinkedHashSet<String>> power = new LinkedHashSet<LinkedHashSet<String>>();
		// Pass thru all numbers from 0 to 2^Elements
		int elements = set.length;
		// The double from Math.pow converts exactly for 2^17 = 131072; set needs fewer than 31
		// elements for this count to fit an int.
		int powerElements = (int) Math.pow(2, elements);
		for (int i = 0; i < powerElements; i++) {
			// For each a binary representation will be used to indicate if an
			// element is or not in the current set
			// Ex: For [a,b,c,d] the number 6=0110 will give [b,c]
			String binary = intToBinary(i, elements);
			LinkedHashSet<String> innerSet = new LinkedHashSet<String>();
			for (int j = 0; j < binary.length(); j++)
				if (binary.charAt(j) == '1')
					innerSet.add(set[j]);
			power.add(innerSet);

		}
		return power;
	}

	/**
	 * Left-pads the binary form with zeros to digits characters, e.g. 6 with 4 digits gives "110"
	 * then "0110"; a number needing more digits comes back unpadded and untruncated.
	 */
	private static String intToBinary(int binary, int digits) {
		String temp = Integer.toBinaryString(binary);
		int foundDigits = temp.length();
		String returner = temp;
		for (int i = foundDigits; i < digits; i++) {
			returner = "0" + returner;
		}
		return returner;
	}

}
