package com.huawei.calculator;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.hp.creals.CR;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.function.Supplier;

/**
 * The expression being edited: a list of tokens (numbers being typed, operator and function keys,
 * and results folded back in), edited at cursor positions of its displayed text. It evaluates to a
 * constructive real, kept also as an exact rational where one exists, and writes itself to a
 * stream.
 */
class CalcState implements Cloneable {
    /**
     * The kind byte that each token writes before its fields.
     */
    enum TokenKind {
        /**
         * Read back through values() by ordinal, so reordering these constants changes what stored
         * bytes mean.
         */
        CONSTANT, OPERATOR, PRE_EVAL
    }

    /**
     * The tokens do not form an expression.
     */
    static class SyntaxException extends Exception {
    }

    /**
     * While writing: the pre-evaluated values written so far, by identity, with their index.
     */
    static final ThreadLocal<IdentityHashMap<CR, Integer>> outMap = new ThreadLocal<>();

    /**
     * While writing: the last index given to a pre-evaluated value.
     */
    static final ThreadLocal<Integer> exprIndex = new ThreadLocal<>();

    /**
     * While reading: the pre-evaluated tokens read so far, by index.
     */
    static final ThreadLocal<HashMap<Integer, PreEvalToken>> inMap = new ThreadLocal<>();

    final ArrayList<CalcEntry> tokens = new ArrayList<>();

    CalcState() {
    }

    CalcState(DataInput in) throws IOException {
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            // readByte is signed. A byte below 0 or above 2 throws ArrayIndexOutOfBoundsException,
            // and 2 falls to the default.
            switch (TokenKind.values()[in.readByte()]) {
                case CONSTANT:
                    tokens.add(new ConstantToken(in));
                    break;
                case OPERATOR:
                    tokens.add(new OperatorToken(in));
                    break;
                default:
                    tokens.add(new PreEvalToken(in));
                    break;
            }
        }
    }

    /**
     * A fresh map per read, so indexes from an earlier read on this thread are not reused.
     */
    static void startRead() {
        inMap.set(new HashMap<>());
    }

    /**
     * Each write starts from an empty identity map with the index at 0.
     */
    static void startWrite() {
        outMap.set(new IdentityHashMap<>());
        exprIndex.set(0);
    }

    void write(DataOutput out) throws IOException {
        // The count comes first, then the tokens in order, as the stream constructor reads them.
        out.writeInt(tokens.size());
        for (CalcEntry token : tokens) {
            token.writeTo(out);
        }
    }

    /**
     * Numbers being typed are copied; the other tokens do not change and are shared.
     */
    @Override
    public Object clone() {
        CalcState copy = new CalcState();
        for (CalcEntry token : tokens) {
            copy.tokens.add(token instanceof ConstantToken ? (CalcEntry) ((ConstantToken) token).clone() : token);
        }
        return copy;
    }

    boolean isEmpty() {
        return tokens.isEmpty();
    }

    void clear() {
        tokens.clear();
    }

    void append(CalcState other) {
        // Cloned so that the two states never share a number that is still being edited.
        tokens.addAll(((CalcState) other.clone()).tokens);
    }

    private CalcEntry last() {
        return tokens.isEmpty() ? null : tokens.get(tokens.size() - 1);
    }

    private static boolean isDigitKey(int id) {
        // A digitValue other than 10 marks a digit key; the decimal point counts as one too.
        return KeyCatalog.digitValue(id) != 10 || id == R.id.dec_point;
    }

    private static int opCode(CalcEntry token) {
        return token instanceof OperatorToken ? ((OperatorToken) token).opCode : -1;
    }

    /**
     * True when an operand (a number, constant, closing parenthesis or suffix) ends with token.
     */
    private static boolean endsOperand(CalcEntry token) {
        int id = opCode(token);
        // opCode(null) is -1, so the null test is what keeps an empty expression from ending an
        // operand.
        return token != null && (id == -1 || KeyCatalog.isConstant(id) || id == R.id.rparen
                || id == R.id.op_fact || id == R.id.op_pct);
    }

    private static boolean startsOperand(CalcEntry token) {
        int id = opCode(token);
        // Used by term for implicit products such as "2π" or "3(4)". A minus does not start an
        // operand, so "2−3" stays a subtraction.
        return id == -1 || KeyCatalog.isConstant(id) || KeyCatalog.isFunction(id) || id == R.id.lparen
                || id == R.id.op_sqrt;
    }

    /**
     * Appends a key at the end, with none of the editing rules of insertKey.
     */
    void appendKey(int id) {
        if (!isDigitKey(id)) {
            tokens.add(new OperatorToken(id));
            return;
        }
        // A digit after anything but a number starts a new number. Integer.MAX_VALUE stands past
        // any length, for the end.
        if (!(last() instanceof ConstantToken)) {
            tokens.add(new ConstantToken());
        }
        ((ConstantToken) last()).insertDigit(id, Integer.MAX_VALUE);
    }

    /**
     * Gives the last number the decimal exponent exp.
     */
    void addExponent(int exp) {
        if (last() instanceof ConstantToken) {
            ((ConstantToken) last()).setExponent(exp);
        }
    }

    /**
     * Reads a number or expression written with the key characters, such as "-1.5E-3".
     */
    void parse(String text) {
        int i = 0;
        while (i < text.length()) {
            int end = CalculatorEvaluator.exponentEnd(text, i);
            if (end > i) {
                // The marker at i is skipped, and U+2212 becomes '-' for parseInt, so "E−3" gives
                // -3.
                addExponent(Integer.parseInt(text.substring(i + 1, end).replace('\u2212', '-')));
                i = end;
                continue;
            }
            int id = KeyCatalog.keyForChar(text.charAt(i++));
            // Characters without a key are dropped.
            if (id != -1) {
                appendKey(id);
            }
        }
    }

    /**
     * Where each token starts in the displayed text; the last entry is the text's length.
     */
    private int[] offsets(Context context) {
        // offsets[0] is 0. Lengths come from describe, so they follow the context's display
        // strings. "12", "+", "3" give {0, 2, 3, 4}.
        int[] offsets = new int[tokens.size() + 1];
        for (int i = 0; i < tokens.size(); i++) {
            offsets[i + 1] = offsets[i] + tokens.get(i).describe(context).length();
        }
        return offsets;
    }

    /**
     * The token that holds the character just before pos, or -1 at the start.
     */
    private int tokenBefore(int[] offsets, int pos) {
        if (pos <= 0) {
            return -1;
        }
        for (int i = 0; i < tokens.size(); i++) {
            // A position on a boundary belongs to the token before it. With {0, 2, 3, 4}, pos 2 is
            // token 0 and pos 3 is token 1.
            if (pos <= offsets[i + 1]) {
                return i;
            }
        }
        // A pos past the text's end maps to the last token.
        return tokens.size() - 1;
    }

    /**
     * True when no operand ends at pos, so that an operator inserted there takes the place of the
     * one before it, or is refused at the start.
     */
    boolean isOperatorAt(Context context, int pos) {
        int index = tokenBefore(offsets(context), pos);
        return index < 0 || !endsOperand(tokens.get(index));
    }

    /**
     * Splits the number that pos falls inside when a key other than a digit goes there; true when
     * the expression changed.
     */
    boolean prepareInsert(Context context, int id, int pos) {
        int[] offsets = offsets(context);
        int index = tokenBefore(offsets, pos);
        // Nothing is split when pos is at a number's end, or when a digit goes into it.
        if (isDigitKey(id) || index < 0 || pos >= offsets[index + 1]
                || !(tokens.get(index) instanceof ConstantToken)) {
            return false;
        }
        ConstantToken number = (ConstantToken) tokens.get(index);
        ConstantToken head = (ConstantToken) number.clone();
        // For "123" split at 1, head keeps "1" and number keeps "23".
        head.parsePrefix(pos - offsets[index]);
        number.parseSuffix(pos - offsets[index]);
        tokens.add(index, head);
        return true;
    }

    /**
     * Inserts a key at pos: a digit goes into the number there; a binary operator replaces the one
     * before it and needs an operand before it, as do the suffixes; a ")" may close an empty "("
     * (the "()()" of the special codes). False when refused.
     */
    boolean insertKey(Context context, int id, int pos) {
        prepareInsert(context, id, pos);
        // Recomputed because a split in prepareInsert shifts the indexes.
        int[] offsets = offsets(context);
        int index = tokenBefore(offsets, pos);
        CalcEntry before = index < 0 ? null : tokens.get(index);
        CalcEntry after = index + 1 < tokens.size() ? tokens.get(index + 1) : null;
        if (isDigitKey(id)) {
            if (before instanceof ConstantToken) {
                return ((ConstantToken) before).insertDigit(id, pos - offsets[index]);
            }
            if (after instanceof ConstantToken) {
                // A digit just before a number goes at its front.
                return ((ConstantToken) after).insertDigit(id, 0);
            }
            ConstantToken number = new ConstantToken();
            number.insertDigit(id, 0);
            tokens.add(index + 1, number);
            return true;
        }
        if (KeyCatalog.getDisplayString(context, id).isEmpty()) {
            return false;
        }
        // A binary operator other than minus takes the place of one before it: "2×" then "+" gives
        // "2+". Minus is left out so that "2×−3" can be typed.
        if (KeyCatalog.isBinary(id) && id != R.id.op_sub && KeyCatalog.isBinary(opCode(before))) {
            tokens.set(index, new OperatorToken(id));
            return true;
        }
        // && binds before ||: a binary operator other than minus, or any suffix.
        boolean needsOperand = KeyCatalog.isBinary(id) && id != R.id.op_sub || KeyCatalog.isSuffix(id);
        boolean emptyParens = id == R.id.rparen && opCode(before) == R.id.lparen;
        // A ")" also needs an unclosed "(" or function up to index. At the start openParens(-1) is
        // 0, so it is refused.
        if (needsOperand && !endsOperand(before) && !emptyParens || id == R.id.rparen && openParens(index) <= 0) {
            return false;
        }
        tokens.add(index + 1, new OperatorToken(id));
        return true;
    }

    /**
     * Parentheses opened and not closed up to and including token index.
     */
    private int openParens(int index) {
        int open = 0;
        for (int i = 0; i <= index; i++) {
            int id = opCode(tokens.get(i));
            // A function key opens a parenthesis that a ")" closes, as primary reads it.
            open += id == R.id.lparen || KeyCatalog.isFunction(id) ? 1 : id == R.id.rparen ? -1 : 0;
        }
        return open;
    }

    /**
     * Inserts the tokens of expr at pos; with multiply, after a "×" when an operand ends there.
     */
    void insertExpr(Context context, CalcState expr, int pos, boolean multiply) {
        // op_mul stands for any non-digit key here, so a number at pos is split rather than
        // joined.
        prepareInsert(context, R.id.op_mul, pos);
        int index = tokenBefore(offsets(context), pos) + 1;
        // With multiply, "2" followed by an inserted "3" gives "2×3", not "23".
        if (multiply && index > 0 && endsOperand(tokens.get(index - 1))) {
            tokens.add(index++, new OperatorToken(R.id.op_mul));
        }
        // Cloned, so later edits here leave expr unchanged.
        tokens.addAll(index, ((CalcState) expr.clone()).tokens);
    }

    /**
     * Inserts a number written with '.' and 'E', such as a pasted "1.5E3", at pos.
     */
    void insertText(Context context, String text, int pos) {
        CalcState number = new CalcState();
        number.tokens.add(new ConstantToken(text, ""));
        insertExpr(context, number, pos, false);
    }

    /**
     * Where the token holding the character before pos starts.
     */
    int cursorFor(Context context, int pos) {
        int[] offsets = offsets(context);
        int index = tokenBefore(offsets, pos);
        return index < 0 ? 0 : offsets[index];
    }

    /**
     * Deletes the character before pos: the token that holds it and all after it are cut, and
     * their text is returned without that character (an operator goes whole) to be typed back in.
     * Null when there is nothing before pos.
     */
    String tokenAt(Context context, int pos) {
        int[] offsets = offsets(context);
        int index = tokenBefore(offsets, pos);
        if (index < 0) {
            return null;
        }
        CalcEntry token = tokens.get(index);
        // at is the offset of pos inside the token, clamped to its end.
        int at = Math.min(pos, offsets[index + 1]) - offsets[index];
        StringBuilder tail = new StringBuilder();
        if (token instanceof ConstantToken) {
            ConstantToken number = (ConstantToken) ((ConstantToken) token).clone();
            number.deleteAt(at);
            tail.append(number);
        } else if (token instanceof PreEvalToken) {
            String text = token.describe(context).toString();
            // A result shown with an ellipsis or an exponent is dropped whole. "12.5" with at = 2
            // gives "1.5".
            if (!((PreEvalToken) token).hasEllipsis() && text.indexOf('E') < 0) {
                tail.append(text, 0, at - 1).append(text.substring(at));
            }
        }
        for (int i = index + 1; i < tokens.size(); i++) {
            tail.append(tokens.get(i).describe(context));
        }
        // Everything from index on is removed, and the caller types the returned text back in.
        tokens.subList(index, tokens.size()).clear();
        return tail.toString();
    }

    /**
     * Before a minus is typed: a trailing plus or minus gives way to it.
     */
    void prepareSubtraction() {
        int id = opCode(last());
        // "5+" then "−" gives "5−". "5×" keeps the "×", giving "5×−".
        if (id == R.id.op_add || id == R.id.op_sub) {
            tokens.remove(tokens.size() - 1);
        }
    }

    boolean hasTrailingConstant() {
        return KeyCatalog.isConstant(opCode(last()));
    }

    /**
     * True when the expression ends with a complete operand and is more than a number.
     */
    boolean canEvaluate() {
        // A lone number has nothing to compute. For an empty expression endsOperand(null) is
        // false.
        return endsOperand(last()) && !(tokens.size() == 1 && last() instanceof ConstantToken);
    }

    boolean canShowError() {
        return canEvaluate();
    }

    SpannableStringBuilder toSpannable(Context context) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (CalcEntry token : tokens) {
            text.append(token.describe(context));
        }
        return text;
    }

    /**
     * The expression as one token that holds its value; expression is the short text shown for it
     * and display the longer one.
     */
    CalcState createFromResult(CR value, RationalNumber rational, boolean degreeMode, String expression,
            String display) {
        CalcState parser = (CalcState) clone();
        CalcState result = new CalcState();
        result.tokens.add(new PreEvalToken(value, rational, parser,
                new OperandInfo(degreeMode, parser.tokens.size()), expression, display));
        return result;
    }

    NumberValue evaluate(boolean degreeMode) throws SyntaxException {
        ParseResult result = evaluate(0, new OperandInfo(degreeMode, tokens.size()));
        // Tokens left unread, such as the ")" of "2)", are a syntax error.
        if (result.index != tokens.size()) {
            throw new SyntaxException();
        }
        return new NumberValue(result.value, result.rational);
    }

    private boolean isOp(int i, int id) {
        return i < tokens.size() && opCode(tokens.get(i)) == id;
    }

    /**
     * A result whose real value is computed only when no exact rational stands for it.
     */
    private static ParseResult value(int index, RationalNumber rational, Supplier<CR> real) {
        // With a rational the supplier is never called, so callers may pass null there.
        return new ParseResult(index, rational != null ? rational.toCR() : real.get(), rational);
    }

    /**
     * Sums and differences from token i up to info.size, in degrees when info.flag is set; the
     * result's index is the first token not read.
     */
    ParseResult evaluate(int i, OperandInfo info) throws SyntaxException {
        ParseResult left = term(i, info);
        while (isOp(left.index, R.id.op_add) || isOp(left.index, R.id.op_sub)) {
            ParseResult a = left;
            ParseResult b = term(a.index + 1, info);
            // a and b are fresh effectively final copies for the lambdas. The loop makes 5−3−1
            // equal 1.
            left = isOp(a.index, R.id.op_add)
                    ? value(b.index, RationalNumber.add(a.rational, b.rational), () -> a.value.add(b.value))
                    : value(b.index, RationalNumber.add(a.rational, RationalNumber.negate(b.rational)),
                            () -> a.value.subtract(b.value));
        }
        return left;
    }

    /**
     * Products and quotients; an operand right after another multiplies it.
     */
    private ParseResult term(int i, OperandInfo info) throws SyntaxException {
        ParseResult left = signed(i, info);
        // Bounded by info.size, not tokens.size, so only that many tokens are read.
        while (left.index < info.size) {
            ParseResult a = left;
            boolean divide = isOp(a.index, R.id.op_div);
            boolean explicit = divide || isOp(a.index, R.id.op_mul);
            // An operand right after another multiplies it without an operator token.
            if (!explicit && !startsOperand(tokens.get(a.index))) {
                break;
            }
            // For an implicit product the second operand starts at a.index itself.
            ParseResult b = signed(explicit ? a.index + 1 : a.index, info);
            left = divide
                    ? value(b.index, RationalNumber.divide(a.rational, b.rational), () -> a.value.divide(b.value))
                    : value(b.index, RationalNumber.multiply(a.rational, b.rational), () -> a.value.multiply(b.value));
        }
        return left;
    }

    private ParseResult signed(int i, OperandInfo info) throws SyntaxException {
        // A minus sign wraps power, so −2^2 is −4.
        if (!isOp(i, R.id.op_sub)) {
            return power(i, info);
        }
        ParseResult r = signed(i + 1, info);
        return value(r.index, RationalNumber.negate(r.rational), r.value::negate);
    }

    /**
     * x^y, right to left: 2^3^2 is 2^9.
     */
    private ParseResult power(int i, OperandInfo info) throws SyntaxException {
        ParseResult base = postfix(i, info);
        if (!isOp(base.index, R.id.op_pow)) {
            return base;
        }
        return pow(base, signed(base.index + 1, info));
    }

    private ParseResult postfix(int i, OperandInfo info) throws SyntaxException {
        ParseResult r = primary(i, info);
        while (isOp(r.index, R.id.op_fact) || isOp(r.index, R.id.op_pct)) {
            ParseResult x = r;
            // Each suffix applies to the result so far: "3!!" is 720 and "50%" is 0.5.
            r = isOp(x.index, R.id.op_pct)
                    ? value(x.index + 1, RationalNumber.divide(x.rational, new RationalNumber(100)),
                            () -> x.value.divide(CR.valueOf(100)))
                    : factorial(x);
        }
        return r;
    }

    private ParseResult primary(int i, OperandInfo info) throws SyntaxException {
        if (i >= info.size) {
            throw new SyntaxException();
        }
        CalcEntry token = tokens.get(i);
        if (token instanceof ConstantToken) {
            // A typed number always has a rational, so the null supplier is never called.
            return value(i + 1, ((ConstantToken) token).toRational(), null);
        }
        if (token instanceof PreEvalToken) {
            PreEvalToken result = (PreEvalToken) token;
            if (result.value == null) {
                throw new SyntaxException();
            }
            return new ParseResult(i + 1, result.value, result.rational);
        }
        int id = opCode(token);
        if (id == R.id.const_pi) {
            // π and e have no exact rational.
            return new ParseResult(i + 1, CR.PI, null);
        }
        if (id == R.id.const_e) {
            return new ParseResult(i + 1, CR.valueOf(1).exp(), null);
        }
        if (id == R.id.op_sqrt) {
            ParseResult x = postfix(i + 1, info);
            // The root takes a postfix operand, so √4! is √24, while √2^2 is (√2)^2.
            if (sign(x) < 0) {
                throw new ArithmeticException("Square root of a negative number");
            }
            return value(x.index, RationalNumber.root(x.rational, 2), x.value::sqrt);
        }
        if (id != R.id.lparen && !KeyCatalog.isFunction(id)) {
            throw new SyntaxException();
        }
        ParseResult x = evaluate(i + 1, info);
        // After the inner expression only ")" or the end of the tokens may follow.
        if (x.index < info.size && !isOp(x.index, R.id.rparen)) {
            throw new SyntaxException();
        }
        // A parenthesis still open at the end counts as closed there.
        int end = Math.min(x.index + 1, info.size);
        return id == R.id.lparen ? new ParseResult(end, x.value, x.rational) : function(id, x, end, info.flag);
    }

    private static int sign(ParseResult x) {
        // The rational sign is exact. CR.signum on a zero value runs into the precision limit.
        return x.rational != null ? x.rational.signum() : x.value.signum();
    }

    private static ParseResult factorial(ParseResult x) {
        BigInteger n = RationalNumber.asBigInteger(x.rational);
        // A bitLength above 14 refuses every n above 16383.
        if (n == null || n.signum() < 0 || n.bitLength() > 14) {
            throw new ArithmeticException("Factorial of a non-integer, negative or too large value");
        }
        BigInteger product = BigInteger.ONE;
        for (int k = 2; k <= n.intValue(); k++) {
            product = product.multiply(BigInteger.valueOf(k));
        }
        return value(x.index + 1, new RationalNumber(product, BigInteger.ONE), null);
    }

    private static ParseResult pow(ParseResult base, ParseResult exp) {
        RationalNumber e = exp.rational;
        BigInteger n = RationalNumber.asBigInteger(e);
        if (n != null) {
            return value(exp.index, RationalNumber.pow(base.rational, n), () -> integerPower(base.value, n));
        }
        int sign = sign(base);
        // Only an odd denominator allows a negative base: (−8)^(1/3) passes, (−8)^(1/2) does not.
        // Neither does an exponent without a rational.
        boolean oddRoot = e != null && e.den.testBit(0);
        if (sign < 0 && !oddRoot) {
            throw new ArithmeticException("Even root of a negative number");
        }
        if (sign == 0) {
            // With base 0 only the exponent's sign matters: 0^(1/2) becomes 0^1.
            return value(exp.index, RationalNumber.pow(RationalNumber.ZERO, BigInteger.valueOf(sign(exp))), null);
        }
        RationalNumber exact = null;
        // The test keeps the denominator within int for root.
        if (e != null && e.den.bitLength() < 31) {
            RationalNumber magnitude = sign < 0 ? RationalNumber.negate(base.rational) : base.rational;
            exact = RationalNumber.pow(RationalNumber.root(magnitude, e.den.intValue()), e.num);
        }
        // Whenever sign < 0, e is non-null here, since oddRoot required it; for other signs &&
        // skips e.num.
        boolean negative = sign < 0 && e.num.testBit(0);
        return value(exp.index, negative ? RationalNumber.negate(exact) : exact, () -> {
            // |base|^y = exp(y·ln|base|). An odd numerator restores the sign: (−8)^(1/3) is −2 and
            // (−8)^(2/3) is 4.
            CR magnitude = (sign < 0 ? base.value.negate() : base.value).ln().multiply(exp.value).exp();
            return negative ? magnitude.negate() : magnitude;
        });
    }

    private static CR integerPower(CR base, BigInteger n) {
        if (n.signum() < 0) {
            return integerPower(base, n.negate()).inverse();
        }
        CR result = CR.valueOf(1);
        // Square, then multiply, for each bit from the top. n = 5 (binary 101) goes base, base²,
        // base⁵.
        for (int bit = n.bitLength() - 1; bit >= 0; bit--) {
            result = result.multiply(result);
            if (n.testBit(bit)) {
                result = result.multiply(base);
            }
        }
        return result;
    }

    private static ParseResult function(int id, ParseResult x, int index, boolean degrees) {
        if (id == R.id.fun_sin || id == R.id.fun_cos || id == R.id.fun_tan) {
            // Degrees become radians by ·π/180, so 90 gives π/2.
            CR radians = degrees ? x.value.multiply(CR.PI).divide(CR.valueOf(180)) : x.value;
            return value(index, exactTrig(id, x.rational, degrees),
                    id == R.id.fun_sin ? radians::sin : id == R.id.fun_cos ? radians::cos : radians::tan);
        }
        if (id == R.id.fun_arcsin || id == R.id.fun_arccos || id == R.id.fun_arctan) {
            // The domain test reads a double. arctan accepts any value.
            double v = x.rational != null ? x.rational.doubleValue() : x.value.doubleValue();
            if (id != R.id.fun_arctan && Math.abs(v) > 1) {
                throw new ArithmeticException("Outside the domain of arcsin and arccos");
            }
            return value(index, exactInverseTrig(id, x.rational, degrees), () -> {
                CR angle = id == R.id.fun_arcsin ? x.value.asin() : id == R.id.fun_arccos ? x.value.acos() : x.value.atan();
                return degrees ? angle.multiply(CR.valueOf(180)).divide(CR.PI) : angle;
            });
        }
        if (id == R.id.fun_exp) {
            // exp is exact only at 0, where it is 1.
            return value(index, x.rational != null && x.rational.signum() == 0 ? new RationalNumber(1) : null,
                    x.value::exp);
        }
        if (sign(x) <= 0) {
            throw new ArithmeticException("Logarithm of a value that is not positive");
        }
        Integer log10 = RationalNumber.log10(x.rational);
        if (id == R.id.fun_ln) {
            // ln is exact only where log10 gives 0, the value 1.
            return value(index, log10 != null && log10 == 0 ? RationalNumber.ZERO : null, x.value::ln);
        }
        return value(index, log10 == null ? null : new RationalNumber(log10),
                () -> x.value.ln().divide(CR.valueOf(10).ln()));
    }

    /**
     * sin and cos at whole multiples of 30 degrees, tan at multiples of 45, where the value is
     * rational (in radians: at 0); null elsewhere. tan of 90 degrees is an error.
     */
    private static RationalNumber exactTrig(int id, RationalNumber x, boolean degrees) {
        int step = id == R.id.fun_tan ? 45 : 30;
        BigInteger k = x == null ? null : degrees
                ? RationalNumber.asBigInteger(RationalNumber.divide(x, new RationalNumber(step)))
                : x.signum() == 0 ? BigInteger.ZERO : null;
        if (k == null) {
            return null;
        }
        if (id == R.id.fun_tan) {
            int[] tan = {0, 1, 2, -1};
            // BigInteger.mod never returns a negative number, so −45° has k = −1, index 3 and
            // tangent −1.
            int value = tan[k.mod(BigInteger.valueOf(4)).intValue()];
            if (value == 2) {
                throw new ArithmeticException("tan of 90 degrees");
            }
            return new RationalNumber(value);
        }
        // Twice the sine at each multiple of 30 degrees; 3 marks an irrational value.
        int[] twiceSine = {0, 1, 3, 2, 3, 1, 0, -1, 3, -2, 3, -1};
        // cos(x) = sin(x + 90°), three steps of 30°. cos 60° reads index 5, so 1/2. sin 210° reads
        // index 7, so −1/2.
        int twice = twiceSine[k.add(BigInteger.valueOf(id == R.id.fun_cos ? 3 : 0)).mod(BigInteger.valueOf(12)).intValue()];
        return twice == 3 ? null : new RationalNumber(BigInteger.valueOf(twice), BigInteger.valueOf(2));
    }

    /**
     * arcsin, arccos and arctan where the angle is a whole number of degrees (in radians: 0).
     */
    private static RationalNumber exactInverseTrig(int id, RationalNumber x, boolean degrees) {
        BigInteger n = RationalNumber.asBigInteger(
                id == R.id.fun_arctan ? x : RationalNumber.multiply(x, new RationalNumber(2)));
        if (n == null || n.abs().compareTo(BigInteger.valueOf(id == R.id.fun_arctan ? 1 : 2)) > 0) {
            return null;
        }
        // n = ±1 gives ±30°, and n = ±2 gives ±90°; arctan gives 45° per unit.
        int angle = id == R.id.fun_arctan ? 45 * n.intValue() : n.signum() * (n.abs().intValue() == 2 ? 90 : 30 * n.abs().intValue());
        if (id == R.id.fun_arccos) {
            // arccos(1/2) = 90 − 30 = 60.
            angle = 90 - angle;
        }
        // In radians only an angle of 0 is rational: arccos(1) gives 0, while arccos(0) gives
        // null.
        return degrees ? new RationalNumber(angle) : angle == 0 ? RationalNumber.ZERO : null;
    }
}
