package obritix.javautils.formula;

/**
 * Represents the value a node evaluates to: a Double, a String, a Boolean or null.
 * 
 */
public class Variant {
	/** The held value. */
	private Object value;

	/**
	 * Creates a new Variant instance.
	 * 
	 * @param value
	 *            the held value (Double, String, Boolean or null).
	 */
	public Variant(Object value) {
		// This constructor checks nothing, so any object can be held. A double argument picks the
		// other constructor.
		this.value = value;
	}

	/**
	 * Creates a new Variant instance.
	 * 
	 * @param value
	 *            the double value, kept as a Double.
	 */
	public Variant(double value) {
		this.value = new Double(value);
	}

	/**
	 * Gets the held value.
	 * 
	 * @return the held value.
	 */
	public final Object getObjectResult() {
		return value;
	}

	/**
	 * Checks if the held value is a Double.
	 * 
	 * @return true if the held value is a Double.
	 */
	public final boolean isDouble() {
		return value instanceof Double;
	}

	/**
	 * Checks if the held value is a String.
	 * 
	 * @return true if the held value is a String.
	 */
	public final boolean isString() {
		return value instanceof String;
	}

	/**
	 * Gets the held value as a double.
	 * 
	 * @return the double value.
	 */
	public final double getDoubleValue() {
		// This throws ClassCastException when the held value is not a Double, and
		// NullPointerException when it is null. Check isDouble first.
		return ((Double) value).doubleValue();
	}

	/**
	 * Gets the held value as a String.
	 * 
	 * @return the String value.
	 */
	public final String getStringValue() {
		// A null held value gives null here. A value of any other non-String type throws
		// ClassCastException.
		return (String) value;
	}

}
