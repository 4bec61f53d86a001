/*
 * Executing this command does nothing; only the base class's parsing, cell index and EDT setting
 * apply.
 */
package beldetia.marvin.view.modules.rasmolscripter.command;

import beldetia.marvin.view.modules.rasmolscripter.RasmolScriptExecutor;
import beldetia.struc.CTransform3D;
import beldetia.struc.DPoint3;

public class ExitCommand extends AbstractCommand {
	
	public void execute(RasmolScriptExecutor executor, CTransform3D view, DPoint3 rotCenter) {
		// Do nothing
	}
	
}
