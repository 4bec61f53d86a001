package beldetia.marvin.paint.internal;

import beldetia.marvin.paint.DispOptConsts;

import java.awt.Font;
import java.util.Arrays;

/**
 * The display settings that all the painters of a panel share: the packed display options, the
 * extended ones and the atom numbering.
 */
public class MolPainterCommon implements DispOptConsts {
	private int dispopts;
	private int dispoptsExt;
	private int atomNumbers;
	private final Font baseFont = new Font("SansSerif", Font.PLAIN, 12);

	public MolPainterCommon(int dispopts) {
		this.dispopts = dispopts;
	}

	public int getDispopts() {
		return dispopts;
	}

	/** Sets the bits of mask to those of value. */
	public void setDispopts(int value, int mask) {
		dispopts = (dispopts & ~mask) | (value & mask);
	}

	public int getDispoptsExt() {
		return dispoptsExt;
	}

	public void setDispoptsExt(int value, int mask) {
		dispoptsExt = (dispoptsExt & ~mask) | (value & mask);
	}

	/** 0 shows no atom numbers. */
	public int getAtomNumbers() {
		return atomNumbers;
	}

	public void setAtomNumbers(int atomNumbers) {
		this.atomNumbers = atomNumbers;
	}

	public String getRendering() {
		return RENDERING_STYLES[(dispopts & RENDERING_MASK) >> 17];
	}

	public void setRendering(String style) {
		setDispopts(Arrays.asList(RENDERING_STYLES).indexOf(style) << 17, RENDERING_MASK);
	}

	public int getDispQuality() {
		return (dispopts & DISP_QUALITY) >> 23;
	}

	public void setDispQuality(int q) {
		setDispopts(q << 23, DISP_QUALITY);
	}

	public Font getBaseFont() {
		return baseFont;
	}

	public boolean areLonePairsAutoCalc() {
		return (dispopts & LONE_PAIRS_AUTOCALC) != 0;
	}

	public boolean areLonePairsVisible() {
		return (dispopts & LONE_PAIRS_VISIBLE) != 0;
	}
}
