package net.brirodor.gui.core;

import net.brirodor.core.CoreTypeSpec;
import net.brirodor.util.DuplicateTool;

/**
 * A view that displays its value in a single-line text field.
 */
public final class CoreTypeViewTextField extends CoreTypeViewTextLineBase
{
	/**
	 * Constructs a new view for a text field
	 *
	 * @param chars The character specification
	 * @param columns The number of columns
	 */
	public CoreTypeViewTextField(final String chars, final int columns)
	{
		super(chars, columns);
	}

	/**
	 * Constructs a new view for a text field combined with another view spec
	 *
	 * @param chars The character specification
	 * @param viewSpec The view spec to combine this one with
	 * @param columns The number of columns
	 */
	public CoreTypeViewTextField(final String chars,
		final CoreTypeSpec viewSpec, final int columns)
	{
		super(chars, viewSpec, columns);
	}

	/**
	 * Copy constructor
	 *
	 * @param source The source object
	 */
	public CoreTypeViewTextField(final CoreTypeViewTextField source)
	{
		super(source);
	}

	/**
	 * Duplicates this view
	 */
	public CoreTypeViewTextField duplicate()
	{
		// The copy is passed through DuplicateTool.checkDuplicated together with this view, so the
		// result is whatever that check returns for the pair.
		return DuplicateTool.checkDuplicated(this,
			new CoreTypeViewTextField(this));
	}

	/**
	 * Debug API
	 */
	@Override
	public String debuggingVisualization()
	{
		// The prefix marks the concrete view type in front of the description built by the base
		// classes.
		return "TextField" + super.debuggingVisualization();
	}
}
