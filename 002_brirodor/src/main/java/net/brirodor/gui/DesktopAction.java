package net.brirodor.gui;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;

import net.brirodor.gui.widget.MessageDialog;
import net.brirodor.util.ExceptionTool;
import net.brirodor.util.Logger;
import net.brirodor.util.lang.Message;

/**
 * A {@link ResourceAction} subclass that runs its work once per event, logs it and reports failures to the user.
 * 
 */
public abstract class DesktopAction extends ResourceAction implements DesktopStateListener
{
	// === Class constants ============================================================================================

	/** The classes Logger. */
	private static final Logger logger = Logger.getLogger(DesktopAction.class);

	/** The serialVersionUID. */
	private static final long serialVersionUID = -5032480733083773422L;

	// === Instance fields ========================================================================================
    /** last time this action occurred. */
	private long mnLastEventOccurrence = 0;

    /** the application defined parameter for task invocation. */
	private String mParam;

	// === Property accessors =====================================================================================

    /**
	 * the application defined parameter for
     * task invocation.
     * 
     * @return Returns the param.
     */
	public final String getParam()
	{
		return mParam;
	}

    /**
	 * Sets the application defined parameter for
     * task invocation.
     * 
     * @param pParam
     *            The param to set.
     */
	public void setParam(String pParam)
	{
		mParam = pParam;
	}
	
	// === Public operations ======================================================================================
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public DesktopAction attachToInputMapOf(JComponent pTarget, String pPurpose, int pCondition,
			int pTriggeringEventTypes)
	{
		super.attachToInputMapOf(pTarget,pPurpose,pCondition,pTriggeringEventTypes);
		// Returns this as a DesktopAction, so callers can chain further calls without casting.
		return this;
	}
	
	/**
	 * Performs the action, unless the event has the same non-zero timestamp as the previous one.
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public final synchronized void actionPerformed(ActionEvent pArgs)
	{
		// An event with the same non-zero timestamp as the last handled one is skipped, so an event
		// delivered twice runs the action once. The method is synchronized, so this check and the
		// update below happen as one step.
		if(pArgs.getWhen()==0 || mnLastEventOccurrence!=pArgs.getWhen())
		{
			// The timestamp is recorded before performAction runs. A failed run still counts, and
			// a repeat of that same event is not retried.
			mnLastEventOccurrence = pArgs.getWhen();
			if (logger.isDebugEnabled())
			{
				logger.debug(pArgs.getActionCommand() + " start: " + pArgs.paramString());
			}

			try
			{
				performAction(pArgs);
			}
			catch (Exception ex)
			{
				// Exceptions are reported and then swallowed, so the end message below is still
				// logged.
				handleException(pArgs.getActionCommand() + " failed", ex);
			}
			catch (Error e)
			{
				handleException(pArgs.getActionCommand() + " failed", e);
				// Errors are reported and then rethrown, so the end message is not logged for
				// them.
				throw e;
			}
			if(logger.isInfoEnabled())
			{
				logger.info(pArgs.getActionCommand() + " end");
			}
		} 
		else
		{
			if (logger.isDebugEnabled())
			{
				logger.debug(pArgs.getActionCommand() + " ignored: same invocation as before at " + pArgs.getWhen());
			}
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void stateChanged( DesktopStateEvent pArgs )
	{
	}

	// === Initialization =========================================================================================	

	/**
	 * @see net.brirodor.gui.ResourceAction#ResourceAction(boolean)
	 */
	protected DesktopAction( boolean pEnabled )
	{
		// Uses no resource class and no resource prefix.
		this( null, null, pEnabled );
	}
	
	/**
	 * @see net.brirodor.gui.ResourceAction#ResourceAction(Class,boolean)
	 */
	protected DesktopAction( Class pResourceClass, boolean pEnabled )
	{
		this( pResourceClass, null, pEnabled );
	}
	
	/**
	 * @see net.brirodor.gui.ResourceAction#ResourceAction(Class,String,boolean)
	 */
	protected DesktopAction( Class pResourceClass, String pResourcePrefix, boolean pEnabled )
	{
		super( pResourceClass, pResourcePrefix, pEnabled );
	}

	// === Internals ==============================================================================================

	abstract protected void performAction(ActionEvent pArgs) throws Exception;

	/**
	 * Handle error.
	 * 
	 * @param context
	 *            the context
	 * @param cause
	 *            the cause
	 */
	protected final void handleException(String context, Throwable cause)
	{
		logger.warn(context, cause);
		// The error details are printed before the dialog opens, so they are recorded even while
		// the dialog is waiting for the user.
		DesktopApplication.getDesktopInstance().printErrorInformation(cause);
		// The text comes from the "error" key of DesktopAction, so every subclass shows the same
		// wording.
		showErrorMessage(new Message(DesktopAction.class, "error").format(), cause);
	}

	/**
	 * Show error message.
	 * 
	 * @param message
	 *            the message
	 * @param cause
	 *            the cause
	 */
	protected void showErrorMessage(String message, Throwable cause)
	{
		// The message of the cause is appended directly, with no separator, and a null cause adds
		// nothing.
		MessageDialog.showNotificationMessage(GuiApplication.getGuiInstance().getRootFrame(),
				message + (cause != null ? ExceptionTool.getMessageOf(cause) : ""), getDialogTitle(),
				MessageDialog.ICON_ERROR, cause);
	}

}
