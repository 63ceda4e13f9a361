/*
 * Lets the user build a Font from a family list, a size spinner with a list of common sizes, and a
 * style list, plus a preview field drawn in the result. mSelectedFont holds the single value: each
 * control's listener derives a new font from it and calls updateFromSelection, which pushes that
 * font back into all the controls. During that push mbUpdating is set, and every listener ignores
 * the selection events the push causes, so changes do not bounce between controls. Labels and
 * texts come from a ComponentFactory, and an optional key listener from it is attached to each
 * input.
 */
package net.brirodor.gui.widget;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.KeyListener;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.brirodor.gui.util.FontStyle;
import net.brirodor.gui.util.FontTool;
import net.brirodor.util.EnumHelper;

/**
 * Font selection component
 */
public class JFontChooser extends JPanel
{
    /**
     * @see java.io.Serializable
     */
    private static final long serialVersionUID = -3247440878368731028L;

    /**
     * Standard font point sizes
     */
    private static final Integer[] FONT_SIZES = new Integer[] {
        6, 8, 9, 10, 11, 12, 14, 16, 18, 20, 22, 24, 26, 28, 36, 48, 72
    };

    /**
     * The currently selected font
     */
    private Font mSelectedFont;

    /**
     * Whether controls are updating
     */
    private boolean mbUpdating;

    /**
     * The font name
     */
    private final JTextField mFontName;

    /**
     * The font names list
     */
    private final JList mFontNames;

    /**
     * The font size
     */
    private final JSpinner mFontSize;

    /**
     * The font sizes list
     */
    private final JList mFontSizes;

    /**
     * The font styles list
     */
    private final JList mFontStyles;

    /**
     * The preview field
     */
    private final JTextField mPreview;

    /**
     * Constructs a new font selection component
     * 
     * @param factory the resource component factory
     */
    public JFontChooser(final ComponentFactory factory)
    {
        super();

        ComponentFactory cf;
        JLabel modifier;
        JLabel base;
        JLabel style;
        String name;
        GraphicsEnvironment ge;
        String[] names;
        SpinnerNumberModel mdl;
        final JListItem[] items;
        Component nsr;
        Component sr;
        Component fsr;
        TitledBorder border;
        JPanel pnl;
        KeyListener keyLsr;

        // Without a factory one is built for this class, so the labels and resource strings still
        // resolve.
        cf = (factory != null ? factory : new ComponentFactory(this.getClass()));

        modifier = cf.createLabel("font_name_label", JFontChooser.class);
        base = cf.createLabel("font_size_label", JFontChooser.class);
        style = cf.createLabel("font_style_label", JFontChooser.class);

        // Starts from the panel's inherited font, whose family also fills the read-only name
        // field.
        this.mSelectedFont = this.getFont();
        name = this.mSelectedFont.getFamily();
        this.mFontName = new JTextField(name);
        cf.registerComponent(this.mFontName);
        this.mFontName.setEditable(false);

        ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        names = ge.getAvailableFontFamilyNames();
        // Sorted so that the binarySearch below is valid and the list shows names alphabetically.
        Arrays.sort(names);

        this.mFontNames = new JList(names);
        cf.registerComponent(this.mFontNames);
        modifier.setLabelFor(this.mFontNames);
        this.mFontNames.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The family is selected only when it is among the available names; otherwise the list
        // starts with no selection.
        if (Arrays.binarySearch(names, name) >= 0)
        {
            this.mFontNames.setSelectedValue(name, true);
        }
        this.mFontNames.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
             public void valueChanged(final ListSelectionEvent e)
             {
                 String newName;
                 // Skips events fired while a selection is still being made, as well as those
                 // caused by updateFromSelection.
                 if (!mbUpdating && !e.getValueIsAdjusting())
                 {
                     newName = (String)mFontNames.getSelectedValue();
                     // Choosing the family already in use changes nothing; otherwise style and
                     // size are carried over from the old font.
                     if (newName != null && !newName.equals(mSelectedFont.getFamily()))
                     {
                         mSelectedFont = new Font(newName, mSelectedFont.getStyle(), mSelectedFont.getSize());
                         updateFromSelection();
                     }
                 }
            }
       });

        // Starts at 12, ranges from 0.1 to 72 and steps by 1; the range limits where the spinner
        // arrows can go.
        mdl = new SpinnerNumberModel(12.0, 0.1, 72.0, 1.0);

        this.mFontSize = new JSpinner(mdl);
        cf.registerComponent(this.mFontSize);
        // The pattern shows at most one decimal, e.g. 10.5 as 10.5 and 12.0 as 12.
        this.mFontSize.setEditor(new JSpinner.NumberEditor(this.mFontSize, "#0.#"));
        this.mFontSize.addChangeListener(new ChangeListener()
        {
            public void stateChanged(final ChangeEvent e)
            {
                Number size;
                float newSize;

                size = (Number)mFontSize.getValue();
                if (!mbUpdating && size != null)
                {
                    newSize = size.floatValue();
                    // Differences of 0.1 or less count as the same size, e.g. a current size of
                    // 12.0 with a spinner value of 12.05 changes nothing, while 13.0 derives a new
                    // font; this also absorbs float rounding.
                    if (Math.abs(newSize - mSelectedFont.getSize2D()) > 0.1)
                    {
                        // deriveFont(float) changes only the size.
                        mSelectedFont = mSelectedFont.deriveFont(newSize);
                        updateFromSelection();
                    }
                }
            }
        });
        base.setLabelFor(this.mFontSize);

        this.mFontSizes = new JList(FONT_SIZES);
        cf.registerComponent(this.mFontSizes);
        this.mFontSizes.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.mFontSizes.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(final ListSelectionEvent e)
            {
                Integer size;
                float newSize;

                if (!mbUpdating && !e.getValueIsAdjusting())
                {
                    // The list entries are the Integer objects of FONT_SIZES, so the cast holds.
                    size = (Integer)mFontSizes.getSelectedValue();
                    if (size != null)
                    {
                        newSize = size.floatValue();
                        if (Math.abs(newSize - mSelectedFont.getSize2D()) > 0.1)
                        {
                            mSelectedFont = mSelectedFont.deriveFont(newSize);
                            updateFromSelection();
                        }
                    }
                }
            }
        });

        // The order must match indices 0 to 3 in the switch in updateFromSelection; items is final
        // so the listener below can read it.
        items = new JListItem[] {
            new JListItem(FontStyle.PLAIN, EnumHelper.formatGui(FontStyle.PLAIN)),
            new JListItem(FontStyle.BOLD, EnumHelper.formatGui(FontStyle.BOLD)),
            new JListItem(FontStyle.ITALIC, EnumHelper.formatGui(FontStyle.ITALIC)),
            new JListItem(FontStyle.BOLD_ITALIC, EnumHelper.formatGui(FontStyle.BOLD_ITALIC)),
        };
        this.mFontStyles = new JList(items);
        cf.registerComponent(this.mFontStyles);
        style.setLabelFor(this.mFontStyles);
        this.mFontStyles.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.mFontStyles.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(final ListSelectionEvent e)
            {
                int selected;
                int newStyle;

                if (!mbUpdating && !e.getValueIsAdjusting())
                {
                    // The index looks up items directly, which relies on the list model being
                    // exactly that array.
                    selected = mFontStyles.getSelectedIndex();
                    if (selected >= 0)
                    {
                        newStyle = FontTool.getStyleOf((FontStyle)items[selected].getListItem());
                        if (newStyle != mSelectedFont.getStyle())
                        {
                            // newStyle is an int, so this picks the deriveFont overload that
                            // changes style; a float argument would change the size instead.
                            mSelectedFont = mSelectedFont.deriveFont(newStyle);
                            updateFromSelection();
                        }
                    }
                }
            }
        });

        // An editable text field, so the sample text can be replaced and seen in the chosen font.
        this.mPreview = new JTextField(cf.getResourceString("preview_text", JFontChooser.class));
        cf.registerComponent(this.mPreview);
        this.mPreview.setBorder(null);
        this.mPreview.setPreferredSize(new Dimension(300, 100));

        nsr = createLabeledRow(modifier, this.mFontName, this.mFontNames);
        sr = createLabeledRow(base, this.mFontSize, this.mFontSizes);
        // The style column has no display field, so only its label sits above the list.
        fsr = createLabeledRow(style, null, this.mFontStyles);

        final Box hbox = Box.createHorizontalBox();
        hbox.add(nsr);
        hbox.add(Box.createHorizontalStrut(5));
        hbox.add(sr);
        hbox.add(Box.createHorizontalStrut(5));
        hbox.add(fsr);
        // The title is drawn in the panel's font, not in the chosen one.
        border = BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(),
            cf.getResourceString("preview_title", JFontChooser.class),
            TitledBorder.LEADING,
            TitledBorder.TOP,
            this.getFont());
        pnl = new JPanel();
        pnl.setLayout(new BorderLayout());
        pnl.setBorder(border);
        pnl.add(this.mPreview, BorderLayout.CENTER);

    	this.setLayout(new BorderLayout());
        this.add(hbox, BorderLayout.CENTER);
        this.add(pnl, BorderLayout.SOUTH);

        // When the factory supplies a key listener, it is attached to all six inputs.
        keyLsr = cf.getKeyListener();
        if (keyLsr != null)
        {
            this.mFontName.addKeyListener(keyLsr);
            this.mFontNames.addKeyListener(keyLsr);
            this.mFontSize.addKeyListener(keyLsr);
            this.mFontSizes.addKeyListener(keyLsr);
            this.mFontStyles.addKeyListener(keyLsr);
            this.mPreview.addKeyListener(keyLsr);
        }
    }

    /**
     * Creates a panel with a label and selected item list
     * 
     * @param l the label
     * @param f the selected item display
     * @param list the items list
     * @return the panel
     */
    private static Component createLabeledRow(final JLabel l, final Component f, final Component list)
    {
        final Box hbox;
        final Box vbox;
        JPanel panel;

        hbox = Box.createHorizontalBox();
        hbox.add(l);
        // The glue keeps the label at the left edge.
        hbox.add(Box.createHorizontalGlue());

        vbox = Box.createVerticalBox();
        vbox.add(hbox);
        if (f != null)
        {
            vbox.add(Box.createVerticalStrut(5));
            vbox.add(f);
        }
        vbox.add(Box.createVerticalStrut(5));

        panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(vbox, BorderLayout.NORTH);
        // The list goes in CENTER, so it takes the remaining height while the label and optional
        // field keep their preferred size above it.
        panel.add(new JScrollPane(list), BorderLayout.CENTER);

        return panel;
    }

    /**
     * @return the selected font
     */
    public final Font getSelectedFont()
    {
        return this.mSelectedFont;
    }

    /**
     * @param font the selected font
     */
    public final void setSelectedFont(final Font font)
    {
        // Null falls back to the panel font, so mSelectedFont never becomes null.
        this.mSelectedFont = (font != null ? font : this.getFont());
        this.updateFromSelection();
    }

    /**
     * Updates the controls from the selected value
     */
    private void updateFromSelection()
    {
        String family;
        Float size;
        int iSize;

        // Re-entry returns at once; the flag stays set while the controls below change, so the
        // listeners they fire see it and do nothing.
        if (this.mbUpdating) return;
        this.mbUpdating = true;
        try
        {
            family = this.mSelectedFont.getFamily();
            this.mFontName.setText(family);
            this.mFontNames.setSelectedValue(family, true);
            size = this.mSelectedFont.getSize2D();
            // From here on the spinner holds a Float, although its model started with a Double.
            this.mFontSize.setValue(size);
            iSize = size.intValue();
            // Only whole sizes found in FONT_SIZES are selected: 14.0 selects 14, while 10.5
            // differs from 10 by 0.5 and 13.0 is not in the array, so both clear the list.
            // binarySearch needs FONT_SIZES in ascending order, which it is.
            if (Math.abs(size - iSize) > 0.1 || Arrays.binarySearch(FONT_SIZES, iSize) < 0)
            {
                this.mFontSizes.clearSelection();
            }
            else
            {
                this.mFontSizes.setSelectedValue(iSize, true);
            }
            // The cases map to the item order built in the constructor.
            switch (FontTool.getStyleOf(this.mSelectedFont))
            {
                case PLAIN:
                    this.mFontStyles.setSelectedIndex(0);
                    break;

                case BOLD:
                    this.mFontStyles.setSelectedIndex(1);
                    break;

                case ITALIC:
                    this.mFontStyles.setSelectedIndex(2);
                    break;

                case BOLD_ITALIC:
                    this.mFontStyles.setSelectedIndex(3);
                    break;
            }
            this.mPreview.setFont(this.mSelectedFont);
        }
        finally
        {
            // Reset in finally so a failing control update cannot leave every listener ignoring
            // events from then on.
            this.mbUpdating = false;
        }
    }
}
