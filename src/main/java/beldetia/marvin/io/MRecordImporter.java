package beldetia.marvin.io;

import beldetia.formats.MolInputStream;
import beldetia.struc.Molecule;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;

import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.io.FormatFactory;
import org.openscience.cdk.io.ISimpleChemObjectReader;
import org.openscience.cdk.io.MDLV2000Reader;
import org.openscience.cdk.io.PDBReader;
import org.openscience.cdk.io.XYZReader;
import org.openscience.cdk.io.formats.IChemFormat;
import org.openscience.cdk.io.formats.PDBFormat;
import org.openscience.cdk.io.formats.SDFFormat;
import org.openscience.cdk.io.formats.MDLV2000Format;
import org.openscience.cdk.io.formats.XYZFormat;
import org.openscience.cdk.layout.StructureDiagramGenerator;
import org.openscience.cdk.silent.AtomContainer;
import org.openscience.cdk.silent.ChemFile;
import org.openscience.cdk.silent.SilentChemObjectBuilder;
import org.openscience.cdk.smiles.SmilesParser;
import org.openscience.cdk.tools.manipulator.ChemFileManipulator;

/**
 * Reads the records of a molecule file one at a time through CDK: mol and sdf, SMILES (one a
 * line, given 2D coordinates), xyz (bonds made from the distances) and pdb. Atoms whose implicit
 * hydrogen count the file leaves unset get the count of their atom type.
 */
public class MRecordImporter {
	private final MolInputStream in;
	private String format;
	private MDLV2000Reader mdl;
	private BufferedReader smiles;
	private Iterator<IAtomContainer> models;

	/**
	 * @param format "sdf", "mol", "smiles", "xyz" or "pdb"; null guesses it from the content
	 */
	public MRecordImporter(MolInputStream in, String format) {
		this.in = in;
		this.format = format;
	}

	/** A new empty molecule for readMol to fill. */
	public Molecule createMol() {
		return new Molecule();
	}

	/**
	 * Reads the next record into mol, or into a new molecule when mol is null.
	 *
	 * @return the molecule, null at the end of the file
	 * @throws MRecordParseException if the record cannot be parsed
	 */
	public Molecule readMol(Molecule mol) throws IOException, MRecordParseException {
		IAtomContainer ac;
		try {
			ac = next();
			if (ac != null && "xyz".equals(format)) {
				new Molecule(ac).regenBonds();
			} else if (ac != null) {
				new Molecule(ac).setImplicitHydrogens(false);
			}
		} catch (CDKException | RuntimeException e) {
			throw new MRecordParseException(e);
		}
		if (ac == null) {
			return null;
		}
		if (mol == null) {
			return new Molecule(ac);
		}
		mol.getContainer().removeAllElements();
		mol.getContainer().add(ac);
		return mol;
	}

	public void close() throws IOException {
		in.close();
	}

	private IAtomContainer next() throws IOException, CDKException {
		if (mdl == null && smiles == null && models == null) {
			open();
		}
		if (mdl != null) {
			return mdl.read(new AtomContainer());
		} else if (models != null) {
			return models.hasNext() ? models.next() : null;
		}
		String line;
		do {
			line = smiles.readLine();
		} while (line != null && line.isBlank());
		if (line == null) {
			return null;
		}
		IAtomContainer ac = new SmilesParser(SilentChemObjectBuilder.getInstance()).parseSmiles(line.trim());
		new StructureDiagramGenerator().generateCoordinates(ac);
		return ac;
	}

	private void open() throws IOException, CDKException {
		if (format == null) {
			IChemFormat f = new FormatFactory().guessFormat(in);
			format = f instanceof PDBFormat ? "pdb" : f instanceof XYZFormat ? "xyz"
					: f instanceof SDFFormat || f instanceof MDLV2000Format ? "sdf" : "smiles";
		}
		if (format.equals("smiles")) {
			smiles = new BufferedReader(new InputStreamReader(in));
		} else if (format.equals("xyz") || format.equals("pdb")) {
			ISimpleChemObjectReader r = format.equals("xyz") ? new XYZReader(in) : new PDBReader(in);
			models = ChemFileManipulator.getAllAtomContainers(r.read(new ChemFile())).iterator();
		} else {
			mdl = new MDLV2000Reader(in);
		}
	}
}
