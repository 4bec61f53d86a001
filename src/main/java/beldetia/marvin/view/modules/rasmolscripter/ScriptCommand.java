package beldetia.marvin.view.modules.rasmolscripter;

import beldetia.struc.CTransform3D;
import beldetia.struc.DPoint3;

import java.io.IOException;
import java.io.StreamTokenizer;

/**
 * A parsed RasMol script command, run on a target cell through an executor.
 */
public interface ScriptCommand {
	void parseAttributes(StreamTokenizer st) throws IOException;

	void setTargetCellIndex(int cellIndex);

	int getTargetCellIndex();

	boolean shoudRunOnEDT();

	/**
	 * @param view the view transform that the script's commands share and change
	 * @param rotCenter the point that rotations and zooms keep in place
	 */
	void execute(RasmolScriptExecutor executor, CTransform3D view, DPoint3 rotCenter);
}
