package robo.script.expression;

/** An expression with an integer result. */
public interface IntegerExpression {
}
