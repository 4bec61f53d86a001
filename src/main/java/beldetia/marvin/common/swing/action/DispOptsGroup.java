package beldetia.marvin.common.swing.action;

import beldetia.marvin.common.swing.MolPanel;
import beldetia.marvin.swing.ToggleButtonActionGroup;

import java.util.ResourceBundle;

/**
 * A display option of several values: the index of the chosen one goes into the bits of mask,
 * from bit shift on, of the panel's display options or of its extended ones.
 */
public class DispOptsGroup extends ToggleButtonActionGroup {
	private final MolPanel panel;
	private final String property;
	private final int mask;
	private final int shift;
	private final boolean ext;

	public DispOptsGroup(ResourceBundle res, MolPanel panel, String property, int mask, int shift, boolean ext, String... values) {
		super(res, values);
		this.panel = panel;
		this.property = property;
		this.mask = mask;
		this.shift = shift;
		this.ext = ext;
	}

	protected void selectionChanged(int index) {
		panel.setDispopts(property, index << shift, mask, ext);
	}
}
