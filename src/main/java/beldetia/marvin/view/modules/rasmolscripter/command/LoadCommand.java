/*
 * Reads molecules from a URL resolved against a base URL and loads them into the target cell.
 * Parsing starts a background thread that fills a shared list or records an error. Execution waits
 * for that thread, then either passes the molecules to the executor and moves the rotation centre
 * to the new molecule's centre, or prints the stored error. The command therefore needs
 * parseAttributes to be called before execute.
 */
package beldetia.marvin.view.modules.rasmolscripter.command;

import beldetia.formats.MolInputStream;
import beldetia.marvin.io.MRecordImporter;
import beldetia.marvin.io.MRecordParseException;
import beldetia.marvin.view.modules.rasmolscripter.RasmolScriptExecutor;
import beldetia.struc.CTransform3D;
import beldetia.struc.DPoint3;
import beldetia.struc.Molecule;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class LoadCommand extends AbstractCommand {

	private Thread loaderThread = null;
	private Exception loadError = null;
	private List<Molecule> molecules = new ArrayList<Molecule>();
	private URL baseUrl = null;
	

	public LoadCommand(URL baseUrl) {
		this.baseUrl = baseUrl;
	}

	public void parseAttributes(StreamTokenizer st) throws IOException {
		st.nextToken();
		// The next token is read as a path, so a relative name resolves against baseUrl.
		URL url = new URL(baseUrl, st.sval);
		loaderThread = new Thread(createLoaderTask(url));
		loaderThread.start();
	}

	public void execute(RasmolScriptExecutor executor, CTransform3D view, DPoint3 rotCenter) {
		try {
			// Joining ensures the loader has finished writing molecules and loadError before they
			// are read here.
			loaderThread.join();
			if (loadError == null) {
				loadMolecules(executor);
				// Later turns and zooms go about the new molecule's centre.
				rotCenter.set(executor.rasmolGetCenter(getTargetCellIndex()));
				// The centre is put through the view transform so rotCenter is in view
				// coordinates, as CenterCommand also does.
				view.transform(rotCenter);
			} else {
				loadError.printStackTrace();
			}
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		}
	}

	/**
		 * Loads the read molecules into the target cell.
		 */
		private void loadMolecules(RasmolScriptExecutor executor) {
			executor.rasmolLoad(getTargetCellIndex(), molecules.toArray(new Molecule[0]));
		}

	/**
	 * Creates a runnable for loading molecules asynchronously.
	 */
	private Runnable createLoaderTask(final URL url) {
		return new Runnable() {
					public void run() {
						MolInputStream in = null;
						MRecordImporter mi = null;
						try {
							in = new MolInputStream(url.openStream());
							mi = new MRecordImporter(in, null);
							mi.createMol();
							Molecule mol;
							while ((mol = mi.readMol(null)) != null) {
								molecules.add(mol);
							}
						} catch (IOException ex) {
							loadError = ex;
						} catch (MRecordParseException ex) {
							loadError = ex;
							// A parse error drops molecules read so far; an IOException keeps
							// them, but execute skips loading anyway because loadError is set.
							molecules.clear();
						} finally {
							// Both streams are closed separately, and close failures are ignored
							// so they never replace an earlier error.
							if (in != null) {
								try {
									in.close();
								} catch (IOException ex) {
								}
							}
							if (mi != null) {
								try {
									mi.close();
								} catch (IOException ex) {
								}
							}
						}
					}
				};
	}

}
