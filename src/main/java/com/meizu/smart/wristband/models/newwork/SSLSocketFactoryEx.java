/*
 * Builds an Apache HttpClient whose https connections come from a JSSE socket factory made from a
 * custom SSLContext. The class plugs into HttpClient as its layered socket factory. createSocket
 * makes an unconnected socket, and connectSocket binds it, connects it and starts the handshake.
 * createLayeredSocket wraps an already open connection in TLS, as HttpClient does when tunnelling
 * through a proxy.
 */
package com.meizu.smart.wristband.models.newwork;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.protocol.HttpContext;
import org.apache.http.ssl.SSLContexts;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * 信任所有证书的 HttpClient (微信二维码接口)
 * <p>
 * Its https sockets come from this factory, not from HttpClient's SSLConnectionSocketFactory, whose
 * class needs hostname verifiers that the platform's own (legacy) copies of them lack.
 */
public class SSLSocketFactoryEx implements LayeredConnectionSocketFactory {

    /**
     * Created once from the context and used for both fresh sockets and layered ones.
     */
    private final SSLSocketFactory factory;

    private SSLSocketFactoryEx(SSLContext context) {
        factory = context.getSocketFactory();
    }

    public static HttpClient getNewHttpClient() {
        try {
            // The strategy lambda returns true for every chain and auth type, so the trust check
            // passes without consulting the default trust managers.
            SSLContext context = SSLContexts.custom().loadTrustMaterial(null, (chain, authType) -> true).build();
            return HttpClients.custom().setSSLSocketFactory(new SSLSocketFactoryEx(context)).build();
        } catch (Exception e) {
            e.printStackTrace();
            return HttpClients.createDefault();
        }
    }

    @Override
    public Socket createSocket(HttpContext context) throws IOException {
        // Returns an unconnected socket; connectSocket completes it.
        return factory.createSocket();
    }

    @Override
    public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
                                InetSocketAddress localAddress, HttpContext context) throws IOException {
        // Reuses a socket that HttpClient already created, otherwise makes a new one.
        Socket sock = socket != null ? socket : createSocket(context);
        if (localAddress != null) {
            sock.bind(localAddress);
        }
        // connectTimeout is in milliseconds, and zero means wait without limit.
        sock.connect(remoteAddress, connectTimeout);
        // Handshaking here makes TLS errors surface from connectSocket rather than on the first
        // read or write.
        if (sock instanceof SSLSocket) {
            ((SSLSocket) sock).startHandshake();
        }
        return sock;
    }

    @Override
    public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
        // The final true means closing the TLS socket also closes the socket it wraps.
        return factory.createSocket(socket, target, port, true);
    }
}
