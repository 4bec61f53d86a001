/*
 * Lets the user edit the panel's user settings as key=value text in an OK/Cancel dialog; on OK the
 * text replaces the settings, which are then saved and announced.
 */
package beldetia.marvin.common.swing.action;

import beldetia.marvin.common.swing.MolPanel;
import beldetia.marvin.swing.MAction;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Edits the user settings, one key=value a line, and saves them.
 */
public class PreferencesAction extends MAction {
	private final MolPanel panel;

	public PreferencesAction(ResourceBundle res, MolPanel panel) {
		super(res, "preferences");
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		Properties settings = panel.getUserSettings();
		StringWriter w = new StringWriter();
		try {
			// store writes the escaped text format that load reads back.
			settings.store(w, null);
			JTextArea text = new JTextArea(w.toString(), 12, 40);
			if (JOptionPane.showConfirmDialog(panel, new JScrollPane(text), (String) getValue(NAME),
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
				// Clearing first drops the keys deleted from the text.
				settings.clear();
				settings.load(new StringReader(text.getText()));
				panel.saveUserSettings();
				// UserSettingActions reread their keys on this event; old false and new true
				// differ, so it is not skipped as unchanged.
				panel.firePropertyChange("userSettings", false, true);
			}
		} catch (IOException ex) {
			panel.getErrorDisplay().error("Cannot edit the settings", ex);
		}
	}
}
