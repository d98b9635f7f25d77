// Stand-in for androidx.lifecycle's ProcessLifecycleOwner: resumed (l) and started (k) counts,
// pause (m) and stop (n) flags, and its registry (p).
package androidx.lifecycle;

public class G_2 {
    public int k;
    public int l;
    public boolean m = true;
    public boolean n = true;
    public final v_2 p = new v_2();
}
