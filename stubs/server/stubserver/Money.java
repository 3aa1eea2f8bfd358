package stubserver;

/** Backend stand-in endpoints: recharge, offline recharge, withdrawal and the money records (issue 8). */
final class Money {

    private Money() {
    }

    static void routes() {
    }
}
