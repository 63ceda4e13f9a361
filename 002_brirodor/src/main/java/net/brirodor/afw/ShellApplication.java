package net.brirodor.afw;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

import net.brirodor.config.ConfigData;
import net.brirodor.config.ConfigItem;
import net.brirodor.util.FileTool;
import net.brirodor.util.Logger;
import net.brirodor.util.ReplacementException;
import net.brirodor.util.ReplacementMapper;
import net.brirodor.util.StringTokenizer;
import net.brirodor.util.StringTool;
import net.brirodor.util.VersionInfoBase;

/** 
 * base shell application class 
 */

public abstract class ShellApplication extends Application {
  
  // ==================================================================================
  // member variables
  // ==================================================================================
  
  public static final String COMMAND_SUFFIX = "Commands";
  
  private static final Logger LOG = Logger.getLogger(ShellApplication.class);
  private static final String WILDCARD = "*";
  
  // transient helper variables
  
  private boolean quitRequested;
  
  private HashMap<String,ShellCommand> commandsByName=new HashMap<String,ShellCommand>();
  private HashMap<String,String> aliasesByName=new HashMap<String,String>();  
  private HashMap<String,String> namesByClass=new HashMap<String,String>();
  
  private Stack<File> scriptStack =new Stack<File>();
  private String traceFileName;
  private PrintStream traceStream;
  
  // user settings

  private String lastStatement;
  
  private String prompt;
  private transient boolean promptHasVariables;
  
  // ==================================================================================
  // method
  // ==================================================================================

  /**
   *
   * @return
   *  the lastStatement
   */
  public final String getLastStatement(){
    return lastStatement;
  }

  // ----------------------------------------------------------------------------
  // constructor(s) and lifecycle
  // ----------------------------------------------------------------------------  
  
  protected ShellApplication(VersionInfoBase v) {
    super(v);
  }
    
  @Override
  protected final void doExecute() throws Exception {
    
    // Each item looked up here is used with getString() with no null check, so the config must
    // define every one of these keys.
    ConfigData config=getConfigData();

    // get configuration data
    String sScript=config.getItem("script").getString();
    String sInitScript = config.getItem("init-script").getString();
    String sExitScript = config.getItem("exit-script").getString();
    String sPrompt = config.getItem("prompt").getString();

    // The init script runs before the prompt is set, so it cannot see this prompt; setPrompt later
    // overwrites any prompt the init script set.
    if(sInitScript.length()>0)
      doExecuteScriptFile(sInitScript);
    
    // set initial prompt
    setPrompt(sPrompt);

    // When doExecutePre returns false, the exit script still runs and the locale is still stored;
    // only the main run and doExecutePost are skipped.
    if(doExecutePre()) {
      
      try {
      
        if(sScript.length()>0){

          String[] paramList = config.getItem("script-params").getStrings();
          int paramCount = paramList.length;

          if(paramCount>0){
            // Script parameters become the variables param0, param1 and so on; with three values
            // these are param0 to param2.
            ReplacementMapper vr = getVariableReplacer();
            for(int i=0;i<paramCount;i++)
              vr.setVariable("param"+i, paramList[i]);
          }

          doExecuteScriptFile(sScript);

        } 
        else 
          runInteractive();

      }
      finally {
        // Runs even when the script or the interactive loop throws, but only when doExecutePre
        // returned true.
        doExecutePost();
      }
    
    }
    
    if(sExitScript.length()>0)
      doExecuteScriptFile(sExitScript);

    // Writes the current default locale back into config after the run, so a locale changed during
    // the session is kept.
    Locale loc = Locale.getDefault();
    config.getItem("language").setString(loc.getLanguage());
    config.getItem("country").setString(loc.getCountry());

  }
  
  /**
   *
   * called before the script or interactive execution starts.
   * @return
   *  true if the execution should take place
   */
  protected boolean doExecutePre() throws Exception {
    return true;
  }

  /**
   *
   * called after the script or interactive execution has finished.
   */
  protected void doExecutePost() throws Exception {
  }
  
  // ----------------------------------------------------------------------------
  // public api
  // ----------------------------------------------------------------------------  
  
  /**
   *
   * runs a shell-script with variable substitution support.
   * relative script names are resolved against the currently running script.
   * this method does not handle any exceptions
   */
  public final void doExecuteScriptFileExc(String scriptName) throws Exception {

    String expScriptName=expandVariables(scriptName);

    File file=new File(expScriptName);
    // A relative name is resolved against the directory of the script running at the moment; at
    // top level it is resolved against the working directory.
    if(!file.isAbsolute() && scriptStack.size()>0) {
      File prev=scriptStack.peek();
      file=new File(prev.getParent(),expScriptName);
    }
    
    // The canonical file is pushed, so script.* variables hold the resolved path without "." or
    // "..".
    scriptStack.push(file.getCanonicalFile());
    updateScriptVariables();

    try {
      
      printVerboseMessage(ShellApplication.class,"executing_script",file.getCanonicalPath());

      FileReader in = new FileReader(file);

      try{
        executeStatements(getCommandReader(new BufferedReader(in)));
      } finally {
        in.close();
      }

    }
    finally {
      // Popping in finally keeps the stack in step with nesting when a script fails, so the outer
      // script's variables are restored.
      scriptStack.pop();
      updateScriptVariables();
    }
    
  }
  
  private void updateScriptVariables() {

    ReplacementMapper vr=getVariableReplacer();
    File file=(scriptStack.size()>0) ? scriptStack.peek():null;
    
    if(file!=null){
      
      String absPath=file.getAbsolutePath();
      String name=file.getName();
      // getParentFile() cannot be null here, because every pushed file is canonical and therefore
      // absolute.
      String parent = file.getParentFile().getAbsolutePath();
      String[] parts=FileTool.getBaseNameAndExtension(name);
      
      vr.setVariable("script",absPath);
      vr.setVariable("script.full",absPath);
      vr.setVariable("script.path",parent);
      vr.setVariable("script.name",name);
      vr.setVariable("script.base",parts[0]);
      vr.setVariable("script.ext",parts[1]);
      
    }
    else {
      vr.removeVariableIfExists("script");
      vr.removeVariableIfExists("script.full");
      vr.removeVariableIfExists("script.path");
      vr.removeVariableIfExists("script.name");
      vr.removeVariableIfExists("script.base");
      vr.removeVariableIfExists("script.ext");
    }
    
  }
  
  /**
   *
   * runs a shell-script with variable substitution support.
   * any caught exception will be displayed by printErrorInformation(e)
   */
  public final void doExecuteScriptFile(String scriptName){
    
    try{
      doExecuteScriptFileExc(scriptName);
    } 
    catch (Exception e) {
      printErrorInformation(e);
    }
    
  }
  
  /**
   *
   * runs the statements contained in a variable.
   * this method does not handle any exceptions
   */
  public final void doExecuteScriptVariableExc(String variableToEval) throws Exception {

    printVerboseMessage(ShellApplication.class,"evaluating_script", variableToEval);

    // The variable's value is the statement text; for "boot" the string "${boot}" is expanded.
    String expression = "${"+variableToEval+"}";
    String statement = expandVariables(expression);
    executeStatements(getCommandReader(new StringReader(statement)));

  }
  
  /**
   *
   * runs the statements contained in a variable.
   * any caught exception will be displayed by printErrorInformation(e)
   */
  public final void doExecuteScriptVariable(String variableToEval){
    
    try{
      doExecuteScriptVariableExc(variableToEval);
    } 
    catch (Exception e) {
      printErrorInformation(e);
    }
    
  }
  
  /**
   *
   * runs the statements contained in a string.
   * this method does not handle any exceptions
   */
  public final void doExecuteScriptStringExc(String script) throws Exception {

    executeStatements(getCommandReader(new StringReader(script)));

  }
  
  /**
   *
   * runs the statements contained in a string.
   * any caught exception will be displayed by printErrorInformation(e)
   */
  public final void doExecuteScriptString(String script){
    
    try{
      doExecuteScriptStringExc(script);
    } 
    catch (Exception e) {
      printErrorInformation(e);
    }
    
  }

  /**
   *
   * executes multiple shell-statements from a command reader
   * until the entire buffer is consumed or the setQuitRequested(true)
   * method has been called.
   *
   * @param in
   *  the ShellCommandReader to read the shell statements from.
   */
  private void executeStatements(ShellCommandReader in) throws Exception {

      final String COMMAND_DELIMITER = ";";

      try{
        String cmd = in.getNextStatement();
        // Resetting here and in finally means a quit ends only this nested script, not the
        // caller's loop.
        quitRequested=false;
        while (cmd != null && !quitRequested) {
          if(cmd.endsWith(COMMAND_DELIMITER)) {
            // Only one trailing ';' is stripped; commands get the statement without its delimiter.
            cmd=cmd.substring(0,cmd.length()-1);
          }
          // findCommand falls back to the "*" command; when none is registered, executeCommand
          // gets null and throws NullPointerException.
          executeCommand(findCommand(cmd), cmd);
          cmd = in.getNextStatement();
        }
      }
      finally{
        quitRequested=false;
      }

  }

  /**
   *
   * returns the command reader.
   * override this method if another reader should provide a
   * different behaviour.
   *
   * @param reader
   *  the reader, which is subject to wrap the command reader.
   * @return
   *  a ShellCommandReader instance wrapping the reader
   */
  protected ShellCommandReader getCommandReader(Reader reader) {
    return new ShellCommandReaderMultiLine(reader);
  }

  /**
   *
   * returns this interpreters prompt.
   * @return
   *  the prompt of this interpreter
   */
  public final String getPrompt() {
    return prompt;
  }

  /**
   *
   * sets this interpreters prompt.
   * @param sNew
   *   a prompt following the following rules:
   *   <ol>
   *     <li>if the prompt is not set at all, this interpreter
   *         sets prompt with its base name as prefix and
   *         the following '&gt;' character as suffix</li>
   *     <li>if the prompt contains '${', it is evaluated
   *         at any prompt for variables delimited by the
   *         '${' and '}' characters and these expressions
   *         are substituted with the respective value of that
   *         variable</li>
   *     <li>otherwise the prompt is set to this expression</li>
   *   </ol>
   */
  public final void setPrompt(String sNew) {

    if(sNew==null || sNew.length()==0){
      prompt=getBaseName()+">";
      // An empty prompt is stored as "" in config, so the derived default "<base>>" is never
      // persisted.
      getConfigData().getItem("prompt").setString("");
    }
    else{
      prompt=sNew;
      getConfigData().getItem("prompt").setString(prompt);
    }
    
    // Checked once here so that getPromptString skips substitution when the prompt has no
    // variables.
    promptHasVariables = prompt.indexOf("${")>=0; 
    
  }
  
  /**
   *
   * returns the prompt string with variables substituted
   */
  protected String getPromptString() {
    
    String promptString;
    
    if(promptHasVariables) {
      try {
        promptString = getVariableReplacer().fill(prompt);
      }
      catch(ReplacementException e) {
        // A prompt that cannot be filled is shown raw, with a message printed at every prompt.
        printMessage(ShellApplication.class,"ignoring_invalid_prompt", e.getMessage());
        promptString=prompt;
      }
    }
    else
      promptString = prompt;
    
    return promptString;
    
  }

  /**
   *
   * prints the help for a command. "*" prints the help of all commands,
   *   an empty or null name prints the command list. if the name is
   *   not a known command, all commands starting with it are listed, or
   *   the help of the single match is printed.
   */
  public final void printShellCommandHelp(String command) {

    if(command==null || command.length()==0)
      printShellCommandHelp();
    else{
      
      Class c=ShellApplication.class;

      if(WILDCARD.equals(command)) {
        
        // namesByClass holds only proper names, one per class; the alias check below additionally
        // skips any name also registered as an alias.
        String[] commands = new String[namesByClass.size()];
        namesByClass.values().toArray(commands);
        Arrays.sort(commands);
        boolean isFirst=true;
        
        for(int i=0;i<commands.length;i++){
          String name=commands[i];
          if(WILDCARD.equals(name))
            continue;
          if(aliasesByName.containsKey(name))
            continue;

          if (!isFirst)
            printMessage(c,"command_delimiter");
          isFirst=false;
          printShellCommandHelp(name);
          
        }
        
        return;
        
      }
      
      // Command and alias keys are stored lowercase, so lookups are case-insensitive.
      String key = command.toLowerCase();
      
      ShellCommand cmd=commandsByName.get(key);
      
      if(cmd==null){

        // search partial command hits
        HashSet<String> allNames=new HashSet<String>();
        for(Map.Entry<String,ShellCommand>e:commandsByName.entrySet()){
          
          String cmdName=e.getKey();
          if(!cmdName.startsWith(key))
            continue;
          
          String cmdClass=e.getValue().getClass().getName();
          String cmdProper=namesByClass.get(cmdClass);
          // The set holds proper names, so a command matched by both its name and an alias counts
          // as one hit.
          if(!allNames.contains(cmdProper))
            allNames.add(cmdProper);
        }
        
        int hits=allNames.size();
        if(hits>0) {
          
          if(hits==1){
            String cmdName=allNames.iterator().next();
            // Only one distinct command matched the prefix, so its full help is printed.
            printCommandHelp(commandsByName.get(cmdName.toLowerCase()));
          }
          else {
            printMessage(ShellApplication.class,"command_help_title_list",command);
            print("");
            String[] allNameArray=new String[hits];
            allNames.toArray(allNameArray);
            printCommandList(allNameArray, true);
          }
          
        }
        else {
          printMessage(ShellApplication.class,"command_help_title_none",command);
          print("");
        }
                
      }
      else
        printCommandHelp(cmd);

      
    }
    
  }
  
  private void printCommandHelp(ShellCommand cmd){
    
    String name=namesByClass.get(cmd.getClass().getName());
    String alias=getAliasList(cmd);
    
    print("");
    printMessage(ShellApplication.class, "command_help", name, "  -", getMessage(cmd.getClass(), "help"));
    print("");
    if(alias!=null){
      printMessage(ShellApplication.class, "command_aliases",alias);
      print("");
    }
    printMessage(ShellApplication.class, "command_synopsis", name, getMessage(cmd.getClass(), "synopsis"));
    print("");
    printMessage(ShellApplication.class, "command_description", getMessage(cmd.getClass(), "description"));
    print("");
    
  }

  /**
   *
   * prints the list of all registered commands, with their aliases
   *   in verbose mode
   */
  protected final void printShellCommandHelp() {

    printMessage(ShellApplication.class,"command_help_title");
    print("");
    
    String[] commands=new String[namesByClass.size()];
    namesByClass.values().toArray(commands);
    printCommandList(commands, isVerbose());
    
  }

  private void printCommandList(String[] commands, boolean showAliases) {
    
    Arrays.sort(commands);
    // max is the longest name, so spaces.substring(name.length()) pads each name to one column;
    // with names "ls" and "exit", "ls" gets two spaces.
    int max = 0;

    for(int i=0;i<commands.length;i++)
      max=Math.max(max, commands[i].length());

    String spaces = StringTool.repeat(' ',max);

    for(int i=0;i<commands.length;i++){
      String name=commands[i];
      if(WILDCARD.equals(name))
        continue;

      // Lookup uses the lowercase key while the displayed name keeps its registered case.
      ShellCommand cmd=commandsByName.get(name.toLowerCase());

      String description = getMessage(cmd.getClass(), "help");
      String alias=showAliases ? getAliasList(cmd) : null;

      printMessage(ShellApplication.class, (alias==null) ? "command_help":"command_help_alias", name, spaces.substring(name.length()), description, alias);

    }

    print("");
    
  }
  
  private String getAliasList(ShellCommand cmd){
  
    ArrayList<String> acc = new ArrayList<String>();

    for(Map.Entry<String,ShellCommand> e: commandsByName.entrySet()){
      
      String name = e.getKey();
      // Identity comparison: all aliases map to the same instance as their command.
      if(e.getValue() != cmd)
        continue;
      
      if(aliasesByName.containsKey(name))
        acc.add(name);
    }

    String list = null;
    int count=acc.size();
    
    if(count>0){
      String[] aliases = new String[count];
      acc.toArray(aliases);
      Arrays.sort(aliases);
      StringBuilder sb = new StringBuilder();
      for(String alias:aliases){
        if(sb.length()>0)
          sb.append(", ");
        sb.append(alias);
      }
      list=sb.toString();
    }
    
    // Returns null, not "", when there are no aliases; callers choose the message key by that.
    return list;
    
  }
  
  // ----------------------------------------------------------------------------
  // extension points
  // ----------------------------------------------------------------------------  
  
  @Override
  protected void extendConfigData(ConfigData d) {
    
    super.extendConfigData(d);
    
    d.getItem("verbose").setWriteable(true);
    d.getItem("debug").setWriteable(true);
    d.getItem("language").setWriteable(true);
    d.getItem("country").setWriteable(true);

    // Raw cast needed because getItems() is not typed as Iterable<ConfigItem>.
    for(ConfigItem item: (Iterable<ConfigItem>) (Iterable) createConfigData("ShellApplicationConfig", ShellApplication.class).getItems())
      d.addItem(item);

    // Base commands register first, so on a name clash the subclass mapping is ignored with a
    // warning.
    loadCommandMappings("ShellApplicationCommands",ShellApplication.class);
    loadCommandMappings(getBaseName()+COMMAND_SUFFIX,getClass());
    
  }
  
  // ----------------------------------------------------------------------------
  // protected api
  // ----------------------------------------------------------------------------  
  
  
  /**
   *
   * sets the flag used to terminate the shell-statement execution loop.
   * when this method is called, no more shell-statement will be executed.
   */
  public final void setQuitRequested(boolean b) {
    quitRequested=b;
  }
  
  protected final void registerCommands(ShellCommandProvider p){
    
    if (p==null) {
      LOG.warn("shell command provider is null");
      return;
    }
    
    ShellCommandRegistry reg=p.getCommandRegistry();
    if (reg==null) {
      LOG.warn("shell command provider has a null command registry");
      return;
    }
    
    for(String c:reg.getShellCommandClassNames()) {
      
      // The first registration of a class or name wins; later duplicates are only logged.
      if(namesByClass.containsKey(c)) {
        LOG.warn("ignoring double command class definition: "+c);
        continue;
      }
      
      String n = reg.getShellCommandName(c);
      String k = n.toLowerCase();
      if(commandsByName.containsKey(k)) {
        LOG.warn("ignoring double command name definition: "+n);
        continue;
      }
      
      if(LOG.isDebugEnabled())
        LOG.debug("mapping name "+n+" to class "+c);
      
      ShellCommand sc = p.createShellCommand(c);
      
      if (sc==null)
        LOG.warn("could not create command instance: "+c);
      else {
      
        commandsByName.put(k,sc);
        namesByClass.put(c,n);
        
        for(String a:reg.getShellCommandAliases(c)) {
          
          // Aliases share the namespace with command names, so an alias equal to an existing name
          // or alias is dropped.
          k = a.toLowerCase();

          if(commandsByName.containsKey(k)) {
            LOG.warn("ignoring double command alias definition: "+k);
            continue;
          }
          
          if(LOG.isDebugEnabled())
            LOG.debug("setting alias "+k+" to command "+n);
          
          commandsByName.put(k, sc);
          aliasesByName.put(k, n);

        }
        
      }
      
    }
  }

  private void loadCommandMappings(String name, Class base) {
    
    String propPath=name+".properties";
    
    try {
      if(LOG.isDebugEnabled())
        LOG.debug("creating ShellCommand mappings from "+propPath+" for class "+base.getName());
      InputStream in=base.getResourceAsStream(propPath);
      if(in!=null){
        ShellCommandRegistryImpl reg = new ShellCommandRegistryImpl();
        reg.registerShellCommands(in);
        registerCommands(new ShellCommandProviderImpl(reg));
      }
      else
        LOG.warn("cannot find "+propPath);
    }
    catch (IOException e) {
      e.printStackTrace();
      // A missing resource only warns, but an unreadable one aborts with an Error.
      throw new Error("config error: cannot load "+propPath+": "+e,e);
    }

    
  }
  
  /**
   *
   * reads statements interactively from the user input
   */
  private void runInteractive()throws Exception {

    final String COMMAND_DELIMITER = ";";

    String linePart;
    quitRequested=false;
    
    // collects a statement spanning several lines until its delimiter is read
    StringBuilder cmdBuilder=null;

    do {

      String pr = getPromptString();
      
      StringBuilder sb = new StringBuilder();
      
      // Continuation lines get a blank prompt as wide as the real one so the input lines up.
      if(cmdBuilder!=null)
        StringTool.repeat(sb,' ',pr.length());
      else
        sb.append(pr);

      String line = waitForUserInput(sb.toString());
      
      if(line==null){
        // null input is end of input; continue reaches the loop test and ends the session.
        quitRequested=true;
        continue;
      }
      line=line.trim();

      ShellCommandReader in = getCommandReader(new StringReader(line));
      linePart = in.getNextStatement();
      while (linePart != null){

        // A ';'-terminated part completes any pending statement; the parts are joined with single
        // spaces.
        if(linePart.endsWith(COMMAND_DELIMITER)) {
          
          String cmd = linePart.substring(0,linePart.length()-1);
          if (cmdBuilder != null) {
            cmdBuilder.append(cmd);
            cmd=cmdBuilder.toString();
            executeCommandSafely(findCommand(cmd), cmd);
            cmdBuilder=null;
          } else{
            executeCommandSafely(findCommand(cmd), cmd);
          }

        } else {
          
          if(cmdBuilder != null){
            cmdBuilder.append(linePart);
            cmdBuilder.append(" ");
          }
          else{
            
            ShellCommand cmd = findCommand(linePart);
            // Only commands that require a delimiter wait for ';'; the rest run as soon as their
            // line part is read.
            if(cmd.isEndOfStatementRequired()){
              cmdBuilder=new StringBuilder();
              cmdBuilder.append(linePart);
              cmdBuilder.append(" ");
            }
            else{
              executeCommandSafely(cmd, linePart);
            }
            
          }

        }

        linePart = in.getNextStatement();
        
      }

    }while(!quitRequested);
  }

  private ShellCommand findCommand(String cmd) {
    
    StringTokenizer st = new StringTokenizer(cmd," ;");
    // The first token, split on spaces or ';', is the command name; an empty statement gives one
    // empty token, which names no command, so it goes to the "*" command.
    String commandName = st.nextToken().toLowerCase();
    ShellCommand scmd=commandsByName.get(commandName);
    
    if(scmd==null)
      scmd=commandsByName.get(WILDCARD);
    
    return scmd;
    
  }
  
  private void executeCommand(ShellCommand cmd, String line) throws Exception {
    
    final String COMMAND_DELIMITER = ";";
    
    // Flushed at once so the trace stays complete if the process dies.
    if (traceStream!=null) {
      traceStream.println(line+COMMAND_DELIMITER);
      traceStream.flush();
    }

    if(LOG.isInfoEnabled())
      LOG.info(line+COMMAND_DELIMITER);
    
    cmd.execute(line,this);
    // The statement is remembered only after execute returns normally, so a failing command does
    // not replace it.
    if(cmd.isRepeatable())
      lastStatement = line+COMMAND_DELIMITER;

  }

  private void executeCommandSafely(ShellCommand cmd, String line) {

    try{
      executeCommand(cmd, line);
    }
    catch (Exception e) {
      printErrorInformation(e);
    }

  }

  /**
   *
   * sets the trace file to protocol every executed statement.
   * use null to disable tracing.
   */
  public final void setTraceFile(String aFile)throws IOException {
    
    
    // Reopening the same name keeps the current stream; null closes it.
    if(traceStream!=null && traceFileName!=null && !traceFileName.equals(aFile)){
        traceStream.close();
        traceStream=null;
        printVerboseMessage(ShellApplication.class,"tracing_disabled");
    }
    
    traceFileName=aFile;
    
    if(traceStream==null && traceFileName!=null) {
      
      try{
        // Opens in append mode so earlier traces are kept.
        traceStream=new PrintStream(new BufferedOutputStream(new FileOutputStream(traceFileName,true)));
      }
      catch(IOException e){
        // On failure the name is cleared so the state shows tracing off.
        traceFileName=null;
        throw e;
      }
      
      printVerboseMessage(ShellApplication.class,"tracing_enabled",traceFileName);
      
    }

  }
  
}
