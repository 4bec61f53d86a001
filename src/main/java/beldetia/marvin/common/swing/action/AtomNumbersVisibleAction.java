package beldetia.marvin.common.swing.action;

import beldetia.marvin.common.swing.MolPanel;
import beldetia.marvin.swing.ToggleButtonActionGroup;

import java.util.ResourceBundle;

/**
 * Whether atom numbers are shown. Kept in the painters' common settings, not in the packed
 * display options.
 */
public class AtomNumbersVisibleAction extends ToggleButtonActionGroup {
	private final MolPanel panel;

	public AtomNumbersVisibleAction(ResourceBundle res, MolPanel panel) {
		super(res, "atomNumbersOff", "atomNumbersOn");
		this.panel = panel;
		setSelectedIndex(panel.painterCommon.getAtomNumbers());
	}

	protected void selectionChanged(int index) {
		panel.painterCommon.setAtomNumbers(index);
		panel.repaintCells();
	}
}
