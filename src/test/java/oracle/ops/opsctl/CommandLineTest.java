/*
 * Checks the srvctl front end through the Srvctl harness: the usage text, -V, the help text,
 * parser errors, translated messages and tracing. Most tests use a bare Srvctl. commandLineErrors
 * and startAndStopOptionsAreChecked use cluster() so that real node, database and instance names
 * pass and only the bad value fails. assertError wraps assertResult for a status-1 run whose whole
 * output is one message line.
 */
package oracle.ops.opsctl;

import static oracle.ops.opsctl.Srvctl.assertResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The command line: usage, version, help, the parser's errors, translated text and tracing.
 */
public class CommandLineTest
{
  /**
   * Printed with no arguments and for a lone unknown word. Its first line on its own is the error
   * shown for an unknown command or object.
   */
  private static final String USAGE = "Usage: srvctl <command> <object> [<options>]\n"
    + "    command: enable|disable|start|stop|relocate|status|add|remove|modify|getenv|setenv|unsetenv|config\n"
    + "    objects: database|instance|service|nodeapps|asm|listener\n"
    + "For detailed help on each command and object and its options use:\n"
    + "    srvctl <command> <object> -h\n";

  private Srvctl cluster() throws Exception
  {
    Srvctl s = new Srvctl("srvm.nodes=node1,node2");
    s.ok("add", "database", "-d", "db1", "-o", "/oh");
    s.ok("add", "instance", "-d", "db1", "-i", "i1", "-n", "node1");
    return s;
  }

  /**
   * Every parser error exits with status 1 and prints the expected text followed by a newline.
   */
  private static void assertError(Srvctl.Result r, String expected)
  {
    assertResult(r, 1, expected + "\n");
  }

  @Test
  public void usageAloneOrWithAnUnknownWord() throws Exception
  {
    Srvctl s = new Srvctl();
    assertEquals(USAGE, s.ok());
    // A single unknown word prints the usage and succeeds, rather than failing.
    assertEquals(USAGE, s.ok("frobnicate"));
  }

  @Test
  public void version() throws Exception
  {
    Srvctl s = new Srvctl();
    assertEquals("srvctl version: 11.0\n", s.ok("-V"));
    // -V after a command word still prints the version.
    assertEquals("srvctl version: 11.0\n", s.ok("config", "-V"));
  }

  @Test
  public void helpListsEveryCommand() throws Exception
  {
    String out = new Srvctl().ok("-h");
    String[] lines = out.split("\n");
    // The full help is 65 lines, starting with the -V form and ending with unsetenv nodeapps.
    // Adding or removing any usage line changes these checks.
    assertEquals(65, lines.length);
    assertEquals("Usage: srvctl [-V]", lines[0]);
    assertTrue(out.contains("Usage: srvctl relocate service -d <name> -s <service_name>"));
    assertTrue(lines[64].startsWith("Usage: srvctl unsetenv nodeapps"));
  }

  @Test
  public void helpOfOneCommand() throws Exception
  {
    Srvctl s = new Srvctl();
    String add = s.ok("add", "database", "-h");
    assertTrue(add.startsWith("Usage: srvctl add database -d <name> -o <oracle_home>"));
    assertTrue(add.contains("    -y <dbpolicy>       Management policy"));
    String modify = s.ok("modify", "service", "-h");
    // Splitting yields one piece more than the number of separators, so subtracting one counts
    // four usage forms of modify service.
    assertEquals(4, modify.split("Usage: srvctl modify service").length - 1);
    assertEquals("Usage (for backward compatibility): srvctl config\n"
                 + "Usage (for backward compatibility): srvctl config -p <dbname> -n <node>\n"
                 + "Usage (for backward compatibility): srvctl config -V\n", s.ok("config", "-h"));
  }

  @Test
  public void commandLineErrors() throws Exception
  {
    Srvctl s = cluster();
    // An unknown object or an unknown command word before an object prints only the first usage
    // line, with status 1.
    assertError(s.run("start", "galaxy", "-d", "db1"), USAGE.split("\n")[0]);
    assertError(s.run("launch", "database", "-d", "db1"), USAGE.split("\n")[0]);
    assertError(s.run("start", "database", "-d", "db1", "-x"), "PRKO-2002 : Invalid command line option: -x");
    assertError(s.run("start", "database", "-d"), "PRKO-2001 : Invalid command line syntax");
    // add instance without -n is reported as a syntax error.
    assertError(s.run("add", "instance", "-d", "db1", "-i", "i2"), "PRKO-2001 : Invalid command line syntax");
    assertError(s.run("start", "database", "-d", "db1", "-d", "db1"),
                "PRKO-2004 : Repetition of command line option: -d");
    // relocate accepts a single service, so a comma list is rejected as a bad value.
    assertError(s.run("relocate", "service", "-d", "db1", "-s", "a,b", "-i", "i1", "-t", "i1"),
                "PRKO-2003 : Invalid command line option value: a,b");
    assertError(s.run("status", "nodeapps", "-n", "node9"), "PRKO-2006 : Invalid node name: node9");
    // Each name in a list is checked, and the error names the unknown one, i7.
    assertError(s.run("start", "instance", "-d", "db1", "-i", "i1,i7"),
                "PRKO-2007 : Invalid instance name: i7");
  }

  @Test
  public void startAndStopOptionsAreChecked() throws Exception
  {
    Srvctl s = cluster();
    // Start and stop options are separate sets: abort is rejected for start, mount for instance
    // stop, and immediate for ASM start.
    assertError(s.run("start", "database", "-d", "db1", "-o", "open,abort"),
                "PRKO-2003 : Invalid command line option value: abort");
    assertError(s.run("stop", "instance", "-d", "db1", "-i", "i1", "-o", "mount"),
                "PRKO-2003 : Invalid command line option value: mount");
    assertError(s.run("start", "asm", "-n", "node1", "-o", "immediate"),
                "PRKO-2003 : Invalid command line option value: immediate");
    // Values are matched regardless of case, and a pfile=path item is accepted inside the option
    // list.
    s.ok("start", "database", "-d", "db1", "-o", "MOUNT,pfile=/tmp/init.ora");
    s.ok("stop", "database", "-d", "db1", "-o", "immediate");
  }

  @Test
  public void translatedText() throws Exception
  {
    String[][] cases = {
      { "fr", "Syntaxe : srvctl <command> <object> [<options>]", "Option de ligne de commande non valide : " },
      { "de", "Verwendung: srvctl <command> <object> [<options>]", "Ung\u00FCltige Befehlszeilenoption:" },
      { "es", "Sintaxis: srvctl <comando> <objeto> [<opciones>]",
        "Opci\u00f3n de la l\u00ednea de comandos no v\u00e1lida: " },
      { "it", "Uso: srvctl <command> <object> [<options>]", "Opzione della riga di comando non valida: " },
      { "ja", "使用方法: srvctl <command> <object> [<options>]", "コマンドライン・オプションが無効です: " },
      { "ko", "사용법: srvctl <command> <object> [<options>]", "부적합한 명령행 옵션: " },
      { "pt_BR", "Uso: srvctl <command> <object> [<options>]", "Opção de linha de comando inválida: " },
      { "zh_CN", "用法: srvctl <command> <object> [<options>]", "命令行选项无效: " },
      { "zh_TW", "用法: srvctl <command> <object> [<options>]", "命令行選項無效: " },
    };
    for (int i = 0; i < cases.length; i++)
    {
      // Java's split drops trailing empty strings, so "fr_" gives ["fr"] and "pt_BR_" gives ["pt",
      // "BR"]. locale[1] therefore exists only when a country is given.
      String[] locale = (cases[i][0] + "_").split("_");
      Srvctl s = new Srvctl("user.language=" + locale[0],
                            "user.country=" + (locale.length > 1 ? locale[1] : ""),
                            "file.encoding=UTF-8");
      // The usage line is translated, while the PRKO-2002 prefix and the option text are printed
      // unchanged.
      assertTrue(cases[i][0], s.ok().startsWith(cases[i][1] + "\n"));
      assertError(s.run("start", "database", "-x"), "PRKO-2002 : " + cases[i][2] + "-x");
    }
  }

  @Test
  public void tracingGoesToTheTraceFileOnlyWhenEnabled() throws Exception
  {
    // The file already exists after createTempFile, so it is deleted before the second run to
    // check that an untraced run does not create it.
    File trace = File.createTempFile("srvctl", ".trc");
    Srvctl s = new Srvctl("TRACING.ENABLED=true", "srvm.srvctl.tracefile=" + trace);
    s.ok("config", "database");
    String text = Files.readString(trace.toPath());
    assertTrue(text.contains("SRVCTL arguments : args[0]=config args[1]=database"));
    assertTrue(text.contains("parsing 2-word cmdline"));
    // The trace records the raw arguments, the word count and the verb and noun codes that the
    // parser chose.
    assertTrue(text.contains("executing 2-word command verb=10 noun=101"));
    trace.delete();
    Srvctl.Result r = new Srvctl("srvm.srvctl.tracefile=" + trace).run("config", "database");
    // Without TRACING.ENABLED, the file named by srvm.srvctl.tracefile is never created.
    assertFalse(trace.exists());
    // Lines starting with "WARNING: " are stripped first, so only other error output makes this
    // check fail.
    assertEquals("", r.m_err.replaceAll("(?m)^WARNING: .*\n", ""));
  }
}
