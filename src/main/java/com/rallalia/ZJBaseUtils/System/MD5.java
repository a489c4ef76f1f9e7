/*
 * Computes MD5 digests: md5String encodes the string with the platform default charset, hashes the
 * bytes through md5Bytes and digest, and hands the 16-byte result to ZJString for hex formatting.
 */
package com.rallalia.ZJBaseUtils.System;

import com.rallalia.ZJBaseUtils.String.ZJString;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/***
 * MD5校验
 */
public class MD5 {

    /**
     * 返回字符串的 Hex Md5校验
     *
     * @param sourceString source 字符串
     * @return 校验和字符串
     */
    public static String md5String(String sourceString) {
        // getBytes() without a charset uses the platform default, so non-ASCII text can hash
        // differently where that default differs; a null string throws NullPointerException here.
        byte[] bytesOfMessage = sourceString.getBytes();
        byte[] thedigest = md5Bytes(bytesOfMessage);
        return ZJString.bytesToHexString(thedigest);
    }

    /**
     * 返回字节数据的 md5校验
     *
     * @param sourceBytes source 字节数据
     * @return 校验和字节数据
     */
    public static byte[] md5Bytes(byte[] sourceBytes) {
        return digest(sourceBytes, "MD5");
    }


    /**
     * Returns null instead of a digest when the input is null or empty, or when the algorithm name
     * is unknown, so callers see no exception in those cases.
     */
    private static byte[] digest(byte[] bytes, String algorithm) {
        byte[] digest = null;
        if (bytes != null && bytes.length > 0) {
            try {
                MessageDigest digester = MessageDigest.getInstance(algorithm);
                digester.update(bytes);
                digest = digester.digest();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return digest;
    }
}
