/*
 * Collects the view actions for a molecule panel: seven radio-style groups, one more group driven
 * separately, and many single on/off toggles. setDispOpts decodes one packed int of option bits
 * into selections, using mask/shift pairs that line up index by index with actionGroups and single
 * flag bits that line up with toggleActions; setDispOptsExt decodes a second int for the remaining
 * toggles and the peptide group. Localised color scheme names are loaded once per class into a
 * static table. The create*Menu methods arrange the same action objects into Swing menus, so a
 * menu item and a decoded option share one selected state.
 */
package beldetia.marvin.common.swing;

import beldetia.marvin.common.swing.action.AbsLabelVisibleAction;
import beldetia.marvin.common.swing.action.AtomMappingVisibleAction;
import beldetia.marvin.common.swing.action.AtomNumbersVisibleAction;
import beldetia.marvin.common.swing.action.AtomPropertiesVisibleAction;
import beldetia.marvin.common.swing.action.AtomSymbolsVisibleAction;
import beldetia.marvin.common.swing.action.BondLengthVisibleAction;
import beldetia.marvin.common.swing.action.ChiralitySupportActions;
import beldetia.marvin.common.swing.action.ColorSchemeActions;
import beldetia.marvin.common.swing.action.DispQualityActions;
import beldetia.marvin.common.swing.action.EzVisibleAction;
import beldetia.marvin.common.swing.action.GrinvVisibleAction;
import beldetia.marvin.common.swing.action.ImplicitHActions;
import beldetia.marvin.common.swing.action.LigandErrorVisibleAction;
import beldetia.marvin.common.swing.action.LonePairsAutoCalc;
import beldetia.marvin.common.swing.action.LonePairsVisibleAction;
import beldetia.marvin.common.swing.action.NavmodeActions;
import beldetia.marvin.common.swing.action.PeptideDisplayActions;
import beldetia.marvin.common.swing.action.RLogicVisibleAction;
import beldetia.marvin.common.swing.action.RenderingActions;
import beldetia.marvin.common.swing.action.RgroupsVisibleAction;
import beldetia.marvin.common.swing.action.SetColoringEnabledAction;
import beldetia.marvin.common.swing.action.ValencePropertiesVisibleAction;
import beldetia.marvin.paint.DispOptConsts;
import beldetia.marvin.swing.BasicActions;
import beldetia.marvin.swing.Collaction;
import beldetia.marvin.swing.ToggleButtonAction;
import beldetia.marvin.swing.ToggleButtonActionGroup;
import beldetia.marvin.util.SwingUtil;
import beldetia.marvin.util.text.MStringTokenizer;

import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JSeparator;

/**
 * Groups view actions: radio-style groups plus single toggles, set as a block from packed option
 * bits.
 */
public class DispOptsActions extends Collaction implements DispOptConsts{

    /**
     * Shared with the static initializer, so it must load before the static block runs, which its
     * declaration order ensures.
     */
    private static final ResourceBundle RESOURCES = BasicActions.getResourceBundle(DispOptsActions.class.getName());

    /**
     * Filled once in the static block and only read afterwards, through getColorSchemeName.
     */
    private static final Hashtable<String,String> COLOR_SCHEME_NAMES = new Hashtable<String,String>();
    
    /**
     * Position matters: entry i is decoded with the mask at masks[2*i] and shift at masks[2*i+1]
     * in setDispOpts.
     */
    private ToggleButtonActionGroup[] actionGroups;
    private ToggleButtonActionGroup implicitHActions;
    private ToggleButtonActionGroup peptideDisplayActions;
    private ToggleButtonActionGroup navmodeActions;
    private ToggleButtonActionGroup colorSchemeActions;
    private ToggleButtonActionGroup renderingActions;
    private ToggleButtonActionGroup dispQualityActions;
    private ToggleButtonActionGroup chiralitySupportActions;
    
    private ToggleButtonActionGroup atomNumbersVisibleAction;
    
    /**
     * Position matters: entry i is driven by flags[i] in setDispOpts, so both arrays must keep the
     * same order and length.
     */
    private ToggleButtonAction[] toggleActions;
    private ToggleButtonAction absLabelVisibleAction;
    
    private ToggleButtonAction setColoringEnabledAction;
    private ToggleButtonAction atomSymbolsVisibleAction;
    private ToggleButtonAction grinvVisibleAction;
    
    private ToggleButtonAction atomPropertiesVisibleAction;
    private ToggleButtonAction atomMappingVisibleAction;
    
    private ToggleButtonAction lonePairsVisibleAction;
    private ToggleButtonAction lonePairsAutoCalcAction;
    
    private ToggleButtonAction valencePropertiesVisibleAction;
    private ToggleButtonAction ligandErrorVisibleAction;
    
    private ToggleButtonAction bondLengthVisibleAction;
    private ToggleButtonAction rgroupsVisibleAction;
    
    private ToggleButtonAction rLogicVisibleAction;
    
    private ToggleButtonAction ezVisibleAction;
    
    static {
        // The label array must have at least COLOR_SCHEMES.length entries; a shorter one throws
        // ArrayIndexOutOfBoundsException and class initialization fails.
        final String[] names = MStringTokenizer.getStringArrayRC("colorSchemeLabels", RESOURCES);
        for (int i=0; i < COLOR_SCHEMES.length; ++i) {
            COLOR_SCHEME_NAMES.put(COLOR_SCHEMES[i], names[i]);
        }
    }
    
    public DispOptsActions(MolPanel panel, int[] navModes, String navMode) {
        
        // Receives the allowed navigation modes and the initial one, so its starting selection
        // comes from the caller.
        add(navmodeActions = new NavmodeActions(RESOURCES, panel, navMode, navModes));
        add(implicitHActions = new ImplicitHActions(RESOURCES, panel));
        // Takes no resource bundle, is not in actionGroups and is set only by setDispOptsExt.
        add(peptideDisplayActions = new PeptideDisplayActions(panel));
        add(colorSchemeActions = new ColorSchemeActions(RESOURCES, panel));
        add(renderingActions = new RenderingActions(RESOURCES, panel));
        add(dispQualityActions = new DispQualityActions(RESOURCES, panel));
        add(chiralitySupportActions = new ChiralitySupportActions(RESOURCES, panel));
        add(atomNumbersVisibleAction = new AtomNumbersVisibleAction(RESOURCES, panel));
        
        // The seven slots must match the seven mask/shift pairs in setDispOpts.
        actionGroups = new ToggleButtonActionGroup[7];
        actionGroups[0] = implicitHActions;
        actionGroups[1] = navmodeActions;
        actionGroups[2] = colorSchemeActions;
        actionGroups[3] = renderingActions;
        actionGroups[4] = dispQualityActions;
        actionGroups[5] = chiralitySupportActions;
        actionGroups[6] = atomNumbersVisibleAction;
        
        add(setColoringEnabledAction = new SetColoringEnabledAction(RESOURCES, panel));
        add(atomSymbolsVisibleAction = new AtomSymbolsVisibleAction(RESOURCES, panel));
        add(grinvVisibleAction = new GrinvVisibleAction(RESOURCES, panel));
        
        add(atomNumbersVisibleAction = new AtomNumbersVisibleAction(RESOURCES, panel));
        add(atomPropertiesVisibleAction = new AtomPropertiesVisibleAction(RESOURCES, panel));
        add(atomMappingVisibleAction = new AtomMappingVisibleAction(RESOURCES, panel));
        add(lonePairsVisibleAction = new LonePairsVisibleAction(RESOURCES, panel));
        
        // The valence and ligand error toggles, and rLogicVisibleAction below, are not placed in
        // toggleActions; only setDispOptsExt drives them.
        add(valencePropertiesVisibleAction = new ValencePropertiesVisibleAction(RESOURCES, panel));
        add(ligandErrorVisibleAction = new LigandErrorVisibleAction(RESOURCES, panel));
        
        add(bondLengthVisibleAction = new BondLengthVisibleAction(RESOURCES, panel));
        add(rgroupsVisibleAction = new RgroupsVisibleAction(RESOURCES, panel));
        add(ezVisibleAction = new EzVisibleAction(RESOURCES, panel));
        add(absLabelVisibleAction = new AbsLabelVisibleAction(RESOURCES, panel));
        
        add(lonePairsAutoCalcAction = new LonePairsAutoCalc(RESOURCES, panel));
        add(rLogicVisibleAction = new RLogicVisibleAction(RESOURCES, panel));
        
        // Eleven slots matching the eleven entries of flags in setDispOpts.
        toggleActions = new ToggleButtonAction[11];
        toggleActions[0] = setColoringEnabledAction;
        toggleActions[1] = atomSymbolsVisibleAction;
        toggleActions[2] = grinvVisibleAction;
        toggleActions[3] = atomMappingVisibleAction;
        toggleActions[4] = lonePairsVisibleAction;
        toggleActions[5] = bondLengthVisibleAction;
        toggleActions[6] = rgroupsVisibleAction;
        toggleActions[7] = ezVisibleAction;
        toggleActions[8] = absLabelVisibleAction;
        toggleActions[9] = lonePairsAutoCalcAction;
        toggleActions[10] = atomPropertiesVisibleAction;
    }

	@Override
	public void initAccelerators(JComponent component) {
		super.initAccelerators(component);
		// WHEN_IN_FOCUSED_WINDOW makes the navigation mode keys fire whenever any component in the
		// window has focus, not just the given component.
		navmodeActions.initInputMap(component, JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	public static String getColorSchemeName(String scheme) {
        // Returns null for a scheme not in COLOR_SCHEMES; a null argument makes Hashtable.get
        // throw NullPointerException.
        return COLOR_SCHEME_NAMES.get(scheme);
    }
    
    public ToggleButtonActionGroup getNavmodeActions() {
		return navmodeActions;
	}
    
    public ToggleButtonActionGroup getImplicitHActions() {
        return implicitHActions;
    }
    
    public ToggleButtonActionGroup getPeptideDisplayActions() {
        return peptideDisplayActions;
    }
    
    public ToggleButtonActionGroup getColorSchemeActions() {
        return colorSchemeActions;
    }
    
    public ToggleButtonActionGroup getRenderingActions() {
        return renderingActions;
    }
    
    public ToggleButtonActionGroup getDispQualityActions() {
        return dispQualityActions;
    }
    
    public ToggleButtonActionGroup getChiralitySupportActions() {
        return chiralitySupportActions;
    }
    
    public ToggleButtonAction getAbsLabelVisibleAction() {
        return absLabelVisibleAction;
    }

    public ToggleButtonAction getSetColoringEnabledAction() {
        return setColoringEnabledAction;
    }
    
    public ToggleButtonAction getAtomSymbolsVisibleAction() {
        return atomSymbolsVisibleAction;
    }

    public ToggleButtonAction getGrinvVisibleAction() {
        return grinvVisibleAction;
    }
    
    public ToggleButtonActionGroup getAtomNumbersVisibleAction() {
        return atomNumbersVisibleAction;
    }

    public ToggleButtonAction getAtomPropertiesVisibleAction() {
        return atomPropertiesVisibleAction;
    }
    
    public ToggleButtonAction getAtomMappingVisibleAction() {
        return atomMappingVisibleAction;
    }

    public ToggleButtonAction getLonePairsVisibleAction() {
        return lonePairsVisibleAction;
    }
    
    public ToggleButtonAction getValencePropertiesVisibleAction() {
        return valencePropertiesVisibleAction;
    }

    public ToggleButtonAction getLigandErrorVisibleAction() {
        return ligandErrorVisibleAction;
    }
    
    public ToggleButtonAction getLonePairsAutoCalcAction() {
    	return lonePairsAutoCalcAction;
    }

    /**
     * Sets the given display opts.
     */
    public void setDispOpts(int dispOpts) {
        // mask/shift pairs, one pair per entry of actionGroups
        final int[] masks = {
                3, 0,
                0, 3,
                COLOR_SCHEME_MASK, 6,
                RENDERING_MASK, 17,
                DISP_QUALITY, 23,
                49152, 14,
                0, 0
        };
        
        // index = (dispOpts & mask) >> shift. For example, dispOpts 0x80 gives
        // (0x80 & COLOR_SCHEME_MASK) >> 6 = 2 for the color scheme group. RENDERING_MASK with
        // shift 17 yields 0 to 7, and DISP_QUALITY with shift 23 yields 0 or 1.
        for (int i=0; i < actionGroups.length; ++i) {
            // Example for the implicit hydrogen group: mask 3 and shift 0 turn dispOpts 0x2 into
            // index 2. For the chirality group, 49152 (0xC000) with shift 14 turns 0x8000 into
            // index 2, so that group spans 0 to 3.
            int mask = masks[2*i];
            int index = (dispOpts & mask) >> masks[2*i+1];
            // Pairs with mask 0 (slot 1, navigation, and slot 6, atom numbers) are skipped, so
            // those groups keep their selection; navigation is set from its own bits just below.
            if (mask != 0) {
	            actionGroups[i].setSelectedIndex(index);
            }
        }
        
        // Only IllegalArgumentException is swallowed; any other exception from setValue still
        // reaches the caller.
        try {
        	// Bits 3 to 5 (NAVMODE_MASK) give an index from 0 to 7 into MM_MODES. A mode that
        	// setValue rejects leaves the navigation mode unchanged.
        	navmodeActions.setValue(MM_MODES[(dispOpts & NAVMODE_MASK) >> 3]);
        } catch (IllegalArgumentException e) {
        	// ignored
        }
        
        // one flag per entry of toggleActions
        final int[] flags = {
                COLORING,
                ATOM_SYMBOLS,
                512,
                4096,
                LONE_PAIRS_VISIBLE,
                8192,
                67108864,
                65536,
                33554432,
                LONE_PAIRS_AUTOCALC,
                2048,
        };
        // Each toggle is selected exactly when its flag bit is set. For example, COLORING drives
        // toggleActions[0], the coloring toggle.
        for (int i = 0; i < flags.length; i++) {
            // Every toggle is written on each call, so a cleared bit switches its toggle off. For
            // example dispOpts 512 selects only toggleActions[2] and deselects the other ten.
            boolean selected = (dispOpts & flags[i]) != 0;
            toggleActions[i].setSelected(selected);
        }
    }

    /**
     * Sets the given extended options.
     */
    public void setDispOptsExt(int opts) {
        // Bits 0x10, 0x40 and 0x80 are read for the toggles here and 0x400 for the peptide display.
        // All other bits of opts are ignored.
        rLogicVisibleAction.setSelected((opts & 0x10) != 0);
        valencePropertiesVisibleAction.setSelected((opts & 0x40) != 0);
        ligandErrorVisibleAction.setSelected((opts & 0x80) != 0);
        
        // Example: opts 0x450 selects the R-logic and valence toggles, deselects ligand errors and
        // selects peptide index 1.
        int peptideIndex = (opts & 0x400) != 0 ? 1 : 0;
        peptideDisplayActions.setSelectedIndex(peptideIndex);
    }

    public JMenu createHydrogenMenu(boolean compact) {
    	// Compact menus indent items by 44, full menus by 0, as in the other menu builders here.
    	final int indent = compact ? 44 : 0;
        final JMenu hydrogenMenu = SwingUtil.createMenu(RESOURCES, "hydrogens", !compact);
        hydrogenMenu.setName("hydrogens.view");
        // The whole implicit hydrogen group goes into this one submenu, starting at position 0.
        implicitHActions.addTo(hydrogenMenu, 0, indent);
        return hydrogenMenu;
    }
	
    public JMenu createPeptideMenu(boolean compact) {
    	final int indent = compact ? 44 : 0;
        final JMenu peptideMenu = SwingUtil.createMenu(RESOURCES, "peptideDisplay", !compact);
        peptideMenu.setName("peptideDisplay.view");
        peptideDisplayActions.addTo(peptideMenu, 0, indent);
        return peptideMenu;
    }
    
	public JMenu createStereoMenu(boolean compact) {
    	final int indent = compact ? 44 : 0;
        final JMenu stereoMenu = SwingUtil.createMenu(RESOURCES, "stereo", !compact);
        stereoMenu.setName("stereo.view");
        // The chirality group gets its own nested submenu, added to the stereo menu before its
        // items are filled.
        final JMenu chiralSupportSubMenu = SwingUtil.createMenu(RESOURCES, "chirality", !compact);
        stereoMenu.add(chiralSupportSubMenu);
        chiralSupportSubMenu.setName("chirality.stereo.view");
        chiralitySupportActions.addTo(chiralSupportSubMenu, 0, indent);
        // The E/Z and absolute label toggles sit directly in the stereo menu, after the chirality
        // submenu.
        ezVisibleAction.addTo(stereoMenu, indent);
        absLabelVisibleAction.addTo(stereoMenu, indent);
        return stereoMenu;
    }
    
	public JMenu createMiscMenu(boolean compact) {
    	final int indent = compact ? 44 : 0;
        final JMenu miscViewMenu = SwingUtil.createMenu(RESOURCES, "misc", !compact);
        miscViewMenu.setName("misc.view");
        // The atom numbers group is the first entry of the misc menu, nested in its own submenu.
        final JMenu atomNumbersVisibleLabelMenu = SwingUtil.createMenu(RESOURCES, "atomNumbersVisibleLabel", !compact);
        miscViewMenu.add(atomNumbersVisibleLabelMenu);
        atomNumbersVisibleLabelMenu.setName("atomNumbersVisibleLabel.view");
        atomNumbersVisibleAction.addTo(atomNumbersVisibleLabelMenu, 0, indent);
        atomPropertiesVisibleAction.addTo(miscViewMenu, indent);
        atomMappingVisibleAction.addTo(miscViewMenu, indent);
        grinvVisibleAction.addTo(miscViewMenu, indent);
        bondLengthVisibleAction.addTo(miscViewMenu, indent);
        // Separators split the misc menu into three blocks; the last block puts the R-group,
        // R-logic, valence and ligand error toggles together.
        miscViewMenu.add(new JSeparator());

        lonePairsVisibleAction.addTo(miscViewMenu, indent);
        miscViewMenu.add(new JSeparator());
        
        rgroupsVisibleAction.addTo(miscViewMenu, indent);
        rLogicVisibleAction.addTo(miscViewMenu, indent);
        
        valencePropertiesVisibleAction.addTo(miscViewMenu, indent);
        ligandErrorVisibleAction.addTo(miscViewMenu, indent);
		return miscViewMenu;
    }

	/**
	 * Same as createMenu(false), the full, non-compact form.
	 */
	public JMenu createMenu() {
		return createMenu(false);
	}
	
	public JMenu createMenu(boolean compact) {
        // Returns only the menu built from the "pages" key of this class's bundle; no actions are
        // added to it here.
        return SwingUtil.createMenu(RESOURCES, "pages", !compact);
	}

}
