package net.brirodor.gui.widget;

/**
 * Indicates that the save was aborted for any reason.
 */
public final class FileEditorSaveAbortException extends Exception {
	/**
	 * Thrown from doSaveTo to end a save quietly without updating the editor state.
	 */
	private static final long serialVersionUID = -5719290573619665680L;
}
