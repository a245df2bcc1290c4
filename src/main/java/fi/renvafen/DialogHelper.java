package fi.renvafen;

import javax.swing.JOptionPane;

/**
 * Helper for showing simple dialogs.
 */
final class DialogHelper extends JOptionPane {

	/**
	 * Blocks until the modal form closes. On Cancel, the first entry is "CANCEL". defaults needs
	 * at least as many entries as labels.
	 */
	public static String[] showForm(String message, String[] labels, String[] defaults) {
	    final int N = labels.length;
	    final String[] values;
	    final FormDialog fd = new FormDialog(N, message, labels, defaults);
	    values = fd.getValues();
	    return values;
  	}

}
