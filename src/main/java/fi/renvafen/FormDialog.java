/*
 * Builds and shows a modal dialog of labelled text fields, then hands back what was typed. The
 * constructor lays out a message, a grid of label and field rows, and OK and Cancel buttons.
 * Because the dialog is modal, setVisible blocks until actionPerformed disposes it, so getValues
 * can be read as soon as the constructor returns. OK copies every field into values, and Cancel
 * writes a marker into the first slot.
 */
package fi.renvafen;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

final class FormDialog extends JDialog implements ActionListener {
	private JTextField[] fields;   //One input field per row
	private JButton okButton, cancelButton;
	/**
	 * Stays all null if the window is closed without a button; on Cancel only index 0 is set, to
	 * "CANCEL".
	 */
	private String[] values;
	private final int rowCount;

	public FormDialog(int rows, String message, String[] labels, String[] defaults) {
		super();

		rowCount = rows;
		fields = new JTextField[rows];
		okButton = new JButton("   OK   ");
		cancelButton = new JButton("Cancel");
		values = new String[rows];
		setModal(true);
		getContentPane().setLayout(new BorderLayout());
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setLocation(400,300);

		//Message
		JPanel messageArea = new JPanel();
		messageArea.setBorder(BorderFactory.createEmptyBorder(15,20,5,20));
		messageArea.add(new JLabel(message),0);
		getContentPane().add(messageArea,BorderLayout.NORTH);

		//Input field rows
		JPanel fieldArea = new JPanel();
		fieldArea.setBorder(BorderFactory.createEmptyBorder(0,10,5,3));
		fieldArea.setLayout(new GridLayout(rows,2));
		for(int i=0;i<rows;i++)
		{
			fieldArea.add(new JLabel(labels[i]));
			// labels and defaults need at least rows entries; a null default gives an empty field.
			if(defaults[i] != null)
			{
				fields[i] = new JTextField(defaults[i]);
			}
			else
				fields[i] = new JTextField();
			fieldArea.add(fields[i]);
		}
		getContentPane().add(fieldArea,BorderLayout.CENTER);

		//Buttons
		JPanel buttonArea = new JPanel();
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		buttonArea.add(okButton);
		buttonArea.add(cancelButton);
		getContentPane().add(buttonArea,BorderLayout.SOUTH);
		// Pressing Enter in any field triggers OK.
		getRootPane().setDefaultButton(okButton);
		pack();
		setVisible(true);
		okButton.grabFocus();
	}

	public final void actionPerformed(ActionEvent ae) {
		if(ae.getSource() == okButton)
			for(int i=0; i< rowCount; i++) {
				values[i] = fields[i].getText();
			}
		if(ae.getSource() == cancelButton)
			values[0] = "CANCEL";
		dispose();
	}

	public final String[] getValues() {
		return values;
	}
}
