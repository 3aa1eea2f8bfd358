package stubserver;

/** Backend stand-in endpoints: bank cards and the bank list (issue 7). */
final class Banks {

    private Banks() {
    }

    static void routes() {
    }
}
