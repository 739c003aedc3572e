package obritix.javautils.formula;

/**
 * Represents the parser type used by the Formula lexer/parser.
 * 
 */
public class FormulaParserVal {
	/** Used when an integer is to be retrieved from the lexer. */
	public int ival;

	/** Used when a double is to be retrieved from the lexer. */
	public double dval;

	/** Used when a String is to be retrieved from the lexer. */
	public String sval;

	/** Used when a generic Object is to be retrieved from the lexer. */
	public Object obj;

	/**
	 * Creates a new FormulaParserVal instance.
	 * 
	 * @param val
	 *            the integer value.
	 */
	public FormulaParserVal(int val) {
		// Each constructor fills only its own field; the other fields keep their Java defaults.
		this.ival = val;
	}

	/**
	 * Creates a new FormulaParserVal instance.
	 * 
	 * @param val
	 *            the double value.
	 */
	public FormulaParserVal(double val) {
		this.dval = val;
	}

	/**
	 * Creates a new FormulaParserVal instance.
	 * 
	 * @param val
	 *            the String value.
	 */
	public FormulaParserVal(String val) {
		this.sval = val;
	}

	/**
	 * Creates a new FormulaParserVal instance.
	 * 
	 * @param val
	 *            the Object value.
	 */
	public FormulaParserVal(Object val) {
		this.obj = val;
	}

}
