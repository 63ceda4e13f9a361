package net.brirodor.gui.util;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * Convenience accessor for Swing's system icons. Generally, these
 * are the icons returned by the {@link javax.swing.JOptionPane} when showing the
 * respective message types.
 */
public final class SystemIcon {

    private SystemIcon() {
        // disallow
    }

    /** @return the typical information icon of the system. */
    public static Icon getInfoIcon() {
        return getIcon(Type.INFORMATION);
    }

    /** @return the typical question mark icon of the system. */
    public static Icon getQuestionIcon() {
        return getIcon(Type.QUESTION);
    }

    /** @return the typical warning mark icon of the system. */
    public static Icon getWarningIcon() {
        return getIcon(Type.WARNING);
    }

    /** @return the typical error mark icon of the system. */
    public static Icon getErrorIcon() {
        return getIcon(Type.ERROR);
    }

    /** @return the system icon of the given type. */
    public static Icon getIcon(final Type pType) {
        Icon result = null;
        // A null type makes the switch throw NullPointerException. UIManager can return null when
        // the current look and feel defines no such icon.
        switch (pType) {
            case INFORMATION:
                result = UIManager.getIcon("OptionPane.informationIcon");
                break;
            case QUESTION:
                result = UIManager.getIcon("OptionPane.questionIcon");
                break;
            case WARNING:
                result = UIManager.getIcon("OptionPane.warningIcon");
                break;
            case ERROR:
                result = UIManager.getIcon("OptionPane.errorIcon");
                break;
            default:
                // This is reached only by a Type constant that has no case above.
                throw new IllegalStateException("unsupported case: " + pType);
        }
        return result;
    }

    /** The types of system icons supported. */
    public static enum Type {
        INFORMATION,
        QUESTION,
        WARNING,
        ERROR;

        private static final long serialVersionUID = -8851204397306871564L;
    }
}
