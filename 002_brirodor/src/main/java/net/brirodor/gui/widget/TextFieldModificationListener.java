/*
 * Flags the owning setup panel as modified whenever a watched text document reports a change.
 */
package net.brirodor.gui.widget;

class TextFieldModificationListener extends DocumentModifiedAdapter {
    final DirectorySearchSetupPanel panel;

    TextFieldModificationListener(DirectorySearchSetupPanel panel) {
        this.panel = panel;
    }

    @Override
    public void modifiedUpdate() {
        panel.mModificationHelper.setModified();
    }
}
