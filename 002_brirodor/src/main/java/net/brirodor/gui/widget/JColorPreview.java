package net.brirodor.gui.widget;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.ObjectInputStream;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import net.brirodor.util.ColorTool;
import net.brirodor.util.Modifiable;
import net.brirodor.util.ModificationListenerHelper;

/**
 * Color selection component that only updates after value was selected
 */
public class JColorPreview extends JPanel
{
    /**
     * @see java.io.Serializable
     */
    private static final long serialVersionUID = 5444234788965207850L;

    /**
     * Helper to register and fire listeners
     */
    private transient ModificationListenerHelper modificationHelper;

    /**
     * The selected color
     */
    private Color mColor;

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
    public JColorPreview()
    {
        // Similar to JColorEdit, but without a named list. It reports changes through a
        // modification helper instead.
        super();

        // The helper is transient and is rebuilt on deserialization.
        this.modificationHelper = new ModificationListenerHelper(this);

        this.mColor = Color.BLACK;

        this.mPreview = new JLabel("");
        {
            final Dimension dim = new Dimension(24, 18);
            this.mPreview.setPreferredSize(dim);
            this.mPreview.setMinimumSize(dim);
            this.mPreview.setMaximumSize(dim);
            final EtchedBorder border = new EtchedBorder();
            this.mPreview.setBorder(new EtchedBorder(
                EtchedBorder.LOWERED,
                border.getHighlightColor(this.mPreview),
                border.getShadowColor(this.mPreview)));
        }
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
            final Dimension dim = new Dimension(24, 18);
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
        hbox.add(this.mPreview);
        hbox.add(Box.createHorizontalStrut(5));
        hbox.add(this.mDialogBtn);
        this.add(hbox);
    }

    /**
     * @return the modifiable
     */
    public final Modifiable getModifiable()
    {
        return this.modificationHelper;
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
        boolean changed;

        if (color != null)
        {
            // The comparison uses the old value, so it has to run before mColor is replaced.
            // Setting an equal color still refreshes the preview but does not mark the state as
            // modified.
            changed = !this.mColor.equals(color);
            this.mColor = color;
            this.mPreview.setBackground(this.mColor);
            this.mPreview.setToolTipText(describeColor(this.mColor));
            if (changed) this.modificationHelper.setModified();
        }
    }

    /**
     * Opens the color dialog window
     */
    private void openColorDialog()
    {
        Color result;
        JColorDialog dlg;

        dlg = new JColorDialog(this);
        dlg.setColor(this.mColor);
        dlg.setVisible(true);
        // isValid() is used as the dialog's accept result. setColor ignores a null result.
        if (dlg.isValid())
        {
            result = dlg.getColor();
            this.setColor(result);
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
        // This format differs from JColorEdit: the separators include a space and the hex part
        // comes from ColorTool.
        return color.getRed() + ", " + color.getGreen() + ", " + color.getBlue() +
            " - " + ColorTool.encodeColor(color).toUpperCase();
    }

    /**
     * @param in the stream to restore
     * @throws ClassNotFoundException if a class cannot be resolved
     * @throws IOException if data cannot be read
     * @see java.io.Serializable
     */
    private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        // The transient helper is not serialized, so a new one is created here.
        this.modificationHelper = new ModificationListenerHelper(this);
    }
}
