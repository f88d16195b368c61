package rennenia;

/**
 * One ranked cell: the sheet name, a one-based column (A is 1), the row label as written, and its
 * Rennenia score from 0 to 1.
 */
public class RenneniaResult {
    private String sheet_name;
    private int column;
    private int row;
    private double percentage;

    RenneniaResult(final String sheet_name, final int column, final int row, final double percentage) {
        this.sheet_name = sheet_name;
        this.column = column;
        this.row = row;
        this.percentage = percentage;
    }

    public void print() {
        System.out.println("Sheet ->" + sheet_name + "   Colum ->" + column + "   Row ->" + row + "   Percen ->" + percentage);
    }

    public void println() {
        // The one-based overload turns the column back into letters, so column 3, row 5 prints as
        // "Sheet ! C5 - 0.7".
        System.out.println(sheet_name + " ! " + ReadXLS.numToColNotation(column) + row + " - " + percentage);
    }

    public String getSheet_name() {
        return sheet_name;
    }

    public int getColumn() {
        return column;
    }

    public int getRow() {
        return row;
    }

    public double getPercentage() {
        return percentage;
    }
}
