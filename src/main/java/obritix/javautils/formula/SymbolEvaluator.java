package obritix.javautils.formula;

/**
 * Represents a formula symbol evaluator, which resolves and assigns the values of symbols.
 * 
 */
public interface SymbolEvaluator {
	/**
	 * Gets the variant value of the symbol.
	 * 
	 * @param symbol
	 *            the symbol.
	 * 
	 * @throws Exception
	 *             any exception raised while retrieving the value of the symbol.
	 */
	public Variant getValue(String symbol) throws Exception;

	/**
	 * Sets the variant symbol value.
	 * 
	 * @param symbol
	 *            the symbol
	 * @param value
	 *            the variant value
	 * 
	 * @throws Exception
	 *             any exception throw during the assignment of the new value.
	 */
	public void setValue(String symbol, Variant value) throws Exception;

}
