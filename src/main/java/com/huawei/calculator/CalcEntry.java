/*
 * Abstract entry that describes itself for display and serializes itself to a DataOutput.
 */
package com.huawei.calculator;

import android.content.Context;

import java.io.DataOutput;
import java.io.IOException;

abstract class CalcEntry {
	
	abstract CharSequence describe(Context context);
	
	abstract void writeTo(DataOutput dataOutput) throws IOException;
}
