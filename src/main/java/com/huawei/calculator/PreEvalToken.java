/*
 * Expression token that stands for an already evaluated subexpression, carrying its CalcState,
 * value, rational and two texts. writeTo removes duplicates by object identity: a value already in
 * CalcState.outMap is written as its index alone. Otherwise it takes the next exprIndex and writes
 * the parser, flag, expression and display in full. The DataInput constructor mirrors this through
 * CalcState.inMap. For an index it has not seen, it evaluates the newly read parser again; for a
 * known index, it copies the fields of the token already read.
 */
package com.huawei.calculator;

import android.content.Context;
import android.text.TextUtils;

import com.hp.creals.CR;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.IdentityHashMap;

class PreEvalToken extends CalcEntry {
    private final String display;
    private final String expression;
    private final OperandInfo header;
    private final CalcState parser;
    public final RationalNumber rational;
    public final CR value;

    PreEvalToken(CR value, RationalNumber rational, CalcState parser, OperandInfo header, String expression, String display) {
        this.value = value;
        this.rational = rational;
        this.parser = parser;
        this.header = header;
        this.expression = expression;
        this.display = display;
    }

    @Override
    public CharSequence describe(Context context) {
        return KeyCatalog.translateText(KeyCatalog.addGrouping(this.expression));
    }

    @Override
    public void writeTo(DataOutput out) throws IOException {
        if (out == null) {
            AppLogger.error("ScreenUtil", "write out == null");
            return;
        }
        out.writeByte(CalcState.TokenKind.PRE_EVAL.ordinal());
        // The map is keyed by identity of the CR object, so tokens sharing one value object are
        // written once, while equal but distinct values are written separately.
        Integer index = (Integer) ((IdentityHashMap) CalcState.outMap.get()).get(this.value);
        if (index == null) {
            // A new index is one above the counter, so a counter of 0 gives index 1 and the next
            // new value gets 2.
            Integer newIndex = Integer.valueOf(((Integer) CalcState.exprIndex.get()).intValue() + 1);
            CalcState.exprIndex.set(newIndex);
            ((IdentityHashMap) CalcState.outMap.get()).put(this.value, newIndex);
            out.writeInt(newIndex.intValue());
            // This order must match the reading constructor: parser, flag, expression, display.
            this.parser.write(out);
            this.header.writeFlag(out);
            out.writeUTF(this.expression);
            out.writeUTF(this.display);
            return;
        }
        out.writeInt(index.intValue());
    }

    public String getDisplay() {
        return this.display;
    }

    public String getExpression() {
        return this.expression;
    }

    public boolean hasEllipsis() {
        if (TextUtils.isEmpty(this.expression) || this.expression.lastIndexOf("…") == -1) {
            return false;
        }
        return true;
    }

    PreEvalToken(DataInput in) throws IOException {
        Integer index = Integer.valueOf(in.readInt());
        PreEvalToken t = (PreEvalToken) ((HashMap) CalcState.inMap.get()).get(index);
        if (t == null) {
            this.parser = new CalcState(in);
            // The size is not stored; it is the token count of the parser just read.
            this.header = new OperandInfo(in, this.parser.tokens.size());
            ParseResult r = null;
            try {
                // On a syntax error, value and rational stay null.
                r = this.parser.evaluate(0, this.header);
            } catch (CalcState.SyntaxException e) {
                AppLogger.error("CalculatorExpr", "Unexpected syntax exception", e);
            }
            if (r != null) {
                this.value = r.value;
                this.rational = r.rational;
            } else {
                this.value = null;
                this.rational = null;
            }
            // Expression and display are read even after a failed evaluation so the stream stays
            // aligned; the token is then registered under its index so later references copy from
            // it.
            this.expression = in.readUTF();
            this.display = in.readUTF();
            ((HashMap) CalcState.inMap.get()).put(index, this);
            return;
        }
        this.value = t.value;
        this.rational = t.rational;
        this.parser = t.parser;
        this.header = t.header;
        this.expression = t.expression;
        this.display = t.display;
    }
}
