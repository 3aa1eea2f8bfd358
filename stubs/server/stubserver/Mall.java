package stubserver;

/** Backend stand-in endpoints: bonuses, CDKs, the points mall and 17-coins (issue 12). */
final class Mall {

    private Mall() {
    }

    static void routes() {
    }
}
