/*
 * Fills a summary form from an MP3MetaData: a status line with duration, bit rate and sample rate,
 * a comma-separated list of the tag and wrapper kinds found, a problem count, artist, album,
 * title, track number and cover image. The constructor builds read-only fields through the base
 * class helpers, lays them out as label and component rows, and loads the localized texts once.
 * setData then only writes into those fields, so it can be called again for each new file. A null
 * MP3MetaData switches the status to the invalid text and most fields to "-".
 */
package net.brirodor.sound.mp3.gui;

import java.awt.Component;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import net.brirodor.gui.util.ImageTool;
import net.brirodor.gui.widget.ComponentFactory;
import net.brirodor.gui.widget.GridLayoutTool;
import net.brirodor.sound.mp3.APETagHeader;
import net.brirodor.sound.mp3.ID3v2TagHeader;
import net.brirodor.sound.mp3.MP3AudioBlock;
import net.brirodor.sound.mp3.MP3MetaData;
import net.brirodor.sound.mp3.MPEGAudioFrameHeader;
import net.brirodor.sound.mp3.MPEGVBRInfo;
import net.brirodor.util.lang.Message;

public class MP3MetaDataOverviewPanel extends MP3MetaDataPanelBase {

    private static final long serialVersionUID = -8023139525601686017L;

    private final JTextArea mStatus;
    private final JTextArea mTagNames;
    private final JTextField mProblems;

    /**
     * Message templates are formatted with arguments on each setData call, while the plain String
     * texts are shown exactly as loaded.
     */
    private final Message mStatusOkMsg;
    private final String mStatusNoAudio, mStatusInvalid;
    private final String mProblemsNone;
    private final Message mProblemsFoundMsg;

    private final JTextField mArtist, mAlbum, mTitle, mTrack;
    private final JLabel mCover;

    public MP3MetaDataOverviewPanel () {
        final ComponentFactory factory = getFactory();
        // Both text areas wrap at word boundaries; two rows by ten columns is only the preferred
        // size, and the scroll panes around them take any longer text.
        mStatus = createTextArea(2, 10);
        mStatus.setLineWrap(true);
        mStatus.setWrapStyleWord(true);
        mTagNames = createTextArea(2, 10);
        mTagNames.setLineWrap(true);
        mTagNames.setWrapStyleWord(true);
        mProblems = createTextField();
        mArtist = createTextField();
        mAlbum = createTextField();
        mTitle = createTextField();
        mTrack = createTextField();
        mCover = new JLabel("", SwingConstants.LEFT);
        
        // The border is removed so the scrolled areas look like the other borderless read-only
        // fields.
        final JScrollPane scrollPane = new JScrollPane(mStatus);
        scrollPane.setBorder(null);
        
        final JScrollPane tagNamesScrollPane = new JScrollPane(mTagNames);
        tagNamesScrollPane.setBorder(null);
        
        // The two arrays are paired by index, one row per pair, so both must keep the same length
        // and order; the unregistered " " labels on both sides form empty spacer rows before the
        // artist row and before the cover row.
        GridLayoutTool.layoutGridPanel(this, new JLabel[] {
            createLabel("status"),
            createLabel("tags"),
            createLabel("problems"),
            getFactory().createUnregisteredLabel(" "),
            createLabel("artist_label"),
            createLabel("album_label"),
            createLabel("title_label"),
            createLabel("track_label"),
            getFactory().createUnregisteredLabel(" "),
            createLabel("cover_label")
        }, new Component[] {
            scrollPane,
            tagNamesScrollPane,
            mProblems,
            getFactory().createUnregisteredLabel(" "),
            mArtist,
            mAlbum,
            mTitle,
            mTrack,
            getFactory().createUnregisteredLabel(" "),
            mCover
        }, false);

        addEmptyBorder();
        
        // status_ok is formatted with three arguments (formatted duration, bit rate in kbps,
        // sample rate with digit grouping); problems_found is formatted with one, the problem
        // count.
        mStatusOkMsg = new Message(MP3MetaDataOverviewPanel.class, "status_ok");
        mStatusNoAudio = factory.getResourceString("status_no_audio", null);
        mStatusInvalid = factory.getResourceString("status_invalid", null);
        mProblemsNone = factory.getResourceString("problems_none", null);
        mProblemsFoundMsg = new Message(MP3MetaDataOverviewPanel.class, "problems_found");
    }

    @Override
    public final void setData (final MP3MetaData data) {
        if (data != null) {
            final MP3AudioBlock audio = data.getAudioData();
            final MPEGAudioFrameHeader frameHeader = audio == null ? null : audio.getHeader();
            final MPEGVBRInfo vbrInfo = data.getVBRInfo();
            final long duration = data.getAudioDurationMillis();
            // The OK status needs both a first frame header and a positive duration; a file with
            // tags but no audio block, or with a duration of 0, shows the no-audio text instead.
            if (frameHeader != null && duration > 0) {
                mStatus.setText(mStatusOkMsg.format(new Object[] {
                    formatDuration(duration),
                    frameHeader.getBitRateKbps(),
                    formatLargeNumber(frameHeader.getSampleRateHz())
                }));
            } else {
                mStatus.setText(mStatusNoAudio);
            }
            
            // Tag names are collected in this fixed order and joined by append, e.g. a RIFF file
            // with an ID3v2 header tag of version 3.0 and an ID3v1.1 tag gives "RIFF, ID3 v2.3.0,
            // ID3 v1.1".
            final StringBuilder names = new StringBuilder();
            if (data.hasRIFFWrapper()) {
                append(names, "RIFF");
            }
            if (data.hasID3v2HeaderTag()) {
                final ID3v2TagHeader h = data.getID3v2HeaderTag().getHeader();
                append(names, "ID3 v2." + h.getVersionMajor() + "." + h.getVersionMinor());
            }
            // VBR info is listed only when it is present and reports itself valid.
            if (vbrInfo != null && vbrInfo.isValid()) {
                append(names, "VBR-" + vbrInfo.getType());
            }
            if (data.hasLameTag()) {
                append(names, data.getLameTag().getEncoder());
            }
            if (data.hasID3v2FooterTag()) {
                final ID3v2TagHeader h = data.getID3v2FooterTag().getHeader();
                append(names, "ID3 v2." + h.getVersionMajor() + "." + h.getVersionMinor());
            }
            if (data.hasLyricsTag()) {
                append(names, "Lyrics3 v" + data.getLyricsTag().getVersion());
            }
            if (data.hasAPETag()) {
                // The APE version is read from the tag's footer.
                final APETagHeader h = data.getAPETag().getFooter();
                append(names, "APE v" + h.getVersionMajor() + "." + h.getVersionMinor());
            }
            if (data.hasMusicMatchTag()) {
                append(names, "MusicMatch v" + data.getMusicMatchTag().getVersionInfo().getAppVersionNumberString());
            }
            if (data.hasID3v1Tag()) {
                // isVersion11 picks between the two ID3v1 variants, giving "ID3 v1.1" or "ID3
                // v1.0".
                append(names, "ID3 v1." + (data.getID3v1Tag().isVersion11() ? "1" : "0"));
            }
            // A dash keeps the field from looking blank when no tag was found.
            if (names.length() == 0) {
                names.append("-");
            }
            mTagNames.setText(names.toString());
            
            if (data.hasProblems()) {
                mProblems.setText(mProblemsFoundMsg.format(new Object[] {data.getProblems().size()}));
            } else {
                mProblems.setText(mProblemsNone);
            }
            
            // Missing text values show "?", and a track number of 0 or below is also treated as
            // missing.
            final String artist = data.getArtistOrBandName();
            mArtist.setText(artist == null ? "?" : artist);
            final String album = data.getAlbumTitle();
            mAlbum.setText(album == null ? "?" : album);
            final String title = data.getTrackTitle();
            mTitle.setText(title == null ? "?" : title);
            final int track = data.getTrackNumber();
            mTrack.setText(track > 0 ? Integer.toString(track) : "?");
            final Image cover = data.getAlbumCover();
            // With a cover, the label shows only the icon and gets a copy popup; without one, the
            // icon is cleared so a previous file's cover does not stay visible.
            if (cover != null) {
                mCover.setIcon(new ImageIcon(cover));
                ImageTool.attachImageCopyPopupMenu(mCover, cover);
                mCover.setText(null);
            } else {
                mCover.setIcon(null);
                mCover.setText("-");
            }
        } else {
            // Without data every field except the problem field is reset, and the status shows the
            // invalid text rather than the no-audio text.
            mStatus.setText(mStatusInvalid);
            mTagNames.setText("-");
            mArtist.setText("-");
            mAlbum.setText("-");
            mTitle.setText("-");
            mTrack.setText("-");
            mCover.setIcon(null);
            mCover.setText("-");
        }
    }
}
