package beldetia.marvin.view.modules.rasmolscripter;

import beldetia.struc.CTransform3D;
import beldetia.struc.DPoint3;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * Runs a command on the Swing thread, waiting for it, when the command asks for that, and on the
 * runner's own thread otherwise.
 */
public class ScriptRunner implements Runnable {
	private final ScriptCommand command;
	private final RasmolScriptExecutor executor;
	private final CTransform3D view;
	private final DPoint3 rotCenter;

	public ScriptRunner(ScriptCommand command, RasmolScriptExecutor executor, CTransform3D view, DPoint3 rotCenter) {
		this.command = command;
		this.executor = executor;
		this.view = view;
		this.rotCenter = rotCenter;
	}

	public void run() {
		Runnable r = () -> command.execute(executor, view, rotCenter);
		if (command.shoudRunOnEDT()) {
			try {
				SwingUtilities.invokeAndWait(r);
			} catch (InterruptedException | InvocationTargetException e) {
				if (e instanceof InterruptedException) {
					Thread.currentThread().interrupt();
				}
				e.printStackTrace();
			}
		} else {
			r.run();
		}
	}
}
