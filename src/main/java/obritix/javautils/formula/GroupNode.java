package obritix.javautils.formula;

/**
 * 
 * This class represents a formula group node.
 * 
 */
public class GroupNode extends AbstractNode {

	/** A flag that indicates what is the group node mode. */
	private boolean paramMode;

	/**
	 * Sets the param mode.
	 * 
	 * @param isParamMode
	 *            whether it is the param mode.
	 */
	public final void setParamMode(boolean isParamMode) {
		this.paramMode = isParamMode;
	}

	/**
	 * Checks if it is the param mode.
	 * 
	 * @return true if it is the param mode, false otherwise.
	 */
	public final boolean isParamMode() {
		return paramMode;
	}

	/*
	 * evaluate
	 */
	@Override
	public Object evaluate(NodeContext context) throws Exception {
		// An empty group evaluates to null; only the first child is ever used.
		if (getChildCount() < 1) {
			return null;
		}

		return getChildAt(0).evaluate(context);
	}

}
