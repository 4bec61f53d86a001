package beldetia.marvin.view.swing;

import beldetia.formats.MolInputStream;
import beldetia.marvin.common.swing.CommonActions;
import beldetia.marvin.common.swing.DispOptsActions;
import beldetia.marvin.common.swing.MolPanel;
import beldetia.marvin.common.swing.PagesActions;
import beldetia.marvin.io.MRecordImporter;
import beldetia.marvin.io.MRecordParseException;
import beldetia.marvin.paint.DispOptConsts;
import beldetia.marvin.paint.internal.MolPainter;
import beldetia.marvin.swing.BasicActions;
import beldetia.marvin.swing.MAction;
import beldetia.marvin.swing.SaveImageTool;
import beldetia.marvin.swing.ToggleButtonActionGroup;
import beldetia.marvin.util.SwingUtil;
import beldetia.marvin.view.RecordStorage;
import beldetia.marvin.view.StoredRecord;
import beldetia.marvin.view.swing.modules.MViewFrame;
import beldetia.struc.CTransform3D;
import beldetia.struc.DPoint3;
import beldetia.struc.MDocument;
import beldetia.struc.Molecule;
import beldetia.struc.PageSettings;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.function.Consumer;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Shows the records of its storage in a grid, one ViewCanvas a record. The cells share the
 * painters' common settings, the background and the actions; the actions work on the selected
 * cell.
 */
public class ViewPanel extends MolPanel implements PagesActions.Listener, BasicActions.CCCPListener {
	public static final ResourceBundle RESOURCES = BasicActions.getResourceBundle(ViewPanel.class.getName());

	private static final Dimension CELL_SIZE = new Dimension(200, 200);
	private static final int COLUMNS = 3;
	private static final int[] NAV_MODES = {0, 8, 16, 24, 32};
	private static final int CONFORMERS = 5;
	/** Milliseconds between animation frames. */
	private static final int TICK = 100;

	private final RecordStorage storage = new RecordStorage();
	private final List<ViewCanvas> cells = new ArrayList<ViewCanvas>();
	private final ViewHandler viewHandler = new ViewHandler();
	private final CommonActions commonActions;
	private final Object molPanelLock = new Object();
	private final SaveImageTool saveImageTool = new SaveImageTool();
	private final MAction saveAsAction;
	private final MAction printAction;
	private final MAction animStartAction;
	private final MAction animStopAction;
	private final MAction rewindAction;
	/** The windows, window scales, timers and spins of the cells, kept by the cell of the grid so that they follow its record. */
	private final Map<ViewCanvas, MViewFrame> frames = new HashMap<ViewCanvas, MViewFrame>();
	private final Map<ViewCanvas, Double> winScales = new HashMap<ViewCanvas, Double>();
	private final Map<ViewCanvas, Timer> timers = new HashMap<ViewCanvas, Timer>();
	private final Map<ViewCanvas, double[]> spins = new HashMap<ViewCanvas, double[]>();
	private int selectedCell = -1;
	private int oldMarkedCell = -1;
	private int oldMarkedAtom = -1;

	public ViewPanel() {
		super(new GridLayout(0, 1));
		// small enough that a cell's "cannot read molecule" text fits in its width
		setFont(getFont().deriveFont(10f));
		commonActions = new CommonActions(this, NAV_MODES, "rotate3D");
		commonActions.initAccelerators(this);
		saveAsAction = new MAction(RESOURCES, "saveAs") {
			public void actionPerformed(ActionEvent e) {
				saveAs();
			}
		};
		printAction = new MAction(RESOURCES, "print") {
			public void actionPerformed(ActionEvent e) {
				print();
			}
		};
		animStartAction = new MAction(RESOURCES, "animStart") {
			public void actionPerformed(ActionEvent e) {
				setAnimated(selectedCell, true);
			}
		};
		animStopAction = new MAction(RESOURCES, "animStop") {
			public void actionPerformed(ActionEvent e) {
				spins.remove(cells.get(selectedCell));
				getSelectedCell().callback("stoprot", null);
			}
		};
		rewindAction = new MAction(RESOURCES, "rewind") {
			public void actionPerformed(ActionEvent e) {
				getSelectedCell().rewind();
			}
		};
	}

	public CommonActions getCommonActions() {
		return commonActions;
	}

	/**
	 * Reads the records of a molecule file into new cells. A file that cannot be read ends in an
	 * invalid cell; one without molecules gives an empty cell.
	 */
	public void open(String path) {
		try (InputStream in = new FileInputStream(path)) {
			if (readRecords(in, storage.size()) == 0) {
				insertRecord(storage.size(), new StoredRecord(null, false));
			}
		} catch (IOException | MRecordParseException e) {
			System.err.println(path + ": " + e);
			insertRecord(storage.size(), new StoredRecord(null, true));
		}
	}

	/** The molecules of a stream; a record that cannot be parsed fails them all. */
	private static List<Molecule> readMolecules(InputStream in) throws IOException, MRecordParseException {
		MRecordImporter importer = new MRecordImporter(new MolInputStream(in), null);
		List<Molecule> mols = new ArrayList<Molecule>();
		try {
			for (Molecule m; (m = importer.readMol(null)) != null;) {
				mols.add(m);
			}
		} finally {
			importer.close();
		}
		return mols;
	}

	/**
	 * Reads the molecules of a stream into new records from index on and gives how many. A record
	 * with a data field "pages" of COLUMNSxROWS is a multipage document.
	 */
	private int readRecords(InputStream in, int index) throws IOException, MRecordParseException {
		List<Molecule> mols = readMolecules(in);
		for (int i = 0; i < mols.size(); i++) {
			MDocument doc = new MDocument(mols.get(i));
			String pages = mols.get(i).getContainer().getProperty("pages");
			if (pages != null && pages.matches("\\d+x\\d+")) {
				doc.setPageSettings(new PageSettings(Integer.parseInt(pages.split("x")[0]), Integer.parseInt(pages.split("x")[1])));
			}
			insertRecord(index + i, new StoredRecord(doc, false));
		}
		return mols.size();
	}

	/** Shows the molecules read from a stream in the cell, several as a movie. */
	public void readInto(int cell, InputStream in) throws IOException, MRecordParseException {
		List<Molecule> mols = readMolecules(in);
		if (mols.isEmpty()) {
			throw new IOException(RESOURCES.getString("noMolecule"));
		}
		setM(cell, mols.toArray(new Molecule[0]));
	}

	/** Adds a record at index, with its cell. */
	public void insertRecord(int index, StoredRecord rec) {
		storage.insert(index, rec);
		ViewCanvas c = new ViewCanvas(this, rec.getDocument(), new MolPainter(painterCommon), index);
		c.invalid = rec.isInvalid();
		c.setReqSize(CELL_SIZE);
		c.setSize(CELL_SIZE);
		cells.add(index, c);
		add(c, index);
		reindexCells(index + 1);
	}

	/** Removes the record at index and its cell. */
	public void removeRecord(int index) {
		setAnimated(index, false);
		setWinmode(0, index);
		storage.remove(index);
		ViewCanvas c = cells.remove(index);
		c.removeFromListeners();
		remove(c);
		if (selectedCell >= cells.size()) {
			selectedCell = -1;
		}
		reindexCells(index);
	}

	private void reindexCells(int from) {
		for (int i = from; i < cells.size(); i++) {
			for (ViewCanvas c : canvases(cells.get(i))) {
				c.setDocument(c.isInWin() ? c.getDocument() : storage.getCachedDoc(i, null), c.getPainter(), i);
			}
		}
		((GridLayout) getLayout()).setColumns(Math.max(1, Math.min(cells.size(), COLUMNS)));
		revalidate();
		repaint();
	}

	public ViewHandler getViewHandler() {
		return viewHandler;
	}

	public int getMolCount() {
		return storage.size();
	}

	public int getCellCount() {
		return cells.size();
	}

	public MDocument getDocument(int cell) {
		return storage.getCachedDoc(cell, null);
	}

	/** Shows the molecules in the cell, several as the frames of a movie. */
	public void setM(int cell, Molecule[] mols) {
		updateRecord(cell, mols.length > 0 ? new MDocument(mols) : null, viewHandler.getMolPainter(cell));
	}

	/** Gives the cell a new document, and its window a view of its own; a null painter clears them. */
	public void updateRecord(int cell, MDocument doc, MolPainter painter) {
		ViewCanvas c = cells.get(cell);
		storage.set(cell, new StoredRecord(painter != null ? doc : null, false));
		for (ViewCanvas v : canvases(c)) {
			v.invalid = false;
			v.setCenter(doc != null ? doc.calcCenter() : null);
			v.setDocument(v != c && doc != null ? doc.copy() : doc, v != c && painter != null ? v.getPainter() : painter, cell);
			v.repaint();
		}
	}

	public void repaintMolComponent(int cell) {
		cells.get(cell).repaint();
	}

	/** Copies the untransformed centre of the cell's molecule into v. */
	public void getCenter(int cell, DPoint3 v) {
		v.set(cells.get(cell).getCenter());
	}

	public double getTabScale(boolean forCell) {
		return 0;
	}

	public boolean getAutoTabScale() {
		return false;
	}

	public Object getApplet() {
		return null;
	}

	public int getDebug() {
		return Integer.getInteger("beldetia.debug", 0);
	}

	public Object getMolPanelLock() {
		return molPanelLock;
	}

	public int getSelectedCellIndex() {
		return selectedCell;
	}

	public void setSelectedCellIndex(int cell) {
		selectedCell = cell;
		repaint();
		updateStatusBars();
	}

	/** The window that holds the panel, or null. */
	private MViewFrame frame() {
		return (MViewFrame) SwingUtilities.getAncestorOfClass(MViewFrame.class, this);
	}

	/** Shows the page of the selected cell in the panel's window and in the cell's own. */
	private void updateStatusBars() {
		for (MViewFrame frame : new MViewFrame[] {frame(), viewHandler.getFrame(selectedCell)}) {
			if (frame != null) {
				frame.updateStatusBarSettings();
			}
		}
	}

	public boolean isSelectable() {
		return true;
	}

	public boolean isDraggable() {
		return true;
	}

	public boolean isAtomMarkAndHighlightEnabled() {
		return true;
	}

	public boolean isDetachable() {
		return true;
	}

	public boolean arePopupMenusEnabled() {
		return true;
	}

	/** Tells the listeners of the property "atomMarkLocation" the cell and atom now marked, as a Point. */
	public void doFireAtomMarkLocationChange(int cell, int atom) {
		Point old = new Point(oldMarkedCell, oldMarkedAtom);
		oldMarkedCell = cell;
		oldMarkedAtom = atom;
		firePropertyChange("atomMarkLocation", old, new Point(cell, atom));
	}

	public int getOldMarkedCell() {
		return oldMarkedCell;
	}

	public int getOldMarkedAtom() {
		return oldMarkedAtom;
	}

	public void showStatus(String text) {
		MViewFrame f = frame();
		if (f != null) {
			f.getStatusBar().setStatus(text);
		}
	}

	/** The cursor of the navigation mode: a move cursor to translate, a hand to rotate or zoom. */
	public Cursor getCurrentCursor() {
		return Cursor.getPredefinedCursor((getDispopts() & DispOptConsts.NAVMODE_MASK) == 0 ? Cursor.MOVE_CURSOR : Cursor.HAND_CURSOR);
	}

	/** Enables the wedge bond clean for a 2D molecule in the pressed cell only. */
	public void updateCleanDim(ViewCanvas c) {
		commonActions.getClean2dWedgeBondsAction().setEnabled(c.getPrimaryDimension() == 2);
	}

	public SaveImageTool getSaveImageTool() {
		return saveImageTool;
	}

	/**
	 * The selected cell: the canvas of the cell's window that the event being handled comes from,
	 * else the grid's. An item of a popup, hidden by the time it acts, leads to the canvas that
	 * showed the popup.
	 */
	private ViewCanvas getSelectedCell() {
		AWTEvent e = EventQueue.getCurrentEvent();
		Object s = e != null ? e.getSource() : null;
		while (s instanceof JMenuItem || s instanceof JPopupMenu) {
			s = s instanceof JPopupMenu ? ((JPopupMenu) s).getInvoker() : ((Component) s).getParent();
		}
		Window w = s instanceof Component ? SwingUtilities.getWindowAncestor((Component) s) : null;
		while (w != null && !(w instanceof MViewFrame)) {
			w = w.getOwner();
		}
		ViewCanvas c = w != null ? ((MViewFrame) w).getCanvas() : null;
		return c != null ? c : selectedCell >= 0 ? cells.get(selectedCell) : null;
	}

	/** The cell of the grid and, if it has one, its window's canvas. */
	private List<ViewCanvas> canvases(ViewCanvas cell) {
		MViewFrame f = frames.get(cell);
		return f != null ? List.of(cell, f.getCanvas()) : List.of(cell);
	}

	public Molecule getSelectedMolecule() {
		MDocument doc = selectedCell >= 0 ? getDocument(selectedCell) : null;
		return doc != null ? doc.getPrimaryMolecule() : null;
	}

	/** The selected molecule; with none, says so and gives null. */
	private Molecule selectedMolecule() {
		Molecule m = getSelectedMolecule();
		if (m == null) {
			getErrorDisplay().error(RESOURCES.getString("noMolecule"), null);
		}
		return m;
	}

	public void changeMolecule(Consumer<Molecule> change) {
		Molecule m = selectedMolecule();
		if (m != null) {
			try {
				change.accept(m);
			} catch (RuntimeException e) {
				getErrorDisplay().error(e.getMessage(), e);
			}
			getSelectedCell().getPainter().setBoundsFor(m.getDocument());
			getSelectedCell().repaint();
		}
	}

	public void clean(int dim) {
		if (selectedMolecule() != null) {
			getSelectedCell().cleanStructure(dim);
		}
	}

	/**
	 * Gives the cell's molecule new 2D coordinates, or 3D ones of several conformers, with the
	 * options of the user settings; fit resets the view to the new coordinates.
	 */
	public void cleanCell(int cell, int dim, boolean fit) {
		Molecule m = getDocument(cell).getPrimaryMolecule();
		if (dim == 2) {
			m.clean2D(getUserSettings().getProperty("clean2dOpts", "clean2dTemplates").equals("clean2dTemplates"));
		} else {
			m.clean3D(getUserSettings().getProperty("clean3dOpts", "mm2"), CONFORMERS);
		}
		if (fit) {
			cells.get(cell).resetView();
		}
	}

	/** Lets the user pick one of the conformers of the selected molecule's last 3D clean for it. */
	public void selectConformer() {
		Molecule m = selectedMolecule();
		List<Molecule> conformers = m != null ? m.getConformers() : null;
		if (conformers == null) {
			getErrorDisplay().error(RESOURCES.getString("noConformers"), null);
			return;
		}
		Object[] choices = new Object[conformers.size()];
		for (int i = 0; i < choices.length; i++) {
			choices[i] = Integer.toString(i + 1);
		}
		Object c = JOptionPane.showInputDialog(this, RESOURCES.getString("conformer"), null, JOptionPane.QUESTION_MESSAGE, null, choices, choices[0]);
		if (c != null) {
			changeMolecule(mol -> mol.setConformer(conformers.get(Integer.parseInt((String) c) - 1)));
		}
	}

	public void resetView() {
		if (getSelectedCell() != null) {
			getSelectedCell().resetView();
		}
	}

	public void saveImage() {
		try {
			if (selectedMolecule() != null) {
				getSelectedCell().saveImage();
			}
		} catch (IOException e) {
			getErrorDisplay().error(RESOURCES.getString("saveError"), e);
		}
	}

	/** Puts the selected molecule on the clipboard as text in the format. */
	public void copyAs(String format) {
		copied(format);
	}

	/** Copies as copyAs does; false, the error shown, if the molecule could not be written. */
	private boolean copied(String format) {
		Molecule m = selectedMolecule();
		try {
			if (m != null) {
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(m.toFormat(format)), null);
				return true;
			}
		} catch (RuntimeException e) {
			getErrorDisplay().error(RESOURCES.getString("copyError"), e);
		}
		return false;
	}

	public void showSource() {
		Molecule m = selectedMolecule();
		if (m != null) {
			JFrame f = new JFrame(RESOURCES.getString("sourceTitle"));
			JTextArea text = new JTextArea(m.toFormat("mol"));
			text.setEditable(false);
			f.add(new JScrollPane(text));
			f.setSize(500, 400);
			f.setVisible(true);
		}
	}

	/** Writes the selected molecule to a file that the user chooses, in the format its extension names. */
	private void saveAs() {
		Molecule m = selectedMolecule();
		if (m == null) {
			return;
		}
		JFileChooser fc = new JFileChooser(getUserSettings().getProperty("saveCwd"));
		if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
			File f = fc.getSelectedFile();
			String ext = f.getName().substring(f.getName().lastIndexOf('.') + 1).toLowerCase();
			try {
				Files.writeString(f.toPath(), m.toFormat(ext.startsWith("smi") ? "smiles" : ext.equals("sdf") || ext.equals("xyz") ? ext : "mol"));
				setSaveCwdToUserSettings(f);
			} catch (IOException | RuntimeException e) {
				getErrorDisplay().error(RESOURCES.getString("saveError"), e);
			}
		}
	}

	private void print() {
		if (selectedMolecule() != null) {
			PrinterJob job = PrinterJob.getPrinterJob();
			job.setPrintable(getSelectedCell());
			try {
				if (job.printDialog()) {
					job.print();
				}
			} catch (PrinterException e) {
				getErrorDisplay().error(RESOURCES.getString("printError"), e);
			}
		}
	}

	public void doCopy() {
		copyAs("mol");
	}

	/** Copies the selected molecule, then removes its record. */
	public void doCut() {
		if (copied("mol")) {
			removeRecord(selectedCell);
		}
	}

	/** Reads the molecules of the clipboard's text into new records after the selected cell. */
	public void doPaste() {
		try {
			String text = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
			if (readRecords(new ByteArrayInputStream(text.getBytes()), selectedCell + 1) == 0) {
				throw new IOException(RESOURCES.getString("noMoleculeInClipboard"));
			}
		} catch (Exception e) {
			getErrorDisplay().error(RESOURCES.getString("pasteError"), e);
		}
	}

	private static int indent(boolean compact) {
		return compact ? 44 : 0;
	}

	private DispOptsActions dispOpts() {
		return commonActions.getDispOptsActions();
	}

	/**
	 * The first menu of a popup: the navigation modes. Building a popup starts here, so the menu
	 * items of the last one are let go and the display options shown anew.
	 */
	public JMenu createTransformMenu(boolean compact) {
		commonActions.cleanupActionGroups();
		dispOpts().setDispOpts(getDispopts());
		dispOpts().setDispOptsExt(painterCommon.getDispoptsExt());
		JMenu menu = SwingUtil.createMenu(RESOURCES, "transform", !compact);
		dispOpts().getNavmodeActions().addTo(menu, 0, indent(compact));
		return menu;
	}

	public void addTransformViewMenuItems(JMenu menu, boolean compact, Icon icon) {
		menu.addSeparator();
		commonActions.getResetViewAction().addTo(menu, indent(compact), icon);
	}

	private JMenu groupMenu(String name, ToggleButtonActionGroup group, boolean compact) {
		JMenu menu = SwingUtil.createMenu(RESOURCES, name, !compact);
		group.addTo(menu, 0, indent(compact));
		return menu;
	}

	/** The View menu: the display options and the background. */
	public void addViewSubmenus(JComponent popup, boolean compact) {
		int indent = indent(compact);
		JMenu view = SwingUtil.createMenu(RESOURCES, "view", !compact);
		view.add(dispOpts().createHydrogenMenu(compact));
		view.add(dispOpts().createPeptideMenu(compact));
		view.add(dispOpts().createStereoMenu(compact));
		view.add(dispOpts().createMiscMenu(compact));
		view.add(groupMenu("colorScheme", dispOpts().getColorSchemeActions(), compact));
		view.add(groupMenu("rendering", dispOpts().getRenderingActions(), compact));
		view.add(groupMenu("quality", dispOpts().getDispQualityActions(), compact));
		dispOpts().getAtomSymbolsVisibleAction().addTo(view, indent);
		dispOpts().getSetColoringEnabledAction().addTo(view, indent);
		dispOpts().getLonePairsAutoCalcAction().addTo(view, indent);
		view.addSeparator();
		commonActions.getWhitebg().addTo(view, indent);
		commonActions.getBlackbg().addTo(view, indent);
		commonActions.getChoosebg().addTo(view, indent);
		popup.add(view);
	}

	public void makeEditMenu(JMenu menu, boolean compact, Icon icon) {
		boolean mol = getSelectedMolecule() != null;
		for (MAction a : commonActions.getCCCPActions()) {
			a.setEnabled(mol || a.getName().equals("paste"));
			a.addTo(menu, indent(compact), icon);
		}
		menu.addSeparator();
		for (MAction a : new MAction[] {commonActions.getCopyAsAction(), commonActions.getCopySMILES(), commonActions.getSource()}) {
			a.setEnabled(mol);
			a.addTo(menu, indent(compact), icon);
		}
		menu.addSeparator();
		commonActions.getPreferences().addTo(menu, indent(compact), icon);
	}

	public void makeStructureMenu(JMenu menu, boolean compact, Icon icon) {
		int indent = indent(compact);
		commonActions.addClean2DMenuItems(menu, compact);
		menu.add(groupMenu("clean2dOptions", commonActions.getClean2dOptActions(), compact));
		menu.addSeparator();
		commonActions.addClean3DMenuItems(menu, compact);
		commonActions.getClean3dSelectConformerAction().setEnabled(getSelectedMolecule() != null && getSelectedMolecule().getConformers() != null);
		menu.addSeparator();
		commonActions.getAromatize().addTo(menu, indent, icon);
		commonActions.getDearomatize().addTo(menu, indent, icon);
		menu.add(groupMenu("aromatizeMethod", commonActions.getAromatizeMethodActions(), compact));
		commonActions.getRegenBondsAction().addTo(menu, indent, icon);
		menu.addSeparator();
		commonActions.getHydrogenizeAction().addTo(menu, indent, icon);
		commonActions.getDehydrogenizeAction().addTo(menu, indent, icon);
		commonActions.getContractSgroupAction().addTo(menu, indent, icon);
		commonActions.getExpandSgroupAction().addTo(menu, indent, icon);
		menu.addSeparator();
		commonActions.getOpenMSpaceAction().addTo(menu, indent, icon);
	}

	public void makeSaveAsMenu(JComponent popup, boolean compact, Icon icon) {
		saveAsAction.addTo(popup, indent(compact), icon);
		commonActions.getSaveImageAction().addTo(popup, indent(compact), icon);
	}

	public void addPrintMenu(JComponent popup, boolean compact, Icon icon) {
		printAction.addTo(popup, indent(compact), icon);
	}

	public void addPagesMenu(JComponent popup, boolean compact) {
		popup.add(commonActions.getPagesActions().createMenu(compact));
	}

	public void addHelpMenu(JComponent popup, boolean compact, Icon icon) {
		JMenu menu = SwingUtil.createMenu(RESOURCES, "help", !compact);
		for (MAction a : new MAction[] {commonActions.getHelpContents(), commonActions.getQuickHelp(), commonActions.getLicenses(), commonActions.getAboutJVM()}) {
			a.addTo(menu, indent(compact), icon);
		}
		popup.add(menu);
	}

	public void repaintCells() {
		super.repaintCells();
		for (MViewFrame f : frames.values()) {
			f.repaint();
		}
	}

	public void beginHourglass() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public void endHourglass() {
		setCursor(null);
	}

	/** A double click opens the cell in its own window. */
	public void doubleClick(int cell) {
		setWinmode(1, cell);
	}

	/**
	 * Winmode 1 shows the cell in a window of its own, at the scale of its last window or else of
	 * the cell; 0 closes that window.
	 */
	public void setWinmode(int winmode, int cell) {
		ViewCanvas grid = cells.get(cell);
		MViewFrame old = frames.remove(grid);
		if (old != null) {
			old.dispose();
		}
		if (winmode == 0) {
			return;
		}
		MolPainter p = new MolPainter(painterCommon);
		p.setRTransform(viewHandler.getMolPainter(cell).getRTransform());
		// the window's document has a page of its own
		ViewCanvas c = new ViewCanvas(this, getDocument(cell) != null ? getDocument(cell).copy() : null, p, cell);
		c.setWinmode(1);
		c.setReqScale(winScales.getOrDefault(grid, viewHandler.getMolPainter(cell).getScale()));
		MViewFrame f = new MViewFrame(this, c);
		c.setViewFrame(f);
		frames.put(grid, f);
		f.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				frames.remove(grid, f);
				c.removeFromListeners();
			}

			public void windowActivated(WindowEvent e) {
				setSelectedCellIndex(c.getCellIndex());
			}
		});
		f.setVisible(true);
	}

	public boolean isAnimated(int cell) {
		return timers.containsKey(cells.get(cell));
	}

	public int getAnimLength(int cell) {
		return cells.get(cell).getAnimLength();
	}

	public boolean getDragToSpin() {
		return true;
	}

	/** Sets the spin of the cell: radians per 500 ms about the axis (x, y, z); the cell is told that it spins. */
	public void setSpin(int cell, double[] spin) {
		spins.put(cells.get(cell), spin);
		cells.get(cell).callback("startrot", null);
	}

	/** Keeps the cell animated while it spins. */
	public void setAnimatedIfNeeded(int cell) {
		if (spins.containsKey(cells.get(cell)) != isAnimated(cell)) {
			setAnimated(cell, spins.containsKey(cells.get(cell)));
		}
	}

	/**
	 * Starts or stops the cell's timer; each tick shows the next frame of a movie and turns a spin
	 * on, in the grid and in the cell's window.
	 */
	public void setAnimated(int cell, boolean on) {
		ViewCanvas grid = cells.get(cell);
		Timer t = timers.remove(grid);
		if (t != null) {
			t.stop();
		}
		if (on) {
			t = new Timer(TICK, e -> animate(grid));
			timers.put(grid, t);
			t.start();
		}
	}

	private void animate(ViewCanvas grid) {
		double[] spin = spins.get(grid);
		// the window shows the frame that the grid's cell shows next
		int next = (grid.getAnimIndex() + 1) % grid.getAnimLength();
		for (ViewCanvas c : canvases(grid)) {
			if (spin != null) {
				CTransform3D t = new CTransform3D();
				t.setRotation(spin[1], spin[2], spin[3], spin[0] * TICK / 500);
				t.setRotationCenter(c.calcTransformCenter());
				c.transform(t);
				c.repaint();
			}
			if (c.getAnimLength() > 1) {
				c.setAnimIndex(next);
			}
		}
	}

	public void addAnimationMenu(JComponent popup, boolean compact, int cell, Icon icon) {
		JMenu menu = SwingUtil.createMenu(RESOURCES, "animation", !compact);
		for (MAction a : new MAction[] {animStartAction, animStopAction, rewindAction}) {
			a.addTo(menu, indent(compact), icon);
		}
		popup.add(menu);
	}

	public void setAnimMenuItems(boolean animated, int length) {
		animStartAction.setEnabled(!animated);
		animStopAction.setEnabled(animated);
		rewindAction.setEnabled(length > 1);
	}

	/** Runs a page operation on the selected cell and shows its page in the status bars. */
	private void page(Consumer<ViewCanvas> op) {
		ViewCanvas c = getSelectedCell();
		if (c != null) {
			op.accept(c);
			c.repaint();
			updateStatusBars();
		}
	}

	public void doFitPageWidth() {
		page(ViewCanvas::fitPageWidth);
	}

	public void doFitPageHeight() {
		page(ViewCanvas::fitPageHeight);
	}

	public void doFitPage() {
		page(ViewCanvas::fitPage);
	}

	public void doNextPage() {
		page(ViewCanvas::nextPage);
	}

	public void doPreviousPage() {
		page(ViewCanvas::previousPage);
	}

	public void doFirstPage() {
		page(ViewCanvas::firstPage);
	}

	public void doLastPage() {
		page(ViewCanvas::lastPage);
	}

	/** Asks for a page number; a bad one is shown as an error. */
	public void doGoToPageFromMenu() {
		page(c -> {
			if (!c.isMultipageEnabled()) {
				return;
			}
			PageSettings ps = c.getDocument().getPageSettings();
			String s = JOptionPane.showInputDialog(this, RESOURCES.getString("goToPageQuestion"));
			if (s != null) {
				int n = s.trim().matches("\\d{1,9}") ? Integer.parseInt(s.trim()) : 0;
				if (n < 1 || n > ps.getColumnCount() * ps.getRowCount()) {
					PagesActions.showErrorMessageDialog(this);
				} else {
					ps.setSelectedPage(n - 1);
					c.centralize(ps);
					c.repaint();
				}
			}
		});
	}

	public void doGoToPage() {
		doGoToPageFromMenu();
	}

	/**
	 * The records' view handling, as the script executor reaches it.
	 */
	public class ViewHandler {

		public RecordStorage getStorage() {
			return storage;
		}

		/** Each record holds one molecule document, drawn by one painter. */
		public int getNumMoleculesInRecord() {
			return 1;
		}

		public MolPainter getMolPainter(int index) {
			return cells.get(index).getPainter();
		}

		public void setMolCenter(int cell, DPoint3 center) {
			cells.get(cell).setCenter(center);
		}

		/** The window of the cell, or null. */
		public MViewFrame getFrame(int cell) {
			return cell >= 0 ? frames.get(cells.get(cell)) : null;
		}

		/** Remembers the scale of the cell's window for the next time it opens. */
		public void setWinScale(int cell, double scale) {
			winScales.put(cells.get(cell), scale);
		}
	}
}
