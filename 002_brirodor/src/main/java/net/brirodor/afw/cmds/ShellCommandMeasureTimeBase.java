/*
 * Reports a time interval by writing its start, end and duration into temporary shell variables,
 * expanding a format text that refers to them, and printing the result. Subclasses supply the
 * interval, plus the default text and variable name used when no format argument is given. If that
 * default text is null and no format is given, nothing is printed.
 */
package net.brirodor.afw.cmds;

import net.brirodor.afw.ShellApplication;
import net.brirodor.afw.ShellCommandBaseSimple;
import net.brirodor.util.DateTool;
import net.brirodor.util.ReplacementMapper;
import net.brirodor.util.TimeIntervalInfo;

/**
 * Abstract base class for the various MeasureTime commands.
 */
public abstract class ShellCommandMeasureTimeBase extends ShellCommandBaseSimple {

  /**
   * This is the format used when no format argument is given; null makes execute return without
   * output.
   */
  private final String defaultText;
  private final String defaultVariableName;

  /**
   * Creates a new ShellCommandMeasureTimeBase instance.
   */
  protected ShellCommandMeasureTimeBase(String defaultText, String defaultVariableName) {
    this.defaultText = defaultText;
    this.defaultVariableName = defaultVariableName;
  }

  /**
   * Gets the relevant TimeIntervalInfo being accessed.
   */
  protected abstract TimeIntervalInfo getRelevantInterval();

  public final void execute(String statement, ShellApplication app) throws Exception {
    // The interval is fetched before any argument checks, so the subclass obtains it even when
    // nothing is printed.
    TimeIntervalInfo interval = getRelevantInterval();

    String[] argv = getStatementArguments(statement);

    String startStopDurFormatIn = argv.length > 2 ? argv[2] : null;
    String dateFormatIn = argv.length > 3 ? argv[3] : null;
    String durFormatIn = argv.length > 4 ? argv[4] : null;

    String formatIn;
    String nameIn;

    if (startStopDurFormatIn == null || startStopDurFormatIn.length() == 0) {
      if (this.defaultText == null)
        return;

      formatIn = this.defaultText;
      nameIn = this.defaultVariableName;
    } else {
      formatIn = unquote(startStopDurFormatIn);
      nameIn = getStatementArgument(argv, 1, "missing_var_name", app);
    } // END if

    String dateFormat;

    // Start and end times default to the pattern HH:mm:ss.
    if (dateFormatIn == null || dateFormatIn.length() == 0)
      dateFormat = "HH:mm:ss";
    else
      dateFormat = app.expandVariables(dateFormatIn);

    String durFormat;

    // A null value here selects the interval's own default duration format.
    if (durFormatIn == null || durFormatIn.length() == 0)
      durFormat = null;
    else
      durFormat = app.expandVariables(durFormatIn);

    String strStart = DateTool.format(dateFormat, interval.getStart());
    String strStop = DateTool.format(dateFormat, interval.getEnd());
    String strDuration = durFormat == null ? interval.formatDuration() : interval.formatDuration(durFormat);

    // For example, the name 't' yields the variables t.start, t.end and t.duration, which the
    // format text can reference.
    String nameStart = nameIn + ".start";
    String nameStop = nameIn + ".end";
    String nameDuration = nameIn + ".duration";

    ReplacementMapper replacements = app.getVariableReplacer();

    replacements.setVariable(nameStart, strStart);
    replacements.setVariable(nameStop, strStop);
    replacements.setVariable(nameDuration, strDuration);

    try {
      String text = app.expandVariables(formatIn);

      app.print(expandNewLines(text));
    } finally {
      replacements.removeVariable(nameStart);
      replacements.removeVariable(nameStop);
      replacements.removeVariable(nameDuration);
    } // END try/finally
  }

} // END class

// END ShellCommandMeasureTimeBase.java
