/*
 * Stand-in for the MSpace 3D viewer: a plain window that shows what it was given.
 */
package beldetia.mspace;

import beldetia.struc.Molecule;

import javax.swing.JFrame;
import javax.swing.JLabel;

public class MSpace {

	/** Opens a window with the molecule's name, formula and atom count. */
	public static JFrame show(Molecule m) {
		JFrame f = new JFrame("MSpace");
		f.add(new JLabel("<html>name: " + m.getContainer().getTitle() + "<br>formula: " + m.getFormula()
				+ "<br>atoms: " + m.getContainer().getAtomCount()));
		f.pack();
		f.setVisible(true);
		return f;
	}
}
