/*
 * Tokens are 48 random hex digits; each endpoint ends in a name-based UUID of its token, so equal
 * tokens give equal endpoints.
 */
package push;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.UUID;

/**
 * Stand-in for the push services (the device's registration with the push service and the
 * platform endpoint made for its token), which can't be had here. It hands back a new token and
 * an endpoint named after the app's platform ARN; nothing is delivered through them.
 */
public final class PushRegistration {

    private static final SecureRandom RANDOM = new SecureRandom();

    private PushRegistration() {
    }

    /**
     * @return a new registration token for this device
     */
    public static String register() {
        byte[] bytes = new byte[24];
        RANDOM.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        return token.toString();
    }

    /**
     * @param platformArn the platform application, "arn:...:app/<platform>/<name>"
     * @param token a registration token
     * @return the token's endpoint, "arn:...:endpoint/<platform>/<name>/<id>"
     */
    public static String createEndpoint(String platformArn, String token) {
        return platformArn.replace(":app/", ":endpoint/") + "/"
                + UUID.nameUUIDFromBytes(token.getBytes(StandardCharsets.UTF_8));
    }
}
