package obritix.javautils.formula;

import java.io.Reader;

/**
 * Reads a formula expression and reports each construct, operands first, to a {@link FormulaParsingListener}.
 * <p>
 * A hand-written lexer and recursive-descent parser; the lexer keeps each token's value in a {@link FormulaParserVal}.
 * 
 */
public class FormulaParser {
	/** The token code of a number. */
	private static final int NUMBER = 257;

	/** The token code of a name. */
	private static final int NAME = 258;

	/** The token code of a quoted string. */
	private static final int STRING = 259;

	/** The token code of the newline, or the end of the input, that ends the formula. */
	private static final int END = '\n';

	/** The operators of several characters or with a code of their own, longest first. */
	private static final String[] OPERATORS = { "||", "&&", "==", "<=", ">=", "<", ">", "~" };

	/** The codes of the operators above, in the same order. */
	private static final int[] OPERATOR_CODES = { 261, 262, 264, 268, 269, 266, 267, 270 };

	/** The single characters whose code is the character itself. */
	private static final String CHAR_TOKENS = "+-*/%^=()[],";

	/** The left-associative binary operator codes, by level, lowest precedence first. */
	private static final int[][] LEVELS = { { 261 }, { 270 }, { 262 }, { 264 }, { 266, 267, 268, 269 }, { '+', '-' }, { '*', '/', '%' } };

	/** The reader of the formula expression. */
	private Reader reader;

	/** The listener the constructs are reported to. */
	private FormulaParsingListener listener;

	/** The formula expression. */
	private String text;

	/** The offset of the lexer in the expression. */
	private int offset;

	/** The code of the current token. */
	private int token;

	/** The offset of the current token in the expression. */
	private int tokenPos;

	/** The value of the current token, for a number, a name or a string. */
	private FormulaParserVal tokenVal;

	/**
	 * Creates a new FormulaParser instance.
	 * 
	 * @param reader
	 *            the reader of the formula expression.
	 * @param listener
	 *            the listener the constructs are reported to.
	 */
	public FormulaParser(Reader reader, FormulaParsingListener listener) {
		this.reader = reader;
		this.listener = listener;
	}

	/**
	 * Parses the whole input and reports its constructs to the listener.
	 * 
	 * @throws Exception
	 *             on a syntax error, naming its position, or if the input cannot be read.
	 */
	public final void parse() throws Exception {
		// The whole input is read into memory before the first token is lexed.
		StringBuilder sb = new StringBuilder();
		char[] buf = new char[256];
		int n;

		while ((n = reader.read(buf)) != -1) {
			sb.append(buf, 0, n);
		}

		text = sb.toString();
		offset = 0;
		next();

		// An empty formula reports nothing.
		if (token != END) {
			expr();
		}

		// A complete expression followed by more tokens is an error, e.g. "1 2" fails at position
		// 2.
		if (token != END) {
			throw unexpected();
		}
	}

	/**
	 * Makes the exception of a syntax error.
	 * 
	 * @param pos
	 *            the position of the error in the expression.
	 * @param message
	 *            what is wrong.
	 * 
	 * @return the exception.
	 */
	private Exception syntaxError(int pos, String message) {
		return new Exception("Syntax error at position " + pos + " : " + message);
	}

	/**
	 * Makes the exception of an unexpected current token.
	 * 
	 * @return the exception.
	 */
	private Exception unexpected() {
		if (token == END) {
			return syntaxError(tokenPos, "unexpected end of formula");
		}

		return syntaxError(tokenPos, "unexpected '" + text.substring(tokenPos, offset) + "'");
	}

	/**
	 * Checks that the current token has the given code and moves to the next one.
	 * 
	 * @param code
	 *            the expected token code.
	 * 
	 * @throws Exception
	 *             if the current token is another one.
	 */
	private void expect(int code) throws Exception {
		if (token != code) {
			// The expected code is printed as a character, which suits the codes passed here: '(',
			// ')' and ']'.
			throw syntaxError(tokenPos, "'" + (char) code + "' expected");
		}

		next();
	}

	/**
	 * Reads the next token.
	 * 
	 * @throws Exception
	 *             on a string left open or a character the language does not have.
	 */
	private void next() throws Exception {
		// Only spaces and tabs are skipped, so a '\r' is reported as an unknown character.
		while (offset < text.length() && (text.charAt(offset) == ' ' || text.charAt(offset) == '\t')) {
			offset++;
		}

		tokenPos = offset;
		tokenVal = null;

		// The formula ends at the first newline, and nothing after that newline is examined.
		if (offset >= text.length() || text.charAt(offset) == '\n') {
			token = END;
			return;
		}

		char c = text.charAt(offset);

		// A number is any run of digits and dots, with no sign or exponent; "1.2.3" lexes as one
		// token and then fails as a bad number.
		if (Character.isDigit(c) || c == '.') {
			while (offset < text.length() && (Character.isDigit(text.charAt(offset)) || text.charAt(offset) == '.')) {
				offset++;
			}

			try {
				tokenVal = new FormulaParserVal(Double.parseDouble(text.substring(tokenPos, offset)));
			} catch (NumberFormatException e) {
				throw syntaxError(tokenPos, "bad number '" + text.substring(tokenPos, offset) + "'");
			}
			token = NUMBER;
			return;
		}

		if (Character.isLetter(c) || c == '_') {
			while (offset < text.length() && (Character.isLetterOrDigit(text.charAt(offset)) || text.charAt(offset) == '_')) {
				offset++;
			}

			String name = text.substring(tokenPos, offset);
			// "if" and "else" are keywords, so they can never be symbol or function names.
			token = "if".equals(name) ? 271 : "else".equals(name) ? 273 : NAME;
			tokenVal = new FormulaParserVal(name);
			return;
		}

		if (c == '"') {
			// A string has no escape for a quote and may not cross a newline; the error names the
			// opening quote's position.
			int close = text.indexOf('"', offset + 1);
			int eol = text.indexOf('\n', offset + 1);

			if (close < 0 || (eol >= 0 && eol < close)) {
				throw syntaxError(tokenPos, "string left open");
			}

			tokenVal = new FormulaParserVal(text.substring(offset + 1, close));
			offset = close + 1;
			token = STRING;
			return;
		}

		// This check runs before CHAR_TOKENS because '=' is a single-character token too, and "=="
		// must win over '='.
		for (int i = 0; i < OPERATORS.length; i++) {
			if (text.startsWith(OPERATORS[i], offset)) {
				offset += OPERATORS[i].length();
				token = OPERATOR_CODES[i];
				return;
			}
		}

		if (CHAR_TOKENS.indexOf(c) < 0) {
			throw syntaxError(tokenPos, "unknown character '" + c + "'");
		}

		offset++;
		// A single-character token's code is the character itself, e.g. '+' is 43.
		token = c;
	}

	/**
	 * Parses an expression: an assignment or a binary operation.
	 * 
	 * @throws Exception
	 *             on a syntax error.
	 */
	private void expr() throws Exception {
		if (token == NAME) {
			int namePos = tokenPos;
			String name = tokenVal.sval;
			next();

			// The right side is parsed by expr, so "a = b = 1" assigns b first. The value is
			// reported first, then the name, then '='.
			if (token == '=') {
				int pos = tokenPos;
				next();
				expr();
				// The assigned name is reported as a string value, after the assigned value.
				listener.setCurrentPos(namePos);
				listener.findValue(name);
				listener.setCurrentPos(pos);
				listener.findBinaryOperator('=');
				return;
			}

			// Not an assignment: reads the name again.
			offset = namePos;
			next();
		}

		binary(0);
	}

	/**
	 * Parses a chain of left-associative binary operations of one precedence level.
	 * 
	 * @param level
	 *            the index of the level in LEVELS.
	 * 
	 * @throws Exception
	 *             on a syntax error.
	 */
	private void binary(int level) throws Exception {
		// The last level falls through to unary, so negation binds tighter than '*', '/' and '%'.
		if (level == LEVELS.length) {
			unary();
			return;
		}

		binary(level + 1);

		// The loop makes each level left-associative: "10 - 4 - 3" reports 10, 4, '-', 3, '-',
		// which gives 3.
		while (isAt(LEVELS[level])) {
			int op = token;
			int pos = tokenPos;
			next();
			binary(level + 1);
			listener.setCurrentPos(pos);
			listener.findBinaryOperator(op);
		}
	}

	/**
	 * Checks if the current token is one of the given codes.
	 * 
	 * @param codes
	 *            the token codes.
	 * 
	 * @return true if the current token is one of them.
	 */
	private boolean isAt(int[] codes) {
		for (int code : codes) {
			if (token == code) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Parses a negation or a power.
	 * 
	 * @throws Exception
	 *             on a syntax error.
	 */
	private void unary() throws Exception {
		// '-' binds looser than '^', so "-2 ^ 2" is -(2 ^ 2) = -4.
		if (token != '-') {
			power();
			return;
		}

		int pos = tokenPos;
		next();
		unary();
		listener.setCurrentPos(pos);
		listener.findUnaryOperator('-');
	}

	/**
	 * Parses a primary raised, right-associatively, to an optional power.
	 * 
	 * @throws Exception
	 *             on a syntax error.
	 */
	private void power() throws Exception {
		primary();

		if (token == '^') {
			int pos = tokenPos;
			next();
			// The exponent is parsed by unary. This makes '^' right-associative ("2 ^ 3 ^ 2" is
			// 512) and allows "2 ^ -1".
			unary();
			listener.setCurrentPos(pos);
			listener.findBinaryOperator('^');
		}
	}

	/**
	 * Parses a function argument, reported as a parameter group.
	 * 
	 * @throws Exception
	 *             on a syntax error.
	 */
	private void argument() throws Exception {
		int pos = tokenPos;
		expr();
		listener.setCurrentPos(pos);
		listener.findParam();
	}

	/**
	 * Parses a number, a string, a symbol, a function call, a group, an integer part or a conditional.
	 * 
	 * @throws Exception
	 *             on a syntax error.
	 */
	private void primary() throws Exception {
		// Position and value are taken before next() overwrites tokenPos and tokenVal.
		int pos = tokenPos;
		FormulaParserVal val = tokenVal;

		switch (token) {
		case NUMBER:
			next();
			listener.setCurrentPos(pos);
			listener.findValue(val.dval);
			break;

		case STRING:
			next();
			listener.setCurrentPos(pos);
			listener.findValue(val.sval);
			break;

		case NAME:
			next();
			if (token != '(') {
				listener.setCurrentPos(pos);
				listener.findVariable(val.sval);
				break;
			}

			next();
			// "f()" reports no parameters. A trailing comma, as in "f(1,)", fails inside expr.
			if (token != ')') {
				argument();
				while (token == ',') {
					next();
					argument();
				}
			}
			expect(')');
			listener.setCurrentPos(pos);
			listener.findFunction(val.sval);
			break;

		case '(':
			next();
			expr();
			expect(')');
			listener.setCurrentPos(pos);
			listener.findGroup();
			break;

		case '[':
			next();
			expr();
			expect(']');
			listener.setCurrentPos(pos);
			listener.findUnaryOperator('[');
			break;

		// The branches are whole expressions. Else reports a three-operand ternary; a plain if
		// reports a two-operand binary 271.
		case 271: // if
			next();
			expect('(');
			expr();
			expect(')');
			expr();

			if (token == 273) { // else
				next();
				expr();
				listener.setCurrentPos(pos);
				listener.findTernaryOperator(273);
			} else {
				listener.setCurrentPos(pos);
				listener.findBinaryOperator(271);
			}
			break;

		default:
			throw unexpected();
		}
	}

}
