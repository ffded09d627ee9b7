// Stand-in for the GDT (Tencent Youlianghui) ad network plugin and its SDK (not available): configured like the others, every request ends in no fill.
package unnamed;

public class GdtProvider extends NoFillAdProvider {
    public GdtProvider() {
        super(4);
    }
}
