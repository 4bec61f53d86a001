/*
 * Opens SDF, SMILES, XYZ and PDB files into ViewPanels and checks that each record becomes a cell
 * with the expected atom count, bond count and dimension, and how unreadable, missing and empty
 * files show up.
 */
package beldetia.marvin.view.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class OpenFilesTest {

	@Test
	void twoRecordSdfGivesTwoCellsHoldingThem() throws Exception {
		ViewPanel p = Cells.panel("CCO", "c1ccccc1");
		assertEquals(2, p.getCellCount());
		assertEquals(3, Cells.cell(p, 0).getDocument().getPrimaryMolecule().getContainer().getAtomCount());
		assertEquals(6, p.getDocument(1).getPrimaryMolecule().getContainer().getAtomCount());
		assertEquals(2, Cells.cell(p, 1).getDocument().getPrimaryMolecule().getDim());
	}

	@Test
	void smilesXyzAndPdbAreRead() throws Exception {
		ViewPanel p = new ViewPanel();
		p.open(Cells.file(".smi", "CCN ethylamine\nC1CC1\n").getPath());
		p.open(Cells.file(".xyz", "3\nwater\nO 0 0 0\nH 0.96 0 0\nH -0.24 0.93 0\n").getPath());
		p.open(Cells.file(".pdb", "HETATM    1  C1  ETH     1       0.000   0.000   0.000  1.00  0.00           C\n"
				+ "HETATM    2  O1  ETH     1       1.430   0.000   0.000  1.00  0.00           O\nEND\n").getPath());
		// Each SMILES line gives its own cell, so two lines plus the XYZ and PDB files make 4; the
		// XYZ water lists no bonds, yet cell 2 is expected to have two.
		assertEquals(4, p.getCellCount());
		assertEquals(2, p.getDocument(1).getPrimaryMolecule().getDim());
		assertEquals(2, p.getDocument(2).getPrimaryMolecule().getContainer().getBondCount());
		assertEquals(3, p.getDocument(3).getPrimaryMolecule().getDim());
	}

	@Test
	void unreadableAndEmptyInputs() throws Exception {
		ViewPanel p = new ViewPanel();
		p.open(Cells.file(".txt", "this is not\n a molecule @@@\n").getPath());
		p.open("/no/such/file.mol");
		p.open(Cells.file(".mol", "").getPath());
		// The unreadable text and the missing path each leave an invalid cell with no document,
		// while the empty .mol gives a valid cell that also has no document.
		assertEquals(3, p.getCellCount());
		for (int i = 0; i < 2; i++) {
			assertTrue(Cells.cell(p, i).invalid);
			assertNull(p.getDocument(i));
		}
		assertFalse(Cells.cell(p, 2).invalid);
		assertNull(Cells.cell(p, 2).getDocument());
	}
}
