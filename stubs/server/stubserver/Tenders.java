package stubserver;

/** Backend stand-in endpoints: the user's tenders, repayments and debts (issue 11). */
final class Tenders {

    private Tenders() {
    }

    static void routes() {
    }
}
