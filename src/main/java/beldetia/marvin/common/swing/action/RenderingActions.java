/*
 * Radio group choosing the rendering style.
 */
package beldetia.marvin.common.swing.action;

import beldetia.marvin.common.swing.MolPanel;
import beldetia.marvin.paint.DispOptConsts;

import java.util.ResourceBundle;

/**
 * The rendering style.
 */
public class RenderingActions extends DispOptsGroup {

	public RenderingActions(ResourceBundle res, MolPanel panel) {
		// RENDERING_MASK covers bits 17-19 and 17 is the shift; as in
		// MolPainterCommon.setRendering, index 2 (ballstick) packs to 2 << 17 = 0x40000.
		super(res, panel, "rendering", DispOptConsts.RENDERING_MASK, 17, false, DispOptConsts.RENDERING_STYLES);
	}
}
