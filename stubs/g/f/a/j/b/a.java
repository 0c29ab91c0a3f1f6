package g.f.a.j.b;

import g.f.a.k.b.c.b;

/**
 * Stand-in for MagicShow's filter list (not served): the filter types a user can pick, "none"
 * first.
 */
public final class a {

    public static final b[] a = {b.NONE, b.GRAYSCALE, b.SEPIA, b.WARM, b.COOL, b.INVERT, b.VINTAGE};

    private a() {
    }
}
