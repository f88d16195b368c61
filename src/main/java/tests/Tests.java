/*
 * For each workbook the steps run in a fixed order: preprocessing, all detectors, Rennenia at
 * fraction 0.1, toxic dependency marking, counting, smell matrix, saving; per-file counters are
 * printed, added to running totals and reset before the next file.
 */
package tests;

import java.io.File;
import java.util.ArrayList;

import rennenia.RenneniaResult;
import rennenia.RenneniaSpreadsheet;

import smells.ApplyAllSmells;

import evveFen.Spreadsheet;

/**
 * Runs all detectors plus Rennenia on each file in path, saves a marked copy and prints per-file and
 * total counts.
 */
public class Tests {

	public static void main(String[] args) throws Exception {
		// [input folder/] [output folder/]; both end with '/' since file names are joined to them
		String path = (args.length > 0) ? args[0] : "/Users/jdoe/Desktop/LIVRO/";
		String results = (args.length > 1) ? args[1] : "/Users/jdoe/Desktop/panko2/";

		File dir = new File(path);
		String[] list = dir.list();

		Spreadsheet s1;
		// BENCHMARK
		int true_positives = 0;
		int false_positives = 0;
		int number_errors = 0;
		int cells = 0;
		int n_smells = 0;

		int total_true_positives = 0;
		int total_false_positives = 0;
		int total_number_errors = 0;
		int total_cells = 0;
		int total_n_smells = 0;

		for (int i = 0; i < list.length; i++) {
			String name = list[i];
			if (name.startsWith(".") || name.startsWith("~"))
				continue;

			s1 = new Spreadsheet(path + name);

			System.out.println("Analyzing: " + path + name);
			ApplyAllSmells.preProcess(s1);
			new ApplyAllSmells().apply(s1, null);

			// Rennenia
			s1.generateRenneniaResults(20);
			ArrayList<RenneniaResult> results_rennenia = RenneniaSpreadsheet.runRennenia(path + name, s1.RenneniaInput);
			// Same fraction as the first Rennenia pass in CombinationsOfSmells.
			s1.applyRenneniaResultsPercentage(results_rennenia, 0.1);

			s1.markToxicDependencies();

			// BENCHMARK
			true_positives += s1.true_positives();
			false_positives += s1.false_positives();
			number_errors += s1.number_of_errors();

			// Runs after the positive and error counts are read and before the copy is saved,
			// adding its returned count to this file's smell total.
			n_smells += s1.applySmellsMatrix();

			s1.saveSpreadsheet(results + "SMELLED_" + name);

			// Sums columns × rows over this file's sheets only, e.g. sheets of 10×20 and 5×4 give
			// 220; the value is reset after printing.
			for (int sheet = 1; sheet <= s1.getNumberOfSheets(); sheet++) {
				cells += s1.getNumberOfColumns(sheet) *
						s1.getNumberOfRows(sheet);
			}

			System.out.println("Number of Cells   -> " + cells);
			total_cells += cells;
			cells = 0;

			System.out.println("Cells with Errors -> " + number_errors);
			total_number_errors += number_errors;
			number_errors = 0;

			System.out.println("True Positives    -> " + true_positives);
			total_true_positives += true_positives;
			true_positives = 0;

			System.out.println("False Positives   -> " + false_positives);
			total_false_positives += false_positives;
			false_positives = 0;

			System.out.println("Number of smells  -> " + n_smells);
			total_n_smells += n_smells;
			n_smells = 0;
		}

		// Each total is the sum of the per-file values printed above, over the files that were not
		// skipped.
		System.out.println("Total number of Cells   -> " + total_cells);
		System.out.println("Total cells with Errors -> " + total_number_errors);
		System.out.println("Total true Positives    -> " + total_true_positives);
		System.out.println("Total false Positives   -> " + total_false_positives);
		System.out.println("Total # of smells       -> " + total_n_smells);
	}

}
