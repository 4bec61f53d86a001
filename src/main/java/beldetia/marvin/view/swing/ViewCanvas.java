/*
 * Swing component that paints one cell's molecule document through a MolPainter and turns mouse
 * input into view changes, atom highlighting and marking, a context menu and multipage navigation.
 * setDocument only queues a document and painter pair; the next paintGraphics applies the newest
 * pair, picks a scale and draws the structure, any page grid and a selection bracket. The canvas
 * shares state with its ViewPanel, which it reads for background, rendering, navigation settings
 * and the selected cell index, and to which it reports marks, spin and window scale. Sizing works
 * in two ways: getPreferredSize returns reqSize, or it derives a size from the painter bounds and
 * caches it in cachedSize. Any input that changes the size must clear that cache. Drags lower the
 * display quality, and the following paint restores it.
 */
package beldetia.marvin.view.swing;

import beldetia.common.util.BasicEnvironment;
import beldetia.marvin.common.swing.DnD;
import beldetia.marvin.common.swing.MolCanvas;
import beldetia.marvin.common.swing.MolPanel;
import beldetia.marvin.io.util.ImportUtil;
import beldetia.marvin.paint.DispOptConsts;
import beldetia.marvin.paint.internal.ColorCollection;
import beldetia.marvin.paint.internal.MolPainter;
import beldetia.marvin.swing.BasicActions;
import beldetia.marvin.swing.MAction;
import beldetia.marvin.swing.SaveImageTool;
import beldetia.marvin.util.CallbackIface;
import beldetia.marvin.view.swing.modules.MViewFrame;
import beldetia.struc.CTransform3D;
import beldetia.struc.DPoint3;
import beldetia.struc.MDocument;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.PageSettings;
import beldetia.struc.graphics.MMoleculeMovie;
import beldetia.util.ImageExportUtil;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * Swing version of the ViewCanvas
 */
public class ViewCanvas extends MolCanvas
		implements CallbackIface, ActionListener, ComponentListener, MouseListener, MouseMotionListener, PropertyChangeListener {
	private static final long serialVersionUID = 3979819797881974530L;

	/**
	 * These bounds clamp the preferred size only in window mode; computeMultipageSize returns the
	 * minimum pair unchanged.
	 */
	private static final int MIN_WIDTH = 200;
	private static final int MIN_HEIGHT = 200;
	private static final int MAX_WIDTH = 600;
	private static final int MAX_HEIGHT = 600;

	/**
	 * Fires the "window" command; actionPerformed answers it by calling viewPanel.setWinmode(1,
	 * cellIndex).
	 */
	private MAction windowAction;
	private MDocument document;

	/**
	 * Set by setWinmode; chooses the window scale path in paintGraphics, the sizing path in
	 * getPreferredSize and the popup items shown.
	 */
	private boolean inWin = false;

	/**
	 * Menu last shown by showPopupMenu. While it is visible, drags, DnD drags and a second popup
	 * are blocked.
	 */
	private transient JPopupMenu popupMenu;

	/**
	 * Indices into the main molecule graph's atom array, -1 meaning none; a mark persists until
	 * cleared, while the highlight follows the pointer.
	 */
	private int markedAtom = -1;
	private int highlightedAtom = -1;

	protected ViewPanel viewPanel;

	private MViewFrame viewFrame;

	// reset in initTransient()
	private transient DnD dnD;

	/**
	 * Checker mark colours: the highlight for the hovered atom and the darker mark for the clicked
	 * atom.
	 */
	public static final Color ATOM_HIGHLIGHT_COLOR = new Color(200, 200, 255);
	public static final Color ATOM_MARK_COLOR = new Color(150, 150, 255);

	/**
	 * Window-mode multiplier in the paint scale; getPreferredSize and computeMultipageSize
	 * overwrite it as a side effect.
	 */
	double reqScale;
	/** The zoom of drags in a window, whose paint sets the scale from reqScale; Reset View puts it back to 1. */
	private double winZoom = 1;
	/** Set by a new document; a window's next paint, at the scale it works out, fits the selected page. */
	private boolean fitNeeded = true;
	/**
	 * Lazily filled by getCenter; setCenter replaces it.
	 */
	private DPoint3 center = null;

	// cached preferred size
	private Dimension cachedSize = null;
	/**
	 * Size from setReqSize; getPreferredSize throws when it is still null and the canvas is not
	 * size-sensitive.
	 */
	private Dimension reqSize = null;
	/**
	 * When true, paintGraphics draws an error message in place of the molecule.
	 */
	boolean invalid;

	private MolPainter painter;
	/**
	 * Overrides the panel's background colour for this cell when non-null.
	 */
	private Color molBackground = null;

        /**
         *
         *  Vector valid kind of elements:
         *   Object[2] {document, painter}
         */
        private Vector pendingDocuments = new Vector();
        /**
         * Rotation transform taken at the last press that was not a popup trigger; callback
         * "getSavedTransform" returns it.
         */
        private transient CTransform3D savedTransform;
        /**
         * Transform that rewind restores; it is captured when a document is applied, after each
         * non-spin drag step and on setAnimIndex(0), and cleared by initCellRendering.
         */
        private transient CTransform3D initialTransform = null;

	/**
	 * True while a drag has dropped display quality from 1 to 0; the next paint restores 1.
	 */
	private boolean qualityReduced = false;
	// set when the component changes, so the next paint recomputes the scale
	private boolean rescaleNeeded = false;

	/**
	 * Position of this canvas among the panel's cells; the one-argument constructor uses -2.
	 */
	private int cellIndex;

	/**
	 * Undoes the property listener added in initTransient and the action listener added by the
	 * full constructor.
	 */
	protected void removeFromListeners() {
		viewPanel.removePropertyChangeListener(this);
		windowAction.removeActionListener(this);
	}

	/**
	 * With no panel, initTransient registers nothing and creates no DnD, and windowAction and the
	 * painter stay null.
	 */
	public ViewCanvas() {
		initTransient();
	}

	public ViewCanvas(ViewPanel viewPanel) {
		// The new painter shares the panel's painterCommon, so rendering and quality settings are
		// common to all cells.
		this(viewPanel, null, new MolPainter(viewPanel.painterCommon), -2);
	}

	public ViewCanvas(ViewPanel viewPanel, MDocument document, MolPainter p, int ci) {
		windowAction = new MAction("window", ViewPanel.RESOURCES.getString("windowMenuLabel"));
		windowAction.addActionListener(this);
		// viewPanel must be assigned before initTransient, which registers the property listener
		// and creates the DnD helper only when a panel is present.
		this.viewPanel = viewPanel;
		assignDocument(document);

		this.painter = p;

		cellIndex = ci;

		addMouseListener(this);
		addMouseMotionListener(this);
		addComponentListener(this);

		initTransient();
		// Starts outside window mode and clears any cached size.
		setWinmode(0);
	}

	public boolean isSelected() {
		// False without a panel; otherwise true only when the panel's selected cell index equals
		// this canvas's index.
		return (viewPanel != null) && (viewPanel.getSelectedCellIndex() == cellIndex);
	}

	public void setEnabled(boolean b) {
		boolean oldb = isEnabled();
		super.setEnabled(b);
		// Listeners change only on a real transition, so calling setEnabled(true) on an enabled
		// canvas does not register them twice.
		if (oldb && !b) {
			removeMouseListener(this);
			removeMouseMotionListener(this);
		} else if (!oldb && b) {
			addMouseListener(this);
			addMouseMotionListener(this);
		}
	}

	public boolean isInWin() {
		return inWin;
	}

	public synchronized void setWinmode(int winmode) {
		// Any non-zero mode counts as window mode; the cache is cleared so the next size query
		// uses the new sizing path.
		this.inWin = (winmode != 0);
		cachedSize = null;
	}

	/** Get the Window action. */
	public MAction getWindowAction() {
		return windowAction;
	}

	public MolPainter getPainter() {
		return painter;
	}

	public void setMolbg(Color bg) {
		molBackground = bg;
	}

	public MDocument getDocument() {
		return document;
	}

	public void setDocument(MDocument document, MolPainter p, int ci) {
		clearMarkedAtom();
		// With a painter, the pair is queued and applied by the next paintGraphics; if several are
		// queued before a paint, only the last is applied. Without a painter, the document is
		// cleared at once and the queue is left alone.
		if (p != null) {
			synchronized (pendingDocuments) {
				Object[] documentRec = new Object[2];
				documentRec[0] = document;
				documentRec[1] = p;
				pendingDocuments.addElement(documentRec);
			}
		} else {
			this.document = null;
		}
		// The index changes immediately, before the queued document is shown.
		cellIndex = ci;
	}

	private void clearMarkedAtom() {
		// The panel is notified with (-1, -1) only when a mark existed.
		if (markedAtom != -1) {
			viewPanel.doFireAtomMarkLocationChange(-1, -1);
			markedAtom = -1;
		}
	}

	/**
	 * Do all the necessary work when document is replaced.
	 *
	 * @param mdoc a <tt>MDocument</tt> value
	 */
	void replaceDocument(MDocument mdoc) {
		// Assigns directly, without the queue, so painter, scale and transform stay as they were.
		assignDocument(mdoc);
		clearMarkedAtom();
	}

	public void paint(Graphics g) {
		MDocument mdoc = getDocument();
		MMoleculeMovie movie = mdoc != null ? mdoc.getMoleculeMovie() : null;
		// Paints the whole component at the current movie frame, or at frame 0 when there is no
		// movie.
		paintGraphics(g, getSize(), false, movie != null ? movie.getCurrentFrameIndex() : 0);
	}

	public void update(Graphics g) {
		MDocument mdoc = getDocument();
		MMoleculeMovie movie = mdoc != null ? mdoc.getMoleculeMovie() : null;
		// Same as paint: the canvas is redrawn in full, with no separate clearing pass.
		paintGraphics(g, getSize(), false, movie != null ? movie.getCurrentFrameIndex() : 0);
	}

	public synchronized void paintGraphics(Graphics g, Dimension size, boolean cleanOnly, int movieIndex) {
		synchronized (pendingDocuments) {
			// Only the newest queued pair is applied and the rest are discarded; this runs under
			// the queue lock, so setDocument from another thread cannot add a pair in between.
			int lastElementIdx = pendingDocuments.size() - 1;
			if (lastElementIdx >= 0) {
	                        Object documentRec[] = (Object[])pendingDocuments.elementAt(lastElementIdx);
        	                applyDocument((MDocument)documentRec[0], (MolPainter)documentRec[1], movieIndex);
				pendingDocuments.removeAllElements();
			}
		}

		// Read after the queue is applied, so a newly delivered painter is used in this same
		// paint.
		MolPainter mp = painter;

		// With no area, no painter or no panel, the component is only filled with its own
		// background.
		if (size.width > 0 && size.height > 0 && mp != null && viewPanel != null) {
			int dim = getPrimaryDimension();
			Color molbg = molBackground != null ? molBackground : viewPanel.getMolbg(dim, cellIndex);
			String rendering = viewPanel.getRendering(dim);
			mp.setBackground(molbg);
			// cleanOnly skips the background fill here and the selection bracket below.
			if (!cleanOnly) {

				// fill background
				g.setColor(molbg);
				g.fillRect(0, 0, size.width, size.height);
			}
			if (getDocument() == null || invalid) {
				g.setColor(ColorCollection.isLight(molbg) ? Color.black : Color.white);
				final FontMetrics fontMetrics = g.getFontMetrics();
				int ascent = fontMetrics.getAscent();
				int descent = fontMetrics.getDescent();
				// An invalid flag with no document reports a format error; with a document it
				// reports the parameters.
				if (invalid) {
					g.drawString(getDocument() == null ? "cannot read molecule; invalid format" : "cannot read applet parameters", 0, ascent);
					g.drawString("see Java Console", 0, 2 * ascent + descent);
				} else {
					g.drawString("no molecule found", 0, ascent);
				}
			} else {
				double scale;
				// Window example: size 400x300, preferred 200x200, reqScale 1, winZoom 1 gives
				// min(2, 1.5) = 1.5, which is also reported to the view handler.
				if (inWin) {
					mp.setScreen(size);
					Dimension psize = getPreferredSize();
					scale = Math.min((double)size.width / (double)psize.width, (double)size.height / (double)psize.height) * reqScale * winZoom;
					viewPanel.getViewHandler().setWinScale(cellIndex, scale);
				} else if (isMultipageEnabled()) {
					scale = mp.getScale();
				} else if (rescaleNeeded) {
					double tabScale = viewPanel.getTabScale(true);
					scale = (tabScale > 0) ? tabScale : mp.maxScale(size);
					setRescaleNeeded(false);
				} else  {
					scale = mp.getScale();
				}

				mp.setScreen(size);
				mp.setScale(scale);
				// The page is fitted once per applied document, after the window scale has been
				// set, so the fit starts from that scale.
				if (inWin && fitNeeded) {
					fitNeeded = false;
					fitPage();
				}
				// The shared common's rendering is switched to the panel's per-dimension value and
				// restored in finally, so other cells using the same common keep their setting.
				String priorRendering = mp.getCommon().getRendering();

				try {
					Graphics2D g2 = (Graphics2D)g;
					mp.getCommon().setRendering(rendering);
					// With no clip set, the clip becomes the full component area.
					if (g2.getClip() == null)
						g2.setClip(0,0,size.width,size.height);
					mp.paintDocument(g2, getDocument(), null);
					if (isMultipageEnabled()) {
						mp.paintMultipage(g2, getDocument());
						mp.paintMultipageHeader(g2, getDocument());
						if (!inWin) {
							// the info line takes a smaller font until it fits the cell's width
							String info = viewPanel.RESOURCES.getString("multipageInfo");
							// The font shrinks one point at a time until the text fits within
							// width minus 4 or the size reaches 1; for example, 12pt text that
							// fits only at 9pt takes three passes.
							while (g2.getFont().getSize2D() > 1 && g2.getFontMetrics().stringWidth(info) > size.width - 4) {
								g2.setFont(g2.getFont().deriveFont(g2.getFont().getSize2D() - 1));
							}
							mp.paintMultipageInfo(g2, getSize(), info);
						}
					}
				} catch (SecurityException se) {
					viewPanel.getErrorDisplay().firewallError(se, null);
				} finally {
					mp.getCommon().setRendering(priorRendering);
				}
			}

			// paint 'selected' indicator
			if (viewPanel.isSelectable() &&
			    isSelected() && !cleanOnly &&
			    (viewPanel.getMolCount() != 1 || BasicEnvironment.APPLET)) {
				g.setColor(ColorCollection.isLight(molbg) ? Color.blue : Color.orange);
				// Each bracket arm is 1 + size/10 long; for example, a 200x150 cell gives 21 px
				// horizontal and 16 px vertical arms.
				int len = (1 + size.width / 10);
				int hlen = (1 + size.height / 10);
				int x1 = 1;
				int y1 = 1;
				int x2 = x1 + len;
				int y2 = y1 + hlen;

				// Passes 0 to 3 draw the top-left, top-right, bottom-right and bottom-left
				// corners: odd passes mirror x and pass 2 mirrors y, and the arm ends are mirrored
				// too, so each arm points into the cell.
				for (int j = 0; j < 4; ++j) {
					if ((j & 1) == 1) {
						x1 = size.width - 1 - x1;
						x2 = size.width - 1 - x2;
					}
					if (j == 2) {
						y1 = size.height - 1 - y1;
						y2 = size.height - 1 - y2;
					}
					g.drawLine(x1, y1, x2, y1);
					g.drawLine(x1, y1, x1, y2);
				}
			}

			// restore the display quality reduced while dragging
			if (qualityReduced) {
				// The frame painted during the drag step used quality 0; this restores quality 1,
				// so the following repaint is at full quality.
				mp.getCommon().setDispQuality(1);
				qualityReduced = false;
			}

			if (!isEnabled()) {
				// A disabled cell is veiled with its own background colour at alpha 180 of 255.
				g.setColor(new Color(molbg.getRed(), molbg.getGreen(), molbg.getBlue(), 180));
				g.fillRect(0, 0, size.width, size.height);
			}
		} else {
			// fill background
			g.setColor(getBackground());
			g.fillRect(0, 0, size.width, size.height);
		}
	}

	/**
	 * Installs a queued document and painter, resets fitting and sizing, scales the painter to the
	 * largest scale that fits the current size, and records the starting transform for rewind. A
	 * null document is stored as null, but bounds are computed for an empty placeholder document.
	 */
	private void applyDocument(MDocument doc, MolPainter painter, int movieFrameIndex) {
		clearMarkedAtom();
		Dimension size = getSize();
		assignDocument(doc);
		if (doc == null) {
			doc = new MDocument(new Molecule());
		}

		MMoleculeMovie movie = doc.getMoleculeMovie();
		if (movie != null) {
			movie.setCurrentFrameIndex(movieFrameIndex);
		}
		this.painter = painter;
		fitNeeded = true;
		cachedSize = null;
		painter.setBoundsFor(doc);
		painter.setScreen(size);
		painter.setScale(painter.maxScale(size));

		// Recorded before any multipage fit, so rewind restores the transform at the max-fit
		// scale.
		if (initialTransform == null) {
			initialTransform = new CTransform3D();
		}
		this.painter.getRTransform(initialTransform);
		// Multipage documents are fitted at once; the fitNeeded flag also makes the next window
		// paint fit again after it sets its scale.
		if (doc.getPageSettings().isMultiPageEnabled()) {
			fitPage();
		}
	}

	/**
	 * Returns the dimension of the primary molecule.
	 * Returns 0 if the document was not set.
	 */
	int getPrimaryDimension() {
		// The result selects the background and rendering in paintGraphics and the dimension for
		// updateCleanDim.
		return (getDocument() != null) ? getDocument().getPrimaryMolecule().getDim() : 0;
	}

	/**
	 * MouseListener
	 */
	public void mouseEntered(MouseEvent e) {
		if (!isEnabled()) {
			return;
		}
		// Focus is requested only when the panel runs inside an applet; a NullPointerException
		// from showStatus is ignored.
		if (viewPanel.getApplet() != null) {
			       requestFocusInWindow();
		}
		try {
			viewPanel.showStatus("Right click for menu");
		} catch (NullPointerException npe) {};
	}

	public void mouseExited(MouseEvent e) {
		if (!isEnabled()) {
			return;
		}

		// Leaving the canvas drops the hover highlight; since clearCheckerMarks removes all marks,
		// the clicked atom's mark is added again.
		if (highlightedAtom != -1) {
			getDocument().clearCheckerMarks();
			highlightedAtom = -1;
			if (markedAtom != -1) {
				getDocument().addCheckerMark(new MDocument.CheckerMark(new MolAtom[] {getDocument().getMainMoleculeGraph().getAtomArray()[markedAtom]}, null, ATOM_MARK_COLOR));
			}
			repaint();
		}

		try {
			viewPanel.showStatus("");
		} catch (NullPointerException npe) {};
	}

	public void mouseClicked(MouseEvent e) {
		if (!isEnabled()) {
			return;
		}
		int m = e.getModifiers();
		requestFocusInWindow();
		int cc = e.getClickCount();

		// Only plain button-1 clicks are handled: any other modifier bit makes the mask test
		// non-zero.
		if ((m & ~MouseEvent.BUTTON1_MASK) == 0) {
			if (cc == 2) {
				viewPanel.doubleClick(cellIndex);
			} else if (cc == 1) {
				// Under the panel lock, the mark is updated first, so markedAtom already reflects
				// this click when the selection toggle is decided.
				synchronized (viewPanel.getMolPanelLock()) {
					if (viewPanel.isAtomMarkAndHighlightEnabled()) {
						updateAtomMark();
					}
					// change selected status
					int nselectedIndex = cellIndex;
					// Clicking an already selected cell while no atom is marked deselects it by
					// passing -1.
					if (viewPanel.getSelectedCellIndex() == nselectedIndex && markedAtom == -1) {
						nselectedIndex = -1;
					}
					viewPanel.setSelectedCellIndex(nselectedIndex);
				}
			}
		}
	}

	public void mouseReleased(MouseEvent e) {
		if (!isEnabled()) {
			return;
		}
		// Some platforms report the popup trigger on release rather than press, so both handlers
		// check it.
		if (e.isPopupTrigger() && viewPanel.arePopupMenusEnabled()) {
			viewPanel.setSelectedCellIndex(cellIndex);
			showPopupMenu(e);
		}
		// Repaints after a drag unless the cell is animated, which lets paintGraphics restore the
		// reduced quality.
		if (!viewPanel.isAnimated(cellIndex)) {
			repaint();
		}
	}

	public synchronized void mousePressed(MouseEvent e) {
		if (!isEnabled()) {
			return;
		}
		// Drag state (inherited from MolCanvas) is initialised on every press, before popup
		// handling.
		viewPanel.updateCleanDim(this);
		initDrag(e);

		boolean mpt = e.isPopupTrigger() && viewPanel.arePopupMenusEnabled();
		// A press while a popup is visible only closes it and forgets it; a popup trigger
		// otherwise selects this cell and opens a new menu.
		if (isPopupShowing()) {
			popupMenu.setVisible(false);
			popupMenu = null;
		} else if (mpt) {
			viewPanel.setSelectedCellIndex(cellIndex);
			showPopupMenu(e);
		}

		if (!mpt) {
			// Popup presses leave savedTransform untouched.
			savedTransform = painter.getRTransform();
		}
	}

	private boolean isPopupShowing() {
		return popupMenu != null && popupMenu.isVisible();
	}

	/**
	 * Builds a fresh menu on each call: transform and animation items, view submenus, edit and
	 * structure menus, Save As (skipped for documents with a movie), print, and help.
	 */
	private void showPopupMenu(MouseEvent e) {
		JMenu menu;

		JPopupMenu pmu = new JPopupMenu();
		pmu.add(menu = viewPanel.createTransformMenu(true));
		viewPanel.addTransformViewMenuItems(menu, true, null);
		viewPanel.addAnimationMenu(pmu, true, cellIndex, null);
		pmu.addSeparator();
		viewPanel.addViewSubmenus(pmu, true);

		pmu.addSeparator();
		pmu.add(menu = BasicActions.createEditMenu(false));
		viewPanel.makeEditMenu(menu, true, null);
		pmu.add(menu = BasicActions.createStructureMenu(false));
		viewPanel.makeStructureMenu(menu, true, null);

		pmu.addSeparator();
		if (getDocument() != null && getDocument().getMoleculeMovie() == null) {
			viewPanel.makeSaveAsMenu(pmu, true, null);
		}
		viewPanel.addPrintMenu(pmu, true, null);

		// Outside window mode the menu adds the window item, enabled only when the panel allows
		// detaching, and page navigation for multipage documents.
		if (!inWin) {
			pmu.addSeparator();
			windowAction.addTo(pmu, 44);
			windowAction.setEnabled(viewPanel.isDetachable());
			if (isMultipageEnabled()) {
				viewPanel.addPagesMenu(pmu, true);
			}
			pmu.addSeparator();
		}
		viewPanel.addHelpMenu(pmu, true, null);

		MolPanel.setPopupHeavyWeight(pmu);

		// Animation items are synchronised with this cell's state before the menu is shown.
		viewPanel.setAnimMenuItems(viewPanel.isAnimated(cellIndex), viewPanel.getAnimLength(cellIndex));
		pmu.show(e.getComponent(), e.getX(), e.getY());
		popupMenu = pmu;
	}

	/**
	 * Scale the view.
	 *
	 * @param zoomScale a <tt>double</tt> value
	 */
	private void scaleView(double zoomScale) {
		// Applies a uniform scale through transform, so it compounds with the painter's current
		// transformation.
		CTransform3D scaleMatrix = new CTransform3D();
		scaleMatrix.setIdentity();
		scaleMatrix.setScale(zoomScale);
		transform(scaleMatrix);
	}

	/**
	 * Translate the view.
	 *
	 * @param dX a <tt>double</tt> value
	 * @param dY a <tt>double</tt> value
	 */
	private void translateView(double dX, double dY) {
		// Shifts the view in x and y only; z stays 0.
		CTransform3D transformMatrix = new CTransform3D();
		transformMatrix.setIdentity();
		transformMatrix.setTranslation(dX, dY, 0);
		transform(transformMatrix);
	}

	/**
	 * Move selected page to the center.
	 */
	public void centralize(PageSettings pageSettings) {
		// Moves the selected page so that its bounds are centred in the canvas. Pixel offsets are
		// divided by painter scale / 1.54, as in drag translation, and the y difference is
		// reversed because screen y grows downward. Example: width 400 and page width 200 give
		// target x 100; a page reference point at x 250 needs a -150 px shift.
		Dimension size = getSize();
		DPoint3 selectedCenter = painter.getSelectedMultipageCell(pageSettings);
		Dimension pSize = painter.getMultipageCellBounds(pageSettings);
		double scale = painter.getScale() / 1.54d;
		double ix = ((size.width - pSize.width) / 2 - selectedCenter.x) / scale;
		double iy = (selectedCenter.y - (size.height - pSize.height) / 2) / scale;
		translateView(ix, iy);
	}

	/**
	 * Fit to page width and centralize.
	 */
	public void fitPageWidth() {
		if (!isMultipageEnabled())
			return;

		PageSettings pageSettings = getDocument().getPageSettings();
		// The selected page position is read before and after scaling. The page is then moved to x
		// = 2 while keeping the y position it had before the zoom.
		DPoint3 globalSelectedCenter = painter.getSelectedMultipageCell(pageSettings);
		scaleView(painter.getWidthFitScale(getSize(), getDocument()));
		DPoint3 selectedCenter = painter.getSelectedMultipageCell(pageSettings);
		double scale = painter.getScale() / 1.54d;
		double ix = (2.0d - selectedCenter.x) / scale;
		double iy = (selectedCenter.y - globalSelectedCenter.y) / scale;
		translateView(ix, iy);
	}

	/**
	 * Fit to page height and centralize.
	 */
	public void fitPageHeight() {
		if (!isMultipageEnabled())
			return;

		// Outside window mode, 1.5 base-font heights are reserved for the info line that
		// paintGraphics draws only when not in a window.
		Dimension size = getSize();
		if (!inWin) {
			size.height -= painter.getCommon().getBaseFont().getSize() * 1.5;
		}
		PageSettings pageSettings = getDocument().getPageSettings();
		DPoint3 globalSelectedCenter = painter.getSelectedMultipageCell(pageSettings);
		scaleView(painter.getHeightFitScale(size, getDocument()));
		DPoint3 selectedCenter = painter.getSelectedMultipageCell(pageSettings);
		double scale = painter.getScale() / 1.54d;
		// The page keeps its pre-zoom x position and its top moves to y = 2.
		double ix = (globalSelectedCenter.x - selectedCenter.x) / scale;
		double iy = (selectedCenter.y - 2.0d) / scale;
		translateView(ix, iy);
	}

	/**
	 * Fit to page and centralize.
	 */
	public void fitPage() {
		if (!isMultipageEnabled()) {
			return;
		}
		Dimension size = getSize();
		if (!inWin) {
			size.height -= painter.getCommon().getBaseFont().getSize() * 1.5;
		}
		PageSettings pageSettings = getDocument().getPageSettings();
		double hScale = painter.getHeightFitScale(size, getDocument());
		// Math.min returns one of its arguments exactly, so the == test below tells which fit
		// limited the scale. Example: height fit 0.8 and width fit 1.2 give 0.8, a height-limited
		// fit.
		double scale = Math.min(hScale, painter.getWidthFitScale(size, getDocument()));
		scaleView(scale);
		DPoint3 selectedCenter = painter.getSelectedMultipageCell(pageSettings);
		double pixelScale = painter.getScale() / 1.54d;
		Dimension pSize = painter.getMultipageCellBounds(pageSettings);
		double ix;
		double iy;
		// Height-limited: centre horizontally and put the top at y = 2. Width-limited: put the
		// left edge at x = 2 and centre vertically.
		if (scale == hScale) {
			ix = ((size.width - pSize.width) / 2 - selectedCenter.x) / pixelScale;
			iy = (selectedCenter.y - 2.0d) / pixelScale;
		} else {
			ix = (2.0d - selectedCenter.x) / pixelScale;
			iy = (selectedCenter.y - (size.height - pSize.height) / 2) / pixelScale;
		}
		translateView(ix, iy);
	}

	/**
	 * MouseMotionListener
	 */
	public void mouseMoved(MouseEvent e) {
		// Not checked against isEnabled, but setEnabled(false) removes the motion listener, so a
		// disabled canvas gets no calls.
		if (!viewPanel.isAtomMarkAndHighlightEnabled() || getDocument() == null) {
			return;
		}

		// Half-width of the hit box: atom size times rotation scale times painter scale / 1.54,
		// rounded. Example: 0.5 x 1 x 30.8 / 1.54 = 10, giving a 20x20 box around the pointer.
		int offset = (int)Math.round(getPainter().getAtomSize() * getPainter().getRTransform().getScale() * getPainter().getScale() / 1.54d);
		Rectangle rect = new Rectangle(e.getX() - offset, e.getY() - offset, offset * 2, offset * 2);
		highlightAtom(atomAt(rect));
	}

	/**
	 * Returns the index of the atom whose screen point falls in rect, choosing the one with the
	 * largest z after the transform matrix when several hit, or -1 when none does. The first hit
	 * seeds maxZ, so the Double.MIN_VALUE start value never decides the result.
	 */
	private int atomAt(Rectangle rect) {
		int aidx = -1;
		boolean firstFound = false;
		double maxZ = Double.MIN_VALUE;

		for (int i = 0; i < getDocument().getMainMoleculeGraph().getAtomArray().length; i++) {
			MolAtom at = getDocument().getMainMoleculeGraph().getAtomArray()[i];
			DPoint3 p = new DPoint3(at.getX(), at.getY(), at.getZ());
			if (rect.contains(getPainter().calcGP(p.x, p.y, p.z))) {
				getPainter().getTransformMatrix().transform(p);
				if (!firstFound) {
					maxZ = p.z;
					aidx = i;
					firstFound = true;
				} else if (p.z > maxZ) {
					maxZ = p.z;
					aidx = i;
				}
			}
		}
		return aidx;
	}

	/**
	 * Ctrl or nav mode 0 translates. Shift or nav mode 32 zooms and rotates. The
	 * Y delta is negated because screen Y grows downward. The drag position is updated only at the
	 * end, so every delta is measured from the previous event.
	 */
	public void mouseDragged(MouseEvent e) {
		if (!isEnabled()) {
			return;
		}
		if(!viewPanel.isDraggable()){
			return;
		}
                boolean anim = viewPanel.isAnimated(cellIndex);
		int m = e.getModifiers();
		CTransform3D trans;
		double[] spin = null;

		// split into 2 synch blocks to minimalize time spent in synch section
		// when updating spin arrays below
		synchronized (this) {
			MDocument doc = getDocument();
			if (doc != null && !doc.isEmpty() && !isPopupShowing()) {
				// Quality drops only when it is currently 1, and qualityReduced records that the
				// next paint must restore it.
				if (painter.getCommon().getDispQuality() == 1) {
					qualityReduced = true;
					painter.getCommon().setDispQuality(0);
				}
				trans = new CTransform3D();
				// The same divisor as the page-fitting methods turns pixel deltas into view
				// translation units.
				double scl = painter.getScale() / 1.54d;
				int nav = getNavMode();
				DPoint3 tcenter = calcTransformCenter(nav);
				int x = e.getX();
				int y = e.getY();
				trans.setIdentity();

				if ((m & MouseEvent.CTRL_MASK) != 0 || nav == 0) {
					trans.setTranslation((x - draggedPointerX) / scl, (draggedPointerY - y) / scl, 0);
				} else if ((m & MouseEvent.SHIFT_MASK) != 0 || nav == 32) {
					double dx = x - draggedPointerX;
					double dy = y - draggedPointerY;
					// With shift or nav mode 32, a drag that is at least as vertical as it is
					// horizontal also zooms, before zoomRotate is applied.
					if (Math.abs(dx) <= Math.abs(dy)) {
						adjustScaleForDrag(y);
					}
					zoomRotate(e, trans, true);
					trans.setRotationCenter(tcenter);
				} else if (nav == 8) {
					zoomRotate(e, trans, false);
					trans.setRotationCenter(tcenter);
					adjustScaleForDrag(y);
				} else if (nav == 16) {
					rotZ(e, trans);
					trans.setRotationCenter(tcenter);
				} else if (nav == 24) {
					rot3D(e, trans);
					trans.setRotationCenter(tcenter);
					// Spin speed is 500 x dragPhi / dt, with dt held at least 1 to avoid division
					// by zero; for example, dragPhi 0.1 over 50 ms gives 1.0. A spin replaces the
					// direct transform, and the panel applies it.
					if (anim && viewPanel.getDragToSpin()) {
						long dt = getDragTime(e);
						if (dt < 1) {
							dt = 1;
						}
						spin = new double[4];
						spin[0] = 500.0 * dragPhi / dt;
						spin[1] = dragPhiX;
						spin[2] = dragPhiY;
						spin[3] = 0;
					}
				}

				if (spin == null) {
					transform(trans);
					// After each direct drag step the current rotation becomes the rewind target.
					if (initialTransform == null) {
						initialTransform = new CTransform3D();
					}
					painter.getRTransform(initialTransform);
				}
			}
		}
		// Panel spin, multipage refresh and repaint run outside the canvas lock to keep the locked
		// section short.
		if (spin != null) {
			viewPanel.setSpin(cellIndex, spin);
		}
		if (getDocument() != null && getDocument().getPageSettings().isMultiPageEnabled()) {
			painter.updateMultipage(getDocument().getPageSettings(), this.getSize());
			if (viewFrame != null) {
				viewFrame.updateStatusBarSettings();
			}
		}

		repaint();
		// The pointer position is stored after the step, so the next event's delta is measured
		// from here.
		draggedPointerX = e.getX();
		draggedPointerY = e.getY();
	}
	
	/**
	 * Any drag step that is not upward, including one with no vertical change, zooms in by 1.1; an
	 * upward step zooms out by 0.9. winZoom follows, so a window paint keeps the zoom; two upward
	 * steps give 0.81.
	 */
	private void adjustScaleForDrag(int y) {
		if (draggedPointerY > y) {
			painter.setScale(painter.getScale() * 0.9);
			winZoom *= 0.9;
		} else {
			painter.setScale(painter.getScale() * 1.1);
			winZoom *= 1.1;
		}
	}

	/**
	 * Returns a new point holding the centre after the painter's rotation transform.
	 */
	public DPoint3 calcTransformCenter() {
		DPoint3 v1 = new DPoint3();
		calcTransformedCenter(v1);
		return v1;
	}


	/**
	 * Return DPoint3 of center position.
	 */
	protected DPoint3 getCenter() {
		// The centre is computed once, from the document or at the origin when there is none, and
		// kept until setCenter replaces it.
		if (center == null && getDocument() != null) {
			setCenter(getDocument().calcCenter());
		} else if (center == null) {
			setCenter(new DPoint3());
		}
		return center;
	}

	/**
	 * Set DPoint3 for center position.
	 *
	 * @param p a <tt>DPoint3</tt> value
	 */
	public void setCenter(DPoint3 p) {
		center = p;
	}

	/**
	 * Copies the transformed coordinates of the center into v.
	 */
	public synchronized void calcTransformedCenter(DPoint3 v) {
		DPoint3 c = getCenter();
		if (c != null) {
			v.x = c.x;
			v.y = c.y;
			v.z = c.z;
			painter.getRTransform().transform(v);
		}
	}

	/**
	 * Transform drawing matrix with given CTransform3D.
	 *
	 * @param t a <tt>CTransform3D</tt> value
	 */
	public synchronized void transform(CTransform3D t) {
		transform(t, false);
	}

	/**
	 * Transform drawing matrix with given CTransform3D.
	 *
	 * @param t a <tt>CTransform3D</tt> value
	 * @param redrawGrid redo Grid painter
	 */
	public synchronized void transform(CTransform3D t, boolean redrawGrid) {
		// Synchronized on the canvas, so a transform never runs in the middle of paintGraphics.
		painter.transform(t, redrawGrid);
	}


	public void actionPerformed(ActionEvent e) {
		String com = e.getActionCommand();
		if (com != null) {
			if (com.equals("window")) {
				// The hourglass is ended in finally even when switching to window mode throws.
				viewPanel.beginHourglass();
				try {
					viewPanel.setWinmode(1, cellIndex);
				} finally {
					viewPanel.endHourglass();
				}
			}
		}
	}

	/**
	 * Clears the cache because the window preferred size depends on reqScale.
	 */
	public synchronized void setReqScale(double reqScale) {
		this.reqScale = reqScale;
		cachedSize = null;
	}

	public Dimension getReqSize() {
		return reqSize;
	}

	public synchronized void setReqSize(Dimension s) {
		// With automatic tab scaling, only the size is stored; otherwise the painter is refitted
		// to the largest scale the new size allows.
		boolean tabScaleSensitive = viewPanel != null && viewPanel.getAutoTabScale();
		reqSize = s;
		// rescale to the new size only if automatic tab scaling is off
		// and painter available
		if (painter != null && !tabScaleSensitive) {
			painter.setBoundsFor(getDocument());
			painter.setScreen(s);
			painter.setScale(painter.maxScale(s));
		}
		cachedSize = null;
	}

	/**
	 * Computes preferred size for multipage document.
	 *
	 * @param mdoc a <tt>MDocument</tt> value
	 * @return a <tt>Dimension</tt> value
	 * @see #getPreferredSize
	 */
	private Dimension computeMultipageSize(MDocument mdoc) {
		Dimension mpSize = new Dimension();
		Dimension pageSize = painter.getMultipageCellBounds(mdoc.getPageSettings());

		// reqScale is set so the larger page side would span 196 units at the current scale; for
		// example, a 392x196 page at scale 1 gives 0.5. The result is the minimum size, and the
		// view is refitted to the page.
		reqScale = Math.min(196.0d / pageSize.width, 196.0d / pageSize.height) * painter.getScale();
		pageSize.width *= reqScale;
		pageSize.height *= reqScale;

		mpSize.width = MIN_WIDTH;
		mpSize.height = MIN_HEIGHT;
		fitPage();

		return mpSize;
	}

	public Dimension getPreferredSize() {
		double ts = (viewPanel != null) ? viewPanel.getTabScale(true) : -1;
		boolean tabScaleSensitive = viewPanel != null && viewPanel.getAutoTabScale();
		boolean singleCell = viewPanel != null && viewPanel.getCellCount() == 1;
		// Size-sensitive in window mode, or with a positive tab scale, automatic tab scaling off
		// and a single cell; otherwise reqSize is returned as set.
		boolean sizeSensitive = inWin || ( (ts > 0) && (!tabScaleSensitive) && singleCell );

		if (!sizeSensitive) {
			if (reqSize == null) {
				throw new RuntimeException("ViewCanvas.getPreferredSize() returns null because setReqSize had not been called");
			}
			if (getDocument() == null) {
				return reqSize;
			}
			// For multipage documents the computed size also replaces reqSize and fills the cache.
			if (getDocument().getPageSettings().isMultiPageEnabled()) {
				cachedSize = computeMultipageSize(getDocument());
				reqSize = cachedSize;
			}
			return reqSize;
		}

		double scale = inWin ? reqScale : ts;

		// The cached size is cleared by setWinmode, setReqScale, setReqSize, resetView, a new
		// document and tabScale changes. Any other input that affects size must clear it too.
		Dimension hint = cachedSize;
		if (hint == null) {
			MDocument mdoc = getDocument();
			if (mdoc == null) {
				hint = reqSize;
			} else {
				// This sets the painter's scale as a side effect before its bounds are measured.
				painter.setScale(scale);
				painter.setBoundsFor(mdoc);
				Rectangle b = painter.getBounds();
				// Window sizes are raised to at least 200x200. Beyond 600 in either direction,
				// reqScale shrinks by the tighter ratio and the hint becomes 600x600; for example,
				// 900x300 bounds give ratio 0.667.
				hint = new Dimension(inWin && b.width < MIN_WIDTH ? MIN_WIDTH : b.width, inWin && b.height < MIN_HEIGHT ? MIN_HEIGHT : b.height);
				if (inWin && (b.width > MAX_WIDTH || b.height > MAX_HEIGHT)) {
					double sx = (double)MAX_WIDTH / b.width;
					double sy = (double)MAX_HEIGHT / b.height;
					reqScale = painter.getScale() * Math.min(sx, sy);
					hint.width = MAX_WIDTH;
					hint.height = MAX_HEIGHT;
				}
				if (mdoc.getPageSettings().isMultiPageEnabled()) {
					hint = computeMultipageSize(mdoc);
				}
			}
			cachedSize = hint;
		}
		return hint;
	}

	/**
	 * Matches the preferred size, so layouts do not shrink the canvas below it.
	 */
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	void cleanStructure(int dim) {
		// Clean failures are reported through the panel's error display rather than thrown;
		// security errors go to the firewall report.
		try {
			viewPanel.cleanCell(cellIndex, dim, true);
			repaint();
		} catch (SecurityException se) {
			viewPanel.getErrorDisplay().firewallError(se, null);
		} catch (Throwable t) {
			viewPanel.getErrorDisplay().error("Error in module Clean" + Integer.toString(dim) + "D", t);
		}
	}

	public int getCellIndex() {
		return cellIndex;
	}

	public int getAnimLength() {
		MDocument mdoc = getDocument();
		MMoleculeMovie movie = (mdoc != null) ? mdoc.getMoleculeMovie() : null;
		// A document without a movie counts as one frame.
		return (movie == null) ? 1 : movie.getMoleculeCount();
	}

	public void rewind() {
		synchronized (this) {
			// Expects a document; moves the movie to frame 0 and restores the recorded starting
			// transform.
			MMoleculeMovie movie = getDocument().getMoleculeMovie();
			if (movie != null) {
				movie.setCurrentFrameIndex(0);
			}
			if (initialTransform != null) {
				painter.setRTransform(initialTransform);
			}
		}
		repaint();
	}

	public void setAnimIndex(int index) {
		MMoleculeMovie movie;
		synchronized (this) {
			movie = getDocument().getMoleculeMovie();
			if (movie != null) {
				movie.setCurrentFrameIndex(index);
			}
			// Reaching frame 0 records the current rotation, so rewind returns to it.
			if (index == 0) {
				if (initialTransform == null) {
					initialTransform = new CTransform3D();
				}
				painter.getRTransform(initialTransform);
			}
		}
		repaint();
	}

	public int getAnimIndex() {
		MDocument mdoc = getDocument();
		if (mdoc == null) {
			return 0;
		}
		MMoleculeMovie movie = mdoc.getMoleculeMovie();
		return (movie != null) ? movie.getCurrentFrameIndex() : 0;
	}

	// CallBackIface interface

	public Object callback(String req, Object arg) {
		if (req.equals("setTransform")) {
			painter.setRTransform((CTransform3D)arg);
			repaint();
		} else if (req.equals("canbeDnDdrag")) {
			// Drag-and-drop of the structure is allowed only with a document, no visible popup and
			// navigation mode 0; all other requests return null.
			int nav = (viewPanel.getDispopts() & DispOptConsts.NAVMODE_MASK) >> 3;
			if (getDocument() != null && !isPopupShowing() && nav == 0) {
				return new Boolean(true);
			}
		} else if (req.equals("startrot")) {
			// Rotation start and stop requests mark the cell as animated if needed, then are
			// forwarded to the cell's frame when one exists.
			CallbackIface callbackIface = viewPanel.getViewHandler().getFrame(cellIndex);
			viewPanel.setAnimatedIfNeeded(cellIndex);
			if (callbackIface != null) {
				callbackIface.callback(req, arg);
			}
		} else if (req.equals("stoprot")) {
			CallbackIface callbackIface = viewPanel.getViewHandler().getFrame(cellIndex);
			viewPanel.setAnimatedIfNeeded(cellIndex);
			if (callbackIface != null) {
				callbackIface.callback(req, arg);
			}
		} else if (req.equals("getSavedTransform")) {
			return savedTransform;
		} else if (req.equals("getIndex")) {
			return new Integer(cellIndex);
		} else if (req.equals("debug")) {
			int debug = viewPanel.getDebug();
			DnD dnd0 = dnD;
			if (dnd0 != null) {
				dnd0.setDebug(debug);
			}
		}
		return null;
	}

	public synchronized DnD getDnD() {
		// Created lazily, only with a panel and not on Java 1.1 runtimes; otherwise null is
		// returned.
		if (dnD == null && viewPanel != null && !(System.getProperty("java.version").startsWith("1.1"))) {
			dnD = new DnD("view.swing.ViewDnD", this, viewPanel, viewPanel, DnDConstants.ACTION_COPY_OR_MOVE, "ACTION_COPY | ACTION_MOVE", viewPanel.getDebug());
		}
		return dnD;
	}

	public void propertyChange(PropertyChangeEvent e) {
		String pn = e.getPropertyName();
		if (pn.equals("navmode")) {
			// A wait cursor from the panel is replaced by the default cursor.
			Cursor c = viewPanel.getCurrentCursor();
			// show the default cursor instead of the wait cursor
			if (c.equals(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR))) {
				c = Cursor.getDefaultCursor();
			}
			setCursor(c);
		} else if (pn.equals("tabScale")) {
			cachedSize = null;
		} else if (pn.equals("lonePairsVisible") || pn.equals("lonePairsAutoCalc")) {
			// Electron containers are rebuilt from the painter's current lone-pair settings before
			// repainting.
			MDocument.fixElectronContainers(getDocument(), painter.getCommon().areLonePairsAutoCalc(), painter.getCommon().areLonePairsVisible());
			repaint();
		}
	}

	public void initCellRendering() {
		// reset saved view properties
		initialTransform = null;
		savedTransform = null;
	}

	/**
	 * Called by the constructors and after serialization; it registers the property listener and
	 * recreates the DnD helper when a panel is present.
	 */
	public void initTransient() {
	    // initialize transient fields
	    if (viewPanel != null) {
		viewPanel.addPropertyChangeListener(this);
	    }
	    dnD = null;
	    if (viewPanel != null) {
		getDnD();
	    }
	}

	public void removePopupMenu() {
		popupMenu = null;
	}

	private synchronized void writeObject(ObjectOutputStream out) throws IOException {
		// The listener and DnD helper are detached only around defaultWriteObject, then
		// initTransient restores them so the live canvas keeps working.
		if (viewPanel != null) {
			viewPanel.removePropertyChangeListener(this);
		}
		dnD = null;
		out.defaultWriteObject();
		initTransient();
	}

	public void setViewFrame(MViewFrame viewFrame) {
		this.viewFrame = viewFrame;
	}

	public void resetView() {
		// Restores the painter, window zoom and size cache, then fits the page or recomputes
		// bounds.
		painter.resetMolPainter();
		winZoom = 1;
		cachedSize = null;
		if (isMultipageEnabled()) {
			fitPage();
		} else {
			painter.setBoundsFor(getDocument());
		}
		repaint();
	}

	/**
	 * Return whether multi-page printing or viewing is enabled for this object.
	 */
	public boolean isMultipageEnabled() {
		MDocument mdoc = getDocument();
		if (mdoc == null) {
			return false;
		} else {
			return mdoc.getPageSettings().isMultiPageEnabled();
		}
	}
	public void previousPage() {
		if (!isMultipageEnabled())
			return;
		PageSettings pageSettings = getDocument().getPageSettings();
		// Moving back from page 0 stays at 0.
		int selectedPage = pageSettings.getSelectedPage() - 1;
		if (selectedPage >= 0)
			pageSettings.setSelectedPage(selectedPage);
		else
			pageSettings.setSelectedPage(0);
		centralize(pageSettings);
		repaint();
	}

	public void nextPage() {
		if (!isMultipageEnabled())
			return;
		PageSettings pageSettings = getDocument().getPageSettings();
		int selectedPage = pageSettings.getSelectedPage() + 1;
		// The last index is columns x rows - 1; for example, a 2x3 grid gives 5, and going forward
		// from 5 stays at 5.
		int pageCount = pageSettings.getColumnCount() * pageSettings.getRowCount() - 1;
		if (selectedPage <= pageCount)
			pageSettings.setSelectedPage(selectedPage);
		else
			pageSettings.setSelectedPage(pageCount);
		centralize(pageSettings);
		repaint();
	}

	public void firstPage() {
		if (!isMultipageEnabled())
			return;
		PageSettings pageSettings = getDocument().getPageSettings();
		pageSettings.setSelectedPage(0);
		centralize(pageSettings);
		repaint();
	}

	public void lastPage() {
		if (!isMultipageEnabled())
			return;
		PageSettings pageSettings = getDocument().getPageSettings();
		pageSettings.setSelectedPage(pageSettings.getColumnCount() * pageSettings.getRowCount() - 1);
		centralize(pageSettings);
		repaint();
	}

	/**
	 * Turns the current highlight into the mark. Clicking the marked atom again changes nothing.
	 * Clicking an atom marks it and reports (cell, atom). Clicking empty space clears this cell's
	 * mark, or reports (-1, -1) when the panel still holds an older mark.
	 */
	private void updateAtomMark() {
		if (getDocument() == null) {
			return;
		}

		if (highlightedAtom == markedAtom && highlightedAtom != -1) {
			return;
		}

		// All checker marks, including the hover highlight, are dropped before the new mark is
		// added.
		getDocument().clearCheckerMarks();

		if (highlightedAtom == -1 && markedAtom != -1) {
			viewPanel.doFireAtomMarkLocationChange(-1, -1);
			markedAtom = -1;
		} else if (highlightedAtom != -1) {
			markedAtom = highlightedAtom;
			getDocument().addCheckerMark(new MDocument.CheckerMark(new MolAtom[] {getDocument().getMainMoleculeGraph().getAtomArray()[markedAtom]}, null, ATOM_MARK_COLOR));
			viewPanel.doFireAtomMarkLocationChange(cellIndex, markedAtom);
		} else if (highlightedAtom == -1 && viewPanel.getOldMarkedCell() != -1 && viewPanel.getOldMarkedAtom() != -1) {
			viewPanel.doFireAtomMarkLocationChange(-1, -1);
		}

		repaint();
	}

	public void markAtom(int index) {
		// Acts like hovering over an atom and then clicking it, when marking is enabled.
		if (!viewPanel.isAtomMarkAndHighlightEnabled()) {
			return;
		}
		highlightAtom(index);
		updateAtomMark();
	}


	/**
	 * Removes the current atom mark and highlight.
	 * If updateVeiwerState is set, an atom mark location change to (-1, -1)
	 * is fired.
	 */
	public void removeAtomMark(boolean updateVeiwerState) {
		if (getDocument() == null) {
			return;
		}

		// With no mark, nothing is fired or cleared.
		if (markedAtom == -1) {
			return;
		}
		if (updateVeiwerState) {
			viewPanel.doFireAtomMarkLocationChange(-1, -1);
		}

		markedAtom = -1;
		highlightedAtom = -1;
		getDocument().clearCheckerMarks();
		repaint();
	}

	public void highlightAtom(int index) {



		// An unchanged index does nothing; -1 removes the highlight and keeps any mark.
		if (index == highlightedAtom) {
			return;
		}

		// clearCheckerMarks removes every mark, so the marked atom's mark is added back below.
		// This happens before the enable check, so disabling the feature still clears any stale
		// highlight.
		if (highlightedAtom != -1 || (highlightedAtom != index)) {
			getDocument().clearCheckerMarks();
		}

		if(!viewPanel.isAtomMarkAndHighlightEnabled()){
			return;
		}

		if (index != -1) {
			getDocument().addCheckerMark(new MDocument.CheckerMark(new MolAtom[] {getDocument().getMainMoleculeGraph().getAtomArray()[index]}, null, ATOM_HIGHLIGHT_COLOR));
		}
		highlightedAtom = index;

		// The mark is added after the highlight, so it is present whenever a mark exists.
		if (markedAtom != -1) {
			getDocument().addCheckerMark(new MDocument.CheckerMark(new MolAtom[] {getDocument().getMainMoleculeGraph().getAtomArray()[markedAtom]}, null, ATOM_MARK_COLOR));
		}

		repaint();
	}

	public int getMarkedAtom() {
		return markedAtom;
	}

	public int getHighlightedAtom() {
		return highlightedAtom;
	}

	private void assignDocument(MDocument doc){
	  // Every molecule's abbreviations are fixed on assignment; a null document or molecule list
	  // is skipped.
	  document = doc;
	  fixAbbreviations(document);
	}

	private void fixAbbreviations(MDocument doc) {
	  if (doc!=null && doc.getAllMolecules()!=null)
	    for (Molecule m : doc.getAllMolecules())
	      ImportUtil.fixAbbreviation(m);
	}

	protected Properties getMergedProperties() {
		// The bounding box is measured at scale argument 1 on the document of the image molecule.
		Rectangle bbox = getPainter().getBoundsFor(getMolForImage().getDocument(), 1);
		boolean save = viewPanel.getSaveGlobalGUIProperties();

		// The panel's save flag is forced on only for the merge and then set back to its previous
		// value.
		viewPanel.setSaveGlobalGUIProperties(true);
		Properties result = ImageExportUtil.mergeProperties(viewPanel.getUserSettings(), viewPanel.getGlobalGUIProperties(), bbox);
		viewPanel.setSaveGlobalGUIProperties(save);

		return result;
	}

	protected SaveImageTool getSaveImageTool() {
		return viewPanel.getSaveImageTool();
	}

	protected MoleculeGraph getMolForImage() {
		// Reads this cell's document from the panel by index, not from the canvas's own field.
		return viewPanel.getDocument(cellIndex).getMainMoleculeGraph();
	}

	protected void setSaveCwdToUserSettings(File file) {
		viewPanel.setSaveCwdToUserSettings(file);
	}

	public void componentHidden(ComponentEvent e) {
		// Each component event marks the scale stale; the next paint that is neither in a window
		// nor multipage recomputes it.
		setRescaleNeeded(true);
	}

	public void componentMoved(ComponentEvent e) {
		setRescaleNeeded(true);
	}

	public void componentResized(ComponentEvent e) {
		setRescaleNeeded(true);
	}

	public void componentShown(ComponentEvent e) {
		setRescaleNeeded(true);
	}

    public void setRescaleNeeded(boolean rescaleNeeded) {
        this.rescaleNeeded = rescaleNeeded;
    }

}
