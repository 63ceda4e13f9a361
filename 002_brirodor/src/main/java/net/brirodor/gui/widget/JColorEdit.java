/*
 * Lets the user pick a color in three ways: from a sorted drop-down of named colors, from a custom
 * entry that shows the current value, or through a color dialog. The dialog opens from the "..."
 * button or from a double-click on the preview swatch. Every path goes through applyColor, which
 * stores mColor and repaints the swatch and tooltip. Unless the change came from the drop-down
 * itself, applyColor also moves the drop-down selection to match. The custom entry carries a
 * private sentinel color that applyColor checks by identity, so choosing that entry keeps the
 * current color instead of replacing it.
 */
package net.brirodor.gui.widget;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import net.brirodor.util.StringTool;
import net.brirodor.util.lang.Message;

public class JColorEdit extends JPanel
{
    /**
     * @see java.io.Serializable
     */
    private static final long serialVersionUID = -109201190718486499L;

    /**
     * Translucent black
     */
    private static final Color TRANSLUCENT_BLACK = new Color(0, 0, 0, 127);

    /**
     * Brand color, a cookie tone
     */
    private static final Color BRAND_COLOR = new Color(0xE7, 0xDE, 0xAD);

    /**
     * The list of available named colors
     */
    private final JListItem[] mColorPalette;

    /**
     * The selected color
     */
    private Color mColor;

    /**
     * The named colors list
     */
    private final JComboBox mNamedColors;

    /**
     * The selected color preview
     */
    private final JLabel mPreview;

    /**
     * The open color dialog button
     */
    private final JButton mDialogBtn;

    /**
     * Constructs a new color editor
     */
    public JColorEdit()
    {
        super();

        // Set before the preview is built, because the swatch background and tooltip below are
        // initialised from it.
        this.mColor = Color.BLACK;

        this.setLayout(new BorderLayout());

        // The last entry listed is the custom item; its value is the TRANSLUCENT_BLACK instance,
        // which applyColor compares by identity.
        this.mColorPalette = new JListItem[] {
            new JListItem(Color.BLACK, new Message(JColorEdit.class, "black").format(), true),
            new JListItem(BRAND_COLOR, new Message(JColorEdit.class, "brirodor").format(), true),
            new JListItem(Color.BLUE, new Message(JColorEdit.class, "blue").format(), true),
            new JListItem(Color.CYAN, new Message(JColorEdit.class, "cyan").format(), true),
            new JListItem(Color.DARK_GRAY, new Message(JColorEdit.class, "darkgray").format(), true),
            new JListItem(Color.GRAY, new Message(JColorEdit.class, "gray").format(), true),
            new JListItem(Color.GREEN, new Message(JColorEdit.class, "green").format(), true),
            new JListItem(Color.LIGHT_GRAY, new Message(JColorEdit.class, "lightgray").format(), true),
            new JListItem(Color.MAGENTA, new Message(JColorEdit.class, "magenta").format(), true),
            new JListItem(Color.ORANGE, new Message(JColorEdit.class, "orange").format(), true),
            new JListItem(Color.PINK, new Message(JColorEdit.class, "pink").format(), true),
            new JListItem(Color.RED, new Message(JColorEdit.class, "red").format(), true),
            new JListItem(Color.WHITE, new Message(JColorEdit.class, "white").format(), true),
            new JListItem(Color.YELLOW, new Message(JColorEdit.class, "yellow").format(), true),
            this.new CustomColorItem()
        };
        // Sorting uses JListItem's own ordering, so the display order and indices depend on it;
        // applyColor later selects the last index when no named color matches.
        Arrays.sort(this.mColorPalette);
        this.mNamedColors = new JComboBox(this.mColorPalette);
        this.mNamedColors.setEditable(false);
        // Starts with nothing selected, and this happens before the listener is attached, so no
        // event reaches applyColor during construction.
        this.mNamedColors.setSelectedIndex(-1);
        this.mNamedColors.setMaximumRowCount(this.mColorPalette.length);
        this.mNamedColors.addItemListener(new ItemListener()
        {
            public void itemStateChanged(final ItemEvent e)
            {
                Color namedColor;

                if (e.getSource() == mNamedColors)
                {
                    Object obj = mNamedColors.getSelectedItem();
                    if (obj instanceof JListItem)
                    {
                        obj = ((JListItem)obj).getListItem();
                        if (obj instanceof Color)
                        {
                            namedColor = (Color)obj;
                            // Passes false so applyColor does not set the drop-down selection
                            // again from inside its own selection event.
                            applyColor(namedColor, false);
                        }
                    }
                }
            }
        });
        // Caps the combo so the horizontal box does not stretch it to fill the panel.
        this.mNamedColors.setMaximumSize(new Dimension(160, 30));
        this.mPreview = new JLabel("");
        {
            final Dimension dim = new Dimension(24, 24);
            this.mPreview.setPreferredSize(dim);
            this.mPreview.setMinimumSize(dim);
            this.mPreview.setMaximumSize(dim);
            final EtchedBorder border = new EtchedBorder();
            // The highlight and shadow are taken now, from the label's default background, so the
            // etched edge keeps neutral tones instead of being derived at paint time from the
            // swatch color set below.
            this.mPreview.setBorder(new EtchedBorder(
                EtchedBorder.LOWERED,
                border.getHighlightColor(this.mPreview),
                border.getShadowColor(this.mPreview)));
        }
        // A JLabel paints its background only when opaque, so the swatch would show no color
        // without this.
        this.mPreview.setOpaque(true);
        this.mPreview.setBackground(this.mColor);
        this.mPreview.setToolTipText(describeColor(this.mColor));
        this.mPreview.addMouseListener(new MouseDoubleClickedHandlerAdapter()
        {
            @Override
            public void mouseDoubleClicked()
            {
                openColorDialog();
            }
        });
        this.mDialogBtn = new JButton("...");
        {
            final Dimension dim = new Dimension(24, 24);
            this.mDialogBtn.setPreferredSize(dim);
            this.mDialogBtn.setMinimumSize(dim);
            this.mDialogBtn.setMaximumSize(dim);
            this.mDialogBtn.addActionListener(new ActionListener()
            {
                public void actionPerformed(final ActionEvent act)
                {
                    openColorDialog();
                }
            });
        }

        final Box hbox = Box.createHorizontalBox();
        hbox.add(this.mNamedColors);
        hbox.add(Box.createHorizontalStrut(5));
        hbox.add(this.mPreview);
        hbox.add(Box.createHorizontalStrut(5));
        hbox.add(this.mDialogBtn);
        this.add(hbox, BorderLayout.CENTER);
    }

    /**
     * @return the list
     */
    public final JComboBox getList()
    {
        return this.mNamedColors;
    }

    /**
     * @return the color
     */
    public final Color getColor()
    {
        return this.mColor;
    }

    /**
     * @param color the color to set
     */
    public final void setColor(final Color color)
    {
        // Passing true makes the drop-down follow a color set from code, choosing the matching
        // named entry when there is one.
        this.applyColor(color, true);
    }

    /**
     * Sets the color and optionally updates the list
     * 
     * @param color the color
     * @param updateList whether to update the list
     */
    private void applyColor(final Color color, final boolean updateList)
    {
        JListItem selected;

        // A null color, for example one returned by the dialog, leaves the editor unchanged.
        if (color == null) return;

        // Identity, not equals: only the sentinel instance itself is skipped, so picking that
        // entry redraws with the current color, while an equal Color built elsewhere would still
        // be stored.
        if (color != TRANSLUCENT_BLACK) this.mColor = color;
        this.mPreview.setBackground(this.mColor);
        this.mPreview.setToolTipText(describeColor(this.mColor));
        if (updateList)
        {
            selected = null;
            // Color.equals compares the packed RGBA value, so any color with the same components
            // and alpha as a named entry selects it, e.g. new Color(255, 0, 0) matches Color.RED.
            for (JListItem item : this.mColorPalette)
            {
                if (color.equals(item.getListItem()))
                {
                    selected = item;
                    break;
                }
            }
            if (selected == null)
            {
                // Clearing first turns the next call into a real selection change even when the
                // last entry was already selected, so the combo redraws that entry's text for the
                // new color.
                this.mNamedColors.setSelectedIndex(-1);
                this.mNamedColors.setSelectedIndex(this.mColorPalette.length - 1);
            }
            else
            {
                this.mNamedColors.setSelectedItem(selected);
            }
        }
    }

    /* (non-Javadoc)
     * @see javax.swing.JComponent#setEnabled(boolean)
     */
    @Override
    public void setEnabled(final boolean pbEnabled)
    {
        // Forwarded because disabling a JPanel does not disable its children; openColorDialog also
        // checks this panel's own state.
        super.setEnabled(pbEnabled);
        this.mNamedColors.setEnabled(pbEnabled);
        this.mPreview.setEnabled(pbEnabled);
        this.mDialogBtn.setEnabled(pbEnabled);
    }

    /**
     * Opens the color dialog window
     */
    private void openColorDialog()
    {
        Color result;
        JColorDialog dlg;

        // The preview label still receives double-clicks while disabled, so this check is what
        // keeps the dialog closed when the editor is disabled.
        if (!this.isEnabled()) return;

        dlg = new JColorDialog(this);
        // Seeded with the current color so the dialog opens on it.
        dlg.setColor(this.mColor);
        dlg.setVisible(true);
        if (dlg.isValid())
        {
            result = dlg.getColor();
            // True so a color picked in the dialog also moves the drop-down, either to a matching
            // named entry or to the last entry.
            this.applyColor(result, true);
        }
    }

    /**
     * Creates a text representation of the color
     * 
     * @param color the color
     * @return the description
     */
    private static String describeColor(final Color color)
    {
        // The mask drops the alpha byte from getRGB, so translucency is not shown; e.g. new
        // Color(255, 128, 0) has getRGB 0xFFFF8000, which masks to 0xFF8000.
        return color.getRed() + "," + color.getGreen() + "," + color.getBlue() +
            " - #" + StringTool.toHexString(color.getRGB() & 0xFFFFFF, 6, false).toUpperCase();
    }

    /**
     * Custom color item
     */
    private final class CustomColorItem extends JListItem
    {
        /**
         * @see java.io.Serializable
         */
        private static final long serialVersionUID = -8191654624811010428L;

        /**
         * Constructs the custom color item
         */
        public CustomColorItem()
        {
            // Passes TRANSLUCENT_BLACK as the item's value; applyColor treats that exact instance
            // as the request to keep the current color.
            super(TRANSLUCENT_BLACK, "ZZZZZZZZZZZZ", true);
        }

        /* (non-Javadoc)
         * @see net.brirodor.gui.widget.JListItem#toString()
         */
        @Override
        public String toString()
        {
            // The combo shows the current color's numbers rather than a fixed name, so this text
            // follows every applyColor call.
            return describeColor(JColorEdit.this.getColor());
        }

        /* (non-Javadoc)
         * @see net.brirodor.gui.widget.JListItem#isEqual(java.lang.Object)
         */
        @Override
        protected boolean isEqual(final Object obj)
        {
            return false;
        }
    }
}
