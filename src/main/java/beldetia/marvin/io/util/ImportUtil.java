package beldetia.marvin.io.util;

import beldetia.struc.Molecule;

/**
 * Tidies what a file import gives.
 */
public class ImportUtil {

	/** Drops the abbreviation groups of the molecule that have no atoms or no label. */
	public static void fixAbbreviation(Molecule mol) {
		mol.fixAbbreviations();
	}
}
