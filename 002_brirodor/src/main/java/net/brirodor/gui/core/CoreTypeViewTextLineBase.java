package net.brirodor.gui.core;

import java.awt.Component;

import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import net.brirodor.core.CoreTypeSpec;

/**
 * A base class shared among text views that display a single-line
 * text field, such as {@link CoreTypeViewTextField}.
 */
public abstract class CoreTypeViewTextLineBase extends CoreTypeViewTextBase
{
	/**
	 * Constructs a new text line base
	 *
	 * @param chars The character specification
	 * @param columns The number of columns
	 */
	protected CoreTypeViewTextLineBase(final String chars, final int columns)
	{
		super(chars, columns);
	}

	/**
	 * Constructs a new text line base combined with another view spec
	 *
	 * @param chars The character specification
	 * @param viewSpec The view spec to combine this one with
	 * @param columns The number of columns
	 */
	protected CoreTypeViewTextLineBase(final String chars,
		final CoreTypeSpec viewSpec, final int columns)
	{
		super(chars, viewSpec, columns);
	}

	/**
	 * Copy constructor
	 *
	 * @param source The source object
	 */
	protected CoreTypeViewTextLineBase(
		final CoreTypeViewTextLineBase source)
	{
		super(source);
	}

	/**
	 * Creates the actual text component for output
	 */ 
	@Override
	protected final JTextComponent buildTextUIControl(
		final Component parentComponent, final CoreTypeValueEditor editor)
	{
		// getChars() is the width in characters, so the field starts empty with that many columns;
		// the parent component and the editor are not used here.
		final JTextField textField = new JTextField(getChars());
		// Declared final so every single-line subclass builds the same plain JTextField and only
		// the shared constructors differ.
		return textField;
	}
}
