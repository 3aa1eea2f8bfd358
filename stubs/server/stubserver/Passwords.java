package stubserver;

/** Backend stand-in endpoints: login and pay passwords: forgotten, changed, set (issue 9). */
final class Passwords {

    private Passwords() {
    }

    static void routes() {
    }
}
