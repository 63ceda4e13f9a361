/*
 * Sets the JVM default locale from a language argument and an optional country argument, or prints
 * the current default language and country when no argument is given.
 */
package net.brirodor.afw.cmds;

import java.util.Locale;

import net.brirodor.afw.ShellApplication;
import net.brirodor.afw.ShellCommandBaseSimple;

/**
 * Implements the 'language' shell command.
 */
public final class ShellCommandLanguage extends ShellCommandBaseSimple {

  public void execute(String statement, ShellApplication app) throws Exception {
    String lang = getStatementArgument(statement, 1);
    
    if (lang != null) {
      String country = getStatementArgument(statement, 2);
      
      Locale loc = null;
      
      if (country != null)
        loc = new Locale(lang, country);
      else
        loc = new Locale(lang);
      
      // This changes the default for the whole JVM, which affects later locale-dependent
      // formatting such as the default date formats.
      Locale.setDefault(loc);
    } else {
      Locale loc = Locale.getDefault();
      
      app.printMessage(getClass(), "locale_is", loc.getLanguage(), loc.getCountry());
    }
  }

}
