package obritix.javautils.formula;

/**
 * Represents a constant value node in a formula expression: a number or a quoted string.
 * 
 */
public class ValueNode extends AbstractNode {
	/** A flag that indicates whether the value is a string, held as the node content. */
	private boolean string;

	/** The numeric value. */
	private double value;

	/**
	 * Sets the string mode.
	 * 
	 * @param isString
	 *            whether the value is a string.
	 */
	public final void setString(boolean isString) {
		this.string = isString;
	}

	/**
	 * Sets the numeric value.
	 * 
	 * @param val
	 *            the new numeric value.
	 */
	public final void setValue(double val) {
		this.value = val;
	}

	/*
	 * evaluate
	 */
	@Override
	public final Object evaluate(NodeContext context) throws Exception {
		// In string mode the node content is returned and the numeric value is ignored. An unset
		// value evaluates to 0.0.
		if (string) {
			return getContent();
		}

		return new Double(value);
	}

}
