package net.brirodor.util;

import java.io.File;

/**
 * A {@link ProgressProcess} that works on one file at a time: the file is set before each
 * {@link #execute()}.
 */
public interface ProgressProcessFile extends ProgressProcess
{
    /**
     * @param pFile the file the next run works on
     */
    void setCurrentFile(File pFile);
}
