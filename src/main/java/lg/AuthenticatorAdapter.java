/*
 * Answers OkHttp authentication challenges by asking the JVM-wide java.net.Authenticator for
 * credentials. For each Basic challenge in the 401 or 407 response it requests a
 * PasswordAuthentication. The first one returned becomes a Basic header on a copy of the original
 * request, which OkHttp then retries. Server challenges use the request URL's host and port and
 * set Authorization, while proxy challenges use the proxy socket's host and port and set
 * Proxy-Authorization. Returning null tells OkHttp not to retry.
 */
package lg;

import com.squareup.okhttp.Challenge;
import com.squareup.okhttp.Credentials;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.Authenticator;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.util.List;

/**
 * An {@code Authenticator} implementation that uses HTTP Basic authorization credentials.
 */
public final class AuthenticatorAdapter implements com.squareup.okhttp.Authenticator {
    /**
     * The class holds no state, so this one shared instance can serve every client.
     */
    public static final com.squareup.okhttp.Authenticator INSTANCE = new AuthenticatorAdapter();

    /**
     * Uses the proxy's address when a non-direct proxy is set; otherwise it resolves url.host() by
     * name.
     */
    private InetAddress getConnectToInetAddress(Proxy proxy, HttpUrl url) throws IOException {
        return (proxy != null && proxy.type() != Proxy.Type.DIRECT)
                ? ((InetSocketAddress) proxy.address()).getAddress() : InetAddress.getByName(url.host());
    }

    @Override public Request authenticateProxy(Proxy proxy, Response response) throws IOException {
        List<Challenge> challenges = response.challenges();
        Request request = response.request();
        HttpUrl url = request.httpUrl();
        // Challenges are tried in order and non-Basic ones are skipped, so for Digest then Basic
        // only Basic is used. If the Authenticator returns null for every Basic challenge, the
        // method returns null.
        for (int i = 0, size = challenges.size(); i < size; i++) {
            Challenge challenge = challenges.get(i);
            if (!"Basic".equalsIgnoreCase(challenge.getScheme())) continue;

            // proxy.address() is cast to InetSocketAddress, so this path expects a proxy that has
            // a socket address.
            InetSocketAddress socketAddress = (InetSocketAddress) proxy.address();
            PasswordAuthentication auth;
            auth = Authenticator.requestPasswordAuthentication(socketAddress.getHostName(),
                    getConnectToInetAddress(proxy, url),
                    socketAddress.getPort(),
                    url.scheme(),
                    challenge.getRealm(),
                    challenge.getScheme(),
                    url.url(),
                    Authenticator.RequestorType.PROXY);

            if (auth != null) {
                // Credentials.basic encodes user:password in base64 after "Basic ", and the
                // password char array is turned into a String for it.
                String credentials = Credentials.basic(auth.getUserName(), new String(auth.getPassword()));
                return request.newBuilder().header("Proxy-Authorization", credentials).build();
            }
        }
        return null;
    }

    @Override public Request authenticate(Proxy proxy, Response response) throws IOException {
        List<Challenge> challenges = response.challenges();
        Request request = response.request();
        HttpUrl url = request.httpUrl();
        for (int i = 0, size = challenges.size(); i < size; i++) {
            Challenge challenge = challenges.get(i);
            if (!"Basic".equalsIgnoreCase(challenge.getScheme())) continue;

            PasswordAuthentication auth;
            // For the server, host, port and requestor type come from the URL instead of the
            // proxy; the connect address still goes through the proxy when one is set.
            auth = Authenticator.requestPasswordAuthentication(url.host(),
                    getConnectToInetAddress(proxy, url),
                    url.port(),
                    url.scheme(),
                    challenge.getRealm(),
                    challenge.getScheme(),
                    url.url(),
                    Authenticator.RequestorType.SERVER);

            if (auth != null) {
                String credentials = Credentials.basic(auth.getUserName(), new String(auth.getPassword()));
                return request.newBuilder().header("Authorization", credentials).build();
            }
        }
        return null;
    }
}
