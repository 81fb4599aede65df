/*
 * Compiles a robot script into a Program that holds one command list per procedure signature, in
 * two passes. The first pass, compileLevel1, may open a map named in a "# map:" comment, then
 * strips carriage returns and comments. It then repeatedly consumes the front of a StringBuffer
 * with the tryParse methods, appending commands and null slots to the current procedure and
 * tracking open blocks on beginStack. Each boolean condition becomes a postfix command list in its
 * own "!condition" procedure, which is called just before an if-then-else that pops the result.
 * The second pass, compileLevel2, binds variable names and custom calls, then rewrites break,
 * repeat, repeat-while, if/else-if/else and return into jumps by list index, relying on the layout
 * the first pass left.
 */
package robo.script;

import static robo.script.Program.MAIN_PROC;

import java.io.File;
import java.util.ArrayList;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import robo.Controller;
import robo.ResourceManager;
import robo.plugin.DecCommand;
import robo.plugin.EqualsCommand;
import robo.plugin.IncCommand;
import robo.plugin.SetVarCommand;
import robo.plugin.VariableCommand;
import robo.script.Program.Signature;
import robo.script.command.BeginElseCommand;
import robo.script.command.BeginElseIfCommand;
import robo.script.command.BeginIfCommand;
import robo.script.command.BeginProcDefCommand;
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
import robo.script.command.IfThenElseCommand;
import robo.script.command.InstantiateCommand;
import robo.script.command.IntegerExpressionCommand;
import robo.script.command.JumpCommand;
import robo.script.command.JumpCommand.Mode;
import robo.script.command.MoveBackwardCommand;
import robo.script.command.MoveCompassCommand;
import robo.script.command.MoveForwardCommand;
import robo.script.command.PaintBlack;
import robo.script.command.PaintWhite;
import robo.script.command.PopStackCommand;
import robo.script.command.ReturnCommand;
import robo.script.command.RotateLeftCommand;
import robo.script.command.RotateRightCommand;
import robo.script.command.SeeCommand;
import robo.script.command.StopPaint;
import robo.script.command.YieldCommand;
import robo.script.expression.And;
import robo.script.expression.Bra;
import robo.script.expression.Increment;
import robo.script.expression.Instantiate;
import robo.script.expression.IntegerExpression;
import robo.script.expression.Ket;
import robo.script.expression.LessThan;
import robo.script.expression.LogicalToken;
import robo.script.expression.Not;
import robo.script.expression.OperatorStack;
import robo.script.expression.Or;
import robo.script.expression.True;
import robo.util.Debug;

/**
 * All parse state lives in instance fields, and program, beginStack and conditionCount are never
 * reset, so one instance compiles one source; the keyword patterns and MAIN_PROC, however, are
 * static and shared by every instance.
 */
public class RoboCompiler2 extends RoboCompiler {
	// various patterns
	private static final Pattern COMMENT     = Pattern.compile("#.*?$", Pattern.MULTILINE );
	/**
	 * The (?i) flag applies from "map" onward, so "# Map : maze1.map " yields group 1 "maze1.map "
	 * (trimmed later); the comment may only be preceded by whitespace on its line.
	 */
	private static final Pattern COMMENT_MAP = Pattern.compile("^\\s*# *(?i)map *: *(.+?)$", Pattern.MULTILINE);
	/**
	 * Group 1 captures only the first letter and its marks, so groupCount is 1 and findGroup
	 * returns the whole matched identifier, for example "a_1" from "a_1(3)".
	 */
	private static final Pattern IDENTIFIER  = Pattern.compile("(\\p{L}\\p{M}*)[\\p{L}\\p{M}0-9_]*"); // java variable
	
	/**
	 * A lookahead, so the whitespace after the procedure keyword is required but not consumed.
	 */
	private static final String SPACE  = "(?=\\s)";
	/**
	 * A word boundary, so "break" does not match at the start of "breaks".
	 */
	private static final String KW_END = "\\b";

	// Roborobo "keywords"
	private static Pattern REPEAT, REPEAT_WHILE, IF, ELSE, PROCEDURE, BREAK, RETURN, END, LAND, LAND_VAR, LOR, 
	                       LOR_VAR, LNOT, LNOT_VAR, TRUE, FALSE;
	
	/**
	 * Delimiters are compared one character at a time by parseChar and tryParseChar.
	 */
	private static final char BRA = '(';
	private static final char KET = ')';
	private static final char BLOCK_OPEN  = '{';
	private static final char BLOCK_CLOSE = '}';
	
	/**
	 * Tried before IDENTIFIER in parseArgument, so "-3" and "+7" become integer literals;
	 * findGroup rejects a match that does not start at the first character, so "x1" is not read as
	 * 1.
	 */
	private static final Pattern NATURAL = Pattern.compile("[+-]?\\d+"); // signed integer
	private static final char ARGUMENT_SEPARATOR = ',';
	
	
	/**
	 * Selects which keyword the boolean-expression and bracket errors name; 0 means no condition
	 * has been parsed yet.
	 */
	private static final int CONTEXT_IF = 1, CONTEXT_REPEAT_WHILE = 2;
	private int currentBooleanContext = 0;
	
	/**
	 * originalSource is the raw script; workingSource is the unconsumed remainder and only ever
	 * shrinks from the front.
	 */
	private String originalSource;
	private StringBuffer workingSource;
	private Program program;
	
	/**
	 * Advanced only by parseWS when it consumes a newline, so every newline has to be consumed
	 * through parseWS for reported lines to be right.
	 */
	private int currentLine; 
	private int currentIdentifierLine = 1; // line of the current identifier, for error reporting
	private String currentIdentifier; // name of command, procedure, etc.
	/**
	 * Procedure that receives new commands: MAIN_PROC outside procedure bodies, and reset to
	 * MAIN_PROC when a procedure's closing brace is parsed.
	 */
	private Signature currentProc;
	/**
	 * Replaced on each parseArguments or parseParams call, so they describe only the most recent
	 * call or definition.
	 */
	private ArrayList<Variable> currentArgs, currentParams;
	/**
	 * Open blocks in nesting order, innermost on top; a closing brace always acts on the top
	 * entry.
	 */
	private Stack<Command> beginStack;
	
	/**
	 * Suffix for generated "!condition" procedure names: parseBooleanExpression names its
	 * procedure with the current value, and the caller increments it after placing its call, so a
	 * call and its procedure share a number; the '!' cannot start an IDENTIFIER, so these names
	 * never clash with script procedures.
	 */
	private int conditionCount = 42;
	private boolean pluginSucces = true; // false when a plugin command names an unknown variable
	/**
	 * Token list built by the latest parseBooleanExpression call, handed to the begin command that
	 * follows it.
	 */
	private ArrayList<LogicalToken> logicalTokens;

	private ResourceManager rm;

	/**
	 * This constructor leaves originalSource unset, so setSource must supply the script before
	 * compile.
	 */
	public RoboCompiler2(ResourceManager resourceManager) {
		rm = resourceManager;
		program = new Program();
		currentProc = MAIN_PROC;
		currentLine = 1; 
		beginStack = new Stack<Command>();
		// Rewrites the shared static keyword patterns from this resource manager.
		initKeywords();
	}
	
	/**
	 * Takes the resource manager from the Controller singleton.
	 */
	public RoboCompiler2(String source) {
		originalSource = source;
		program = new Program();
		currentProc = MAIN_PROC;
		currentLine = 1; 
		beginStack = new Stack<Command>();
		rm = Controller.getInstance().getResourceManager();
		initKeywords();
	}
	
	
	/**
	 * Builds the keyword patterns from the localized command names: And, Or, Not, True and False
	 * are compiled LITERAL so their text is matched as is, while the others are compiled as
	 * regular expressions. Repeat, RepeatWhile, If and Else get no end marker and rely on
	 * parseKeyword refusing a keyword that is only the start of a longer identifier.
	 */
	public void initKeywords() {
		// pick up the command names from the resource manager
		REPEAT       = Pattern.compile(rm.getCommandName("Repeat"));
		REPEAT_WHILE = Pattern.compile(rm.getCommandName("RepeatWhile"));
		// Requires whitespace after the procedure keyword.
		PROCEDURE    = Pattern.compile(rm.getCommandName("Procedure") + SPACE);
		IF           = Pattern.compile(rm.getCommandName("If"));
		ELSE         = Pattern.compile(rm.getCommandName("Else"));
		BREAK        = Pattern.compile(rm.getCommandName("Break") + KW_END);
		RETURN       = Pattern.compile(rm.getCommandName("Return") + KW_END);
		END          = Pattern.compile(rm.getCommandName("End") + KW_END);
		// LITERAL makes regex characters in the localized name match themselves.
		LAND         = Pattern.compile(rm.getCommandName("And"),Pattern.LITERAL);
		LOR          = Pattern.compile(rm.getCommandName("Or"),Pattern.LITERAL);
		LNOT         = Pattern.compile(rm.getCommandName("Not"),Pattern.LITERAL);
		LAND_VAR     = Pattern.compile(rm.getCommandName("VarAnd") + KW_END);
		LOR_VAR      = Pattern.compile(rm.getCommandName("VarOr") + KW_END);
		LNOT_VAR     = Pattern.compile(rm.getCommandName("VarNot") + KW_END);
		TRUE         = Pattern.compile(rm.getCommandName("True"),Pattern.LITERAL);
		FALSE        = Pattern.compile(rm.getCommandName("False"),Pattern.LITERAL);
	}
	
	/**
	 * Must be called before compile when the resource-manager constructor was used.
	 */
	public void setSource(String src) {
		originalSource = src;
	}

	/**
	 * Returns true, so the chain in compile depends on the two compile levels only.
	 */
	private boolean pluginCompiler() {
		return true;
	}
	
	/**
	 * Runs level 1 then level 2, with short-circuiting so level 2 only sees a completely parsed
	 * program; returns null when either fails, after the errors have been shown through showError.
	 */
	public Program compile() throws Exception {
		// MAIN_PROC is static, so variables that tryParseCallPlugin registered during an earlier
		// compile would otherwise still be present.
		Program.MAIN_PROC.getParams().clear();
		
		if(compileLevel1() && (pluginCompiler()) && compileLevel2()) 
			return program;
		else
			return null;
	}
	
	/**
	 * Runs only the first pass, so the returned program still contains null slots, begin and end
	 * markers, break and return commands and unset jump targets.
	 */
	public Program compileLevel1Program() {
		if(compileLevel1()) 
			return program;
		else
			return null;
	}
	
	/**
	 * Returns false after reporting the first parse error, or one error per unclosed block; a map
	 * that is not found only shows a message and does not stop compilation.
	 */
	public boolean compileLevel1() {
		// The map comment is searched before comments are removed, because the comment removal
		// below also deletes it.
		Matcher mapm = COMMENT_MAP.matcher(originalSource);
		if(mapm.find()) { // eerst kijken of er een map="" comment boven het script staat
			String map = mapm.group(1).trim();
			File currentScriptFile, mapFile;
			// May be null for a script that was never saved, which the next condition checks
			// before using its parent directory.
			currentScriptFile = Controller.getInstance().getCurrentFile();
			// Lookup order is the name as given (absolute, or relative to the working directory),
			// then the directory of the saved script, then the maps directory; the first existing
			// file is opened.
			if((mapFile = new File(map)).exists()) { // use file when is has an explicit path
				Controller.getInstance().getOpenMapAction().openMap(mapFile);
			} else if(currentScriptFile != null && (mapFile = new File(currentScriptFile.getParent(), map)).exists()) { 
				// or when it is in the same directory as the current saved script
				Controller.getInstance().getOpenMapAction().openMap(mapFile);
			} else if((mapFile = new File(rm.getMapsDir(), map)).exists()) { // or the maps directory
				Controller.getInstance().getOpenMapAction().openMap(mapFile);	
			} else {
				Controller.getInstance().getRunPanel().showMessage("#map", "\"" + map + "\" not found.");
			}
		}

		// strip carriage return symbols
		originalSource = originalSource.replaceAll("\r", "");
		
		// remove comments
		Matcher m = COMMENT.matcher(originalSource);
		// Carriage returns were stripped just before this because parseWS skips only spaces, tabs
		// and newlines, and a leftover '\r' would stop every parser and raise
		// ErrNoIdentifierFound.
		workingSource = new StringBuffer(m.replaceAll(""));

		// split remaining source into looping commands or function calls
		try {
			// Skips leading whitespace first so a blank or comment-only script is caught as having
			// no source.
			parseWS();
			if(!sourceLeft()) throw ErrNoSourceAvailable();
			boolean b = true;
			while(b) { // zolang er source is en er elke loop iets geparsed is
				// Each tryParse returns false without consuming anything when its first token does
				// not match. Order matters: break, return and end must be tried before
				// tryParseCall, which would otherwise take them as plain identifiers; repeat-while
				// comes before repeat, and a procedure definition before a call. Else is absent
				// because it is parsed only right after the '}' of an if block.
				b = tryParseBlockClose() || tryParseBreak() || tryParseReturn() || tryParseEnd() || 
				    tryParseBeginRepeatWhile() || tryParseBeginRepeat() || tryParseBeginIf() ||
				    tryParseProcDef() || tryParseCall();
				parseWS();
				// When no parser accepted anything but text remains, the first unrecognised
				// character is reported.
				if (!b & sourceLeft()) throw ErrNoIdentifierFound(workingSource.charAt(0));
			}
		} catch (ParseException e) {
			// An error flagged as no-identifier is ignored only when no source remains; every
			// other parse error is shown and fails this pass.
			if (!(e.isNoIdentifier() && !sourceLeft())) {
				showError(e);
				return false;
			}
		}
		// Blocks still open at the end each get an error at the line where they began, and the
		// pass then fails.
		if (!beginStack.isEmpty()) {
			for(Command c: beginStack) {
				currentLine = c.getLineNumber();
				String msg = rm.getLabel("ErrBlockClosingNotFound"); 
				showError(format(false, msg), currentLine);
			}
			return false;
		}		
		return true;		
	}
	
	
	/**
	 * Runs a fixed sequence of passes over every signature's command list. Each pass replaces
	 * commands with set and never inserts or removes, so the indices recorded in level 1 stay
	 * valid, and ArrayList.set is not a structural change, so the for-each loops may replace
	 * entries while iterating. Breaks are rewritten before the repeat fold because they look up
	 * the EndRepeatCommand index, which no longer exists after folding. Binding errors are shown
	 * and collected rather than thrown, so one compile reports all of them.
	 */
	public boolean compileLevel2() {
		// overallsucces accumulates every check; succes holds only the last one.
		boolean overallsucces = true, succes = true;
		for(Signature sig: program.getSignatures()) {
			for(Command cmd: program.getCommands(sig)) {
			  // Plugin variable commands are handled by bindVariablesPlugin; when it returns false
			  // the command-specific bindings below are tried.
			  if (!bindVariablesPlugin(sig,cmd)) {
				if(cmd instanceof MoveForwardCommand) { // TODO: in plugin zetten
					// A literal amount (no name) passes the check and is kept; a named one is
					// replaced by the Variable the signature returns for that name.
					Variable v = ((MoveForwardCommand)cmd).getAmount();
					succes = bindVariableCheck(sig, v, cmd.getLineNumber());
					overallsucces = overallsucces && succes;
					if(succes && !v.isLiteral())
						((MoveForwardCommand)cmd).setAmount(sig.getVariable(v));
				} else if(cmd instanceof MoveBackwardCommand) { // TODO: in plugin zetten
					Variable v = ((MoveBackwardCommand)cmd).getAmount();
					succes = bindVariableCheck(sig, v, cmd.getLineNumber());
					overallsucces = overallsucces && succes;
					if(succes && !v.isLiteral())
						((MoveBackwardCommand)cmd).setAmount(sig.getVariable(v));
				} else if(cmd instanceof BeginRepeatCommand) {
					// For a repeat without an argument this is the literal Integer.MAX_VALUE set
					// by tryParseBeginRepeat.
					@SuppressWarnings("unchecked")
					Variable<Integer> v = ((BeginRepeatCommand)cmd).getTimes();
					succes = bindVariableCheck(sig, v, cmd.getLineNumber());
					overallsucces = overallsucces && succes;
					if(succes && !v.isLiteral())
						((BeginRepeatCommand)cmd).setTimes(sig.getVariable(v));
				} else if(cmd instanceof CustomCallCommand) {
					// Builds a new argument list in the same order: bound variables for names that
					// resolved, and the original Variable for literals and failed lookups; the
					// size passed in is only an initial capacity.
					CustomCallCommand customCall = (CustomCallCommand)cmd;
					ArrayList<Variable> args = new ArrayList<Variable>
					(sig.getParams().size());
					for(Variable v: customCall.getArguments()) {
						succes = bindVariableCheck(sig, v, cmd.getLineNumber());
						overallsucces = overallsucces && succes;
						if(succes && !v.isLiteral())
							args.add(sig.getVariable(v));
						else
							args.add(v);
					}
					customCall.setArguments(args); 
				  }
			  }
			}
		}
		
		// bind custom procedure calls to their signatures
		for(Signature sig: program.getSignatures()) {
			// Calls are resolved by name and argument count, so procedures with the same name but
			// different parameter counts are distinct. This also binds the generated condition
			// calls to the "!condition" procedures that parseBooleanExpression created.
			for (Command cmd: program.getCommands(sig)) {
				if (cmd instanceof CustomCallCommand) {
					CustomCallCommand customCall = (CustomCallCommand)cmd;
					Signature target = program.getSignature(customCall.getIdentifier(), customCall.getArguments().size());
					if (target == null) {
						showError(ErrCallToNonExistingProc(customCall.getIdentifier(), customCall.getLineNumber()));
						overallsucces = false;
					}
					// The signature is set even when the lookup failed, leaving null on the call.
					customCall.setSignature(target);
				}
			}
		}

		// replace break by jump to end of loop
		for(Signature sig: program.getSignatures()) {
			// A break becomes an absolute jump to the command after its loop's end, so with the
			// end command at index 9 execution continues at 10.
			ArrayList<Command> commands = program.getCommands(sig);
			for(int i = 0; i < commands.size(); i++) {
				Command cmdi = commands.get(i);
				if (cmdi instanceof BreakCommand) {
					BreakCommand bc = (BreakCommand) cmdi;
					// The innermost loop open when the break was parsed, recorded by
					// tryParseBreak.
					Command beginCommand = bc.getBeginCommand();
					Command endCommand = null;
					if (beginCommand instanceof BeginRepeatCommand) {
						endCommand = ((BeginRepeatCommand) beginCommand).getEndRepeatCommand();
					} else if (beginCommand instanceof BeginRepeatWhileCommand) {
						endCommand = ((BeginRepeatWhileCommand) beginCommand).getEndRepeatWhileCommand();
					}
					int endIx = commands.indexOf(endCommand);
					commands.set(i, new JumpCommand(cmdi.getLineNumber(), endIx + 1, JumpCommand.Mode.absolute));
				}
			}
		}

		// fold repeats into conditional jumps
		for(Signature sig: program.getSignatures()) {
			// Level 1 laid a repeat out as a null slot, the BeginRepeatCommand, another null slot,
			// the body and the EndRepeatCommand. These become: counter = 0; if counter < times go
			// to the next command, else jump past the end; increment the counter; body; jump back
			// to the test. For repeat(3) with the begin at 5 and the end at 9: index 4 sets 0, 5
			// tests, 6 increments, 7 and 8 run, 9 jumps to 5; after the third increment the test
			// at 5 fails and control goes to 10, so the body ran three times.
			ArrayList<Command> commands = program.getCommands(sig);
			for (Command cmd: commands) {
				if (cmd instanceof BeginRepeatCommand) {
					BeginRepeatCommand brc = (BeginRepeatCommand) cmd;
					EndRepeatCommand erc = brc.getEndRepeatCommand();
					int brcIx = commands.indexOf(brc);
					int ercIx = commands.indexOf(erc);
					// create counter variable and initialize it to 0
					String varName = Variable.createNewVarName();
					Variable<Integer> var = new Variable<Integer>(varName);
					Value<Integer> val = Values.i(0);
					Instantiate inst = new Instantiate(var, val);
					InstantiateCommand ic = new InstantiateCommand(brc.getLineNumber(),
							inst);
					commands.set(brcIx - 1, ic);
					// construct IF (var < times) THEN (+ 1) ELSE (behind end of loop)
					LessThan lt = new LessThan(var, brc.getTimes());
					JumpCommand whenTrue = new JumpCommand(-1, +1, JumpCommand.Mode.relative);
					JumpCommand whenFalse = new JumpCommand(-1, ercIx + 1, JumpCommand.Mode.absolute);
					IfThenElseCommand ite = new IfThenElseCommand(lt, whenTrue, whenFalse); 
					commands.set(brcIx, ite);
					// increment counter variable
					IntegerExpressionCommand iec = new IntegerExpressionCommand(new Increment(var.getValue())); 
					commands.set(brcIx + 1, iec);
					// set jump back to begin
					commands.set(ercIx, new JumpCommand(-1, brcIx, JumpCommand.Mode.absolute));
				}
			}
		}
		
		// fold repeat while into if then else
		for(Signature sig: program.getSignatures()) {
			// Level 1 laid a repeat-while out as the condition call just before the
			// BeginRepeatWhileCommand, the body, then the end marker. The begin becomes the
			// popping if-then-else whose false branch leaves the loop, and the end jumps back to
			// the call rather than to the test, so the condition is evaluated again on each pass.
			ArrayList<Command> commands = program.getCommands(sig);
			for (Command cmd: commands) {
				if (cmd instanceof BeginRepeatWhileCommand) {
					BeginRepeatWhileCommand brwc = (BeginRepeatWhileCommand) cmd; 
					EndRepeatWhileCommand erwc = brwc.getEndRepeatWhileCommand();
					int beginIx = commands.indexOf(brwc);
					int endIx = commands.indexOf(erwc);
					IfThenElseCommand ite = brwc.getIfThenElseCommand();
					ite.setWhenFalse(new JumpCommand(-1, endIx + 1, JumpCommand.Mode.absolute));
					commands.set(beginIx, ite);
					commands.set(endIx, new JumpCommand(-1, beginIx - 1, JumpCommand.Mode.absolute));
				}
			}
		}
		
	    // fold If statements into if then else
		for(Signature sig: program.getSignatures()) {
			// Level 1 laid each branch out as a condition call followed by its begin command, with
			// a jump whose target is still zero (the dummy jump) in front of every else-if call
			// and every else, and an EndIfCommand after the last block. Each branch's false jump
			// goes to the next branch of the same if, and each dummy jump goes to the EndIfCommand
			// so that a finished branch skips the rest of the chain.
			ArrayList<Command> commands = program.getCommands(sig);
			for (Command cmd: commands) {
				// if without matching else or else if
				if (cmd instanceof BeginIfCommand) {
					BeginIfCommand bic = (BeginIfCommand) cmd; 
					int ix = commands.indexOf(bic);
					commands.set(ix, bic.getIfThenElseCommand());
					for (int jx = ix + 1; jx < commands.size(); jx++) {
						Command cmdFF = commands.get(jx);
						// an else if of the same if
						if (isCorrespondingElseIf(bic,cmdFF)) {
							// For an else-if at jx, index jx-1 is its condition call (jx-2 is its
							// dummy jump), so the false branch re-evaluates the next condition
							// before testing it.
							bic.getIfThenElseCommand().setWhenFalse(new JumpCommand(cmd.getLineNumber(), jx-1, JumpCommand.Mode.absolute));
							break;
						// an else of the same if
						} else if (isCorrespondingElse(bic,cmdFF)) {
							// Jumps onto the BeginElseCommand itself, which stays in the list; the
							// else body follows it.
							bic.getIfThenElseCommand().setWhenFalse(new JumpCommand(cmdFF.getLineNumber(), jx, JumpCommand.Mode.absolute));					
							break;
						// the end-if of the same if
						} else if (isCorrespondingEndIf(bic,cmdFF)) {
							bic.getIfThenElseCommand().setWhenFalse(new JumpCommand(cmdFF.getLineNumber(), jx, JumpCommand.Mode.absolute));					
							break;
						}					
					}
				// if with matching else or else if
				} else if (cmd instanceof BeginElseIfCommand) {
					BeginElseIfCommand elif =  (BeginElseIfCommand) cmd;
					int ix = commands.indexOf(elif);
					commands.set(ix, elif.getIfThenElseCommand());
					// the dummy jump command before an else if: has to go to the end-if corresponding to this else if
					JumpCommand toEndIf = (JumpCommand)commands.get(ix-2);
					// findEndIfIndex returns the list size when no matching EndIfCommand follows.
					toEndIf.setJump(findEndIfIndex(elif,commands,ix+1));
					// find next end-if or else
					for (int jx = ix + 1; jx < commands.size(); jx++) {
						Command cmdFF = commands.get(jx);
						// an else if of the same if
						if (isCorrespondingElseIf(elif,cmdFF)) {
							elif.getIfThenElseCommand().setWhenFalse(new JumpCommand(cmdFF.getLineNumber(), jx-1, JumpCommand.Mode.absolute));
							break;
						// an else of the same if
						} else if (isCorrespondingElse(elif,cmdFF)) {
							elif.getIfThenElseCommand().setWhenFalse(new JumpCommand(cmdFF.getLineNumber(), jx, JumpCommand.Mode.absolute));					
							break;
						// the end-if of the same if
						} else if (isCorrespondingEndIf(elif,cmdFF)) {
							elif.getIfThenElseCommand().setWhenFalse(new JumpCommand(cmdFF.getLineNumber(), jx, JumpCommand.Mode.absolute));					
							break;
						}						
					}
				} else if (cmd instanceof BeginElseCommand) {
					// an else is preceded by an end-if jump of the previous else if
					BeginElseCommand ec =  (BeginElseCommand) cmd;
					int ix = commands.indexOf(ec);
					// the dummy jump command before an else: has to go to the end-if corresponding to this else
					JumpCommand toEndIf = (JumpCommand)commands.get(ix-1);
					toEndIf.setJump(findEndIfIndex(ec,commands,ix+1));
					// A later else belonging to the same if means a second else was written after
					// the first else block, which is reported here.
					for (int jx = ix + 1; jx < commands.size(); jx++) {
						Command succ = commands.get(jx);
						if (succ instanceof BeginElseCommand) {
							BeginElseCommand becSucc = (BeginElseCommand) succ;
							if (becSucc.getBeginIfCommand() == ec.getBeginIfCommand()) {
								showError(ErrMisplacedElse(becSucc.getLineNumber()));
								overallsucces = false;
							}
						}
					}
				}
			}
		}
		
		// replace return by a jump over all evaluated program 
		for(Signature sig: program.getSignatures()) {
			// A return becomes an absolute jump to one past the last command, which ends the
			// procedure; the list size is final here since no pass changes it.
			ArrayList<Command> commands = program.getCommands(sig);
			for(int i = 0; i < commands.size(); i++) {
				Command cmdi = commands.get(i);
				if (cmdi instanceof ReturnCommand) {
					commands.set(i, new JumpCommand(cmdi.getLineNumber(), commands.size(), JumpCommand.Mode.absolute, true));
				}
			}
		}
		
		// Plugin binding failures are tracked separately in pluginSucces and included here.
		return overallsucces && pluginSucces;
	}
	
	/**
	 * For a VariableCommand this binds the named variable and the value, which may be a variable
	 * or a literal, and returns true so compileLevel2 skips its own checks; it returns false for
	 * other commands and when the name argument is a literal. pluginSucces keeps every failure, so
	 * one bad plugin command fails the compile.
	 */
	private boolean bindVariablesPlugin(Signature sig, Command cmd) {
		if(cmd instanceof VariableCommand) {
			Variable nameVar = ((VariableCommand)cmd).getVariableName();
			pluginSucces = bindVariableCheck(sig, nameVar , cmd.getLineNumber()) && pluginSucces;
			if (nameVar.isLiteral()) {
				// TODO: show error, bad variable name
				return false;
			} else {
				((VariableCommand)cmd).setVariableRef(sig.getVariable(nameVar));
			}
			Variable valueVar = ((VariableCommand)cmd).getVariableValue();
			boolean valueSucces = bindVariableCheck(sig, valueVar, cmd.getLineNumber());
			pluginSucces = valueSucces && pluginSucces;
			// When the value is a literal or did not resolve, the Variable's own value is used.
			if (valueSucces && !valueVar.isLiteral()) {
				((VariableCommand)cmd).setAttribValue(sig.getVariable(valueVar));
			} else {
				((VariableCommand)cmd).setAttribValue(valueVar.getValue());
			}
			return true;
		} else {
			return false;
		}	
	}
	
	/**
	 * Scans forward from "from" for the EndIfCommand of the same if chain; returns the list size
	 * when none is found.
	 */
	private int findEndIfIndex(BeginElseIfCommand elif, ArrayList<Command> commands, int from) {
		int jx = from;
		while (jx < commands.size() && !isCorrespondingEndIf(elif,commands.get(jx))) jx++;
		return jx;
	}
	
	private int findEndIfIndex(BeginElseCommand ec, ArrayList<Command> commands, int from) {
		int jx = from;
		while (jx < commands.size() && !isCorrespondingEndIf(ec,commands.get(jx))) jx++;
		return jx;
	}
	
	/**
	 * Matches by object identity: all branches of one chain point to the same BeginIfCommand,
	 * while nested ifs have their own, so inner branches are never mistaken for outer ones.
	 */
	private boolean isCorrespondingElseIf(BeginIfCommand bic, Command cmd) {
		return (cmd instanceof BeginElseIfCommand)
				&& (((BeginElseIfCommand)cmd).getBeginIfCommand() == bic);
	}
	
	private boolean isCorrespondingElse(BeginIfCommand bic, Command cmd) {
		return (cmd instanceof BeginElseCommand)
				&& (((BeginElseCommand)cmd).getBeginIfCommand() == bic);
	}
	
	private boolean isCorrespondingEndIf(BeginIfCommand bic, Command cmd) {
		return (cmd instanceof EndIfCommand)
				&& (((EndIfCommand)cmd).getBeginIfCommand() == bic);
	}
	
	/**
	 * Compares with the if that this else-if belongs to, so later branches of the same chain are
	 * found.
	 */
	private boolean isCorrespondingElseIf(BeginElseIfCommand elif, Command cmd) {
		return (cmd instanceof BeginElseIfCommand)
				&& (((BeginElseIfCommand)cmd).getBeginIfCommand() == elif.getBeginIfCommand());
	}
	
	private boolean isCorrespondingElse(BeginElseIfCommand elif, Command cmd) {
		return (cmd instanceof BeginElseCommand)
				&& (((BeginElseCommand)cmd).getBeginIfCommand() == elif.getBeginIfCommand());
	}
	
	private boolean isCorrespondingEndIf(BeginElseIfCommand elif, Command cmd) {
		return (cmd instanceof EndIfCommand)
				&& (((EndIfCommand)cmd).getBeginIfCommand() == elif.getBeginIfCommand());
	}
	
	private boolean isCorrespondingEndIf(BeginElseCommand ec, Command cmd) {
		return (cmd instanceof EndIfCommand)
		       && (((EndIfCommand)cmd).getBeginIfCommand() == ec.getBeginIfCommand());
	}
	
	/**
	 * A null name marks a literal and always passes. A procedure falls back to MAIN_PROC's
	 * variables, which hold the ones registered by plugin commands, while main itself has no
	 * fallback. The error is shown rather than thrown so every unknown variable is reported in one
	 * compile.
	 */
	private boolean bindVariableCheck(Signature sig, Variable v, int line) {
		if (v.getName() != null) {
			Variable paramVar = sig.getVariable(v);
			if (paramVar == null) {
				if (sig != MAIN_PROC) {
					if (MAIN_PROC.getVariable(v) == null) {
						showError(ErrUnknownVariableProc(v.getName(), sig.getName(), line));
						return false;
					} 
				} else {
					showError(ErrUnknownVariableMain(v.getName(), line));
					return false;
				}
			} 
			return true;
		}
		return true;
	}
	
	
	
	
	
	/**
	 * Expects "(" condition ")" and "{" after the keyword, then emits the condition call followed
	 * by a BeginIfCommand whose if-then-else pops the call's result; the false target is filled in
	 * by compileLevel2.
	 */
	private boolean tryParseBeginIf() throws ParseException {
		if(!parseKeyword(IF)) return false;
		currentIdentifier = IF.pattern(); // for error reporting
		parseWS();
		currentBooleanContext = CONTEXT_IF;
		if (!parseChar(BRA)) throw ErrBracketOpenNotFound();
		parseWS();
		// Stops at the matching ')' without consuming it, which the next check then consumes.
		parseBooleanExpression();
		if (!parseChar(KET)) throw ErrBracketCloseNotFound();
		
		parseWS();
		parseWS();
		
		// accolade openen
		if (!parseChar(BLOCK_OPEN)) throw ErrIfBlockOpen();

		
		// place call
		CustomCallCommand cc = new CustomCallCommand("!condition"+conditionCount, new ArrayList<Variable>(),currentLine);
		// This signature is replaced in compileLevel2 by the one found under the same name with
		// zero arguments.
		cc.setSignature(new Signature("!condition"+conditionCount));
		program.addCommand(currentProc, cc);
		conditionCount++;
	
		// place if then else
		JumpCommand whenTrue = new JumpCommand(currentLine,+1,Mode.relative);
		// The false branch is left null until compileLevel2 knows where the next branch or the end
		// of the if lies.
		IfThenElseCommand ite = new IfThenElseCommand(new PopStackCommand(),whenTrue,null); 
		BeginIfCommand bic = new BeginIfCommand(currentLine,ite);
		bic.setLogicalTokens(logicalTokens);
		program.addCommand(currentProc, bic);
	
		// push begin statement
		beginStack.push(bic);		
		return true;
	}
	
	/**
	 * Called right after the '}' of an if or else-if block. When it returns true the if stays on
	 * beginStack, so the else or else-if block closes through the same branch of
	 * tryParseBlockClose; only a closing brace with no following else pops it. "else {" adds a
	 * dummy jump and a BeginElseCommand; "else if (...) {" adds a dummy jump, a condition call and
	 * a BeginElseIfCommand.
	 */
	private boolean tryParseBeginElseMaybeIf(BeginIfCommand bic) throws ParseException {
		if (!parseKeyword(ELSE)) return false;
		currentIdentifier = ELSE.pattern(); // for error reporting
		
		parseWS();
		
		// accolade openen
		if (parseChar(BLOCK_OPEN)) {
			// place a dummy jump so it is clear which else if belongs to which end-if
			program.addCommand(currentProc, new JumpCommand(currentLine, 0, JumpCommand.Mode.absolute));
			// The dummy jump added just before sits at the index before this command, where
			// compileLevel2 looks for it.
			BeginElseCommand bec = new BeginElseCommand(currentLine, bic);
			program.addCommand(currentProc, bec);
			
		} else if(parseKeyword(IF)) {
			// presumed If after Else
			currentIdentifier = IF.pattern(); // for error reporting
			parseWS();
			// Error messages for this condition name the if keyword.
			currentBooleanContext = CONTEXT_IF;
			if (!parseChar(BRA)) throw ErrBracketOpenNotFound();
			parseWS();
			parseBooleanExpression();
			if (!parseChar(KET)) throw ErrBracketCloseNotFound();
			
			parseWS();
			
			// else if block
			if (!parseChar(BLOCK_OPEN)) throw ErrIfBlockOpen();

			
			// Placed before the condition call, so it ends up two positions ahead of the
			// BeginElseIfCommand.
			program.addCommand(currentProc, new JumpCommand(currentLine, 0, JumpCommand.Mode.absolute));
			
			// place call
			CustomCallCommand cc = new CustomCallCommand("!condition"+conditionCount, new ArrayList<Variable>(),currentLine);
			cc.setSignature(new Signature("!condition"+conditionCount));
			program.addCommand(currentProc, cc);
			conditionCount++;
		
			// place if then else
			JumpCommand whenTrue = new JumpCommand(currentLine,+1,Mode.relative);
			IfThenElseCommand ite = new IfThenElseCommand(new PopStackCommand(),whenTrue,null); 
			// Keeps the original if so compileLevel2 can match every branch to its chain.
			BeginElseIfCommand beic = new BeginElseIfCommand(currentLine,bic, ite);
			
			beic.setLogicalTokens(logicalTokens);
			program.addCommand(currentProc, beic);
		} else {
			throw ErrElseBlockOpen();
		}
		return true;
	}	
	
	/**
	 * Parses a procedure keyword, name, parameter list and "{", then switches currentProc to the
	 * new signature. Definitions are rejected inside another procedure and when the innermost open
	 * block is a repeat.
	 */
	private boolean tryParseProcDef() throws ParseException {
		if(!parseKeyword(PROCEDURE))return false;
		
		parseWS();
		
		// find procedure name
		if(!parseIdentifier()) throw ErrNoProcNameFound();
		if (!currentProc.equals(MAIN_PROC))
			throw ErrNestedProcDef(currentIdentifier, currentProc.getName());
		if (!beginStack.isEmpty() && beginStack.peek() instanceof BeginRepeatCommand)
			throw ErrProcDefInRepeat(currentIdentifier);
		
		// veronderstel procedure parameters
		parseWS();
		parseParams();
		
		parseWS();

		// accolade openen
		if (!parseChar(BLOCK_OPEN)) throw ErrProcBlockOpen();
		

		// Duplicates are decided by name and parameter count, so a second definition with a
		// different count is accepted.
		if (program.existsSignature(currentIdentifier, currentParams.size()))
			throw ErrDuplicateProcedure(currentIdentifier, currentLine);
		
		// Every command parsed from here until this procedure's '}' goes into the new procedure.
		currentProc = new Signature(currentIdentifier, currentParams);
		program.createProcedure(currentProc);
		
		// push begin statement
		beginStack.add(new BeginProcDefCommand(currentLine, currentProc));
		
		return true;
	}
	
	/** Parses a repeat keyword with its arguments and block opening and
	 *  adds a begin repeat command, surrounded by two placeholders, to the current procedure.
	 */
	private boolean tryParseBeginRepeat() throws ParseException {
		// Accepts at most one argument; with none the loop bound is Integer.MAX_VALUE.
		if(!parseKeyword(REPEAT))return false;
		
		currentIdentifier = REPEAT.pattern(); // for error reporting
		
		parseWS();
		
		// veronderstel argument(en)
		parseWS();
		// Brackets are mandatory; parseArguments throws when '(' is missing.
		parseArguments();
		if (currentArgs.size() > 1) {
			throw ErrRepeatArg();
		}

		parseWS();
		// accolade openen
		if (!parseChar(BLOCK_OPEN)) throw ErrRepeatBlockOpen();
		
		
		// place dummy command that will contain loop counter variable initialization
		program.addCommand(currentProc, null);
		
		// place repeat 
		
		Variable<Integer> times = (currentArgs.size() == 0) ? Variables.iVar(null, Integer.MAX_VALUE) : currentArgs.get(0); 
		// The size read before adding is the index the begin command takes: with the first null
		// slot at 3, the size is 4 and the begin goes to 4, so the slots sit at 3 and 5.
		BeginRepeatCommand brc = new BeginRepeatCommand(currentLine,
				program.getCommands(currentProc).size(), times);
		beginStack.push(brc);
		program.addCommand(currentProc, brc);
		
		// place dummy command that will contain loop test (if) and counter variable assignment (inc)
		program.addCommand(currentProc, null);
		
		return true;
	}
	
	/** Parses a repeat while keyword with its condition and block opening and
	 *  adds the condition call and a begin repeat while command to the current procedure.
	 */
	private boolean tryParseBeginRepeatWhile() throws ParseException {
		// Same shape as an if, except that the call's signature is left unset and bound only in
		// compileLevel2.
		if(!parseKeyword(REPEAT_WHILE))return false;
		
		currentIdentifier = REPEAT_WHILE.pattern(); // for error reporting
		
		parseWS();
		
		currentBooleanContext = CONTEXT_REPEAT_WHILE;

		if (!parseChar(BRA)) throw ErrBracketOpenNotFound();
		parseWS();
		parseBooleanExpression();
		if (!parseChar(KET)) throw ErrBracketCloseNotFound();
		
		parseWS();

		// accolade openen
		if (!parseChar(BLOCK_OPEN)) throw ErrRepeatBlockOpen();
		

		// place call
		program.addCommand(currentProc, new CustomCallCommand("!condition"+conditionCount, new ArrayList<Variable>(),currentLine));
		conditionCount++;
	
		// place if then else
		JumpCommand whenTrue = new JumpCommand(currentLine,+1,Mode.relative);
		IfThenElseCommand ite = new IfThenElseCommand(new PopStackCommand(),whenTrue,null); 
		BeginRepeatWhileCommand brwc = new BeginRepeatWhileCommand(currentLine,ite);
		brwc.setLogicalTokens(logicalTokens);
		program.addCommand(currentProc, brwc);

		// push begin statement
		beginStack.push(brwc);
		
		return true;
	}
	
	/** Parse the BREAK command.  Verify that a loop is in effect,
	 *  i.e. a block opening by repeat or repeat while without it's corresponding block closing
	 *  for this block.
	 *  The first unused command from the working source is now the BREAK command. */
	private boolean tryParseBreak() throws ParseException {
		// A "(" after break is reported, for example "break()".
		if(parseKeyword(BREAK)) {
			// The innermost open loop, even when ifs are open inside it; no enclosing loop gives
			// null and the error below.
			Command beginCommand = getFirstBeginCommand();
			if (beginCommand != null) {
				program.addCommand(currentProc, 
					new BreakCommand(currentLine, beginCommand));
				parseWS();
				if (parseChar(BRA))
					throw ErrBreakBracketFound(currentLine);
				return true;
			}
			throw ErrBreakOutsideLoop(currentLine);
		}
		return false;
	}

	
	/** Parse the RETURNcommand.  
	 *  The first unused command from the working source is now the RETURN command. */
	private boolean tryParseReturn() throws ParseException {
		if(parseKeyword(RETURN)) {
			// The position is known here, but the jump target is set only in compileLevel2 once
			// the list is complete.
			program.addCommand(currentProc,new ReturnCommand(currentLine));
			parseWS();
			if (parseChar(BRA))
				throw ErrReturnBracketFound(currentLine);
			return true;
		}
		return false;
	}
	
	
	
	/** Parse the END command.  
	 *  The first unused command from the working source is now the END command. */
	private boolean tryParseEnd() throws ParseException {
		if(parseKeyword(END)) {
			// Kept as an EndCommand; none of the compileLevel2 passes rewrites it.
			program.addCommand(currentProc,new EndCommand(currentLine));
			parseWS();
			if (parseChar(BRA))
				throw ErrEndBracketFound(currentLine);
			return true;
		}
		return false;
	}	
	
	/** @return true if the begin command stack contains a repeat or repeat while begin command */
	private boolean currentlyInLoop() {
		// Scans the whole stack, so a loop enclosing open ifs still counts.
		for (Command cmd: beginStack) {
			if (cmd instanceof BeginRepeatCommand || 
			    cmd instanceof BeginRepeatWhileCommand) {
				return true;
			}
		}
		return false;		
	}
	
	/** @return the BeginRepeatCommand or BeginRepeatWhileCommand nearest to the top of the 
	 *  RoboRobo begin command stack or null if none of this type exists. */
	private Command getFirstBeginCommand() {
		// Searches from the top of the stack so the innermost loop wins when loops are nested.
		for (int i = beginStack.size() - 1; i >= 0; i--) {
			Command cmd = beginStack.get(i);
			if (cmd instanceof BeginRepeatCommand || cmd instanceof BeginRepeatWhileCommand) {
				return cmd;
			}
		}
		return null;
	}
	
	/**
	 * The match must start at the first character, and it is refused when the identifier there is
	 * longer: with a two-letter keyword and the source "ifLeft()", the identifier has length 6 >
	 * 2, so nothing is consumed and tryParseCall takes it. On success currentIdentifierLine is
	 * updated.
	 */
	private boolean parseKeyword(Pattern keyPat) {
		Matcher m = keyPat.matcher(workingSource);
		String s = findGroup(m);
		// a keyword that only begins a longer name (a procedure "ifLeft") is no keyword
		if (!s.isEmpty() && findGroup(IDENTIFIER.matcher(workingSource)).length() > s.length()) s = "";
		boolean updated = updateState(s);
		if (updated) currentIdentifierLine = currentLine; // for error reporting
		return updated;
	}
	
	/**
	 * matches() needs the whole remaining source to match; nothing is consumed.
	 */
	private boolean tryParseKeyword(Pattern keyPat) {
		Matcher m = keyPat.matcher(workingSource);
		return (m.matches());
	}
	
	/**
	 * Tests for a prefix without consuming it.
	 */
	private boolean tryParseLiteral(String literal) {
		return workingSource.toString().startsWith(literal);
	}
	
	private boolean tryParseChar(char c) {
		return workingSource.toString().startsWith(""+c);
	}
	
	/**
	 * Tries the patterns in order and consumes the first match; unlike the single-pattern version
	 * it has no longer-identifier check and does not update currentIdentifierLine.
	 */
	private boolean parseKeyword(Pattern ... keyPats) {
		for (Pattern keyPat: keyPats) {
			Matcher m = keyPat.matcher(workingSource);
			String s = findGroup(m);
			if (updateState(s))
				return true;
		}
		return false;
	}
	
	/** Tries matching against roborobo plugin commands */
	private Command tryParseCallPlugin() throws ParseException {
		Command cmd = null;
		if (isSignature("SetVar",2)) {
			cmd = new SetVarCommand(currentIdentifierLine,currentArgs.get(0),currentArgs.get(1));
		} else if (isSignature("Equals",2)) {
			cmd = new EqualsCommand(currentIdentifierLine,currentArgs.get(0),currentArgs.get(1));
		} else if (isSignature("Inc",2)) {
			cmd = new IncCommand(currentIdentifierLine,currentArgs.get(0),currentArgs.get(1));
		} else if (isSignature("Dec",2)) {
			cmd = new DecCommand(currentIdentifierLine,currentArgs.get(0),currentArgs.get(1));
		} 
		
		if (cmd != null && Program.MAIN_PROC.getVariable(currentArgs.get(0)) == null) {
			currentArgs.get(0).setValue(new Value<Integer>(0));
			Program.MAIN_PROC.getParams().add(currentArgs.get(0));
		}
		return cmd;
	}
	
	/**
	 * Every call needs brackets, since parseArguments throws without '('. Plugin names are tried
	 * first, then the built-in commands; any other name becomes a CustomCallCommand. Because
	 * isSignature throws on a count mismatch, a built-in name with the wrong number of arguments
	 * is an error and never falls through to a custom call.
	 */
	@SuppressWarnings("unchecked")
	private boolean tryParseCall() throws ParseException {
		// find identifier (of proc or command)
		if(!parseIdentifier())return false;
		
		// Reaching an else here means it did not follow the closing brace of an if block.
		if (currentIdentifier.equals(ELSE.pattern())) throw ErrMisplacedElse(currentLine);
		
		// extract arguments
		parseWS();
		parseArguments();

		parseWS();
		
		
		Command cmd = tryParseCallPlugin();
		if (cmd == null) {
					
			if(isSignature("MoveForward",1)) {
				cmd = new MoveForwardCommand(currentIdentifierLine, currentArgs.get(0));
			} else if(isSignature("MoveBackward",1)) {
				cmd = new MoveBackwardCommand(currentIdentifierLine, currentArgs.get(0));
			} else if(isSignature("RotateLeft",0)) {
				cmd = new RotateLeftCommand(currentIdentifierLine);
			} else if(isSignature("RotateRight",0)) {
				cmd = new RotateRightCommand(currentIdentifierLine);
				
			// compass movements
			} else if(isSignature("MoveNorth",1)) { // TODO: $n$(...) -> "MoveNorth" & flag compass
				cmd = new MoveCompassCommand(currentIdentifierLine, rm.getCommandName("MoveNorth"), MoveCompassCommand.Direction.north, currentArgs.get(0)); 
			} else if(isSignature("MoveSouth",1)) {
				cmd = new MoveCompassCommand(currentIdentifierLine, rm.getCommandName("MoveSouth"), MoveCompassCommand.Direction.south, currentArgs.get(0)); 
			} else if(isSignature("MoveEast",1)) {
				cmd = new MoveCompassCommand(currentIdentifierLine, rm.getCommandName("MoveEast"), MoveCompassCommand.Direction.east, currentArgs.get(0)); 
			} else if(isSignature("MoveWest",1)) {
				cmd = new MoveCompassCommand(currentIdentifierLine, rm.getCommandName("MoveWest"), MoveCompassCommand.Direction.west, currentArgs.get(0)); 
				
			// Obstacle Detecters
			} else if(isSignature("LeftIsObstacle",0)) {
				cmd = new SeeCommand(currentIdentifierLine, SeeCommand.Direction.left, SeeCommand.Subject.obstacle); 
			} else if(isSignature("FrontIsObstacle",0)) {
				cmd = new SeeCommand(currentIdentifierLine, SeeCommand.Direction.front, SeeCommand.Subject.obstacle); 
			} else if(isSignature("RightIsObstacle",0)) {
				cmd = new SeeCommand(currentIdentifierLine, SeeCommand.Direction.right, SeeCommand.Subject.obstacle); 
				
			// Clear Detectors
			} else if(isSignature("LeftIsClear",0)) {
				cmd = new SeeCommand(currentIdentifierLine, SeeCommand.Direction.left, SeeCommand.Subject.clear); 
			} else if(isSignature("FrontIsClear",0)) {
				cmd = new SeeCommand(currentIdentifierLine, SeeCommand.Direction.front, SeeCommand.Subject.clear); 
			} else if(isSignature("RightIsClear",0)) {
				cmd = new SeeCommand(currentIdentifierLine, SeeCommand.Direction.right, SeeCommand.Subject.clear); 
			
			// Black Detectors
			} else if(isSignature("LeftIsBlack",0)) {
				cmd = new SeeCommand(currentIdentifierLine, SeeCommand.Direction.left, SeeCommand.Subject.black); 
			} else if(isSignature("FrontIsBlack",0)) {
				cmd = new SeeCommand(currentIdentifierLine, SeeCommand.Direction.front, SeeCommand.Subject.black); 
			} else if(isSignature("RightIsBlack",0)) {
				cmd = new SeeCommand(currentIdentifierLine, SeeCommand.Direction.right, SeeCommand.Subject.black); 

			// White Detectors
			} else if(isSignature("LeftIsWhite",0)) {
				cmd = new SeeCommand(currentIdentifierLine, SeeCommand.Direction.left, SeeCommand.Subject.white); 
			} else if(isSignature("FrontIsWhite",0)) {
				cmd = new SeeCommand(currentIdentifierLine, SeeCommand.Direction.front, SeeCommand.Subject.white); 
			} else if(isSignature("RightIsWhite",0)) {
				cmd = new SeeCommand(currentIdentifierLine, SeeCommand.Direction.right, SeeCommand.Subject.white); 

			// Beacon Detectors
			} else if(isSignature("LeftIsBeacon",0)) {
				cmd = new SeeCommand(currentIdentifierLine, SeeCommand.Direction.left, SeeCommand.Subject.beacon); 
			} else if(isSignature("FrontIsBeacon",0)) {
				cmd = new SeeCommand(currentIdentifierLine, SeeCommand.Direction.front, SeeCommand.Subject.beacon); 
			} else if(isSignature("RightIsBeacon",0)) {
				cmd = new SeeCommand(currentIdentifierLine, SeeCommand.Direction.right, SeeCommand.Subject.beacon); 
			} else if(isSignature("PaintWhite",0)) {
				cmd = new PaintWhite(currentIdentifierLine);
			} else if(isSignature("PaintBlack",0)) {
				cmd = new PaintBlack(currentIdentifierLine);
			} else if(isSignature("StopPainting",0)) {
				cmd = new StopPaint(currentIdentifierLine);
			} else if(isSignature("GripperGet",0)) {
				cmd = new GripperGetCommand(currentIdentifierLine);
			} else if(isSignature("GripperPut",0)) {
				cmd = new GripperPutCommand(currentIdentifierLine);
			} else if(isSignature("RandomBool",0)) {
				cmd = new FlipCoin(currentIdentifierLine, rm.getCommandName("RandomBool"));
			}

		}
		
		if (cmd != null) {
			program.addCommand(currentProc, cmd);
		} else {
			// Whether a procedure of this name and arity exists is checked only in compileLevel2,
			// so procedures may be called before their definition.
			cmd = new CustomCallCommand(currentIdentifier,currentArgs,currentIdentifierLine);
			program.addCommand(currentProc,cmd);
		}
		
		return true;
	}
	
	// basiscommando definities en hun overeenkomstige argumenten uit de robo taal.
	// bestudeer deze code goed, je zal nodig hebben er soortgelijke code te schrijven als je commando's gaat toevoegen
	// (- of overschrijven)
	// laat je zeker niet verleiden om commandostrings rechtstreeks in te voeren!
	private boolean isSignature(String identifier, int argCount) throws ParseException {
		// Exact, case-sensitive comparison with the localized name; the count is checked only when
		// the name matches.
		return (currentIdentifier.equals(rm.getCommandName(identifier)) && checkArgCount(argCount));
	}
	
	/**
	 * Throws instead of returning false: MoveForward with two arguments reports 1 as the correct
	 * and 2 as the given count.
	 */
	private boolean checkArgCount(int requiredCount) throws ParseException {
		if (currentArgs.size() != requiredCount) {
			String msg = format(true, rm.getLabel("ErrIncorrectNumberOfArgs"), 
					"$IDENTIFIER$", currentIdentifier, 
					"$CORRECT_NUMBER$", "" + requiredCount,
					"$INCORRECT_NUMBER$", "" + currentArgs.size());
			throw new ParseException(msg, currentIdentifierLine);
		}
		return true;
	}
	
	/**
	 * Accepts "()" or identifiers separated by commas. parseWSTrue always returns true, so the
	 * loop ends at the first missing comma or failing parameter: "(a, b)" reads a, then ", b",
	 * then finds no comma, and the final ')' succeeds. With "(a,)" the comma is consumed, the
	 * parameter fails and the ')' still succeeds.
	 */
	private boolean parseParams() throws ParseException {
		currentParams = new ArrayList<Variable>();
		
		if (!parseChar(BRA)) throw ErrBracketOpenNotFound();
		parseWS();
		if (parseChar(KET)) 
			return true;
		if (!parseParam()) throw ErrIllegalParam();
		while (parseWSTrue() && parseChar(ARGUMENT_SEPARATOR) 
						      && parseWSTrue()
						      && parseParam());
		parseWS();
		if (parseChar(KET)) return true;
		throw ErrIllegalParam();
	}
	
	@SuppressWarnings("unchecked")
	private boolean parseParam() throws ParseException {
		Matcher m = IDENTIFIER.matcher(workingSource);
		String n = findGroup(m);
		if (!n.equals("")) {
			currentParams.add(new Variable<Object>(n));
		}
		return updateState(n);
	}
	
	@SuppressWarnings("unchecked")
	private boolean parseArguments() throws ParseException {
		currentArgs = new ArrayList<Variable>();
		
		if (!parseChar(BRA)) throw ErrBracketOpenNotFound();
		parseWS();

		if (parseChar(KET)) 
			return true;
		if (!parseArgument()) throw ErrIllegalArg();
		while (parseWSTrue() && parseChar(ARGUMENT_SEPARATOR) 
						  && parseWSTrue()
						  && parseArgument());
		parseWS();
		if (parseChar(KET)) return true;
		throw ErrIllegalArg();
	}

	
	/**
	 * Takes one call, and when it is a SeeCommand moves it into a new condition procedure followed
	 * by a YieldCommand, then removes it from the current procedure.
	 */
	@SuppressWarnings("unchecked")
	private boolean parseBooleanExpressionOld() throws ParseException {
		// zie of er een commando is, sla deze (tijdelijk) op in converteer naar booleanexpressions/booleanvars of haal uit de huidige
		// procedure.
		if (tryParseCall()) {
			Command cmd = program.getLastCommand(currentProc);
			if (cmd instanceof SeeCommand) {
				Signature condition = new Signature("!condition"+conditionCount);
				program.createProcedure(condition);
				program.addCommand(condition, cmd);
				program.addCommand(condition, new YieldCommand((SeeCommand)cmd));
				parseWS();
				
				@SuppressWarnings("rawtypes")
				ArrayList cmds = program.getCommands(currentProc);
				// verwijder see command uit procedure
				cmds.remove(cmds.size()-1);
				return true;
			} 
		}
		return false;
	}
	
	
	@SuppressWarnings({"unchecked", "rawtypes"})
	private boolean parseBooleanExpression() throws ParseException {
		int bracketStack = 0; 
		// first transform into list of logical token and action commands
		ArrayList<LogicalToken> tokens = new ArrayList<LogicalToken>();
		logicalTokens = tokens;
		while (true) {
			parseWS();
			// Nested brackets are counted so that only the ')' closing the whole condition ends
			// tokenizing.
			if (parseChar(BRA)) {
				tokens.add(new Bra(currentLine, "("));
				bracketStack++;
				continue;
			} else if (tryParseChar(KET)) {
				if (bracketStack == 0) {
					break;
				} else {
					parseChar(KET);
					tokens.add(new Ket(currentLine, ")"));
					bracketStack--;
					continue;
				}
			} else if (tryParseChar(ARGUMENT_SEPARATOR)) {
				break;
			} else if (parseKeyword(LNOT)) {
				tokens.add(new Not(currentLine, LNOT.pattern()));
				continue;
			} else if (parseKeyword(LAND)) {
				tokens.add(new And(currentLine, LAND.pattern()));
				continue;
			} else if (parseKeyword(LOR)) {				
				tokens.add(new Or(currentLine, LOR.pattern()));
				continue;
			} else if (parseKeyword(LNOT_VAR)) {
				tokens.add(new Not(currentLine, rm.getCommandName("VarNot")));
				continue;
			} else if (parseKeyword(LAND_VAR)) {
				tokens.add(new And(currentLine, rm.getCommandName("VarAnd")));
				continue;
			} else if (parseKeyword(LOR_VAR)) {				
				tokens.add(new Or(currentLine, rm.getCommandName("VarOr")));
				continue;
			} else if (parseKeyword(TRUE)) {				
				tokens.add(new True(currentLine, TRUE.pattern()));
				continue;
			} else if (parseKeyword(FALSE)) {				
				tokens.add(new True(currentLine, FALSE.pattern()));
				continue;
			} else if (tryParseCall()) {
				// tryParseCall has just appended the call to the current procedure; it is taken
				// back out and kept only as an operand token.
				Command cmd = program.removeLastCommand(currentProc); // remove command from current procedure
				tokens.add(cmd); // add condition
				continue;
			} else {	
				// Source that ends inside a condition is reported as a missing closing bracket.
				if (!sourceLeft()) throw ErrBracketCloseNotFound(); // the script ends inside the condition
				throw ErrNoIdentifierFound(workingSource.charAt(0));
			}
		}
		parseWS();
		
		// suppose definition of procedure named conditionN with none parameters
		Signature condition = new Signature("!condition"+conditionCount);
		program.createProcedure(condition);
		ArrayList out = program.getCommands(condition);
		
		// boolean expression to postfix
		OperatorStack stack = new OperatorStack();
		int state = 0; // 0: operand expected, 1: operator expected
		// This bottom '(' pairs with the forced ')' after the loop, so every operator still on the
		// stack is flushed to the output.
		stack.push(new Bra(-1,"("));
		
		for (LogicalToken t: tokens) {
			switch (t.getType()) {
			// An operand is allowed only where one is expected and switches to expecting an
			// operator.
			case 1: // yielding command, variable in postfix expression
				checkState(state,0,t);
				out.add(t);
				state = 1;
				break;
			// Pushed only where an operand is expected; state stays 0, so an operand must follow.
			case 2:
				checkState(state,0,t);
				stack.push(t);
				break;
			case 3:
				stack.push(t);
				break;
			// Needs a preceding operand, flushes stacked operators to the output as needed and
			// then expects an operand again.
			case 4:
				checkState(state,1,t);
				stack.pushSpew(out, t);
				state = 0;
				break;
			// Also needs a preceding operand; after flushing it moves the top of the stack to the
			// output and keeps expecting an operator.
			case 5:
				checkState(state,1,t);
				stack.pushSpew(out, t);
				out.add(stack.pop());
				break;
			// Flushes up to the matching opening token and removes the pair.
			case 6:
				stack.pushSpew(out, t);
				stack.removeOpenClosePair();
				break;
			}
		}
		// force empty the operator stack
		stack.pushSpew(out, new Ket(-1, null));
		stack.removeOpenClosePair();
		
		// check state
		checkState(state,1,new Ket(-1, ")"));
		
		return true;

	}
	
	/**
	 * Throws the boolean-expression error naming the offending token; returns true otherwise.
	 */
	private boolean checkState(int currentState, int correctState, LogicalToken currentToken) throws ParseException {
		if (currentState != correctState) {
			throw ErrBooleanExpression(currentToken);
		}
		return true;
	}
	
	
	/**
	 * A literal gets a null name and a value; a name gets a null value until compileLevel2 binds
	 * it. An out-of-range number such as 99999999999 makes Integer.parseInt throw, which becomes
	 * ErrIllegalInt. "-x" matches neither pattern, so false is returned and the caller raises
	 * ErrIllegalArg.
	 */
	@SuppressWarnings("unchecked")
	private boolean parseArgument() throws ParseException {
		Matcher m = NATURAL.matcher(workingSource);
		String n = findGroup(m);
		try {
			if(!n.isEmpty()) {
				currentArgs.add(new Variable(null,Values.i(Integer.parseInt(n))));
			} else {
				m = IDENTIFIER.matcher(workingSource);
				n = findGroup(m);
				if(!n.isEmpty())
					currentArgs.add(new Variable(n,null));
			}
			return updateState(n);
		} catch (Exception e) {
			throw ErrIllegalInt();
		}
	}

	
	/** Find corresponding begin command and construct corresponding end command */
	
	private boolean tryParseBlockClose() throws ParseException {
		if(parseChar(BLOCK_CLOSE)) {
			// noteer met welke beginstatement deze eindstatement overeenkomt
			
			// TODO: Tuple van commando en nesting diepte
			
			if (beginStack.isEmpty()) throw ErrClosingWithoutOpen();  
			
			// Only the innermost open block is closed.
			Command cmd = beginStack.peek();
			if(cmd instanceof BeginRepeatCommand) {
				beginStack.pop();
				BeginRepeatCommand brc = (BeginRepeatCommand)cmd;
				// The size read before adding is the index the end command takes.
				EndRepeatCommand erc = new EndRepeatCommand(currentLine,program.getCommands(currentProc).size(),brc);
				brc.setEndRepeatCommand(erc);
				program.addCommand(currentProc, erc);
			} else if(cmd instanceof BeginRepeatWhileCommand) {
				beginStack.pop();
				BeginRepeatWhileCommand brwc = (BeginRepeatWhileCommand)cmd;
				EndRepeatWhileCommand erwc = new EndRepeatWhileCommand(currentLine, brwc);
				brwc.setEndRepeatWhileCommand(erwc);
				program.addCommand(currentProc, erwc);
			} else if(cmd instanceof BeginIfCommand) {
				// Newlines may separate the '}' from a following else.
				parseWS();
				BeginIfCommand bic = (BeginIfCommand)cmd;
				if(!tryParseBeginElseMaybeIf(bic)) {
					// No else follows, so the if chain is finished.
					beginStack.pop();
					program.addCommand(currentProc, new EndIfCommand(bic));
				}
			} else if(cmd instanceof BeginProcDefCommand) {
				beginStack.pop();
				// Back to the main program for the commands that follow.
				currentProc = MAIN_PROC;
			}
			parseWS();
			return true;
		}		
		return false;
	}
	
	/**
	 * Consumes exactly one matching character; returns false on empty source.
	 */
	private boolean parseChar(char c) { 
		String s = "";
		if(sourceLeft() && (workingSource.charAt(0) == c))
				s = ""+c;
		return updateState(s);
	}

	/**
	 * Sets currentIdentifier even when nothing matched, leaving it empty.
	 */
	private boolean parseIdentifier() {
		currentIdentifier = "";
		Matcher m = IDENTIFIER.matcher(workingSource);
		String id = findGroup(m);
		currentIdentifier = id;
		if(updateState(id)) {
			currentIdentifierLine = currentLine; // for error reporting
			return true;
		} else {
			return false;
		}
	}

	/** Remove whitespace up to the first non whitespace character 
	 *  and increment the current line counter if necessary. */
	private boolean parseWS() { // TODO: moet gebruik maken meerdere groepen
		// Counts each consumed newline; any other character, '\r' included, stops the scan.
		int i;
		loop: for (i = 0; i < workingSource.length(); i++) {
			char c = workingSource.charAt(i);
			switch (c) {
			case ' ' : case '\t' :
				break;
			case '\n' :
				currentLine++;
				break;
			default:
				break loop;
			}
		}
		if (i > 0) {
			workingSource.delete(0, i);
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns true so it can sit inside an && chain without ending it.
	 */
	private boolean parseWSTrue() {
		parseWS();
		return true;
	}
	
	/** @param m matcher on the working source
	 *  @return an empty string if there is no match at the start of the working source, otherwise
	 *  the first captured group if the regular expression contains 2 groups,
	 *  or else the entire matching part of the regular expression
	 */
	private String findGroup(Matcher m) {
		// find() may locate a match further on, so a match not starting at index 0 is treated as
		// no match.
		String s = "";
		if(m.find()) { // nadeel: lengte van nummer niet bekend
			s = (m.start() != 0) ? "" : ((m.groupCount() == 2) ? m.group(1) : m.group());
		}
		return s;
	}
	
	/** @return true if the working source buffer is not empty */
	private boolean sourceLeft() {
		return workingSource.length() > 0;
	}

	/**
	 * Consumes the matched text; an empty match consumes nothing and reports failure, which is how
	 * every parse step signals "not here".
	 */
	private boolean updateState(String s) { // nadeel: verwijdert enkel het begin
		int len = s.length();
		if(len > 0) {
			workingSource.delete(0, len);
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Prints whether a hand-written break pattern matches two sample strings, then calls
	 * System.exit(0).
	 */
	static public void main(String [] args) throws Exception {
		String src = "break}";
		System.out.println("src = "+src);
		// Assigns the static BREAK field shared with all compiler instances.
		BREAK        = Pattern.compile("break[^\\p{L}]?");
		Matcher m = BREAK.matcher(src);
		m.find();
		System.out.println("matcher.matches() = "+m.matches());
		src = "break(";
		m = BREAK.matcher(src);
		m.find();
		System.out.println("matcher.matches() = "+m.matches());
		System.exit(0);
		
		String mapsrc = "\n# map : maze1.map \nB(1) herhaal(3){\n   SL() SR()   herhaal(2){      F(1) R(90)   }}";
		Matcher mapm = COMMENT_MAP.matcher(mapsrc);
		if(mapm.find()) { // eerst kijken of er een eerste regel een comment macro is
			System.out.println(mapm.group(1));
		}
		System.exit(1);
		
		System.out.println(Character.UnicodeBlock.of('\u00e5'));
	    String s = " 4a\u040c5() ";
	    Matcher matcher = IDENTIFIER.matcher(s);
	    if (matcher.find()) { // find() instead of matches()
	        int end = matcher.regionEnd();
	        System.out.println("found!");
	        System.out.println(s.substring(0, end));
	        System.out.println(matcher.toMatchResult().group());
	    }
	    
	    src = "B(1) herhaal(3){\n   SL() SR()   herhaal(2){      F(1) R(90)   }}";
	    RoboCompiler2 c = new RoboCompiler2(src);
	    Program p = c.compile();
	    
	    Debug.pl(new Increment(Values.i(2)) instanceof IntegerExpression);
	    
	    String src2 = "B(1) herhaal(3){\n   SL() SR() }"+
	          "   herhaal(2){      F(1) R(90)   }";
	    RoboCompiler2 c2 = new RoboCompiler2(src2);
	    c2.compile();
	    
	    System.out.println("----------- Source -----------\n" + src);
	    System.out.println("----------- Program -----------\n" + p);

		
	}
	
	// error messages
	private ParseException ErrIllegalInt() {
		// Each builder fills a localized label's $...$ markers through format and records a line:
		// currentLine where parsing stopped, or currentIdentifierLine where the identifier began.
		return new ParseException(format(false, rm.getLabel("ErrIllegalInt"), 
				"$IDENTIFIER$", currentIdentifier), currentLine);
	}

	private ParseException ErrDuplicateProcedure(String procName, int line) {
		return new ParseException(format(true, rm.getLabel("ErrDuplicateProcedure"),
				"$PROCEDURE$", procName), line);
	}

	/**
	 * Names the if or repeat-while keyword according to the condition being parsed.
	 */
	private ParseException ErrBooleanExpression(LogicalToken t) {
		String context;
		switch (currentBooleanContext) {
		case CONTEXT_IF:
			context = IF.pattern();
			break;
		case CONTEXT_REPEAT_WHILE:
			context = REPEAT_WHILE.pattern();
			break;
		default:
			context = "";
		}
		return new ParseException(format(false, rm.getLabel("ErrBooleanExpression"), 
				"$CMD_IF$", context,
				"$LOGICAL_TOKEN$", t.toString()),
				currentLine);
	}
	
	private ParseException ErrIfBlockOpen() {
		return new ParseException(format(false, rm.getLabel("ErrIfBlockOpen"), 
				"$CMD_IF$", IF.pattern()), currentLine);
	}
	
	private ParseException ErrElseBlockOpen() {
		return new ParseException(format(false, rm.getLabel("ErrElseBlockOpen"), 
				"$CMD_ELSE$", ELSE.pattern(), "$CMD_IF$", IF.pattern()), currentLine);
	}
	
	private ParseException ErrBracketCloseNotFound() {
		// Names repeat-while while one is being parsed, and if in every other context.
		return new ParseException(format(true, rm.getLabel("ErrBracketCloseNotFound"), 
				"$IDENTIFIER$", currentBooleanContext == CONTEXT_REPEAT_WHILE ? REPEAT_WHILE.pattern() : IF.pattern()), currentLine);
	}
	
	private ParseException ErrRepeatArg() {
		return new ParseException(format(true, rm.getLabel("ErrRepeatArg"), 
				"$CMD_REPEAT$", REPEAT.pattern()), currentLine);
	}
	
	private ParseException ErrRepeatBlockOpen() {
		return new ParseException(format(true, rm.getLabel("ErrRepeatBlockOpen"), 
				"$CMD_REPEAT$", REPEAT.pattern()), currentLine);
	}

	/**
	 * Backslash and dollar are escaped because format inserts values with Matcher.replaceAll,
	 * where both are special. The final true flags the error as no-identifier, which
	 * compileLevel1's catch checks.
	 */
	private ParseException ErrNoIdentifierFound(char c) {
		if (c == '\\') {
			return new ParseException(format(false, rm.getLabel("ErrNoIdentifierFound"), 
				"$CHAR$", "\\\\"), currentLine, true);
		} else if (c == '$') {
			return new ParseException(format(false, rm.getLabel("ErrNoIdentifierFound"), 
					"$CHAR$", "\\$"), currentLine, true);  
		} else {
			return new ParseException(format(false, rm.getLabel("ErrNoIdentifierFound"), 
				"$CHAR$", ""+c), currentLine, true);
		}
	}

	/**
	 * Reported at the line where the identifier began, even if whitespace moved parsing to a later
	 * line.
	 */
	private ParseException ErrBracketOpenNotFound() {
		return new ParseException(format(true, rm.getLabel("ErrBracketOpenNotFound"), 
				"$IDENTIFIER$", currentIdentifier), currentIdentifierLine);
	}

	private ParseException ErrIllegalArg() {
		// The failing argument's number is the count parsed so far plus one: two good arguments
		// and then a bad one give 3.
		return new ParseException(format(true, rm.getLabel("ErrIllegalArg"), 
				"$ARGUMENT_NO$", ""+(currentArgs.size()+1), 
				"$IDENTIFIER$", currentIdentifier), 
				currentIdentifierLine);
	}
	
	private ParseException ErrIllegalParam() {
		return new ParseException(format(true, rm.getLabel("ErrIllegalParam"), 
				"$ARGUMENT_NO$", ""+(currentParams.size()+1), 
				"$IDENTIFIER$", currentIdentifier), currentIdentifierLine);
	}
	
	private ParseException ErrClosingWithoutOpen() {
		return new ParseException(format(false, rm.getLabel("ErrClosingWithoutOpen")), 
				currentLine);
	}
	
	private ParseException ErrNoProcNameFound() {
		return new ParseException(format(false, rm.getLabel("ErrNoProcNameFound")), 
				currentLine);
	}
	
	private ParseException ErrNestedProcDef(String proc1, String proc2) {
		return new ParseException(format(false, rm.getLabel("ErrNestedProcDef"), 
				"$PROC1$", proc1, "$PROC2$", proc2), currentLine);
	}
	
	private ParseException ErrProcDefInRepeat(String proc1) {
		return new ParseException(format(false, rm.getLabel("ErrProcDefInRepeat"), 
				"$PROC1$", proc1, "$CMD_REPEAT$", REPEAT.pattern()), currentLine);
	}
	
	private ParseException ErrProcBlockOpen() {
		return new ParseException(format(true, rm.getLabel("ErrProcBlockOpen"), 
				"$PROCEDURE$", rm.getCommandName("Procedure")), currentIdentifierLine);
	}
	
	private ParseException ErrIncorrectNumberOfArgs(String identifier, int correct, int incorrect) {
		return new ParseException(format(true, rm.getLabel("ErrIncorrectNumberOfArgs"), 
				"$IDENTIFIER$", identifier, "$CORRECT_NUMBER$", ""+correct, 
				"$INCORRECT_NUMBER$", ""+incorrect), currentIdentifierLine);
	}	
	
	private ParseException ErrUnknownVariableMain(String varname, int line) {
		return new ParseException(format(true, rm.getLabel("ErrUnknownVariableMain"),
				"$VARNAME$", varname), line);
	}
	
	private ParseException ErrUnknownVariableProc(String varname, String procName, int line) {
		return new ParseException(format(true, rm.getLabel("ErrUnknownVariableProc"), 
				"$VARNAME$", varname, "$PROCEDURE$", procName), line);
	}
	
	private ParseException ErrCallToNonExistingProc(String procName, int line) {
		return new ParseException(format(true, rm.getLabel("ErrCallToNonExistingProc"), 
				"$PROCEDURE$", procName), line);
	}
	
	private ParseException ErrNoSourceAvailable() {
		return new ParseException(format(true, rm.getLabel("ErrNoSourceAvailable")),
				1);
	}

	private ParseException ErrBreakOutsideLoop(int line) {
		return new ParseException(format(false, rm.getLabel("ErrBreakOutsideLoop"), 
				"$BREAK$", rm.getCommandName("Break")), 
				line);
	}

	private ParseException ErrBreakBracketFound(int line) {
		return new ParseException(format(false, rm.getLabel("ErrBreakBracketFound"), 
				"$BREAK$", rm.getCommandName("Break")), 
				line);
	}

	private ParseException ErrReturnBracketFound(int line) {
		return new ParseException(format(false, rm.getLabel("ErrReturnBracketFound"), 
				"$RETURN$", rm.getCommandName("Return")), 
				line);
	}

	private ParseException ErrEndBracketFound(int line) {
		return new ParseException(format(false, rm.getLabel("ErrEndBracketFound"), 
				"$END$", rm.getCommandName("End")), 
				line);
	}
	
	private ParseException ErrMisplacedElse(int line) {
		return new ParseException(format(true, rm.getLabel("ErrMisplacedElse"),
							"$ELSE$", ELSE.pattern(), "$IF$", IF.pattern()), 
				line);
	}
	
	private void showError(ParseException e) {
		// Showing an error does not stop compilation; callers decide whether to return or
		// continue.
		showError(e.getMessage(), e.getLineNumber());
	}
	
	/** show the error in the run panel and highlight its line in the script panel */
	private void showError(String msg, int line) {
		// Shows the message in the run panel and highlights the line in the script panel.
		Controller.getInstance().getRunPanel().showError(msg, line);
		Controller.getInstance().getScriptPanel().addErrorHighlight(line, msg);
	}
	
	
	/** bouw de juiste foutmelding op met de juiste parameters */
	private String format(boolean identifierLine, String msg, String ... args) {
		// replace sequentially every pair in args[] into the matcher explicitely
		String result = msg;
		// args holds marker and value pairs; each marker is matched literally, but the value is a
		// replaceAll replacement, so '$' and '\' in it must be escaped by the caller. For example
		// "Unknown $VARNAME$" with ("$VARNAME$", "x") gives "Unknown x".
		for (int i = 0;  i < args.length; i += 2) {
			Pattern p = Pattern.compile(args[i], Pattern.LITERAL);
			Matcher m = p.matcher(result);
			result = m.replaceAll(args[i+1]);
		}
		return result;
	}
}
