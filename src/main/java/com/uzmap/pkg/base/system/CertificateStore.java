package com.uzmap.pkg.base.system;

/**
 * 各主机的客户端证书（PKCS12），HTTPS 请求时使用
 */
public class CertificateStore {

    public static void add(String host, String path, String password) {
        throw new UnsupportedOperationException();
    }
}
