/*
 * Moves chars whose mask bit is set into the first four slots and the rest into slots from four
 * onward.
 */
package com.dralatec.traceback.webview;

public final class BitShuffle {

    public static char[] permute(long mask, char[] input) {
        char[] output = new char[input.length];
        int front = 0;
        int back = 4;
        int index = 0;
        while (index < input.length) {
            // Example: length 8 and mask 0b1010 give in1, in3, in6, in7, in0, in2, in4, in5,
            // because in6 and in7 overflow the tail.
            if (((mask >>> index) & 1) == 1 && front < 4 || back >= output.length) {
                output[front] = input[index];
                front++;
            } else {
                output[back] = input[index];
                back++;
            }
            index++;
        }
        return output;
    }
}
