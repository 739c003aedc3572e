package obritix.javautils.formula;

import java.util.Vector;

/**
 * Represents the implementation of what happens during a function call: FunctionCaller(functionName, Vector of arguments).
 * 
 */
public interface FunctionCaller {
	/**
	 * Resolves the value of the function at runtime.
	 * 
	 * @param fName
	 *            the function's name.
	 * @param args
	 *            the method arguments.
	 * 
	 * @return the resolved value.
	 * @throws Exception
	 *             any exception raised during the resolution.
	 */
	public Variant getFunctionValue(String fName, Vector<Variant> args) throws Exception;

}
