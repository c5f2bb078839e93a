package lg;

import ig.g_2;
import ig.l_2;
import ig.q_2;
import ig.u_2;
import ig.w_2;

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
public final class a_2 implements ig.b_2 {
    public static final ig.b_2 a = new a_2();

    /**
     * Uses the proxy's address when a non-direct proxy is set; otherwise it resolves url.q() by
     * name.
     */
    private InetAddress c(Proxy proxy, q_2 url) throws IOException {
        return (proxy != null && proxy.type() != Proxy.Type.DIRECT)
                ? ((InetSocketAddress) proxy.address()).getAddress() : InetAddress.getByName(url.q());
    }

    /**
     * Answers a Basic challenge with a Proxy-Authorization header. Returns null when there is no
     * Basic challenge or no credentials are supplied.
     */
    @Override public u_2 a(Proxy proxy, w_2 response) throws IOException {
        List<g_2> challenges = response.n();
        u_2 response1 = response.x();
        q_2 url = response1.k();
        for (int i = 0, size = challenges.size(); i < size; i++) {
            g_2 challenge = challenges.get(i);
            // Non-Basic schemes are skipped; the first Basic challenge that yields credentials
            // wins.
            if (!"Basic".equalsIgnoreCase(challenge.b())) continue;

            // proxy must be non-null and have an InetSocketAddress, or this line throws.
            InetSocketAddress socketAddress = (InetSocketAddress) proxy.address();
            PasswordAuthentication auth;
            auth = Authenticator.requestPasswordAuthentication(socketAddress.getHostName(),
                    c(proxy, url),
                    socketAddress.getPort(),
                    url.E(),
                    challenge.a(),
                    challenge.b(),
                    url.G(),
                    Authenticator.RequestorType.PROXY);

            if (auth != null) {
                String credentials = l_2.a(auth.getUserName(), new String(auth.getPassword()));
                return response1.n().i("Proxy-Authorization", credentials).g();
            }
        }
        return null;
    }

    /**
     * Same flow as above, but for the server, and it sets Authorization instead.
     */
    @Override public u_2 b(Proxy proxy, w_2 response) throws IOException {
        List<g_2> challenges = response.n();
        u_2 response1 = response.x();
        q_2 url = response1.k();
        for (int i = 0, size = challenges.size(); i < size; i++) {
            g_2 challenge = challenges.get(i);
            if (!"Basic".equalsIgnoreCase(challenge.b())) continue;

            PasswordAuthentication auth;
            auth = Authenticator.requestPasswordAuthentication(url.q(),
                    c(proxy, url),
                    url.A(),
                    url.E(),
                    challenge.a(),
                    challenge.b(),
                    url.G(),
                    Authenticator.RequestorType.SERVER);

            if (auth != null) {
                String credentials = l_2.a(auth.getUserName(), new String(auth.getPassword()));
                return response1.n().i("Authorization", credentials).g();
            }
        }
        return null;
    }
}
