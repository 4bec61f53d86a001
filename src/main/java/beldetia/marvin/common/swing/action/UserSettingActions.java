package beldetia.marvin.common.swing.action;

import beldetia.marvin.common.swing.MolPanel;
import beldetia.marvin.swing.ToggleButtonActionGroup;

import java.util.ResourceBundle;

/**
 * A choice kept in the user settings under a key; the first value is the default. It follows
 * the settings that Preferences saves.
 */
public class UserSettingActions extends ToggleButtonActionGroup {
	private final MolPanel panel;
	private final String key;

	public UserSettingActions(ResourceBundle res, MolPanel panel, String key, String... values) {
		super(res, values);
		this.panel = panel;
		this.key = key;
		readSetting();
		panel.addPropertyChangeListener("userSettings", e -> readSetting());
	}

	/** Shows the saved value; an unknown one is dropped, so the first value is shown and used. */
	private void readSetting() {
		try {
			setValue(panel.getUserSettings().getProperty(key));
		} catch (IllegalArgumentException e) {
			panel.getUserSettings().remove(key);
			setSelectedIndex(0);
		}
	}

	protected void selectionChanged(int index) {
		panel.getUserSettings().setProperty(key, getValue());
		panel.saveUserSettings();
	}
}
