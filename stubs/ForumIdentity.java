/*
 * Stand-in for the forum's sign-in service, which can't be reached from here. request() prepares
 * a sign-in with a fresh random code and the forum's approval page for it; since no service is
 * there to approve it, await() signs in as the local account (user.name), and signOut() has no
 * service session to end.
 */
import java.net.URI;
import java.security.SecureRandom;

final class ForumIdentity {
    private static final String CODE_LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final String name;

    private ForumIdentity(String name) {
        this.name = name;
    }

    /** A pending sign-in: the code the user matches and the approval page that shows it. */
    static final class Request {
        private final String code;

        private Request(String code) {
            this.code = code;
        }

        String displayCode() {
            return code;
        }

        URI browserUrl() {
            return URI.create("https://northwind.example/forum/launcher-sign-in?code=" + code);
        }

        ForumIdentity await() {
            return new ForumIdentity(System.getProperty("user.name"));
        }
    }

    static Request request() {
        StringBuilder code = new StringBuilder();
        for (int index = 0; index < 8; index++) {
            if (index == 4) code.append('-');
            code.append(CODE_LETTERS.charAt(RANDOM.nextInt(CODE_LETTERS.length())));
        }
        return new Request(code.toString());
    }

    String name() {
        return name;
    }

    void signOut() {
        // No service session exists to end.
    }
}
