package unnamed;

/**
 * Type of BaseApplication.sessionManager; the code keeps the field but calls nothing on it.
 */
public class SessionManager {
}
