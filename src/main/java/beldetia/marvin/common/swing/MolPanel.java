package beldetia.marvin.common.swing;

import beldetia.marvin.paint.internal.MolPainterCommon;
import beldetia.marvin.swing.ErrorDisplay;
import beldetia.struc.Molecule;

import java.awt.Color;
import java.awt.LayoutManager;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.function.Consumer;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * A panel of molecule cells, with the display options, background and user settings that its
 * actions change. The actions that work on a molecule work on the selected cell.
 */
public abstract class MolPanel extends JPanel {
	/** Coloring, element colours, atom symbols and high quality. */
	private static final int DEFAULT_DISPOPTS = 0x800540;

	/** The display options that all the painters of the panel share. */
	public final MolPainterCommon painterCommon = new MolPainterCommon(DEFAULT_DISPOPTS);

	private final ErrorDisplay errorDisplay = new ErrorDisplay(this);
	private Color molbg = Color.white;
	private Properties userSettings;
	private boolean saveGlobalGUIProperties;

	public MolPanel(LayoutManager layout) {
		super(layout);
	}

	/** Popup menus in heavyweight windows show over heavyweight components too. */
	public static void setPopupHeavyWeight(JPopupMenu menu) {
		menu.setLightWeightPopupEnabled(false);
	}

	public int getDispopts() {
		return painterCommon.getDispopts();
	}

	/**
	 * Sets the bits of mask in the display options, or in the extended ones, tells the panel's
	 * listeners as a change of the property and repaints.
	 */
	public void setDispopts(String property, int value, int mask, boolean ext) {
		int old = ext ? painterCommon.getDispoptsExt() : painterCommon.getDispopts();
		if (ext) {
			painterCommon.setDispoptsExt(value, mask);
		} else {
			painterCommon.setDispopts(value, mask);
		}
		firePropertyChange(property, old, ext ? painterCommon.getDispoptsExt() : painterCommon.getDispopts());
		repaintCells();
	}

	/** Repaints every cell of the panel. */
	public void repaintCells() {
		repaint();
	}

	public String getRendering(int dim) {
		return painterCommon.getRendering();
	}

	public Color getMolbg(int dim, int cell) {
		return molbg;
	}

	public void setMolbg(Color c) {
		molbg = c;
		repaintCells();
	}

	public ErrorDisplay getErrorDisplay() {
		return errorDisplay;
	}

	/** The user's settings, read from a file in the home folder the first time. */
	public Properties getUserSettings() {
		if (userSettings == null) {
			userSettings = new Properties();
			try (InputStream in = new FileInputStream(getSettingsFile())) {
				userSettings.load(in);
			} catch (IOException e) {
				// none saved yet
			}
		}
		return userSettings;
	}

	public void saveUserSettings() {
		File f = getSettingsFile();
		f.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(f)) {
			getUserSettings().store(out, null);
		} catch (IOException e) {
			errorDisplay.error("Cannot save the settings", e);
		}
	}

	private static File getSettingsFile() {
		return new File(System.getProperty("user.home"), ".beldetia/mview.properties");
	}

	/** The background and display options, when they are to be saved; none otherwise. */
	public Properties getGlobalGUIProperties() {
		Properties p = new Properties();
		if (saveGlobalGUIProperties) {
			p.setProperty("molbg", Integer.toHexString(molbg.getRGB() & 0xffffff));
			p.setProperty("dispopts", Integer.toString(getDispopts()));
		}
		return p;
	}

	public boolean getSaveGlobalGUIProperties() {
		return saveGlobalGUIProperties;
	}

	public void setSaveGlobalGUIProperties(boolean b) {
		saveGlobalGUIProperties = b;
	}

	/** Remembers the folder of a saved file as the one to save in next time. */
	public void setSaveCwdToUserSettings(File file) {
		getUserSettings().setProperty("saveCwd", file.getParent());
		saveUserSettings();
	}

	/** Changes the selected cell's molecule and repaints it. */
	public abstract void changeMolecule(Consumer<Molecule> change);

	/** The selected cell's molecule, or null. */
	public abstract Molecule getSelectedMolecule();

	/** Gives the selected molecule new coordinates of the dimension. */
	public abstract void clean(int dim);

	public abstract void selectConformer();

	public abstract void resetView();

	public abstract void saveImage();

	/** Puts the selected molecule on the clipboard as text in the format. */
	public abstract void copyAs(String format);

	public abstract void showSource();
}
