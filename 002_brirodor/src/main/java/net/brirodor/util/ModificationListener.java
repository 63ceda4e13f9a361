/*
 * Callback that receives a ModificationEvent whenever a modification is fired.
 */
package net.brirodor.util;

public interface ModificationListener {

    public void modified (ModificationEvent pEvent);

}
