/*
 * A manual check of font support for CJK text. main opens a Swing window with sample strings in
 * one fixed font family, then prints every available font family name and the families of fonts
 * that can render a sample CJK character. CJKTextPanel.main returns right after showing the frame,
 * so the printing runs while the window stays open.
 */
package robo.util;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FontTest {

	public static void main(String[] args) {
          CJKTextPanel.main(args);
          FontTest.printFonts();
          FontTest.printChineseFonts();
	}
    
    public static void printFonts(){
        String[] families =
        GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        System.out.println("All fonts:");
        for (String family : families) {System.out.println(family);}
    }

    public static void printChineseFonts(){
    Font[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
        System.out.println("Fonts that support Chinese: \n");
        for(Font font : fonts){
            // canDisplayUpTo returns -1 when the whole string can be rendered, so only matching
            // fonts print; a family is printed once per matching face and can repeat.
            if ( font.canDisplayUpTo("一") == -1)
                 System.out.println(font.getFamily());
        }
    }

	@SuppressWarnings("serial")
	public static class CJKTextPanel extends JPanel {
      private static final String jaString = "ㄐㄜ日本語文字列";

	    public CJKTextPanel() {
	        super(new BorderLayout());

	        JLabel one = new JLabel(jaString);
	        // If the named family is not installed, Java falls back to a default logical font, so
	        // the glyphs may not render as intended.
	        one.setFont(new Font("Bitstream Cyberbit", Font.PLAIN, 40));

	        JLabel two = new JLabel(jaString);
	        two.setFont(new Font("Bitstream Cyberbit", Font.BOLD, 40));

	        JTextField textField; 

	        textField = new JTextField("欢迎进入RoboMind "); 
	        textField.setFont(new Font("Bitstream Cyberbit", Font.BOLD, 40));

	        this.add(one, BorderLayout.NORTH);
	        this.add(textField, BorderLayout.CENTER);
	    }

	    public static void main(String[] args) {
	        JFrame frame = new JFrame(jaString);
	        // Closing this window ends the whole JVM, including the font listing if it is still
	        // running.
	        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	        frame.setContentPane(new CJKTextPanel());
	        frame.pack();
	        frame.setVisible(true);
	    }
	}


}
