package evveFen;

/**
 * Matrix of smell information for each cell
 * 
 */
public final class Matrix {

	private final int MRows;
	private final int NColumns;
	private final CellInformation[][] data;

	/**
	 * Initiate counter for the number of smells in each cell.
	 * 
	 * @param columns
	 *            Number of columns
	 * @param rows
	 *            Number of rows
	 */
	public Matrix(int columns, int rows) {

		this.MRows = rows;
		this.NColumns = columns;
		// Indexed as [column][row] and 0-based inside; every public accessor takes 1-based values.
		this.data = new CellInformation[NColumns][MRows];

		// Create new data
		for (int i = 0; i < MRows; i++) {
			for (int j = 0; j < NColumns; j++) {
				// Initiated null, and just created for cells that will have
				// information
				data[j][i] = null;
			}
		}
	}

	/** Show all Spreadsheet representative graph of smell values. */
	public void showHeights() {

		for (int i = 0; i < MRows; i++) {
			for (int j = 0; j < NColumns; j++) {
				// All null cells have 0 as default
				if (data[j][i] == null) {
					System.out.printf("%9.4f ", 0.0);
				} else {
					System.out.printf("%9.4f ", data[j][i].getHeight());
				}
			}
			System.out.println();
		}
	}

	/** Get average smell in all matrix */
	public double averageProblems() {
		double total = 0;
		double res = 0;

		for (int i = 0; i < MRows; i++) {
			for (int j = 0; j < NColumns; j++) {
				// increase total, avoiding null cells
				if (data[j][i] != null) {
					// Only considers cells with more than 1 smell
					if (data[j][i].getHeight() > 1) {
						res += data[j][i].getHeight();
						total++;
					}
				}
			}
		}
		// Avoid NaN
		if (res == 0)
			return res;
		return res / total;
	}

	/** Return height of a cell on base 1, 1 */
	public double getHeight(int column, int row)
			throws ArrayIndexOutOfBoundsException {
		double res = 0;
		// Exception of illegal out of bounds
		if ((column - 1) < NColumns && (row - 1) < MRows) {
			if (data[column - 1][row - 1] != null) {
				res = data[column - 1][row - 1].getHeight();
			}
		} else {
			throw new ArrayIndexOutOfBoundsException("Access out of bounds on ("
					+ column + ", " + row + ")!");
		}
		return res;
	}

	/** Return the list of smells on a cell on base 1, 1 */
	public String getInfo(int column, int row)
			throws ArrayIndexOutOfBoundsException {
		String res = "null";
		// Exception of illegal out of bounds
		if ((column - 1) < NColumns && (row - 1) < MRows) {
			if (data[column - 1][row - 1] != null) {
				res = data[column - 1][row - 1].getInfo();
			}
		} else {
			throw new ArrayIndexOutOfBoundsException("Access out of bounds on ("
					+ column + ", " + row + ")!");
		}
		return res;
	}

	/** Set height of a cell on base 1, 1 */
	public void setHeight(int column, int row, double value)
			throws ArrayIndexOutOfBoundsException {

		// Exception of illegal out of bounds
		if ((column - 1) < NColumns && (row - 1) < MRows) {
			if (data[column - 1][row - 1] == null) {
				// Create new data
				data[column - 1][row - 1] = new CellInformation();

				// CellInformation is created only on first write, so untouched cells cost no
				// object.
				data[column - 1][row - 1].setHeight(value);
			} else {
				// Just set new height
				data[column - 1][row - 1].setHeight(value);
			}
		} else {
			throw new ArrayIndexOutOfBoundsException("Access out of bounds on ("
					+ column + ", " + row + ")!");
		}
	}

	/** Add information of a cell on base 1, 1 */
	public void addInfo(int column, int row, String info)
			throws ArrayIndexOutOfBoundsException {

		// Exception of illegal out of bounds
		if ((column - 1) < NColumns && (row - 1) < MRows) {
			if (data[column - 1][row - 1] == null) {
				// Create new data
				data[column - 1][row - 1] = new CellInformation();

				data[column - 1][row - 1].addInfo(info);
			} else {
				// Just update information
				data[column - 1][row - 1].addInfo(info);
			}
		} else {
			throw new ArrayIndexOutOfBoundsException("Access out of bounds on ("
					+ column + ", " + row + ")!");
		}
	}

	public int getNumberColumns() {
		return this.NColumns;
	}

	public int getNumberRows() {
		return this.MRows;
	}
}
