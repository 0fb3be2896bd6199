/*
 * Serializable validation result: validity window, attributes and the authenticated principal.
 */
package myservlet.cas.validate;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

public interface Assertion extends Serializable {
	Date getValidFromDate();
	Date getValidUntilDate();
	Map<String, Object> getAttributes();
	AttributePrincipal getPrincipal();
}
