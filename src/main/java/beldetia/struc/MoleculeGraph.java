package beldetia.struc;

import org.openscience.cdk.interfaces.IAtomContainer;

/**
 * The atoms and bonds of a structure, held in a CDK atom container.
 */
public class MoleculeGraph {
	protected IAtomContainer container;
	private MDocument document;

	public MoleculeGraph(IAtomContainer container) {
		this.container = container;
	}

	public IAtomContainer getContainer() {
		return container;
	}

	/** New atom views, in the container's order. */
	public MolAtom[] getAtomArray() {
		MolAtom[] atoms = new MolAtom[container.getAtomCount()];
		for (int i = 0; i < atoms.length; i++) {
			atoms[i] = new MolAtom(container.getAtom(i));
		}
		return atoms;
	}

	/** The document that holds this structure, or null. */
	public MDocument getDocument() {
		return document;
	}

	void setDocument(MDocument document) {
		this.document = document;
	}
}
