/*
 * Opens a new read-only window for one help topic, chosen by index when the action is built. Topic
 * 0 shows an HTML page from the classpath, topic 4 shows facts about the running JVM and system,
 * and the other topics show plain text from the resource bundle.
 */
package beldetia.marvin.common.swing.action;

import beldetia.marvin.common.swing.MolPanel;
import beldetia.marvin.swing.MAction;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * Opens a help window: 0 the help contents, 1 quick help, 2 the licenses, 4 about the JVM.
 */
public class HelpAction extends MAction {
	/**
	 * The topic index picks the resource key; index 3 holds no key.
	 */
	private static final String[] TOPICS = {"helpContents", "quickHelp", "licenses", null, "aboutJvm"};

	private final ResourceBundle res;
	private final MolPanel panel;
	private final int topic;

	public HelpAction(ResourceBundle res, MolPanel panel, int topic) {
		super(res, TOPICS[topic]);
		this.res = res;
		this.panel = panel;
		this.topic = topic;
	}

	public void actionPerformed(ActionEvent e) {
		try {
			// Topic 4 is built from system properties, for example Java version, vendor, VM name
			// and OS name, version and architecture; the other non-zero topics read the bundle
			// entry named getName() plus .text.
			JEditorPane text = topic == 0 ? new JEditorPane(getClass().getResource("/beldetia/marvin/help/index.html"))
					: new JEditorPane("text/plain", topic == 4 ? "Java " + System.getProperty("java.version") + ", "
							+ System.getProperty("java.vendor") + "\n" + System.getProperty("java.vm.name") + "\n"
							+ System.getProperty("os.name") + " " + System.getProperty("os.version") + " "
							+ System.getProperty("os.arch") : res.getString(getName() + ".text"));
			text.setEditable(false);
			// Each run makes a new 500 by 400 window, centred on the panel and titled with the
			// action's name.
			JFrame f = new JFrame((String) getValue(NAME));
			f.add(new JScrollPane(text));
			f.setSize(500, 400);
			f.setLocationRelativeTo(panel);
			f.setVisible(true);
		} catch (IOException ex) {
			// Only the HTML page can fail here; loading it throws IOException, shown through the
			// panel's error display.
			panel.getErrorDisplay().error("Cannot show the help", ex);
		}
	}
}
