/*
 * Sets the panel's background to a fixed colour, which repaints every cell.
 */
package beldetia.marvin.common.swing.action;

import beldetia.marvin.common.swing.MolPanel;
import beldetia.marvin.swing.MAction;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

/**
 * Sets the background to white (0) or black (1).
 */
public class BgAction extends MAction {
	private final int bg;
	private final MolPanel panel;

	public BgAction(ResourceBundle res, MolPanel panel, int bg) {
		super(res, bg == 0 ? "whitebg" : "blackbg");
		this.panel = panel;
		this.bg = bg;
	}

	public void actionPerformed(ActionEvent e) {
		// Only 0 gives white; any other value, such as 1 or 2, gives black.
		panel.setMolbg(bg == 0 ? Color.white : Color.black);
	}
}
