package net.brirodor.afw;

/** 
 * interface for all commands that are executable by Shell.
 * the help texts are looked up under the keys help, synopsis and
 * description of the implementing class.
 */

public interface ShellCommand {
  
  /**
   *
   * determines whether this command's statement must be terminated
   * by a ';' when entered interactively.
   * @return
   *  true if the statement is collected until its delimiter is read
   */
  public boolean isEndOfStatementRequired();

  /**
   *
   * @return
   *  true if the statement is remembered as the last statement
   */
  public boolean isRepeatable();
  
  /**
   *
   * executes this command with the given data.
   * @param data
   *  the statement to execute, starting with the command's name.
   * @param sa
   *  the ShellApplication providing the execution
   *  environment.
   */
  public void execute(String data, ShellApplication sa)
                                                       throws Exception;
  
}
