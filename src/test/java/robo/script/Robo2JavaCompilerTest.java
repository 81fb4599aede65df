/*
 * Checks the path from a script to Java for the Lego brick. compileToJava turns SCRIPT into Java
 * text, and patchTemplate splices that text into a template at the marker that
 * Robo2JavaCompiler.pattern matches. The JDK compiler then builds the result together with the
 * lejos.nxt sources. Another test drives the same upload through the export frame's Swing
 * controls. The others check that patching inserts code literally or writes nothing, and that a
 * faulty script throws and reports its line.
 */
package robo.script;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import robo.Controller;
import robo.TestSupport;
import robo.gui.ExportLegoFrame;

/** The Lego export: a script's Java, patched into the shipped template, compiles against the LeJOS stand-ins. */
class Robo2JavaCompilerTest {

	/**
	 * Covers procedures with parameters and return, variables, endless and counted repeat with
	 * break, if/else-if/else with both operator spellings (~ & | and and/or/not), repeatWhile and
	 * compass moves, so the fragments checked below exercise each translation rule.
	 */
	private static final String SCRIPT = String.join("\n",
			"procedure square(n, m) {",
			"	repeat(4) { forward(n) right() if (equals(m, 1)) { return } }",
			"}",
			"setVar(x, 2) inc(x, 1) dec(x, 1)",
			"repeat() {",
			"	if (~leftIsObstacle() & (frontIsClear() | flipCoin())) { north(1) }",
			"	else if (rightIsBeacon() and not false) { pickUp() break }",
			"	else { paintWhite() paintBlack() stopPainting() putDown() }",
			"}",
			"repeatWhile(frontIsWhite() or equals(x, 3)) { backward(1) left() east(2) south(3) west(4) }",
			"square(3, x)",
			"end");

	@BeforeAll
	static void start() throws Exception {
		TestSupport.start();
	}

	@Test
	void scriptCompilesInTheTemplate(@TempDir Path dir) throws Exception {
		String java = Robo2JavaCompiler.compileToJava(SCRIPT);
		// Each string is a line the Java must contain. Variables get the prefix v_ and procedures
		// p_. repeat(4) becomes a for loop over i0, and repeat() becomes while (Boolean.TRUE).
		// break and return become "if (true) …;", not false becomes !Boolean.FALSE, and end
		// becomes System.exit(0).
		for (String line : new String[] { "static int v_x;", "static void roboScript() {", "v_x = 2;", "v_x += 1;",
				"while (Boolean.TRUE) {", "if (!leftIsObstacle() && (frontIsClear() || flipCoin())) {",
				"} else if (rightIsBeacon() && !Boolean.FALSE) {", "if (true) break;", "} else {",
				"while (frontIsWhite() || (v_x == 3)) {", "p_square(3, v_x);", "System.exit(0);",
				"static void p_square(int v_n, int v_m) {", "for (int i0 = 0; i0 < 4; i0++) {", "forward(v_n);",
				"if ((v_m == 1)) {", "if (true) return;" })
			assertTrue(java.contains(line), line + " not in:\n" + java);

		File out = dir.resolve("LegoTemplate.java").toFile();
		// Returns true once the marker is found and the file is written; the template path is
		// relative, so the test runs from the project root.
		assertTrue(Robo2JavaCompiler.patchTemplate(new File("misc/LegoTemplate.java"), out,
				Robo2JavaCompiler.pattern, java));
		// -d sends the class files into the temporary directory.
		List<String> args = new ArrayList<>(List.of("-d", dir.toString(), out.getPath()));
		// The listing stream holds an open directory handle, hence try-with-resources; each file
		// in it is added as a source so the template's lejos.nxt imports resolve.
		try (var stubs = Files.list(Path.of("stubs/lejos/src/lejos/nxt"))) {
			stubs.forEach(p -> args.add(p.toString()));
		}
		// null streams mean the compiler uses System.in, out and err; 0 is its success code.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));
	}

	@Test
	void uploadCompilesAndLinksThePatchedTemplate() throws Exception {
		// A one-element array carries the text out of the lambda, whose captured locals must be
		// effectively final.
		String[] output = new String[1];
		TestSupport.onEdt(() -> {
			Controller.getInstance().getScriptPanel().setText(SCRIPT);
			ExportLegoFrame frame = new ExportLegoFrame();
			// The upload controls sit on the first tab; the first text field there takes the
			// template path.
			Container uploadPanel = (Container) TestSupport.find(frame.getContentPane(), JTabbedPane.class).getComponentAt(0);
			TestSupport.find(uploadPanel, JTextField.class).setText(new File("misc/LegoTemplate.java").getAbsolutePath());
			// doClick fires each button's listeners on the calling thread, in component order.
			for (Component c : uploadPanel.getComponents())
				if (c instanceof JButton) ((JButton) c).doClick();
			output[0] = TestSupport.find(uploadPanel, JTextArea.class).getText();
			frame.dispose();
		});
		assertTrue(output[0].endsWith("UPLOAD SUCCESFUL"), output[0]);
	}

	@Test
	void patchTemplateInsertsAsItIsOrWritesNothing(@TempDir Path dir) throws Exception {
		Path template = Files.writeString(dir.resolve("T.java"), "class T {\n// ROBO SCRIPT\n}");
		File out = dir.resolve("out.java").toFile();
		// The code holds $1 and backslashes, which a regex replacement would read as a group
		// reference and escapes; the next line shows them copied as written and the marker line
		// replaced whole.
		assertTrue(Robo2JavaCompiler.patchTemplate(template.toFile(), out, Robo2JavaCompiler.pattern, "String s = \"$1\\\\\";"));
		assertEquals("class T {\nString s = \"$1\\\\\";\n}", Files.readString(out.toPath()));

		Files.writeString(template, "class T {\n}");
		// Deleting the earlier output first lets the last check prove nothing was written.
		assertTrue(out.delete());
		// Without the marker line, patchTemplate returns false.
		assertFalse(Robo2JavaCompiler.patchTemplate(template.toFile(), out, Robo2JavaCompiler.pattern, "int a;"));
		assertFalse(out.exists());
	}

	@Test
	void scriptWithErrorThrows() {
		assertThrows(Exception.class, () -> Robo2JavaCompiler.compileToJava("forward(1)\nunknownProc()\n"));
		assertTrue(TestSupport.runPanelText().contains("[2]"), TestSupport.runPanelText());
	}
}
