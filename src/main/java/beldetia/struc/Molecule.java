package beldetia.struc;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point2d;
import javax.vecmath.Point3d;

import org.openscience.cdk.CDKConstants;
import org.openscience.cdk.aromaticity.Aromaticity;
import org.openscience.cdk.aromaticity.ElectronDonation;
import org.openscience.cdk.aromaticity.Kekulization;
import org.openscience.cdk.config.Elements;
import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.geometry.GeometryUtil;
import org.openscience.cdk.graph.Cycles;
import org.openscience.cdk.graph.rebond.RebondTool;
import org.openscience.cdk.interfaces.IAtom;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.interfaces.IBond;
import org.openscience.cdk.io.IChemObjectWriter;
import org.openscience.cdk.io.MDLV2000Writer;
import org.openscience.cdk.io.SDFWriter;
import org.openscience.cdk.io.XYZWriter;
import org.openscience.cdk.layout.HydrogenPlacer;
import org.openscience.cdk.layout.StructureDiagramGenerator;
import org.openscience.cdk.modeling.builder3d.ModelBuilder3D;
import org.openscience.cdk.modeling.builder3d.TemplateHandler3D;
import org.openscience.cdk.sgroup.SgroupKey;
import org.openscience.cdk.sgroup.Sgroup;
import org.openscience.cdk.sgroup.SgroupType;
import org.openscience.cdk.silent.AtomContainer;
import org.openscience.cdk.silent.SilentChemObjectBuilder;
import org.openscience.cdk.smiles.SmiFlavor;
import org.openscience.cdk.smiles.SmilesGenerator;
import org.openscience.cdk.tools.LonePairElectronChecker;
import org.openscience.cdk.tools.manipulator.AtomContainerManipulator;
import org.openscience.cdk.tools.manipulator.MolecularFormulaManipulator;

/**
 * A molecule; its structure operations are handed on to CDK.
 */
public class Molecule extends MoleculeGraph {

	public Molecule() {
		this(new AtomContainer());
	}

	public Molecule(IAtomContainer container) {
		super(container);
	}

	public MolAtom getAtom(int i) {
		return new MolAtom(container.getAtom(i));
	}

	/** 3 if an atom has 3D coordinates, else 2 if one has 2D coordinates, else 0. */
	public int getDim() {
		int dim = 0;
		for (IAtom a : container.atoms()) {
			if (a.getPoint3d() != null) {
				return 3;
			} else if (a.getPoint2d() != null) {
				dim = 2;
			}
		}
		return dim;
	}

	/** The average of the atom coordinates, a new point. */
	public DPoint3 calcCenter() {
		DPoint3 c = new DPoint3();
		MolAtom[] atoms = getAtomArray();
		for (MolAtom a : atoms) {
			DPoint3 p = a.getLocation();
			c.x += p.x / atoms.length;
			c.y += p.y / atoms.length;
			c.z += p.z / atoms.length;
		}
		return c;
	}

	/** Removes the lone pairs, then computes them from the atom types when on is set. */
	public void setLonePairs(boolean on) {
		while (container.getLonePairCount() > 0) {
			container.removeLonePair(container.getLonePair(0));
		}
		try {
			if (on) {
				AtomContainerManipulator.percieveAtomTypesAndConfigureAtoms(container);
				new LonePairElectronChecker().saturate(container);
			}
		} catch (CDKException e) {
			e.printStackTrace();
		}
	}

	/** Replaces the bonds with ones made from the distances of the 3D, or else 2D, coordinates. */
	public void regenBonds() {
		boolean flat = getDim() == 2;
		for (IAtom a : container.atoms()) {
			Double r = Elements.ofString(a.getSymbol()).covalentRadius();
			a.setCovalentRadius(r != null ? r : 1.5);
			if (flat) {
				a.setPoint3d(new Point3d(a.getPoint2d().x, a.getPoint2d().y, 0));
			}
		}
		try {
			new RebondTool(2.0, 0.5, 0.5).rebond(container);
		} catch (CDKException e) {
			throw new IllegalStateException(e);
		} finally {
			for (IAtom a : container.atoms()) {
				if (flat) {
					a.setPoint3d(null);
				}
			}
		}
	}

	/** The abbreviation (superatom) groups, an empty list when there are none. */
	public List<Sgroup> getAbbreviations() {
		List<Sgroup> sgroups = container.getProperty(CDKConstants.CTAB_SGROUPS);
		return sgroups == null ? List.of() : sgroups.stream().filter(sg -> sg.getType() == SgroupType.CtabAbbreviation).toList();
	}

	/** Drops the abbreviation groups that have no atoms or no label. */
	public void fixAbbreviations() {
		List<Sgroup> sgroups = container.getProperty(CDKConstants.CTAB_SGROUPS);
		for (Sgroup sg : getAbbreviations()) {
			if (sg.getAtoms().isEmpty() || sg.getSubscript() == null || sg.getSubscript().isBlank()) {
				sgroups.remove(sg);
			}
		}
	}

	/** Draws the abbreviation groups as their atoms, or as their labels. */
	public void setAbbreviationsExpanded(boolean expanded) {
		for (Sgroup sg : getAbbreviations()) {
			sg.putValue(SgroupKey.CtabExpansion, expanded ? true : null);
		}
	}

	/**
	 * Perceives aromaticity with the CDK electron donation model of that name: "daylight", "cdk",
	 * "piBonds" or "cdkAllowingExocyclic".
	 */
	public void aromatize(String method) {
		ElectronDonation model = method.equals("cdk") ? ElectronDonation.cdk() : method.equals("piBonds")
				? ElectronDonation.piBonds() : method.equals("cdkAllowingExocyclic")
				? ElectronDonation.cdkAllowingExocyclic() : ElectronDonation.daylight();
		try {
			AtomContainerManipulator.percieveAtomTypesAndConfigureAtoms(container);
			new Aromaticity(model, Cycles.or(Cycles.all(), Cycles.all(6))).apply(container);
		} catch (CDKException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Gives aromatic rings alternating single and double bonds. */
	public void dearomatize() {
		try {
			Kekulization.kekulize(container);
		} catch (CDKException e) {
			throw new IllegalStateException(e);
		}
		for (IAtom a : container.atoms()) {
			a.setIsAromatic(false);
		}
		for (IBond b : container.bonds()) {
			b.setIsAromatic(false);
		}
	}

	/** Makes the implicit hydrogens atoms, placed in the plane of the 2D or the 3D coordinates. */
	public void addExplicitHydrogens() {
		boolean deep = getDim() == 3;
		for (IAtom a : container.atoms()) {
			if (deep) {
				a.setPoint2d(new Point2d(a.getPoint3d().x, a.getPoint3d().y));
			}
		}
		double len = container.getBondCount() > 0 ? GeometryUtil.getBondLengthMedian(container) : 1.0;
		AtomContainerManipulator.convertImplicitToExplicitHydrogens(container);
		new HydrogenPlacer().placeHydrogens2D(container, len);
		for (IAtom a : container.atoms()) {
			if (deep) {
				IAtom h = a.getPoint3d() != null ? a : container.getConnectedAtomsList(a).get(0);
				a.setPoint3d(new Point3d(a.getPoint2d().x, a.getPoint2d().y, h.getPoint3d().z));
				a.setPoint2d(null);
			}
		}
	}

	/** Turns the explicit hydrogens into implicit ones. */
	public void removeExplicitHydrogens() {
		AtomContainerManipulator.suppressHydrogens(container);
	}

	/** Sets the wedge and hatch bonds from the stereo of the molecule. */
	public void cleanWedgeBonds() {
		new StructureDiagramGenerator().generateWedges(container);
	}

	/** New 2D coordinates, using the identity templates of ring systems if asked; 3D ones are dropped. */
	public void clean2D(boolean templates) {
		StructureDiagramGenerator sdg = new StructureDiagramGenerator();
		sdg.setUseIdentityTemplates(templates);
		try {
			sdg.generateCoordinates(container);
		} catch (CDKException e) {
			throw new IllegalStateException(e);
		}
		for (IAtom a : container.atoms()) {
			a.setPoint3d(null);
		}
	}

	/**
	 * Makes n conformers with the force field ("mm2" or "mmff94"); the molecule takes the first
	 * one's coordinates.
	 */
	public List<Molecule> clean3D(String forceField, int n) {
		List<Molecule> conformers = new ArrayList<Molecule>();
		try {
			ModelBuilder3D mb = ModelBuilder3D.getInstance(TemplateHandler3D.getInstance(), forceField, SilentChemObjectBuilder.getInstance());
			for (int i = 0; i < n; i++) {
				conformers.add(new Molecule(mb.generate3DCoordinates(container, true)));
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		setConformer(conformers.get(0));
		return conformers;
	}

	/** Takes the 3D coordinates of a conformer of this molecule. */
	public void setConformer(Molecule conformer) {
		for (int i = 0; i < container.getAtomCount(); i++) {
			container.getAtom(i).setPoint3d(conformer.container.getAtom(i).getPoint3d());
			container.getAtom(i).setPoint2d(null);
		}
	}

	/** The molecular formula, implicit hydrogens counted. */
	public String getFormula() {
		return MolecularFormulaManipulator.getString(MolecularFormulaManipulator.getMolecularFormula(container));
	}

	/** The molecule as text in a format: "mol", "sdf", "smiles" or "xyz" (2D atoms at z = 0). */
	public String toFormat(String format) {
		StringWriter w = new StringWriter();
		try {
			if (format.equals("smiles")) {
				return new SmilesGenerator(SmiFlavor.Default).create(container);
			}
			IAtomContainer ac = container;
			if (format.equals("xyz") && getDim() == 2) {
				ac = container.clone();
				for (IAtom a : ac.atoms()) {
					a.setPoint3d(new Point3d(a.getPoint2d().x, a.getPoint2d().y, 0));
				}
			}
			try (IChemObjectWriter writer = format.equals("xyz") ? new XYZWriter(w) : format.equals("sdf") ? new SDFWriter(w) : new MDLV2000Writer(w)) {
				writer.write(ac);
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot write " + format + ": " + e.getMessage(), e);
		}
		return w.toString();
	}
}
