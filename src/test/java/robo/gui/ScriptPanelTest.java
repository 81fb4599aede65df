/*
 * Exercises ScriptPanel editing through its methods and synthetic key events: find and replace,
 * commenting and indenting a selection, and undo and redo. All steps run on the event thread
 * against the one panel started for the class. press() calls keyPressed directly and does not post
 * the event.
 */
package robo.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import robo.TestSupport;

class ScriptPanelTest {
	private static ScriptPanel panel;
	private static BasicTextPane text;

	@BeforeAll
	static void startProgram() throws Exception {
		panel = TestSupport.start().getScriptPanel();
		text = panel.getTextArea();
	}

	private static void press(int keyCode, int modifiers) {
		panel.keyPressed(new KeyEvent(text, KeyEvent.KEY_PRESSED, 0, modifiers, keyCode, KeyEvent.CHAR_UNDEFINED));
	}

	@Test
	void findFindNextReplaceAndReplaceAll() throws Exception {
		TestSupport.onEdt(() -> {
			panel.setText("move Move\nmove");
			// With these flags the search ignores case, so findNext selects "Move" at 5. The flags
			// passed to replaceAll leave "Move" as it is.
			panel.find("move", false, false, false);
			assertEquals(0, text.getSelectionStart());
			panel.findNext();
			assertEquals(5, text.getSelectionStart());
			panel.replaceAll("move", "go", false, true, true);
			assertEquals("go Move\ngo", text.getText());

			panel.setText("ab ab");
			// replace swaps only the first match, then selects the next one, the second "ab".
			panel.replace("ab", "x", false, true, false);
			assertEquals("x ab", text.getText());
			assertEquals("ab", text.getSelectedText());

			// the text shortened behind the last find, then replace all of the same search
			panel.setText("ab");
			panel.findNext("ab", false, true, false);
			panel.replaceAll("ab", "x", false, true, false);
			assertEquals("x", text.getText());

			// the next search starts behind the replacement of a match longer than the pattern
			panel.setText("aaaa,a");
			panel.replace("a+", "x", true, true, false);
			assertEquals("x,a", text.getText());
			// The regex a+ matched all four a's, so the next search starts after "x," and selects
			// the a at index 2.
			assertEquals(2, text.getSelectionStart());
		});
	}

	@Test
	void commentUncommentIndentOutdentASelection() throws Exception {
		TestSupport.onEdt(() -> {
			panel.setText("a\nb\nc");
			text.select(0, 3);
			press(KeyEvent.VK_SLASH, InputEvent.CTRL_DOWN_MASK);
			// Ctrl+/ puts "# " before each line the selection touches. The selection 0..3 ends on
			// "b", so "c" is left alone.
			assertEquals("# a\n# b\nc", text.getText());
			text.select(0, 7);
			press(KeyEvent.VK_SLASH, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
			assertEquals("a\nb\nc", text.getText());

			text.select(2, 5);
			press(KeyEvent.VK_TAB, 0);
			// Tab on a selection from 2 to 5 indents lines b and c by one tab each, and Shift+Tab
			// takes the tabs off again.
			assertEquals("a\n\tb\n\tc", text.getText());
			text.select(2, 7);
			press(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK);
			assertEquals("a\nb\nc", text.getText());

			// not the first line, and a line with a marker in its middle
			panel.setText("x\n# a\nc # d\n# b");
			text.select(2, 15);
			press(KeyEvent.VK_SLASH, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
			assertEquals("x\na\nc # d\nb", text.getText());

			panel.lock();
			text.setCaretPosition(0);
			press(KeyEvent.VK_TAB, 0);
			panel.unlock();
			// While the panel is locked, Tab leaves the text unchanged.
			assertEquals("x\na\nc # d\nb", text.getText());
		});
	}

	@Test
	void undoAndRedoGoThroughTheControllersUndoManager() throws Exception {
		TestSupport.onEdt(() -> {
			panel.setText("left()");
			text.insert("right()\n", 0);
			panel.getUndoAction().actionPerformed(null);
			assertEquals("left()", text.getText());
			panel.getRedoAction().actionPerformed(null);
			assertEquals("right()\nleft()", text.getText());
		});
	}
}
