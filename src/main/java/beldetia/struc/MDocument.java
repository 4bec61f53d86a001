package beldetia.struc;

import beldetia.struc.graphics.MMoleculeMovie;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A document of one molecule, or of several shown as the frames of a movie.
 */
public class MDocument {
	private final Molecule[] molecules;
	private final MMoleculeMovie movie;
	private PageSettings pageSettings = new PageSettings(1, 1);
	private final List<CheckerMark> checkerMarks = new ArrayList<CheckerMark>();

	public MDocument(Molecule... molecules) {
		this.molecules = molecules;
		for (Molecule m : molecules) {
			m.setDocument(this);
		}
		movie = molecules.length > 1 ? new MMoleculeMovie(molecules.length) : null;
	}

	/**
	 * A second view of the same molecules, with a page, checker marks and movie frame of its own;
	 * the molecules stay in this document.
	 */
	public MDocument copy() {
		MDocument d = new MDocument(molecules);
		for (Molecule m : molecules) {
			m.setDocument(this);
		}
		if (movie != null) {
			d.movie.setCurrentFrameIndex(movie.getCurrentFrameIndex());
		}
		d.pageSettings = new PageSettings(pageSettings.getColumnCount(), pageSettings.getRowCount());
		d.pageSettings.setSelectedPage(pageSettings.getSelectedPage());
		return d;
	}

	/** The molecule shown now: the current frame of a movie. */
	public Molecule getPrimaryMolecule() {
		return molecules[movie == null ? 0 : movie.getCurrentFrameIndex()];
	}

	public MoleculeGraph getMainMoleculeGraph() {
		return getPrimaryMolecule();
	}

	public Iterable<Molecule> getAllMolecules() {
		return Arrays.asList(molecules);
	}

	public DPoint3 calcCenter() {
		return getPrimaryMolecule().calcCenter();
	}

	public boolean isEmpty() {
		return getPrimaryMolecule().getContainer().isEmpty();
	}

	/** Null unless the document holds several frames. */
	public MMoleculeMovie getMoleculeMovie() {
		return movie;
	}

	public PageSettings getPageSettings() {
		return pageSettings;
	}

	public void setPageSettings(PageSettings pageSettings) {
		this.pageSettings = pageSettings;
	}

	public List<CheckerMark> getCheckerMarks() {
		return checkerMarks;
	}

	public void clearCheckerMarks() {
		checkerMarks.clear();
	}

	public void addCheckerMark(CheckerMark mark) {
		checkerMarks.add(mark);
	}

	/**
	 * Rebuilds the lone pairs of every molecule: computed when they are both calculated and
	 * visible, removed otherwise.
	 */
	public static void fixElectronContainers(MDocument doc, boolean autoCalc, boolean visible) {
		if (doc != null) {
			for (Molecule m : doc.molecules) {
				m.setLonePairs(autoCalc && visible);
			}
		}
	}

	/**
	 * Atoms marked in a colour, with a description of why.
	 */
	public static class CheckerMark {
		private final MolAtom[] atoms;
		private final Color color;

		public CheckerMark(MolAtom[] atoms, String description, Color color) {
			this.atoms = atoms;
			this.color = color;
		}

		public MolAtom[] getAtoms() {
			return atoms;
		}

		public Color getColor() {
			return color;
		}
	}
}
