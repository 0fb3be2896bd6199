package myservlet.cas.validate;

import java.net.URL;

import utility.CommonUtils;

public abstract class AbstractCasProtocolUrlBasedTicketValidator extends
		AbstractUrlBasedTicketValidator {

	protected AbstractCasProtocolUrlBasedTicketValidator(
			final String casServerUrlPrefix) {
		super(casServerUrlPrefix);
	}

	/**
	 * XML schema validation cannot be toggled for this protocol;
	 * thus, this method is final and does nothing.
	 */
	protected final void setDisableXmlSchemaValidation(boolean disabled) {
		// nothing to do.
	}

	/**
	 * A configured hostnameVerifier is passed to the HTTPS request; without one the plain overload
	 * is used. Both decode the response with getEncoding().
	 */
	protected final String retrieveResponseFromServer(final URL validationUrl,
			final String ticket) {
		if (this.hostnameVerifier != null) {
			return CommonUtils.getResponseFromServer(validationUrl,
					this.hostnameVerifier, getEncoding());
		}

		return CommonUtils.getResponseFromServer(validationUrl, getEncoding());
	}
}
