package myservlet.cas.validate;

import java.net.URL;

import javax.net.ssl.HostnameVerifier;

/**
 * Base of the validators that ask the CAS server at a URL; subclasses fetch the validation
 * response and say whether XML schema validation can be switched off.
 */
public abstract class AbstractUrlBasedTicketValidator implements TicketValidator {

	/**
	 * Checks the host name of HTTPS validation requests; null leaves the platform's check.
	 */
	protected HostnameVerifier hostnameVerifier;

	/**
	 * The CAS server's URL up to its context, e.g. https://cas.example.org/cas.
	 */
	protected final String casServerUrlPrefix;

	protected AbstractUrlBasedTicketValidator(final String casServerUrlPrefix) {
		this.casServerUrlPrefix = casServerUrlPrefix;
	}

	/**
	 * The character encoding of the server's response.
	 */
	protected String getEncoding() {
		return "UTF-8";
	}

	protected abstract void setDisableXmlSchemaValidation(boolean disabled);

	/**
	 * Fetches the response to the validation URL for the given ticket.
	 */
	protected abstract String retrieveResponseFromServer(URL validationUrl, String ticket);
}
