/*
 * Ranks cells of an example workbook against six wrong cells, keeps roughly the top tenth, and
 * prints each.
 */
package rennenia;

import java.util.ArrayList;

public class Example {
    public static void main(final String... args) throws Exception {
		ArrayList<RenneniaResult> rs = RenneniaSpreadsheet.runRennenia("examples/Lixo.xls", "1!C5, 1!C4, 1!C3, 1!C2, 1!B2, 0!B8", 0.1);
    	for (RenneniaResult r: rs)
    		r.println();
    }
}
