// Stand-in for androidx.lifecycle's LifecycleRegistry: e() handles an event, keeping the last one.
package androidx.lifecycle;

public class v_2 {
    public m_2 last;

    public void e(m_2 event) {
        this.last = event;
    }
}
