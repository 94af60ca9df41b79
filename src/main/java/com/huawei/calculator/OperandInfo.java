/*
 * Holds a flag and a size, but only the flag is serialized, since the reading constructor takes
 * the size from its caller.
 */
package com.huawei.calculator;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

class OperandInfo {
    public final boolean flag;
    public final int size;

    OperandInfo(boolean flag, int size) {
        this.flag = flag;
        this.size = size;
    }

    void writeFlag(DataOutput out) throws IOException {
        out.writeBoolean(this.flag);
    }

    OperandInfo(DataInput in, int size) throws IOException {
        this.flag = in.readBoolean();
        this.size = size;
    }
}
