/*
 * Paints cells into a 200 by 200 RGB image and checks the white background, the drawn molecule,
 * the blue corner of a selected cell and the greyed look of a disabled one; other tests reuse
 * paint and drawn.
 */
package beldetia.marvin.view.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class ShowCellTest {

	static BufferedImage paint(ViewCanvas c) {
		BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		c.paint(img.getGraphics());
		return img;
	}

	/** Pixels of other colours than the background. */
	static int drawn(BufferedImage img, Color bg) {
		int n = 0;
		for (int x = 0; x < img.getWidth(); x++) {
			for (int y = 0; y < img.getHeight(); y++) {
				n += img.getRGB(x, y) == bg.getRGB() ? 0 : 1;
			}
		}
		return n;
	}

	@Test
	void cellPaintsItsMoleculeOnTheBackground() throws Exception {
		ViewPanel p = Cells.panel("c1ccccc1O", "C");
		BufferedImage img = paint(Cells.cell(p, 0));
		assertEquals(Color.white.getRGB(), img.getRGB(0, 199));
		assertTrue(drawn(img, Color.white) > 200);
	}

	@Test
	void selectedCellHasCornerMarksAndDisabledIsGreyed() throws Exception {
		ViewPanel p = Cells.panel("c1ccccc1O", "C");
		ViewCanvas c = Cells.cell(p, 0);
		p.setSelectedCellIndex(0);
		assertEquals(Color.blue.getRGB(), paint(c).getRGB(1, 1));
		c.setEnabled(false);
		Color grey = new Color(paint(c).getRGB(1, 1));
		// The disabled selected cell keeps full blue at (1,1) but gains red.
		assertTrue(grey.getBlue() == 255 && grey.getRed() > 150);
	}
}
