package obritix.javautils.formula;

import java.io.StringReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Represents a formula expression which will be dynamically evaluated at run-time.
 * <p>
 * A formula is evaluated by a third party application, so it is generic enough to let anyone evaluating a formula expression, provided that the following conditions are fullfilled:
 * <ul>
 * <li>defining the set of participants, its value retrieval will be done by the proper implementation of SymbolEvaluator</li>
 * <li>defining the set of functions, its value retrieval will be done by the proper implementation of FunctionCaller</li>
 * </ul>
 * 
 */
public class Formula {
	/** The null value(double). */
	public static final double NULL_VALUE = -999999.99;

	/** The null tolerance. */
	public static final double NULL_TOL = 10.0;

	/** The hash table of symbols. */
	private Hashtable<String, Variant> symbolHash;

	/** The formula expression. */
	private String expression;

	/**
	 * Indicates if this expression has been parsed.
	 */
	private boolean parsed;

	/** The formula tree builder responsible for the parsing of this expression. */
	private FormulaTreeBuilder treeBuilder;

	/** The function caller responsible for the resolution of functions. */
	private FunctionCaller functionCaller;

	/** The symbol evaluator responsible for the resolution of symbols. */
	private SymbolEvaluator symbolEvaluator;


	/**
	 * Inserts a namable symbol into the formula handler.
	 * 
	 * @param symb
	 *            the symbol to insert.
	 * @param val
	 *            the variant value to associate.
	 */
	public final void insertSymbol(String symb, Variant val) {
		if (symbolHash == null) {
			symbolHash = new Hashtable<String, Variant>();
		}
		// Replaces any existing value for the same name; Hashtable refuses a null name or a null
		// value.
		symbolHash.put(symb, val);
	}

	/**
	 * Removes a namable symbol foimr the formula handler.
	 * 
	 * @param symb
	 *            the symbol to remove.
	 */
	public final void removeSymbol(String symb) {
		if (symbolHash != null) {
			symbolHash.remove(symb);
		}
	}

	/**
	 * Gets the symbol names.
	 * 
	 * @return the symbol names.
	 */
	public final String[] getSymbolNames() {
		if (symbolHash == null) {
			// Returns null, not an empty array, when no symbol was ever inserted.
			return null;
		}
		String[] symbList = new String[symbolHash.size()];
		int i = 0;

		Enumeration<String> e = symbolHash.keys();
		while (e.hasMoreElements()) {
			// The order of the names follows the Hashtable, not the order they were inserted.
			symbList[i++] = e.nextElement();
		}
		return symbList;
	}

	/**
	 * Sets the value of the symbol.
	 * 
	 * @param symb
	 *            the symbol to set.
	 * @param val
	 *            the new variant value.
	 */
	public final void setSymbolValue(String symb, Variant val) {
		if (symbolHash == null) {
			symbolHash = new Hashtable<String, Variant>();
		}
		symbolHash.put(symb, val);
	}

	/**
	 * Sets the function caller.
	 * 
	 * @param funcCaller
	 *            the new function caller
	 */
	public final void setFunctionCaller(FunctionCaller funcCaller) {
		functionCaller = funcCaller;
	}

	/**
	 * Sets the symbol evaluator.
	 * 
	 * @param symbolEval
	 *            the new symbol evaluator
	 */
	public final void setSymbolEvaluator(SymbolEvaluator symbolEval) {
		symbolEvaluator = symbolEval;
	}

	/**
	 * Sets the formula expression.
	 * 
	 * A '\n' is appended to the expression if it does not end with one.
	 * 
	 * @param expr
	 *            the formula expression.
	 * 
	 * @throws Exception
	 *             if the expression is null.
	 */
	public final void setExpression(String expr) throws Exception {
		if (expr == null) {
			throw new Exception("Null expression: " + expr);
		}

		expression = expr;

		if (!expression.endsWith("\n")) {
			// The parser relies on the expression ending with a newline, so one is always present
			// here.
			expression += "\n";
		}

		// here we need to reset parse...
		parsed = false;
	}

	/**
	 * Gets the expression.
	 * 
	 * @return the expression.
	 */
	public final String getExpression() {
		return expression;
	}

	/**
	 * Sets the formula tree builder.
	 * 
	 * @param builder
	 *            tree builder;
	 */
	public final void setFormulaTreeBuilder(FormulaTreeBuilder builder) {
		treeBuilder = builder;
	}

	/**
	 * Parses the expression, unless already parsed, and returns the root node.
	 * 
	 * @return the root node.
	 * @throws Exception
	 *             if the expression is null or cannot be parsed.
	 */
	public final AbstractNode parse() throws Exception {

		if (getExpression() == null) {
			throw new Exception("Empty or null expression detected.");
		}

		// A cached tree is reused only until setExpression clears the parsed flag.
		if (parsed) {
			// use the last set evaluator
			return treeBuilder.getRootNode();
		}

		if (treeBuilder == null) {
			treeBuilder = new FormulaTreeBuilder();
		}

		// Clears the stack and root left over from an earlier parse before the builder is reused.
		treeBuilder.reset();
		StringReader reader = new StringReader(getExpression());

		FormulaParser parser = new FormulaParser(reader, treeBuilder);
		// Parser events push nodes onto the builder's stack; the root is built afterwards from
		// what is left on it.
		parser.parse();

		parsed = true;

		return treeBuilder.getRootNode();
	}

	/**
	 * Evaluates the formula.
	 * 
	 * @return the variant result.
	 * @throws Exception
	 *             any exception raised during the evaluation process.
	 */
	public final Variant evaluate() throws Exception {
		AbstractNode evalNode = parse();
		// getRootNode always makes a root node, so this check passes unless the builder is
		// changed.
		if (evalNode == null) {
			throw new Exception("No evaluation node detected.");
		}

		// Each evaluation gets a new context tied to this formula, so assignments made by "=" land
		// in this formula's symbol table.
		return new Variant(evalNode.evaluate(new FormulaContext(this)));
	}

	/*
	 * getSymbolValue
	 */
	public final Variant getSymbolValue(String symb) throws Exception {
		if (symbolHash != null) {
			// Local symbols, including values assigned by "=", take precedence over the external
			// evaluator.
			if (symbolHash.containsKey(symb)) {
				return symbolHash.get(symb);
			}
		}

		if (symbolEvaluator == null) {
			throw new Exception("No symbol evaluator for: " + symb);
		}

		// Only names missing from the local table reach the external evaluator.
		return symbolEvaluator.getValue(symb);
	}

	/*
	 * getFunctionValue
	 */
	public final Variant getFunctionValue(String fName, Vector<Variant> val) throws Exception {
		if (functionCaller == null) {
			throw new Exception("No function caller for: " + fName);
		}

		return functionCaller.getFunctionValue(fName, val);
	}


	/**
	 * Creates a new Formula instance
	 * 
	 * @param expression
	 *            the formula expression.
	 * 
	 * @throws Exception
	 *             if the expression is null.
	 */
	public Formula(String expression) throws Exception {
		this.setExpression(expression);
	}

}
