// Stand-in for OneSignal's continuation helper (named e.g.a as the game calls it): a.a() is a continuation that ignores the result.
package e.g;

public final class a {
	public static a a() {
		return new a();
	}
}
