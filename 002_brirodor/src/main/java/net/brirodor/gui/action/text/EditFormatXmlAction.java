/*
 * Parses the selected or whole text as XML, normalizes its whitespace, and writes it back
 * re-serialized with newline line endings. A selection omits the XML declaration. Holding Shift
 * also omits it and switches to compact format. A parse error is reported to the user with a line
 * number shifted by the selection's starting line, and the text is left unchanged.
 */
package net.brirodor.gui.action.text;

import java.awt.event.ActionEvent;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

import javax.swing.text.JTextComponent;

import net.brirodor.util.FlagTool;
import net.brirodor.util.lang.Message;
import net.brirodor.util.xml.XmlInstanceTool;
import net.brirodor.util.xml.XmlSerializer;
import net.brirodor.util.xml.XmlTool;

import org.w3c.dom.Document;
import org.xml.sax.SAXParseException;

/**
 * <p>
 * Reformat XML - use {SHIFT} to omit declaration and format compactly.
 * </P>
 */
public final class EditFormatXmlAction extends EditAction
{
	private static final long serialVersionUID = -8899487886966963898L;

	public EditFormatXmlAction(JTextComponent textArea)
	{
		super(false, textArea);
	}

	/* (non-Javadoc)
	 * 
	 * @see net.brirodor.gui.action.text.EditAction#performEdit(java.lang.StringBuilder, boolean, int) */
	@Override
	protected boolean performEdit(StringBuilder text, boolean bHaveSelectedText, int lnStartingLineNumber) throws Exception
	{
		boolean bEdited = false;

		// Empty input skips parsing and returns false, so nothing is written back.
		if (text.length() > 0)
		{
			String lXmlToFormat;
	
			try
			{
				// Trimming removes whitespace before an XML declaration, where a parser would
				// reject it.
				lXmlToFormat = text.toString().trim();
				
				Document lDoc = XmlInstanceTool.parse(new StringReader(lXmlToFormat));

				XmlTool.normalizeSpace(lDoc);
	
				XmlSerializer lSer = new XmlSerializer(false);
				lSer.setLineEnding("\n");
				lSer.setOmitXMLDeclaration(bHaveSelectedText);
	
				// getCurrentEvent is valid here because EditAction stores the event just before
				// calling performEdit and clears it afterwards.
				if (FlagTool.isSet(getCurrentEvent().getModifiers(), ActionEvent.SHIFT_MASK))
				{
					lSer.setOmitXMLDeclaration(true);
					lSer.setCompactFormat(true);
				}
	
				StringWriter w = new StringWriter();
	
				lSer.serialize(lDoc, new PrintWriter(w));
	
				String lResult = w.toString();
	
				text.replace(0, text.length(), lResult);

				bEdited = true;
			}
			catch (SAXParseException e)
			{
				showErrorMessage(
					new Message(getClass(), "xml-error")
						.format(new Object[] {lnStartingLineNumber + e.getLineNumber(), e.getColumnNumber()}),
						e
				);
			}
		}
		return bEdited;
	}
}
