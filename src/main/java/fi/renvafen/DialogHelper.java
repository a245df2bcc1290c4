/*
 * Opens a modal form with one labelled text field per label and returns the strings typed into it.
 */
package fi.renvafen;

import javax.swing.JOptionPane;

/**
 * Helper for showing simple dialogs.
 */
final class DialogHelper extends JOptionPane {

	public static String[] showForm(String message, String[] labels, String[] defaults) {
	    return new FormDialog(labels.length, message, labels, defaults).getValues();
  	}

}
