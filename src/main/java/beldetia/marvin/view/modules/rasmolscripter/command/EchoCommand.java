/*
 * Collects the rest of a script line as text and hands it to the executor's echo output when run.
 */
package beldetia.marvin.view.modules.rasmolscripter.command;

import beldetia.marvin.view.modules.rasmolscripter.RasmolScriptExecutor;
import beldetia.struc.CTransform3D;
import beldetia.struc.DPoint3;

import java.io.IOException;
import java.io.StreamTokenizer;

public class EchoCommand extends AbstractCommand {

	private String text = null;

	/**
	 * This method reads the text to echo up to the end of the line or command.
	 */
	public void parseAttributes(StreamTokenizer st) throws IOException {
		// Spaces, dots, minus signs and digits become single-character tokens, so the message
		// keeps them as written instead of dropping spaces or parsing numbers.
		st.ordinaryChar(' ');
		st.ordinaryChar('.');
		st.ordinaryChar('-');
		st.ordinaryChars('0', '9');
		StringBuilder messageBuilder = new StringBuilder();
		st.nextToken();
		while (st.ttype != StreamTokenizer.TT_EOF && st.ttype != StreamTokenizer.TT_EOL && st.ttype != ';') {
			messageBuilder.append(st.sval == null ? String.valueOf((char) st.ttype) : st.sval);
			st.nextToken();
		}
		text = messageBuilder.toString().trim();
		// Restores number parsing and space as whitespace for the commands that follow.
		st.parseNumbers();
		st.whitespaceChars(' ', ' ');
	}

	public void execute(RasmolScriptExecutor executor, CTransform3D view,
			DPoint3 rotCenter) {
		executor.rasmolEcho(text);
	}

}
