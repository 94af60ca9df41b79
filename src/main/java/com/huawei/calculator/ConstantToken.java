/*
 * Editable numeric literal token kept in parts: whole digits, fraction digits with a point flag,
 * and an integer exponent, plus extra digits missRes that only toRational uses. Editing calls
 * change these parts directly; the position-based ones (insertDigit, deleteAt) map a cursor index
 * in the grouped display text back onto the part it falls in. toString builds grouped, translated
 * display text, toRawString builds the plain text, and toRational turns the parts into an exact
 * fraction. writeTo and the DataInput constructor use the same field order after the CONSTANT kind
 * byte.
 */
package com.huawei.calculator;

import android.content.Context;
import android.text.TextUtils;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.math.BigInteger;

class ConstantToken extends CalcEntry implements Cloneable {
    /**
     * True once a point is entered, even before any fraction digit, so "3." keeps its point.
     */
    private boolean hasPoint;
    // Extra digits appended to the numerator when the token is turned into a rational.
    private String missRes = "";
    /**
     * Integer-part digits without grouping separators; may be empty, as with ".5".
     */
    private String whole = "";
    private String fraction = "";
    /**
     * Zero means no exponent, so toString shows no E part for it.
     */
    private int exponent = 0;

    ConstantToken() {
    }

    @Override
    public CharSequence describe(Context context) {
        return toString();
    }

    @Override
    void writeTo(DataOutput out) throws IOException {
        // The field order here must match the DataInput constructor below.
        out.writeByte(CalcState.TokenKind.CONSTANT.ordinal());
        out.writeUTF(this.whole);
        out.writeBoolean(this.hasPoint);
        out.writeUTF(this.fraction);
        out.writeInt(this.exponent);
        out.writeUTF(this.missRes);
    }

    /**
     * Rebuilds the token from the first numToKeep characters of its display text, with grouping
     * separators removed. An unparsable exponent is logged and left at 0.
     */
    public void parsePrefix(int numToKeep) {
        // The separator is escaped because replaceAll takes a regex, and a separator such as "."
        // would otherwise match every character.
        String com = toString().substring(0, numToKeep).replaceAll("\\" + getGroupingSeparator(), "");
        this.whole = "";
        this.fraction = "";
        this.hasPoint = false;
        this.exponent = 0;
        // With an exponent, the text before E is split at the point; for example "1.25E3" gives
        // whole 1, fraction 25 and exponent 3.
        if (com.contains("E")) {
            int dotIndex = com.indexOf(getDecimalPoint());
            this.hasPoint = dotIndex >= 0;
            if (dotIndex >= 0) {
                this.whole = com.substring(0, dotIndex);
                this.fraction = com.substring(dotIndex + 1, com.indexOf("E"));
            } else {
                this.whole = com.substring(0, com.indexOf("E"));
            }
            try {
                this.exponent = Integer.parseInt(com.substring(com.indexOf("E") + 1, com.length()));
            } catch (NumberFormatException exp) {
                AppLogger.error("CalculatorExpr", "NumberFormatException in prefixToken");
            }
        } else if (com.contains(getDecimalPoint())) {
            this.hasPoint = true;
            int pointIndex = com.indexOf(getDecimalPoint());
            this.whole = com.substring(0, pointIndex);
            this.fraction = com.substring(pointIndex + 1, com.length());
        } else {
            this.whole = com;
        }
    }

    private String getDecimalPoint() {
        return String.valueOf(KeyCatalog.decimalPoint());
    }

    private String getGroupingSeparator() {
        return String.valueOf(KeyCatalog.groupingSeparator());
    }

    /**
     * Same parse as parsePrefix, but on the text from numToDelete to the end; with a "." point,
     * "12.5" and numToDelete 1 leave whole 2 and fraction 5.
     */
    public void parseSuffix(int numToDelete) {
        String returnString = toString();
        String com = returnString.substring(numToDelete, returnString.length()).replaceAll("\\" + getGroupingSeparator(), "");
        this.whole = "";
        this.fraction = "";
        this.hasPoint = false;
        this.exponent = 0;
        if (com.contains("E")) {
            int dotIndex = com.indexOf(getDecimalPoint());
            this.hasPoint = dotIndex >= 0;
            if (dotIndex >= 0) {
                this.whole = com.substring(0, dotIndex);
                this.fraction = com.substring(dotIndex + 1, com.indexOf("E"));
            } else {
                this.whole = com.substring(0, com.indexOf("E"));
            }
            try {
                this.exponent = Integer.parseInt(com.substring(com.indexOf("E") + 1, com.length()));
            } catch (NumberFormatException exp) {
                AppLogger.error("CalculatorExpr", "NumberFormatException in sufixToken");
            }
        } else if (com.contains(getDecimalPoint())) {
            this.hasPoint = true;
            int pointIndex = com.indexOf(getDecimalPoint());
            this.whole = com.substring(0, pointIndex);
            this.fraction = com.substring(pointIndex + 1, com.length());
        } else {
            this.whole = com;
        }
    }

    /**
     * The numerator joins all digits and the denominator is 10 to the number of fraction plus
     * missRes digits, then the exponent scales one of them; whole 1, fraction 25 and exponent 2
     * give 125/100, then 12500/100.
     */
    public RationalNumber toRational() throws CalcState.SyntaxException {
        String wholeString = this.whole;
        if (wholeString.isEmpty()) {
            if (this.fraction.isEmpty()) {
                // A token with neither whole nor fraction digits, such as a lone point, has no
                // value.
                throw new CalcState.SyntaxException();
            }
            wholeString = "0";
        }
        BigInteger numerator = new BigInteger(wholeString + this.fraction + this.missRes);
        AppLogger.info("CalculatorExpr", "  mMissRes=" + wholeString + this.fraction + this.missRes);
        BigInteger denominator = BigInteger.TEN.pow(this.fraction.length() + this.missRes.length());
        if (this.exponent > 0) {
            numerator = numerator.multiply(BigInteger.TEN.pow(this.exponent));
        }
        // A negative exponent goes into the denominator, so 5E-2 becomes 5/100.
        if (this.exponent < 0) {
            denominator = denominator.multiply(BigInteger.TEN.pow(-this.exponent));
        }
        return new RationalNumber(numerator, denominator);
    }

    public boolean isEmpty() {
        // A lone point counts as not empty, although toRational still rejects it.
        return !this.hasPoint && this.whole.isEmpty();
    }

    public int getExponent() {
        return this.exponent;
    }

    public void setExponent(int exponent) {
        this.exponent = exponent;
    }

    /**
     * Deletes from the rightmost part first: exponent digits, then fraction digits, then the
     * point, then whole digits.
     */
    public void deleteLast() {
        if (this.exponent != 0) {
            // Integer division drops the last exponent digit and keeps the sign: 123 becomes 12,
            // and -5 becomes 0, which also removes the E from the display.
            this.exponent /= 10;
        } else if (!this.fraction.isEmpty()) {
            String oldFraction = this.fraction;
            this.fraction = oldFraction.substring(0, oldFraction.length() - 1);
        } else if (this.hasPoint) {
            this.hasPoint = false;
        } else {
            String oldWhole = this.whole;
            this.whole = oldWhole.substring(0, oldWhole.length() - 1);
        }
    }

    // index is a position in the displayed text, grouping separators included.
    public void deleteAt(int index) {
        // index deletes the character just before the cursor; with whole "123", index 3 leaves
        // "12".
        String wholeStr = KeyCatalog.addGrouping(this.whole);
        int sLen = wholeStr.length();
        AppLogger.info("CalculatorExpr", "mWhole = " + this.whole + " " + this.fraction + " length=" + sLen + " index=" + index);
        int ePos = toString().indexOf("E");
        if (this.exponent != 0 && index > ePos) {
            // Here the character before the cursor is the E itself, and it is left in place.
            if (index == ePos + 1) {
                return;
            }
            // indexPosForE is the cursor position inside the exponent text; in "1E23" index 3
            // gives 1 and removes the 2, leaving 3, while index 4 removes the last digit.
            int indexPosForE = index - ePos - 1;
            String tempStr = "" + this.exponent;
            int eLen = tempStr.length();
            String digits = indexPosForE > 0 && indexPosForE < eLen
                    ? tempStr.substring(0, indexPosForE - 1) + tempStr.substring(indexPosForE, eLen)
                    : tempStr.substring(0, eLen - 1);
            try {
                this.exponent = Integer.parseInt(digits);
            } catch (NumberFormatException exp) {
                // Text left as a lone "-", for example after deleting the 5 of "-5", fails to
                // parse and clears the exponent.
                this.exponent = 0;
            }
        } else if (!this.fraction.isEmpty() && index > sLen + 1) {
            int indexPosForF = index - sLen - 1;
            String oldFraction = this.fraction;
            int fLen = oldFraction.length();
            if (indexPosForF > 0 && indexPosForF < fLen) {
                this.fraction = oldFraction.substring(0, indexPosForF - 1) + oldFraction.substring(indexPosForF, fLen);
            } else {
                this.fraction = oldFraction.substring(0, fLen - 1);
            }
        } else if (this.hasPoint && index == sLen + 1) {
            this.hasPoint = false;
            this.whole = trimLeadingZeros((this.whole + this.fraction).replaceAll(",", ""));
            this.fraction = "";
        } else if (index <= sLen) {
            // A cursor at the start has nothing before it to delete.
            if (index < 1) {
                return;
            }
            int charPos = index - 1;
            // When the character before the cursor is a grouping comma, the digit before that
            // comma goes instead; "1,234" with index 2 leaves 234.
            if (wholeStr.charAt(charPos) == ',') {
                this.whole = wholeStr.substring(0, index - 2) + wholeStr.substring(charPos, sLen);
            } else if (index < sLen) {
                this.whole = wholeStr.substring(0, charPos) + wholeStr.substring(index, sLen);
            } else {
                this.whole = wholeStr.substring(0, charPos);
            }
            // The commas are removed and the leading zeros trimmed, so deleting the 1 of "105"
            // leaves 5, while an all-zero result keeps one zero.
            this.whole = trimLeadingZeros(this.whole.replaceAll(",", ""));
        } else if (this.whole.length() > 0) {
            String oldWhole = this.whole;
            this.whole = oldWhole.substring(0, oldWhole.length() - 1);
        }
    }

    @Override
    public String toString() {
        // Only the whole part is grouped; the "." and "E" are then passed through translateText
        // with the rest.
        String resultString = KeyCatalog.addGrouping(this.whole);
        if (this.hasPoint) {
            resultString = resultString + "." + this.fraction;
        }
        if (this.exponent != 0) {
            resultString = resultString + "E" + this.exponent;
        }
        return KeyCatalog.translateText(resultString);
    }

    /**
     * Same layout as toString but without grouping or translation; whole 1234 with fraction 5
     * gives "1234.5".
     */
    public String toRawString() {
        String temp = this.whole;
        if (this.hasPoint) {
            temp = temp + "." + this.fraction;
        }
        if (this.exponent != 0) {
            temp = temp + "E" + this.exponent;
        }
        return temp;
    }

    @Override
    public Object clone() {
        // The fields are immutable strings and primitives, so copying them gives a token whose
        // edits do not affect this one.
        ConstantToken token = new ConstantToken();
        token.whole = this.whole;
        token.fraction = this.fraction;
        token.hasPoint = this.hasPoint;
        token.exponent = this.exponent;
        token.missRes = this.missRes;
        return token;
    }

    /**
     * The digits are not checked, and leading zeros are not stripped here.
     */
    public void prependDigits(String newDigits) {
        this.whole = newDigits + this.whole;
    }

    /**
     * Extends the exponent when one is set, else the fraction after a point, else the whole; it
     * returns false only when the exponent's magnitude is over 10000.
     */
    public boolean appendDigit(int digitId) {
        int val = KeyCatalog.digitValue(digitId);
        int oldExponent = this.exponent;
        if (oldExponent != 0) {
            // The cap keeps the exponent at six digits at most, since 10000 times 10 plus 9 is
            // 100009.
            if (Math.abs(oldExponent) > 10000) {
                return false;
            }
            int currentExponent = this.exponent;
            if (currentExponent > 0) {
                // The digit extends the exponent away from zero in its own sign, so 1 then 2 gives
                // 12 and -1 then 2 gives -12.
                this.exponent = (currentExponent * 10) + val;
                return true;
            }
            this.exponent = (currentExponent * 10) - val;
            return true;
        } else if (this.hasPoint) {
            String oldFraction = this.fraction;
            StringBuilder builder = new StringBuilder();
            builder.append(oldFraction);
            builder.append(val);
            this.fraction = builder.toString();
            return true;
        } else {
            String oldWhole = this.whole;
            StringBuilder builder = new StringBuilder();
            builder.append(oldWhole);
            builder.append(val);
            this.whole = builder.toString();
            return true;
        }
    }

    /**
     * Inserts a digit or the decimal point at display position expPos, with negatives treated as
     * 0; it returns false when the point cannot be added or the exponent is too large or
     * unparsable.
     */
    public boolean insertDigit(int digitId, int expPos) {
        String fractionStr;
        String digit;
        if (expPos < 0) {
            expPos = 0;
        }
        String wholeStr = KeyCatalog.addGrouping(this.whole);
        int sLen = wholeStr.length();
        // The point splits the grouped whole at the cursor, so "1,234" with expPos 2 becomes whole
        // 1 and fraction 234; a cursor at or past the end just sets the point.
        if (digitId == R.id.dec_point) {
            if (this.hasPoint || this.exponent != 0) {
                return false;
            }
            this.hasPoint = true;
            if (expPos < sLen) {
                this.whole = wholeStr.substring(0, expPos);
                this.fraction = wholeStr.substring(expPos, sLen);
                this.whole = this.whole.replaceAll(",", "");
                this.fraction = this.fraction.replaceAll(",", "");
            }
            return true;
        }
        int val = KeyCatalog.digitValue(digitId);
        int ePos = toString().indexOf("E");
        if (this.exponent != 0 && expPos > ePos) {
            if (Math.abs(this.exponent) > 10000) {
                return false;
            }
            // In "1E5", expPos 2 gives indexPosForE 0, so inserting 3 produces exponent 35.
            int indexPos = expPos - ePos;
            String tempStr = "" + this.exponent;
            int eLen = tempStr.length();
            int indexPosForE = indexPos - 1;
            if (indexPosForE < eLen) {
                StringBuilder builder = new StringBuilder();
                builder.append(tempStr.substring(0, indexPosForE));
                builder.append(val);
                builder.append(tempStr.substring(indexPosForE, eLen));
                digit = builder.toString();
            } else {
                StringBuilder builder = new StringBuilder();
                builder.append(tempStr);
                builder.append(val);
                digit = builder.toString();
            }
            try {
                // A digit placed before a minus sign yields text such as "3-5", which fails to
                // parse and is rejected.
                this.exponent = Integer.parseInt(digit);
                return true;
            } catch (NumberFormatException exp) {
                AppLogger.error("CalculatorExpr", "NumberFormatException" + exp);
                return false;
            }
        }
        // This branch handles a cursor in the whole part, or any position when there is no point;
        // inserting 5 at expPos 1 of "1,234" gives "15,234", stored as 15234.
        if (!this.hasPoint || expPos <= sLen) {
            if (expPos < sLen) {
                StringBuilder builder = new StringBuilder();
                builder.append(wholeStr.substring(0, expPos));
                builder.append(val);
                builder.append(wholeStr.substring(expPos, sLen));
                wholeStr = builder.toString();
            } else {
                StringBuilder builder = new StringBuilder();
                builder.append(this.whole);
                builder.append(val);
                wholeStr = builder.toString();
            }
            this.whole = wholeStr.replaceAll(",", "");
            // Leading zeros are stripped, so typing 5 after a lone 0 gives 5.
            this.whole = stripLeadingZeros(this.whole);
        } else {
            // fractionPos counts from the end of the grouped whole, and the extra minus one skips
            // the point; with "12.34", inserting 9 at expPos 4 gives fraction 394.
            int fractionPos = expPos - sLen;
            fractionStr = this.fraction;
            int fLen = fractionStr.length();
            int indexPosForF = fractionPos - 1;
            if (indexPosForF < fLen) {
                StringBuilder builder = new StringBuilder();
                builder.append(fractionStr.substring(0, indexPosForF));
                builder.append(val);
                builder.append(fractionStr.substring(indexPosForF, fLen));
                this.fraction = builder.toString();
            } else {
                StringBuilder builder = new StringBuilder();
                builder.append(this.fraction);
                builder.append(val);
                this.fraction = builder.toString();
            }
        }
        return true;
    }

    /**
     * Drops leading zeros but keeps the last character, so "007" gives "7" and "000" gives "0".
     */
    private String stripLeadingZeros(String newDigits) {
        if (newDigits == null) {
            return "";
        }
        int len = newDigits.length();
        int i = 0;
        while (i < len - 1) {
            if (newDigits.charAt(i) != '0') {
                return newDigits.substring(i);
            }
            i++;
        }
        return newDigits.substring(len - 1);
    }

    /**
     * Gives the same result as stripLeadingZeros for non-empty text and returns an empty string
     * unchanged.
     */
    private String trimLeadingZeros(String str) {
        int len = str.length();
        for (int i = 0; i < len; i++) {
            if (str.charAt(i) != '0') {
                return str.substring(i);
            }
            if (i == len - 1) {
                return str.substring(i);
            }
        }
        return str;
    }

    /**
     * Splits result text at a plain "." rather than at the KeyCatalog decimal point that
     * parsePrefix and parseSuffix use.
     */
    ConstantToken(String result, String missResult) {
        this.whole = "";
        this.fraction = "";
        this.hasPoint = false;
        this.exponent = 0;
        AppLogger.info("CalculatorExpr", "   result=" + result + "  missRes=" + missResult);
        this.missRes = missResult;
        if (!TextUtils.isEmpty(result)) {
            if (result.contains("E")) {
                int dotIndex = result.indexOf(".");
                this.hasPoint = dotIndex >= 0;
                if (dotIndex >= 0) {
                    this.whole = result.substring(0, dotIndex);
                    this.fraction = result.substring(dotIndex + 1, result.indexOf("E"));
                } else {
                    this.whole = result.substring(0, result.indexOf("E"));
                }
                try {
                    this.exponent = Integer.parseInt(result.substring(result.indexOf("E") + 1, result.length()));
                } catch (NumberFormatException exp) {
                    AppLogger.error("CalculatorExpr", " NumberFormatException in Constant ");
                }
                // In exponent form, missRes keeps only its digits before any point and is dropped
                // for a negative exponent; without an exponent it stays as passed in.
                if (missResult.contains(".")) {
                    missResult = missResult.substring(0, missResult.indexOf("."));
                }
                if (this.exponent < 0) {
                    missResult = "";
                }
                this.missRes = missResult;
            } else if (result.contains(".")) {
                this.hasPoint = true;
                int pointIndex = result.indexOf(".");
                this.whole = result.substring(0, pointIndex);
                this.fraction = result.substring(pointIndex + 1, result.length());
            } else {
                this.whole = result;
            }
        }
    }

    /**
     * Reads the fields in writeTo's order; the CONSTANT kind byte must already have been read.
     */
    ConstantToken(DataInput in) throws IOException {
        this.whole = in.readUTF();
        this.hasPoint = in.readBoolean();
        this.fraction = in.readUTF();
        this.exponent = in.readInt();
        this.missRes = in.readUTF();
    }
}
