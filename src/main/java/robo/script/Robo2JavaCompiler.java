package robo.script;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import robo.plugin.DecCommand;
import robo.plugin.EqualsCommand;
import robo.plugin.IncCommand;
import robo.plugin.SetVarCommand;
import robo.script.Program.Signature;
import robo.script.command.BeginElseCommand;
import robo.script.command.BeginElseIfCommand;
import robo.script.command.BeginIfCommand;
import robo.script.command.BeginRepeatCommand;
import robo.script.command.BeginRepeatWhileCommand;
import robo.script.command.BreakCommand;
import robo.script.command.Command;
import robo.script.command.CustomCallCommand;
import robo.script.command.EndCommand;
import robo.script.command.EndIfCommand;
import robo.script.command.EndRepeatCommand;
import robo.script.command.EndRepeatWhileCommand;
import robo.script.command.FlipCoin;
import robo.script.command.GripperGetCommand;
import robo.script.command.GripperPutCommand;
import robo.script.command.JumpCommand;
import robo.script.command.MoveBackwardCommand;
import robo.script.command.MoveCompassCommand;
import robo.script.command.MoveForwardCommand;
import robo.script.command.PaintBlack;
import robo.script.command.PaintWhite;
import robo.script.command.ReturnCommand;
import robo.script.command.RotateLeftCommand;
import robo.script.command.RotateRightCommand;
import robo.script.command.SeeCommand;
import robo.script.command.StopPaint;
import robo.script.expression.And;
import robo.script.expression.Bra;
import robo.script.expression.Ket;
import robo.script.expression.LogicalToken;
import robo.script.expression.Not;
import robo.script.expression.Or;
import robo.script.expression.True;

/**
 * Turns a Robo script into Java for a LEGO NXT brick running LeJOS: the script's variables as
 * static int fields, the main script as roboScript() and each procedure as a static method,
 * to be patched into a template (misc/LegoTemplate.java) whose main calls roboScript() and whose
 * methods (forward(n), leftIsObstacle(), ...) drive the robot. Procedures get the prefix p_ and
 * variables v_, so that they clash neither with Java's keywords nor with the template's names.
 */
public class Robo2JavaCompiler {

	/** the marker in a template where the generated code goes */
	public static Pattern pattern = Pattern.compile("// ROBO SCRIPT");

	private static final Map<Class<?>, String> CALLS = new HashMap<Class<?>, String>();
	static {
		CALLS.put(RotateLeftCommand.class, "left()");
		CALLS.put(RotateRightCommand.class, "right()");
		CALLS.put(PaintWhite.class, "paintWhite()");
		CALLS.put(PaintBlack.class, "paintBlack()");
		CALLS.put(StopPaint.class, "stopPainting()");
		CALLS.put(GripperGetCommand.class, "pickUp()");
		CALLS.put(GripperPutCommand.class, "putDown()");
		CALLS.put(FlipCoin.class, "flipCoin()");
	}

	private final StringBuilder java = new StringBuilder();
	private int depth = 1, loops;

	/** @return the script as members of the template's class
	 *  @throws Exception when the script has errors (they show in the run panel) */
	public static String compileToJava(String roboScript) throws Exception {
		// the full compile reports every error, the structured level 1 program is translated
		if (new RoboCompiler2(roboScript).compile() == null)
			throw new Exception("The script has errors, see the run panel.");
		Program.MAIN_PROC.getParams().clear();
		Program program = new RoboCompiler2(roboScript).compileLevel1Program();
		Robo2JavaCompiler out = new Robo2JavaCompiler();
		for (Variable v : Program.MAIN_PROC.getParams())
			out.line("static int " + var(v) + ";");
		out.java.append('\n');
		for (Signature sig : program.getSignatures()) {
			if (sig.getName().startsWith("!condition")) continue;
			StringBuilder params = new StringBuilder();
			for (Variable p : sig.getParams())
				params.append(params.length() > 0 ? ", " : "").append("int ").append(var(p));
			out.open(sig == Program.MAIN_PROC ? "static void roboScript() {"
					: "static void p_" + sig.getName() + "(" + params + ") {");
			for (Command c : program.getCommands(sig))
				out.statement(c);
			out.close("}");
			out.java.append('\n');
		}
		return out.java.toString().replaceFirst("\\s+$", "");
	}

	/** Writes the template to out with the marker replaced by javaSource, as it is.
	 *  @return false, writing nothing, when the template has no marker */
	public static boolean patchTemplate(File template, File out, Pattern pattern, String javaSource) throws IOException {
		StringBuilder text = new StringBuilder();
		Reader in = new InputStreamReader(new FileInputStream(template), "UTF-8");
		char[] buffer = new char[4096];
		int n;
		while ((n = in.read(buffer)) != -1)
			text.append(buffer, 0, n);
		in.close();
		Matcher m = pattern.matcher(text);
		if (!m.find()) return false;
		Writer writer = new OutputStreamWriter(new FileOutputStream(out), "UTF-8");
		writer.write(m.replaceFirst(Matcher.quoteReplacement(javaSource)));
		writer.close();
		return true;
	}

	/** Writes a level 1 command: placeholders, dummy jumps and condition calls are skipped. */
	private void statement(Command c) throws Exception {
		if (c == null || c instanceof JumpCommand || c instanceof EqualsCommand
				|| c instanceof CustomCallCommand && ((CustomCallCommand) c).getIdentifier().startsWith("!condition")) {
			return;
		} else if (c instanceof BeginRepeatCommand) {
			Variable times = ((BeginRepeatCommand) c).getTimes();
			String i = "i" + loops;
			if (times.isLiteral() && times.getValue().getValue().equals(Integer.MAX_VALUE)) {
				open("while (Boolean.TRUE) {");
			} else {
				open("for (int " + i + " = 0; " + i + " < " + arg(times) + "; " + i + "++) {");
				loops++;
			}
		} else if (c instanceof BeginRepeatWhileCommand) {
			open("while (" + condition(((BeginRepeatWhileCommand) c).getLogicalTokens()) + ") {");
		} else if (c instanceof BeginElseIfCommand) {
			depth--;
			open("} else if (" + condition(((BeginElseIfCommand) c).getLogicalTokens()) + ") {");
		} else if (c instanceof BeginIfCommand) {
			open("if (" + condition(((BeginIfCommand) c).getLogicalTokens()) + ") {");
		} else if (c instanceof BeginElseCommand) {
			depth--;
			open("} else {");
		} else if (c instanceof EndRepeatCommand || c instanceof EndRepeatWhileCommand || c instanceof EndIfCommand) {
			close("}");
		} else if (c instanceof BreakCommand) { // "if (true)": javac rejects statements after a bare break as unreachable
			line("if (true) break;");
		} else if (c instanceof ReturnCommand) {
			line("if (true) return;");
		} else if (c instanceof EndCommand) {
			line("System.exit(0);");
		} else if (c instanceof CustomCallCommand) {
			CustomCallCommand cc = (CustomCallCommand) c;
			StringBuilder args = new StringBuilder();
			for (Variable a : cc.getArguments())
				args.append(args.length() > 0 ? ", " : "").append(arg(a));
			line("p_" + cc.getIdentifier() + "(" + args + ");");
		} else if (c instanceof SetVarCommand) {
			SetVarCommand s = (SetVarCommand) c;
			line(var(s.getVariableName()) + " = " + arg(s.getVariableValue()) + ";");
		} else if (c instanceof IncCommand) {
			IncCommand s = (IncCommand) c;
			line(var(s.getVariableName()) + " += " + arg(s.getVariableValue()) + ";");
		} else if (c instanceof DecCommand) {
			DecCommand s = (DecCommand) c;
			line(var(s.getVariableName()) + " -= " + arg(s.getVariableValue()) + ";");
		} else {
			line(call(c) + ";");
		}
	}

	/** @return a condition's tokens as a Java boolean expression; true and false are written as
	 *  Boolean.TRUE and FALSE, since javac rejects the code after a while (true) without break
	 *  and the body of a while (false) as unreachable */
	private static String condition(ArrayList<LogicalToken> tokens) throws Exception {
		StringBuilder s = new StringBuilder();
		for (LogicalToken t : tokens) {
			if (t instanceof And) s.append(" && ");
			else if (t instanceof Or) s.append(" || ");
			else if (t instanceof Not) s.append('!');
			else if (t instanceof Bra) s.append('(');
			else if (t instanceof Ket) s.append(')');
			else if (t instanceof True) s.append(((True) t).getValue() ? "Boolean.TRUE" : "Boolean.FALSE");
			else s.append(call((Command) t));
		}
		return s.toString();
	}

	/** @return the call of the template's method for a robot command, sensing or equals */
	private static String call(Command c) throws Exception {
		if (CALLS.containsKey(c.getClass())) return CALLS.get(c.getClass());
		if (c instanceof MoveForwardCommand) return "forward(" + arg(((MoveForwardCommand) c).getAmount()) + ")";
		if (c instanceof MoveBackwardCommand) return "backward(" + arg(((MoveBackwardCommand) c).getAmount()) + ")";
		if (c instanceof MoveCompassCommand) {
			MoveCompassCommand m = (MoveCompassCommand) c;
			return m.getDirection() + "(" + arg(m.getAmount()) + ")";
		}
		if (c instanceof SeeCommand) {
			SeeCommand s = (SeeCommand) c;
			String subject = s.getSubject().name();
			return s.getDirection() + "Is" + Character.toUpperCase(subject.charAt(0)) + subject.substring(1) + "()";
		}
		if (c instanceof EqualsCommand) {
			EqualsCommand e = (EqualsCommand) c;
			return "(" + var(e.getVariableName()) + " == " + arg(e.getVariableValue()) + ")";
		}
		throw new Exception("Line " + c.getLineNumber() + ": " + c + " can't be turned into Java here.");
	}

	private static String var(Variable v) {
		return "v_" + v.getName();
	}

	private static String arg(Variable v) {
		return v.isLiteral() ? String.valueOf(v.getValue().getValue()) : var(v);
	}

	private void line(String s) {
		for (int i = 0; i < depth; i++)
			java.append('\t');
		java.append(s).append('\n');
	}

	private void open(String s) {
		line(s);
		depth++;
	}

	private void close(String s) {
		depth--;
		line(s);
	}
}
