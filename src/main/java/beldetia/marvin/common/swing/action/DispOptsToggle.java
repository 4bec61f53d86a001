package beldetia.marvin.common.swing.action;

import beldetia.marvin.common.swing.MolPanel;
import beldetia.marvin.swing.ToggleButtonAction;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

/**
 * A display option that is on or off: one bit of the panel's display options, or of its extended
 * ones. The bit's change reaches the panel's listeners under the action's name.
 */
public class DispOptsToggle extends ToggleButtonAction {
	private final MolPanel panel;
	private final int flag;
	private final boolean ext;

	public DispOptsToggle(ResourceBundle res, MolPanel panel, String name, int flag, boolean ext) {
		super(res, name);
		this.panel = panel;
		this.flag = flag;
		this.ext = ext;
	}

	public void actionPerformed(ActionEvent e) {
		panel.setDispopts(getName(), isSelected() ? flag : 0, flag, ext);
	}
}
