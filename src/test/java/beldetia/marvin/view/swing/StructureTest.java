/*
 * Builds the Structure menu for a chosen cell and clicks its items on the event thread. It checks
 * aromatizing and dearomatizing, the aromatization method chosen from user settings, adding and
 * removing explicit hydrogens, 2D and 3D cleaning with conformers, bond regeneration, wedge bonds,
 * and expanding and contracting abbreviations. The results are read from the CDK container of each
 * cell's primary molecule. A final test checks actions with no selection and on an empty molecule.
 */
package beldetia.marvin.view.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beldetia.marvin.common.swing.CommonActions;
import beldetia.struc.MDocument;
import beldetia.struc.Molecule;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.StreamSupport;

import javax.swing.JMenu;
import javax.vecmath.Point3d;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.openscience.cdk.CDKConstants;
import org.openscience.cdk.interfaces.IAtom;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.interfaces.IBond;
import org.openscience.cdk.sgroup.Sgroup;
import org.openscience.cdk.sgroup.SgroupKey;
import org.openscience.cdk.sgroup.SgroupType;

class StructureTest {

	/** The Structure menu that the panel builds for its selected cell. */
	private static JMenu structure(ViewPanel p, int cell) {
		p.setSelectedCellIndex(cell);
		JMenu m = new JMenu();
		p.makeStructureMenu(m, true, null);
		return m;
	}

	/**
	 * invokeAndWait returns only once the click has run on the event thread, so the asserts that
	 * follow see its effect.
	 */
	private static void click(JMenu menu, String item) throws Exception {
		SwingUtilities.invokeAndWait(() -> PopupMenuTest.item(menu, item).doClick());
	}

	private static Molecule mol(ViewPanel p, int cell) {
		return p.getDocument(cell).getPrimaryMolecule();
	}

	@Test
	void aromatizeAndDearomatize() throws Exception {
		ViewPanel p = Cells.panel("C1=CC=CC=C1");
		click(structure(p, 0), "Aromatize");
		assertTrue(mol(p, 0).getContainer().getBond(0).isAromatic());
		assertEquals("c1ccccc1", mol(p, 0).toFormat("smiles"));
		click(structure(p, 0), "Dearomatize");
		assertFalse(mol(p, 0).getContainer().getBond(0).isAromatic());
		assertEquals("C1=CC=CC=C1", mol(p, 0).toFormat("smiles"));
		// After dearomatizing, the first two ring bonds alternate, single plus double giving 3.
		assertEquals(3, mol(p, 0).getContainer().getBond(0).getOrder().numeric() + mol(p, 0).getContainer().getBond(1).getOrder().numeric());
	}

	@Test
	void methodGroupFollowsTheSettingsAndFallsBackToTheFirst() throws Exception {
		ViewPanel p = Cells.panel("C");
		// cdk selects CDK model; the unknown value bogus falls back to Daylight model, and firing
		// userSettings makes the panel read the setting again.
		for (String[] v : new String[][] {{"cdk", "CDK model"}, {"bogus", "Daylight model"}}) {
			p.getUserSettings().setProperty("aromatizeMethod", v[0]);
			p.firePropertyChange("userSettings", false, true);
			assertTrue(PopupMenuTest.item(PopupMenuTest.item(structure(p, 0), "Aromatization Method"), v[1]).isSelected());
		}
		// After the fallback, the aromatizeMethod setting is expected to be gone.
		assertNull(p.getUserSettings().getProperty("aromatizeMethod"));
	}

	@Test
	void hydrogensAreAddedAndRemoved() throws Exception {
		ViewPanel p = Cells.panel("C");
		click(structure(p, 0), "Add Explicit Hydrogens");
		assertEquals(5, mol(p, 0).getContainer().getAtomCount());
		// The first added hydrogen is expected 1 unit from the origin.
		assertEquals(1, mol(p, 0).getContainer().getAtom(1).getPoint3d().distance(new Point3d()), 0.01);
		click(structure(p, 0), "Remove Explicit Hydrogens");
		assertEquals(1, mol(p, 0).getContainer().getAtomCount());
		// After the explicit hydrogens are removed, the formula is still CH4.
		assertEquals("CH4", mol(p, 0).getFormula());
	}

	@Test
	void cleansAndRegeneratedBonds() throws Exception {
		ViewPanel p = Cells.panel("CCO");
		click(structure(p, 0), "Clean 3D");
		assertEquals(3, mol(p, 0).getDim());
		// After Clean 3D, Select Conformer is enabled.
		assertTrue(structure(p, 0).getMenuComponentCount() > 0 && PopupMenuTest.item(structure(p, 0), "Select Conformer...").isEnabled());
		// The bonds are stripped directly from the container, and Regenerate Bonds is expected to
		// rebuild them from the coordinates as CCO.
		mol(p, 0).getContainer().removeAllBonds();
		click(structure(p, 0), "Regenerate Bonds");
		assertEquals("CCO", mol(p, 0).toFormat("smiles"));
		click(structure(p, 0), "Clean 2D");
		assertEquals(2, mol(p, 0).getDim());
	}

	@Test
	void readMoleculesGetHydrogenCounts() throws Exception {
		ViewPanel p = new ViewPanel();
		p.open(Cells.file(".xyz", "3\nwater\nO 0 0 0\nH 0.96 0 0\nH -0.24 0.93 0\n").getPath());
		// The regex changes the bond type 1 or 2 to 4, the aromatic type of the MOL format, in
		// each bond line whose two atom numbers are single digits, so pyridine is read with
		// aromatic bonds.
		p.open(Cells.file(".mol", Cells.mol("C1=CC=NC=C1").toFormat("mol").replaceAll("(?m)^(  \\d  \\d)  [12]", "$1  4")).getPath());
		// Water read from XYZ comes out with explicit hydrogens in its SMILES.
		assertEquals("O([H])[H]", mol(p, 0).toFormat("smiles"));
		click(structure(p, 1), "Dearomatize");
		assertEquals("C1=CC=NC=C1", mol(p, 1).toFormat("smiles"));
		click(structure(p, 1), "Aromatize");
		assertEquals("c1ccncc1", mol(p, 1).toFormat("smiles"));
	}

	@Test
	void conformersDifferAndHydrogensAreIn3D() throws Exception {
		ViewPanel p = Cells.panel("CCO", "CCCCCCO");
		click(structure(p, 1), "Clean 3D");
		List<Molecule> cs = mol(p, 1).getConformers();
		// Clean 3D gives the hexanol cell 5 distinct conformers and the ethanol cell 1, and
		// cleaning cell 0 leaves cell 1's list unchanged.
		assertEquals(5, cs.size());
		assertNotEquals(cs.get(0).toFormat("xyz"), cs.get(1).toFormat("xyz"));
		click(structure(p, 0), "Clean 3D");
		assertEquals(1, mol(p, 0).getConformers().size());
		assertEquals(cs, mol(p, 1).getConformers());
		click(structure(p, 0), "Add Explicit Hydrogens");
		IAtomContainer ac = mol(p, 0).getContainer();
		// Every hydrogen must lie 1 unit from its first neighbour; heavier atoms pass without a
		// distance check.
		for (IAtom h : ac.atoms()) {
			IAtom a = ac.getConnectedAtomsList(h).get(0);
			assertTrue(h.getAtomicNumber() > 1 || Math.abs(h.getPoint3d().distance(a.getPoint3d()) - 1) < 0.01);
		}
		assertEquals(0.8, Math.abs(ac.getAtom(4).getPoint3d().z - ac.getAtom(0).getPoint3d().z), 0.1);
	}

	@Test
	void wedgeBondsComeFromTheStereo() throws Exception {
		ViewPanel p = Cells.panel("C[C@H](N)O");
		for (IBond b : mol(p, 0).getContainer().bonds()) {
			b.setStereo(IBond.Stereo.NONE);
		}
		// All stereo marks are cleared first, so any wedge afterwards comes from Clean Wedge
		// Bonds.
		click(structure(p, 0), "Clean Wedge Bonds");
		assertTrue(StreamSupport.stream(mol(p, 0).getContainer().bonds().spliterator(), false).anyMatch(b -> b.getStereo() != IBond.Stereo.NONE));
	}

	@Test
	void abbreviationsContractAndExpand() throws Exception {
		Molecule m = Cells.mol("CCO");
		IAtomContainer ac = m.getContainer();
		List<Sgroup> sgroups = new ArrayList<Sgroup>();
		// Two abbreviation groups are put on the oxygen and its bond, and only the one labelled OH
		// is expected back after the MOL round trip.
		for (String label : new String[] {"OH", ""}) {
			Sgroup sg = new Sgroup();
			sg.setType(SgroupType.CtabAbbreviation);
			sg.setSubscript(label);
			sg.addAtom(ac.getAtom(2));
			sg.addBond(ac.getBond(1));
			sgroups.add(sg);
		}
		ac.setProperty(CDKConstants.CTAB_SGROUPS, sgroups);
		ViewPanel p = new ViewPanel();
		p.open(Cells.file(".mol", m.toFormat("mol")).getPath());
		assertEquals(1, mol(p, 0).getAbbreviations().size());
		Sgroup oh = mol(p, 0).getAbbreviations().get(0);
		assertEquals("OH", oh.getSubscript());
		int contracted = ShowCellTest.drawn(ShowCellTest.paint(Cells.cell(p, 0)), Color.white);
		click(structure(p, 0), "Expand Groups");
		// Expanding sets CtabExpansion to TRUE and changes the drawing; contracting clears it to
		// null, and the written MOL still holds a SUP group.
		assertEquals(Boolean.TRUE, oh.getValue(SgroupKey.CtabExpansion));
		assertNotEquals(contracted, ShowCellTest.drawn(ShowCellTest.paint(Cells.cell(p, 0)), Color.white));
		click(structure(p, 0), "Contract Groups");
		assertNull(oh.getValue(SgroupKey.CtabExpansion));
		assertTrue(mol(p, 0).toFormat("mol").contains("SUP"));
	}

	@Test
	void noSelectionAndEmptyMolecule() throws Exception {
		ViewPanel p = Cells.panel("CCO");
		CommonActions a = p.getCommonActions();
		// Run with no cell selected, Clean 3D and hydrogenize leave the molecule 2D with 3 atoms.
		a.getClean3dAction().actionPerformed(null);
		a.getHydrogenizeAction().actionPerformed(null);
		assertEquals(2, mol(p, 0).getDim());
		assertEquals(3, mol(p, 0).getContainer().getAtomCount());
		// updateRecord puts an empty molecule in cell 0, and cleaning and adding hydrogens then
		// leave it with no atoms.
		p.updateRecord(0, new MDocument(new Molecule()), p.getViewHandler().getMolPainter(0));
		click(structure(p, 0), "Clean 2D");
		click(structure(p, 0), "Add Explicit Hydrogens");
		assertEquals(0, mol(p, 0).getContainer().getAtomCount());
	}
}
