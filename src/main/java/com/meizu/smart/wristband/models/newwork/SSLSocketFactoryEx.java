package com.meizu.smart.wristband.models.newwork;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ssl.NoopHostnameVerifier;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.ssl.SSLContexts;

/**
 * 信任所有证书的 HttpClient (微信二维码接口)
 */
public class SSLSocketFactoryEx {

    public static HttpClient getNewHttpClient() {
        try {
            return HttpClients.custom()
                    .setSSLContext(SSLContexts.custom().loadTrustMaterial(null, (chain, authType) -> true).build())
                    .setSSLHostnameVerifier(NoopHostnameVerifier.INSTANCE)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
            return HttpClients.createDefault();
        }
    }
}
