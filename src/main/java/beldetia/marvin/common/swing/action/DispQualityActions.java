/*
 * Low quality stores 0 and high quality stores 1 << 23 = 0x800000 within DISP_QUALITY, so the two
 * choices differ in bit 23 alone.
 */
package beldetia.marvin.common.swing.action;

import beldetia.marvin.common.swing.MolPanel;
import beldetia.marvin.paint.DispOptConsts;

import java.util.ResourceBundle;

/**
 * The display quality.
 */
public class DispQualityActions extends DispOptsGroup {

	public DispQualityActions(ResourceBundle res, MolPanel panel) {
		super(res, panel, "dispQuality", DispOptConsts.DISP_QUALITY, 23, false, "lowQuality", "highQuality");
	}
}
