package beldetia.marvin.paint;

/**
 * Names and bit layout of the packed display options. From bit 0: implicit hydrogens (0-1), the
 * navigation mode (3-5), the colour scheme (6-7), coloring (8), graph invariants (9), atom symbols
 * (10), atom properties (11), atom mapping (12), bond lengths (13), chirality (14-15), E/Z labels
 * (16), the rendering style (17-19), display quality (23), lone pairs (24), the absolute stereo
 * label (25), R-groups (26) and automatic lone pairs (27).
 */
public interface DispOptConsts {
	String[] COLOR_SCHEMES = {"mono", "cpk", "shapely", "group"};
	/** Navigation modes by (dispopts & NAVMODE_MASK) >> 3; the null ones are not offered. */
	String[] MM_MODES = {"translate", "zoom", "rotateZ", "rotate3D", "zoomRotate", null, null, null};
	/** Rendering styles by (dispopts & RENDERING_MASK) >> 17. */
	String[] RENDERING_STYLES = {"wireframe", "wireknobs", "ballstick", "sticks", "spacefill"};

	int NAVMODE_MASK = 0x38;
	int COLOR_SCHEME_MASK = 0xC0;
	int COLORING = 0x100;
	int ATOM_SYMBOLS = 0x400;
	int RENDERING_MASK = 0xE0000;
	int DISP_QUALITY = 0x800000;
	int LONE_PAIRS_VISIBLE = 0x1000000;
	int LONE_PAIRS_AUTOCALC = 0x8000000;
}
