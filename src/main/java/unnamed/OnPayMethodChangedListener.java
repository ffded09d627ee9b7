/*
 * One method: whether the pay method changed, plus the method's name as a string.
 */
package unnamed;

public interface OnPayMethodChangedListener {
    void onPayMethodChanged(boolean changed, String payMethod);
}
