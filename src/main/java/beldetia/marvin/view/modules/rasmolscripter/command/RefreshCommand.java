package beldetia.marvin.view.modules.rasmolscripter.command;

import beldetia.marvin.view.modules.rasmolscripter.RasmolScriptExecutor;
import beldetia.struc.CTransform3D;
import beldetia.struc.DPoint3;

/**
 * This command refreshes the actual cell's transformation matrix and forces a redisplay.
 */
public class RefreshCommand extends AbstractCommand {

    public void execute(RasmolScriptExecutor executor, CTransform3D view, DPoint3 rotCenter) {
        // The view is stored in the cell before repainting, so the redisplay shows the current
        // transformation.
        executor.rasmolSetTransform(getTargetCellIndex(), view);
        executor.rasmolRepaint(getTargetCellIndex());
    }
}
