/*
 * Session state that carries no info: getInfo always returns null, and only the active flag set at
 * construction varies, shown by toString as Empty{Active} or Empty{New}.
 */
package unnamed;

public final class EmptyActiveState implements SessionState {
    public final boolean active;

    public EmptyActiveState(boolean active) {
        this.active = active;
    }

    @Override
    public final SessionInfo getInfo() {
        return null;
    }

    @Override
    public final boolean isActive() {
        return this.active;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Empty{");
        sb.append(isActive() ? "Active" : "New");
        sb.append('}');
        return sb.toString();
    }
}
