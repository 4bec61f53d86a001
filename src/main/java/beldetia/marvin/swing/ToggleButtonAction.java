package beldetia.marvin.swing;

import java.util.ResourceBundle;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

/**
 * An action that is on or off, shown as a check box item. The menu items follow its state.
 */
public class ToggleButtonAction extends MAction {
	public ToggleButtonAction(ResourceBundle res, String name) {
		super(res, name);
		setSelected(false);
	}

	public boolean isSelected() {
		return Boolean.TRUE.equals(getValue(SELECTED_KEY));
	}

	/** Sets the state without performing the action. */
	public void setSelected(boolean b) {
		putValue(SELECTED_KEY, b);
	}

	protected JMenuItem createMenuItem() {
		return new JCheckBoxMenuItem(this);
	}
}
