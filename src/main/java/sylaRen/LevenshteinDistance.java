package sylaRen;

/**
 * Edit distance between two strings: each insertion, deletion or substitution costs 1.
 */
public class LevenshteinDistance {

	public int LD(String s, String t) {
		// previous[j] holds the distance between the first i-1 characters of s and the first j of t
		int[] previous = new int[t.length() + 1];
		for (int j = 0; j <= t.length(); j++)
			previous[j] = j;

		for (int i = 1; i <= s.length(); i++) {
			int[] current = new int[t.length() + 1];
			current[0] = i;
			for (int j = 1; j <= t.length(); j++) {
				int cost = (s.charAt(i - 1) == t.charAt(j - 1)) ? 0 : 1;
				current[j] = Math.min(Math.min(current[j - 1] + 1, previous[j] + 1), previous[j - 1] + cost);
			}
			previous = current;
		}
		return previous[t.length()];
	}
}
