/*
 * Lists the message of each problem in the MP3MetaData in a JList that fills the panel. setData
 * clears the list model first, so null data or data without problems leaves the list empty, and
 * isMP3DataValid is true only while at least one message is listed.
 */
package net.brirodor.sound.mp3.gui;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JList;

import net.brirodor.sound.mp3.MP3Exception;
import net.brirodor.sound.mp3.MP3MetaData;

public class MP3MetaDataProblemPanel extends MP3MetaDataPanelBase {

    private static final long serialVersionUID = -2316056899620491813L;

    private final DefaultListModel<String> mModel;
    
    public MP3MetaDataProblemPanel () {
        setLayout(new BorderLayout());
        mModel = new DefaultListModel<>();
        add(new JList(mModel), BorderLayout.CENTER);
    }
    
    @Override
    public final void setData (final MP3MetaData data) {
        mModel.clear();
        if (data != null && data.hasProblems()) {
            for (MP3Exception e : data.getProblems()) {
                mModel.addElement(e.getMessage());
            }
        }
    }
    
    @Override
    public final boolean isMP3DataValid () {
        return mModel.getSize() > 0;
    }

}
