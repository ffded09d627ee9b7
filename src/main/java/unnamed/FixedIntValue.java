package unnamed;

/**
 * A ValueHolder whose getValue always returns the constructor argument. clear does nothing.
 */
public final class FixedIntValue implements ValueHolder {

  /** 要报告的值。 */
  public final int value;

  /**
   * 创建一个 {@link ValueHolder} 的新实例，返回一个固定的整数值。
   *
   * @param count 调用 {@link #getValue} 返回的值。
   */
  public FixedIntValue(int count) {
    this.value = count;
  }

  @Override
  public void clear() {}

  @Override
  public int getValue() {
    return value;
  }
}
