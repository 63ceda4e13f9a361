/*
 * Shows the audio frame statistics of an MP3MetaData as eleven label and value rows: offset, size,
 * frame count, consistency, bit rate, duration, frame sizes, two CRC rows, padding and non-audio
 * data. setData stores the statistics object and fills each field through resource messages chosen
 * by key, often between a key ending in _value and one ending in _values depending on the numbers.
 * Without statistics, every row shows the shared unavailable text. isMP3DataValid reflects
 * whatever statistics the last setData call stored.
 */
package net.brirodor.sound.mp3.gui;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTextField;

import net.brirodor.gui.widget.GridLayoutTool;
import net.brirodor.sound.mp3.MP3MetaData;
import net.brirodor.sound.mp3.MPEGAudioFrameStatistics;

public class MP3MetaDataStatsPanel extends MP3MetaDataPanelBase {

    private static final long serialVersionUID = 2258497268045966809L;
    
    private final JTextField mOffset, mSize, mFrames, mConsistency, mBitrate, mTime, mFrameSizes, 
        mFrameCRCs_1, mFrameCRCs_2, mFramePadding, mNonAudio;

    /**
     * Kept from the last setData so isMP3DataValid can answer later; null when no statistics were
     * available.
     */
    private MPEGAudioFrameStatistics mAudioFrameStats;

    public MP3MetaDataStatsPanel () {
        mOffset = createTextField();
        mSize = createTextField();
        mFrames = createTextField();
        mConsistency = createTextField();
        mBitrate = createTextField();
        mTime = createTextField();
        mFrameSizes = createTextField();
        mFrameCRCs_1 = createTextField();
        mFrameCRCs_2 = createTextField();
        mFramePadding = createTextField();
        mNonAudio = createTextField();
        // Labels and fields are paired by index, so the two arrays must keep the same order.
        GridLayoutTool.layoutGridPanel(this, new JLabel[]{
            createLabel("offset_label"),
            createLabel("size_label"),
            createLabel("frames_label"),
            createLabel("consistency_label"),
            createLabel("bitrate_label"),
            createLabel("time_label"),
            createLabel("frame_size_label"),
            createLabel("frame_crc_label_1"),
            createLabel("frame_crc_label_2"),
            createLabel("frame_padding_label"),
            createLabel("non_audio_label"),
        }, new Component[]{
            mOffset,
            mSize,
            mFrames,
            mConsistency,
            mBitrate,
            mTime,
            mFrameSizes,
            mFrameCRCs_1,
            mFrameCRCs_2,
            mFramePadding,
            mNonAudio
        }, false);
        addEmptyBorder();
    }

    @Override
    public final void setData (final MP3MetaData data) {
        mAudioFrameStats = data == null ? null : data.getAudioFrameStats();
        if (mAudioFrameStats != null) {
            mOffset.setText(formatMsg("offset_value", formatOffset(mAudioFrameStats.getOffsetInFile())));
            mSize.setText(formatMsg("size_value", formatLargeNumber(mAudioFrameStats.getAudioSize())));
            mFrames.setText(formatMsg("frames_value", formatLargeNumber(mAudioFrameStats.getFrameCount())));
            // Builds the key consistency_ok or consistency_not_ok.
            mConsistency.setText(formatMsg("consistency_" + (mAudioFrameStats.isConsistent() ? "" : "not_") + "ok"));
            boolean vbr = mAudioFrameStats.isVBR();
            // Key bitrate_value_vbr takes the average bit rate, and bitrate_value_cbr takes the
            // minimum bit rate cast to double.
            mBitrate.setText(formatMsg("bitrate_value_" + (vbr ? "vbr" : "cbr"), 
                vbr ? mAudioFrameStats.getAvgBitRate() : (double) mAudioFrameStats.getMinBitRate()));
            // The duration is converted to long through Double, which drops any fraction of a
            // millisecond before formatting.
            mTime.setText(formatMsg("time_value",
                formatDuration(Double.valueOf(mAudioFrameStats.getAudioDurationMillis()).longValue())));
            int min = mAudioFrameStats.getMinFrameSize(), max = mAudioFrameStats.getMaxFrameSize();
            // For example, min = max = 417 uses frame_size_value with the single number; otherwise
            // frame_size_values gets min, max and the average frame size.
            if (min == max) {
                mFrameSizes.setText(formatMsg("frame_size_value", formatLargeNumber(min)));
            } else {
                mFrameSizes.setText(formatMsg("frame_size_values", 
                    formatLargeNumber(min), formatLargeNumber(max), 
                    mAudioFrameStats.getAvgFrameSize()));
            }
            // Counts are shown only when some frames are CRC-protected: first the protected frame
            // count and protection size, then the invalid-CRC count, which reuses nCRC; otherwise
            // both rows get fixed texts.
            long nCRC = mAudioFrameStats.getProtectedFrameCount();
            if (nCRC > 0) {
                mFrameCRCs_1.setText(formatMsg("frame_crc_values_1", formatLargeNumber(nCRC),
                    formatLargeNumber(mAudioFrameStats.getProtectionSize())));
                nCRC = mAudioFrameStats.getNumberOfFramesWithInvalidCRC();
                mFrameCRCs_2.setText(formatMsg("frame_crc_values_2", formatLargeNumber(nCRC)));
            } else {
                mFrameCRCs_1.setText(formatMsg("frame_crc_value_1"));
                mFrameCRCs_2.setText(formatMsg("frame_crc_value_2"));
            }
            // Padding works the same way: the count and size when any frame is padded, and a fixed
            // text otherwise.
            long nPad = mAudioFrameStats.getPaddedFrameCount();
            if (nPad > 0) {
                mFramePadding.setText(formatMsg("frame_padding_values", formatLargeNumber(nPad), 
                    formatLargeNumber(mAudioFrameStats.getPaddingSize())));
            } else {
                mFramePadding.setText(formatMsg("frame_padding_value"));
            }
            // Non-audio data shows its total size and the number of ranges it occupies.
            if (mAudioFrameStats.hasNonAudioData()) {
                mNonAudio.setText(formatMsg("non_audio_values", 
                    formatLargeNumber(mAudioFrameStats.getNonAudioSize()), 
                    mAudioFrameStats.getNonAudioRanges().size()));
            } else {
                mNonAudio.setText(formatMsg("non_audio_value"));
            }
        } else {
            // The same unavailable text fills every row.
            String mSaveSelection = getUnavailableMessage();
            mOffset.setText(mSaveSelection);
            mSize.setText(mSaveSelection);
            mFrames.setText(mSaveSelection);
            mConsistency.setText(mSaveSelection);
            mBitrate.setText(mSaveSelection);
            mTime.setText(mSaveSelection);
            mFrameSizes.setText(mSaveSelection);
            mFrameCRCs_1.setText(mSaveSelection);
            mFrameCRCs_2.setText(mSaveSelection);
            mFramePadding.setText(mSaveSelection);
            mNonAudio.setText(mSaveSelection);
        }
    }

    @Override
    public final boolean isMP3DataValid () {
        return mAudioFrameStats != null;
    }
}
