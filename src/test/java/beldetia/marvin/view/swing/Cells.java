package beldetia.marvin.view.swing;

import beldetia.formats.MolInputStream;
import beldetia.marvin.io.MRecordImporter;
import beldetia.struc.Molecule;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

/**
 * Panels of molecules read from files, as the start reads them.
 */
final class Cells {

	/** The molecule of a SMILES, with 2D coordinates. */
	static Molecule mol(String smiles) throws Exception {
		return new MRecordImporter(new MolInputStream(new ByteArrayInputStream(smiles.getBytes())), "smiles").readMol(null);
	}

	/** The molecules of the SMILES as sdf text. */
	static String sdf(String... smiles) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (String s : smiles) {
			sb.append(mol(s).toFormat("sdf"));
		}
		return sb.toString();
	}

	static File file(String suffix, String text) throws Exception {
		File f = File.createTempFile("mols", suffix);
		f.deleteOnExit();
		Files.writeString(f.toPath(), text);
		return f;
	}

	/** A panel of one cell a molecule. */
	static ViewPanel panel(String... smiles) throws Exception {
		ViewPanel p = new ViewPanel();
		p.open(file(".sdf", sdf(smiles)).getPath());
		return p;
	}

	static ViewCanvas cell(ViewPanel p, int i) {
		return (ViewCanvas) p.getComponent(i);
	}
}
