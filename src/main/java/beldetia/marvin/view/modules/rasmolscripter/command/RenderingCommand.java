package beldetia.marvin.view.modules.rasmolscripter.command;

import beldetia.marvin.paint.DispOptConsts;
import beldetia.marvin.view.modules.rasmolscripter.RasmolScriptExecutor;
import beldetia.struc.CTransform3D;
import beldetia.struc.DPoint3;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.util.Hashtable;

/**
 * Sets the rendering style of the target cell.
 */
public class RenderingCommand extends AbstractCommand {

	/**
	 * Maps style keywords to the values passed to rasmolSetRendering; a Marvin style's value is
	 * its index in RENDERING_STYLES.
	 */
	private Hashtable<String, Integer> renderingStyles = new Hashtable<String, Integer>();
	private String styleName = "";
	private boolean styleSet = false;


	public RenderingCommand() {
		// Collect all rendering styles known by Marvin.
		for (int i = 0; i < DispOptConsts.RENDERING_STYLES.length; i++) {
			renderingStyles.put(DispOptConsts.RENDERING_STYLES[i], i);
		}
		// Rasmol's cpk keyword is the spacefill style.
		renderingStyles.put("cpk", renderingStyles.get("spacefill"));
	}

	public void parseAttributes(StreamTokenizer st) throws IOException {
		// The command keyword itself is the style name, so the tokenizer must still hold it when
		// this is called.
		this.styleName = st.sval;
		// An unknown keyword fails here, so execute never looks up a missing style.
		checkStyleKnown(styleName);
		// The next token means the user argument of the command.
		st.nextToken();
		if (st.ttype == StreamTokenizer.TT_WORD) {
			String userArg = st.sval.toLowerCase();
			if (userArg.equals("on") || userArg.equals("true")) {
				styleSet = true;
			} else if ((styleName.equals("cpk") || styleName.equals("spacefill"))
					&& (userArg.equals("temperature") || userArg.equals("user"))) {
				/*
				 * Temperature and user sets sphere rendering.
				 */
				styleSet = true;
			} else if (userArg.equals("off") || userArg.equals("false")) {
				/*
				 * For off and false nothing happens.
				 */

			} else {
				/*
				 * Other words are not arguments of this command.
				 */
				styleSet = true;
				// The word starts the next command, so it goes back to the tokenizer while the
				// style still applies.
				st.pushBack();
			}

		} else if (st.ttype == StreamTokenizer.TT_NUMBER) {
			/*
			 * A numeric argument also sets the style.
			 */
			styleSet = true;
		} else {
			// A bare keyword, for example at the end of a line, turns the style on.
			styleSet = true;
			st.pushBack();
		}
	}

	public void execute(RasmolScriptExecutor executor, CTransform3D view, DPoint3 rotCenter) {
		if (styleSet) {
			executor.rasmolSetRendering(getTargetCellIndex(), renderingStyles.get(styleName).intValue());
		}
	}

	private void checkStyleKnown(String styleName) throws IOException {
		Integer style = renderingStyles.get(styleName);
		if (style == null) {
			throw new IOException("Rendering style is not known by Marvin.");
		}
	}

}
