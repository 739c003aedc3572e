package obritix.javautils.formula;

import java.util.Vector;

/**
 * The Class NumericSymbolAdapter.
 * 
 */
public class NumericSymbolAdapter implements FunctionCaller, SymbolEvaluator {

	/**
	 * Symbol assignment is not handled: does nothing.
	 * 
	 * @param symbol
	 *            the symbol.
	 * @param var
	 *            the value of the symbol.
	 * @throws Exception
	 *             any exception raised while affecting.
	 */
	public final void setValue(String symbol, Variant var) throws Exception {
	}

	/**
	 * Gets the variant value of the symbol.
	 * 
	 * @param symbol
	 *            the symbol.
	 * 
	 * @throws Exception
	 *             any exception raised while retrieving the value of the symbol.
	 */
	public final Variant getValue(String symbol) throws Exception {
		// Every symbol resolves to a double; the default callSymbol throws unless a subclass
		// overrides it.
		return new Variant(callSymbol(symbol));
	}

	/**
	 * Gets the value of the function.
	 * 
	 * @param fName
	 *            the function name.
	 * @param args
	 *            the vector of variant arguments.
	 * 
	 * @return the result of the procedure.
	 * @throws Exception
	 *             any exception raised during the function evaluation.
	 */
	public final Variant getFunctionValue(String fName, Vector<Variant> args) throws Exception {
		double[] doubleArgs = new double[args.size()];

		for (int i = 0; i < doubleArgs.length; i++) {
			// Every argument must wrap a Double; a string or boolean argument fails here with a
			// ClassCastException.
			doubleArgs[i] = ((Double) args.elementAt(i).getObjectResult()).doubleValue();
		}

		// The default callFunction always throws, so a subclass must override it for any function
		// call to work.
		return new Variant(callFunction(fName, doubleArgs));
	}

	/**
	 * Calls the named function : assume implementation.
	 * 
	 * @param fName
	 *            the function name.
	 * @param args
	 *            array of double arguments.
	 * 
	 * @return the double result of the assumed function.
	 * @throws Exception
	 *             any exception raised during the execution.
	 */
	public double callFunction(String fName, double args[]) throws Exception {
		throw new Exception("Undefined function " + fName);
	}

	/**
	 * Calls an external symbol/method/variable.
	 * 
	 * @param symb
	 *            the symbol to resolve.
	 * 
	 * @return the double value of the external variable value.
	 * @throws Exception
	 *             any exception raised during the execution.
	 */
	public double callSymbol(String symb) throws Exception {
		// Override this to supply symbol values; the default refuses every name.
		throw new Exception("Undefined symbol " + symb);
	}
}
