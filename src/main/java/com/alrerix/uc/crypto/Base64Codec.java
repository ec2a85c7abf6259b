/*
 * Converts between bytes and standard Base64 text, using the '+' and '/' alphabet with '='
 * padding. A static initializer fills the two lookup tables once. encode packs each three input
 * bytes into four table characters and pads the last group. decode first removes whitespace from a
 * copy of the string and then reverses the packing. Both return null for null input, and decode
 * also returns null when it rejects the length, a character or the padding.
 */
package com.alrerix.uc.crypto;

public final class Base64Codec {
    public static final int UNIT_SIZE = 4;
    public static final int ASCII_LIMIT = 128;
    public static final int SIGN_MASK = -128;
    public static final int BITS_PER_GROUP = 24;
    public static final char PAD_CHAR = '=';
    public static final int ALPHABET_LENGTH = 64;
    public static final int BITS_PER_BYTE = 8;
    public static final int HALF_BYTE_BITS = 16;
    /**
     * Indexed by character code below 128. Holds each alphabet character's 6-bit value, and -1 for
     * every other code, including '='.
     */
    public static final byte[] DECODE_TABLE = new byte[ASCII_LIMIT];
    public static final char[] ENCODE_TABLE = new char[ALPHABET_LENGTH];

    static {
        for (int i = 0; i < ASCII_LIMIT; i++) {
            DECODE_TABLE[i] = (byte) -1;
        }
        // Codes 65–90 ('A'–'Z') take values 0–25, 97–122 ('a'–'z') take 26–51, and 48–57 ('0'–'9')
        // take 52–61; e.g. 'Q' (81) decodes to 16.
        for (int i = 90; i >= 65; i--) {
            DECODE_TABLE[i] = (byte) (i - 65);
        }
        for (int i = 122; i >= 97; i--) {
            DECODE_TABLE[i] = (byte) ((i - 97) + 26);
        }
        for (int i = 57; i >= 48; i--) {
            DECODE_TABLE[i] = (byte) ((i - 48) + 52);
        }
        DECODE_TABLE[43] = (byte) 62;
        DECODE_TABLE[47] = (byte) 63;
        // Fills ENCODE_TABLE as the mirror of DECODE_TABLE, so ENCODE_TABLE[16] is 'Q'.
        for (int i = 0; i <= 25; i++) {
            ENCODE_TABLE[i] = (char) (i + 65);
        }
        int i = 26;
        int j = 0;
        while (i <= 51) {
            ENCODE_TABLE[i] = (char) (j + 97);
            i++;
            j++;
        }
        i = 52;
        j = 0;
        while (i <= 61) {
            ENCODE_TABLE[i] = (char) (j + 48);
            i++;
            j++;
        }
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    public static boolean isBase64Char(char c) {
        // The bound check comes first, so a character at or above 128 never indexes past the
        // table.
        return c < ASCII_LIMIT && DECODE_TABLE[c] != -1;
    }

    /**
     * Compacts the array in place by moving each non-whitespace character left over the removed
     * ones, then returns the kept count; entries from that count onward are stale. A null array
     * yields 0.
     */
    public static int stripWhitespace(char[] chars) {
        if (chars == null) {
            return 0;
        }
        int index = 0;
        int length = chars.length;
        for (int ch = 0; ch < length; ch++) {
            char cur = chars[ch];
            if (!isWhitespace(cur)) {
                int index2 = index + 1;
                chars[index] = cur;
                index = index2;
            }
        }
        return index;
    }

    public static boolean isWhitespace(char c) {
        return c == ' ' || c == '\r' || c == '\n' || c == '\t';
    }

    public static boolean isPadChar(char c) {
        return c == PAD_CHAR;
    }

    public static String encode(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        // Worked sizes: 5 bytes give 40 bits, which is one 24-bit group with 16 bits left over, so
        // 8 characters; 3 bytes give exactly 4 characters with no padding.
        int totalBits = bytes.length * BITS_PER_BYTE;
        if (totalBits == 0) {
            return "";
        }
        int bitsLeft = totalBits % BITS_PER_GROUP;
        int packetNumber = totalBits / BITS_PER_GROUP;
        int charactersNeeded = bitsLeft != 0 ? (packetNumber + 1) * UNIT_SIZE : packetNumber * UNIT_SIZE;
        char[] chars = new char[charactersNeeded];
        int bytePosition = 0;
        int charPosition = 0;
        for (int nextSetOfBytes = 0; nextSetOfBytes < packetNumber; nextSetOfBytes++) {
            byte b1 = bytes[bytePosition++];
            byte b2 = bytes[bytePosition++];
            byte b3 = bytes[bytePosition++];
            // Splits each group: l3 is the top 6 bits of b1 and l2 its low 2; l41 is the top 4
            // bits of b2 and l1 its low 4; l42 is the top 2 bits of b3, and b3 & 63 its last 6.
            byte l1 = (byte) ((b2 & 15) & 255);
            byte l2 = (byte) ((b1 & 3) & 255);
            int val = b1 >> 2;
            // Bytes are signed, so b1 >> 2 sign-extends a negative value. The XOR with 192 clears
            // the copied sign bits in the low byte. For b1 = -128, the shift gives -32, and the
            // XOR plus mask give 0x20 = 32; without the XOR the index would be the negative byte
            // -32. The XORs with 240 and 252 below do the same for shifts of 4 and 6.
            if ((b1 & SIGN_MASK) != 0) {
                val ^= 192;
            }
            byte l3 = (byte) (val & 255);
            val = b2 >> UNIT_SIZE;
            if ((b2 & SIGN_MASK) != 0) {
                val ^= 240;
            }
            byte l41 = (byte) (val & 255);
            byte l42 = (byte) ((b3 & SIGN_MASK) == 0 ? b3 >> 6 : (b3 >> 6) ^ 252);
            int charPosition2 = charPosition + 1;
            chars[charPosition] = ENCODE_TABLE[l3];
            charPosition = charPosition2 + 1;
            chars[charPosition2] = ENCODE_TABLE[(l2 << UNIT_SIZE) | l41];
            charPosition2 = charPosition + 1;
            chars[charPosition] = ENCODE_TABLE[(l1 << 2) | l42];
            charPosition = charPosition2 + 1;
            chars[charPosition2] = ENCODE_TABLE[b3 & 63];
        }
        // 8 leftover bits mean one trailing byte, which makes two characters plus "=="; e.g. byte
        // 65 encodes as "QQ==".
        if (bitsLeft == BITS_PER_BYTE) {
            byte b1 = bytes[bytePosition];
            byte l2 = (byte) ((b1 & 3) & 255);
            int val = b1 >> 2;
            byte l3 = (byte) (((b1 & SIGN_MASK) != 0 ? val ^ 192 : val) & 255);
            int charPosition2 = charPosition + 1;
            chars[charPosition] = ENCODE_TABLE[l3];
            charPosition = charPosition2 + 1;
            chars[charPosition2] = ENCODE_TABLE[l2 << UNIT_SIZE];
            chars[charPosition] = PAD_CHAR;
            chars[charPosition + 1] = PAD_CHAR;
        } else if (bitsLeft == HALF_BYTE_BITS) {
            byte b1 = bytes[bytePosition++];
            byte b2 = bytes[bytePosition];
            byte l2 = (byte) ((b2 & 15) & 255);
            byte l1 = (byte) ((b1 & 3) & 255);
            int val = b1 >> 2;
            byte l3 = (byte) (((b1 & SIGN_MASK) != 0 ? val ^ 192 : val) & 255);
            val = b2 >> UNIT_SIZE;
            byte l4 = (byte) (((b2 & SIGN_MASK) != 0 ? val ^ 240 : val) & 255);
            int charPosition2 = charPosition + 1;
            chars[charPosition] = ENCODE_TABLE[l3];
            charPosition = charPosition2 + 1;
            chars[charPosition2] = ENCODE_TABLE[l4 | (l1 << UNIT_SIZE)];
            chars[charPosition] = ENCODE_TABLE[l2 << 2];
            chars[charPosition + 1] = PAD_CHAR;
        }
        return new String(chars);
    }

    public static byte[] decode(String string) {
        if (string == null) {
            return null;
        }
        // Works on a copy of the string's characters, and after stripping only the first length
        // entries are read.
        char[] lcc = string.toCharArray();
        int length = stripWhitespace(lcc);
        // Whitespace is dropped before this check, so "QQ ==" counts as 4 characters.
        if (length % UNIT_SIZE != 0) {
            return null;
        }
        int fragmentCount = length / UNIT_SIZE;
        if (fragmentCount == 0) {
            return new byte[0];
        }
        // Sized for full groups only; when the last group is padded, a shorter copy is returned
        // instead.
        byte[] bytes = new byte[((fragmentCount * 3))];
        int charPosition = 0;
        int bytePosition = 0;
        char c1;
        char c2;
        char c3;
        char c4;
        byte l1;
        byte l2;
        byte l3;
        byte l4;
        // Every group except the last must hold four alphabet characters, so '=' in any earlier
        // group returns null.
        for (int nextSetOfChars = 0; nextSetOfChars < fragmentCount - 1; nextSetOfChars++) {
            c1 = lcc[charPosition++];
            c2 = lcc[charPosition++];
            c3 = lcc[charPosition++];
            c4 = lcc[charPosition++];
            if (!isBase64Char(c1) || !isBase64Char(c2) || !isBase64Char(c3) || !isBase64Char(c4)) {
                return null;
            }
            l1 = DECODE_TABLE[c1];
            l2 = DECODE_TABLE[c2];
            l3 = DECODE_TABLE[c3];
            l4 = DECODE_TABLE[c4];
            int bytePosition2 = bytePosition + 1;
            // Rebuilds three bytes from four 6-bit values; the byte casts drop bits shifted above
            // bit 7, so l3 << 6 keeps only l3's low 2 bits.
            bytes[bytePosition] = (byte) ((l1 << 2) | (l2 >> UNIT_SIZE));
            bytePosition = bytePosition2 + 1;
            bytes[bytePosition2] = (byte) (((l2 & 15) << UNIT_SIZE) | ((l3 >> 2) & 15));
            bytePosition2 = bytePosition + 1;
            bytes[bytePosition] = (byte) ((l3 << 6) | l4);
            bytePosition = bytePosition2;
        }
        c1 = lcc[charPosition++];
        c2 = lcc[charPosition++];
        if (!isBase64Char(c1) || !isBase64Char(c2)) {
            return null;
        }
        l1 = DECODE_TABLE[c1];
        l2 = DECODE_TABLE[c2];
        c3 = lcc[charPosition++];
        c4 = lcc[charPosition++];
        if (isBase64Char(c3) && isBase64Char(c4)) {
            l3 = DECODE_TABLE[c3];
            l4 = DECODE_TABLE[c4];
            int bytePosition2 = bytePosition + 1;
            bytes[bytePosition] = (byte) ((l1 << 2) | (l2 >> UNIT_SIZE));
            bytes[bytePosition2] = (byte) (((l2 & 15) << UNIT_SIZE) | ((l3 >> 2) & 15));
            bytes[bytePosition2 + 1] = (byte) ((l3 << 6) | l4);
            return bytes;
        }
        if (isPadChar(c3) && isPadChar(c4)) {
            // With "==", only the top 2 bits of l2 belong to the byte, so its low 4 bits must be
            // zero; e.g. "QQ==" gives 16 and 16, and the byte (64 | 1) = 65.
            if ((l2 & 15) != 0) {
                return null;
            }
            // bytePosition equals (fragmentCount - 1) * 3 here, the first slot after the copied
            // full groups.
            byte[] tmp = new byte[((fragmentCount - 1) * 3) + 1];
            System.arraycopy(bytes, 0, tmp, 0, ((fragmentCount - 1) * 3));
            tmp[bytePosition] = (byte) ((l1 << 2) | (l2 >> UNIT_SIZE));
            return tmp;
        } else if (isPadChar(c3) || !isPadChar(c4)) {
            return null;
        } else {
            l3 = DECODE_TABLE[c3];
            // Only l3's top 4 bits reach the second byte, so its low 2 bits must be zero; e.g.
            // "QUI=" gives 16, 20 and 8, and the bytes 65 and (4 << 4) | 2 = 66.
            if ((l3 & 3) != 0) {
                return null;
            }
            byte[] tmp = new byte[(((fragmentCount - 1) * 3) + 2)];
            System.arraycopy(bytes, 0, tmp, 0, ((fragmentCount - 1) * 3));
            tmp[bytePosition] = (byte) ((l1 << 2) | (l2 >> UNIT_SIZE));
            tmp[bytePosition + 1] = (byte) (((l2 & 15) << UNIT_SIZE) | ((l3 >> 2) & 15));
            return tmp;
        }
    }
}
