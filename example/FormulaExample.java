import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import obritix.javautils.formula.Formula;
import obritix.javautils.formula.NumericSymbolAdapter;
import obritix.javautils.formula.Variant;

/**
 * Evaluates the formula of its first argument, with each further name=value argument as a symbol and the static methods of
 * java.lang.Math as functions.
 * 
 */
public class FormulaExample {
	/**
	 * Runs the example.
	 * 
	 * @param args
	 *            the formula, then name=value symbols.
	 */
	public static void main(String[] args) {
		// A missing first argument or an argument without '=' throws inside this block, so either
		// one ends up as a printed message and exit status 1.
		try {
			Formula formula = new Formula(args[0]);

			for (int i = 1; i < args.length; i++) {
				// With no '=', indexOf gives -1 and substring(0, -1) throws
				// StringIndexOutOfBoundsException.
				String name = args[i].substring(0, args[i].indexOf('='));
				String value = args[i].substring(args[i].indexOf('=') + 1);
				// A value that parses as a double becomes a number symbol; any other text is kept
				// as a string symbol.
				try {
					formula.insertSymbol(name, new Variant(Double.parseDouble(value)));
				} catch (NumberFormatException e) {
					formula.insertSymbol(name, new Variant(value));
				}
			}

			formula.setFunctionCaller(new NumericSymbolAdapter() {
				@Override
				public double callFunction(String fName, double[] fArgs) throws Exception {
					for (Method m : Math.class.getMethods()) {
						// Math overloads names across int, long, float and double, so only the
						// overload taking exactly fArgs.length doubles is called, e.g. max(double,
						// double).
						if (m.getName().equals(fName) && Modifier.isStatic(m.getModifiers()) && takesDoubles(m, fArgs.length)) {
							Object[] boxed = new Object[fArgs.length];
							for (int i = 0; i < fArgs.length; i++) {
								boxed[i] = fArgs[i];
							}
							// The cast goes through Number because some of these methods return
							// long, e.g. round(double).
							return ((Number) m.invoke(null, boxed)).doubleValue();
						}
					}
					return super.callFunction(fName, fArgs);
				}
			});

			System.out.println(formula.evaluate().getObjectResult());
		} catch (Exception e) {
			System.out.println(e.getMessage());
			System.exit(1);
		}
	}

	/**
	 * Checks if a method takes that many doubles.
	 * 
	 * @param m
	 *            the method.
	 * @param count
	 *            the number of doubles.
	 * 
	 * @return true if its parameters are that many doubles.
	 */
	private static boolean takesDoubles(Method m, int count) {
		if (m.getParameterCount() != count) {
			return false;
		}
		for (Class<?> type : m.getParameterTypes()) {
			if (type != double.class) {
				return false;
			}
		}
		return true;
	}
}
