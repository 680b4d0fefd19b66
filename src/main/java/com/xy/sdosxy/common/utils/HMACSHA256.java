/*
 * Computes HMAC digests and renders them as lowercase hex. The sha256_HMAC overloads take (data,
 * key), encode with the platform default charset, hex-encode through byteArrayToHexString and
 * return an empty string on any error. hmacSha1, hmacSha256 and hmacSha256Byte instead take (key,
 * data), encode as UTF-8 and wrap any error in a RuntimeException. Callers must mind the reversed
 * argument order between the two families.
 */
package com.xy.sdosxy.common.utils;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HMACSHA256 {
    /**
     * 将加密后的字节数组转换成字符串
     * @param b 字节数组
     * @return 字符串
     */
    public static String byteArrayToHexString(byte[] b) {
        StringBuilder hs = new StringBuilder();
        String stmp = "";
        // A null array yields an empty string.
        for (int n = 0; b!=null && n < b.length; n++) {
            // Masking makes the byte unsigned: -1 becomes 255 and gives "ff", while 10 gives "a",
            // which is padded below to "0a".
            stmp = Integer.toHexString(b[n] & 0XFF);
            if (stmp.length() == 1){
                hs.append('0');
                hs.append(stmp);
            }else{
                hs.append(stmp);
            }

        }
        return  hs.toString().toLowerCase();
    }

    /**
     * HmacSHA256加密
     * @param data 消息
     * @param key  秘钥
     * @return 加密后字符串
     */
    public static String sha256_HMAC(String data, String key) {
        // Stays empty if the algorithm or key is rejected, so callers get "" rather than an
        // exception.
        String reslut = "";
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(), "HmacSHA256"));
            byte[] array = mac.doFinal(data.getBytes());

                reslut = byteArrayToHexString(array);
        } catch (Exception e) {
            System.out.println("Error HmacSHA256 ===========" + e.getMessage());
        }
        return reslut;
    }


    /**
     * HmacSHA256加密
     * @param data 消息
     * @return 加密后字符串
     */
    public static String sha256_HMAC(String data) {
        String reslut = "";
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // Same as the two-argument overload, but with a key fixed in the code instead of one
            // from the caller.
            String key="YOUR_HMAC_KEY";
            mac.init(new SecretKeySpec(key.getBytes(), "HmacSHA256"));
            byte[] array = mac.doFinal(data.getBytes());
            reslut = byteArrayToHexString(array);
        } catch (Exception e) {
            System.out.println("Error HmacSHA256 ===========" + e.getMessage());
        }
        return reslut;
    }
    /**
     * Prints HmacSHA1 and HmacSHA256 of the same inputs for a quick comparison.
     */
    public static void main(String[] args) {
        System.out.println(hmacSha1("mykey", "YOUR_HMAC_KEY"));
        System.out.println(hmacSha256("mykey", "YOUR_HMAC_KEY"));
    }

    public static String hmacSha1(String key, String data) {
        return hmacSha(key, data, "HmacSHA1");
    }

    public static String hmacSha256(String key, String data) {
        return hmacSha(key, data, "HmacSHA256");
    }

    private static String hmacSha(String key, String data, String alg) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(key.getBytes("UTF-8"), alg);
            Mac mac = Mac.getInstance(alg);
            mac.init(secretKey);
            byte[] array = mac.doFinal(data.getBytes("UTF-8"));
            byte[] toHex = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                    'a', 'b', 'c', 'd', 'e', 'f'};
            // Two hex characters per MAC byte: 64 for the 32 bytes of HmacSHA256, 40 for the 20
            // bytes of HmacSHA1.
            byte[] resultCharArray =new byte[array.length * 2];
            int index=0;
            for (byte b : array) {
                int a=b&0xff;
                // High nibble first: 0xb7 becomes 'b' and then '7'.
                resultCharArray[index++]=toHex[a>>>4];
                resultCharArray[index++]=toHex[a&0xf];
            }
            String reslut = new String(resultCharArray);
            return reslut;
        } catch (Exception ex) {
            // Checked exceptions such as UnsupportedEncodingException or NoSuchAlgorithmException
            // are rethrown unchecked.
            throw new RuntimeException(ex);
        }
    }

    public static byte[] hmacSha256Byte(String key, String data) {
        return hmacShaByte(key, data, "HmacSHA256");
    }

    /**
     * Returns the raw MAC bytes, 32 of them for HmacSHA256, rather than hex text.
     */
    private static byte[] hmacShaByte(String key, String data, String alg) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(key.getBytes("UTF-8"), alg);
            Mac mac = Mac.getInstance(alg);
            mac.init(secretKey);
            byte[] array = mac.doFinal(data.getBytes("UTF-8"));
            byte[] toHex = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                    'a', 'b', 'c', 'd', 'e', 'f'};
            byte[] resultCharArray =new byte[array.length * 2];
            int index=0;
            for (byte b : array) {
                int a=b&0xff;
                resultCharArray[index++]=toHex[a>>>4];
                resultCharArray[index++]=toHex[a&0xf];
            }
            return array;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

}
