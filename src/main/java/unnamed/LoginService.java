/*
 * Adds buildParams to LoginMethods; it returns a map from parameter name to value, which a caller
 * fills into a request.
 */
package unnamed;

import java.util.Map;

/**
 * LoginMethods as LoginApi implements them, with the request parameters they share.
 */
public interface LoginService extends LoginMethods {

    Map<String, Object> buildParams();
}
