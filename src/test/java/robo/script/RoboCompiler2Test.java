/*
 * Tests RoboCompiler2 through the Program it builds. One test compiles a script with each
 * statement kind and compares Program.toString with a full listing. The other feeds broken scripts
 * and checks that compile returns null and the run panel shows exactly one message tagged with the
 * script line. Every compile goes through compile(), which runs on the Swing event thread and
 * rethrows any exception on the test thread.
 */
package robo.script;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import robo.Controller;
import robo.TestSupport;

/** RoboCompiler2 with the model it builds: the folded program of a valid script, and the errors of wrong ones. */
class RoboCompiler2Test {

	@BeforeAll
	static void start() throws Exception {
		TestSupport.start();
	}

	/** Compiles on the event thread, as the run panel does (the compiler shows errors in Swing components). */
	static Program compile(String src) throws Exception {
		// One-element arrays carry the result and any exception out of the Runnable.
		Program[] p = new Program[1];
		Exception[] e = new Exception[1];
		// invokeAndWait blocks until the Runnable finishes, so p[0] and e[0] are set when read.
		// Catching inside the Runnable lets the exception be rethrown unwrapped, instead of inside
		// an InvocationTargetException.
		SwingUtilities.invokeAndWait(() -> {
			try {
				p[0] = new RoboCompiler2(src).compile();
			} catch (Exception ex) {
				e[0] = ex;
			}
		});
		if (e[0] != null) throw e[0];
		// null for a script with errors, as the error test expects.
		return p[0];
	}

	@Test
	void foldsEveryStatementKind() throws Exception {
		// Conditions become separate !condition procedures in postfix order, with & binding
		// tighter than |. For example, leftIsClear() | ~(frontIsObstacle() | flipCoin()) & not
		// true yields left clear, front obstacle, FlipCoin, |, ~, true, not, &, |.
		String src = String.join("\n",
				"setVar(n, 2)",
				"procedure walk(steps) {",
				"  forward(steps)",
				"  if (leftIsClear() | ~(frontIsObstacle() | flipCoin()) & not true) {",
				"    return",
				"  } else if (equals(n, 3)) {",
				"    inc(n, 1)",
				"  } else {",
				"    dec(n, 1)",
				"  }",
				"}",
				"repeat(n) {",
				"  walk(3)",
				"  backward(1)",
				"  break",
				"}",
				"repeatWhile(rightIsWhite() and false) {",
				"  left()",
				"  break",
				"}",
				"repeat() { north(1) south(1) east(1) west(1) right() paintWhite() paintBlack() stopPainting() pickUp() putDown() end }");
		// index [script line] command; a loop's end jumps back to its test, the test and break jump past the end
		String expected = """
				!main(n)
				   0 [1] SetVar n, 2
				   1 [12] Instantiate !v = 0
				   2 [-] If !v < n then Jump by +1 else Jump to 8
				   3 [-] Increment
				   4 [13] Call walk(3)
				   5 [14] MoveBackward 1
				   6 [15] Jump to 8
				   7 [-] Jump to 2
				   8 [17] Call !condition44()
				   9 [17] If PopStack then Jump by +1 else Jump to 13
				  10 [18] RotateLeft
				  11 [19] Jump to 13
				  12 [-] Jump to 8
				  13 [21] Instantiate !v = 0
				  14 [-] If !v < 2147483647 then Jump by +1 else Jump to 28
				  15 [-] Increment
				  16 [21] MoveCompass north 1
				  17 [21] MoveCompass south 1
				  18 [21] MoveCompass east 1
				  19 [21] MoveCompass west 1
				  20 [21] RotateRight
				  21 [21] PaintWhite
				  22 [21] PaintBlack
				  23 [21] StopPaint
				  24 [21] GripperGet
				  25 [21] GripperPut
				  26 [21] End
				  27 [-] Jump to 14
				walk(steps)
				   0 [3] MoveForward steps
				   1 [4] Call !condition42()
				   2 [4] If PopStack then Jump by +1 else Jump to 5
				   3 [5] Jump to 12 (return)
				   4 [6] Jump to 11
				   5 [6] Call !condition43()
				   6 [6] If PopStack then Jump by +1 else Jump to 9
				   7 [7] Inc n, 1
				   8 [8] Jump to 11
				   9 [8] BeginElse
				  10 [9] Dec n, 1
				  11 [-] EndIf
				!condition42()
				   0 [4] See left clear
				   1 [4] See front obstacle
				   2 [4] FlipCoin
				   3 [4] |
				   4 [4] ~
				   5 [4] true
				   6 [4] not
				   7 [4] &
				   8 [4] |
				!condition43()
				   0 [6] Equals n, 3
				!condition44()
				   0 [17] See right white
				   1 [17] false
				   2 [17] and
				""";
		// Loop counters carry generated numbers such as !v17; the replace strips the digits so the
		// listing does not depend on them. repeat() is bounded by 2147483647, Integer.MAX_VALUE.
		assertEquals(expected, compile(src).toString().replaceAll("!v\\d+", "!v"));
	}

	@Test
	void reportsErrorsOnTheirLines() throws Exception {
		String[][] cases = {
				{"forward(1)\nrepeat(2) {\n  left()\n", "[2] A block is opened here but never closed with '}'."},
				{"forward(1)\njump(2)", "[2] There is no procedure jump."},
				{"left()\n\nforward()", "[3] forward needs 1 argument(s), not 0."},
				{"left()\nelse {\n}", "[2] else is only allowed right after the block of an if."},
				{"repeat(2) {\n}\nbreak", "[3] break is only allowed inside a loop."},
				{"left()\nforward(x)", "[2] The variable x is not known."},
				{"procedure p() {\n  forward(x)\n}\np()", "[2] The variable x is not known in p."},
				{"setVar(x, 1)\nsetVar(x, y)", "[2] The variable y is not known."},
				{"repeatWhile(& leftIsClear()) {\n}", "[1] The condition of repeatWhile is not right at '&'."},
				{"left()\nif (leftIsClear() and) {\n}", "[2] The condition of if is not right at ')'."},
		};
		JTextArea messages = TestSupport.find(Controller.getInstance().getRunPanel(), JTextArea.class);
		for (String[] c : cases) {
			// Clearing the run panel on the event thread before each case leaves only that case's
			// message to compare.
			SwingUtilities.invokeAndWait(() -> messages.setText(""));
			assertNull(compile(c[0]), c[0]);
			assertEquals(c[1] + "\n", TestSupport.runPanelText(), c[0]);
		}
	}
}
