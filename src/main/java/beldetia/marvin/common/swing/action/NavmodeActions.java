package beldetia.marvin.common.swing.action;

import beldetia.marvin.common.swing.MolPanel;
import beldetia.marvin.paint.DispOptConsts;

import java.util.Arrays;
import java.util.ResourceBundle;

/**
 * The mouse navigation modes that the panel offers, each by its display option value (0, 8, 16,
 * 24 or 32). The one named navMode is chosen at the start.
 */
public class NavmodeActions extends DispOptsGroup {

	public NavmodeActions(ResourceBundle res, MolPanel panel, String navMode, int[] navModes) {
		super(res, panel, "navmode", DispOptConsts.NAVMODE_MASK, 3, false, names(navModes));
		setValue(navMode);
		selectionChanged(getSelectedIndex());
	}

	private static String[] names(int[] navModes) {
		String[] names = new String[navModes.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = DispOptConsts.MM_MODES[navModes[i] >> 3];
		}
		return names;
	}

	protected void selectionChanged(int index) {
		super.selectionChanged(Arrays.asList(DispOptConsts.MM_MODES).indexOf(getValue()));
	}
}
