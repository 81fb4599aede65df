package robo.script.command;

import java.util.ArrayList;

import robo.script.expression.LogicalToken;

/** The begin of a block with a condition: its IfThenElseCommand and the condition's tokens in source order. */
abstract class BeginConditionCommand extends Command {
	private final IfThenElseCommand ifThenElse;
	private ArrayList<LogicalToken> logicalTokens;

	BeginConditionCommand(int line, IfThenElseCommand ifThenElse) {
		super(line);
		this.ifThenElse = ifThenElse;
	}

	public IfThenElseCommand getIfThenElseCommand() {
		return ifThenElse;
	}

	public ArrayList<LogicalToken> getLogicalTokens() {
		return logicalTokens;
	}

	public void setLogicalTokens(ArrayList<LogicalToken> logicalTokens) {
		this.logicalTokens = logicalTokens;
	}

	public String toString() {
		return super.toString() + " " + logicalTokens;
	}
}
