package obritix.javautils.formula;

import java.util.Vector;

/**
 * Represents the formula context. This implementation passes down to the corresponding Formula object the resolution of symbols and functions.
 * 
 */
public class FormulaContext implements NodeContext, SymbolEvaluator, FunctionCaller {
	/** The formula. */
	private Formula formula;

	/**
	 * Creates a new FormulaContext instance.
	 * 
	 * @param formula
	 *            the formula instance that owns this context.
	 */
	public FormulaContext(Formula formula) {
		// The context keeps no state of its own and sends every lookup to this formula.
		this.formula = formula;
	}

	/*
	 * getSymbolEvaluator
	 */
	public final SymbolEvaluator getSymbolEvaluator() {
		// Never returns null, so the "no resolver" checks in the nodes always pass with this
		// context; a missing evaluator or caller is reported by Formula instead.
		return this;
	}

	/*
	 * getFunctionCaller
	 */
	public final FunctionCaller getFunctionCaller() {
		return this;
	}

	/*
	 * getValue
	 */
	public final Variant getValue(String symb) throws Exception {
		return formula.getSymbolValue(symb);
	}

	/*
	 * setValue
	 */
	public final void setValue(String symb, Variant val) {
		// Assignments change the owning formula's table, so they last across evaluations.
		formula.setSymbolValue(symb, val);
	}

	/*
	 * getFunctionValue
	 */
	public final Variant getFunctionValue(String fName, Vector<Variant> args) throws Exception {
		return formula.getFunctionValue(fName, args);
	}

}
