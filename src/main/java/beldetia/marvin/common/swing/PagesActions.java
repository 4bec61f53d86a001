/*
 * Bundles the page navigation and fit-to-page actions for one PagesActions.Listener, creating each
 * action once against that listener and exposing a subset through getters. createMenu lays the
 * actions out in a pages menu, and a static helper shows a localised error dialog. Listener
 * declares one callback per action.
 */
package beldetia.marvin.common.swing;

import beldetia.marvin.common.swing.action.FirstPageAction;
import beldetia.marvin.common.swing.action.FitPageAction;
import beldetia.marvin.common.swing.action.FitPageHeightAction;
import beldetia.marvin.common.swing.action.FitPageWidthAction;
import beldetia.marvin.common.swing.action.GoToPageAction;
import beldetia.marvin.common.swing.action.GoToPageFromMenuAction;
import beldetia.marvin.common.swing.action.LastPageAction;
import beldetia.marvin.common.swing.action.NextPageAction;
import beldetia.marvin.common.swing.action.PreviousPageAction;
import beldetia.marvin.swing.BasicActions;
import beldetia.marvin.swing.Collaction;
import beldetia.marvin.swing.MAction;
import beldetia.marvin.util.SwingUtil;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JOptionPane;

public class PagesActions extends Collaction implements CommonStatusBar.PageActionProvider {
	
	/**
	 * Bundle looked up by this class's name; the static error dialog reads it too, so it is needed
	 * even without an instance.
	 */
	private static final ResourceBundle RESOURCES = BasicActions.getResourceBundle(PagesActions.class.getName());
	
	private MAction fitPageAction;
	private MAction fitPageWidthAction;
	private MAction fitPageHeightAction;
	private MAction nextPageAction;
	private MAction previousPageAction;
	private MAction firstPageAction;
	private MAction lastPageAction;
	private MAction goToPageFromMenuAction;
	private MAction goToPageAction;
	
	/**
	 * Every action gets the same listener, so one listener instance receives all page commands
	 * from this collection.
	 */
	public PagesActions(Listener listener) {
		add(fitPageAction = new FitPageAction(RESOURCES, listener));
		add(fitPageWidthAction = new FitPageWidthAction(RESOURCES, listener));
		add(fitPageHeightAction = new FitPageHeightAction(RESOURCES, listener));
		add(nextPageAction = new NextPageAction(RESOURCES, listener));
		add(previousPageAction = new PreviousPageAction(RESOURCES, listener));
		add(firstPageAction = new FirstPageAction(RESOURCES, listener));
		add(lastPageAction = new LastPageAction(RESOURCES, listener));
		add(goToPageFromMenuAction = new GoToPageFromMenuAction(RESOURCES, listener));
		add(goToPageAction = new GoToPageAction(RESOURCES, listener));
	}
	
	/**
	 * Only five actions have getters; the three fit actions and goToPageFromMenuAction are
	 * reachable only through the menu.
	 */
	public Action getPreviousPageAction() {
		return previousPageAction;
	}
	
	public Action getNextPageAction() {
		return nextPageAction;
	}
	
	public Action getFirstPageAction() {
		return firstPageAction;
	}
	
	public Action getLastPageAction() {
		return lastPageAction;
	}
	
	public Action getGoToPageAction() {
		return goToPageAction;
	}
    
    public JMenu createMenu() {
    	return createMenu(false);
    }
    
	/**
	 * The menu orders three fit actions, a separator, then the five navigation items.
	 */
	public JMenu createMenu(boolean compact) {
        JMenu menu = SwingUtil.createMenu(RESOURCES, "pages", !compact);
        
        final int indent = compact ? 44 : 0;
        // Each item is added with the indent and a null third argument.
        fitPageHeightAction.addTo(menu, indent, null);
        fitPageWidthAction.addTo(menu, indent, null);
        fitPageAction.addTo(menu, indent, null);
        menu.addSeparator();
        nextPageAction.addTo(menu, indent, null);
        previousPageAction.addTo(menu, indent, null);
        firstPageAction.addTo(menu, indent, null);
        lastPageAction.addTo(menu, indent, null);
        // The menu uses the from-menu go-to variant; goToPageAction is not placed in it and is
        // only available through its getter.
        goToPageFromMenuAction.addTo(menu, indent, null);
        
        return menu;
	}
	
	/**
	 * Shows a modal error dialog with the bundle's errorMessage and errorTitle strings; per
	 * JOptionPane a null comp centers it on a default frame.
	 */
	public static void showErrorMessageDialog(Component comp) {
		JOptionPane.showMessageDialog(
			comp,
			RESOURCES.getString("errorMessage"),
			RESOURCES.getString("errorTitle"),
			JOptionPane.ERROR_MESSAGE
		);
	}
	
	/**
	 * One callback per action built in the constructor; a panel implementing this interface is
	 * what makes CommonActions create a PagesActions.
	 */
	public interface Listener {
		public void doFitPageWidth();
		public void doFitPageHeight();
		public void doFitPage();
		public void doNextPage();
		public void doPreviousPage();
		public void doFirstPage();
		public void doLastPage();
		public void doGoToPageFromMenu();
		public void doGoToPage();
	}

}
