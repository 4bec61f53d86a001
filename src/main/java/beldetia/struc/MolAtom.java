package beldetia.struc;

import org.openscience.cdk.interfaces.IAtom;

/**
 * An atom of a molecule, read through to its CDK atom. 2D atoms lie at z = 0.
 */
public class MolAtom {
	private final IAtom atom;

	public MolAtom(IAtom atom) {
		this.atom = atom;
	}

	public IAtom getAtom() {
		return atom;
	}

	public double getX() {
		return getLocation().x;
	}

	public double getY() {
		return getLocation().y;
	}

	public double getZ() {
		return getLocation().z;
	}

	/** A new point, never the atom's own. */
	public DPoint3 getLocation() {
		if (atom.getPoint3d() != null) {
			return new DPoint3(atom.getPoint3d().x, atom.getPoint3d().y, atom.getPoint3d().z);
		} else if (atom.getPoint2d() != null) {
			return new DPoint3(atom.getPoint2d().x, atom.getPoint2d().y, 0);
		}
		return new DPoint3();
	}
}
