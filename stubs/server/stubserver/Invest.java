package stubserver;

/** Backend stand-in endpoints: loan buying and bonuses for a buy (issue 10). */
final class Invest {

    private Invest() {
    }

    static void routes() {
    }
}
