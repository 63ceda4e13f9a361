package net.brirodor.gui.action.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import net.brirodor.gui.DesktopApplication;
import net.brirodor.util.TextSearchParameterImpl;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the text edit actions on a JTextArea shown in a frame, the way a menu item or key binding
 * does: actionPerformed on the event thread, with the text area as event source. Needs a display
 * (xvfb-run). A desktop application instance of its own (one per JVM) gives the replace dialog and
 * the error dialog their parent; both modal dialogs are answered by {@link #answerNextDialog}.
 */
public class EditActionTest
{
	private static final TemporaryFolder TMP = new TemporaryFolder();
	/**
	 * Static, so event times never repeat across the tests of the class.
	 */
	private static final AtomicLong WHEN = new AtomicLong(System.currentTimeMillis());

	private static JFrame frame;
	private JTextArea area;

	@BeforeClass
	public static void createApplicationAndFrame() throws Exception
	{
		TMP.create();
		// All three properties are set before the application is created.
		System.setProperty("user.home", TMP.getRoot().getAbsolutePath());
		System.setProperty("settings.dir", TMP.getRoot().getAbsolutePath());
		System.setProperty("splash-screen", "false");
		new DesktopApplication(VersionInfo.INSTANCE) { };
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				frame = new JFrame("EditActionTest");
				frame.setSize(400, 300);
				frame.setVisible(true);
			}
		});
	}

	@AfterClass
	public static void disposeFrame()
	{
		frame.dispose();
		TMP.delete();
	}

	@Before
	public void newTextArea() throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				area = new JTextArea();
				// A new text area for each test, so no text or selection carries over from the
				// previous test.
				frame.getContentPane().removeAll();
				frame.getContentPane().add(new JScrollPane(area));
				frame.validate();
			}
		});
	}

	@Test
	public void lineOperations() throws Exception
	{
		setText("b\na\nc\na\n", 0, 0);
		run(new EditSortLinesAction(area));
		assertEquals("a\na\nb\nc\n", area.getText());
		// the whole new text is selected afterwards
		assertEquals(area.getText(), area.getSelectedText());

		// lines already in ascending order are sorted descending
		run(new EditSortLinesAction(area));
		assertEquals("c\nb\na\na\n", area.getText());

		// only the first of equal lines is kept
		run(new EditRemoveDuplicateLinesAction(area));
		assertEquals("c\nb\na\n", area.getText());

		// on a selection, only the selected lines change, and they stay selected
		setText("one\ntwo\nthree\nfour\n", 4, 14);
		// Selection 4..14 covers "two\nthree\n", the second and third lines, which swap places.
		run(new EditReverseLinesAction(area));
		assertEquals("one\nthree\ntwo\nfour\n", area.getText());
		assertEquals("three\ntwo\n", area.getSelectedText());

		// a single line has no order to reverse; the characters do
		setText("abc", 0, 0);
		run(new EditReverseLinesAction(area));
		assertEquals("abc", area.getText());
		run(new EditReverseTextAction(area));
		assertEquals("cba", area.getText());
	}

	@Test
	public void caseConversion() throws Exception
	{
		setText("hello wORLD a1b", 0, 0);
		// A letter that follows a non-letter is upper-cased and the others are kept: "wORLD"
		// becomes "WORLD", and "a1b" becomes "A1B" because b follows the digit.
		run(new EditToTitleAction(area));
		assertEquals("Hello WORLD A1B", area.getText());
		run(new EditToLowerAction(area));
		assertEquals("hello world a1b", area.getText());

		// only the selected word
		setText("hello world", 6, 11);
		run(new EditToUpperAction(area));
		assertEquals("hello WORLD", area.getText());
		assertEquals("WORLD", area.getSelectedText());
	}

	@Test
	public void encodingsAndBadInput() throws Exception
	{
		String lText = "Gr\u00fc\u00dfe & more";
		byte[] abUtf8 = lText.getBytes(StandardCharsets.UTF_8);

		setText(lText, 0, 0);
		run(new EditBase64EncodeAction(area));
		assertEquals(Base64.getEncoder().encodeToString(abUtf8), area.getText());
		run(new EditBase64DecodeAction(area));
		assertEquals(lText, area.getText());

		run(new EditHexEncodeAction(area));
		// ü and ß take two bytes each in UTF-8 (c3bc and c39f); toLowerCase keeps the test
		// independent of the hex digit case.
		assertEquals("4772c3bcc39f652026206d6f7265", area.getText().toLowerCase());
		run(new EditHexDecodeAction(area));
		assertEquals(lText, area.getText());

		run(new EditUrlEncodeAction(area));
		// Space becomes +, & becomes %26, and non-ASCII characters become percent-escaped UTF-8
		// bytes.
		assertEquals("Gr%C3%BC%C3%9Fe+%26+more", area.getText());
		run(new EditUrlDecodeAction(area));
		assertEquals(lText, area.getText());

		// the conversions between Base64 and hex, on a selection; long output is wrapped at 64
		setText("[AAEC/w==]", 1, 9);
		run(new EditBase64DecodeHexAction(area));
		assertEquals("[000102ff]", area.getText().toLowerCase());
		byte[] ab60 = new byte[60];
		String lHex = "00".repeat(60);
		// The line break and space inside the hex are expected to be skipped. 60 bytes give 80
		// Base64 characters, wrapped as 64 plus 16.
		setText(lHex.substring(0, 40) + "\n " + lHex.substring(40), 0, 0);
		run(new EditHexDecodeBase64Action(area));
		String lBase64 = Base64.getEncoder().encodeToString(ab60);
		assertEquals(lBase64.substring(0, 64) + "\n" + lBase64.substring(64), area.getText());

		// input that does not decode leaves the text as it was and reports an error
		String[] asBad = { "not base64!", "abc", "100%zz" };
		Action[] aActions = { new EditBase64DecodeAction(area), new EditHexDecodeAction(area), new EditUrlDecodeAction(area) };
		for (int i = 0; i < asBad.length; i++)
		{
			setText(asBad[i], 0, 0);
			// Started before run(): the modal error dialog blocks invokeAndWait until it is
			// answered.
			AtomicReference<String> lDialogTitle = answerNextDialog();
			run(aActions[i]);
			assertEquals(asBad[i], area.getText());
			assertTrue(asBad[i], lDialogTitle.get() != null);
		}
	}

	@Test
	public void findAndReplace() throws Exception
	{
		setText("a1b xA2B a3b", 0, 0);
		// Find Next and Find Previous use the shared parameters without asking
		TextSearchParameterImpl lParams = new TextSearchParameterImpl("a.b", true, false);
		FindNextAction lNext = new FindNextAction(area, lParams);
		FindPrevAction lPrev = new FindPrevAction(area, lParams);
		// "a.b" matches a1b, A2B (case ignored) and a3b, at 0-3, 5-8 and 9-12.
		run(lNext);
		assertSelection(0, 3);
		run(lNext);
		assertSelection(5, 8);
		run(lNext);
		assertSelection(9, 12);
		// no further match: the caret stays where the search started
		run(lNext);
		assertSelection(12, 12);
		run(lPrev);
		assertSelection(9, 12);
		run(lPrev);
		assertSelection(5, 8);

		// plain text, case-sensitive, from the caret on
		lParams.setRegularExpression(false);
		lParams.setCaseSensitive(true);
		lParams.setSearchFor("a");
		setText("a1b xA2B a3b", 1, 1);
		// With the caret at 1 and case mattering, the A at 5 is passed over and the a at 9 is
		// found.
		run(lNext);
		assertSelection(9, 10);

		// Find asks for the parameters; the dialog shows the given ones and is confirmed
		lParams.setSearchFor("a2B");
		lParams.setCaseSensitive(false);
		setText("a1b xA2B a3b", 0, 0);
		answerNextDialog();
		run(new FindAction(area, lParams));
		assertSelection(5, 8);

		// Replace asks too: regular expression with a group, all matches, case ignored
		TextSearchParameterImpl lReplace = new TextSearchParameterImpl("(a+)b", "<$1>", true, false, true);
		// "(a+)b" matches ab, AAB and aab; each becomes its group in angle brackets, keeping its
		// case.
		setText("ab xAAB aab", 0, 0);
		answerNextDialog();
		run(new EditReplaceAction(area, lReplace));
		assertEquals("<a> x<AA> <aa>", area.getText());

		// plain text, first match only, case-sensitive, within the selection
		lReplace = new TextSearchParameterImpl("a", "-", false, true, false);
		// Selection 3..8 is "Aa aa"; the first case-sensitive "a" in it is at index 4.
		setText("a xAa aa", 3, 8);
		answerNextDialog();
		run(new EditReplaceAction(area, lReplace));
		assertEquals("a xA- aa", area.getText());
	}

	// === Helpers ====================================================================================================

	private void setText(final String pText, final int pnSelStart, final int pnSelEnd) throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				area.setText(pText);
				area.select(pnSelStart, pnSelEnd);
			}
		});
	}

	/** Performs the action on the event thread, with the text area as the event source. */
	private void run(final Action pAction) throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				pAction.actionPerformed(new ActionEvent(area, ActionEvent.ACTION_PERFORMED, "test", WHEN.incrementAndGet(), 0));
			}
		});
	}

	private void assertSelection(int pnStart, int pnEnd)
	{
		assertEquals(pnStart + "-" + pnEnd, area.getSelectionStart() + "-" + area.getSelectionEnd());
	}

	/**
	 * Waits in the background for the next modal dialog and presses its default button, as Enter
	 * would (or closes it if it has none).
	 *
	 * @return receives the title of the answered dialog
	 */
	private static AtomicReference<String> answerNextDialog()
	{
		final AtomicReference<String> lTitle = new AtomicReference<String>();
		Thread lThread = new Thread("answer-dialog")
		{
			@Override
			public void run()
			{
				try
				{
					// Polls every 50 ms for up to 200 rounds, about 10 seconds, and stops after
					// the first dialog is answered.
					for (int i = 0; i < 200 && lTitle.get() == null; i++)
					{
						Thread.sleep(50);
						// Runs on the event thread, which a modal dialog keeps dispatching while
						// its invokeAndWait caller waits.
						SwingUtilities.invokeAndWait(new Runnable()
						{
							public void run()
							{
								for (Window lWindow : Window.getWindows())
								{
									if (lWindow instanceof Dialog && lWindow.isShowing() && lTitle.get() == null)
									{
										Dialog lDialog = (Dialog) lWindow;
										// String.valueOf turns a null title into "null", so even
										// an untitled dialog marks the answer as done.
										lTitle.set(String.valueOf(lDialog.getTitle()));
										JButton lDefault = lDialog instanceof JDialog
											? ((JDialog) lDialog).getRootPane().getDefaultButton() : null;
										if (lDefault != null) lDefault.doClick();
										else lDialog.dispose();
									}
								}
							}
						});
					}
				}
				catch (Exception e)
				{
					// Ends only this thread; the test notices through the title that is still
					// null.
					throw new IllegalStateException(e);
				}
			}
		};
		// A daemon thread, so one still waiting cannot keep the JVM alive.
		lThread.setDaemon(true);
		lThread.start();
		return lTitle;
	}
}
