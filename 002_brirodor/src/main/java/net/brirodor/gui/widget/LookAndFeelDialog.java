/*
 * Builds a modal dialog whose drop-down offers a synthetic default entry followed by the available
 * look-and-feels, and preselects the one stored in the "lookAndFeel" configuration item. An item
 * listener keeps the OK button and a version note in step with whether the chosen entry is
 * supported. On OK, actionPerformed compares the chosen class name with the stored one. If it
 * changed, the dialog either activates the look-and-feel and refreshes every root frame, or only
 * shows an information message, and then stores the new name. Every event except a drop-down
 * action is then passed on to the superclass.
 */
package net.brirodor.gui.widget;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import net.brirodor.config.ConfigItem;
import net.brirodor.gui.DesktopApplication;
import net.brirodor.gui.LookAndFeelConfig;
import net.brirodor.gui.LookAndFeelConfigItem;
import net.brirodor.gui.ThemeImplBase;
import net.brirodor.util.ExceptionTool;

/**
 * Modal dialog for selecting a look-and-feel.
 *
 */
public class LookAndFeelDialog
    extends ModalDialog
{
    private static final long serialVersionUID = 7617302721106001737L;

    
    /** text name for the "default" item in the look-and-feel drop-down list */
    private static final String DEFAULT_LOOK_AND_FEEL_NAME = "Default"; 

    // fields ------------------------------------------------------------------------------------
    
    private JButton mOKButton;
    
    /**
     * Holds LookAndFeelConfigItem entries; index 0 is always the default entry built in
     * loadLookAndFeelItems.
     */
    private JComboBox mLookAndFeels;
    
    /** label to show the note about current Java version */
    private final JLabel mVersionNote;


    // ctors -------------------------------------------------------------------------------------
    
    /**
     * Creates a modal dialog to change the look-and-feel.  This dialog is initialized by the
     * current active look-and-feel.  A drop-down list is populated by the available 
     * look-and-feels found in {@link DesktopApplication#getAvailableLookAndFeels()}.
     * 
     * @param pParent parent frame
     */
    public LookAndFeelDialog(Frame pParent)
    {
        super(pParent);

        setTitle(getResourceString("title", null));
        
        LookAndFeel lLookAndFeel = UIManager.getLookAndFeel();
        
        JLabel lNameLabel  = createLabel("name", null);
        
        ConfigItem lConfigItem = getLookAndFeelConfigItem();
        
        LookAndFeelConfigItem[] laLookAndFeels = loadLookAndFeelItems();
        mLookAndFeels = new JComboBox(laLookAndFeels);
        
        // The stored string is matched against class names. If nothing matches, the combo box
        // keeps the selection it got on construction, which is the first entry.
        if (!lConfigItem.isReset())
        {
            String lsPreviousName = lConfigItem.getString();
            for (int i = 0; i < laLookAndFeels.length; i++)
            {
                if (lsPreviousName.equals(laLookAndFeels[i].getClassName()))
                {
                    mLookAndFeels.setSelectedIndex(i);
                    break;
                }
            }
        }
        else
            mLookAndFeels.setSelectedIndex(0);
        // The dialog hears its own combo box actions so that actionPerformed can return early for
        // them, rather than passing them to the superclass.
        mLookAndFeels.addActionListener(this);
        mLookAndFeels.setMaximumRowCount(20);
        
        mLookAndFeels.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent pEvent)
            {
                LookAndFeelConfigItem lSelectedItem = 
                (LookAndFeelConfigItem)mLookAndFeels.getSelectedItem();
                // An unsupported entry disables OK and shows the version note with its minimum
                // required Java version; a supported one clears the note. The listener is added
                // after the initial setSelectedIndex, so the initial selection does not trigger
                // it.
                boolean lbEnable = lSelectedItem != null ? lSelectedItem.isSupported() : false;
                
                mOKButton.setEnabled(lbEnable);
                
                mVersionNote.setText(lbEnable ? "" : 
                    getResourceString("ver_msg", null, lSelectedItem.getMinRequiredJavaVersion()));
            }
        });

        JLabel lActiveLabel       = createLabel("active", null);
        JLabel lActiveValue       = new JLabel(lLookAndFeel.getName());
        JLabel lDescriptionLabel  = createLabel("description", null);
        JLabel lDescriptionValue  = new JLabel(lLookAndFeel.getDescription());
        mVersionNote = new JLabel("");

        // Two parallel columns of labels and values. The blank labels are spacer rows, which put
        // the version note directly above the drop-down.
        JPanel lPanel = createGridPanel(new Component[]{
            lActiveLabel, lDescriptionLabel, new JLabel(" "), new JLabel(" "), lNameLabel
        }, 
        new Component[]{
            lActiveValue, lDescriptionValue, new JLabel(" "), mVersionNote, mLookAndFeels
        }, false);

        mOKButton = createButton("button.ok", ModalDialog.class);
        JButton lCancel = createButton("button.cancel", ModalDialog.class);

        Box lMiddle = Box.createHorizontalBox();
        lMiddle.add(Box.createHorizontalStrut(10));
        lMiddle.add(lPanel);
        lMiddle.add(Box.createHorizontalStrut(10));
        
        Box lButtons = Box.createHorizontalBox();
        lButtons.add(Box.createHorizontalGlue());
        lButtons.add(mOKButton);
        lButtons.add(lCancel);
        lButtons.add(Box.createHorizontalGlue());

        Box lMain = Box.createVerticalBox();
        lMain.add(Box.createVerticalStrut(10));
        lMain.add(lMiddle);
        lMain.add(Box.createVerticalStrut(10));
        lMain.add(lButtons);
        lMain.add(Box.createVerticalStrut(10));

        getContentPane().add(lMain);

        removeMouseListener(this);

        setDisposeOnAction(true);
        getRootPane().setDefaultButton(mOKButton);

        // Packing first gives the dialog its preferred size before it is sized and placed relative
        // to the parent.
        pack();
        setupSizeAndPosition(pParent);
    }


    // action events -----------------------------------------------------------------------------
    
    @Override
    public void actionPerformed(ActionEvent pEvent)
    {
        if (pEvent.getSource() == mLookAndFeels)
        {
            // nothing to do here, the selection is read when the dialog is accepted
            return;
        }

        else if (pEvent.getSource() == mOKButton)
        {
            ConfigItem lConfigItem = getLookAndFeelConfigItem();
            String lsPreviousName = lConfigItem.getString();
            LookAndFeelConfigItem lSelectedItem = 
            (LookAndFeelConfigItem)mLookAndFeels.getSelectedItem();
            // For the default entry this is DEFAULT_LOOK_AND_FEEL_NAME, which is replaced below by
            // the cross-platform class name. That resolved name is what gets stored, so on the
            // next opening the stored value no longer matches the default entry.
            String lsNewName = lSelectedItem.getClassName();
            
            // don't re-activate if name has not changed
            if (!lsPreviousName.equals(lsNewName))
            {
                try
                {
                    if (DEFAULT_LOOK_AND_FEEL_NAME.equals(lsNewName))
                        lsNewName = UIManager.getCrossPlatformLookAndFeelClassName();
                        
                    // Even when runtime activation is not supported, the new name is still written
                    // to the configuration after the message.
                    if (!lSelectedItem.isRuntimeActivationSupported())
                    {
                        MessageDialog.showNotificationMessage(this,
                        getResourceString("info.message", null),
                        getResourceString("info.title", null),
                        MessageDialog.ICON_INFORMATION, null);
                    }
                    else
                    {
                        DesktopApplication.getDesktopInstance().setLookAndFeel(lsNewName);
                        ThemeImplBase.updateComponentTreeUIsOfAllRootFrames();
                    }
                    // Reached only if nothing above threw. On an exception the stored name stays
                    // unchanged and an error dialog with the exception is shown instead.
                    lConfigItem.setString(lsNewName);
                }
                
                catch (Exception e)
                {
                    MessageDialog.showNotificationMessage(this,
                    getResourceString("error.message", null) + ExceptionTool.getMessageOf(e),
                    getResourceString("error.title", null),
                    MessageDialog.ICON_ERROR, e);
                }
            }
        }

        // Reached for OK after the processing above, and for any other source such as Cancel.
        super.actionPerformed(pEvent);
    }

    
    /**
     * Looks up the item on every call, so the constructor and the OK handler both read the current
     * stored value.
     */
    private ConfigItem getLookAndFeelConfigItem()
    {
        return DesktopApplication.getDesktopInstance().getConfigData().getItem("lookAndFeel");
    }
    
    
    /**
     * The array is one longer than the configured list: slot 0 holds the default entry and the
     * rest are copied in iteration order. For example, three available look-and-feels give a
     * length of 4.
     */
    private LookAndFeelConfigItem[] loadLookAndFeelItems()
    {
        final LookAndFeelConfig FILE = DesktopApplication.getDesktopInstance().getAvailableLookAndFeels();
        final LookAndFeelConfigItem[] INSTANCES = 
            new LookAndFeelConfigItem[FILE.getItems().size() + 1];
        
        INSTANCES[0] = new LookAndFeelConfigItem("default", getResourceString("default", null), 
                                                 DEFAULT_LOOK_AND_FEEL_NAME, null, true, null);
        
        int lnIndex = 1;
        for (Iterator i = FILE.getItems().iterator(); i.hasNext(); )
            INSTANCES[lnIndex++] = (LookAndFeelConfigItem)i.next();

        // Sorting only indices 1 to length keeps the default entry first whatever its display name
        // is.
        Arrays.sort(INSTANCES, 1, INSTANCES.length, new Comparator<LookAndFeelConfigItem>()
        {
            public int compare(LookAndFeelConfigItem pItem1, LookAndFeelConfigItem pItem2)
            {
                // String.compareTo is case-sensitive, so "Zeta" sorts before "alpha".
                return pItem1.getDisplayName().compareTo(pItem2.getDisplayName());
            }
        });
        
        return INSTANCES;
    }
}
