package robo.script.expression;

/** A token of a condition; toString() is its text. */
public interface LogicalToken {

	/** @return 1 operand, 2 prefix operator (not), 3 open bracket, 4 binary operator (and, or),
	 *  5 postfix operator (no token has it), 6 close bracket */
	int getType();
}
