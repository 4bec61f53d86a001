package beldetia.struc;

import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.stream.IntStream;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.openscience.cdk.CDKConstants;
import org.openscience.cdk.aromaticity.Aromaticity;
import org.openscience.cdk.aromaticity.ElectronDonation;
import org.openscience.cdk.aromaticity.Kekulization;
import org.openscience.cdk.config.Elements;
import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.geometry.GeometryUtil;
import org.openscience.cdk.graph.AllPairsShortestPaths;
import org.openscience.cdk.graph.Cycles;
import org.openscience.cdk.graph.rebond.RebondTool;
import org.openscience.cdk.interfaces.IAtom;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.interfaces.IBond;
import org.openscience.cdk.interfaces.IChemObject;
import org.openscience.cdk.io.IChemObjectWriter;
import org.openscience.cdk.io.MDLV2000Writer;
import org.openscience.cdk.io.SDFWriter;
import org.openscience.cdk.io.XYZWriter;
import org.openscience.cdk.layout.HydrogenPlacer;
import org.openscience.cdk.layout.StructureDiagramGenerator;
import org.openscience.cdk.modeling.builder3d.AtomTetrahedralLigandPlacer3D;
import org.openscience.cdk.modeling.builder3d.ModelBuilder3D;
import org.openscience.cdk.modeling.builder3d.TemplateHandler3D;
import org.openscience.cdk.sgroup.SgroupKey;
import org.openscience.cdk.sgroup.Sgroup;
import org.openscience.cdk.sgroup.SgroupType;
import org.openscience.cdk.silent.AtomContainer;
import org.openscience.cdk.silent.SilentChemObjectBuilder;
import org.openscience.cdk.smiles.SmiFlavor;
import org.openscience.cdk.smiles.SmilesGenerator;
import org.openscience.cdk.tools.CDKHydrogenAdder;
import org.openscience.cdk.tools.LonePairElectronChecker;
import org.openscience.cdk.tools.manipulator.AtomContainerManipulator;
import org.openscience.cdk.tools.manipulator.MolecularFormulaManipulator;

/**
 * A molecule; its structure operations are handed on to CDK.
 */
public class Molecule extends MoleculeGraph {
	private List<Molecule> conformers;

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

	/**
	 * Gives the atoms whose implicit hydrogen count is unset, or every atom if all is set, the
	 * count of their CDK atom type; an atom of no type gets none.
	 */
	public void setImplicitHydrogens(boolean all) {
		List<IAtom> unset = new ArrayList<IAtom>();
		for (IAtom a : container.atoms()) {
			if (all || a.getImplicitHydrogenCount() == null) {
				a.setImplicitHydrogenCount(null);
				unset.add(a);
			}
		}
		try {
			if (!unset.isEmpty()) {
				AtomContainerManipulator.percieveAtomTypesAndConfigureAtoms(container);
			}
		} catch (CDKException e) {
			throw new IllegalStateException(e);
		}
		for (IAtom a : unset) {
			try {
				CDKHydrogenAdder.getInstance(container.getBuilder()).addImplicitHydrogens(container, a);
			} catch (CDKException e) {
				a.setImplicitHydrogenCount(0);
			}
		}
	}

	/**
	 * Replaces the bonds with ones made from the distances of the 3D, or else 2D, coordinates; the
	 * implicit hydrogen counts follow them.
	 */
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
		setImplicitHydrogens(true);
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
			if (expanded) {
				sg.putValue(SgroupKey.CtabExpansion, true);
			} else {
				sg.getAttributeKeys().remove(SgroupKey.CtabExpansion);
			}
		}
	}

	/**
	 * Perceives aromaticity with the CDK electron donation model of that name: "daylight", "cdk",
	 * "piBonds" or "cdkAllowingExocyclic"; aromatic bonds of unset order are given a Kekule form first.
	 */
	public void aromatize(String method) {
		ElectronDonation model = method.equals("cdk") ? ElectronDonation.cdk() : method.equals("piBonds")
				? ElectronDonation.piBonds() : method.equals("cdkAllowingExocyclic")
				? ElectronDonation.cdkAllowingExocyclic() : ElectronDonation.daylight();
		try {
			Kekulization.kekulize(container);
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

	/**
	 * Makes the implicit hydrogens atoms, placed in the plane of 2D coordinates, or in 3D by CDK's
	 * AtomTetrahedralLigandPlacer3D at its hydrogen bond length.
	 */
	public void addExplicitHydrogens() {
		boolean deep = getDim() == 3;
		double len = container.getBondCount() > 0 && !deep ? GeometryUtil.getBondLengthMedian(container) : 1.0;
		for (IAtom a : container.atoms()) {
			a.set(IChemObject.PLACED);
		}
		AtomContainerManipulator.convertImplicitToExplicitHydrogens(container);
		if (!deep) {
			new HydrogenPlacer().placeHydrogens2D(container, len);
			return;
		}
		try {
			AtomContainerManipulator.percieveAtomTypesAndConfigureAtoms(container);
			// its constructor is not public
			Constructor<AtomTetrahedralLigandPlacer3D> c = AtomTetrahedralLigandPlacer3D.class.getDeclaredConstructor();
			c.setAccessible(true);
			c.newInstance().add3DCoordinatesForSinglyBondedLigands(container);
		} catch (Exception e) {
			throw new IllegalStateException(e);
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
	 * Makes up to n different conformers: CDK's ModelBuilder3D model with the force field ("mm2"
	 * or "mmff94"), then that model turned about its rotatable bonds by random staggered angles
	 * where no atoms clash, each shape once. The molecule takes the first one's coordinates.
	 */
	public List<Molecule> clean3D(String forceField, int n) {
		List<Molecule> conformers = new ArrayList<Molecule>();
		List<double[]> shapes = new ArrayList<double[]>();
		Random random = new Random(n);
		try {
			IAtomContainer model = ModelBuilder3D.getInstance(TemplateHandler3D.getInstance(), forceField, SilentChemObjectBuilder.getInstance()).generate3DCoordinates(container, true);
			Cycles.markRingAtomsAndBonds(model);
			AllPairsShortestPaths paths = new AllPairsShortestPaths(model);
			for (int i = 0; i < 20 * n && conformers.size() < n; i++) {
				Molecule c = new Molecule(model.clone());
				if (i > 0) {
					c.twist(random);
				}
				double[] d = c.distances(paths);
				if (i == 0 || d != null && shapes.stream().allMatch(e -> e == null || IntStream.range(0, d.length).anyMatch(k -> Math.abs(d[k] - e[k]) > 0.1))) {
					conformers.add(c);
					shapes.add(d);
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		setConformer(conformers.get(0));
		return this.conformers = conformers;
	}

	/** The conformers of the last 3D clean, null if there was none or the atoms have changed since. */
	public List<Molecule> getConformers() {
		return conformers != null && conformers.get(0).container.getAtomCount() == container.getAtomCount() ? conformers : null;
	}

	/** Turns the end side of each rotatable bond about it by 0, 120 or 240 degrees. */
	private void twist(Random random) {
		for (IBond b : container.bonds()) {
			IAtom a = b.getBegin(), e = b.getEnd();
			if (!b.isInRing() && b.getOrder() == IBond.Order.SINGLE && container.getConnectedBondsCount(a) > 1 && container.getConnectedBondsCount(e) > 1) {
				Vector3d axis = new Vector3d(e.getPoint3d());
				axis.sub(a.getPoint3d());
				double angle = random.nextInt(3) * 2 * Math.PI / 3;
				Set<IAtom> side = new HashSet<IAtom>(List.of(a, e));
				Deque<IAtom> todo = new ArrayDeque<IAtom>(List.of(e));
				while (!todo.isEmpty()) {
					for (IAtom x : container.getConnectedAtomsList(todo.pop())) {
						if (side.add(x)) {
							Vector3d v = new Vector3d(x.getPoint3d());
							v.sub(a.getPoint3d());
							v = AtomTetrahedralLigandPlacer3D.rotate(v, axis, angle);
							v.add(a.getPoint3d());
							x.setPoint3d(new Point3d(v));
							todo.push(x);
						}
					}
				}
			}
		}
	}

	/** The distances of every pair of atoms; null if two more than two bonds apart are closer than 2 A. */
	private double[] distances(AllPairsShortestPaths paths) {
		int n = container.getAtomCount();
		double[] d = new double[n * n];
		for (int i = 0; i < d.length; i++) {
			d[i] = container.getAtom(i / n).getPoint3d().distance(container.getAtom(i % n).getPoint3d());
			if (d[i] < 2 && paths.from(i / n).distanceTo(i % n) > 2) {
				return null;
			}
		}
		return d;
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
				return new SmilesGenerator(SmiFlavor.Default | SmiFlavor.UseAromaticSymbols).create(container);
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
