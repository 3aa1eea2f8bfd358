package stubserver;

/** Backend stand-in endpoints: register and login, third-party login (issue 5). */
final class Auth {

    private Auth() {
    }

    static void routes() {
    }
}
