/*
 * Runs RasMol-style scripts on a panel through MViewFrame.runScript. It checks loading, nested
 * scripts, turns, zoom, rendering, centring, zap and echo, and that malformed scripts throw
 * IOException. Scripts and data are written to a JUnit temporary directory, and the tests wait for
 * their effects with await.
 */
package beldetia.marvin.view.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beldetia.marvin.view.StoredRecord;
import beldetia.marvin.view.swing.modules.MViewFrame;
import beldetia.struc.CTransform3D;
import beldetia.struc.DPoint3;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RasmolScriptTest {
	@TempDir
	Path dir;

	private String script(String name, String text) throws IOException {
		return Files.writeString(dir.resolve(name), text).toString();
	}

	/**
	 * Polls up to 250 times at 20 ms, about 5 s in all, then asserts once more so a timeout fails
	 * the test.
	 */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * A panel with one cell that holds no document, for scripts to load into.
	 */
	private ViewPanel emptyPanel() {
		ViewPanel p = new ViewPanel();
		p.insertRecord(0, new StoredRecord(null, false));
		return p;
	}

	@Test
	void scriptLoadsTurnsZoomsRendersAndEchoes() throws Exception {
		Files.createDirectory(dir.resolve("sub"));
		Files.writeString(dir.resolve("sub/ethanol.sdf"), Cells.sdf("CCO"));
		// The load inside sub/in.ras names ethanol.sdf, which lies in sub, so the path is taken
		// relative to that script.
		script("sub/in.ras", "load \"ethanol.sdf\"\n");
		String main = script("main.ras", "# a test\nscript \"sub/in.ras\"\nrotate x 90\nzoom 200\n"
				+ "wireframe; spacefill\nrefresh\necho all done\n");
		ViewPanel p = emptyPanel();
		// echo writes to System.out, which is captured here and restored in finally.
		PrintStream out = System.out;
		ByteArrayOutputStream echoed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(echoed, true));
		try {
			MViewFrame.runScript(p, main);
			await(() -> echoed.toString().contains("all done"));
		} finally {
			System.setOut(out);
		}
		assertEquals(3, p.getDocument(0).getPrimaryMolecule().getContainer().getAtomCount());
		CTransform3D t = p.getViewHandler().getMolPainter(0).getRTransform();
		// zoom 200 gives scale 2; rotate x 90 sends the unit y vector to z, so at scale 2 its z
		// ends up 2 above the origin's.
		assertEquals(2, t.getScale(), 1e-9);
		DPoint3 y = new DPoint3(0, 1, 0);
		DPoint3 o = new DPoint3();
		t.transform(y);
		t.transform(o);
		assertEquals(2, y.z - o.z, 1e-9);
		assertEquals(4, (p.getDispopts() >> 17) & 7);
	}

	@Test
	void turnsGoAboutTheCentreOfTheLoadOrCenter() throws Exception {
		Files.writeString(dir.resolve("m.xyz"), "4\n\nC 11 10 0\nC 9 10 0\nC 10 11 0\nC 10 9 0\n");
		ViewPanel p = emptyPanel();
		// After center 2 the centre is (10,11), as getCenter reports at the end, and the point
		// (10,11) is expected at (9,10) after both quarter turns.
		MViewFrame.runScript(p, script("c.ras", "load \"m.xyz\"\nrotate z 90\ncenter 2\nrotate z 90\nrefresh\n"));
		await(() -> {
			DPoint3 a = new DPoint3(10, 11, 0);
			p.getViewHandler().getMolPainter(0).getRTransform().transform(a);
			return Math.abs(a.x - 9) + Math.abs(a.y - 10) < 1e-9;
		});
		DPoint3 v = new DPoint3();
		p.getCenter(0, v);
		assertEquals(10, v.x, 1e-9);
		assertEquals(11, v.y, 1e-9);
	}

	@Test
	void cpkIsSpacefillAndZapEmptiesTheCell() throws Exception {
		ViewPanel p = Cells.panel("CCO");
		MViewFrame.runScript(p, script("cpk.ras", "wireframe\ncpk\n"));
		// cpk after wireframe sets the rendering field to 4, as spacefill does.
		await(() -> ((p.getDispopts() >> 17) & 7) == 4);
		MViewFrame.runScript(p, script("zap.ras", "zap\n"));
		await(() -> p.getDocument(0) == null);
		assertNull(p.getDocument(0));
	}

	@Test
	void badCommandsAreSyntaxErrors() throws Exception {
		ViewPanel p = emptyPanel();
		script("self.ras", "script \"self.ras\"\n");
		// Each script fails: rotate without an axis, an axis without an angle, zoom without a
		// value, an unclosed bracket, and a script that includes itself.
		for (String bad : new String[] {"rotate 90\n", "rotate x\n", "zoom\n", "center [1, 2\n", "source \"self.ras\"\n"}) {
			String s = script("bad.ras", bad);
			assertThrows(IOException.class, () -> MViewFrame.runScript(p, s), bad);
		}
	}
}
