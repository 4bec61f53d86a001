/*
 * Stand-in for the molecule renderer. A plain painter: bonds as lines, atoms as their symbols or
 * discs by the rendering style, checker marks as filled discs, and the page frames of multipage
 * documents, all through its rotation transform and scale. Its geometry is real.
 */
package beldetia.marvin.paint.internal;

import beldetia.marvin.paint.DispOptConsts;
import beldetia.struc.CTransform3D;
import beldetia.struc.DPoint3;
import beldetia.struc.MDocument;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;
import beldetia.struc.PageSettings;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.util.HashSet;
import java.util.Set;

import org.openscience.cdk.interfaces.IAtom;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.interfaces.IBond;
import org.openscience.cdk.sgroup.Sgroup;
import org.openscience.cdk.sgroup.SgroupKey;

/**
 * Paints documents. A molecule point p is drawn at the screen centre plus
 * (R p - anchor) * scale / 1.54, y up, where R is the rotation transform; the scale is in pixels
 * per 1.54 Angstrom (a C-C bond).
 */
public class MolPainter implements DispOptConsts {
	private static final double MARGIN = 1.5;

	private final MolPainterCommon common;
	private Color background = Color.white;
	private Dimension screen = new Dimension(200, 200);
	private double scale = 1;
	private CTransform3D rt = new CTransform3D();
	private DPoint3 anchor = new DPoint3();
	private double radius;
	private double minX, maxY, width, height;

	public MolPainter(MolPainterCommon common) {
		this.common = common;
	}

	public MolPainterCommon getCommon() {
		return common;
	}

	public void setBackground(Color c) {
		background = c;
	}

	public void setScreen(Dimension d) {
		screen = new Dimension(d);
	}

	public double getScale() {
		return scale;
	}

	public void setScale(double s) {
		scale = s;
	}

	/** The scale at which the document's bounding sphere fits into d. */
	public double maxScale(Dimension d) {
		return 1.54 * Math.min(d.width, d.height) / (2 * (radius + MARGIN));
	}

	/** Measures the document: its box in molecule space and the sphere around its centre. */
	public void setBoundsFor(MDocument doc) {
		DPoint3 c = doc != null ? doc.calcCenter() : new DPoint3();
		double x0 = c.x, y0 = c.y, x1 = c.x, y1 = c.y;
		radius = 0;
		for (Molecule m : doc != null ? doc.getAllMolecules() : Set.<Molecule>of()) {
			for (MolAtom a : m.getAtomArray()) {
				DPoint3 p = a.getLocation();
				x0 = Math.min(x0, p.x);
				x1 = Math.max(x1, p.x);
				y0 = Math.min(y0, p.y);
				y1 = Math.max(y1, p.y);
				radius = Math.max(radius, Math.sqrt(Math.pow(p.x - c.x, 2) + Math.pow(p.y - c.y, 2) + Math.pow(p.z - c.z, 2)));
			}
		}
		minX = x0 - MARGIN;
		maxY = y1 + MARGIN;
		width = x1 - x0 + 2 * MARGIN;
		height = y1 - y0 + 2 * MARGIN;
		anchor = c;
		rt.transform(anchor);
	}

	/** The size of the drawing at the current scale. */
	public Rectangle getBounds() {
		int d = (int) Math.ceil(2 * (radius + MARGIN) * pixelScale());
		return new Rectangle(0, 0, d, d);
	}

	/** The screen area times k, the size of an image of the document. */
	public Rectangle getBoundsFor(MDocument doc, int k) {
		return new Rectangle(0, 0, screen.width * k, screen.height * k);
	}

	public CTransform3D getRTransform() {
		CTransform3D t = new CTransform3D();
		t.set(rt);
		return t;
	}

	public void getRTransform(CTransform3D into) {
		into.set(rt);
	}

	public void setRTransform(CTransform3D t) {
		rt.set(t);
	}

	/** Applies t after the rotation transform. */
	public void transform(CTransform3D t, boolean redrawGrid) {
		CTransform3D r = new CTransform3D();
		r.set(t);
		r.mul(rt);
		rt = r;
	}

	public CTransform3D getTransformMatrix() {
		return rt;
	}

	/** The screen point of a molecule point. */
	public Point calcGP(double x, double y, double z) {
		DPoint3 p = new DPoint3(x, y, z);
		rt.transform(p);
		double k = scale / 1.54;
		return new Point((int) Math.round(screen.width / 2.0 + (p.x - anchor.x) * k),
				(int) Math.round(screen.height / 2.0 - (p.y - anchor.y) * k));
	}

	/** Atom radius for hit tests, in Angstrom. */
	public double getAtomSize() {
		return 0.4;
	}

	/** Back to the start picture: no turn, and the scale that fits the screen. */
	public void resetMolPainter() {
		rt.setIdentity();
		scale = maxScale(screen);
	}

	public void paintDocument(Graphics2D g, MDocument doc, Rectangle clip) {
		if (clip != null) {
			g.clip(clip);
		}
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, common.getDispQuality() == 1
				? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
		Color fg = ColorCollection.isLight(background) ? Color.black : Color.white;
		boolean mono = (common.getDispopts() & COLOR_SCHEME_MASK) == 0 || (common.getDispopts() & COLORING) == 0;
		String style = common.getRendering();
		double k = pixelScale();
		Molecule mol = doc.getPrimaryMolecule();
		IAtomContainer ac = mol.getContainer();
		Set<IAtom> hidden = new HashSet<IAtom>();
		for (Sgroup sg : mol.getAbbreviations()) {
			if (sg.getValue(SgroupKey.CtabExpansion) == null) {
				hidden.addAll(sg.getAtoms());
			}
		}
		for (MDocument.CheckerMark cm : doc.getCheckerMarks()) {
			g.setColor(cm.getColor());
			for (MolAtom a : cm.getAtoms()) {
				disc(g, calcGP(a.getX(), a.getY(), a.getZ()), Math.max(6, 0.6 * k));
			}
		}
		Stroke stroke = g.getStroke();
		if (!style.equals("spacefill")) {
			g.setStroke(new BasicStroke(style.equals("sticks") ? (float) Math.max(2, 0.2 * k) : 1.5f));
			for (IBond b : ac.bonds()) {
				if (hidden.contains(b.getBegin()) || hidden.contains(b.getEnd())) {
					continue;
				}
				Point p = gp(b.getBegin()), q = gp(b.getEnd());
				g.setColor(mono ? fg : ColorCollection.getAtomColor(b.getBegin().getSymbol()));
				int n = b.getOrder() == null || b.isAromatic() || style.equals("sticks") ? 1 : Math.max(1, b.getOrder().numeric());
				double len = Math.max(1, p.distance(q)), ox = (q.y - p.y) * 5 / len, oy = (p.x - q.x) * 5 / len;
				for (int i = 0; i < n; i++) {
					double f = i - (n - 1) / 2.0;
					g.drawLine((int) (p.x + f * ox), (int) (p.y + f * oy), (int) (q.x + f * ox), (int) (q.y + f * oy));
				}
				if (b.isAromatic() && !style.equals("sticks")) {
					aromaticMark(g, ac, b, p, q, ox, oy);
				}
			}
		}
		g.setFont(common.getBaseFont());
		for (int i = 0; i < ac.getAtomCount(); i++) {
			IAtom a = ac.getAtom(i);
			if (hidden.contains(a)) {
				continue;
			}
			Point p = gp(a);
			Color c = mono ? fg : ColorCollection.getAtomColor(a.getSymbol());
			double r = style.equals("spacefill") ? 1.2 * k : style.equals("ballstick") ? 0.35 * k
					: style.equals("wireknobs") ? 3 : 0;
			if (r > 0) {
				g.setColor(c);
				disc(g, p, r);
			}
			if ((common.getDispopts() & ATOM_SYMBOLS) != 0 && r == 0 && (!a.getSymbol().equals("C") || ac.getConnectedBondsCount(a) == 0)) {
				label(g, a.getSymbol(), p, c);
			}
			if (common.getAtomNumbers() != 0) {
				g.setColor(fg);
				g.drawString(Integer.toString(i + 1), p.x + 4, p.y - 4);
			}
		}
		for (Sgroup sg : mol.getAbbreviations()) {
			if (sg.getValue(SgroupKey.CtabExpansion) == null) {
				label(g, sg.getSubscript(), gp(sg.getAtoms().iterator().next()), fg);
			}
		}
		g.setStroke(stroke);
	}

	/** Frames every page; the selected one is drawn thicker. */
	public void paintMultipage(Graphics2D g, MDocument doc) {
		PageSettings ps = doc.getPageSettings();
		Dimension d = getMultipageCellBounds(ps);
		g.setColor(Color.gray);
		Stroke stroke = g.getStroke();
		for (int i = 0; i < ps.getColumnCount() * ps.getRowCount(); i++) {
			Point p = pageCorner(ps, i);
			g.setStroke(new BasicStroke(i == ps.getSelectedPage() ? 3 : 1));
			g.drawRect(p.x, p.y, d.width, d.height);
		}
		g.setStroke(stroke);
	}

	/** Numbers the pages at their top left corners. */
	public void paintMultipageHeader(Graphics2D g, MDocument doc) {
		PageSettings ps = doc.getPageSettings();
		for (int i = 0; i < ps.getColumnCount() * ps.getRowCount(); i++) {
			Point p = pageCorner(ps, i);
			g.drawString(Integer.toString(i + 1), p.x + 3, p.y + g.getFontMetrics().getAscent());
		}
	}

	/** Writes the text in the bottom line of the given size. */
	public void paintMultipageInfo(Graphics2D g, Dimension size, String text) {
		g.setColor(ColorCollection.isLight(background) ? Color.black : Color.white);
		g.drawString(text, 2, size.height - g.getFontMetrics().getDescent());
	}

	/** The size of one page on the screen. */
	public Dimension getMultipageCellBounds(PageSettings ps) {
		double k = pixelScale();
		return new Dimension((int) (width / ps.getColumnCount() * k), (int) (height / ps.getRowCount() * k));
	}

	/** The screen point of the selected page's top left corner. */
	public DPoint3 getSelectedMultipageCell(PageSettings ps) {
		Point p = pageCorner(ps, ps.getSelectedPage());
		return new DPoint3(p.x, p.y, 0);
	}

	/**
	 * The factor that makes one page as wide as the size, less a 2 pixel border each side; 1 when
	 * the size has no room, as before the cell is laid out.
	 */
	public double getWidthFitScale(Dimension size, MDocument doc) {
		return size.width > 4 ? (size.width - 4) / (double) getMultipageCellBounds(doc.getPageSettings()).width : 1;
	}

	public double getHeightFitScale(Dimension size, MDocument doc) {
		return size.height > 4 ? (size.height - 4) / (double) getMultipageCellBounds(doc.getPageSettings()).height : 1;
	}

	/** Selects the page under the centre of the screen, if there is one. */
	public void updateMultipage(PageSettings ps, Dimension size) {
		Dimension d = getMultipageCellBounds(ps);
		for (int i = 0; i < ps.getColumnCount() * ps.getRowCount(); i++) {
			Point p = pageCorner(ps, i);
			if (new Rectangle(p, d).contains(size.width / 2, size.height / 2)) {
				ps.setSelectedPage(i);
			}
		}
	}

	private Point pageCorner(PageSettings ps, int page) {
		return calcGP(minX + page % ps.getColumnCount() * width / ps.getColumnCount(),
				maxY - page / ps.getColumnCount() * height / ps.getRowCount(), 0);
	}

	private double pixelScale() {
		return rt.getScale() * scale / 1.54;
	}

	private Point gp(IAtom a) {
		MolAtom m = new MolAtom(a);
		return calcGP(m.getX(), m.getY(), m.getZ());
	}

	/** A dashed line beside an aromatic bond, on the side of another aromatic bond of its begin atom. */
	private void aromaticMark(Graphics2D g, IAtomContainer ac, IBond b, Point p, Point q, double ox, double oy) {
		double s = 1;
		for (IBond o : ac.getConnectedBondsList(b.getBegin())) {
			Point r = gp(o.getOther(b.getBegin()));
			if (o != b && o.isAromatic() && (r.x - p.x) * ox + (r.y - p.y) * oy < 0) {
				s = -1;
			}
		}
		Stroke old = g.getStroke();
		g.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] {3, 3}, 0));
		g.draw(new Line2D.Double(p.x + (q.x - p.x) * 0.15 + s * ox, p.y + (q.y - p.y) * 0.15 + s * oy, q.x - (q.x - p.x) * 0.15 + s * ox, q.y - (q.y - p.y) * 0.15 + s * oy));
		g.setStroke(old);
	}

	private void disc(Graphics2D g, Point p, double r) {
		g.fillOval((int) (p.x - r), (int) (p.y - r), (int) (2 * r), (int) (2 * r));
	}

	private void label(Graphics2D g, String s, Point p, Color c) {
		int w = g.getFontMetrics().stringWidth(s), h = g.getFontMetrics().getAscent();
		g.setColor(background);
		g.fillRect(p.x - w / 2 - 1, p.y - h / 2, w + 2, h);
		g.setColor(c);
		g.drawString(s, p.x - w / 2, p.y + h / 2 - 1);
	}
}
