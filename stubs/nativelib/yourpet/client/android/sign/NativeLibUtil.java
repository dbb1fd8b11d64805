// Stand-in for the native signing library (a JNI .so that cannot be had): a reversible transform,
// XOR with a fixed key, which the stub server applies too.
package yourpet.client.android.sign;

import android.content.Context;

public class NativeLibUtil {
    private static final NativeLibUtil INSTANCE = new NativeLibUtil();
    private static final byte[] KEY = "fy-socket".getBytes();

    public static NativeLibUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Mode 1 signs an outgoing payload, mode 2 reads an incoming one; XOR makes each undo the other.
     */
    public byte[] sign1(Context context, boolean isTest, byte[] data, int mode) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ KEY[i % KEY.length]);
        }
        return out;
    }
}
