package net.brirodor.afw;

import static org.junit.Assert.assertEquals;

import java.util.Properties;

import org.junit.Test;

/**
 * The command registry read from a command mapping file.
 */
public class ShellCommandRegistryImplTest {

  @Test
  public void keepsTheFirstRegistrationOfAClass() {
    ShellCommandRegistryImpl reg = new ShellCommandRegistryImpl();
    Properties mapping = new Properties();
    // The first name in the list is the command name and the rest are aliases. They are trimmed,
    // and the repeated "say" counts once.
    mapping.setProperty("a.Echo", " echo , say,say ");
    reg.registerShellCommands(mapping);
    // The class is already registered, so this name and alias are ignored.
    reg.registerShellCommand("a.Echo", "print", "p");

    assertEquals(1, reg.getShellCommandClassNames().size());
    assertEquals("echo", reg.getShellCommandName("a.Echo"));
    // the aliases of the first registration, each once
    assertEquals(1, reg.getShellCommandAliases("a.Echo").size());
    assertEquals("say", reg.getShellCommandAliases("a.Echo").iterator().next());
  }

}
