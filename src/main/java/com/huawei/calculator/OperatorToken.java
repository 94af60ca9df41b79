/*
 * Expression token that holds an operator key id. describe returns the key's display string and,
 * when KeyCatalog has a spoken description, spans it over the whole text as a TtsSpan. writeTo
 * emits the OPERATOR kind byte and then the id. The DataInput constructor reads only the id, so
 * the kind byte must already have been read.
 */
package com.huawei.calculator;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.TtsSpan;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

class OperatorToken extends CalcEntry {
    public final int opCode;

    OperatorToken(int operator) {
        this.opCode = operator;
    }

    @Override
    public CharSequence describe(Context context) {
        String label = KeyCatalog.getDescription(context, this.opCode);
        if (label != null) {
            SpannableString spannableString = new SpannableString(KeyCatalog.getDisplayString(context, this.opCode));
            spannableString.setSpan(new TtsSpan.TextBuilder(label).build(), 0, spannableString.length(), 33);
            return spannableString;
        }
        return KeyCatalog.getDisplayString(context, this.opCode);
    }

    @Override
    void writeTo(DataOutput out) throws IOException {
        out.writeByte(CalcState.TokenKind.OPERATOR.ordinal());
        out.writeInt(this.opCode);
    }

    OperatorToken(DataInput in) throws IOException {
        this.opCode = in.readInt();
    }
}
