package evveFen;

/**
 * One cell of a Matrix: its smell height, 0 until set, and the names of the smells found in it,
 * one a line.
 */
public class CellInformation {

	private double height = 0;
	private String info = "";

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public String getInfo() {
		return info;
	}

	public void addInfo(String info) {
		if (this.info.equals(""))
			this.info = info;
		else
			this.info += "\n" + info;
	}
}
