package stubserver;

/** Backend stand-in endpoints: the user centre: money, profile, avatar, real name, invites (issue 6). */
final class Account {

    private Account() {
    }

    static void routes() {
    }
}
