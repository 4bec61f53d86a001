package beldetia.marvin.view.modules.rasmolscripter.command;

import beldetia.marvin.view.modules.rasmolscripter.ScriptCommand;

import java.io.IOException;
import java.io.StreamTokenizer;

/**
 * Base for script commands: by default a command takes no attributes and runs on the EDT unless
 * shoudRunOnEDT is overridden.
 */
abstract class AbstractCommand implements ScriptCommand {

	/**
	 * Zero until setTargetCellIndex is called, so an unassigned command targets the first cell.
	 */
	private int targetCellIndex = 0;
	
        
    /**
     * All attributes of the command are parsed using this method.
     * @throws IOException in case of any syntax error
     */
    @Override
	public void parseAttributes(StreamTokenizer st) throws IOException {

    }

    /**
     * Sets the index of the target cell for this command.
     */
    @Override
	public final void setTargetCellIndex(int cellIndex) {
        targetCellIndex = cellIndex;
    }

    /**
     * Retrieves the index of the target cell for this command.
     */
    @Override
	public final int getTargetCellIndex() {
    	return targetCellIndex;
    }

    /**
     * This method determines whether the {@code execute()}
     * method of this command must be run on EDT thread. By default it returns true,
     * and if a command overrides it and returns false, then the invoked by the script runner
     * thread will be asked to run the execute() method in its context.
     * A command always have to override this method if it is not expected to be
     * executed on EDT thread, unless the used AWT APIs are thread-safe.
     */
    @Override
	public boolean shoudRunOnEDT() {
    	return true;
    }
}
