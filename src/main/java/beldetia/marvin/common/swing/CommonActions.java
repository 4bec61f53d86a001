/*
 * Builds and holds the shared set of editor actions for a molecule panel, one instance per
 * command, each created once in the constructor, registered with the inherited collection and kept
 * in a field so its getter always returns the same object. Display options live in a separate
 * DispOptsActions collection, and page navigation in a PagesActions collection that exists only
 * when the panel implements PagesActions.Listener. The initAccelerators and cleanupActionGroups
 * overrides run the base class first and then forward to these sub-collections. The two menu
 * helpers place the clean actions into a caller-supplied menu.
 */
package beldetia.marvin.common.swing;

import beldetia.marvin.common.swing.action.AromatizeAction;
import beldetia.marvin.common.swing.action.AromatizeMethodActions;
import beldetia.marvin.common.swing.action.BgAction;
import beldetia.marvin.common.swing.action.ChoosebgAction;
import beldetia.marvin.common.swing.action.Clean2dOptsActions;
import beldetia.marvin.common.swing.action.Clean2dWedgeBondsAction;
import beldetia.marvin.common.swing.action.Clean3dOptsActions;
import beldetia.marvin.common.swing.action.Clean3dSelConfAction;
import beldetia.marvin.common.swing.action.CleanAction;
import beldetia.marvin.common.swing.action.ContractSgroupAction;
import beldetia.marvin.common.swing.action.CopyAsAction;
import beldetia.marvin.common.swing.action.CopySMILESAction;
import beldetia.marvin.common.swing.action.ExpandSgroupAction;
import beldetia.marvin.common.swing.action.HelpAction;
import beldetia.marvin.common.swing.action.HydrogenizeAction;
import beldetia.marvin.common.swing.action.OpenMSpaceAction;
import beldetia.marvin.common.swing.action.PreferencesAction;
import beldetia.marvin.common.swing.action.RegenBondsAction;
import beldetia.marvin.common.swing.action.ResetViewAction;
import beldetia.marvin.common.swing.action.SaveImageAction;
import beldetia.marvin.common.swing.action.SourceAction;
import beldetia.marvin.swing.BasicActions;
import beldetia.marvin.swing.MAction;
import beldetia.marvin.swing.ToggleButtonActionGroup;

import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JMenu;

/**
 * Every action depends on the panel passed to the constructor, so an instance serves exactly one
 * panel.
 */
public class CommonActions extends BasicActions{

	/**
	 * Bundle looked up by this class's name; it supplies every action's resources here and the
	 * title of the 3D options submenu.
	 */
	private static final ResourceBundle RESOURCES = getResourceBundle(CommonActions.class.getName());
	
    /**
     * Always created in the constructor, so it is never null afterwards.
     */
    private DispOptsActions dispOptsActions;
    /**
     * Stays null unless the panel implements PagesActions.Listener, so initAccelerators guards it
     * and callers of getPagesActions must check for null.
     */
    private PagesActions pagesActions;
	
    private MAction saveImageAction;
    private MAction copyAsAction;
    private MAction copySmilesAction;
    private MAction sourceAction;
    
    private MAction preferencesAction;
    
    private MAction licensesAction;
    private MAction helpContentsAction;
    private MAction quickHelpAction;
    private MAction aboutJvmAction;
    
    private MAction choosebgAction;
    private MAction whitebgAction;
    private MAction blackbgAction;
    
    private MAction aromatizeAction;
    private MAction dearomatizeAction;
    /**
     * A radio-style group rather than a single action, added to the collection like the others.
     */
    private ToggleButtonActionGroup aromatizeMethodActions;
    private MAction regenBondsAction;
    
    private MAction hydrogenizeAction;
    private MAction dehydrogenizeAction;
    
    private MAction contractSgroupAction;
    private MAction expandSgroupAction;
    
    private MAction clean2dAction;
    private MAction clean3dAction;
    private ToggleButtonActionGroup clean2dOptActions;
    private ToggleButtonActionGroup clean3dOptActions;
    
    private MAction clean2dWedgeBondsAction;
    private MAction clean3dSelectConformerAction;
    
    private MAction resetViewAction;
    private MAction openMSpaceAction;
    
	/**
	 * Instantiates a new common actions.
	 */
	public CommonActions(MolPanel panel, int[] navModes, String navMode) {
		// Cut, copy and paste actions are registered only for panels implementing CCCPListener;
		// other panels get none.
		if (panel instanceof BasicActions.CCCPListener) {
			addCCCPActions((CCCPListener)panel);
		}
		
		// Not passed to add, so this collection's own accelerator and cleanup handling does not
		// reach it; the overrides below forward those calls by hand.
		dispOptsActions = new DispOptsActions(panel, navModes, navMode);
		if (panel instanceof PagesActions.Listener) {
			pagesActions = new PagesActions((PagesActions.Listener)panel);
		}
		
		// The assignment inside add both registers the action and stores it, so the field and the
		// registered entry are the same object.
		add(saveImageAction = new SaveImageAction(RESOURCES, panel));
		add(copyAsAction = new CopyAsAction(RESOURCES, panel));
		add(copySmilesAction = new CopySMILESAction(RESOURCES, panel));
		add(sourceAction = new SourceAction(RESOURCES, panel));
		
		add(preferencesAction = new PreferencesAction(RESOURCES, panel));
		
		// One HelpAction class serves four entries, told apart only by the int argument (0, 1, 2
		// and 4 here).
		add(helpContentsAction = new HelpAction(RESOURCES, panel, 0));
		add(quickHelpAction = new HelpAction(RESOURCES, panel, 1));
		add(licensesAction = new HelpAction(RESOURCES, panel, 2));
		add(aboutJvmAction = new HelpAction(RESOURCES, panel, 4));
		
		add(choosebgAction = new ChoosebgAction(RESOURCES, panel));
		// The int argument separates the two BgAction instances.
		add(whitebgAction = new BgAction(RESOURCES, panel, 0));
		add(blackbgAction = new BgAction(RESOURCES, panel, 1));
		
		// The boolean picks the direction, so one class yields both actions; HydrogenizeAction
		// below uses the same pattern.
		add(aromatizeAction = new AromatizeAction(RESOURCES, panel, true));
		add(dearomatizeAction = new AromatizeAction(RESOURCES, panel, false));
		add(aromatizeMethodActions = new AromatizeMethodActions(RESOURCES, panel));
		add(regenBondsAction = new RegenBondsAction(RESOURCES, panel));
		
		add(hydrogenizeAction = new HydrogenizeAction(RESOURCES, panel, true));
		add(dehydrogenizeAction = new HydrogenizeAction(RESOURCES, panel, false));
		
		add(contractSgroupAction = new ContractSgroupAction(RESOURCES, panel));
		add(expandSgroupAction = new ExpandSgroupAction(RESOURCES, panel));
		
		// The same CleanAction class backs both the 2D and 3D actions, selected by the int
		// argument, 2 here and 3 below.
		add(clean2dAction = new CleanAction(RESOURCES, panel, 2));
        add(clean2dWedgeBondsAction = new Clean2dWedgeBondsAction(RESOURCES, panel));
        
		add(clean3dAction = new CleanAction(RESOURCES, panel, 3));
		add(clean3dSelectConformerAction = new Clean3dSelConfAction(RESOURCES, panel));
        
        add(clean2dOptActions = new Clean2dOptsActions(RESOURCES, panel));
        add(clean3dOptActions = new Clean3dOptsActions(RESOURCES, panel));
        
        add(resetViewAction = new ResetViewAction(RESOURCES, panel));
        add(openMSpaceAction = new OpenMSpaceAction(RESOURCES, panel));
	}

    @Override
    public void initAccelerators(JComponent component) {
        // Base accelerators are installed before the sub-collections' ones.
        super.initAccelerators(component);
        dispOptsActions.initAccelerators(component);
        // Page accelerators are skipped entirely when the panel gave no page listener.
        if (pagesActions != null) {
        	pagesActions.initAccelerators(component);
        }
    }
    
    @Override
    public void cleanupActionGroups() {
        // Only the display options collection is forwarded here after the base cleanup.
        super.cleanupActionGroups();
        dispOptsActions.cleanupActionGroups();
    }
    
	public DispOptsActions getDispOptsActions() {
		return dispOptsActions;
	}
	
	/**
	 * Returns null when the panel does not implement PagesActions.Listener.
	 */
	public PagesActions getPagesActions() {
		return pagesActions;
	}
	
	public MAction getSaveImageAction() {
		return saveImageAction;
	}
	
	public MAction getCopyAsAction() {
		return copyAsAction;
	}
	
	public MAction getCopySMILES() {
		return copySmilesAction;
	}
	
	public MAction getSource() {
		return sourceAction;
	}
	
	public MAction getPreferences() {
		return preferencesAction;
	}
	
	public MAction getHelpContents() {
		return helpContentsAction;
	}
	
	public MAction getQuickHelp() {
		return quickHelpAction;
	}
	
	public MAction getLicenses() {
		return licensesAction;
	}
	
	public MAction getAboutJVM() {
		return aboutJvmAction;
	}
	
	public MAction getChoosebg() {
		return choosebgAction;
	}
	
	public MAction getWhitebg() {
		return whitebgAction;
	}
	
	public MAction getBlackbg() {
		return blackbgAction;
	}
	
	public MAction getAromatize() {
		return aromatizeAction;
	}
	
	public MAction getDearomatize() {
		return dearomatizeAction;
	}
	
	public ToggleButtonActionGroup getAromatizeMethodActions() {
		return aromatizeMethodActions;
	}
    
	public MAction getRegenBondsAction() {
		return regenBondsAction;
	}
	
	public MAction getHydrogenizeAction() {
		return hydrogenizeAction;
	}
	
	public MAction getDehydrogenizeAction() {
		return dehydrogenizeAction;
	}
	
	public MAction getContractSgroupAction() {
		return contractSgroupAction;
	}
	
	public MAction getExpandSgroupAction() {
		return expandSgroupAction;
	}
	
	public MAction getClean2dAction() {
		return clean2dAction;
	}
	
	public MAction getClean3dAction() {
		return clean3dAction;
	}
	
	public ToggleButtonActionGroup getClean2dOptActions() {
		return clean2dOptActions;
	}
	
	public ToggleButtonActionGroup getClean3dOptActions() {
		return clean3dOptActions;
	}
    
	public MAction getClean2dWedgeBondsAction() {
		return clean2dWedgeBondsAction;
	}
	
	public MAction getClean3dSelectConformerAction() {
		return clean3dSelectConformerAction;
	}
	
	public MAction getResetViewAction() {
		return resetViewAction;
	}
	
	public MAction getOpenMSpaceAction() {
		return openMSpaceAction;
	}
	
	/**
	 * Compact menus pass an indent of 44 to each addTo, full menus 0; the wedge-bond action goes
	 * below a separator after the clean action.
	 */
	public void addClean2DMenuItems(JMenu menu, boolean compact) {
		final int indent = compact ? 44 : 0;
		clean2dAction.addTo(menu, indent);
		menu.addSeparator();
		clean2dWedgeBondsAction.addTo(menu, indent);
	}
	
	/**
	 * The 3D option group goes into its own labelled submenu. The conformer action sits below a
	 * separator.
	 */
	public void addClean3DMenuItems(JMenu menu, boolean compact) {
		final int indent = compact ? 44 : 0;
		clean3dAction.addTo(menu, indent);
		JMenu m = new JMenu(RESOURCES.getString("clean3dOptions"));
		// The group is added into the new submenu, passing 0 and the indent.
		clean3dOptActions.addTo(m, 0, indent);
		// The submenu is attached only after it has been filled, and follows the 3D clean item.
		menu.add(m);
		menu.addSeparator();
		clean3dSelectConformerAction.addTo(menu, indent);
	}
}
