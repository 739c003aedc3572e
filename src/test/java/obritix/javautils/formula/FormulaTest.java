package obritix.javautils.formula;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Tests the jobs of the formula library through Formula, as a host runs it.
 * 
 */
public class FormulaTest {
	/** The calls the adapter received, as "name/argument count". */
	private final List<String> calls = new ArrayList<String>();

	/** A host adapter: a few functions, and every unknown symbol worth 100. */
	private final NumericSymbolAdapter adapter = new NumericSymbolAdapter() {
		// Every unknown symbol is worth 100, so formulas using this adapter never hit "Undefined
		// symbol".
		@Override
		public double callFunction(String fName, double[] args) throws Exception {
			calls.add(fName + "/" + args.length);
			if ("max".equals(fName)) {
				return Math.max(args[0], args[1]);
			}
			if ("sqrt".equals(fName)) {
				return Math.sqrt(args[0]);
			}
			if ("sub".equals(fName)) {
				return args[0] - args[1];
			}
			if ("f".equals(fName) || "g".equals(fName)) {
				// f and g return their argument count, which makes the number of arguments they
				// received visible in the result.
				return args.length;
			}
			return super.callFunction(fName, args);
		}

		@Override
		public double callSymbol(String symb) throws Exception {
			return 100.0;
		}
	};

	/**
	 * Evaluates an expression with x holding 3.0.
	 * 
	 * @param expr
	 *            the expression.
	 * 
	 * @return the object result.
	 * @throws Exception
	 *             any evaluation exception.
	 */
	private static Object eval(String expr) throws Exception {
		Formula formula = new Formula(expr);
		formula.insertSymbol("x", new Variant(3.0));
		return formula.evaluate().getObjectResult();
	}

	/**
	 * Evaluates a formula that must fail.
	 * 
	 * @param formula
	 *            the formula.
	 * 
	 * @return the exception message.
	 */
	private static String error(Formula formula) {
		try {
			formula.evaluate();
		} catch (Exception e) {
			return e.getMessage();
		}
		// fail always throws; the return only ends the method.
		fail("no exception for " + formula.getExpression());
		return null;
	}

	/**
	 * Evaluates an expression, with x holding 3.0, that must fail.
	 * 
	 * @param expr
	 *            the expression.
	 * 
	 * @return the exception message.
	 * @throws Exception
	 *             if the expression is null.
	 */
	private static String error(String expr) throws Exception {
		Formula formula = new Formula(expr);
		formula.insertSymbol("x", new Variant(3.0));
		return error(formula);
	}

	/** Job 1: numbers, operators, integer part and precedence. */
	@Test
	public void arithmetic() throws Exception {
		assertEquals(7.0, eval("1 + 2 * 3"));
		assertEquals(9.0, eval("(1 + 2) * 3"));
		// Evaluated as 2 ^ (3 ^ 2) = 2 ^ 9, not 8 ^ 2 = 64.
		assertEquals(512.0, eval("2 ^ 3 ^ 2"));
		assertEquals(-4.0, eval("-2 ^ 2"));
		// 7 % 3 = 1 and 10 / 4 = 2.5, so 1 - 2.5 = -1.5.
		assertEquals(-1.5, eval("7 % 3 - 10 / 4"));
		// 3 + -2, because the integer part floors -1.5 to -2.
		assertEquals(1.0, eval("[3.7] + [-1.5]"));
	}

	/** Job 2: comparisons and logic give Boolean. */
	@Test
	public void comparisonsAndLogic() throws Exception {
		assertEquals(true, eval("1 < 2 && 3 >= 3"));
		assertEquals(true, eval("1 > 2 || 2 == 2"));
		// '~' binds looser than '<', so this is (1 < 2) ~ (2 < 3), that is true ~ true, which
		// gives false.
		assertEquals(false, eval("1 < 2 ~ 2 < 3"));
	}

	/** Job 3: if and if-else. */
	@Test
	public void conditionals() throws Exception {
		Formula formula = new Formula("if (x > 1) 10 else 20");
		formula.insertSymbol("x", new Variant(3.0));
		assertEquals(10.0, formula.evaluate().getObjectResult());
		formula.setSymbolValue("x", new Variant(0.0));
		assertEquals(20.0, formula.evaluate().getObjectResult());
		// An if without else whose condition fails gives false.
		assertEquals(false, eval("if (x < 1) 5"));
	}

	/** Job 4: the formula's own table first, then its symbol evaluator. */
	@Test
	public void symbolsFromTheTableThenTheEvaluator() throws Exception {
		Formula formula = new Formula("x * 2");
		formula.insertSymbol("x", new Variant(3.0));
		formula.setSymbolEvaluator(adapter);
		assertEquals(6.0, formula.evaluate().getObjectResult());
		formula.removeSymbol("x");
		// With x gone from the table, the adapter supplies 100, so the result is 200.
		assertEquals(200.0, formula.evaluate().getObjectResult());
		assertEquals(0, formula.getSymbolNames().length);
	}

	/** Job 5: an assigned symbol lasts in the formula. */
	@Test
	public void assignmentStaysInTheFormula() throws Exception {
		Formula formula = new Formula("y = x * 2 + 1");
		formula.insertSymbol("x", new Variant(3.0));
		// 3 * 2 + 1 = 7. y stays in the symbol table after the expression changes.
		assertEquals(7.0, formula.evaluate().getObjectResult());
		formula.setExpression("y");
		assertEquals(7.0, formula.evaluate().getObjectResult());
		assertTrue(Arrays.asList(formula.getSymbolNames()).contains("y"));
	}

	/** Job 6: functions through the caller, a nested call taking only its own arguments. */
	@Test
	public void functionsGetTheirOwnArgumentsInSourceOrder() throws Exception {
		Formula formula = new Formula("max(1, sqrt(16))");
		formula.setFunctionCaller(adapter);
		assertEquals(4.0, formula.evaluate().getObjectResult());
		formula.setExpression("sub(10, 4)");
		assertEquals(6.0, formula.evaluate().getObjectResult());
		calls.clear();
		formula.setExpression("g(1, f())");
		assertEquals(2.0, formula.evaluate().getObjectResult());
		// The inner f runs first with 0 arguments. g then gets 1 and 0, and returns its count, 2.
		assertEquals("[f/0, g/2]", calls.toString());
	}

	/** Job 7: string values and string functions. */
	@Test
	public void strings() throws Exception {
		assertEquals("hello", eval("\"hello\""));
		Formula formula = new Formula("upper(\"abc\")");
		// A lambda caller receives Variant arguments, so it can handle strings.
		formula.setFunctionCaller((fName, args) -> new Variant(args.get(0).getStringValue().toUpperCase()));
		assertEquals("ABC", formula.evaluate().getObjectResult());
	}

	/** Job 8: a null operand gives a null result. */
	@Test
	public void nullValuesStayNull() throws Exception {
		Formula formula = new Formula("n + 1");
		formula.insertSymbol("n", new Variant(Formula.NULL_VALUE));
		// NULL_VALUE carries through both binary '+' and unary '-'.
		assertEquals(Formula.NULL_VALUE, formula.evaluate().getDoubleValue(), 0.0);
		formula.setExpression("-n");
		assertEquals(Formula.NULL_VALUE, formula.evaluate().getDoubleValue(), 0.0);
	}

	/** Job 9: the parse tree, the given builder, a new expression and an empty one. */
	@Test
	public void parseTree() throws Exception {
		FormulaTreeBuilder builder = new FormulaTreeBuilder();
		builder.setNodeFactory(new NodeFactory());
		Formula formula = new Formula("1 + 2");
		formula.setFormulaTreeBuilder(builder);
		AbstractNode root = formula.parse();
		assertSame(builder.getRootNode(), root);
		// The root wraps the expression; its first child is the '+' node with its two operands.
		assertTrue(root.getChildAt(0) instanceof BinaryOperatorNode);
		assertEquals(2, root.getChildAt(0).getChildCount());

		PrintStream out = System.out;
		ByteArrayOutputStream dump = new ByteArrayOutputStream();
		// Output goes to a buffer and is restored in finally, so later tests print normally.
		System.setOut(new PrintStream(dump, true));
		try {
			root.dump();
		} finally {
			System.setOut(out);
		}
		// Counts the '*' marks in the dump, one per node here: root, '+' and two values.
		assertEquals(4, dump.toString().split("\\*").length - 1);

		formula.setExpression("2 * 5");
		assertEquals(10.0, formula.evaluate().getObjectResult());
		formula.setExpression("");
		// An empty expression evaluates to a null result.
		assertNull(formula.evaluate().getObjectResult());
	}

	/** The operators' error paths. */
	@Test
	public void evaluationErrors() throws Exception {
		assertEquals("Invalid operation : division by zero", error("1 / 0"));
		assertEquals("Invalid operation : division by zero", error("5 % 0"));
		assertEquals("Bad operands for the operator : &&", error("1 && 2"));
		assertEquals("Bad operands for the operator : <", error("\"a\" < 1"));
		assertEquals("Bad operands for the operator : -", error("-\"a\""));
		assertTrue(error("if (1) 2").startsWith("Invalid if usage"));
		assertTrue(error("if (1) 2 else 3").startsWith("Invalid if-else usage"));
	}

	/** Names that nothing resolves. */
	@Test
	public void missingSymbolsAndFunctions() throws Exception {
		assertEquals("No symbol evaluator for: z", error("z"));
		assertEquals("No function caller for: f", error("f()"));
		Formula formula = new Formula("z");
		formula.setSymbolEvaluator(new NumericSymbolAdapter());
		assertEquals("Undefined symbol z", error(formula));
		formula.setExpression("f(1)");
		formula.setFunctionCaller(new NumericSymbolAdapter());
		assertEquals("Undefined function f", error(formula));
	}

	/** Syntax errors name their position. */
	@Test
	public void syntaxErrorsNameThePosition() throws Exception {
		// Expected positions: the end of input (3), the missing ')' at the end (2), the extra
		// token (2), the opening quote (0), and the unknown '#' (2).
		String[] exprs = { "1 +", "(1", "1 2", "\"abc", "1 # 2" };
		String[] positions = { "3", "2", "2", "0", "2" };
		String[] found = new String[exprs.length];
		for (int i = 0; i < exprs.length; i++) {
			String message = error(exprs[i]);
			// Keeps only the digits after "position ".
			found[i] = message.replaceAll(".*position (\\d+).*", "$1");
		}
		assertArrayEquals(positions, found);
	}

}
