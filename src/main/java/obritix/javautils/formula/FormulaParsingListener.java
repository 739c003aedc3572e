package obritix.javautils.formula;

/**
 * Represents the handler and delegate used by the parser to passed down the parser process events.
 * 
 */
public interface FormulaParsingListener {

	// set current pos:
	public void setCurrentPos(int pos);

	// process the parsing findings by calling the proper node creator to be stacked inside the AST.
	public void findFunction(String content);

	/**
	 * Each find method reports one construct in postfix order; the builder pops its operands from
	 * the stack.
	 */
	public void findVariable(String content);

	public void findGroup();

	public void findParam();

	public void findUnaryOperator(int code);

	public void findBinaryOperator(int code);

	public void findTernaryOperator(int code);

	public void findValue(double val);

	/**
	 * A quoted string literal, as opposed to a numeric one.
	 */
	public void findValue(String val);

}
