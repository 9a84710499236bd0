/*
 * Checks that settings survive a restart by running this class's main twice as separate JVMs that
 * share one temporary user.home directory. The first run is given an argument: it prints the
 * default name and the settings it loaded, then changes all six and prints them. The second run
 * has no argument and only prints what it loaded, which must equal the first run's changed line.
 * The parent keeps only lines starting with DEFAULT, LOADED or CHANGED, so any other output from
 * the child is dropped.
 */
import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;

import org.junit.Test;

/** J14: the settings come back from the record store when the MIDlet starts again in a new JVM. */
public class RestartTest {

	/**
	 * Both LOADED and CHANGED use this one field order, so the second run's LOADED text can be
	 * compared with the first run's CHANGED text as plain strings.
	 */
	private static String settings() {
		return "credits=" + Phone.get("Settings", "credits") + " sound=" + Phone.get("Settings", "soundEnabled")
				+ " autoBlinds=" + Phone.get("Settings", "autoBlinds") + " fastTable=" + Phone.get("Settings", "fastTable")
				+ " players=" + Phone.get("Settings", "playerCount") + " name=" + Phone.get("Settings", "playerName");
	}

	/** One run of the MIDlet with file record stores: prints the settings, and changes them if asked. */
	public static void main(String[] args) throws Exception {
		Phone.start("EN", "file");
		Phone.toMainMenu();
		// The default name comes from Phone.string(1), so the parent reads it from this line
		// instead of fixing it in the test.
		System.out.println("DEFAULT name=" + Phone.string(1));
		System.out.println("LOADED " + settings());
		// Any argument at all switches the run into changing the settings; the test passes
		// "change".
		if (args.length > 0) {
			Phone.set("Settings", "soundEnabled", Boolean.FALSE);
			Phone.set("Settings", "autoBlinds", Boolean.FALSE);
			Phone.set("Settings", "fastTable", Boolean.TRUE);
			Phone.set("Settings", "playerCount", Integer.valueOf(3));
			Phone.set("Settings", "playerName", "ACE7");
			Phone.call("Settings", "setCredits", Long.valueOf(2345));
			System.out.println("CHANGED " + settings());
		}
		// Exiting ends the JVM even if threads started by the MIDlet are still alive; the parent
		// then expects exit code 0.
		System.exit(0);
	}

	private static String run(File home, String... args) throws Exception {
		// Seven fixed slots come first, and the caller's arguments are copied in after them from
		// index 7.
		String[] command = new String[7 + args.length];
		command[0] = System.getProperty("java.home") + "/bin/java";
		command[1] = "-Djava.awt.headless=true";
		command[2] = "-Dsun.reflect.inflationThreshold=1000000";
		// Both runs get the same home directory, which is what lets the second run see what the
		// first one saved.
		command[3] = "-Duser.home=" + home;
		command[4] = "-cp";
		command[5] = System.getProperty("java.class.path");
		command[6] = "RestartTest";
		System.arraycopy(args, 0, command, 7, args.length);
		// Standard error is merged into standard output, so reading that one stream to its end
		// drains everything the child writes.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
		StringBuilder lines = new StringBuilder();
		for (String line; (line = out.readLine()) != null;) {
			if (line.startsWith("DEFAULT ") || line.startsWith("LOADED ") || line.startsWith("CHANGED ")) {
				lines.append(line).append('\n');
			}
		}
		assertEquals(0, process.waitFor());
		return lines.toString();
	}

	@Test
	public void j14SettingsComeBackAfterARestart() throws Exception {
		File home = Files.createTempDirectory("wpt-home").toFile();
		String[] first = run(home, "change").split("\n");
		String defaultName = first[0].substring("DEFAULT name=".length());
		assertEquals("LOADED credits=1500 sound=true autoBlinds=true fastTable=false players=6 name=" + defaultName, first[1]);
		String changed = first[2].substring("CHANGED ".length());
		String[] second = run(home).split("\n");
		// Index 1 is the LOADED line, because every run prints its DEFAULT line first.
		assertEquals("LOADED " + changed, second[1]);
	}
}
