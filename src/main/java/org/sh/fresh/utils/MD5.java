/*
 * Hashes a string's UTF-8 bytes with MD5 and writes the 16-byte digest as 32 lowercase hex
 * characters.
 */
package org.sh.fresh.utils;

import java.security.MessageDigest;

/**
 * MD5 校验码工具类
 */
public final class MD5 {
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * 返回字符串UTF-8字节的MD5，32位小写十六进制
     */
    public static String GetMD5Code(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Each byte gives two characters, high nibble first. The mask drops sign
                // extension, so byte -1 yields 15 twice and prints "ff".
                sb.append(HEX_DIGITS[(b >> 4) & 0x0f]);
                sb.append(HEX_DIGITS[b & 0x0f]);
            }
            return sb.toString();
        } catch (Exception e) {
            // Checked exceptions from the digest or the encoding come back unchecked.
            throw new RuntimeException(e);
        }
    }
}
