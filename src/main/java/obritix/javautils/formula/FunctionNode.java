package obritix.javautils.formula;

import java.util.Vector;

/**
 * Represents a node function or group in a formula expression.
 * 
 */
public class FunctionNode extends AbstractNode {
	/** The Flag that indicates whether this node represents the root node. */
	private boolean rootMode = false;

	/**
	 * Gets the function name.
	 * 
	 * @return the function name.
	 */
	public final String getFunctionName() {
		return getContent();
	}

	/**
	 * Sets the function name.
	 * 
	 * @param name
	 *            the new function name.
	 */
	public final void setFunctionName(String name) {
		setContent(name);
	}

	/**
	 * Sets the root mode.
	 * 
	 * @param isRootMode
	 *            whether this node represents the root node.
	 */
	public final void setRootMode(boolean isRootMode) {
		this.rootMode = isRootMode;
	}

	/*
	 * evaluate
	 */
	@Override
	public final Object evaluate(NodeContext context) throws Exception {

		// root mode: only the first child is evaluated
		if (rootMode) {
			// A root with nothing under it evaluates to null. Any other leftover children are
			// ignored.
			if (getChildCount() == 0) {
				return null;
			}

			return getChildAt(0).evaluate(context);
		}

		// check
		if (context.getFunctionCaller() == null) {
			throw new Exception("Bad resolver for function " + getFunctionName());
		}

		// push the child node require argument
		Vector<Variant> vect = new Vector<Variant>();

		// Walks the children backwards to undo the reversed order from findFunction, so the
		// arguments reach the caller in source order.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			AbstractNode n = getChildAt(i);
			vect.add(new Variant(n.evaluate(context)));
		}

		FunctionCaller caller = context.getFunctionCaller();

		Variant value = caller.getFunctionValue(getFunctionName(), vect);

		if (value.isDouble()) {
			return new Double(value.getDoubleValue());
		}
		if (value.isString()) {
			return value.getStringValue();
		}

		// A result that is neither a double nor a string, a boolean for example, becomes null.
		return null;
	}

}
