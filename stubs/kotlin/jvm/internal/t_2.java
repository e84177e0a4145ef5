// Stand-in for the Kotlin runtime's mutable object reference cell (Java: Kotlin may not declare kotlin.* packages).
package kotlin.jvm.internal;

public final class t_2 {
    public Object element;
}
