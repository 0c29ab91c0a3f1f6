package com.lannelin.gif.production.crypto;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RSA 签名工具类，可选 SHA1WithRSA 或 SHA256WithRSA 算法
 *
 */

public class RsaSigner {

    /**
     * Maps the flag to a JCA signature algorithm name; false selects SHA-1 with RSA.
     */
    private static String algorithmName(boolean useSha256) {
        return useSha256 ? "SHA256WithRSA" : "SHA1WithRSA";
    }

    /**
     * 用私钥对信息进行签名
     *
     * @param info        待签名的信息
     * @param privateKey  编码后的 PKCS8 私钥字符串
     * @param useSha256   是否用SHA256WithRSA 算法签名
     * @return            签名编码后的字符串，失败时返回 null
     */
    public static String sign(String info, String privateKey, boolean useSha256) {
        // Stays null unless every step succeeds, so callers must treat null as failure, whether
        // the key is malformed, the algorithm is unsupported or info is null.
        String signStr = null;
        // The signed bytes are the UTF-8 encoding of info, so the verifier must encode the same
        // way.
        try {
            // 构造PKCS8EncodedKeySpec对象
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64Utils.decode(privateKey));
            // 指定密钥算法
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            // 取私钥对象
            PrivateKey key = keyFactory.generatePrivate(keySpec);
            // 构造Signature对象
            Signature signature = java.security.Signature.getInstance(algorithmName(useSha256));
            // 初始化Signature对象
            signature.initSign(key);
            // 更新数据
            signature.update(info.getBytes("UTF-8"));
            // 对签名字节数组编码
            signStr = Base64Utils.encode(signature.sign());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return signStr;
    }
}
