/*
 * Adapts any Appendable to the Writer API: every write and append overload checks the closed flag
 * first and then forwards the characters to target. flush and close reach target only when it also
 * implements Flushable or Closeable, and after close every writing call goes through
 * checkNotClosed and fails.
 */
package unnamed;

import com.google.common.base.Preconditions;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;
import java.io.Writer;

/**
 * {@link Appendable}作为{@link Writer}实现。
 */
public class AppendableWriter extends Writer {

  public final Appendable target;
  public boolean closed;

  /**
   * 创建将所有写入操作转发到给定Appendable的编写器。
   *
   * @param target 编写器的目标
   */
  public AppendableWriter(Appendable target) {
    this.target = Preconditions.checkNotNull(target);
  }

  @Override public void write(char[] cbuf, int off, int len) throws IOException {
    checkNotClosed();
    // Appendable has no method for char arrays, so the requested slice is copied into a new
    // String.
    target.append(new String(cbuf, off, len));
  }

  @Override public void flush() throws IOException {
    checkNotClosed();
    if (target instanceof Flushable) {
      ((Flushable) target).flush();
    }
  }

  @Override public void close() throws IOException {
    // The flag is set before target is closed, so the writer counts as closed even if target.close
    // throws.
    closed = true;
    if (target instanceof Closeable) {
      ((Closeable) target).close();
    }
  }

  @Override public Writer append(char c) throws IOException {
    checkNotClosed();
    target.append(c);
    return this;
  }

  @Override public Writer append(CharSequence charSeq) throws IOException {
    checkNotClosed();
    target.append(charSeq);
    return this;
  }

  @Override public Writer append(CharSequence charSeq, int start, int end) throws IOException {
    checkNotClosed();
    target.append(charSeq, start, end);
    return this;
  }

  @Override public void write(int c) throws IOException {
    checkNotClosed();
    // The cast keeps only the low 16 bits, so 0x10041 is appended as 'A'.
    target.append((char) c);
  }

  @Override public void write(String str) throws IOException {
    Preconditions.checkNotNull(str);
    checkNotClosed();
    target.append(str);
  }

  @Override public void write(String str, int off, int len) throws IOException {
    Preconditions.checkNotNull(str);
    checkNotClosed();
    // Appendable takes an end index rather than a length, so off 3 and len 4 become the range 3 to
    // 7.
    target.append(str, off, off + len);
  }

  public final void checkNotClosed() {
    if (closed) {
      ThrowUtils2.throwIoException("Cannot write to a closed writer.");
    }
  }
}
