package beldetia.marvin.swing;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;

/**
 * Writes images of components to files, in the format that the file's extension names.
 */
public class SaveImageTool {
	/** Asks for a file, starting in dir; null when the user cancels. */
	public File chooseFile(Component parent, File dir) {
		JFileChooser fc = new JFileChooser(dir);
		fc.setSelectedFile(new File(dir, "molecule.png"));
		return fc.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION ? fc.getSelectedFile() : null;
	}

	/** Paints c into an image of the size that the properties "w" and "h" give and writes it. */
	public void write(Component c, File f, Properties p) throws IOException {
		BufferedImage img = new BufferedImage(Integer.parseInt(p.getProperty("w")),
				Integer.parseInt(p.getProperty("h")), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		c.paint(g);
		g.dispose();
		String name = f.getName();
		if (!ImageIO.write(img, name.substring(name.lastIndexOf('.') + 1).toLowerCase(), f)) {
			throw new IOException("No writer for the image format of " + name);
		}
	}
}
