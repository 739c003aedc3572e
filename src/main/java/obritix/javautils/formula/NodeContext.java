package obritix.javautils.formula;

/**
 * Represents the context where a node must be evaluated.
 * 
 */
public interface NodeContext {
	/**
	 * Gets the symbol evaluator.
	 * 
	 * @return the symbol evaluator.
	 */
	public SymbolEvaluator getSymbolEvaluator();

	/**
	 * Gets the function caller.
	 * 
	 * @return the function caller.
	 */
	public FunctionCaller getFunctionCaller();

}
