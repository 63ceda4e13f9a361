/*
 * Shows everything written to System.out or System.err in a window while still passing each byte
 * on to the stream it replaced. On construction the console swaps the process-wide stream for a
 * PrintStream built from a forwarding filter and the write side of a circular byte pipe. A
 * background thread polls the pipe's read side, decodes the text with the file.encoding charset
 * and appends it to the text area on the Swing event thread. Consoles opened on the same stream
 * form a chain through the static list, each wrapping the earlier one's monitored stream. On close
 * a console hands its saved stream to the console above it, or restores the system stream, then
 * nulls it, which also stops its monitor thread.
 */
package net.brirodor.gui.widget;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import net.brirodor.gui.DesktopSiblingFrame;
import net.brirodor.gui.GuiApplication;
import net.brirodor.gui.util.FontTool;
import net.brirodor.util.CircularByteBuffer;
import net.brirodor.util.ExceptionTool;
import net.brirodor.util.Logger;
import net.brirodor.util.TappedOutputStream;
import net.brirodor.util.lang.Message;

public class SystemOutConsole extends DesktopSiblingFrame {
	private static final long serialVersionUID = -8643553384216394659L;
static final Logger log = Logger.getLogger(SystemOutConsole.class);
  private final boolean mbSystemErr;

  /**
   * Every console constructed and not yet closed. All access synchronizes on the list itself, and
   * it is searched on close to relink the chain of wrapped streams.
   */
  private static final List<SystemOutConsole> sOpenConsoles = new ArrayList<>();

  /**
   * The stream the forwarding filter writes to. Volatile because a closing lower console may
   * replace it on the event thread while writer threads and the monitor thread read it. It becomes
   * null once this console closes, which both stops the monitor loop and sends the filter's writes
   * to the stream it was built around.
   */
  volatile PrintStream mOriginalOutput;
  /**
   * The PrintStream installed as System.out or System.err. A console opened later saves it as its
   * own original stream, which is how findConsoleAbove recognises that console.
   */
  private PrintStream mMonitoredOutput;
  private final JTextArea mOutput;

  private final DialogPropertyRegistry mProperties =
      GuiApplication.getGuiInstance().getDialogProperties();

  // ......................................................................................................................................
  // constructor
  // ......................................................................................................................................

  public SystemOutConsole(Component parent, boolean bSystemErr) {
    // Resolves the frame that owns the given component, then delegates to the frame constructor.
    this(ModalDialog.getParentFrameOf(parent), bSystemErr);
  }

  public SystemOutConsole(Frame parent, boolean bSystemErr) {
    super(parent);
    // The title is the localized stream title, a dash, and the application's localized name.
    setTitle(new Message(getClass(), bSystemErr ? "title.err" : "title.out").format() + " - "
        + new Message(GuiApplication.getGuiInstance().getClass(), "app.name").format());

    mbSystemErr = bSystemErr;
    ComponentFactory factory = new ComponentFactory(getClass(), getContentPane());
    mOutput = new JTextArea(20, 80);
    factory.registerComponent(mOutput);
    mOutput.setEditable(false);
    mOutput.setFont(FontTool.getContentFont());
    mOutput.setCursor(new Cursor(Cursor.TEXT_CURSOR));

    // Kept so the anonymous listeners can reach the console, since inside them this refers to the
    // listener.
    final SystemOutConsole console = this;
    JButton btnClose = factory.createButton("button.close", ModalDialog.class);
    btnClose.addActionListener(
        new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            // Window placement is stored under the stream name before dispose, and dispose then
            // triggers the windowClosed handler that unhooks the stream.
            mProperties.updateProperties(console, getStreamName());
            dispose();
          }
        });

    JButton btnHide = factory.createButton("hide", SystemOutConsole.class);
    btnHide.addActionListener(
        new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            // Hiding only makes the window invisible; the stream stays redirected and text keeps
            // arriving in the hidden text area.
            setVisible(false);
          }
        });

    JButton btnClear = factory.createButton("clear", SystemOutConsole.class);
    btnClear.addActionListener(
        new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            // Clears only what is displayed; the pipe and the redirection are unaffected.
            mOutput.setText("");
          }
        });

    JButton btnLine = factory.createButton("line", SystemOutConsole.class);
    btnLine.addActionListener(
        new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            appendText("\n");
          }
        });

    JButton btnSeparator = factory.createButton("separator", SystemOutConsole.class);
    btnSeparator.addActionListener(
        new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            appendText("===================\n");
          }
        });

    // mOriginalOutput must be set before createMonitoredStream starts the monitor thread, because
    // that thread stops as soon as it sees the field as null after its first read.
    if (mbSystemErr) {
      mOriginalOutput = System.err;
      System.setErr(createMonitoredStream(mOriginalOutput));
    } else {
      mOriginalOutput = System.out;
      System.setOut(createMonitoredStream(mOriginalOutput));
    }
    synchronized (sOpenConsoles) {
      sOpenConsoles.add(this);
    }

    addWindowListener(
        new WindowAdapter() {
          @Override
          public void windowClosed(WindowEvent e) {
            synchronized (sOpenConsoles) {
              sOpenConsoles.remove(console);
              if (mOriginalOutput != null) {
                // A console found here was opened after this one and wraps this console's
                // monitored stream, so System.out or System.err currently points at that console,
                // not at this one.
                SystemOutConsole upper = findConsoleAbove();
                if (upper != null) {
                  // Giving the upper console this console's original stream cuts this console out
                  // of the chain: the upper console's writes now go straight to the earlier
                  // stream.
                  upper.mOriginalOutput = mOriginalOutput;
                } else if (mbSystemErr) {
                  System.setErr(mOriginalOutput);
                } else {
                  System.setOut(mOriginalOutput);
                }
                // Nulling stops this console's monitor loop. The filter then writes to the stream
                // it was constructed with.
                mOriginalOutput = null;
              }
            }
            // Closed only after relinking, so a console above no longer writes through it. Setting
            // it to null makes a repeated close do nothing here.
            if (mMonitoredOutput != null) {
              log.debug("closing pipe ...");
              mMonitoredOutput.close();
              log.debug("closed pipe");
              mMonitoredOutput = null;
            }
          }
        });

    // The glue on both ends centres the buttons, which are separated by 5-pixel struts.
    Box buttonBar = Box.createHorizontalBox();
    buttonBar.add(Box.createHorizontalGlue());
    buttonBar.add(btnClose);
    buttonBar.add(Box.createHorizontalStrut(5));
    buttonBar.add(btnHide);
    buttonBar.add(Box.createHorizontalStrut(5));
    buttonBar.add(btnClear);
    buttonBar.add(Box.createHorizontalStrut(5));
    buttonBar.add(btnLine);
    buttonBar.add(Box.createHorizontalStrut(5));
    buttonBar.add(btnSeparator);
    buttonBar.add(Box.createHorizontalGlue());

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(new JScrollPane(mOutput), BorderLayout.CENTER);
    getContentPane().add(buttonBar, BorderLayout.SOUTH);
    pack();

    // Restores window placement saved under the stream name, the same key the close button stores
    // under.
    mProperties.setupWindow(parent, this, getStreamName(), null);
  }

  // ......................................................................................................................................
  // helper methods
  // ......................................................................................................................................

  private SystemOutConsole findConsoleAbove() {
    // Caller holds the sOpenConsoles lock. Returns null when this console has no monitored stream
    // or when no open console saved it as its original stream.
    if (mMonitoredOutput != null) {
      for (SystemOutConsole c : sOpenConsoles) {
        if (c.mOriginalOutput == mMonitoredOutput) {
          return c;
        }
      }
    }
    return null;
  }

  /**
   * Moving the caret to the document end makes the scroll pane follow new text. It touches a Swing
   * component, so callers run on the event thread: the button handlers do, and publish reaches it
   * through invokeLater.
   */
  final void appendText(String s) {
    mOutput.append(s);
    mOutput.setCaretPosition(mOutput.getDocument().getLength());
  }

  private PrintStream createMonitoredStream(PrintStream aOriginal) {
    // The buffer acts as a pipe: bytes written to its output side are read back by the monitor
    // thread from its input side.
    final CircularByteBuffer buffer = new CircularByteBuffer();

    final OutputStream outputStream = buffer.getOutputStream();
    final InputStream inputStream = buffer.getInputStream();

    log.info("opening pipe");
    // The same charset is used for the PrintStream and for the reader, so the bytes written decode
    // back into the same characters.
    final String encoding = System.getProperty("file.encoding");

    Thread monitor =
        new Thread(
            new Runnable() {
              @Override
              public void run() {
                try {
                  try (InputStreamReader reader =
                      new InputStreamReader(inputStream, encoding); ) {
                    try (final BufferedReader bufferedReader =
                        new BufferedReader(reader); ) {
                      for (; ; ) {
                        // wait till data is available
                        log.debug("waiting for pipe");
                        boolean bContinue = buffer.isOpen();
                        // ready() does not block, so the loop polls every 200 ms until text
                        // arrives or the buffer reports it is closed.
                        while (bContinue && !bufferedReader.ready()) {
                          try {
                            Thread.sleep(200);
                          } catch (Exception e) {
                          }
                          bContinue = buffer.isOpen();
                        }

                        // read all characters currently available
                        if (bContinue) {
                          log.debug("reading line");
                          final StringBuilder line = new StringBuilder();
                          // Drains every character currently available and publishes it without
                          // adding a newline, because the text keeps its own line breaks. A chunk
                          // may therefore end in the middle of a line.
                          while (bufferedReader.ready()) {
                            final int ch = bufferedReader.read();
                            if (ch < 0) {
                              log.debug("reached end of pipe");
                              break;
                            }
                            line.append((char) ch);
                          }
                          publish(line.toString(), false);
                          bContinue = buffer.isOpen();
                        }

                        // stop when the pipe is closed or the original stream has been restored
                        if (!bContinue || mOriginalOutput == null) {
                          log.debug("stopped reading from pipe");
                          break;
                        }
                      }
                    }
                  }
                } catch (IOException e) {
                  // A read failure is logged and also shown in the console itself, followed by the
                  // stack trace.
                  String message =
                      "error while reading from System." + getStreamName() + " pipe";
                  log.warn(message, e);
                  publish(message, true);
                  publish(ExceptionTool.getStackTraceOf(e), true);
                }
                // Published whenever the monitor thread ends, after normal shutdown as well as
                // after an error.
                publish("[Monitoring pipe stopped]", true);
              }

              // Passes text to the event thread, since the JTextArea must not be changed from the
              // monitor thread.
              private void publish(final String text, final boolean bNewLine) {
                SwingUtilities.invokeLater(
                    new Runnable() {
                      @Override
                      public void run() {
                        appendText(text + (bNewLine ? "\n" : ""));
                      }
                    });
              }
            });
    // For a standard-error console this gives the name BZ-System.err-Monitor.
    monitor.setName("BZ-System." + getStreamName() + "-Monitor");
    monitor.start();

    final OutputStream aExtendedOutputStream =
        new FilterOutputStream(aOriginal) {
          @Override
          public void write(int b) throws IOException {
            // The volatile field is read once into a local, so the null check and the write use
            // the same stream even if a closing console swaps the field meanwhile.
            PrintStream target = mOriginalOutput;
            if (target != null) {
              target.write(b);
            } else {
              // out is the stream this filter was built around, the one that was current when the
              // console opened. FilterOutputStream's array writes call write(int) for each byte,
              // so they follow this same routing.
              out.write(b);
            }
          }

          @Override
          public void flush() throws IOException {
            PrintStream target = mOriginalOutput;
            if (target != null) {
              target.flush();
            } else {
              out.flush();
            }
          }

          // Closing closes only the pipe's write side; the wrapped original stream is never closed
          // by this filter.
          @Override
          public void close() {
            log.info("closing pipe stream");
            try {
              outputStream.close();
            } catch (IOException e) {
              log.warn("error when closing pipe", e);
            }
          }
        };

    // Combines the forwarding filter with the pipe's write side into the stream the PrintStream
    // writes to.
    TappedOutputStream stream =
        new TappedOutputStream(aExtendedOutputStream, outputStream);

    try {
      // Autoflush is on, so println and newline writes are flushed to the forwarded stream
      // straight away.
      mMonitoredOutput = new PrintStream(stream, true, encoding);
      return mMonitoredOutput;
    } catch (UnsupportedEncodingException e) {
      log.warn("cannot use system encoding: " + encoding, e);
      // Falls back to the platform's default charset when the file.encoding value is not
      // supported.
      return new PrintStream(stream, true);
    }
  }

  /**
   * Used as the key for saved window properties, in the monitor thread's name and in error
   * messages.
   */
  final String getStreamName() {
    return mbSystemErr ? "err" : "out";
  }
}
