package myservlet.cas.validate;

/**
 * Thrown by a TicketValidator when the ticket is rejected.
 */
public class TicketValidationException extends Exception {
	private static final long serialVersionUID = 1L;

	public TicketValidationException(final String message) {
		super(message);
	}
}
