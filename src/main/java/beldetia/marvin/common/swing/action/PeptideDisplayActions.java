package beldetia.marvin.common.swing.action;

import beldetia.marvin.common.swing.DispOptsActions;
import beldetia.marvin.common.swing.MolPanel;
import beldetia.marvin.swing.BasicActions;

/**
 * Whether peptides show as 1-letter or 3-letter codes, labelled from the display options' bundle.
 */
public class PeptideDisplayActions extends DispOptsGroup {

	public PeptideDisplayActions(MolPanel panel) {
		super(BasicActions.getResourceBundle(DispOptsActions.class.getName()), panel, "peptideDisplay", 0x400, 10, true, "peptide1", "peptide3");
	}
}
