package robo.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.plaf.basic.BasicTextAreaUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.PlainView;
import javax.swing.text.Segment;
import javax.swing.text.Utilities;
import javax.swing.text.View;

/**
 * A text area that paints the matches of its pattern styles in their colours.
 * Where styles overlap, the first style that matches a character wins.
 */
@SuppressWarnings("serial")
public class HighLightTextPane extends BasicTextPane {
	private List<PatternStyle> patternStyles = new ArrayList<PatternStyle>();

	public HighLightTextPane() {
		setUI(new BasicTextAreaUI() {
			public View create(Element elem) {
				return new HighLightView(elem);
			}
		});
	}

	public void setPatternStyles(List<PatternStyle> patternStyles) {
		this.patternStyles = patternStyles;
		repaint();
	}

	/**
	 * A regular expression and the colour of its matches.
	 */
	public static class PatternStyle {
		private Pattern pattern;
		private Color color;

		public PatternStyle(String regex, Color color) {
			this.pattern = Pattern.compile(regex, Pattern.MULTILINE);
			this.color = color;
		}
	}

	/** Paints each line's text in runs of the colour of its style. */
	private class HighLightView extends PlainView {
		public HighLightView(Element elem) {
			super(elem);
		}

		protected float drawUnselectedText(Graphics2D g, float x, float y, int p0, int p1) throws BadLocationException {
			Element line = getElement().getElement(getElement().getElementIndex(p0));
			int lineStart = line.getStartOffset();
			String text = getDocument().getText(lineStart, line.getEndOffset() - lineStart);
			Color[] colors = new Color[text.length()];
			for (PatternStyle style : patternStyles) {
				Matcher m = style.pattern.matcher(text);
				while (m.find()) {
					for (int i = m.start(); i < m.end(); i++) {
						if (colors[i] == null) colors[i] = style.color;
					}
				}
			}
			Segment segment = new Segment();
			int start = p0;
			while (start < p1) {
				Color color = colors[start - lineStart];
				int end = start + 1;
				while (end < p1 && colors[end - lineStart] == color) end++;
				getDocument().getText(start, end - start, segment);
				g.setColor(color != null ? color : getForeground());
				x = Utilities.drawTabbedText(segment, x, y, g, this, start);
				start = end;
			}
			return x;
		}
	}
}
