package com.google.crypto.tink.shaded.protobuf;

public final class W_2 {
    public static String k(int number, String prefix, String suffix) {
        return prefix + number + suffix;
    }
}
