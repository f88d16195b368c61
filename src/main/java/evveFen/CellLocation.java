/*
 * Holds one cell's position as a sheet name plus 1-based column and row, with an optional
 * percentage. The three-argument constructor stores -1 as the percentage, so getPercentage throws
 * instead of returning it. equals and hashCode use all four fields, so equal locations with
 * different percentages are different keys.
 */
package evveFen;

import java.io.IOException;

public class CellLocation {
	
	private String sheet_name;
	private int column;
	private int row;
	/**
	 * A negative value means no percentage was given.
	 */
	private double percentage;
	
	public CellLocation(String sheet_name, int column, int row, double percentage) {
		this.sheet_name = sheet_name;
		this.column = column;
		this.row = row;
		this.percentage = percentage;
	}
	
	/**
	 * FormulaParsing builds its dependency lists with this form, so those locations carry no
	 * percentage.
	 */
	public CellLocation(String sheet_name, int column, int row) {
		this.sheet_name = sheet_name;
		this.column = column;
		this.row = row;
		this.percentage = -1;
	}
	
	@Override
	public String toString() {	
		String res = "";
		res += "Sheet -> " + this.sheet_name+"\n";
		res += "Colum -> " + this.column+"\n";
		res += "Row   -> " + this.row+"\n";
		res += "Percen-> " + this.percentage+"\n";
		return res;
	}
	
	/**
	 * @return the sheet_name
	 */
	public String getSheetName() {
		return sheet_name;
	}
	
	/**
	 * @return the column
	 */
	public int getColumn() {
		return column;
	}
	
	/**
	 * @return the row
	 */
	public int getRow() {
		return row;
	}
	
	/**
	 * @return the percentage
	 */
	public double getPercentage() throws IOException {
		// Any negative value throws, not only -1, so 0 is the smallest percentage that can be
		// read.
		if( this.percentage < 0 ) throw new IOException("The percentage value is -1");
		return percentage;
	}

	/**
	 * Mixes the same four fields that equals compares, using the percentage's bit pattern so it
	 * stays consistent with equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + column;
		long temp;
		temp = Double.doubleToLongBits(percentage);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + row;
		result = prime * result
				+ ((sheet_name == null) ? 0 : sheet_name.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CellLocation other = (CellLocation) obj;
		if (column != other.column)
			return false;
		// Comparing bit patterns makes NaN equal to NaN but treats 0.0 and -0.0 as different.
		if (Double.doubleToLongBits(percentage) != Double
				.doubleToLongBits(other.percentage))
			return false;
		if (row != other.row)
			return false;
		if (sheet_name == null) {
			if (other.sheet_name != null)
				return false;
		} else if (!sheet_name.equals(other.sheet_name))
			return false;
		return true;
	}

}
