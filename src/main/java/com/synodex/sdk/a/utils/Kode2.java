/*
 * Encrypts and decrypts strings with Triple DES (DESede, ECB, PKCS5 padding), with Base64 text on
 * the outside. Both directions build the key the same way: str2byte takes the UTF-8 bytes of the
 * static key string and appends the byte randNum, and DESedeKeySpec uses the first 24 bytes of
 * that result. encrypt and its alias e throw on failure, while decrypt and its alias d return an
 * empty string instead.
 */
package com.synodex.sdk.a.utils;

import java.io.ByteArrayOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class Kode2 {
    private static final String key="7rsVXn4HDoNjNEWfBZL1sHSxWDOpkNlUvtynFRnaks3T5M036uYwTWarHEgpnfy8cFWjPDuliqAhqlwUfY8T1z9xMvIO37N";
    //这边是固定一个数字
    private static int randNum = 85;

    /**
     * A null or empty s yields only the randNum byte; "ab" yields the three bytes 0x61, 0x62, 85.
     */
    public static byte[] str2byte(String s){

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            if (!Utils.isNullOrEmpty(s))
                baos.write(s.getBytes("UTF-8"));
            baos.write(randNum);
        }catch (Exception e){
            e.printStackTrace();
        }

        return baos.toByteArray();
    }

    /**
     * ECB uses no IV, so equal inputs always give equal outputs.
     */
    public static String encrypt(String src) throws Exception {
        // --生成密钥--
        DESedeKeySpec spec = new DESedeKeySpec(str2byte(key));
        SecretKey deskey = SecretKeyFactory.getInstance("DESede").generateSecret(spec);
        // --加密--
        Cipher c1 = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        c1.init(Cipher.ENCRYPT_MODE, deskey);
        byte[] buf = c1.doFinal(src.getBytes("UTF-8"));
        // Line breaks are stripped so the result is a single line.
        String ret = Base64.encodeBytes(buf).replaceAll("\r", "").replaceAll("\n", "");
        return ret;
    }

    public static String e(String src) throws Exception {
        return encrypt(src);
    }

    public static String d(String b64) {
        return decrypt(b64);
    }

    /**
     * Any failure, such as bad Base64, a wrong block length or bad padding, returns "" rather than
     * throwing.
     */
    public static String decrypt(String b64){

        try{
            byte[] encrypt = Base64.decode(b64);

            //--生成密钥--
            DESedeKeySpec spec = new DESedeKeySpec(str2byte(key));
            SecretKey deskey = SecretKeyFactory.getInstance("DESede").generateSecret(spec);
            //--解密
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, deskey);
            byte[] decryptedData = cipher.doFinal(encrypt);

            String target = new String(decryptedData, "UTF-8");
            return target;
        }catch(Exception e){
            return "";
        }


    }



}
