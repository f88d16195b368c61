package evveFen;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Implements both FileFilter types, so one instance works in a JFileChooser and in File.listFiles.
 */
public class SpreadsheetFileFilter extends FileFilter implements java.io.FileFilter {

	public boolean accept(File f) {		//	Auxiliary for jFileChooser
		if (f.isDirectory()) {	//	Folders stay listed, so the chooser can open them
			return true;
		}

		String path = f.getAbsolutePath();
		// With no dot, lastIndexOf gives -1 and ext is the whole path, which never matches.
		String ext = path.substring(path.lastIndexOf(".") + 1);

		if (ext.equalsIgnoreCase("xls") || ext.equalsIgnoreCase("xlsx"))
			return true;

		return false;
	}

	public String getDescription() {	//	Auxiliary for jFileChooser
		return "Spreadsheets in xls or xlsx (case insensitive) format";
	}

}
